/*
 * A single board cell drawn as a scene2d group holding one image from the given region, tinted
 * with the theme manager's base color on creation and again on every applyTheme; subclasses add or
 * recolor images.
 */
package com.vellerel.oddblocksreborn.screens.scene2d;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.vellerel.oddblocksreborn.domain.Block;
import com.vellerel.oddblocksreborn.screens.Themeable;
import com.vellerel.oddblocksreborn.services.ThemeManager;

public abstract class AbstractBlock2D extends Group implements Themeable {

	protected Image block_img;
	protected Block block;
	protected ThemeManager themeMNG;
	
	public AbstractBlock2D(Block block, ThemeManager themeMGR, TextureRegion region) {
		super();
		block_img = new Image(region);
		
		themeMNG = themeMGR;
		
		this.block = block;
		block_img.setColor(themeMGR.getColor());
		
		addActor(block_img);
	}

	@Override
	public void applyTheme() {
		block_img.setColor(themeMNG.getColor());
	}
	
	/**
	 * Returns the image's height rather than the group's, which piece building multiplies by the
	 * scale to get the block size.
	 */
	public float getHeight(){
		return block_img.getHeight();
	}
}
