/*
 * Android activity that hosts the game and acts as its PlatformServices. onCreate sets up the game
 * services helper, then starts libGDX with an OddBlocksReborn that holds this activity. The start,
 * stop and activity-result callbacks are passed on to the helper so it follows the activity's
 * lifecycle. Leaderboard and achievement calls turn enum ids into ids kept in string resources.
 * shareScreenShot writes the current framebuffer to a PNG in app storage and offers it to other
 * apps through a content URI.
 */
package com.vellerel.oddblocksreborn.android;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.ScreenUtils;
import com.vellerel.oddblocksreborn.OddBlocksReborn;
import com.vellerel.oddblocksreborn.PlatformServices;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

import java.io.File;
import java.nio.ByteBuffer;

public class AndroidLauncher extends AndroidApplication implements GameHelper.GameHelperListener, PlatformServices
{

    /**
     * Set only in onCreate, so every method that uses it needs onCreate to have run first.
     */
    protected GameHelper gameHelper;

    @Override
    public int getSoftwareVersion()
    {
        try
        {
            // Flags 0 asks for no extra package details; versionCode is the integer build number.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e)
        {
            Log.e(OddBlocksReborn.LOG, "Package name not found", e);
        }
        // Reached only when the app's own package lookup fails, so 0 stands for an unknown
        // version.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        {
            // Built before initialize, so the helper already exists when the game first calls into
            // this object.
            gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
            gameHelper.setup(this);

            gameHelper.enableDebugLog(true);
        }

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Keeps the screen from dimming or locking while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This activity is passed as the game's PlatformServices.
        initialize(new OddBlocksReborn(this), config);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        gameHelper.onStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        gameHelper.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent)
    {
        super.onActivityResult(requestCode, responseCode, intent);
        // Results of screens the helper starts, and of the leaderboard and achievement screens
        // opened below with request code 0, reach the helper through here.
        gameHelper.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    public void onSignInFailed()
    {
        Gdx.app.log(OddBlocksReborn.LOG, "GooglePlayGame: sing in failed");
    }

    @Override
    public void onSignInSucceeded()
    {
        Gdx.app.log(OddBlocksReborn.LOG, "GooglePlayGame: sing in succeeded");
    }

    @Override
    public void signin()
    {
        try
        {
            // The game calls this from its render thread, so the sign-in is posted to the Android
            // UI thread. The catch covers only the posting; an exception inside run is not caught
            // here.
            runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    gameHelper.beginUserInitiatedSignIn();
                }

            });
        } catch (Exception e)
        {
            Gdx.app.log(OddBlocksReborn.LOG, "GooglePlayGame: " + e.getMessage());
        }
    }

    @Override
    public void signout()
    {
        try
        {
            // Posted to the UI thread for the same reason as in signin.
            runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    gameHelper.signOut();
                }

            });
        } catch (Exception e)
        {
            Gdx.app.log(OddBlocksReborn.LOG, "GooglePlayGame: " + e.getMessage());
        }
    }

    @Override
    public boolean isSignedIn()
    {
        return gameHelper.isSignedIn();
    }

    @Override
    public boolean isConnecting()
    {
        return gameHelper.isConnecting();
    }

    @Override
    public void submitScore(LB_ID id, int score)
    {
        // Only ODD has a mapping; any other id is logged and the score dropped.
        if (id == LB_ID.ODD)
        {
            // The string resource holds the service's leaderboard id.
            Games.Leaderboards.submitScore(gameHelper.getApiClient(), getString(R.string.leaderboard_leaderboard), score);
        } else
        {
            Gdx.app.log(OddBlocksReborn.LOG, "GooglePlayGame: unknown leader board ->" + id);
        }
    }

    @Override
    public void unlockAchievement(ACHIEV_ID id)
    {
        // Each achievement id maps to its own string resource holding the service's achievement
        // id; an unmapped id is only logged.
        if (id == ACHIEV_ID.CURIOUS)
        {
            Games.Achievements.unlock(gameHelper.getApiClient(), getString(R.string.achievement_curious_person));
        } else if (id == ACHIEV_ID.BEGINNER_ODD)
        {
            Games.Achievements.unlock(gameHelper.getApiClient(), getString(R.string.achievement_beginner));
        } else if (id == ACHIEV_ID.INTERMEDIATE_ODD)
        {
            Games.Achievements.unlock(gameHelper.getApiClient(), getString(R.string.achievement_good_player));
        } else if (id == ACHIEV_ID.EXPERT_ODD)
        {
            Games.Achievements.unlock(gameHelper.getApiClient(), getString(R.string.achievement_expert_player));
        } else if (id == ACHIEV_ID.AWESOME_ODD)
        {
            Games.Achievements.unlock(gameHelper.getApiClient(), getString(R.string.achievement_awesome_player));
        } else
        {
            Gdx.app.log(OddBlocksReborn.LOG, "GooglePlayGame: unknown achievement ->" + id);
        }
    }

    @Override
    public void showLeaderBoard()
    {
        // Opens the service's leaderboard screen on top of the game with request code 0.
        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gameHelper.getApiClient(),
                getString(R.string.leaderboard_leaderboard)), 0);
    }

    @Override
    public void showAchievements()
    {
        startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.getApiClient()), 0);
    }

    @Override
    public void openFacebookPage(String uriFB, String uriBrowser)
    {
        Intent facebookIntent = null;
        try
        {
            // Used only as an installed check: the lookup throws NameNotFoundException when the
            // package is absent, which selects uriBrowser instead of uriFB.
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriFB));
        } catch (PackageManager.NameNotFoundException e)
        {
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriBrowser));
        }
        // Both branches set the intent, so it is never null here.
        startActivity(facebookIntent);
    }

    @Override
    public void openRatePage(String uri)
    {
        Gdx.net.openURI(uri);
    }

    @Override
    public void shareScreenShot()
    {
        try
        {
            // The file sits in app-private storage, so other apps get it only through the
            // FileProvider URI built next. The authority must match the provider declared for the
            // app, and the path must be one the provider covers.
            File screenShotDir = new File(getFilesDir(), "screenshots");
            File screenShotFile = new File(screenShotDir, "screenshot.png");
            Uri screenShotUri = FileProvider.getUriForFile(this,
                    "com.vellerel.oddblocksreborn.android.fileprovider", screenShotFile);
            // The absolute file type makes libGDX use the path exactly as given.
            saveScreenshot(Gdx.files.getFileHandle(screenShotFile.getAbsolutePath(), Files.FileType.Absolute));
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "OddBlocks Reborn");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey! can you beat me? It's free! https://play.google.com/store/apps/details?id=com.vellerel.oddblocksreborn.android");
            sendIntent.setType("image/png");
            sendIntent.putExtra(Intent.EXTRA_STREAM, screenShotUri);
            // Lets the app chosen by the user read the content URI without any other permission.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sendIntent, "OddBlocks Reborn - Share Via"));
        } catch (Exception ex)
        {
            // A failure at any step shows a toast instead. Toasts must be created on the UI
            // thread, and this method may be reached from the render thread.
            runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    Toast.makeText(AndroidLauncher.this, "Unable to take screenshot :(", Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    /**
     * Reads the whole current framebuffer, so it must run on the thread that owns the GL context.
     * Exceptions from reading or writing reach the caller. It returns the same handle it was
     * given.
     */
    public static FileHandle saveScreenshot(FileHandle imageFile) throws Exception
    {
        int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
        // The pixmap is RGBA, 4 bytes per pixel, which is why the row buffer holds w * h * 4
        // bytes.
        Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(0, 0, w, h);
        ByteBuffer pixels = pixmap.getPixels();
        byte[] lines = new byte[w * h * 4];

        // flip rows vertically: the framebuffer is read bottom-up
        for (int y = 0; y < h; y++)
        {
            // With w = 2 and h = 3, row y = 0 is read from byte (3 - 0 - 1) * 2 * 4 = 16 and
            // stored at byte 0, so the last row comes first.
            pixels.position((h - y - 1) * w * 4);
            pixels.get(lines, y * w * 4, w * 4);
        }

        // The first clear sets the position back to 0 so put overwrites the pixels from the start.
        // The second clear rewinds again so writePNG reads the buffer from its first byte.
        pixels.clear();
        pixels.put(lines);
        pixels.clear();

        try
        {
            PixmapIO.writePNG(imageFile, pixmap);
        } finally
        {
            // The pixmap holds native memory, so it is disposed once written, or when writing fails.
            pixmap.dispose();
        }
        return imageFile;
    }

}
