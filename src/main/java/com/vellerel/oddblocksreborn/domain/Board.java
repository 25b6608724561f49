package com.vellerel.oddblocksreborn.domain;

import java.util.Random;

/**
 * 
 * Game state
 * 
 * 
 */
public class Board {

	/** How many lines you must clear for the next level */
	public static final int LINES_PER_LEVEL = 10;
	/** Maximum number of pieces that can be removed */
	public static final int MAX_PIECE_REMOVERS = 6;
	/** Maximum number of lines that can be removed */
	public static final int MAX_LINE_REMOVERS = 6;
	/** Width in blocks of the game board */
	public static final int BOARD_WIDTH = 10;
	/** Height in blocks of the visible game board */
	public static final int BOARD_HEIGHT = 17;
	/** Height in blocks of the invisible game board */
	public static final int BOARD_HEIGHT_HIDDEN = 5;
	/** How many of the next pieces will be displayed */
	public static final int N_NEXT_PIECES = 3;

	/** The game blocks */
	public Block[][] blocks;
	/** Current piece on screen */
	protected Piece piece;
	/** Score */
	private int score;
	/** Lines cleared */
	private int linesClear;
	/** Current level */
	private int level;
	/** Current next pieces that will be selected */
	private Piece[] nextPieces;
	/** Number of piece helpers available */
	private int pieceRemovers;
	/** Number of line helpers available */
	private int lineRemovers;
	/** Random number generator */
	private static final Random RND = new Random();
	/** Game over flag (false if still playing) */
	private boolean gameOver;

	public Board() {
		blocks = new Block[Board.BOARD_HEIGHT + Board.BOARD_HEIGHT_HIDDEN][Board.BOARD_WIDTH];
		score = 0;
		linesClear = 0;
		level = 1;
		gameOver = false;
		nextPieces = new Piece[Board.N_NEXT_PIECES];
		pieceRemovers = 0;
		lineRemovers = 0;
		// initialize next pieces array
		for (int i = 0; i < Board.N_NEXT_PIECES + 1; i++) {
			newPiece();
		}

	}

	public Piece getPiece() {
		return piece;
	}

	/**
	 * Adds a new piece to the game board and updates the next pieces in the
	 * queue
	 */
	public void newPiece() {
		// pop next piece
		piece = nextPieces[0];
		// shift next pieces queue
		shiftNextPieces(0);
	}

	public Piece[] getNextPieces() {
		return nextPieces;
	}

	public void shiftNextPieces(int pos) {
		if (pos <= Board.N_NEXT_PIECES - 1) {
			// shift next pieces to left
			System.arraycopy(nextPieces, pos + 1, nextPieces, pos,
					Board.N_NEXT_PIECES - pos - 1);
			// generate a new random piece at the end of the queue
			nextPieces[Board.N_NEXT_PIECES - 1] = new Piece(
					RND.nextInt(Piece.NUM_PIECES), 5, Board.BOARD_HEIGHT + 1);
			int newDir = RND.nextInt(4);
			for (int i = 0; i < newDir; i++) {
				// Each call turns the piece a quarter turn, so 0 to 3 calls give a random starting
				// direction.
				nextPieces[Board.N_NEXT_PIECES - 1].rotateTo(90);
			}
		} else {
			// Only positions 0 to N_NEXT_PIECES - 1 can be shifted out of the queue.
			throw new IllegalArgumentException();
		}
	}

	/** Collect the helpers contained in the blocks of the given line */
	public void addHelpers(int line) {

		for (Block block : blocks[line]) {
			if (block != null) {
				if (block.getType() == Block.BLOCK_TYPE.PIECE_REMOVER
						&& pieceRemovers < MAX_PIECE_REMOVERS) {
					// Counts stop at the maximum; extra helpers in a full line are lost.
					pieceRemovers++;
				}
				if (block.getType() == Block.BLOCK_TYPE.LINE_REMOVER
						&& lineRemovers < MAX_LINE_REMOVERS) {
					lineRemovers++;
				}
			}
		}

	}

	public int getPieceRemovers() {
		return pieceRemovers;
	}

	public boolean usePieceRemover() {
		if (pieceRemovers > 0) {
			pieceRemovers--;
			return true;
		} else {
			return false;
		}
	}

	public int getLineRemovers() {
		return lineRemovers;
	}

	public boolean useLineRemover() {
		if (lineRemovers > 0) {
			lineRemovers--;
			return true;
		} else {
			return false;
		}
	}

