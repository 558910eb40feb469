/*
 * Shows an informational dialog with a title, a message and a single close icon, with its layout,
 * style and view ids resolved by name through ResourceUtil. The Builder creates the dialog and
 * inflates the layout up front, so setTitle and setMessage write directly into the views. create
 * wires the close icon and disables cancelling by back press and outside touch, which leaves the
 * icon as the only way to close the dialog.
 */
package com.vellalia.authentication.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vellalia.authentication.utils.ResourceUtil;

public class RealNameNoticeDialog extends Dialog {
    private RealNameNoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private RealNameNoticeDialog mDialog;
        private TextView mTitle;
        private TextView mMessage;
        private ImageView dialog_close;
        private View.OnClickListener mCloseListener;
        private View mLayout;

        public Builder(Context context) {

            mDialog = new RealNameNoticeDialog(context, ResourceUtil.getStyleId(context, "LeyoRealNameDialogTheme"));
            mLayout = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "leyo_real_name_notice_dialog"), null);
            mTitle = mLayout.findViewById(ResourceUtil.getId(context, "dialog_title"));
            mMessage = mLayout.findViewById(ResourceUtil.getId(context, "dialog_message"));
            dialog_close = mLayout.findViewById(ResourceUtil.getId(context, "dialog_close"));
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
         * This only stores the listener and create attaches it; with a null listener the icon
         * still dismisses the dialog.
         */
        public Builder setCloseButton(View.OnClickListener listener) {
            mCloseListener = listener;
            return this;
        }

        public RealNameNoticeDialog create() {
            // The listener runs before dismiss is called, so it executes while the dialog is still
            // showing.
            dialog_close.setOnClickListener(v -> {
                if (mCloseListener != null) {
                    mCloseListener.onClick(v);
                }
                mDialog.dismiss();
            });
            mDialog.setContentView(mLayout);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }
    }
}
