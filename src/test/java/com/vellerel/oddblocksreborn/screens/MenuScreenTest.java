/*
 * Tests the menu on a fresh harness game: the stored settings applied at start, the title
 * animation, the theme, sound and music toggles and how they persist, the help screen, sign-in
 * gating of the Play Games buttons, and saved games across restarts, including a corrupt save
 * file. Calling start() in the middle of a test stands for a restart that reads what the previous
 * run stored.
 */
package com.vellerel.oddblocksreborn.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.vellerel.oddblocksreborn.PlatformServices.ACHIEV_ID;
import com.vellerel.oddblocksreborn.domain.Block;
import com.vellerel.oddblocksreborn.domain.Board;
import com.vellerel.oddblocksreborn.services.MusicManager;
import com.vellerel.oddblocksreborn.services.PersistenceManager.PERSISTENCE_ID;
import com.vellerel.oddblocksreborn.services.ThemeManager.THEME_ID;
import com.vellerel.oddblocksreborn.services.ThemeManager.T_IMG_BTN;

import org.junit.Test;

public class MenuScreenTest extends GameHarness
{

    private ImageButton button(String name)
    {
        return field(screen(), name);
    }

    @Test
    public void startOpensTheMenuWithTheStoredSettings()
    {
        assertTrue(screen() instanceof MenuScreen);
        // The defaults are the light theme with the menu music playing.
        assertEquals(THEME_ID.LIGHT, game.getThemeMGR().getCurrentTheme());
        verify(musics.get("music/menu.ogg")).play();

        // With all three preferences off, the restart brings the dark theme and unchecked toggles,
        // and the menu music is loaded but not played; never() checks the new mock loaded by that
        // restart.
        game.getPreferencesMGR().setThemeEnabled(false);
        game.getPreferencesMGR().setSoundEnabled(false);
        game.getPreferencesMGR().setMusicEnabled(false);
        start();
        assertEquals(THEME_ID.DARK, game.getThemeMGR().getCurrentTheme());
        assertEquals(MusicManager.MUSIC_ID.MENU, game.getMusicMGR().getCurrentSong());
        verify(musics.get("music/menu.ogg"), never()).play();
        assertFalse(button("themeButton").isChecked());
        assertFalse(button("soundButton").isChecked());
        assertFalse(button("musicButton").isChecked());
    }

    @Test
    public void titleRevealsRebornAndBackExits()
    {
        Label subTitle = field(screen(), "subTitle");
        // The subtitle grows letter by letter: "REB" after 0.5 s, the full "REBORN" after 1.5 s.
        run(0.5f);
        assertEquals("REB", subTitle.getText().toString());
        run(1);
        assertEquals("REBORN", subTitle.getText().toString());

        // Spying on Gdx.app lets the test count exit calls: ESCAPE and BACK each exit once.
        Gdx.app = spy(Gdx.app);
        key(Input.Keys.ESCAPE);
        verify(Gdx.app).exit();
        key(Input.Keys.BACK);
        verify(Gdx.app, times(2)).exit();
    }

    @Test
    public void togglesApplyAtOnceAndAreKeptAcrossStarts()
    {
        // The theme toggle switches to dark at once and stores the choice; the restyled button
        // then uses the very style object the theme manager returns.
        tap(button("themeButton"));
        assertEquals(THEME_ID.DARK, game.getThemeMGR().getCurrentTheme());
        assertFalse(game.getPreferencesMGR().isThemeEnabled());
        // The restyled menu draws with the new skin.
        assertSame(game.getThemeMGR().getImageButtonStyle(T_IMG_BTN.THEME), button("themeButton").getStyle());
        run(0.5f);

        tap(button("soundButton"));
        assertFalse(game.getPreferencesMGR().isSoundEnabled());
        verify(sounds.get("sound/tick.ogg")).play(); // the theme's tick, not the muted one

        // Turning the music off pauses the menu song.
        tap(button("musicButton"));
        assertFalse(game.getPreferencesMGR().isMusicEnabled());
        verify(musics.get("music/menu.ogg")).pause();

        // After the restart the dark theme and the muted sound are still in place. Turning sound
        // back on plays the tick on the newly loaded mock, music on plays the song, and the theme
        // toggle returns to light.
        start();
        assertEquals(THEME_ID.DARK, game.getThemeMGR().getCurrentTheme());
        assertFalse(button("soundButton").isChecked());
        tap(button("soundButton"));
        assertTrue(game.getPreferencesMGR().isSoundEnabled());
        verify(sounds.get("sound/tick.ogg")).play();
        tap(button("musicButton"));
        verify(musics.get("music/menu.ogg")).play();
        tap(button("themeButton"));
        assertEquals(THEME_ID.LIGHT, game.getThemeMGR().getCurrentTheme());
    }

