package com.vellerel.oddblocksreborn.screens;

/**
 * This interface is implemented by classes that support themes
 */
public interface Themeable
{

	/**
	 * This function applies the theme
	 */
	public void applyTheme();

}
