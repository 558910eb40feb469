/*
 * Builds a centered, full-width loading dialog, with or without a message, from layouts, ids and
 * styles that ResourceUtil resolves by name. The dialog is shown before it is returned, and the
 * caller keeps it to pass to closeDialog later. The back key cancels the dialog; touching outside
 * it does not.
 */
package com.vellalia.authentication.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 类说明：加载Dialog
 */

public class LoadingDialogUtil {
    /**
     * 得到自定义的progressDialog
     *
     * @param context
     * @param msg
     * @return
     */
    @SuppressLint("NewApi")
    public static Dialog createTextLoadingDialog(Context context, String msg) {
        // 首先得到整个View
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "dialog_loading"), null);
        // loading_bg is set as the ll_loading background here in code, with its id looked up by
        // name.
        LinearLayout linearLayout_background = view.findViewById(ResourceUtil.getId(context, "ll_loading"));
        linearLayout_background.setBackgroundResource(ResourceUtil.getDrawableId(context, "loading_bg"));
        LinearLayout linearLayout = view.findViewById(ResourceUtil.getId(context, "dialog_loading_view"));// 加载布局
        // 提示文字
        TextView tipTextView = view.findViewById(ResourceUtil.getId(context, "tipTextView"));

        // 提示文字
        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));// 创建自定义样式dialog

        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        loadingDialog.setCanceledOnTouchOutside(false);
        // dialog_loading_view is the layout's root, so the whole layout, ll_loading's background
        // included, becomes the content.
        loadingDialog.setContentView(linearLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        Window window = loadingDialog.getWindow();
        // lp is the window's attribute set; setAttributes below is the call that applies the new
        // width, height and gravity.
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width, with the height fitted to the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        // 设置窗口进出动画效果
        window.setWindowAnimations(ResourceUtil.getStyleId(context, "PopWindowAnimStyle"));
        // show() runs before returning, so the context must be one that can host a window, such as
        // a live Activity.
        loadingDialog.show();

        return loadingDialog;

    }

    @SuppressLint("NewApi")
    public static Dialog createLoadingDialog(Context context) {
        // 首先得到整个View
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "leyo_real_name_dialog_loading_no_text"), null);
        // Same window setup as the text variant, but the layout has no tip text;
        // dialog_loading_view becomes the content.
        LinearLayout linearLayout = view.findViewById(ResourceUtil.getId(context, "dialog_loading_view"));// 加载布局

        Dialog loadingDialog = new Dialog(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));// 创建自定义样式dialog

        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(linearLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        // 设置窗口进出动画效果
        window.setWindowAnimations(ResourceUtil.getStyleId(context, "PopWindowAnimStyle"));
        loadingDialog.show();

        return loadingDialog;

    }

    public static void closeDialog(Dialog dialog) {
        // A null dialog, or one already dismissed or never shown, is left alone, so repeated calls
        // are harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
