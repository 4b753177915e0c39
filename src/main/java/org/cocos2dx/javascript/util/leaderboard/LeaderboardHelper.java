/*
 * Signs the player in to Google Play Games and uses the stored account to submit scores and open
 * leaderboards. login first reuses a last signed-in account that already has the games scopes,
 * then tries a silent sign-in, and finally starts the interactive sign-in activity, whose result
 * the host activity must pass to onActivityResult. The account lives in a static field, and until
 * it is set submitScore and showLeaderboard do nothing.
 */
package org.cocos2dx.javascript.util.leaderboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LeaderboardHelper {
    /**
     * Request codes that tag the activities this class starts; onActivityResult checks only
     * RC_SIGN_IN.
     */
    private static final int RC_SIGN_IN = 9000;
    private static final int RC_LEADERBOARD_UI = 9004;

    private static GoogleSignInAccount signedInAccount;

    public static void login() {
        final Context ctx = Cocos2dxActivity.getContext();
        final GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(ctx);
        if (GoogleSignIn.hasPermissions(account, gso.getScopeArray())) {
            signedInAccount = account;
        } else {
            GoogleSignInClient signInClient = GoogleSignIn.getClient(ctx, gso);
            // The listener is bound to the activity, and the cast requires the Cocos2dx context to
            // be an Activity.
            signInClient.silentSignIn().addOnCompleteListener((Activity) ctx,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                signedInAccount = task.getResult();
                            } else {
                                // When silent sign-in fails the interactive flow is launched, and
                                // its account arrives later through onActivityResult.
                                GoogleSignInClient client = GoogleSignIn.getClient(ctx, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
                                Intent intent = client.getSignInIntent();
                                ((Activity) ctx).startActivityForResult(intent, RC_SIGN_IN);
                            }
                        }
                    });
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            // On failure the stored account stays as it was, and only a non-null status message is
            // logged.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                signedInAccount = result.getSignInAccount();
            } else {
                String message = result.getStatus().getStatusMessage();
                if (message != null) {
                    Log.e("Leaderboard", message);
                }
            }
        }
    }

    public static void submitScore(String id, int score) {
        if (signedInAccount == null) {
            return;
        }

        Games.getLeaderboardsClient(Cocos2dxActivity.getContext(), signedInAccount)
                .submitScore(id, score);
    }

    public static void showLeaderboard(String id) {
        if (signedInAccount == null) {
            return;
        }

        final Context ctx = Cocos2dxActivity.getContext();
        // The leaderboard activity starts only if the intent request succeeds; there is no failure
        // listener, so a failure shows nothing.
        Games.getLeaderboardsClient(ctx, signedInAccount)
                .getLeaderboardIntent(id)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        ((Activity) ctx).startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                });
    }
}
