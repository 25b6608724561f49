package com.vellerel.oddblocksreborn.screens.scene2d;

import com.vellerel.oddblocksreborn.domain.Block;
import com.vellerel.oddblocksreborn.domain.Piece;
import com.vellerel.oddblocksreborn.services.ThemeManager;

/**
 * A still preview of a coming piece, drawn with mini blocks.
 */
public class Piece2DMini extends AbstractPiece2D {

	public Piece2DMini(Piece piece, ThemeManager themeMGR) {
		super(piece, themeMGR);
		// Built after the superclass constructor has run, so each block comes from getNewBlock
		// below as a mini block.
		buildPiece();
	}

	@Override
	protected AbstractBlock2D getNewBlock(Block b) {
		return new Block2DMini(b, themeMNG);
	}
}
