/*
 * Loads a texture atlas plus a skin JSON chosen by the current theme. Each style enum becomes a
 * skin resource name through a parallel string array indexed by ordinal. Changing to a different
 * theme disposes the skin and runs loadResources again, which builds a new atlas and a new skin
 * from that theme's JSON. Choosing the same theme does nothing. Each getter reads the current
 * skin, so callers holding styles or colors fetched earlier must fetch them again after a switch
 * to see the new theme. loadResources must run before any getter, and the theme starts as LIGHT.
 */
package com.vellerel.oddblocksreborn.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * Provides skin styles and colors for the current theme.
 */
public class ThemeManager implements Manager {

    
    /**
     * Mapped to BTN_NAME by ordinal; for example, GAME_P has ordinal 2 and maps to "game-p".
     */
    public enum T_BTN { 
        DEFAULT, GAME_L, GAME_P
    }
    
    public enum T_TXT_BTN {
        DEFAULT
    }

    public enum T_IMG_BTN {
        DEFAULT, PLAY, CLEAN, LEADER_BOARD, ACHIEVEMENTS, SOUND, MUSIC, HELP, THEME, RATE, LIKE, SHARE
    }
    
    /**
     * Mapped to COLOR_NAME by ordinal; FRAME maps to "frame-color" and BACKGROUND2 to
     * "background2".
     */
    public enum T_COLOR {
        DEFAULT, BACKGROUND, BACKGROUND2, HIGHLIGHT, HIGHLIGHT2, FRAME
    }
    
    /**
     * Mapped to LABEL_NAME by ordinal; HIGHLIGHT maps to "default-highlight", not "highlight".
     */
    public enum T_LABEL {
        DEFAULT, HIGHLIGHT, TITLE, TITLE_HIGHLIGHT
    }
    
    /**
     * DARK has ordinal 0 and selects skin-dark.json; LIGHT has ordinal 1 and selects
     * skin-light.json.
     */
    public enum THEME_ID {
        DARK, LIGHT
    }
    
    private static final String ATLAS_PATH = "skin/skin.atlas";
    /**
     * Indexed by THEME_ID ordinal, so it must list one path per theme in enum order.
     */
    private static final String[] SKIN_PATH = { 
                                                "skin/skin-dark.json", 
                                                "skin/skin-light.json" ,
                                            };
    /**
     * Each name array here must match its enum in order and length, because a constant with no
     * name throws ArrayIndexOutOfBoundsException on lookup.
     */
    private static final String[] COLOR_NAME = { "default",
                                                 "background",
                                                 "background2",
                                                 "highlight",
                                                 "highlight2",
                                                 "frame-color"};
    private static final String[] LABEL_NAME = { "default",
                                                 "default-highlight",
                                                 "title",
                                                 "title-highlight"};
    private static final String[] IMG_BTN_NAME = {  "default" , 
                                                    "play", 
                                                    "clean", 
                                                    "leader-board",
                                                    "achievements",
                                                    "sound",
                                                    "music",
                                                    "help",
                                                    "theme",
                                                    "rate",
                                                    "like",
                                                    "share"};    
    private static final String[] TXT_BTN_NAME = { "default" };    
    private static final String[] BTN_NAME = { "default", "game-l", "game-p" };
    /**
     * Supplies the texture regions that the skin's styles refer to.
     */
    private TextureAtlas atlas;
    
    private Skin skin;
    
    /**
     * Starting value, which decides the skin that the first loadResources call loads.
     */
    private THEME_ID currentTheme = THEME_ID.LIGHT;
    
    @Override
    public void loadResources() {
        // Any other resource service which depends of atlas could go here
        atlas = new TextureAtlas(Gdx.files.internal(ATLAS_PATH));
        // The skin is built on the atlas, so the atlas must be loaded first; the theme ordinal
        // picks the JSON.
        skin = new Skin(Gdx.files.internal(SKIN_PATH[currentTheme.ordinal()]), atlas);
    }

    @Override
    public void disposeResources() {
        skin.dispose();
    }

    public THEME_ID getCurrentTheme() {
        return currentTheme;
    }
    
    public void setCurrentTheme(THEME_ID theme) {
        if (this.currentTheme != theme) {
            // Order matters: dispose the old skin, change the theme, then load, so loadResources
            // reads the new SKIN_PATH index.
            disposeResources();
            this.currentTheme = theme;
            loadResources();
        }
    }

    public Color getColor() {
        return getColor(T_COLOR.DEFAULT);
    }
    
    public Color getColor(T_COLOR type) {
        // Like the other lookups, this throws if the name is absent from the current skin JSON.
        return skin.getColor(COLOR_NAME[type.ordinal()]);
    }

    public Label.LabelStyle getLabelStyle() {
        return getLabelStyle(T_LABEL.DEFAULT);
    }
    
    public Label.LabelStyle getLabelStyle(T_LABEL type) {
        return skin.get(LABEL_NAME[type.ordinal()],Label.LabelStyle.class);
    }

    public TextButton.TextButtonStyle getTextButtonStyle() {
        return getTextButtonStyle(T_TXT_BTN.DEFAULT);
    }
    
    public TextButton.TextButtonStyle getTextButtonStyle(T_TXT_BTN type) {
        return skin.get(TXT_BTN_NAME[type.ordinal()],TextButton.TextButtonStyle.class);
    }
    
    public ImageButton.ImageButtonStyle getImageButtonStyle() {
        return getImageButtonStyle(T_IMG_BTN.DEFAULT);
    }
    
    public ImageButton.ImageButtonStyle getImageButtonStyle(T_IMG_BTN type) {
        return skin.get(IMG_BTN_NAME[type.ordinal()],ImageButton.ImageButtonStyle.class);
    }

    public Button.ButtonStyle getButtonStyle() {
        return getButtonStyle(T_BTN.DEFAULT);
    }
    
    public Button.ButtonStyle getButtonStyle(T_BTN type) {
        return skin.get(BTN_NAME[type.ordinal()],Button.ButtonStyle.class);
    }
    
    public ProgressBar.ProgressBarStyle getProgressBarStyle() {
        // Uses a fixed name with no enum, so every theme's skin must define "default-vertical".
        return skin.get("default-vertical",ProgressBar.ProgressBarStyle.class);
    }
    
    public Skin getSkin() {
        // Returns the live skin, which is replaced when the theme changes.
        return skin;
    }

    public TextureAtlas getAtlas() {
        // Returns the atlas from the latest loadResources call, which a theme change also
        // replaces.
        return this.atlas;
    }

}
