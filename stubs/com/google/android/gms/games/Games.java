/*
 * Stand-in for Google Play Games' Games entry point (a sign-in service, not served by any
 * registry): leaderboards and achievements are kept in the GoogleApiClient stand-in, and the
 * intents that would open Play Games' pages carry what is kept.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public final class Games
{

    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
    public static final String EXTRA_SCORE = "score";
    public static final String EXTRA_ACHIEVEMENTS = "achievements";

    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final AchievementsApi Achievements = new AchievementsApi();

    private Games()
    {
    }

    public static final class LeaderboardsApi
    {
        public void submitScore(GoogleApiClient client, String leaderboardId, long score)
        {
            Long best = client.bestScores.get(leaderboardId);
            // Only a higher score replaces the kept best in this stub, and nothing leaves the
            // device; Play Games sends scores to its servers, where a leaderboard can rank lower
            // scores first.
            if (best == null || score > best)
            {
                client.bestScores.put(leaderboardId, score);
            }
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
        {
            Intent intent = new Intent(ACTION_SHOW_LEADERBOARD);
            intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
            if (client.bestScores.containsKey(leaderboardId))
            {
                intent.putExtra(EXTRA_SCORE, client.bestScores.get(leaderboardId).longValue());
            }
            return intent;
        }
    }

    public static final class AchievementsApi
    {
        public void unlock(GoogleApiClient client, String achievementId)
        {
            client.unlockedAchievements.add(achievementId);
        }

        public Intent getAchievementsIntent(GoogleApiClient client)
        {
            Intent intent = new Intent(ACTION_SHOW_ACHIEVEMENTS);
            intent.putStringArrayListExtra(EXTRA_ACHIEVEMENTS, new ArrayList<>(client.unlockedAchievements));
            return intent;
        }
    }
}
