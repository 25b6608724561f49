package com.vellerel.oddblocksreborn.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.vellerel.oddblocksreborn.OddBlocksReborn;
import com.vellerel.oddblocksreborn.PlatformServices;
import com.vellerel.oddblocksreborn.screens.AbstractScreen;

/**
 * Desktop start of the game: a 480x800 LWJGL3 window running the real OddBlocksReborn, with plain
 * platform services. A desktop has no Play Games, so it is never signed in and the sign-in and
 * Play Games calls are only logged; pages open through Gdx.net.openURI and sharing is logged.
 */
public class DesktopLauncher implements PlatformServices
{

    public static void main(String[] args)
    {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("OddBlocks Reborn");
        // The window takes the screens' viewport size, so on a desktop the game is drawn at its
        // native 480x800.
        config.setWindowedMode(AbstractScreen.VIEWPORT_WIDTH, AbstractScreen.VIEWPORT_HEIGHT);
        // This launcher is also the game's PlatformServices, so every platform call below comes
        // back to this class.
        new Lwjgl3Application(new OddBlocksReborn(new DesktopLauncher()), config);
    }

    private void log(String message)
    {
        Gdx.app.log(OddBlocksReborn.LOG, "Desktop: " + message);
    }

    @Override
    public void signin()
    {
        log("no sign-in on a desktop");
    }

    @Override
    public void signout()
    {
        log("no sign-out on a desktop");
    }

    @Override
    public boolean isSignedIn()
    {
        // Never signed in, so the game does not report scores or achievements from a desktop.
        return false;
    }

    @Override
    public boolean isConnecting()
    {
        // Never connecting, so each leaderboard or achievements tap in the menu calls signin again
        // and only logs.
        return false;
    }

    @Override
    public void submitScore(LB_ID id, int score)
    {
        log("score " + score + " for " + id + " not submitted");
    }

    @Override
    public void unlockAchievement(ACHIEV_ID id)
    {
        log("achievement " + id + " not unlocked");
    }

    @Override
    public void showLeaderBoard()
    {
        log("no leaderboard on a desktop");
    }

    @Override
    public void showAchievements()
    {
        log("no achievements on a desktop");
    }

    @Override
    public void openFacebookPage(String uriFB, String uriBrowser)
    {
        // Only the browser URI is used; the app URI is ignored on a desktop.
        Gdx.net.openURI(uriBrowser);
    }

    @Override
    public void openRatePage(String uri)
    {
        Gdx.net.openURI(uri);
    }

    @Override
    public void shareScreenShot()
    {
        log("sharing is not available on a desktop");
    }

    @Override
    public int getSoftwareVersion()
    {
        // Keep equal to the Android version code that AndroidLauncherTest expects.
        return 1000001;
    }
}
