/*
 * Plays the game screens through the harness: the falling game is opened from the menu's PLAY
 * button and the cleaning game from its clean button, and ESCAPE and BACK lead back. Real frames
 * make pieces fall and land, and saved boards with pre-filled rows force line clears and game
 * over. Checks fall on the board model, private labels and buttons read through field, the sound
 * mocks, and the platform calls, whose reporting depends on the stubbed sign-in state.
 */
package com.vellerel.oddblocksreborn.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.vellerel.oddblocksreborn.PlatformServices.ACHIEV_ID;
import com.vellerel.oddblocksreborn.PlatformServices.LB_ID;
import com.vellerel.oddblocksreborn.domain.Block;
import com.vellerel.oddblocksreborn.domain.Board;
import com.vellerel.oddblocksreborn.domain.Piece;
import com.vellerel.oddblocksreborn.screens.scene2d.Board2D;
import com.vellerel.oddblocksreborn.services.PersistenceManager;
import com.vellerel.oddblocksreborn.services.PersistenceManager.PERSISTENCE_ID;

import org.junit.Test;

public class GameScreenTest extends GameHarness
{

    /** Taps PLAY, after storing the given board as the saved falling game. */
    private GameFallingScreen play(Board saved)
    {
        // Saving before the tap makes PLAY resume that board; with null, whatever is already saved
        // (nothing in a fresh test) decides between resuming and a new game.
        if (saved != null)
            game.getPersistenceMGR().saveGame(saved, PERSISTENCE_ID.GAME_FALLING);
        tap(field(screen(), "playFallingButton"));
        return (GameFallingScreen) screen();
    }

    /**
     * filled places normal blocks in rows 0 to rows-1, columns 0 to columns-1.
     */
    private static Board filled(int rows, int columns)
    {
        Board board = new Board();
        for (int y = 0; y < rows; y++)
            for (int x = 0; x < columns; x++)
                board.blocks[y][x] = new Block(Block.BLOCK_TYPE.NORMAL);
        return board;
    }

    @Test
    public void playStartsANewGameAndBackResumesIt()
    {
        PersistenceManager saves = game.getPersistenceMGR();
        GameFallingScreen first = play(null);
        assertFalse(first instanceof GameCleaningScreen);
        // The screen plays on the very Board the persistence manager holds, so a later PLAY
        // resumes the same instance in a new screen.
        assertSame(first.board, saves.getBoard(PERSISTENCE_ID.GAME_FALLING));

        // Leaving with ESCAPE keeps the falling game saved and leaves the cleaning slot empty.
        key(Input.Keys.ESCAPE);
        assertTrue(screen() instanceof MenuScreen);
        assertTrue(saves.isGameSaved(PERSISTENCE_ID.GAME_FALLING));
        GameFallingScreen resumed = play(null);
        assertNotSame(first, resumed);
        assertSame(first.board, resumed.board);
        assertNull(saves.getBoard(PERSISTENCE_ID.GAME_CLEANING));
    }

    @Test
    public void cleanStartsACleaningGameAndBackResumesIt()
    {
        PersistenceManager saves = game.getPersistenceMGR();
        tap(field(screen(), "playCleaningButton"));
        GameCleaningScreen first = (GameCleaningScreen) screen();
        assertSame(first.board, saves.getBoard(PERSISTENCE_ID.GAME_CLEANING));
        assertNull(saves.getBoard(PERSISTENCE_ID.GAME_FALLING));

        key(Input.Keys.BACK);
        assertTrue(screen() instanceof MenuScreen);
        tap(field(screen(), "playCleaningButton"));
        assertNotSame(first, screen());
        assertSame(first.board, ((GameCleaningScreen) screen()).board);
    }

