/*
 * Builds the main menu: a title whose subtitle types itself out over one second, two mode buttons
 * that resume a saved game or start a new one, leaderboard and achievement buttons that sign in on
 * demand, and a bottom row of theme, sound and music toggles plus a help button. Each toggle
 * handler writes its new checked state to preferences and applies it at once, and show copies the
 * stored preferences back into the toggles whenever the menu appears. applyTheme restyles every
 * widget after a theme change. The Back or Escape key exits the application.
 */
package com.vellerel.oddblocksreborn.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.vellerel.oddblocksreborn.OddBlocksReborn;
import com.vellerel.oddblocksreborn.services.MusicManager;
import com.vellerel.oddblocksreborn.services.PersistenceManager;
import com.vellerel.oddblocksreborn.services.ScreenManager;
import com.vellerel.oddblocksreborn.services.SoundManager;
import com.vellerel.oddblocksreborn.services.ThemeManager;

/**
 * This class implements the main menu screen
 */
public class MenuScreen extends AbstractScreen
{
	// The space between buttons
	private static final float BUTTON_SEP = 30;
	
	/**
	 * Widgets are kept in fields for applyTheme, and so the toggle handlers can read their own
	 * checked state.
	 */
	private Label title;
	private Label subTitle;

	private ImageButton playFallingButton;
	private ImageButton playCleaningButton;

	private ImageButton leaderBoardButton;
	private ImageButton achievementsButton;

   private ImageButton themeButton;
   private ImageButton soundButton;
   private ImageButton musicButton;
   
   private ImageButton helpButton;

