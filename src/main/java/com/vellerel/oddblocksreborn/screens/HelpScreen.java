/*
 * Builds a static help page on the shared stage: labels and themed images explaining how to move
 * and rotate pieces, two sample special blocks, a credits block, and a version line decoded from
 * the platform's integer version. Every widget is created once in the constructor and kept in a
 * field so that applyTheme can restyle it when the theme changes. Each time the screen appears,
 * show starts the menu music if it is not already playing, unlocks an achievement for signed-in
 * players and fades the stage in. The BACK button and the Back or Escape key both return to the
 * previous screen through the screen manager.
 */
package com.vellerel.oddblocksreborn.screens;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.vellerel.oddblocksreborn.OddBlocksReborn;
import com.vellerel.oddblocksreborn.PlatformServices;
import com.vellerel.oddblocksreborn.domain.Block;
import com.vellerel.oddblocksreborn.screens.scene2d.Block2D;
import com.vellerel.oddblocksreborn.services.MusicManager;
import com.vellerel.oddblocksreborn.services.SoundManager;
import com.vellerel.oddblocksreborn.services.ThemeManager;

/**
 * This class implements the help screen
 */
public class HelpScreen extends AbstractScreen
{
 /**
  * Each widget is kept in a field so applyTheme can restyle it in place instead of rebuilding the
  * page.
  */
 private Label movesTitle ;
 private Image moveImage ;
 private Label moveLabel ;

 private Image rotateImage ;
 private Label rotateLabel ;
 
 private Label specialLabel;

 /**
  * These Block2D actors wrap real Block instances of each special type, so the samples look as
  * they do in play and restyle through their own applyTheme.
  */
 private Block2D pieceRemover;
 private Block2D lineRemover;
 
 private Label pieceRemoverLabel;
 private Label lineRemoverLabel;
 
 private Label creditsTitle;

 private Label jobsLabel;
 private Label authorsLabel;
 private Label urlLabel1;
 private Label urlLabel2;
 private Label versionLabel;

 
 private TextButton backButton;
 
