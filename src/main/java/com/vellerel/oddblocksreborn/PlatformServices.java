/*
 * Lists the device features the shared game code can call: sign-in state, leaderboard scores and
 * achievements by enum id, opening external pages, sharing a screenshot and reading the app's
 * version number.
 */
package com.vellerel.oddblocksreborn;

public interface PlatformServices
{

    enum LB_ID
    {
        ODD
    }

    enum ACHIEV_ID
    {
        CURIOUS, BEGINNER_ODD, INTERMEDIATE_ODD, EXPERT_ODD, AWESOME_ODD
    }

    void	signin();
    void	signout();
    
    boolean	isSignedIn();
    boolean	isConnecting();
    
    void    submitScore(LB_ID id, int score);
    void    unlockAchievement(ACHIEV_ID id);
    void    showLeaderBoard();
    void    showAchievements();

    void    openFacebookPage(String uriFB, String uriBrowser);
    void    openRatePage(String uri);
    void    shareScreenShot();

    int     getSoftwareVersion();

}
