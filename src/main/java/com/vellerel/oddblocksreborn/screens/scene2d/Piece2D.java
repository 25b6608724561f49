/*
 * A full-size piece that copies its shadow's position every frame unless dragged, and is drawn
 * offset by X_ADJUSTMENT and Y_ADJUSTMENT from pos.
 */
package com.vellerel.oddblocksreborn.screens.scene2d;

import com.vellerel.oddblocksreborn.domain.Block;
import com.vellerel.oddblocksreborn.domain.Piece;
import com.vellerel.oddblocksreborn.services.ThemeManager;

public class Piece2D extends AbstractPiece2D {
	
	public static final float X_ADJUSTMENT = 4f;
	public static final float Y_ADJUSTMENT = Block2D.BLOCK_SIZE;
	private boolean dragged;
	private Piece2DShadow shadow;
	private Board2D board2d;

	
	// Main Constructor
	public Piece2D(Piece p, ThemeManager themeMGR, Piece2DShadow shadow, Board2D board) {
		super(p, themeMGR);
		this.shadow = shadow;
		this.board2d = board;
		buildPiece();
		
		// Set position
		dragged = false;
		// E.g. a pos of (80, 120) is drawn at (84, 160).
		setPosition(pos.x+X_ADJUSTMENT, pos.y+Y_ADJUSTMENT);
	}	
	
	// Replication constructor
	public Piece2D(Piece2D p2d, Piece2DShadow shadow) {
		super(p2d);
		this.shadow = shadow;
		this.board2d = p2d.board2d;
		// Takes every block out of p2d, leaving it childless, and shares its pos through the
		// superclass.
		buildPiece(p2d);
		
		// Set position
		dragged = false;
		setPosition(pos.x+X_ADJUSTMENT, pos.y+Y_ADJUSTMENT);
	}
	
	@Override
	protected AbstractBlock2D getNewBlock(Block b) {
		return new Block2D(b, themeMNG);
	}
	
	// Applies move with an offset to render the active piece in a proper place
	@Override
	protected void move(float delta){
		super.move(delta);
		
		if ( ! dragged ){
			// While dragged, pos keeps whatever the setters gave it; otherwise it follows the
			// shadow.
			pos.set(shadow.pos);
		}
		
		setPosition(pos.x+X_ADJUSTMENT, pos.y+Y_ADJUSTMENT);
	}
	
	@Override
	public void setSpeed(float speed){
		super.setSpeed(speed);
		// Keeps the shadow at the same speed as the piece.
		shadow.setSpeed(speed);
	}
	
	public boolean isDragged() {
		return dragged;
	}

	public void setDragged(boolean dragged) {
		this.dragged = dragged;
	}
}
