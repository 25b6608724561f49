/*
 * A single-image block drawn from the "block_shadow" region and tinted with the base color;
 * applyTheme reloads the region from the current atlas, so a theme change updates both image and
 * tint.
 */
package com.vellerel.oddblocksreborn.screens.scene2d;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.vellerel.oddblocksreborn.domain.Block;
import com.vellerel.oddblocksreborn.services.ThemeManager;

public class Block2DShadow extends AbstractBlock2D {

	public Block2DShadow(Block block, ThemeManager themeMGR) {
		super(block , themeMGR, themeMGR.getAtlas().findRegion("block_shadow"));
	}
	
	@Override
	public void applyTheme(){
		super.applyTheme();
		block_img.setDrawable( new TextureRegionDrawable(themeMNG.getAtlas().findRegion("block_shadow")));
	}

}
