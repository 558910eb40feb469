/*
 * Builds a two-button confirmation dialog whose style, layout and view ids are resolved by name
 * through ResourceUtil. The Builder creates the dialog and inflates the layout in its constructor,
 * so each setter writes text straight into the views and only stores the click listener. create
 * then attaches the layout and wraps both buttons so the stored listener runs first and the dialog
 * dismisses after. Back press and outside touch are disabled, leaving the two buttons as the only
 * way to close it.
 */
package com.vellalia.authentication.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vellalia.authentication.utils.ResourceUtil;

public class GoToRealNameDialog extends Dialog {
    /**
     * Private, so instances come only from Builder, which supplies the theme.
     */
    private GoToRealNameDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private GoToRealNameDialog mDialog;
        private TextView mTitle;
        private TextView mMessage;
        private Button mNegativeButton;
        private Button mPositiveButton;

        private View.OnClickListener mPositiveListener;
        private View.OnClickListener mNegativeListener;
        private View mLayout;

        /**
         * Views are resolved once here, so each Builder is bound to this one dialog instance and
         * its inflated layout.
         */
        public Builder(Context context) {

            mDialog = new GoToRealNameDialog(context, ResourceUtil.getStyleId(context, "LeyoRealNameDialogTheme"));
            mLayout = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "leyo_goto_real_name_dialog"), null);
            mTitle = mLayout.findViewById(ResourceUtil.getId(context, "dialog_title"));
            mMessage = mLayout.findViewById(ResourceUtil.getId(context, "dialog_message"));
            mNegativeButton = mLayout.findViewById(ResourceUtil.getId(context, "dialog_button_negative"));
            mPositiveButton = mLayout.findViewById(ResourceUtil.getId(context, "dialog_button_positive"));
        }

        public Builder setTitle(int id) {
            mTitle.setText(id);
            return this;
        }

        public Builder setTitle(@NonNull String title) {
            mTitle.setText(title);
            return this;
        }

        public Builder setMessage(int id) {
            mMessage.setText(id);
            return this;
        }

        public Builder setMessage(@NonNull String message) {
            mMessage.setText(message);
            return this;
        }

        /**
         * The listener is stored, not attached; create wires it. A null listener is allowed, and
         * the button then only dismisses.
         */
        public Builder setPositiveButton(int id, View.OnClickListener listener) {
            mPositiveButton.setText(id);
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(@NonNull String message, View.OnClickListener listener) {
            mPositiveButton.setText(message);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int id, View.OnClickListener listener) {
            mNegativeButton.setText(id);
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(@NonNull String message, View.OnClickListener listener) {
            mNegativeButton.setText(message);
            mNegativeListener = listener;
            return this;
        }

        /**
         * Each call rebinds the button handlers and returns the same dialog instance, so one
         * Builder yields one dialog.
         */
        public GoToRealNameDialog create() {
            mDialog.setContentView(mLayout);
            mPositiveButton.setOnClickListener(v -> {
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(v);
                }
                mDialog.dismiss();
            });
            mNegativeButton.setOnClickListener(v -> {
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(v);
                }
                mDialog.dismiss();
            });
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }
    }
}
