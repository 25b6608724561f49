/*
 * Runs one round of a falling-blocks game on a libGDX scene2d stage. A Board model is drawn by a
 * Board2D view, with a Piece2D actor and its grid-snapped Piece2DShadow for the current piece,
 * plus widgets for level progress, score, next pieces and two limited-use remover buttons.
 * MoveListener on the stage root turns each touch gesture into either a drag or a rotation,
 * keeping the Board's piece in step with the shadow. When a PieceOnBoardEvent reaches the root,
 * PieceOnBoardListener commits the piece, clears full rows, refreshes counters and effects, then
 * spawns the next piece or ends the game. The protected methods are hooks that can be overridden
 * to change saving, setup and line or level handling.
 */
package com.vellerel.oddblocksreborn.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.vellerel.oddblocksreborn.OddBlocksReborn;
import com.vellerel.oddblocksreborn.PlatformServices;
import com.vellerel.oddblocksreborn.domain.Board;
import com.vellerel.oddblocksreborn.screens.scene2d.Board2D;
import com.vellerel.oddblocksreborn.screens.scene2d.ItemBar2D;
import com.vellerel.oddblocksreborn.screens.scene2d.NextPieces2D;
import com.vellerel.oddblocksreborn.screens.scene2d.Piece2D;
import com.vellerel.oddblocksreborn.screens.scene2d.Piece2DShadow;
import com.vellerel.oddblocksreborn.services.MusicManager;
import com.vellerel.oddblocksreborn.services.PersistenceManager;
import com.vellerel.oddblocksreborn.services.ScreenManager;
import com.vellerel.oddblocksreborn.services.SoundManager;
import com.vellerel.oddblocksreborn.services.ThemeManager;

public class GameFallingScreen extends AbstractScreen {

    public static final float FRAME_BORDER_SIZE = 4f;
    protected Board2D board2d;
    protected Image boardFrame;
    /**
     * Replaced for every new piece and after every committed rotation, so the listeners always
     * read these fields afresh instead of keeping their own references.
     */
    protected Piece2D piece2d;
    protected Piece2DShadow piece2dShadow;
    private Label levelLabel;
    private Label scoreLabel;
    private Label scoreLabelNum;
    private ItemBar2D levelBar2d;
    private NextPieces2D nextPieces2D;
    private Button lineRemoverButton;
    private ItemBar2D lineRemoverBar2D;
    private Button pieceRemoverButton;
    private ItemBar2D pieceRemoverBar2D;
    private ImageButton shareButton;

    private MoveListener moveListener;
    /**
     * The model behind every counter and widget here; each bar, label and button state is
     * refreshed from it rather than tracked separately.
     */
    protected Board board;

    /**
     * Starts a fresh game and saves the new board before any actor exists.
     */
    public GameFallingScreen(OddBlocksReborn g) {
        super(g);
        board = new Board();

        saveGame();
        initActors();
    }

    /**
     * Resumes from a given board; unlike the other constructor it does not save, and the widgets
     * start from the board's current counters.
     */
    public GameFallingScreen(OddBlocksReborn g, Board b) {
        super(g);

        board = b;
        initActors();
    }

    /**
     * Stores the board under the GAME_FALLING id; overridable so another mode can save elsewhere.
     */
    protected void saveGame() {
        game.getPersistenceMGR().saveGame(board, PersistenceManager.PERSISTENCE_ID.GAME_FALLING);
    }

    protected void initActors() {
        initGameActors();
    }

