/*
 * Keeps one shared popup that shows the remaining play time in a full-width strip at the top of an
 * activity's window. refreshTimes always stores the latest time text, and it writes that text to
 * the view only while a popup exists. showTimesLimitWindow first calls dismissPopupWindow, then
 * inflates a fresh text view, fills it with the stored text and shows it. Calling show twice
 * therefore replaces the first popup instead of stacking a second one.
 */
package com.vellalia.authentication;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellalia.authentication.utils.ResourceUtil;

/**
 * 剩余游戏时间提示窗，显示在游戏界面顶部
 */
public class LeyoTimesLimitPop {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static LeyoTimesLimitPop instance;

    private PopupWindow mPopupWindow;
    private TextView mTimes;
    /**
     * Kept across show and dismiss, so a newly shown popup starts with the most recent time text.
     */
    private String mTime = "";

    public static LeyoTimesLimitPop getInstance() {
        if (instance == null) {
            synchronized (LeyoTimesLimitPop.class) {
                instance = new LeyoTimesLimitPop();
            }
        }
        return instance;
    }

    public void showTimesLimitWindow(Activity activity) {
        dismissPopupWindow();
        mTimes = (TextView) LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "leyo_times_limit_pop"), null);
        // Runs before the popup is built, so the first frame already shows the stored time.
        refreshTimes(mTime);
        mPopupWindow = new PopupWindow(mTimes, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(ResourceUtil.getStyleId(activity, "PopWindowAnimStyle"));
        // Anchored to the decor view with Gravity.TOP and zero offsets, so the strip sits against
        // the top edge of the window.
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    /**
     * 刷新剩余时间，每秒调用一次，提示窗未显示时只记录
     */
    public void refreshTimes(String time) {
        mTime = time;
        // Lets the per-second refresh keep running safely while no popup is open.
        if (mTimes != null) {
            mTimes.setText("剩余游戏时间：" + time);
        }
    }

    public void dismissPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // Both references are cleared even when the popup was not showing, so later refreshes only
        // record the time until the next show.
        mPopupWindow = null;
        mTimes = null;
    }
}
