/*
 * Game activity that hands each activity result to Cocos2d-x first and then to LeaderboardHelper,
 * so results of screens it started, such as sign-in, reach the helper.
 */
package org.cocos2dx.javascript;

import android.content.Intent;

import org.cocos2dx.javascript.util.leaderboard.LeaderboardHelper;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LeaderboardHelper.onActivityResult(requestCode, resultCode, data);
    }
}
