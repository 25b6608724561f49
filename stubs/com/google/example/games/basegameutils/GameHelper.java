/*
 * Stand-in for BaseGameUtils' GameHelper, which is not served by any registry and fronts the Google
 * Play Games sign-in service. It holds only the members AndroidLauncher calls: sign-in succeeds at
 * once on the user's request and lasts until signOut(); no server is reached.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper
{

    public static final int CLIENT_GAMES = 1;

    public interface GameHelperListener
    {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final GoogleApiClient apiClient = new GoogleApiClient();
    private GameHelperListener listener;
    private boolean signedIn;

    public GameHelper(Activity activity, int clientsToUse)
    {
    }

    public void setup(GameHelperListener listener)
    {
        this.listener = listener;
    }

    public void enableDebugLog(boolean enabled)
    {
    }

    public void onStart(Activity activity)
    {
    }

    public void onStop()
    {
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent)
    {
    }

    public void beginUserInitiatedSignIn()
    {
        // Sign-in always succeeds at once here; the real helper may prompt the user or report
        // failure.
        signedIn = true;
        listener.onSignInSucceeded();
    }

    public void signOut()
    {
        signedIn = false;
    }

    public boolean isSignedIn()
    {
        return signedIn;
    }

    /**
     * Sign-in completes within beginUserInitiatedSignIn(), so no attempt is ever left running.
     */
    public boolean isConnecting()
    {
        return false;
    }

    public GoogleApiClient getApiClient()
    {
        return apiClient;
    }
}