    @Test
    public void helpShowsTheVersionAndReturns()
    {
        tap(button("helpButton"));
        assertTrue(screen() instanceof HelpScreen);
        // With the platform reporting 1000001, the help screen shows "VERSION: 1.0.1"; while
        // signed out, opening help unlocks nothing.
        assertEquals("VERSION: 1.0.1", ((Label) field(screen(), "versionLabel")).getText().toString());
        verify(platform, never()).unlockAchievement(any());
        tap(field(screen(), "backButton"));
        assertTrue(screen() instanceof MenuScreen);

        // Once signed in, opening help unlocks CURIOUS, and ESCAPE also returns to the menu.
        when(platform.isSignedIn()).thenReturn(true);
        tap(button("helpButton"));
        verify(platform).unlockAchievement(ACHIEV_ID.CURIOUS);
        key(Input.Keys.ESCAPE);
        assertTrue(screen() instanceof MenuScreen);
    }

    @Test
    public void platformButtonsSignInOnceOrShow()
    {
        // Signed out and not connecting, each button calls signin once, two calls in all.
        tap(button("leaderBoardButton"));
        tap(button("achievementsButton"));
        verify(platform, times(2)).signin();

        // While a connection is in progress, further taps add no signin calls.
        when(platform.isConnecting()).thenReturn(true);
        tap(button("leaderBoardButton"));
        tap(button("achievementsButton"));
        verify(platform, times(2)).signin();

        // Once signed in, each button opens its platform page.
        when(platform.isSignedIn()).thenReturn(true);
        tap(button("leaderBoardButton"));
        verify(platform).showLeaderBoard();
        tap(button("achievementsButton"));
        verify(platform).showAchievements();
    }

    @Test
    public void savedGamesSurviveANewStart()
    {
        Board board = new Board();
        board.blocks[0][4] = new Block(Block.BLOCK_TYPE.LINE_REMOVER);
        board.updateCounters(2);
        // pause() comes before the restart, so the saved cleaning game is expected to be on disk
        // when start() reads it back.
        game.getPersistenceMGR().saveGame(board, PERSISTENCE_ID.GAME_CLEANING);
        game.pause();
        start();

        // The board read back keeps its score, line count, remover block and current piece type,
        // and the falling slot stays empty.
        Board read = game.getPersistenceMGR().getBoard(PERSISTENCE_ID.GAME_CLEANING);
        assertEquals(board.getScore(), read.getScore());
        assertEquals(board.getLinesClear(), read.getLinesClear());
        assertEquals(Block.BLOCK_TYPE.LINE_REMOVER, read.blocks[0][4].getType());
        assertEquals(board.getPiece().getType(), read.getPiece().getType());
        assertNull(game.getPersistenceMGR().getBoard(PERSISTENCE_ID.GAME_FALLING));

        game.dispose();
        // The running game is disposed first, then game.json is overwritten with text that is not
        // a saved game; after the restart getBoard returns null instead of throwing.
        Gdx.files.local(".oddblocks/game.json").writeString("not a saved game", false);
        start();
        assertNull(game.getPersistenceMGR().getBoard(PERSISTENCE_ID.GAME_CLEANING));
    }
}