    /**
     * Builds every actor from the board's state, positions it on the 480x800 stage, wires the
     * listeners and creates the first piece; board must already be set.
     */
    private void initGameActors() {
        board2d = new Board2D(board, game.getThemeMGR());
        boardFrame = new Image(game.getThemeMGR().getSkin().getPatch("game-frame"));
        levelLabel = new Label("LEVEL " + board.getLevel(), game.getThemeMGR().getLabelStyle());
        scoreLabel = new Label("SCORE", game.getThemeMGR().getLabelStyle());
        scoreLabelNum = new Label("" + board.getScore(), game.getThemeMGR().getLabelStyle());
        levelBar2d = new ItemBar2D(Board.LINES_PER_LEVEL, 0f, false, false, game.getThemeMGR(), ThemeManager.T_COLOR.DEFAULT, ThemeManager.T_COLOR.FRAME);
        pieceRemoverBar2D = new ItemBar2D(Board.MAX_PIECE_REMOVERS, 3f, true, true, game.getThemeMGR(), ThemeManager.T_COLOR.HIGHLIGHT, ThemeManager.T_COLOR.FRAME);
        lineRemoverBar2D = new ItemBar2D(Board.MAX_LINE_REMOVERS, 3f, true, true, game.getThemeMGR(), ThemeManager.T_COLOR.HIGHLIGHT2, ThemeManager.T_COLOR.FRAME);
        nextPieces2D = new NextPieces2D(board, true, game.getThemeMGR());
        pieceRemoverButton = new Button(game.getThemeMGR().getButtonStyle(ThemeManager.T_BTN.GAME_P));
        lineRemoverButton = new Button(game.getThemeMGR().getButtonStyle(ThemeManager.T_BTN.GAME_L));
        shareButton = new ImageButton(game.getThemeMGR().getImageButtonStyle(ThemeManager.T_IMG_BTN.SHARE));

        /*
         * Actors positioning
         *
         * Stage measures: 480x800
         */
        board2d.setPosition(4, 40);
        // The frame spans the whole viewport and is drawn above the board, so it must ignore
        // touches or it would swallow every touch meant for the piece and buttons.
        boardFrame.setTouchable(Touchable.disabled);
        boardFrame.setSize(VIEWPORT_WIDTH, VIEWPORT_HEIGHT);
        boardFrame.setColor(game.getThemeMGR().getColor(ThemeManager.T_COLOR.FRAME));

        levelLabel.setPosition(10, 760);
        scoreLabel.setPosition(10, 5);
        // Shares the SCORE label's origin but is 390 px wide and right-aligned, so the number sits
        // at the far end of the same row.
        scoreLabelNum.setPosition(10, 5);
        scoreLabelNum.setSize(390, 30);
        scoreLabelNum.setAlignment(Align.right);

        levelBar2d.setPosition(10, 730);
        levelBar2d.setSize(390, 20);
        // Shows only the progress inside the current level; for example if LINES_PER_LEVEL were 10
        // and 23 lines were cleared, the bar shows 3.
        levelBar2d.setCounter(board.getLinesClear() % Board.LINES_PER_LEVEL);

        nextPieces2D.setPosition(412, 640);

        pieceRemoverButton.setSize(60, 200);
        pieceRemoverButton.setPosition(412, 280);

        pieceRemoverBar2D.setCounter(board.getPieceRemovers());
        // A resumed board may have no removers left, so the button starts disabled.
        if (board.getPieceRemovers() == 0) pieceRemoverButton.setDisabled(true);

        pieceRemoverButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A ClickListener still fires on a disabled Button, so the disabled state has to
                // be checked here.
                if (pieceRemoverButton.isDisabled()) return;

                game.getSoundMGR().play(SoundManager.SFX_ID.TICK);
                // usePieceRemover returns true when a remover was spent; then the current piece is
                // discarded and the next one takes its place.
                if (board.usePieceRemover()) {
                    pieceRemoverBar2D.setCounter(board.getPieceRemovers());
                    newPiece();
                }

                if (board.getPieceRemovers() == 0) {
                    pieceRemoverButton.setDisabled(true);
                }
            }
        });

        // Insets the bar 10 px inside the button: the 60x200 button gives a 40x180 bar at the
        // button's origin plus 10 on each axis.
        pieceRemoverBar2D.setSize(pieceRemoverButton.getWidth() - 20, pieceRemoverButton.getHeight() - 20);
        pieceRemoverBar2D.setPosition(pieceRemoverButton.getX() + 10, pieceRemoverButton.getY() + 10);

        lineRemoverButton.setSize(60, 200);
        lineRemoverButton.setPosition(412, 40);

        lineRemoverBar2D.setCounter(board.getLineRemovers());
        if (board.getLineRemovers() == 0) lineRemoverButton.setDisabled(true);

        lineRemoverButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (lineRemoverButton.isDisabled()) return;

                game.getSoundMGR().play(SoundManager.SFX_ID.TICK);
                // When a remover is spent, row index 0 of the view is removed.
                if (board.useLineRemover()) {
                    lineRemoverBar2D.setCounter(board.getLineRemovers());
                    board2d.removeLine(0);
                }

                // Buttons are disabled here when empty and re-enabled only in linesRemoved.
                if (board.getLineRemovers() == 0) lineRemoverButton.setDisabled(true);
            }
        });

        lineRemoverBar2D.setSize(lineRemoverButton.getWidth() - 20, lineRemoverButton.getHeight() - 20);
        lineRemoverBar2D.setPosition(lineRemoverButton.getX() + 10, lineRemoverButton.getY() + 10);

        shareButton.setPosition(412, 732);

        shareButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getPlatformMGR().shareScreenShot();
            }
        });

        // Stage order is draw order; pieces are later inserted just before boardFrame, so they
        // draw above the board but under the frame.
        stage.addActor(board2d);
        stage.addActor(boardFrame);
        stage.addActor(levelLabel);
        stage.addActor(scoreLabel);
        stage.addActor(scoreLabelNum);
        stage.addActor(levelBar2d);
        stage.addActor(nextPieces2D);
        stage.addActor(pieceRemoverBar2D);
        stage.addActor(pieceRemoverButton);
        stage.addActor(lineRemoverBar2D);
        stage.addActor(lineRemoverButton);
        stage.addActor(shareButton);

        // Kept in a field because putPiece calls its touchUp directly to end a drag in progress.
        moveListener = new MoveListener();
        stage.getRoot().addListener(moveListener);
        stage.getRoot().addListener(new PieceOnBoardListener());

        stage.getRoot().addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                // Back or Escape, on release, leaves to the menu; the listener returns true for
                // every key, so every key-up counts as handled.
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    game.getSoundMGR().play(SoundManager.SFX_ID.CLICK_BACK);
                    pauseGame();
                }
                return true;
            }
        });

        // Needs boardFrame already on the stage, since createPiece inserts the piece actors before
        // it.
        createPiece();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        board2d.applyTheme();
        piece2d.applyTheme();
        piece2dShadow.applyTheme();
        boardFrame.setDrawable(new NinePatchDrawable(game.getThemeMGR().getSkin().getPatch("game-frame")));
        boardFrame.setColor(game.getThemeMGR().getColor(ThemeManager.T_COLOR.FRAME));
        levelBar2d.applyTheme();
        scoreLabel.setStyle(game.getThemeMGR().getLabelStyle());
        scoreLabelNum.setStyle(game.getThemeMGR().getLabelStyle());
        levelLabel.setStyle(game.getThemeMGR().getLabelStyle());
        nextPieces2D.applyTheme();
        pieceRemoverBar2D.applyTheme();
        lineRemoverBar2D.applyTheme();
        pieceRemoverButton.setStyle(game.getThemeMGR().getButtonStyle(ThemeManager.T_BTN.GAME_P));
        lineRemoverButton.setStyle(game.getThemeMGR().getButtonStyle(ThemeManager.T_BTN.GAME_L));
        shareButton.setStyle(game.getThemeMGR().getImageButtonStyle(ThemeManager.T_IMG_BTN.SHARE));
    }

    /**
     * Pausing means leaving for the menu screen; nothing is saved on this path.
     */
    private void pauseGame() {
        Gdx.app.debug(OddBlocksReborn.LOG, "Pausing the game...");
        game.getScreenMGR().setScreen(ScreenManager.SCREEN_ID.MENU);
    }

    @Override
    public void pause() {
        // The libGDX lifecycle calls this when the app loses focus, which sends the player
        // straight to the menu.
        super.pause();
        pauseGame();
    }

    @Override
    public void show() {
        super.show();

        // set music
        if (game.getMusicMGR().getCurrentSong() != MusicManager.MUSIC_ID.GAME) {
            game.getMusicMGR().play(MusicManager.MUSIC_ID.GAME);
        }
    }

    @Override
    public void render(float delta) {
        // Actions and the falling movement advance before drawing, so each frame shows this
        // frame's state.
        stage.act(delta);

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.draw();
    }

    /**
     * Replaces the piece and shadow actors after the model accepted a rotation.
     */
    private void rebuildPiece() {
        // Remove piece and shadow from stage and set again
        stage.getRoot().removeActor(piece2d);
        stage.getRoot().removeActor(piece2dShadow);

        /**
         * Rebuild the piece and its shadow after a rotation
         */
        piece2dShadow = new Piece2DShadow(piece2dShadow);
        piece2d = new Piece2D(piece2d, piece2dShadow);

        stage.getRoot().addActorBefore(boardFrame, piece2dShadow);
        stage.getRoot().addActorBefore(boardFrame, piece2d);
    }

    /**
     * Order matters: the old actors go first, the board advances so getPiece returns the new
     * piece, createPiece builds actors from it, then the preview shifts.
     */
    private void newPiece() {

        if (piece2d != null) piece2d.remove();
        if (piece2dShadow != null) piece2dShadow.remove();
        board.newPiece();
        createPiece();
        nextPieces2D.newPiece();
    }

    private void createPiece() {
        piece2dShadow = new Piece2DShadow(board.getPiece(), game.getThemeMGR(), board2d);
        piece2d = new Piece2D(board.getPiece(), game.getThemeMGR(), piece2dShadow, board2d);

        // Fall speed grows with the logarithm of the level, so each level adds less: level 1 gives
        // ln 2 × 20 ≈ 13.9, level 9 gives ln 10 × 20 ≈ 46.1.
        piece2d.setSpeed((float) (Math.log(board.getLevel() + 1) * 20));
        stage.getRoot().addActorBefore(boardFrame, piece2dShadow);
        stage.getRoot().addActorBefore(boardFrame, piece2d);
    }

    /**
     * Updates only the two labels; the bars and buttons are refreshed in linesRemoved.
     */
    private void updateCounters() {
        levelLabel.setText("LEVEL " + board.getLevel());
        scoreLabelNum.setText("" + board.getScore());
    }

    /**
     * Ends the round: the piece actors are removed, the board plays its game-over effect,
     * achievements and score are sent only when signed in, and the menu follows after a delay.
     */
    private void gameOver() {
        Gdx.app.debug(OddBlocksReborn.LOG, "Overing the game...");

        stage.getRoot().removeActor(piece2d);
        stage.getRoot().removeActor(piece2dShadow);

        game.getSoundMGR().play(SoundManager.SFX_ID.GAMEOVER);
        board2d.gameOver();

        if (game.getPlatformMGR().isSignedIn()) {
            // Each threshold is checked separately, so one game can unlock several achievements,
            // such as level 15 unlocking both level ones.
            if (board.getLinesClear() >= 10)
                game.getPlatformMGR().unlockAchievement(PlatformServices.ACHIEV_ID.BEGINNER_ODD);
            if (board.getScore() >= 5000)
                game.getPlatformMGR().unlockAchievement(PlatformServices.ACHIEV_ID.INTERMEDIATE_ODD);
            if (board.getLevel() >= 10)
                game.getPlatformMGR().unlockAchievement(PlatformServices.ACHIEV_ID.EXPERT_ODD);
            if (board.getLevel() >= 15)
                game.getPlatformMGR().unlockAchievement(PlatformServices.ACHIEV_ID.AWESOME_ODD);

            game.getPlatformMGR().submitScore(PlatformServices.LB_ID.ODD, board.getScore());
        }

        // The action runs on the root during stage.act, so the switch to the menu happens from
        // render 2 seconds later.
        stage.getRoot().addAction(Actions.sequence(
                Actions.delay(2f), Actions.run(new Runnable() {

            @Override
            public void run() {
                game.getScreenMGR().setScreen(ScreenManager.SCREEN_ID.MENU);
            }
        })));

    }

    /**
     * Called once per placement with the number of rows cleared; the board adds those rows to its
     * counters, then the bars follow and a remover button is re-enabled when its count is above
     * zero.
     */
    protected void linesRemoved(int lines) {
        board.updateCounters(lines);
        levelBar2d.setCounter(board.getLinesClear() % Board.LINES_PER_LEVEL);
        pieceRemoverBar2D.setCounter(board.getPieceRemovers());
        if (board.getPieceRemovers() > 0)
            pieceRemoverButton.setDisabled(false);
        lineRemoverBar2D.setCounter(board.getLineRemovers());
        if (board.getLineRemovers() > 0)
            lineRemoverButton.setDisabled(false);
    }

    /**
     * Called for each full row before the view removes it, giving the board the row index for
     * addHelpers.
     */
    protected void lineToBeRemoved(int row) {
        board.addHelpers(row);
    }

    /**
     * Empty hook called after the board reports a level-up.
     */
    protected void newLevelReached() {
        return;
    }


    /**
     * The piece end-drag event
     */
    public static class PieceOnBoardEvent extends Event {
    }

    /**
     * Non-static so it can reach the screen's board, actors and moveListener.
     */
    public class PieceOnBoardListener implements EventListener {

        @Override
        public boolean handle(Event e) {
            // Returns false even after handling, so the event is not marked handled by this
            // listener.
            if (!(e instanceof PieceOnBoardEvent)) return false;
            putPiece();

            return false;
        }

        /**
         * Commits the current piece: ends any drag, hands the piece to the board view and model,
         * clears full rows one by one, picks the sound and frame flash, then spawns the next piece
         * or ends the game.
         */
        public void putPiece() {

            Gdx.app.debug(OddBlocksReborn.LOG, "putting a piece on board...");

            // A piece can land while the player is still touching; calling touchUp ends the drag
            // and resolves any pending rotation first.
            if (piece2d.isDragged()) moveListener.touchUp(null, 0, 0, 0, 0);

            board2d.insertPiece(piece2d, piece2dShadow);

            board.putPiece();

            SoundManager.SFX_ID sound = SoundManager.SFX_ID.PIECE;
            SequenceAction frameAction = null;

            // checkLines gives the index of a full row, or a negative value when none is left; it
            // is re-run after each removal, and the loop ends only once it reports none.
            int fullLine = board.checkLines();
            int lines = 0;

            while (fullLine >= 0) {
                lines++;
                lineToBeRemoved(fullLine);
                board2d.removeLine(fullLine);
                fullLine = board.checkLines();
            }
            // Lines cleared: the frame flashes to the theme colour in 0.15 s and back in 0.1 s.
            if (lines > 0) {
                Color color = game.getThemeMGR().getColor();
                Color frame_color = game.getThemeMGR().getColor(ThemeManager.T_COLOR.FRAME);
                frameAction = Actions.sequence(
                        Actions.color(color, 0.3f / 2), Actions.color(frame_color, 0.2f / 2));

                sound = SoundManager.SFX_ID.LINE;
                linesRemoved(lines);
            }
            // A level-up replaces the line flash and sound with a longer triple flash, about 0.6 s
            // in all, so it takes precedence.
            if (board.updateLevel()) {

                Color color = game.getThemeMGR().getColor();
                Color frame_color = game.getThemeMGR().getColor(ThemeManager.T_COLOR.FRAME);

                frameAction = Actions.sequence(
                        Actions.color(color, 0.3f / 2), Actions.color(frame_color, 0.2f / 2),
                        Actions.color(color, 0.2f / 2), Actions.color(frame_color, 0.2f / 2),
                        Actions.color(color, 0.1f / 2), Actions.color(frame_color, 0.2f / 2));

                sound = SoundManager.SFX_ID.LEVEL;
                newLevelReached();
            }

            // Runs after linesRemoved and updateLevel so the labels show the new level and score.
            updateCounters();

            game.getSoundMGR().play(sound);
            if (frameAction != null) boardFrame.addAction(frameAction);

            // The game-over check comes after the piece is committed and rows are cleared, so a
            // clearing placement is scored before the game ends.
            if (board.isGameOver()) gameOver();
            else newPiece();

        }
    }

    /**
     * Handles one gesture at a time on the stage root: a touch on or near the piece drags it, any
     * other touch rotates it by horizontal movement.
     */
    public class MoveListener extends InputListener {

        /**
         * The last pointer position applied to the piece; it advances by the clamped step, not to
         * the real pointer, so a fast swipe catches up over several events.
         */
        private Vector2 touch = new Vector2();
        /**
         * The x at touch-down; the rotation angle is measured from it.
         */
        private float touch_rot;
        /**
         * Chosen once at touch-down: true means drag mode, false means rotate mode.
         */
        private boolean pieceHit = false;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Returning true keeps this listener receiving the drag and touch-up events of the
            // gesture.
            pieceHit = detectHit(x, y);
            touch.set(x, y);
            touch_rot = x;
            piece2d.setDragged(true);
            return true;
        }

        /**
         * Widens the touch target: the centre and 8 points 40 px around it are hit-tested, and any
         * one landing on piece2d or one of its children counts as a hit.
         */
        private boolean detectHit(float x, float y) {
            float[] c = new float[]{
                    0, 0, 40, 0,
                    40, 40, 0, 40,
                    -40, 40, -40, 0,
                    -40, -40, 0, -40,
                    40, -40}; // center and 8 points around it

            boolean hit = false;
            for (int i = 0; i < 9; i++) {
                // The touchable flag makes hit skip the disabled frame, so the frame does not
                // block the test.
                Actor a = stage.getRoot().hit(c[2 * i] + x, c[2 * i + 1] + y, true);
                if (a != null && piece2d.isAscendantOf(a)) hit = true;
            }
            return hit;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // In rotate mode the model takes the shadow's snapped angle, a multiple of 90; if
            // accepted the actors are rebuilt, otherwise both are reset to 0.
            if (piece2d.isDragged()) {
                if (!pieceHit) {
                    if (board.getPiece().rotateTo(piece2dShadow.getRotation())) {
                        rebuildPiece();
                    } else {
                        piece2d.setRotation(0);
                        piece2dShadow.setRotation(0);
                    }
                }
                piece2d.setDragged(false);
            }
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            // Ignores drags once putPiece has ended the gesture through touchUp.
            if (piece2d.isDragged()) {
                if (pieceHit) movePiece(x, y);
                else rotatePiece(x);
            }
        }

        private void rotatePiece(float x) {
            // A 400 px horizontal drag maps to 360 degrees, clamped to ±90: 50 px right gives 45,
            // 150 px gives 135, clamped to 90.
            float rotate = ((x - touch_rot) * 360) / 400;

            if (rotate > 90) rotate = 90;
            else if (rotate < -90) rotate = -90;

            // temporarily rotate the board piece to check whether the angle is allowed
            board.getPiece().rotateTo(rotate);
            // The model piece is turned by the angle only to test it, then turned back, so the
            // model keeps its orientation until touchUp; an invalid angle leaves the visuals at
            // the last valid one.
            if (board.checkPiece()) {
                piece2d.setRotation(rotate);
                // The shadow snaps to the nearest quarter turn: 45/90 = 0.5 rounds to 1, giving
                // 90, while 44 gives 0.
                piece2dShadow.setRotation(Math.round(rotate / 90) * 90);
            }
            board.getPiece().rotateTo(-rotate);
        }

        private void movePiece(float x, float y) {

            float dx = x - touch.x;
            float dy = y - touch.y;

            // Each drag event moves the piece at most 20 px per axis, so it cannot jump past cells
            // between events.
            if (dx > 20) dx = 20;
            else if (dx < -20) dx = -20;

            if (dy > 20) dy = 20;
            else if (dy < -20) dy = -20;

            float x2 = piece2d.getPosX();
            float y2 = piece2d.getPosY();

            /*
             * check collision board2d by x
             */

            boolean left = board2d.checkPiece(x2 + dx, piece2dShadow.getPosY(), Board2D.RoundType.FLOOR, Board2D.Cord.X);
            boolean right = board2d.checkPiece(x2 + dx, piece2dShadow.getPosY(), Board2D.RoundType.CEIL, Board2D.Cord.X);

            /**
             * check collision board2d by y
             */

            boolean up = board2d.checkPiece(x2, y2 + dy, Board2D.RoundType.FLOOR, Board2D.Cord.Y);
            boolean down = board2d.checkPiece(x2, y2 + dy, Board2D.RoundType.CEIL, Board2D.Cord.Y);

            /**
             * Move the piece
             */

            if (left && right) piece2d.setPosX(x2 + dx);
            else if (!left && right)
                piece2d.setPosX(Board2D.board2dToBoard2d(x2 + dx, Board2D.RoundType.CEIL));
            else if (left) piece2d.setPosX(Board2D.board2dToBoard2d(x2 + dx, Board2D.RoundType.FLOOR));

            if (up && down) piece2d.setPosY(y2 + dy);
            else if (!up && down)
                piece2d.setPosY(Board2D.board2dToBoard2d(y2 + dy, Board2D.RoundType.CEIL));
            else if (up) piece2d.setPosY(Board2D.board2dToBoard2d(y2 + dy, Board2D.RoundType.FLOOR));

            /*
             * snap the shadow to the grid and move the board piece with it
             */
            piece2dShadow.setPosX(Board2D.board2dToBoard2d(piece2d.getPosX(), Board2D.RoundType.ROUND));
            if (piece2d.getPosY() < piece2dShadow.getPosY())
                piece2dShadow.setPosY(Board2D.board2dToBoard2d(piece2d.getPosY(), Board2D.RoundType.ROUND));

            // The model piece takes the shadow's grid cell, keeping board and view in step.
            board.getPiece().moveTo(Board2D.board2dToBoard(piece2dShadow.getPosX(), Board2D.RoundType.ROUND),
                    Board2D.board2dToBoard(piece2dShadow.getPosY(), Board2D.RoundType.ROUND));

            // Advances by the clamped step, so the remaining distance carries into the next drag
            // event.
            touch.x += dx;
            touch.y += dy;
        }
    }

}
