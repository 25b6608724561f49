/*
 * Checks Piece rotation and iteration by piece type: rotateTo turns a quarter toward the sign of
 * the angle and reports whether anything moved, an unknown type is refused, and an exhausted
 * iterator throws.
 */
package com.vellerel.oddblocksreborn.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class PieceTest
{

    @Test
    public void rotationTurnsAQuarterEachWayAndZeroDoesNothing()
    {
        // Type 5 is the bar of three: (0,0), (-1,0), (1,0).
        Piece piece = new Piece(5, 5, 10);
        // The second block from the iterator is the left one at (-1,0). A positive 45 gives
        // direction -1 and moves it to (0,-1); rotateTo(0) returns false, sets direction 0 and
        // moves nothing; -90 gives direction 1 and brings it back to (-1,0).
        assertTrue(piece.rotateTo(45));
        assertEquals(-1, piece.getDirection());
        Iterator<Block> blocks = piece.iterator();
        blocks.next();
        Block left = blocks.next();
        assertEquals(0, left.x);
        assertEquals(-1, left.y);

        assertFalse(piece.rotateTo(0));
        assertEquals(0, piece.getDirection());
        assertEquals(-1, left.y);

        assertTrue(piece.rotateTo(-90));
        assertEquals(1, piece.getDirection());
        assertEquals(-1, left.x);
        assertEquals(0, left.y);
    }

    @Test
    public void unknownTypesAndExhaustedIteratorsFail()
    {
        assertThrows(IllegalArgumentException.class, () -> new Piece(Piece.NUM_PIECES, 0, 0));
        // Type 6 holds a single block, so its iterator has nothing left after one next().
        Iterator<Block> blocks = new Piece(6, 0, 0).iterator();
        blocks.next();
        assertFalse(blocks.hasNext());
        assertThrows(NoSuchElementException.class, blocks::next);
    }
}
