/*
 * Stand-in for the Play Games API client (a sign-in service, not served by any registry): it keeps,
 * on this device only, the best score of each leaderboard and the unlocked achievements.
 */
package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient
{

    /**
     * Held in memory only here.
     */
    public final Map<String, Long> bestScores = new HashMap<>();
    public final Set<String> unlockedAchievements = new LinkedHashSet<>();
}
