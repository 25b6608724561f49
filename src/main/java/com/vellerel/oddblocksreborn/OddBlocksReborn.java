/*
 * Top-level libGDX game that owns the app's service managers and hands out access to them through
 * getters. create builds every manager, loads each one's resources, applies the stored sound,
 * music and theme preferences, and then opens the menu screen. dispose releases the managers in
 * the same order. The platform services object is the only one supplied from outside, through the
 * constructor, so shared code can reach device features without knowing the platform.
 */
package com.vellerel.oddblocksreborn;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.FPSLogger;
import com.vellerel.oddblocksreborn.services.MusicManager;
import com.vellerel.oddblocksreborn.services.PersistenceManager;
import com.vellerel.oddblocksreborn.services.PreferencesManager;
import com.vellerel.oddblocksreborn.services.ScreenManager;
import com.vellerel.oddblocksreborn.services.SoundManager;
import com.vellerel.oddblocksreborn.services.ThemeManager;

public class OddBlocksReborn extends Game
{

    public static final boolean DEV_MODE = false;
    /**
     * Log tag for this class's messages; the Android launcher uses it as well.
     */
    public static final String LOG = OddBlocksReborn.class.getSimpleName();

    private FPSLogger fpsLogger;

    private PreferencesManager preferencesMGR;
    private PersistenceManager persistenceMGR;
    private SoundManager soundMGR;
    private MusicManager musicMGR;
    private ThemeManager themeMGR;
    private PlatformServices platformMGR;
    private ScreenManager screenMGR;

    public PreferencesManager getPreferencesMGR()
    {
        return preferencesMGR;
    }

    public PersistenceManager getPersistenceMGR()
    {
        return persistenceMGR;
    }

    public SoundManager getSoundMGR()
    {
        return soundMGR;
    }

    public MusicManager getMusicMGR()
    {
        return musicMGR;
    }

    public ThemeManager getThemeMGR()
    {
        return themeMGR;
    }

    public PlatformServices getPlatformMGR()
    {
        return platformMGR;
    }

    public ScreenManager getScreenMGR()
    {
        return screenMGR;
    }

    /**
     * The launcher passes itself here, and create never replaces this reference.
     */
    public OddBlocksReborn(PlatformServices platformMGR)
    {
        this.platformMGR = platformMGR;
    }

    @Override
    public void create()
    {
        // Debug level is what lets the Gdx.app.debug call in resize print.
        Gdx.app.setLogLevel(Application.LOG_DEBUG);
        Gdx.app.log(LOG, "Creating game");

        fpsLogger = new FPSLogger();

        preferencesMGR = new PreferencesManager();
        persistenceMGR = new PersistenceManager();
        soundMGR = new SoundManager();
        musicMGR = new MusicManager();
        themeMGR = new ThemeManager();
        screenMGR = new ScreenManager(this);

        // Every manager is loaded before any preference is read below, so the enabled flags and
        // the theme come from stored values.
        preferencesMGR.loadResources();
        persistenceMGR.loadResources();
        soundMGR.loadResources();
        musicMGR.loadResources();
        themeMGR.loadResources();
        screenMGR.loadResources();

        soundMGR.setEnabled(getPreferencesMGR().isSoundEnabled());
        musicMGR.setEnabled(getPreferencesMGR().isMusicEnabled());

        // True selects the light theme, false the dark one.
        if (getPreferencesMGR().isThemeEnabled())
        {
            themeMGR.setCurrentTheme(ThemeManager.THEME_ID.LIGHT);
        } else
        {
            themeMGR.setCurrentTheme(ThemeManager.THEME_ID.DARK);
        }

        // Catching these keys stops the system from handling them, for example back leaving the
        // app, and sends the events to the game's input handling instead.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);

        // Runs last, after every manager is loaded and configured.
        screenMGR.setScreen(ScreenManager.SCREEN_ID.MENU);
    }

    @Override
    public void resize(int width, int height)
    {
        super.resize(width, height);
        Gdx.app.debug(LOG, "Resizing game to: " + width + " x " + height);
    }

    @Override
    public void render()
    {
        super.render();
    }

    @Override
    public void pause()
    {
        super.pause();
        Gdx.app.log(LOG, "Pausing game");
        // Saving on pause, not only on dispose, keeps progress if the system ends the paused
        // process.
        persistenceMGR.persist();
    }

    @Override
    public void resume()
    {
        super.resume();
        Gdx.app.log(LOG, "Resuming game");
    }

    @Override
    public void setScreen(Screen screen)
    {
        super.setScreen(screen);
        // The screen must not be null, because its class name is read after the switch.
        Gdx.app.log(LOG, "Setting screen: " + screen.getClass().getSimpleName());
    }

    @Override
    public void dispose()
    {
        // super.dispose hides the current screen first, before the managers it may use are
        // released.
        super.dispose();
        Gdx.app.log(LOG, "Disposing game");

        preferencesMGR.disposeResources();
        persistenceMGR.disposeResources();
        soundMGR.disposeResources();
        musicMGR.disposeResources();
        themeMGR.disposeResources();
        screenMGR.disposeResources();
    }
}
