/*
 * A full-size board cell made of two stacked images: a base "block" tinted with the theme's base
 * color and a "block_dot" whose tint marks the block type. applyTheme rebuilds both drawables from
 * the current atlas and recolors them.
 */
package com.vellerel.oddblocksreborn.screens.scene2d;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.vellerel.oddblocksreborn.domain.Block;
import com.vellerel.oddblocksreborn.services.ThemeManager;

public class Block2D extends AbstractBlock2D {
	/**
	 * Pixel size of one board cell, used throughout to convert between cell and pixel coordinates.
	 */
	public static final float BLOCK_SIZE = 40;
	protected Image block_dot;
	
	public Block2D(Block block, ThemeManager themeMGR) {
		super(block, themeMGR, themeMGR.getAtlas().findRegion("block"));
		
		block_dot = new Image(themeMGR.getAtlas().findRegion("block_dot"));
		// NORMAL dots take the base color, PIECE_REMOVER HIGHLIGHT and LINE_REMOVER HIGHLIGHT2;
		// any other type leaves the dot untinted.
		if (this.block.getType() == Block.BLOCK_TYPE.NORMAL) {
			block_dot.setColor(themeMGR.getColor());
		}
		else if (this.block.getType() == Block.BLOCK_TYPE.PIECE_REMOVER ){
			block_dot.setColor(themeMGR.getColor(ThemeManager.T_COLOR.HIGHLIGHT));
		}
		else if (this.block.getType() == Block.BLOCK_TYPE.LINE_REMOVER){
			block_dot.setColor(themeMGR.getColor(ThemeManager.T_COLOR.HIGHLIGHT2));
		}
		
		// Added after the base image, so the dot is drawn on top of it.
		addActor(block_dot);
	}
	
	@Override
	public void applyTheme() {
		super.applyTheme();
		if (block.getType() == Block.BLOCK_TYPE.NORMAL){
			block_dot.setColor(themeMNG.getColor());
		}else if (block.getType() == Block.BLOCK_TYPE.PIECE_REMOVER){
			block_dot.setColor(themeMNG.getColor(ThemeManager.T_COLOR.HIGHLIGHT));
		}else if (block.getType() == Block.BLOCK_TYPE.LINE_REMOVER){
			block_dot.setColor(themeMNG.getColor(ThemeManager.T_COLOR.HIGHLIGHT2));
		}
		block_img.setDrawable( new TextureRegionDrawable(themeMNG.getAtlas().findRegion("block")));
		block_dot.setDrawable( new TextureRegionDrawable(themeMNG.getAtlas().findRegion("block_dot")));
	}

}
