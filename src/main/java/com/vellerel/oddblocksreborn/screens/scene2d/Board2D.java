/*
 * Keeps a grid of block actors in step with the domain Board and shows them over a tiled grid
 * image. Cell (x, y) sits at pixel (x*40, y*40), with row 0 at the bottom and the hidden rows
 * above the visible area. Pieces are merged in through insertPiece and completed rows are animated
 * away by removeLine. checkPiece and the static converters turn pixel coordinates into cell
 * indices for Board.
 */
package com.vellerel.oddblocksreborn.screens.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.vellerel.oddblocksreborn.OddBlocksReborn;
import com.vellerel.oddblocksreborn.domain.Board;
import com.vellerel.oddblocksreborn.screens.Themeable;
import com.vellerel.oddblocksreborn.services.ThemeManager;

public class Board2D extends Group implements Themeable
{
	public enum RoundType {
		ROUND, FLOOR, CEIL
	}
	
	public enum Cord{
		X, Y
	};
	
	private Board board;
	
	private Image boardGrid;
	private AbstractBlock2D[][] blocks2d;
	
	private ThemeManager themeMGR;
	
	private int boardHeightVisible;
	// Full board height, including the hidden rows above the visible area
	private int boardHeight; 
	private int boardWidth;
	
	public Board2D(Board b, ThemeManager themeMGR)
	{
		super();
		board = b;
		this.themeMGR = themeMGR;
		
		
		boardHeightVisible = Board.BOARD_HEIGHT;
		// The hidden rows sit above the visible ones, which are all the grid image and the group
		// size cover.
		boardHeight = boardHeightVisible + Board.BOARD_HEIGHT_HIDDEN;
		boardWidth = Board.BOARD_WIDTH;
		
		// Indexed [row][column]; an empty cell is null, and each loop over the grid checks for
		// that.
		blocks2d = new AbstractBlock2D[boardHeight][boardWidth];
		Block2D block2d;
		for (int y = 0; y < boardHeight; y++) {
			for (int x = 0; x < boardWidth; x++) {
				if (b.blocks[y][x] != null) {
					block2d = new Block2D(b.blocks[y][x], themeMGR);
					blocks2d[y][x] = block2d;
					block2d.setPosition(x * Block2D.BLOCK_SIZE, y
							* Block2D.BLOCK_SIZE);
					addActor(block2d);
				}
			}
		}
		
		// ############### Add Board_grid to the board
		boardGrid = new Image(themeMGR.getSkin().getTiledDrawable("board-tile"));
		setSize(boardWidth*Block2D.BLOCK_SIZE, boardHeightVisible*Block2D.BLOCK_SIZE);
		boardGrid.setTouchable(Touchable.disabled);
		boardGrid.setSize(boardWidth*Block2D.BLOCK_SIZE, boardHeightVisible*Block2D.BLOCK_SIZE);
		boardGrid.setColor(themeMGR.getColor());
		// Added after the initial blocks, so the grid draws over them, while blocks inserted later
		// land above it.
		addActor(boardGrid);
	}

	@Override
	public void applyTheme(){
		boardGrid.setDrawable(themeMGR.getSkin().getTiledDrawable("board-tile"));
		boardGrid.setColor(themeMGR.getColor());
		
		for (int y = 0; y < boardHeight; y++) {
			for (int x = 0; x < boardWidth; x++) {
				if (blocks2d[y][x] != null) {
					blocks2d[y][x].applyTheme();
				}
			}
		}
	}
	
	public void removeLine(int line) {
		board.removeLine(line);
		for (int j = 0; j < boardWidth; j++) {
			// Each fading block removes itself from the stage after 0.25 s; its array slot is
			// overwritten by the shift below.
			if (blocks2d[line][j] != null) {
				blocks2d[line][j].addAction(Actions.sequence(Actions.fadeOut(0.25f),
						Actions.removeActor()));
			}
		}
		for (int i = line; i < boardHeight-1; i++) {
			for (int j = 0; j < boardWidth; j++) {
				blocks2d[i][j] = blocks2d[i + 1][j];
				if (blocks2d[i + 1][j] != null) {
					blocks2d[i + 1][j].addAction(Actions.moveBy(0, -Block2D.BLOCK_SIZE,
							0.25f));
				}
			}
		}
		// The top row's blocks now stand in the row below, so its cells are emptied.
		blocks2d[boardHeight - 1] = new AbstractBlock2D[boardWidth];
	}

