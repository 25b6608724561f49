/*
 * Creates each screen on first request and caches it by SCREEN_ID ordinal. It records shown ids on
 * a stack so goBackScreen can return to the entry below. setScreen pushes the id, and going to
 * MENU cuts the stack down to MENU alone. The newGame methods dispose and replace a cached game
 * screen without showing it, so a following setScreen shows the fresh instance. disposeResources
 * disposes and clears every cached screen.
 */
package com.vellerel.oddblocksreborn.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.vellerel.oddblocksreborn.OddBlocksReborn;
import com.vellerel.oddblocksreborn.domain.Board;
import com.vellerel.oddblocksreborn.screens.GameCleaningScreen;
import com.vellerel.oddblocksreborn.screens.GameFallingScreen;
import com.vellerel.oddblocksreborn.screens.HelpScreen;
import com.vellerel.oddblocksreborn.screens.MenuScreen;

import java.util.Stack;

/**
 * Creates screens lazily and keeps a navigation stack for going back.
 */
public class ScreenManager implements Manager {

    OddBlocksReborn game;

    public enum SCREEN_ID {
        MENU, GAME_FALLING, GAME_CLEANING, HELP
    };

    /**
     * After each setScreen or goBackScreen call, the top entry equals current.
     */
    private Stack<SCREEN_ID> screenNavigation;

    private Screen[] screens;

    private SCREEN_ID current;

    public ScreenManager(OddBlocksReborn game) {
        this.game = game;
        this.screenNavigation = new Stack<>();
        this.screens = new Screen[SCREEN_ID.values().length];
        // Null until the first setScreen, so getCurrentScreen called before that throws a
        // NullPointerException.
        this.current = null;
    }
    
    @Override
    public void loadResources() {
    }

    @Override
    public void disposeResources() {
        disposeScreens();
    }

    private void disposeScreens() {
        for (int i=0; i< SCREEN_ID.values().length; i++) {
            if (screens[i] != null) {
                screens[i].dispose();
                screens[i] = null;
            }
        }
    }

    private void disposeScreen(SCREEN_ID id) {
        if (screens[id.ordinal()] != null) {
            screens[id.ordinal()].dispose();
            screens[id.ordinal()] = null;
        }
    }

    public Screen getCurrentScreen() {
        return this.screens[current.ordinal()];
    }

    public void goBackScreen() {
        // Removes last screen
        this.screenNavigation.pop();
        // Needs at least two entries: with only [MENU], pop empties the stack and peek throws
        // EmptyStackException.
        this.current = this.screenNavigation.peek();
        
        // A null slot is only logged, and the game keeps whatever screen it was showing.
        if(getCurrentScreen() != null) {
            game.setScreen(getCurrentScreen());
        } else {
            Gdx.app.debug(OddBlocksReborn.LOG, "goBackScreen ERROR switching to " + this.current.ordinal());
        }
    }
    
    private Screen getScreen(SCREEN_ID id) {

        // A screen is built only on first request and then reused, so its state lasts across
        // visits.
        if (screens[id.ordinal()] == null) {
            if (id == SCREEN_ID.MENU) {
                screens[id.ordinal()] = new MenuScreen(game);
            } else if (id == SCREEN_ID.GAME_FALLING) {
                screens[id.ordinal()] = new GameFallingScreen(game);
            } else if (id == SCREEN_ID.GAME_CLEANING) {
                screens[id.ordinal()] = new GameCleaningScreen(game);
            } else if (id == SCREEN_ID.HELP) {
                screens[id.ordinal()] = new HelpScreen(game);
            }
        }

        return screens[id.ordinal()];
    }

    public void setScreen(SCREEN_ID id) {
        
        this.current = id;
        // Pushes even when id is already on top, so calling it twice for the same screen makes
        // back return to that same screen.
        this.screenNavigation.push(id);

        if (id == SCREEN_ID.MENU) {
            // Example: a stack of [MENU, GAME_FALLING, HELP] followed by setScreen(MENU) becomes
            // [MENU].
            clearNavigation();
        }

        game.setScreen(getScreen(id));
    }

    public void newGameFallingScreen() {
        // This only replaces the cached instance; a following setScreen(GAME_FALLING) shows the
        // new one.
        if (screens[SCREEN_ID.GAME_FALLING.ordinal()] != null) {
            screens[SCREEN_ID.GAME_FALLING.ordinal()].dispose();
        }
        screens[SCREEN_ID.GAME_FALLING.ordinal()] = new GameFallingScreen(game);
    }

    /**
     * Same as above, but the new screen is built from the given board.
     */
    public void newGameFallingScreen(Board board) {
        if (screens[SCREEN_ID.GAME_FALLING.ordinal()] != null) {
            screens[SCREEN_ID.GAME_FALLING.ordinal()].dispose();
        }
        screens[SCREEN_ID.GAME_FALLING.ordinal()] = new GameFallingScreen(game, board);
    }

    public void newGameCleaningScreen() {
        if (screens[SCREEN_ID.GAME_CLEANING.ordinal()] != null) {
            screens[SCREEN_ID.GAME_CLEANING.ordinal()].dispose();
        }
        screens[SCREEN_ID.GAME_CLEANING.ordinal()] = new GameCleaningScreen(game);
        
    }
    
    public void newGameCleaningScreen(Board board) {
        if (screens[SCREEN_ID.GAME_CLEANING.ordinal()] != null) {
            screens[SCREEN_ID.GAME_CLEANING.ordinal()].dispose();
        }
        screens[SCREEN_ID.GAME_CLEANING.ordinal()] = new GameCleaningScreen(game, board);
    }
    
    private void clearNavigation() {
        this.screenNavigation.clear();
        // current is pushed back after clearing, so the shown screen remains the base of the
        // stack.
        this.screenNavigation.push(this.current);
    }
}
