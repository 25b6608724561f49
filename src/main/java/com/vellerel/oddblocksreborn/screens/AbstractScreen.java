/*
 * Base screen that owns a scene2d stage with a fixed 480 by 800 fit viewport and a theme-coloured
 * background image. show makes the stage the input processor and applies the theme, which restarts
 * a looping colour pulse on the background. render then advances and draws the stage each frame.
 * pause and resume forward to the music manager, and dispose releases the stage.
 */
package com.vellerel.oddblocksreborn.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.vellerel.oddblocksreborn.OddBlocksReborn;
import com.vellerel.oddblocksreborn.services.ThemeManager;

/**
 * 
 * A basic screen that holds a background
 * 
 * 
 */
public class AbstractScreen implements Screen, Themeable {

	public final static int VIEWPORT_WIDTH = 480;
	public final static int VIEWPORT_HEIGHT = 800;

	protected final OddBlocksReborn game;
	protected final Stage stage;

	private Image background;

	public AbstractScreen(OddBlocksReborn game) {
		this.game = game;
		// FitViewport keeps the 480 by 800 world aspect and letterboxes on displays of other
		// proportions.
		this.stage = new Stage(new FitViewport(VIEWPORT_WIDTH, VIEWPORT_HEIGHT));

		background = new Image(game.getThemeMGR().getAtlas().createPatch("box"));
		background.setColor(game.getThemeMGR().getColor(ThemeManager.T_COLOR.BACKGROUND));
		background.setSize(VIEWPORT_WIDTH, VIEWPORT_HEIGHT);
		// With touch disabled, the full-screen background never catches input meant for actors
		// added later.
		background.setTouchable(Touchable.disabled);

		stage.addActor(background);
	}

	protected String getName() {
		return getClass().getSimpleName();
	}

	@Override
	public void applyTheme() {
		background.setDrawable(new NinePatchDrawable(game.getThemeMGR().getAtlas().createPatch("box")));
		background.setColor(game.getThemeMGR().getColor(ThemeManager.T_COLOR.BACKGROUND));
		// Clearing first stops pulses from earlier calls stacking each time the screen is shown.
		background.clearActions();
		// Loops forever, fading to the second background colour over one second and back over one
		// second.
		background.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
				Actions.color(game.getThemeMGR().getColor(ThemeManager.T_COLOR.BACKGROUND2), 1f),
				Actions.color(game.getThemeMGR().getColor(ThemeManager.T_COLOR.BACKGROUND), 1f))));
	}

	@Override
	public void render(float delta) {
		stage.act(delta);

		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();

	}

	@Override
	public void resize(int width, int height) {
		Gdx.app.debug(OddBlocksReborn.LOG, "Resizing screen: " + getName() + " to: " + width + " x " + height);
		// Passing false leaves the camera where it is rather than centring it on the world.
		stage.getViewport().update(width, height, false);
	}

	@Override
	public void show() {
		Gdx.app.log(OddBlocksReborn.LOG, "Showing screen: " + getName());
		Gdx.input.setInputProcessor(stage);
		applyTheme();
	}

	@Override
	public void hide() {

		Gdx.app.log(OddBlocksReborn.LOG, "Hiding screen: " + getName());

	}

	@Override
	public void pause() {
		game.getMusicMGR().pause();
		Gdx.app.log(OddBlocksReborn.LOG, "Pausing screen: " + getName());
	}

	@Override
	public void resume() {
		game.getMusicMGR().resume();
		Gdx.app.log(OddBlocksReborn.LOG, "Resuming screen: " + getName());
	}

	@Override
	public void dispose() {
		Gdx.app.log(OddBlocksReborn.LOG, "Disposing screen: " + getName());
		stage.dispose();
	}

}