	/**
	 * Only the coordinate named by cord uses x_type and the other is rounded, e.g. x=50, y=85 with
	 * FLOOR on X gives cell (1, 2).
	 */
	public boolean checkPiece(float x, float y, RoundType x_type, Cord cord) {
		switch (cord) {
		case X:
			return board.checkPiece(board2dToBoard(x, x_type), board2dToBoard(y, RoundType.ROUND));
		case Y:
			return board.checkPiece(board2dToBoard(x, RoundType.ROUND), board2dToBoard(y, x_type));
		default:
			throw new IllegalArgumentException();
		}
	}
	
	public void gameOver(){
		for (int y = 0; y < boardHeight; y++) {
			for (int x = 0; x < boardWidth; x++) {
				if (blocks2d[y][x] != null) {
					// Fade time grows with the row at y/10 seconds: row 0 vanishes at once, row 5
					// over 0.5 s.
					blocks2d[y][x].addAction(Actions.fadeOut(y/10f));
				}
			}
		}
	}
	
	
	/**
	 * Pixels to cell index, e.g. 60 gives 2 with ROUND, 1 with FLOOR and 2 with CEIL; -20 gives 0,
	 * -1 and 0, as Math.round rounds halves up.
	 */
	public static int board2dToBoard(float a, Board2D.RoundType type) {
		switch (type){
			case ROUND:
				return Math.round(a / Block2D.BLOCK_SIZE);
			case FLOOR:
				return (int)Math.floor(a / Block2D.BLOCK_SIZE);
			case CEIL:
				return (int)Math.ceil(a / Block2D.BLOCK_SIZE);
			default:
				throw new IllegalArgumentException();
		}
		
	}
	
	public static float board2dToBoard2d(float a, Board2D.RoundType type) {
		return board2dToBoard(a,type)*Block2D.BLOCK_SIZE;
	}
	
	public void insertPiece(Piece2D piece2d, Piece2DShadow shadow) {
		AbstractBlock2D b2d;
		float x2dPos, y2dPos;
		int xPos, yPos;

		// addActor below detaches each block from piece2d, so the loop ends once every block has
		// moved to the board.
		while (piece2d.getChildren().size > 0) {
			b2d = (AbstractBlock2D) piece2d.getChildren().first();
			// Blocks land at the shadow's position, not the piece's, each keeping its offset
			// inside the piece.
			x2dPos = b2d.getX() + shadow.pos.x;
			y2dPos = b2d.getY() + shadow.pos.y;
			
			xPos = board2dToBoard(x2dPos, RoundType.ROUND);
			yPos = board2dToBoard(y2dPos, RoundType.ROUND);
			
			b2d.setPosition(xPos*Block2D.BLOCK_SIZE, yPos*Block2D.BLOCK_SIZE);
			addActor(b2d);
			
			if (xPos >= 0 && yPos >= 0 && xPos < boardWidth
					&& yPos < boardHeight) {
				if (blocks2d[yPos][xPos] != null) {
					// OVERLAP
					Gdx.app.debug(OddBlocksReborn.LOG, "Overlap detected in pos: ("+xPos+", "+yPos+")");
					// The overlapped actor leaves the stage and the new block takes its grid slot.
					blocks2d[yPos][xPos].remove();
				}
				blocks2d[yPos][xPos] = b2d;		
			}
			else{
				// A block out of range is still added as a board child but is not tracked in
				// blocks2d.
				Gdx.app.debug(OddBlocksReborn.LOG, "Out of bounds detected in pos: ("+xPos+", "+yPos+")");
			}
		}
	}
}
