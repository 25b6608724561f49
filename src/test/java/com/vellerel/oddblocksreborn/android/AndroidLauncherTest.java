/*
 * Drives the Android launcher's platform services under Robolectric, so no device or Play Games
 * connection is needed. Each test builds a fresh activity, calls one service method and checks
 * either the launcher's own state or the intent it started: sign-in, the leaderboard and
 * achievement screens, the Facebook and rating pages, and screenshot sharing. The nested shadow
 * replaces the GPU check so the libGDX activity can finish starting. Sharing is tried twice: once
 * with a mocked GL20 that supplies the pixels, and once from a bare thread, where the expected
 * result is a toast instead of a chooser.
 */
package com.vellerel.oddblocksreborn.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.google.android.gms.games.Games;
import com.vellerel.oddblocksreborn.PlatformServices.ACHIEV_ID;
import com.vellerel.oddblocksreborn.PlatformServices.LB_ID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

/**
 * The Config line registers ShadowAndroidGraphics for every test in the class, so
 * AndroidGraphics.checkGL20 is replaced wherever the launcher calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class)
public class AndroidLauncherTest
{

    /** The device's part: the EGL check that needs a real GPU. */
    @Implements(AndroidGraphics.class)
    public static class ShadowAndroidGraphics
    {
        /**
         * Reporting GL20 support lets the activity's setup go on inside the JVM, where no EGL
         * context exists.
         */
        @Implementation
        protected boolean checkGL20()
        {
            return true;
        }
    }

    private AndroidLauncher launcher;
    private ShadowActivity shadow;

    @Before
    public void setUp() throws Exception
    {
        // FileProvider keeps a static cache of path configurations keyed by authority; emptying it
        // by reflection stops paths resolved for an earlier test's activity from being reused in
        // this one.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // setup() takes the activity through its startup lifecycle, which runs the libGDX Android
        // initialisation that sets the Gdx.graphics instance the screenshot test casts to
        // AndroidGraphics.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        shadow = shadowOf(launcher);
    }

    @After
    public void tearDown()
    {
        // The Gdx GL fields are static, so a mock GL installed by one test would otherwise stay in
        // place for the next.
        Gdx.gl = Gdx.gl20 = null;
        Gdx.gl30 = null;
    }

    @Test
    public void softwareVersionIsTheManifestVersionCode()
    {
        assertEquals(1000001, launcher.getSoftwareVersion());
    }

    @Test
    public void signsInAndOut()
    {
        // In this setup signin() makes isSignedIn true at once, with isConnecting already false
        // afterwards, and signout() turns it back to false.
        assertFalse(launcher.isSignedIn());
        launcher.signin();
        assertTrue(launcher.isSignedIn());
        assertFalse(launcher.isConnecting());
        launcher.signout();
        assertFalse(launcher.isSignedIn());
    }

    @Test
    public void leaderBoardShowsTheSubmittedScore()
    {
        // The score is read back with -1 as the default, so a missing EXTRA_SCORE fails instead of
        // passing by chance.
        launcher.submitScore(LB_ID.ODD, 1230);
        launcher.showLeaderBoard();
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(launcher.getString(R.string.leaderboard_leaderboard), intent.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
        assertEquals(1230, intent.getLongExtra(Games.EXTRA_SCORE, -1));
    }

    @Test
    public void eachAchievementUnlocksItsOwnId()
    {
        // The resource ids follow the order of the ACHIEV_ID constants, so index i pairs constant
        // i with its expected id string; the expected list keeps the unlock order, which the
        // intent's list must match.
        int[] ids = { R.string.achievement_curious_person, R.string.achievement_beginner, R.string.achievement_good_player,
                R.string.achievement_expert_player, R.string.achievement_awesome_player };
        ArrayList<String> expected = new ArrayList<>();
        for (int i = 0; i < ids.length; i++)
        {
            launcher.unlockAchievement(ACHIEV_ID.values()[i]);
            expected.add(launcher.getString(ids[i]));
        }
        launcher.showAchievements();
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(expected, intent.getStringArrayListExtra(Games.EXTRA_ACHIEVEMENTS));
    }

    @Test
    public void facebookPageOpensTheAppOnlyWhenInstalled()
    {
        // With no Facebook package installed the browser URI is opened; once com.facebook.katana
        // is registered with the shadow package manager, the same call opens the fb URI.
        launcher.openFacebookPage("fb://page/1", "https://facebook.example/page");
        assertEquals(Uri.parse("https://facebook.example/page"), shadow.getNextStartedActivity().getData());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(launcher.getPackageManager()).installPackage(facebook);
        launcher.openFacebookPage("fb://page/1", "https://facebook.example/page");
        assertEquals(Uri.parse("fb://page/1"), shadow.getNextStartedActivity().getData());
    }

    @Test
    public void ratePageOpensItsUri()
    {
        launcher.openRatePage("market://details?id=x");
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=x"), intent.getData());
    }

    @Test
    public void sharesAFlippedScreenShot() throws Exception
    {
        // Plays the GL surface: a 2x2 frame buffer whose bottom row is red and top row blue.
        AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
        // The width and height fields are set to 2 by reflection so the capture reads a 2x2 frame.
        Field width = AndroidGraphics.class.getDeclaredField("width");
        Field height = AndroidGraphics.class.getDeclaredField("height");
        width.setAccessible(true);
        height.setAccessible(true);
        width.setInt(graphics, 2);
        height.setInt(graphics, 2);
        GL20 gl = mock(GL20.class);
        // Argument 6 of glReadPixels is the destination buffer. The answer writes two red RGBA
        // pixels, then two blue ones, and clear() resets the position to 0 so the reader sees the
        // whole buffer. GL rows start at the bottom, so red is the bottom row.
        doAnswer(i -> {
            ByteBuffer pixels = i.getArgument(6);
            byte[] red = { (byte) 255, 0, 0, (byte) 255 }, blue = { 0, 0, (byte) 255, (byte) 255 };
            pixels.put(red).put(red).put(blue).put(blue).clear();
            return null;
        }).when(gl).glReadPixels(anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), any());
        graphics.setGL20(gl);

        launcher.shareScreenShot();

        File png = new File(launcher.getFilesDir(), "screenshots/screenshot.png");
        Pixmap shot = new Pixmap(Gdx.files.absolute(png.getAbsolutePath()));
        // Pixmap row 0 is the top, so after the vertical flip pixel (0,0) must be blue, 0x0000ffff
        // in RGBA8888, and (0,1) red, 0xff0000ff.
        assertEquals(0x0000ffff, shot.getPixel(0, 0));
        assertEquals(0xff0000ff, shot.getPixel(0, 1));

        // The file is shared through a chooser wrapping an ACTION_SEND intent of type image/png.
        // The intent carries the FileProvider content URI for screenshots/screenshot.png and the
        // read-permission grant flag, without which the receiving app could not open it.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.parse("content://com.vellerel.oddblocksreborn.android.fileprovider/screenshots/screenshot.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void failedCaptureEndsInAToast() throws Exception
    {
        // The game calls it from the render thread, which has no Looper.
        Thread render = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                launcher.shareScreenShot();
            }
        });
        render.start();
        render.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unable to take screenshot :(", ShadowToast.getTextOfLatestToast());
        // After a failed capture no activity may have been started.
        assertNull(shadow.getNextStartedActivity());
    }
}
