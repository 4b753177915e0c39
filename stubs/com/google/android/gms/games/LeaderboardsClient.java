// Stand-in for Google Play Games' leaderboards: logs submitted scores, names the leaderboard screen.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    private static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    private final GoogleSignInAccount account;

    LeaderboardsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /**
     * Only logs the score, unlike Play Games, which submits it to the leaderboard.
     */
    public void submitScore(String leaderboardId, long score) {
        Log.i("Leaderboards", leaderboardId + " " + score + " " + account);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD");
        return new Task<Intent>(true, intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }
}
