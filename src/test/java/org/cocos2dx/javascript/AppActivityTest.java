/*
 * Checks that starting AppActivity makes it the Cocos2dxActivity context and that the package's
 * launch intent opens it.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void launcherStartsAppActivity() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(activity, Cocos2dxActivity.getContext());

        // The launch intent comes from the app's manifest, so this fails if another activity
        // becomes the launcher.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
    }
}