    @Test
    public void pieceFallsRestsAboutASecondAndLands()
    {
        GameFallingScreen s = play(null);
        Piece first = s.board.getPiece();
        float y = s.piece2dShadow.getPosY();
        run(1);
        // After one second of 0.25 s frames the shadow must sit ln(2)*20, about 13.86 units,
        // lower, within 0.01.
        assertEquals(y - Math.log(2) * 20, s.piece2dShadow.getPosY(), 0.01);

        // Frames run until the shadow cannot move one unit lower. The piece is still in play 0.75
        // s later and replaced by 1.25 s, so it lands between the two; landing scores 10, plays
        // the piece sound and refreshes the third preview with the new third next piece.
        runUntil(() -> !s.board2d.checkPiece(s.piece2dShadow.getPosX(), s.piece2dShadow.getPosY() - 1,
                Board2D.RoundType.FLOOR, Board2D.Cord.Y), 100, 0.25f);
        run(0.75f);
        assertSame(first, s.board.getPiece());
        run(0.5f);
        assertNotSame(first, s.board.getPiece());
        assertEquals(10, s.board.getScore());
        verify(sounds.get("sound/piece.ogg")).play();
        Object[] previews = field(field(s, "nextPieces2D"), "nextPieces");
        assertSame(s.board.getNextPieces()[2], field(previews[2], "piece"));
    }

    @Test
    public void dragMovesThePieceAndAHorizontalDragRotatesIt()
    {
        GameFallingScreen s = play(null);
        // Into the visible board, below the level bar.
        run(6);
        Piece piece = s.board.getPiece();
        int x = piece.getPosX();
        float touchX = s.piece2d.getX() + 20, touchY = s.piece2d.getY() + 20;
        // An 80-unit drag to the left, starting on the piece, must move it exactly two columns.
        drag(touchX, touchY, touchX - 80, touchY);
        assertEquals(x - 2, piece.getPosX());

        Block block = piece.iterator().next();
        int bx = block.x, by = block.y;
        Block last = null;
        for (Block b : piece)
            last = b;
        int lx = last.x, ly = last.y;
        // A horizontal drag near the bottom, not starting on the piece, rotates it instead:
        // direction -1, with each block's (x, y) becoming (-y, x), checked on the first and last
        // block.
        drag(240, 60, 340, 60);
        assertEquals(-1, piece.getDirection());
        assertEquals(-ly, last.x);
        assertEquals(lx, last.y);
        assertEquals(-by, block.x);
        assertEquals(bx, block.y);
    }

    @Test
    public void fullRowsClearAndUpdateScoreLevelAndHelpers()
    {
        // Ten filled rows with a piece remover at [4][7]; the remover button starts disabled
        // because no helper is held yet.
        Board board = filled(10, 10);
        board.blocks[4][7] = new Block(Block.BLOCK_TYPE.PIECE_REMOVER);
        GameFallingScreen s = play(board);
        Button pieceRemover = field(s, "pieceRemoverButton");
        assertTrue(pieceRemover.isDisabled());

        // At the first frame with a score the counters must read 19 lines, 1010 points and level
        // 2, and the labels must show the same values. One piece remover is collected, which
        // enables its button. The level sound plays while the piece sound does not.
        assertTrue(runUntil(() -> board.getScore() > 0, 100, 0.5f));
        assertEquals(19, board.getLinesClear());
        assertEquals(1010, board.getScore());
        assertEquals(2, board.getLevel());
        assertEquals("LEVEL 2", ((Label) field(s, "levelLabel")).getText().toString());
        assertEquals("1010", ((Label) field(s, "scoreLabelNum")).getText().toString());
        assertEquals(9, (int) field(field(s, "levelBar2d"), "count"));
        assertEquals(1, board.getPieceRemovers());
        assertFalse(pieceRemover.isDisabled());
        assertTrue(((Button) field(s, "lineRemoverButton")).isDisabled());
        assertTrue(s.boardFrame.hasActions());
        verify(sounds.get("sound/level.ogg")).play();
        verify(sounds.get("sound/piece.ogg"), never()).play();
    }