	public HelpScreen(OddBlocksReborn game)
	{
		super(game);
		

	 movesTitle = new Label("MOVE PIECES:", game.getThemeMGR().getLabelStyle());
	 movesTitle.setSize(VIEWPORT_WIDTH, 250);
     movesTitle.setPosition(30, 640);
     stage.addActor(movesTitle);

     moveImage =new Image(game.getThemeMGR().getSkin().getDrawable("help-move"));
     moveImage.setPosition(240, 610);
     // The tint is stored on the actor rather than read from the theme, which is why applyTheme
     // must set it again after a theme change.
     moveImage.setColor(game.getThemeMGR().getColor());
     stage.addActor(moveImage);
     
	 moveLabel = new Label("DRAG THE\nPIECE TO\nMOVE", game.getThemeMGR().getLabelStyle());
     moveLabel.setAlignment(Align.right);
	 moveLabel.setFontScale(0.7f);
	 moveLabel.setPosition(20, 660);     
	 stage.addActor(moveLabel);
	  
	 rotateImage =new Image(game.getThemeMGR().getSkin().getDrawable("help-rotate"));
     rotateImage.setPosition(80, 520);
     rotateImage.setColor(game.getThemeMGR().getColor());
     stage.addActor(rotateImage);

	 rotateLabel = new Label("HORIZONTAL\nTOUCH TO\nROTATE", game.getThemeMGR().getLabelStyle());
	 rotateLabel.setFontScale(0.7f);
	 rotateLabel.setPosition(250, 545);
	 stage.addActor(rotateLabel);

	 specialLabel = new Label("SPECIAL BLOCKS:", game.getThemeMGR().getLabelStyle());
     specialLabel.setPosition(30, 480);
     stage.addActor(specialLabel);

     pieceRemover = new Block2D(new Block(Block.BLOCK_TYPE.PIECE_REMOVER), game.getThemeMGR());
     pieceRemover.setPosition(70, 430);
     stage.addActor(pieceRemover);

	 lineRemover = new Block2D(new Block(Block.BLOCK_TYPE.LINE_REMOVER), game.getThemeMGR());
	 lineRemover.setPosition(250, 430);
     stage.addActor(lineRemover);

	 pieceRemoverLabel = new Label("PIECE\nREMOVER", game.getThemeMGR().getLabelStyle());
	 pieceRemoverLabel.setFontScale(0.5f);
	 pieceRemoverLabel.setPosition(120, 425);
     stage.addActor(pieceRemoverLabel);

	 lineRemoverLabel = new Label("LINE\nREMOVER", game.getThemeMGR().getLabelStyle());
	 lineRemoverLabel.setPosition(300, 425);
	 lineRemoverLabel.setFontScale(0.5f);
     stage.addActor(lineRemoverLabel);
     
     creditsTitle = new Label("CREDITS:", game.getThemeMGR().getLabelStyle());
     creditsTitle.setPosition(30, 350);
     stage.addActor(creditsTitle);

	 // The jobs and authors labels share the same y and use blank lines between entries, so each
	 // job lines up with its author row by row. Both labels must keep the same number of lines.
	 jobsLabel = new Label("GAME DESIGN:\n\nPROGRAMMING:\n\nSOUNDS:\n\nMUSICS:", game.getThemeMGR().getLabelStyle());
	 jobsLabel.setFontScale(0.4f);
	 jobsLabel.setPosition(50, 200);
     stage.addActor(jobsLabel);
	 
	 authorsLabel = new Label("JANE DOE\n\nJANE DOE\n\nSOUNDMAKER\n\nTUNESMITH", game.getThemeMGR().getLabelStyle());
	 authorsLabel.setFontScale(0.4f);
	 authorsLabel.setPosition(185, 200);
     stage.addActor(authorsLabel);

	 // Both source credits use the highlight style and sit to the right of the author column,
	 // above the jobs and authors labels' origin.
	 urlLabel1 = new Label("(FREESOUND.ORG)", game.getThemeMGR().getLabelStyle(ThemeManager.T_LABEL.HIGHLIGHT));
	 urlLabel1.setFontScale(0.4f);
	 urlLabel1.setPosition(280, 270);
     stage.addActor(urlLabel1);

	 urlLabel2 = new Label("(MUSICSITE.EXAMPLE)", game.getThemeMGR().getLabelStyle(ThemeManager.T_LABEL.HIGHLIGHT));
	 urlLabel2.setFontScale(0.4f);
	 urlLabel2.setPosition(255, 248);
     stage.addActor(urlLabel2);
     
     int inVersion = game.getPlatformMGR().getSoftwareVersion();
	 // The version integer is split by decimal digits. The millions give the first part, the
	 // hundred-thousands digit gives the second, and the last five digits give the third,
	 // unpadded. For example, 1203045 yields 1, 12 % 10 = 2 and 3045, shown as VERSION: 1.2.3045.
	 versionLabel = new Label("VERSION: "+inVersion/1000000+"."+((inVersion/100000)%10)+"."+((inVersion%100000)), game.getThemeMGR().getLabelStyle());
     versionLabel.setPosition(30, 175);
     stage.addActor(versionLabel);

     
     backButton = new TextButton("BACK", game.getThemeMGR().getTextButtonStyle());
     backButton.setSize(300, 100);
     // Because of Align.center, the point (240, 90) is the button's center, not its lower-left
     // corner.
     backButton.setPosition(240, 90, Align.center);

		backButton.addListener(new ClickListener(){

        @Override
        public void clicked(InputEvent event, float x, float y)
        {
           game.getSoundMGR().play(SoundManager.SFX_ID.CLICK_BACK);   		        	   
           game.getScreenMGR().goBackScreen();
        }
        
		});
	    stage.addActor(backButton);
	    
       // On a stage-wide key-up, Back or Escape leaves the screen the same way as the BACK button.
       // The listener returns true for every key, so all key-up events are marked as handled here.
       stage.addListener(new InputListener() {
           @Override
           public boolean keyUp(InputEvent event, int keycode) {
               if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)
               {
                	  game.getSoundMGR().play(SoundManager.SFX_ID.CLICK);
                      game.getScreenMGR().goBackScreen();
               }
              return true;
            }
       });

	}


	/**
	 * Re-fetches the style of every widget from the current theme, including the highlighted
	 * credit labels, while the two sample blocks restyle themselves. Any widget added to the
	 * constructor needs a matching line here to follow theme changes.
	 */
	@Override
	public void applyTheme() {

	 super.applyTheme();
		
	 movesTitle.setStyle(game.getThemeMGR().getLabelStyle());
	 moveLabel.setStyle(game.getThemeMGR().getLabelStyle());
	 rotateLabel.setStyle(game.getThemeMGR().getLabelStyle());
	 specialLabel.setStyle(game.getThemeMGR().getLabelStyle());
	 lineRemoverLabel.setStyle(game.getThemeMGR().getLabelStyle());
	 pieceRemoverLabel.setStyle(game.getThemeMGR().getLabelStyle());
	 moveImage.setDrawable(game.getThemeMGR().getSkin().getDrawable("help-move"));
	 moveImage.setColor(game.getThemeMGR().getColor());
	 rotateImage.setDrawable(game.getThemeMGR().getSkin().getDrawable("help-rotate"));
	 rotateImage.setColor(game.getThemeMGR().getColor());
     backButton.setStyle(game.getThemeMGR().getTextButtonStyle());
     pieceRemover.applyTheme();
     lineRemover.applyTheme();
     creditsTitle.setStyle(game.getThemeMGR().getLabelStyle());
     jobsLabel.setStyle(game.getThemeMGR().getLabelStyle());
     authorsLabel.setStyle(game.getThemeMGR().getLabelStyle());
     urlLabel1.setStyle(game.getThemeMGR().getLabelStyle(ThemeManager.T_LABEL.HIGHLIGHT));
     urlLabel2.setStyle(game.getThemeMGR().getLabelStyle(ThemeManager.T_LABEL.HIGHLIGHT));
     versionLabel.setStyle(game.getThemeMGR().getLabelStyle());
     
	}


	/**
	 * Runs each time the screen becomes active, after the base class show.
	 */
	@Override
   public void show ()
	{
		
		super.show();
		
		// The achievement is only requested while the player is signed in.
		if (game.getPlatformMGR().isSignedIn())
			game.getPlatformMGR().unlockAchievement(PlatformServices.ACHIEV_ID.CURIOUS);

		// The menu song is only started when another song is current, so arriving from the menu
		// does not restart the track.
		if (game.getMusicMGR().getCurrentSong() != MusicManager.MUSIC_ID.MENU)
		   game.getMusicMGR().play(MusicManager.MUSIC_ID.MENU);

		    // Start fade in
		    stage.getRoot().setColor(1.0f, 1.0f, 1.0f, 0.0f);  
		    // Because the root alpha is zeroed just before, fadeIn animates the whole stage from
		    // fully transparent to opaque over 0.1 seconds.
		    stage.getRoot().addAction(Actions.fadeIn(0.1f));

	}
   

}
