/*
 * A piece cell holding its offset from the piece centre and a type picked at random when built
 * from coordinates.
 */
package com.vellerel.oddblocksreborn.domain;

import java.util.Random;

/**
 * 
 * Represents a block in a piece
 * 
 * 
 */
public class Block {

	public int x, y;

	public enum BLOCK_TYPE {
		NORMAL, PIECE_REMOVER, LINE_REMOVER
	};

	private BLOCK_TYPE type;

	private static final Random RND = new Random();

	public Block() {

	}

	public Block(BLOCK_TYPE type) {
		this.x = 0;
		this.y = 0;
		this.type = type;
	}

	public Block(int x, int y) {
		this.x = x;
		this.y = y;

		// Draws 0 to 49, where 0 gives a piece remover and 1 a line remover, so each helper has a
		// 1-in-50 chance.
		switch (RND.nextInt(50)) {
		case 0:
			type = BLOCK_TYPE.PIECE_REMOVER;
			break;
		case 1:
			type = BLOCK_TYPE.LINE_REMOVER;
			break;
		default:
			type = BLOCK_TYPE.NORMAL;
		}

	}

	public BLOCK_TYPE getType() {
		return type;
	}

}
