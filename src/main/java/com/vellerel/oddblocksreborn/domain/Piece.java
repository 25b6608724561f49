/*
 * Models a piece as a board position plus an array of blocks whose x and y are offsets from that
 * position. The constructor builds the block layout for a type from 0 to 11 through createPiece.
 * rotateTo turns those offsets a quarter turn in place. Iterating a piece walks its block array,
 * which Board uses to test and place it. Each block gets its own random helper type when the
 * layout is built.
 */
package com.vellerel.oddblocksreborn.domain;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class Piece implements Iterable<Block> {
	/** Number of available pieces */
	public static final int NUM_PIECES = 12;
	/** X-Position of the piece in the game board */
	protected int posX;
	/** Y-Position of the piece in the game board */
	protected int posY;

	/**
	 * Sense of the last rotation: -1 after a positive angle, 1 after a negative one, 0 after zero.
	 */
	protected int direction;

	/** Blocks that form the piece */
	protected Block[] blocks;
	/** Type of this piece */
	protected int type;

	public Piece() {

	}

	public Piece(int type, int posX, int posY) {
		this.posX = posX;
		this.posY = posY;
		this.type = type;
		this.direction = 0;
		createPiece();

	}

	public int getPosX() {
		return posX;
	}

	public int getPosY() {
		return posY;
	}

	public int getType() {
		return type;
	}

	/** Change current position of the piece */
	public void moveTo(int x, int y) {
		this.posX = x;
		this.posY = y;
	}

	/** Rotate and update piece direction */
	public boolean rotateTo(float angle) {

		// Only the sign of the angle matters, and each call turns exactly one quarter. With
		// direction -1, block (1, 0) becomes (0, 1); with 1 it becomes (0, -1). A zero angle
		// changes nothing and returns false.
		if (angle > 0) {
			direction = -1;
		} else if (angle < 0) {
			direction = 1;
		} else {
			direction = 0;
			return false;
		}

		// Offsets change on the piece's own Block objects; no copies are made.
		for (Block block : this) {
			int oldX = block.x;
			int oldY = block.y;

			block.x = oldY * direction;
			block.y = -oldX * direction;
		}

		return true;
	}

	public int getDirection() {
		return direction;
	}

	/**
	 * Walks the array from index 0 upward. remove does nothing, and reset lets the same iterator
	 * run again.
	 */
	public static class ArrayIterator implements Iterator<Block> {
		private final Block[] array;
		int index;

		public ArrayIterator(Block[] array) {
			this.array = array;
		}

		@Override
		public boolean hasNext() {
			return index < array.length;
		}

		@Override
		public Block next() {
			// Past the end it throws, with the failing index as the message.
			if (index >= array.length)
				throw new NoSuchElementException(String.valueOf(index));
			return array[index++];
		}

		@Override
		public void remove() {
		}

		public void reset() {
			index = 0;
		}
	}

	@Override
	public Iterator<Block> iterator() {
		// Each call makes a fresh iterator, so repeated or nested for-each loops over one piece
		// don't share a position.
		return new ArrayIterator(blocks);
	}

	/**
	 * Fills blocks with the offsets for the type, always with (0, 0) first. Any other type throws
	 * IllegalArgumentException, so type must lie between 0 and NUM_PIECES - 1.
	 */
	private void createPiece() {
		switch (type) {
		case 0:
			blocks = new Block[5];
			blocks[0] = new Block(0, 0);
			blocks[1] = new Block(0, 1);
			blocks[2] = new Block(0, -1);
			blocks[3] = new Block(1, -1);
			blocks[4] = new Block(-1, -1);
			break;
		case 1:
			blocks = new Block[5];
			blocks[0] = new Block(0, 0);
			blocks[1] = new Block(0, 1);
			blocks[2] = new Block(1, 0);
			blocks[3] = new Block(-1, 0);
			blocks[4] = new Block(0, -1);
			break;
		case 2:
			blocks = new Block[5];
			blocks[0] = new Block(0, 0);
			blocks[1] = new Block(1, 0);
			blocks[2] = new Block(-1, 0);
			blocks[3] = new Block(1, 1);
			blocks[4] = new Block(-1, 1);
			break;
		case 3:
			blocks = new Block[6];
			blocks[0] = new Block(0, 0);
			blocks[1] = new Block(0, -1);
			blocks[2] = new Block(1, -1);
			blocks[3] = new Block(-1, -1);
			blocks[4] = new Block(-1, 0);
			blocks[5] = new Block(-1, 1);
			break;
		case 4:
			blocks = new Block[5];
			blocks[0] = new Block(0, 0);
			blocks[1] = new Block(-1, 0);
			blocks[2] = new Block(-2, 0);
			blocks[3] = new Block(1, 0);
			blocks[4] = new Block(2, 0);
			break;
		case 5:
			blocks = new Block[3];
			blocks[0] = new Block(0, 0);
			blocks[1] = new Block(-1, 0);
			blocks[2] = new Block(1, 0);
			break;
		case 6:
			blocks = new Block[1];
			blocks[0] = new Block(0, 0);
			break;
		case 7:
			blocks = new Block[7];
			blocks[0] = new Block(0, 0);
			blocks[1] = new Block(0, 1);
			blocks[2] = new Block(0, -1);
			blocks[3] = new Block(-1, 0);
			blocks[4] = new Block(-1, -1);
			blocks[5] = new Block(1, 0);
			blocks[6] = new Block(1, 1);
			break;
		case 8:
			blocks = new Block[9];
			blocks[0] = new Block(0, 0);
			blocks[1] = new Block(0, -1);
			blocks[2] = new Block(0, 1);
			blocks[3] = new Block(-1, 0);
			blocks[4] = new Block(-1, -1);
			blocks[5] = new Block(-1, 1);
			blocks[6] = new Block(1, 0);
			blocks[7] = new Block(1, -1);
			blocks[8] = new Block(1, 1);
			break;
		case 9:
			blocks = new Block[6];
			blocks[0] = new Block(0, 0);
			blocks[1] = new Block(0, -1);
			blocks[2] = new Block(-1, 0);
			blocks[3] = new Block(-1, -1);
			blocks[4] = new Block(1, 0);
			blocks[5] = new Block(1, -1);
			break;
		case 10:
			blocks = new Block[2];
			blocks[0] = new Block(0, 0);
			blocks[1] = new Block(-1, 0);
			break;
		case 11:
			blocks = new Block[4];
			blocks[0] = new Block(0, 0);
			blocks[1] = new Block(-1, 0);
			blocks[2] = new Block(1, 0);
			blocks[3] = new Block(2, 0);
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

}
