/*
 * Keeps one Board slot per PERSISTENCE_ID in memory. saveGame stores only the reference, and
 * persist writes the whole array to a local file, replacing its contents. loadResources swaps the
 * array for the one in that file when the file exists. If the file cannot be parsed, it logs the
 * error and keeps the current array. disposeResources persists, so slots saved since loading reach
 * disk at disposal.
 */
package com.vellerel.oddblocksreborn.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.vellerel.oddblocksreborn.OddBlocksReborn;
import com.vellerel.oddblocksreborn.domain.Board;

/**
 * Manages the persistence of the game boards, stored as Base64-encoded JSON.
 */
public class PersistenceManager implements Manager {

    private static final String GAME_FILE = ".oddblocks/game.json";

    public enum PERSISTENCE_ID {
        GAME_FALLING,
        GAME_CLEANING,
            ;
    };
    
    /**
     * Indexed by PERSISTENCE_ID ordinal; a null slot means no game is stored for that mode.
     */
    private Board[] boards;

    public PersistenceManager() {
        this.boards = new Board[PERSISTENCE_ID.values().length];
    }

    public Board getBoard(PERSISTENCE_ID id) {
        return this.boards[id.ordinal()];
    }
    
    public boolean isGameSaved(PERSISTENCE_ID id) {
        // A stored board whose game is over counts as not saved.
        return this.boards[id.ordinal()] != null && !this.boards[id.ordinal()].isGameOver();
    }

    public void saveGame(Board board, PERSISTENCE_ID id) {
        // Held only in memory until persist runs.
        this.boards[id.ordinal()] = board;
    }
    
    @Override
    public void loadResources() {

        Json json = new Json();
        
        FileHandle fileHandle = Gdx.files.local(GAME_FILE);
        
        if (fileHandle.exists()) {
            Gdx.app.debug(OddBlocksReborn.LOG, "Retrieving saved game");
            try {
                // Replaces the whole array, including the empty one built in the constructor.
                this.boards = json.fromJson(Board[].class, Base64Coder.decodeString(fileHandle.readString()));
            } catch (Exception e) {
                Gdx.app.error(OddBlocksReborn.LOG, "Unable to parse existing saved game",e);
            }
        }
    }

    @Override
    public void disposeResources() {
        persist();        
    }
    
    public void persist() {
        Json json = new Json();
        String text = Base64Coder.encodeString(json.toJson(this.boards));
        
        Gdx.app.debug(OddBlocksReborn.LOG, "Persisting saved games");
        FileHandle fileHandle = Gdx.files.local(GAME_FILE);
        // false means overwrite, not append, so the file always holds just the latest snapshot.
        fileHandle.writeString(text, false);
    }
    
}
