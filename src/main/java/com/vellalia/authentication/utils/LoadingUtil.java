package com.vellalia.authentication.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadingUtil {
    /**
     * These static fields hold the views of the last Activity that showed the loading overlay; a
     * different Activity gets its own overlay.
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
        // The overlay is added once per Activity, while the cached views are null or belong to another.
        if (flLoading == null || tvLoading == null || flLoading.getContext() != activity) {
            //动态引入layout
            View view = View.inflate(activity, ResourceUtil.getLayoutId(activity, "leyo_loading_layout"), null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            params.gravity = Gravity.CENTER;
            activity.addContentView(view, params);

            flLoading = activity.findViewById(ResourceUtil.getId(activity, "fl_global_center_loading"));
            tvLoading = activity.findViewById(ResourceUtil.getId(activity, "tv_global_center_loading"));
        }
    }
}
