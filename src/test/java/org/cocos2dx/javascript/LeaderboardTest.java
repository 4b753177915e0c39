/*
 * Tests of LeaderboardHelper's sign-in, score submission and leaderboard screen on a Robolectric
 * AppActivity, with the results of started screens fed back through the activity's shadow. setUp
 * clears the static signed-in accounts in the helper and in the sign-in stub so each test starts
 * signed out; signIn() finishes the sign-in screen with an account name.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.lang.reflect.Field;

import org.cocos2dx.javascript.util.leaderboard.LeaderboardHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
    private ShadowActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = shadowOf(Robolectric.buildActivity(AppActivity.class).setup().get());
        // Nobody is signed in when a test starts.
        clear(LeaderboardHelper.class, "signedInAccount");
        clear(GoogleSignIn.class, "lastAccount");
    }

    /**
     * Sets a static field to null by reflection; a field that is missing or not static makes the
     * test throw.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private ShadowActivity.IntentForResult loginShowsSignInScreen() {
        LeaderboardHelper.login();
        ShadowActivity.IntentForResult screen = activity.getNextStartedActivityForResult();
        assertEquals(9000, screen.requestCode);
        return screen;
    }

    private void signIn() {
        // receiveResult goes to AppActivity.onActivityResult, and the sign-in stub reads the
        // account name from the account extra.
        activity.receiveResult(loginShowsSignInScreen().intent, Activity.RESULT_OK,
                new Intent().putExtra("account", "player@example.com"));
    }

    @Test
    public void loginUsesSignInScreenThenLastAccount() {
        // A canceled result has no data, so the stub gives the Sign-in canceled status, which the
        // helper logs under Leaderboard.
        activity.receiveResult(loginShowsSignInScreen().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Sign-in canceled", ShadowLog.getLogsForTag("Leaderboard").get(0).msg);
        LeaderboardHelper.submitScore("board_1", 120);
        assertTrue(ShadowLog.getLogsForTag("Leaderboards").isEmpty());

        signIn();
        // After signing in, login finds the stored account and starts no sign-in screen.
        LeaderboardHelper.login();
        assertNull(activity.getNextStartedActivityForResult());
    }

    @Test
    public void submitScoreOnceSignedIn() {
        LeaderboardHelper.submitScore("board_1", 120);
        assertTrue(ShadowLog.getLogsForTag("Leaderboards").isEmpty());

        signIn();
        LeaderboardHelper.submitScore("board_1", 120);
        // The logged line is the board id, the score and the account's name.
        assertEquals("board_1 120 player@example.com", ShadowLog.getLogsForTag("Leaderboards").get(0).msg);
    }

    @Test
    public void showLeaderboardOnceSignedIn() {
        LeaderboardHelper.showLeaderboard("board_1");
        assertNull(activity.getNextStartedActivityForResult());

        signIn();
        LeaderboardHelper.showLeaderboard("board_1");
        ShadowActivity.IntentForResult screen = activity.getNextStartedActivityForResult();
        assertEquals(9004, screen.requestCode);
        assertEquals("board_1", screen.intent.getStringExtra("leaderboardId"));
    }
}
