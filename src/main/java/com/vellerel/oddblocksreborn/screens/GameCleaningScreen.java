/*
 * Cleaning-mode game screen that reuses the falling-mode screen, either new or around a given
 * board, but saves its board under the cleaning-mode persistence id.
 */
package com.vellerel.oddblocksreborn.screens;

import com.vellerel.oddblocksreborn.OddBlocksReborn;
import com.vellerel.oddblocksreborn.domain.Board;
import com.vellerel.oddblocksreborn.services.PersistenceManager;

/**
 * 
 * Game screen for cleaning mode
 * 
 * 
 */
public class GameCleaningScreen extends GameFallingScreen {

	public GameCleaningScreen(OddBlocksReborn game) {
		super(game);
	}

	public GameCleaningScreen(OddBlocksReborn game, Board board) {
		super(game, board);
	}

	@Override
	protected void saveGame() {
		game.getPersistenceMGR().saveGame(board,
				PersistenceManager.PERSISTENCE_ID.GAME_CLEANING);
	}

}
