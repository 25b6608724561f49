/*
 * Loads one Sound per SFX_ID, pairing SFX_FILES with the enum by ordinal, so both lists must keep
 * the same order and length. enabled starts false, so play does nothing until setEnabled(true).
 * Otherwise play starts the effect once. loadResources must run before play. disposeResources
 * stops and frees each sound that was loaded.
 */
package com.vellerel.oddblocksreborn.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.vellerel.oddblocksreborn.OddBlocksReborn;

public class SoundManager implements Manager {

    private static final String[] SFX_FILES = { "sound/click.ogg",
                                                "sound/click_back.ogg",
                                                "sound/tick.ogg",
                                                "sound/piece.ogg",
                                                "sound/line.ogg",
                                                "sound/level.ogg",
                                                "sound/gameover.ogg"
                                              };
    
    public enum SFX_ID { CLICK, CLICK_BACK, TICK, PIECE, LINE, LEVEL, GAMEOVER }
    
    /**
     * Indexed by SFX_ID ordinal; for example, LINE has ordinal 4 and maps to "sound/line.ogg".
     */
    private Sound[] sounds = new Sound[SFX_ID.values().length];

    private boolean enabled;
    
    @Override
    public void loadResources() {
        FileHandle file;
        
        for (int i = 0; i< SFX_ID.values().length; i++) {
            file = Gdx.files.internal(SFX_FILES[i]); 
            sounds[i] = Gdx.audio.newSound(file);
        }
    }

    @Override
    public void disposeResources() {
        for (int i = 0; i< SFX_ID.values().length; i++) {
            if (sounds[i] != null) {
                sounds[i].stop();
                sounds[i].dispose();
            }
        }
    }

    public void setEnabled(boolean enabled) {
        // Affects only later play calls; sounds already playing keep going.
        this.enabled = enabled;
    }
    
    public void play(SFX_ID sfx) {
        if(!this.enabled) {
            return;
        }
        Gdx.app.debug(OddBlocksReborn.LOG, "Playing sound: " + sfx);
        // Each libGDX Sound.play call starts a new instance, so rapid calls overlap rather than
        // restart.
        sounds[sfx.ordinal()].play();
    }
    
}
