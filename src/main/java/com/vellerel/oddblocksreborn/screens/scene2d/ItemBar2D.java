/*
 * Shows a counter as a row or column of box images, tinting the first count boxes with the active
 * color and the rest with the inactive one.
 */
package com.vellerel.oddblocksreborn.screens.scene2d;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.vellerel.oddblocksreborn.screens.Themeable;
import com.vellerel.oddblocksreborn.services.ThemeManager;

public class ItemBar2D extends Table implements Themeable {
	
	protected Image[] items;
	protected int count;
	protected int max;
	protected boolean reverse;
	protected ThemeManager themeMNG;
	ThemeManager.T_COLOR activeCol, inactiveCol;
	
	public ItemBar2D(int max, float pad, boolean reverse, boolean newRow, ThemeManager themeMGR, ThemeManager.T_COLOR activeColor, ThemeManager.T_COLOR inactiveColor) {
		super();
		count = 0;
		this.max = max;
		themeMNG = themeMGR;
		this.reverse = reverse;
		activeCol = activeColor;
		inactiveCol = inactiveColor;
		
		items = new Image[max];
		
		for (int i = 0; i < max; i++) {
			items[i] = new Image(themeMGR.getSkin().getDrawable("box"));
			items[i].setColor(themeMGR.getColor(inactiveColor));
			// newRow starts a table row after each box, stacking them vertically; otherwise all
			// sit in one row.
			this.add(items[i]).expand().fill().pad(pad);
			if (newRow)
				this.row();
		}
	}
	
	public void setCounter(int count) {
		this.count = count;
		// reverse fills from the last box backwards: with max 5 and count 2, items[4] and items[3]
		// are active. A count above max lights every box, and zero or less lights none.
		if (reverse){
			for (int i = 0; i < max; i++) {
				if (i < count) {
					items[max-i-1].setColor(themeMNG.getColor(activeCol));
				} else {
					items[max-i-1].setColor(themeMNG.getColor(inactiveCol));
				}				
			}
		}else{
			for (int i = 0; i < max; i++) {
				if (i < count) {
					items[i].setColor(themeMNG.getColor(activeCol));
				} else {
					items[i].setColor(themeMNG.getColor(inactiveCol));
				}
			}
		}
	}
	
	@Override
	public void applyTheme() {
		for (int i = 0; i < max; i++) {
			items[i].setDrawable(themeMNG.getSkin().getDrawable("box"));
		}
		// Reapplies the colors from the stored count once the drawables are replaced.
		setCounter(count);
		
	}
}
