/*
 * A small single-image block whose remover types get a highlight tint instead of the base color.
 */
package com.vellerel.oddblocksreborn.screens.scene2d;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.vellerel.oddblocksreborn.domain.Block;
import com.vellerel.oddblocksreborn.services.ThemeManager;

public class Block2DMini extends AbstractBlock2D {
	public Block2DMini(Block block, ThemeManager themeMGR) {
		super(block, themeMGR, themeMGR.getAtlas().findRegion("mini-block"));

		// The superclass constructor has already applied the base color, so only remover types are
		// recolored here.
		if (this.block.getType() == Block.BLOCK_TYPE.PIECE_REMOVER) {
			block_img.setColor(themeMGR.getColor(ThemeManager.T_COLOR.HIGHLIGHT));
		} else if (this.block.getType() == Block.BLOCK_TYPE.LINE_REMOVER) {
			block_img.setColor(themeMGR.getColor(ThemeManager.T_COLOR.HIGHLIGHT2));
		}
	}
	
	@Override
	public void applyTheme(){
		// This sets the base color first, so the remover tints below must follow it or they would
		// be overwritten.
		super.applyTheme();
		block_img.setDrawable(new TextureRegionDrawable(themeMNG.getAtlas().findRegion("mini-block")));
		
		if (block.getType() == Block.BLOCK_TYPE.PIECE_REMOVER) {
			block_img.setColor(themeMNG.getColor(ThemeManager.T_COLOR.HIGHLIGHT));
		} else if (block.getType() == Block.BLOCK_TYPE.LINE_REMOVER) {
			block_img.setColor(themeMNG.getColor(ThemeManager.T_COLOR.HIGHLIGHT2));
		}
	}
}
