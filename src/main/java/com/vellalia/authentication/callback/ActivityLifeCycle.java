/*
 * Re-checks the play-time limit each time any activity resumes, passing false and true, and only
 * when the SDK reports the user as real-name verified. All other lifecycle callbacks are empty. It
 * only takes effect once it is registered with the Application.
 */
package com.vellalia.authentication.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vellalia.authentication.LeyoRealNameSDK;

/**
 * 游戏界面回到前台时，已实名用户重新检测未成年人进入游戏的时间限制
 */
public class ActivityLifeCycle implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        // Unverified users skip the check entirely, so resuming alone never triggers a limit check
        // for them.
        if (LeyoRealNameSDK.getInstance().isRealName(activity)) {
            LeyoRealNameSDK.getInstance().checkCurrentTimeLimit(false, true);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
