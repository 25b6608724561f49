/*
 * Previews the board's upcoming pieces as mini pieces in evenly spaced slots, laid out left to
 * right, or top to bottom when vertical. newPiece shifts the previews along by one slot and
 * appends a preview for the queue's last entry.
 */
package com.vellerel.oddblocksreborn.screens.scene2d;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.vellerel.oddblocksreborn.domain.Board;
import com.vellerel.oddblocksreborn.screens.Themeable;
import com.vellerel.oddblocksreborn.services.ThemeManager;

public class NextPieces2D extends Group implements Themeable {
	
	private Board board;
	private ThemeManager themeMGR;
	private Piece2DMini[] nextPieces;
	private boolean vertical;
	
	private final static int N_NEXT_PIECES  = Board.N_NEXT_PIECES;
	public final static float DISTANCE = 57.5f;
	private final static float POS_X = 25;
	private final static float POS_Y = 25;
		
	public NextPieces2D(Board b, boolean vertical, ThemeManager themeMGR){
		super();
		
		board = b;
		this.themeMGR = themeMGR;
		this.vertical = vertical;
		
		nextPieces =  new Piece2DMini[N_NEXT_PIECES];

		// arrange pieces
		for ( int i = 0; i < N_NEXT_PIECES; i++ ){
			nextPieces[i] = new Piece2DMini(board.getNextPieces()[i], themeMGR);
			
			// Slots sit DISTANCE apart from (25, 25): slot 2 is at (140, 25) horizontally and at
			// (25, -90) vertically.
			float poX = (vertical ? 0 : 1 ) * i * DISTANCE + POS_X; 
			float poY = (vertical ? 1 : 0 ) * i * -DISTANCE + POS_Y; 
			nextPieces[i].setPosition(poX, poY );
			addActor(nextPieces[i]);
		}	
	}
	
	public void newPiece(){
		removeActor(nextPieces[0]);
		for (int i = 0; i < N_NEXT_PIECES-1; i++) {
			nextPieces[i] = nextPieces[i+1];
			// The remaining previews slide one slot toward the front over 1 second, left when
			// horizontal and up when vertical.
			nextPieces[i].addAction(Actions.moveBy( (vertical?0:-1) * DISTANCE, (vertical?1:0) * DISTANCE, 1));
		}
		// Reads the board's queue at call time, so the board must already have advanced it for
		// this slot to show the newly queued piece.
		nextPieces[N_NEXT_PIECES-1] = new Piece2DMini(board.getNextPieces()[N_NEXT_PIECES-1], themeMGR);
		
		nextPieces[N_NEXT_PIECES-1].setPosition((vertical?0:1) * (N_NEXT_PIECES-1) * DISTANCE+ POS_X, (vertical?1:0) * (N_NEXT_PIECES-1) * -DISTANCE+ POS_Y);
		addActor(nextPieces[N_NEXT_PIECES-1]);
		// The new preview stays hidden for 1 second while the others slide.
		nextPieces[N_NEXT_PIECES-1].addAction(Actions.sequence(Actions.hide(), Actions.delay(1), Actions.show()));	
	}
	
	@Override
	public void applyTheme() {
		for (Piece2DMini next : nextPieces) {
			next.applyTheme();
		}
	}
}
