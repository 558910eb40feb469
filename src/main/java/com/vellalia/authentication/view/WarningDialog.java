/*
 * Builds a one-button warning dialog from a theme and layout that ResourceUtil finds by name. The
 * Builder's constructor creates the dialog and inflates the layout right away. The setters write
 * text straight into the inflated views and return the Builder for chaining. create() attaches the
 * layout, wires the button and turns off cancelling. Because the setters change live views and
 * create() always returns the same dialog object, a setter called after create() still changes
 * that dialog. The positive listener is read when the button is clicked, not when create() runs,
 * so a listener set later still fires.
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

/**
 * One-button dialog; instances come only from the Builder.
 */
public class WarningDialog extends Dialog {
    private WarningDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private WarningDialog mDialog;
        private TextView mTitle;
        private TextView mMessage;
        private Button mPositiveButton;

        private View.OnClickListener mPositiveListener;
        private View mLayout;

        public Builder(Context context) {

            // The theme is looked up by name at run time, so a missing style only shows up when
            // the Builder is constructed.
            mDialog = new WarningDialog(context, ResourceUtil.getStyleId(context, "LeyoRealNameDialogTheme"));
            mLayout = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "leyo_warning_dialog"), null);
            // The inflated layout must contain views with these three names; otherwise the
            // matching setters fail.
            mTitle = mLayout.findViewById(ResourceUtil.getId(context, "dialog_title"));
            mMessage = mLayout.findViewById(ResourceUtil.getId(context, "dialog_message"));
            mPositiveButton = mLayout.findViewById(ResourceUtil.getId(context, "dialog_button_positive"));
        }

        public Builder setTitle(@NonNull String title) {
            mTitle.setText(title);
            return this;
        }

        /**
         * Takes a string resource id rather than text, and TextView resolves it. LibraryTest
         * passes R.string.real_name_fail.
         */
        public Builder setMessage(int id) {
            mMessage.setText(id);
            return this;
        }

        public Builder setPositiveButton(@NonNull String message, View.OnClickListener listener) {
            mPositiveButton.setText(message);
            // A null listener is allowed, because create() checks for null before calling it.
            mPositiveListener = listener;
            return this;
        }

        public WarningDialog create() {
            mDialog.setContentView(mLayout);
            // The button dismisses after the optional listener runs.
            mPositiveButton.setOnClickListener(v -> {
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(v);
                }
                // The dismissal runs even when the listener returns normally, so no listener can
                // keep the dialog open.
                mDialog.dismiss();
            });
            // With back-press and outside taps disabled, the button is the only way to close the
            // dialog.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }
    }
}
