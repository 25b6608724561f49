/*
 * Wraps a named libGDX Preferences store holding three boolean flags, and each flag reads as true
 * until it is first set. Each setter flushes right away, so the value is kept without a separate
 * save step. loadResources must run first, because every accessor uses the store it opens.
 */
package com.vellerel.oddblocksreborn.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class PreferencesManager implements Manager {

    private static final String PREFS_NAME = "oddblocks";
    
    private static final String PREF_SOUND = "sound";
    private static final String PREF_MUSIC = "music";
    private static final String PREF_THEME = "theme";
    
    private Preferences myPreferences;
    
    @Override
    public void loadResources() {
        this.myPreferences = Gdx.app.getPreferences(PREFS_NAME);
    }

    @Override
    public void disposeResources() {
    }
    
    public boolean isSoundEnabled() {
        // Defaults to true, so sound is on until the player turns it off.
        return this.myPreferences.getBoolean(PREF_SOUND, true);
    }
    
    public void setSoundEnabled(boolean enabled) {
        this.myPreferences.putBoolean(PREF_SOUND, enabled);
        // Flushing on every change writes the store each time a flag is toggled.
        this.myPreferences.flush();
    }

    public boolean isMusicEnabled() {
        return this.myPreferences.getBoolean(PREF_MUSIC, true);
    }

    public void setMusicEnabled(boolean enabled) {
        this.myPreferences.putBoolean(PREF_MUSIC, enabled);
        this.myPreferences.flush();
    }
    
    public boolean isThemeEnabled() {
        return this.myPreferences.getBoolean(PREF_THEME, true);
    }
    
    public void setThemeEnabled(boolean enabled) {
        this.myPreferences.putBoolean(PREF_THEME, enabled);
        this.myPreferences.flush();
    }

}
