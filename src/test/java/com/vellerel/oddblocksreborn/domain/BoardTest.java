/*
 * Checks Board's rules directly on its block grid, indexed [row][column] with higher rows above
 * lower ones. It covers which rows count as full, how removing a row shifts the rows above, the
 * line, score and level counters, helper caps, piece placement, game-over latching and the queue
 * of next pieces. The tests write straight into board.blocks to build each case.
 */
package com.vellerel.oddblocksreborn.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoardTest
{

    private static void fillRow(Board board, int row)
    {
        for (int x = 0; x < Board.BOARD_WIDTH; x++)
            board.blocks[row][x] = new Block(Block.BLOCK_TYPE.NORMAL);
    }

    @Test
    public void fullVisibleRowsAreFoundAndRemoved()
    {
        Board board = new Board();
        // checkLines gives -1 when no visible row is full, otherwise the lowest full row. A full
        // row at index BOARD_HEIGHT is the first hidden row and is ignored; with rows 1 and 3 full
        // the result is 1.
        assertEquals(-1, board.checkLines());
        fillRow(board, Board.BOARD_HEIGHT);
        assertEquals(-1, board.checkLines());
        fillRow(board, 3);
        fillRow(board, 1);
        board.blocks[2][5] = new Block(Block.BLOCK_TYPE.NORMAL);
        assertEquals(1, board.checkLines());
        Block above = board.blocks[2][5];
        // Removing row 1 moves every row above down one, so the lone block of row 2 lands at
        // [1][5] and the full row 3 becomes row 2.
        board.removeLine(1);
        assertSame(above, board.blocks[1][5]);
        assertNull(board.blocks[1][4]);
        assertEquals(2, board.checkLines());
    }

    @Test
    public void linesScoreAndLevelsCount()
    {
        Board board = new Board();
        // Traced: updateCounters(1) leaves 1 line and 100 points, and updateCounters(3) then gives
        // 6 lines and 400 points. A further 3 makes updateLevel return true once and reach level
        // 2, after which it returns false again; updateCounters(2) then brings the score to 1100.
        board.updateCounters(1);
        assertEquals(1, board.getLinesClear());
        assertEquals(100, board.getScore());
        board.updateCounters(3);
        assertEquals(6, board.getLinesClear());
        assertEquals(400, board.getScore());
        assertFalse(board.updateLevel());
        board.updateCounters(3);
        assertTrue(board.updateLevel());
        assertEquals(2, board.getLevel());
        assertFalse(board.updateLevel());
        board.updateCounters(2);
        assertEquals(1100, board.getScore());
    }

    @Test
    public void helpersAreCollectedUpToTheirCapAndUsedDownToZero()
    {
        Board board = new Board();
        // With no helpers collected, both use methods refuse and return false.
        assertFalse(board.usePieceRemover());
        assertFalse(board.useLineRemover());
        // Row 0 alternates the two remover types. One addHelpers(0) yields 5 piece removers, a
        // second would pass the caps so both counts stop at their MAX values, and using a line
        // remover then leaves 5.
        for (int x = 0; x < Board.BOARD_WIDTH; x++)
            board.blocks[0][x] = new Block(x % 2 == 0 ? Block.BLOCK_TYPE.PIECE_REMOVER : Block.BLOCK_TYPE.LINE_REMOVER);
        board.addHelpers(0);
        assertEquals(5, board.getPieceRemovers());
        board.addHelpers(0);
        assertEquals(Board.MAX_PIECE_REMOVERS, board.getPieceRemovers());
        assertEquals(Board.MAX_LINE_REMOVERS, board.getLineRemovers());
        assertTrue(board.useLineRemover());
        assertEquals(5, board.getLineRemovers());
    }

    @Test
    public void piecesArePlacedOnlyOnFreeCellsInsideTheBoard()
    {
        Board board = new Board();
        Piece piece = board.getPiece();
        assertNotNull(piece);
        assertTrue(board.checkPiece());
        // Column -1 and row BOARD_HEIGHT + BOARD_HEIGHT_HIDDEN both lie outside the grid, so
        // checkPiece rejects them.
        assertFalse(board.checkPiece(-1, 5));
        assertFalse(board.checkPiece(5, Board.BOARD_HEIGHT + Board.BOARD_HEIGHT_HIDDEN));
        piece.moveTo(5, 5);
        board.putPiece();
        // Placing the piece scores 10 and fills its cells, so the same spot is refused afterwards
        // while (5,12) is still free.
        assertEquals(10, board.getScore());
        assertFalse(board.checkPiece());
        assertFalse(board.checkPiece(5, 5));
        assertTrue(board.checkPiece(5, 12));
    }

    @Test
    public void gameOverStaysOnceTheHiddenRowsAreReached()
    {
        Board board = new Board();
        assertFalse(board.isGameOver());
        // A block in the first hidden row ends the game, and clearing that block does not undo it:
        // game over is latched.
        board.blocks[Board.BOARD_HEIGHT][0] = new Block(Block.BLOCK_TYPE.NORMAL);
        assertTrue(board.isGameOver());
        board.blocks[Board.BOARD_HEIGHT][0] = null;
        assertTrue(board.isGameOver());
    }

    @Test
    public void nextPiecesShiftIntoPlay()
    {
        Board board = new Board();
        // The clone keeps the references from before newPiece, which moves next[0] into play and
        // shifts the rest down one slot; an index equal to N_NEXT_PIECES is rejected.
        Piece[] next = board.getNextPieces().clone();
        board.newPiece();
        assertSame(next[0], board.getPiece());
        assertSame(next[1], board.getNextPieces()[0]);
        assertSame(next[2], board.getNextPieces()[1]);
        assertThrows(IllegalArgumentException.class, () -> board.shiftNextPieces(Board.N_NEXT_PIECES));
    }
}
