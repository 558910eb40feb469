package com.vellalia.authentication.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadingUtil {
    /**
     * These static fields hold views of the first Activity that used them; a later Activity reuses
     * those views instead of getting its own.
     */
    private static FrameLayout flLoading;
    private static TextView tvLoading;

    /**
     * 显示中间加载窗口
     *
     * @param activity
     */
    public static void showCenterLoading(final Activity activity, final String text) {
        if (activity != null) {
            // View changes must run on the UI thread, so both show and hide post their work.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addLoadingView(activity);
                    if (flLoading != null && tvLoading != null) {
                        tvLoading.setText(text);
                        flLoading.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * 隐藏中间加载窗口
     *
     * @param activity
     */
    public static void hideCenterLoading(final Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (flLoading != null) {
                        flLoading.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 添加Loading View
     *
     * @param activity
     */
    private static void addLoadingView(Activity activity) {
        // The overlay is added only once, while the cached views are null.
        if (flLoading == null || tvLoading == null) {
            //动态引入layout
            View view = View.inflate(activity, ResourceUtil.getLayoutId(activity, "leyo_loading_layout"), null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            params.gravity = Gravity.CENTER;
            activity.addContentView(view, params);

            flLoading = (FrameLayout) activity.findViewById(ResourceUtil.getId(activity, "fl_global_center_loading"));
            tvLoading = (TextView) activity.findViewById(ResourceUtil.getId(activity, "tv_global_center_loading"));
        }
    }
}