    @Test
    public void removerButtonsWorkWhileUsesRemain()
    {
        Board board = new Board();
        board.blocks[0][0] = new Block(Block.BLOCK_TYPE.PIECE_REMOVER);
        board.blocks[0][1] = new Block(Block.BLOCK_TYPE.LINE_REMOVER);
        // addHelpers(0) collects one of each remover from row 0 before the game starts.
        board.addHelpers(0);
        GameFallingScreen s = play(board);

        Button pieceRemover = field(s, "pieceRemoverButton");
        Piece next = board.getNextPieces()[0];
        // Tapping the piece remover swaps in the next piece and uses the only charge, which
        // disables the button; a second tap changes nothing.
        tap(pieceRemover);
        assertSame(next, board.getPiece());
        assertEquals(0, board.getPieceRemovers());
        assertTrue(pieceRemover.isDisabled());
        tap(pieceRemover);
        assertSame(next, board.getPiece());

        Button lineRemover = field(s, "lineRemoverButton");
        // The line remover clears row 0 and uses its only charge.
        tap(lineRemover);
        assertNull(board.blocks[0][0]);
        assertEquals(0, board.getLineRemovers());
        assertTrue(lineRemover.isDisabled());
    }

    /** Rows 0 to 16 full but for the last column: the first piece ends the game. */
    private GameFallingScreen playToGameOver(Board board)
    {
        GameFallingScreen s = play(board);
        // Half-second frames run for up to 20 s until game over; the assertion fails if it never
        // comes.
        assertTrue(runUntil(board::isGameOver, 20, 0.5f));
        return s;
    }

    @Test
    public void gameOverReportsBySignInAndThresholds()
    {
        // Signed out: nothing is submitted or unlocked, the game-over sound plays and the save is
        // dropped. The screen still shows after 1.75 s and the menu is back by 2.25 s.
        Board board = filled(17, 9);
        playToGameOver(board);
        verify(platform, never()).submitScore(any(), anyInt());
        verify(platform, never()).unlockAchievement(any());
        verify(sounds.get("sound/gameover.ogg")).play();
        assertFalse(game.getPersistenceMGR().isGameSaved(PERSISTENCE_ID.GAME_FALLING));
        run(1.75f);
        assertTrue(screen() instanceof GameFallingScreen);
        run(0.5f);
        assertTrue(screen() instanceof MenuScreen);

        // Signed in, with counters raised by 5 and then 1 lines: 610 is submitted and only
        // BEGINNER_ODD is unlocked.
        when(platform.isSignedIn()).thenReturn(true);
        board = filled(17, 9);
        board.updateCounters(5);
        board.updateCounters(1);
        playToGameOver(board);
        verify(platform).unlockAchievement(ACHIEV_ID.BEGINNER_ODD);
        verify(platform, never()).unlockAchievement(ACHIEV_ID.INTERMEDIATE_ODD);
        verify(platform).submitScore(LB_ID.ODD, 610);
        // Waiting 2.25 s returns to the menu, where the next play() needs the PLAY button.
        run(2.25f);

        board = filled(17, 9);
        // With 71 more lines and a level raised, 7250 is submitted and the three higher
        // achievements unlock too.
        board.updateCounters(71);
        board.updateLevel();
        playToGameOver(board);
        verify(platform).unlockAchievement(ACHIEV_ID.INTERMEDIATE_ODD);
        verify(platform).unlockAchievement(ACHIEV_ID.EXPERT_ODD);
        verify(platform).unlockAchievement(ACHIEV_ID.AWESOME_ODD);
        verify(platform).submitScore(LB_ID.ODD, 7250);
    }

    @Test
    public void shareButtonHandsOffToThePlatform()
    {
        GameFallingScreen s = play(null);
        // The share button only hands the work to the platform.
        tap(field(s, "shareButton"));
        verify(platform).shareScreenShot();
    }
}
