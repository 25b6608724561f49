/*
 * Loads one looping Music per MUSIC_ID, pairing MUSIC_FILES with the enum by ordinal, so both must
 * keep the same order and length. play stops any current track, makes the requested one current,
 * and starts it only when enabled. setEnabled and resume start the current track, while pause and
 * setEnabled(false) pause it. enabled is false until setEnabled is called, so nothing plays before
 * that. loadResources must run before play, because play reads the loaded array.
 */
package com.vellerel.oddblocksreborn.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.vellerel.oddblocksreborn.OddBlocksReborn;

public class MusicManager implements Manager {

    private static final String[] MUSIC_FILES = { "music/game.ogg", "music/menu.ogg" };
    
    public enum MUSIC_ID { GAME, MENU }
    
    /**
     * Indexed by MUSIC_ID ordinal; for example, MENU has ordinal 1 and so maps to
     * "music/menu.ogg".
     */
    private Music[] musics = new Music[MUSIC_ID.values().length];
    
    /**
     * Stays null until the first play call, so setEnabled, pause and resume do nothing before
     * then.
     */
    private Music currentMusic;
    
    private MUSIC_ID current;
    
    private boolean enabled;
    
    @Override
    public void loadResources() {
        
        FileHandle file;
        
        for (int i = 0; i< MUSIC_ID.values().length; i++) {
            file = Gdx.files.internal(MUSIC_FILES[i]); 
            musics[i] = Gdx.audio.newMusic(file);
            musics[i].setLooping(true);
        }
        
        this.currentMusic = null;
        this.current = null;
    }

    @Override
    public void disposeResources() {
        for (int i = 0; i< MUSIC_ID.values().length; i++) {
            if (musics[i] != null) {
                musics[i].stop();
                musics[i].dispose();
            }
        }
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        
        if (this.currentMusic != null) {
            if (this.enabled) {
                this.currentMusic.play();
            } else {
                this.currentMusic.pause();
            }
        }
    }
    
    public void play(MUSIC_ID music) {

        if (this.currentMusic != null) {
            // Stop, not pause, so calling play again with the same id starts that track from the
            // beginning.
            this.currentMusic.stop();
        }
        
        this.current = music;
        // A null argument fails here, after the previous track has already been stopped.
        this.currentMusic = musics[music.ordinal()];
        
        if (this.enabled) {
            Gdx.app.debug(OddBlocksReborn.LOG, "Playing music: " + music);
            this.currentMusic.play();
        } else {
            Gdx.app.debug(OddBlocksReborn.LOG, "Music " + music + " not played, music not enabled");
        }
    }
    
    public void pause() {
        if (this.currentMusic != null) {
            this.currentMusic.pause();
        }
    }
    
    /**
     * Does not start anything while disabled, so music paused under a disabled setting stays
     * paused.
     */
    public void resume() {
        if (this.currentMusic != null) {
            if (this.enabled) {
                this.currentMusic.play();
            }
        }
    }

    public MUSIC_ID getCurrentSong() {
        return this.current;
    }

}
