/*
 * A non-touchable copy of a piece that falls on its own: each frame it moves down by speed times
 * delta when the board check at the lower position allows it, and updates the domain piece's cell
 * position to match. When it cannot fall, a wait counter grows by 20 per second; once it passes
 * 20, a little over one second of being blocked, it fires a PieceOnBoardEvent and starts counting
 * again. Its blocks are made as Block2DShadow by getNewBlock.
 */
package com.vellerel.oddblocksreborn.screens.scene2d;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.vellerel.oddblocksreborn.domain.Block;
import com.vellerel.oddblocksreborn.domain.Piece;
import com.vellerel.oddblocksreborn.screens.GameFallingScreen;
import com.vellerel.oddblocksreborn.services.ThemeManager;

public class Piece2DShadow extends AbstractPiece2D {
    
    private Board2D board2d;
    /**
     * Blocked time scaled by 20 per second; it goes back to zero on every frame the piece falls
     * and after each event is fired.
     */
    private float waitTime;

    public Piece2DShadow(Piece piece, ThemeManager themeMgr, Board2D board2d) {
        super(piece, themeMgr);

        this.board2d = board2d;
        this.waitTime = 0;

        // Disabled, so the shadow never receives touch or click input.
        this.setTouchable(Touchable.disabled);
        
        buildPiece();
        
        setPosition(pos.x + Piece2D.X_ADJUSTMENT, pos.y + Piece2D.Y_ADJUSTMENT);
    }

    /**
     * Copies the board and blocks from another shadow, but the copy's wait counter starts at zero.
     */
    public Piece2DShadow(Piece2DShadow piece2dShadow) {
        super(piece2dShadow);
        
        this.board2d = piece2dShadow.board2d;
        this.waitTime = 0;

        this.setTouchable(Touchable.disabled);

        buildPiece(piece2dShadow);
        
        setPosition(pos.x + Piece2D.X_ADJUSTMENT, pos.y + Piece2D.Y_ADJUSTMENT);
    }
    
    @Override
    protected void move(float delta) {
        super.move(delta);
        // Candidate height for this frame; with speed 2 and delta 0.5, a pos.y of 10 becomes 9.
        float nextY = pos.y - speed * delta;

        // The board check uses the piece shape at the actor's current rotation; the second call
        // passes the negated angle once the check is done.
        piece.rotateTo(getRotation());
        boolean fits = board2d.checkPiece(pos.x, nextY, Board2D.RoundType.FLOOR, Board2D.Cord.Y);
        piece.rotateTo(-getRotation());

        if (fits) {
            pos.y = nextY;
            piece.moveTo(Board2D.board2dToBoard(pos.x, Board2D.RoundType.ROUND),
                    Board2D.board2dToBoard(pos.y, Board2D.RoundType.ROUND));
            this.waitTime = 0;
        } else {
            // At 60 frames per second, delta 0.016 adds 0.32 per frame, so about 63 blocked frames
            // pass before the event fires.
            this.waitTime+= 20 * delta;
        }
        
        if (this.waitTime > 20) {
            this.waitTime = 0; //Restart time
            fire(new GameFallingScreen.PieceOnBoardEvent());
        }
        
        // The actor is drawn at the piece's offset from the logical position; the constructors use
        // the same offset.
        setPosition(pos.x + Piece2D.X_ADJUSTMENT, pos.y + Piece2D.Y_ADJUSTMENT);
    }

    @Override
    protected AbstractBlock2D getNewBlock(Block block) {
        return new Block2DShadow(block, themeMNG);
    }

}