	public int getScore() {
		return score;
	}

	/**
	 * Checks for game over
	 * 
	 * @return true if game over, false otherwise
	 */
	public boolean isGameOver() {
		// check if the hidden area is occupied
		for (int i = Board.BOARD_HEIGHT; i < Board.BOARD_HEIGHT
				+ Board.BOARD_HEIGHT_HIDDEN; i++) {
			for (int j = 0; j < Board.BOARD_WIDTH; j++) {
				if (blocks[i][j] != null) {
					// Once set, the flag stays true even if the hidden rows are later emptied.
					gameOver = true;
				}
			}
		}
		return gameOver;
	}

	/**
	 * Check if the player gained a level
	 */
	public boolean updateLevel() {
		// With 10 lines per level, 25 cleared lines gives level 3; compared before assigning so
		// the return value tells whether the level rose.
		boolean levelUp = linesClear / Board.LINES_PER_LEVEL + 1 > level;
		// Gain lines_per_level points to go to next level
		level = linesClear / Board.LINES_PER_LEVEL + 1;
		return levelUp;
	}

	/** Check for a completed line and return its index, or -1 if none */
	public int checkLines() {
		int total;
		// Only visible rows are scanned; full rows in the hidden area are never reported.
		for (int i = 0; i < Board.BOARD_HEIGHT; i++) {
			total = 0;
			for (int j = 0; j < Board.BOARD_WIDTH; j++) {
				if (blocks[i][j] != null) {
					total++;
				}
			}
			if (total == Board.BOARD_WIDTH) {
				return i;
			}

		}
		return -1;
	}

	/** Remove a complete line */
	public void removeLine(int line) {
		// Every row above the removed one drops by one; the copy stops one short of the top so
		// index i + 1 stays in range.
		for (int i = line; i < Board.BOARD_HEIGHT + Board.BOARD_HEIGHT_HIDDEN
				- 1; i++) {
			System.arraycopy(blocks[i + 1], 0, blocks[i], 0, Board.BOARD_WIDTH);
		}
		// The copy leaves the top row sharing its blocks with the row below, so it is emptied.
		blocks[Board.BOARD_HEIGHT + Board.BOARD_HEIGHT_HIDDEN - 1] = new Block[Board.BOARD_WIDTH];
	}

	/** Check if current piece is in a valid position */
	public boolean checkPiece() {
		int x = 0, y = 0;
		boolean emptySquare = true;

		// Checks every block; any block outside the width, outside all rows, or on an occupied
		// cell makes the position invalid.
		for (Block block : piece) {
			x = piece.getPosX() + block.x;
			y = piece.getPosY() + block.y;
			if (x < 0 || x >= Board.BOARD_WIDTH) {
				emptySquare = false;
			} else if (y < 0
					|| y >= Board.BOARD_HEIGHT + Board.BOARD_HEIGHT_HIDDEN) {
				emptySquare = false;
			} else if (blocks[y][x] != null) {
				emptySquare = false;
			}
		}

		return emptySquare;
	}

	/** Check if the piece in the specified position is valid */
	public boolean checkPiece(int x, int y) {
		boolean emptySquare = true;
		int newX = 0, newY = 0;

		for (Block block : piece) {
			newX = block.x + x;
			newY = block.y + y;
			if (newX < 0 || newX >= Board.BOARD_WIDTH) {
				emptySquare = false;
			} else if (newY < 0
					|| newY >= Board.BOARD_HEIGHT + Board.BOARD_HEIGHT_HIDDEN) {
				emptySquare = false;
			} else if (blocks[newY][newX] != null) {
				emptySquare = false;
			}
		}
		return emptySquare;
	}

	/** Put current piece in the game board and update game score */
	public void putPiece() {
		for (Block block : piece) {
			// Assumes the position was checked first; an out-of-range block would throw here.
			blocks[piece.getPosY() + block.y][piece.getPosX() + block.x] = block;
		}
		score += level * 10;
	}

	public int getLevel() {
		return level;
	}

	public int getLinesClear() {
		return linesClear;
	}

	/** Update counters according to the number of clear lines */
	public void updateCounters(int clearLines) {
		// Each extra line at once counts double: 1 line adds 1, 2 add 3, 3 add 5.
		linesClear += 2 * (clearLines - 1) + 1;
		// Score scales with level, e.g. 3 lines at level 2 add 600.
		score += level * 100 * clearLines;
	}

}