  public MenuScreen(OddBlocksReborn game)
   {
      super(game);
                
      title = new Label("ODD\nBLOCKS", game.getThemeMGR().getLabelStyle(ThemeManager.T_LABEL.TITLE));
      title.setSize(VIEWPORT_WIDTH,250);
      title.setPosition(0, 580);
      title.setAlignment(Align.center);
      stage.addActor(title);

      // The label starts as "R"; the action below replaces it with a growing prefix of REBORN.
      subTitle = new Label("R", game.getThemeMGR().getLabelStyle(ThemeManager.T_LABEL.TITLE_HIGHLIGHT));
      subTitle.setFontScale(0.5f);
      // Over one second, percent runs from 0 to 1 and the prefix length is round(6 * percent). At
      // percent 0.5 that gives 3 letters, showing REB, and at 1 the full word.
      subTitle.addAction(new TemporalAction(1)
      {
         String text = "REBORN";

         @Override
         protected void update(float percent)
         {
            subTitle.setText(text.substring(0, Math.round(text.length() * percent)));
         }
      });
      subTitle.setPosition(130, 560);
      stage.addActor(subTitle);

      playFallingButton= new ImageButton(game.getThemeMGR().getImageButtonStyle(ThemeManager.T_IMG_BTN.PLAY));
      // The button is centered horizontally at y 320. The cleaning button is placed relative to
      // this one, so moving it moves both.
      playFallingButton.setPosition((VIEWPORT_WIDTH-playFallingButton.getWidth())/2, 320);
      playFallingButton.addListener(new ClickListener(){

         @Override
         public void clicked(InputEvent event, float x, float y)
         {
            game.getSoundMGR().play(SoundManager.SFX_ID.CLICK);
            // If a falling game is saved, the new screen is built from the stored board; otherwise
            // a fresh one is built. In both cases the screen is created before switching to it.
            if (!game.getPersistenceMGR().isGameSaved(PersistenceManager.PERSISTENCE_ID.GAME_FALLING))
            {
							game.getScreenMGR().newGameFallingScreen();
            }
            else
            {
            		game.getScreenMGR().newGameFallingScreen(game.getPersistenceMGR().getBoard(PersistenceManager.PERSISTENCE_ID.GAME_FALLING));
            }
            game.getScreenMGR().setScreen(ScreenManager.SCREEN_ID.GAME_FALLING);
         }

      });

      stage.addActor(playFallingButton);

      playCleaningButton= new ImageButton(game.getThemeMGR().getImageButtonStyle(ThemeManager.T_IMG_BTN.CLEAN));
      // Stacked above the play button, one BUTTON_SEP apart, below the title.
      playCleaningButton.setPosition((VIEWPORT_WIDTH-playCleaningButton.getWidth())/2, playFallingButton.getY()+playFallingButton.getHeight()+BUTTON_SEP);
      playCleaningButton.addListener(new ClickListener(){

         @Override
         public void clicked(InputEvent event, float x, float y)
         {
            game.getSoundMGR().play(SoundManager.SFX_ID.CLICK);
            // Same as the falling mode, with the cleaning save slot and screen.
            if (!game.getPersistenceMGR().isGameSaved(PersistenceManager.PERSISTENCE_ID.GAME_CLEANING))
            {
               game.getScreenMGR().newGameCleaningScreen();
            }
            else
            {
               game.getScreenMGR().newGameCleaningScreen(game.getPersistenceMGR().getBoard(PersistenceManager.PERSISTENCE_ID.GAME_CLEANING));
            }
            game.getScreenMGR().setScreen(ScreenManager.SCREEN_ID.GAME_CLEANING);
         }

      });

      stage.addActor(playCleaningButton);

      leaderBoardButton= new ImageButton(game.getThemeMGR().getImageButtonStyle(ThemeManager.T_IMG_BTN.LEADER_BOARD));
      // This button is centered within x 0 to 240 and the achievements button within 240 to 480,
      // so the pair sits side by side at y 145.
      leaderBoardButton.setPosition((240-leaderBoardButton.getWidth())/2, 145);
      leaderBoardButton.addListener(new ClickListener(){

         @Override
         public void clicked(InputEvent event, float x, float y)
         {
            game.getSoundMGR().play(SoundManager.SFX_ID.CLICK);
            
            // If the player is not signed in, a tap starts sign-in instead. This is skipped while
            // a connection is already in progress, so repeated taps do not start another attempt.
            if (game.getPlatformMGR().isSignedIn())
            {
               game.getPlatformMGR().showLeaderBoard();
            }

            else
            {
               if (!game.getPlatformMGR().isConnecting())
                  game.getPlatformMGR().signin();
            }
         }

      });
      stage.addActor(leaderBoardButton);

      achievementsButton= new ImageButton(game.getThemeMGR().getImageButtonStyle(ThemeManager.T_IMG_BTN.ACHIEVEMENTS));
      achievementsButton.setPosition(240+(240-achievementsButton.getWidth())/2, 145);
      achievementsButton.addListener(new ClickListener(){

         @Override
         public void clicked(InputEvent event, float x, float y)
         {
            game.getSoundMGR().play(SoundManager.SFX_ID.CLICK);    
            // Follows the same sign-in rule as the leaderboard button.
            if (game.getPlatformMGR().isSignedIn())
            {
               game.getPlatformMGR().showAchievements();            
            }
            else
            {
               if (!game.getPlatformMGR().isConnecting())
                  game.getPlatformMGR().signin();
            }
         }

      });

      stage.addActor(achievementsButton);
      
      themeButton= new ImageButton(game.getThemeMGR().getImageButtonStyle(ThemeManager.T_IMG_BTN.THEME));
      // The bottom row starts here. Each following button is placed one BUTTON_SEP to the right of
      // the previous button, at the same y.
      themeButton.setPosition(28, 30);
      themeButton.addListener(new ClickListener(){

         @Override
         public void clicked(InputEvent event, float x, float y)
         {
         	// The button's own listener toggles it before this one runs, so isChecked already
         	// gives the new state. Checked selects the light theme and unchecked the dark one.
         	boolean fIsChecked = themeButton.isChecked();
            game.getPreferencesMGR().setThemeEnabled(fIsChecked);
            if (fIsChecked)
               game.getThemeMGR().setCurrentTheme(ThemeManager.THEME_ID.LIGHT);
            else
               game.getThemeMGR().setCurrentTheme(ThemeManager.THEME_ID.DARK);

            // Only this screen is restyled here, after setCurrentTheme, so it picks up the styles
            // of the theme just chosen.
            applyTheme();
            game.getSoundMGR().play(SoundManager.SFX_ID.TICK);
         }

      });

      stage.addActor(themeButton);

      soundButton= new ImageButton(game.getThemeMGR().getImageButtonStyle(ThemeManager.T_IMG_BTN.SOUND));
      soundButton.setPosition(themeButton.getX()+themeButton.getWidth()+BUTTON_SEP, themeButton.getY());
      soundButton.addListener(new ClickListener(){

         @Override
         public void clicked(InputEvent event, float x, float y)
         {
         	// The new state is stored in preferences and passed to the sound manager before the
         	// tick is played, so the tick is played with the new setting in effect.
         	boolean fIsChecked = soundButton.isChecked();
         	game.getPreferencesMGR().setSoundEnabled(fIsChecked);
            game.getSoundMGR().setEnabled(fIsChecked);
            game.getSoundMGR().play(SoundManager.SFX_ID.TICK);
         }

      });

      stage.addActor(soundButton);

      musicButton= new ImageButton(game.getThemeMGR().getImageButtonStyle(ThemeManager.T_IMG_BTN.MUSIC));
      musicButton.setPosition(soundButton.getX()+soundButton.getWidth()+BUTTON_SEP, soundButton.getY());
      musicButton.addListener(new ClickListener(){

         @Override
         public void clicked(InputEvent event, float x, float y)
         {
         	// Follows the same pattern as the sound toggle, applied to the music manager instead.
         	boolean fIsChecked = musicButton.isChecked();
            game.getPreferencesMGR().setMusicEnabled(fIsChecked);
        	game.getMusicMGR().setEnabled(fIsChecked);
            game.getSoundMGR().play(SoundManager.SFX_ID.TICK);
         }

      });

      stage.addActor(musicButton);
      
      helpButton= new ImageButton(game.getThemeMGR().getImageButtonStyle(ThemeManager.T_IMG_BTN.HELP));
      helpButton.setPosition(musicButton.getX()+musicButton.getWidth()+BUTTON_SEP, musicButton.getY());
      helpButton.addListener(new ClickListener(){

         @Override
         public void clicked(InputEvent event, float x, float y)
         {
               game.getSoundMGR().play(SoundManager.SFX_ID.CLICK);   		        	   
               // The help screen returns here through goBackScreen, on both its BACK button and
               // its key handler.
               game.getScreenMGR().setScreen(ScreenManager.SCREEN_ID.HELP);

         }

      });

      stage.addActor(helpButton);

      // Back or Escape exits the whole application from the menu. The listener returns true for
      // every key-up.
      stage.addListener(new InputListener() {
               @Override
               public boolean keyUp(InputEvent event, int keycode) {
                       if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)
                       {
                           Gdx.app.exit();
                       }
                       return true;
               }
       });

   }
		
	

   /**
    * Re-fetches each widget's style from the theme manager. It is called from the theme toggle
    * after the theme is switched, so the new theme's styles are used.
    */
   public void applyTheme()
   {
      super.applyTheme();

      title.setStyle(game.getThemeMGR().getLabelStyle(ThemeManager.T_LABEL.TITLE));
      subTitle.setStyle(game.getThemeMGR().getLabelStyle(ThemeManager.T_LABEL.TITLE_HIGHLIGHT));

      playFallingButton.setStyle(game.getThemeMGR().getImageButtonStyle(ThemeManager.T_IMG_BTN.PLAY));
      playCleaningButton.setStyle(game.getThemeMGR().getImageButtonStyle(ThemeManager.T_IMG_BTN.CLEAN));

      achievementsButton.setStyle(game.getThemeMGR().getImageButtonStyle(ThemeManager.T_IMG_BTN.ACHIEVEMENTS));
      leaderBoardButton.setStyle(game.getThemeMGR().getImageButtonStyle(ThemeManager.T_IMG_BTN.LEADER_BOARD));
      
      musicButton.setStyle(game.getThemeMGR().getImageButtonStyle(ThemeManager.T_IMG_BTN.MUSIC));
      soundButton.setStyle(game.getThemeMGR().getImageButtonStyle(ThemeManager.T_IMG_BTN.SOUND));
      themeButton.setStyle(game.getThemeMGR().getImageButtonStyle(ThemeManager.T_IMG_BTN.THEME));
      helpButton.setStyle(game.getThemeMGR().getImageButtonStyle(ThemeManager.T_IMG_BTN.HELP));     

   }
   
   @Override
   public void show ()
   {
	   super.show();
		    
		    // The menu song is only started when another song is current, which avoids restarting
		    // it on return from help.
		    if (game.getMusicMGR().getCurrentSong() != MusicManager.MUSIC_ID.MENU)
		           game.getMusicMGR().play(MusicManager.MUSIC_ID.MENU);

		    // Syncs the toggles with the stored preferences each time the menu appears. setChecked
		    // does not fire the ClickListener handlers, so this writes no preferences and plays no
		    // ticks.
		    themeButton.setChecked(game.getPreferencesMGR().isThemeEnabled());
      	    soundButton.setChecked(game.getPreferencesMGR().isSoundEnabled());
      	    musicButton.setChecked(game.getPreferencesMGR().isMusicEnabled());
		    
		    // Explicitly set keyboard focus on the stage
		    stage.setKeyboardFocus(stage.getRoot());
   }

}
