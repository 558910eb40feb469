/*
 * Collects a real name and an ID card number in a dialog, checks them, and hands a valid pair to a
 * DialogRealNameInfoCallback. The Builder inflates the layout by resource name, restricts the ID
 * field's keys, and offers setters that write text into the views or store listeners. create
 * attaches the layout and wires three controls. The positive button validates the input and, on
 * failure, shows an inline tip while leaving the dialog open. The negative button and the close
 * icon both run the negative listener and dismiss. Back press and outside touch are disabled, so
 * only these controls close it.
 */
package com.vellalia.authentication.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vellalia.authentication.callback.DialogRealNameInfoCallback;
import com.vellalia.authentication.utils.IDCard;
import com.vellalia.authentication.utils.ResourceUtil;

public class RealNameInfoDialog extends Dialog {
    private RealNameInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Button mNegativeButton;
        private Button mPositiveButton;
        private TextView dialog_title;
        private TextView dialog_des;
        private TextView tv_tip;
        private EditText   mRealName;
        private EditText   mIdcard;
        private ImageView iv_close;
        /**
         * These hold the values read back from the fields on each positive click; create copies
         * them into the inputs only when name is non-empty.
         */
        private String     name;
        private String     idcard;
        private View.OnClickListener mPositiveListener;
        private View.OnClickListener mNegativeListener;
        private DialogRealNameInfoCallback mDialogRealNameInfoCallback;
        private RealNameInfoDialog mDialog;
        private View mLayout;
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
            mDialog = new RealNameInfoDialog(context, ResourceUtil.getStyleId(context, "LeyoRealNameDialogTheme"));
            mLayout = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "leyo_real_name_input_info_dialog"), null);
            dialog_title = mLayout.findViewById(ResourceUtil.getId(context, "dialog_title"));
            dialog_des = mLayout.findViewById(ResourceUtil.getId(context, "dialog_des"));
            tv_tip = mLayout.findViewById(ResourceUtil.getId(context, "tv_tip"));
            mRealName = mLayout.findViewById(ResourceUtil.getId(context, "et_name"));
            mIdcard = mLayout.findViewById(ResourceUtil.getId(context, "et_idcard"));
            iv_close = mLayout.findViewById(ResourceUtil.getId(context, "iv_close"));
            mNegativeButton = mLayout.findViewById(ResourceUtil.getId(context, "dialog_button_negative"));
            mPositiveButton = mLayout.findViewById(ResourceUtil.getId(context, "dialog_button_positive"));
            // ID card numbers: digits plus the 'X' check character
            mIdcard.setKeyListener(new NumberKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'X'};
                }

                // The phone input class asks the keyboard for a digit-oriented layout, while
                // getAcceptedChars still filters each key; a lowercase x is rejected.
                @Override
                public int getInputType() {
                    return android.text.InputType.TYPE_CLASS_PHONE;
                }
            });
        }

        public Builder setTitle(int id) {
            dialog_title.setText(id);
            return this;
        }

        public Builder setTitle(@NonNull String title) {
            dialog_title.setText(title);
            return this;
        }

        public Builder setMessage(int id) {
            dialog_des.setText(id);
            return this;
        }

        public Builder setMessage(@NonNull String message) {
            dialog_des.setText(message);
            return this;
        }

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
         * The callback is invoked without a null check once the input passes validation, so it
         * must be set before the user can submit a valid pair.
         */
        public Builder setDialog(DialogRealNameInfoCallback dialogRealNameInfoCallback) {
            mDialogRealNameInfoCallback = dialogRealNameInfoCallback;
            return this;
        }

        public RealNameInfoDialog create() {
            mDialog.setContentView(mLayout);
            if (!TextUtils.isEmpty(name)) {
                mRealName.setText(name);
            }
            if (!TextUtils.isEmpty(name)) {
                mIdcard.setText(idcard);
            }
            // The positive listener runs on every click and before validation, so it fires even
            // when a tip is shown and the dialog stays open.
            mPositiveButton.setOnClickListener(v -> {
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(v);
                }
                name = mRealName.getText().toString();
                idcard = mIdcard.getText().toString();
                // The name is checked first, so an empty name together with a bad ID number shows
                // only the empty-name tip. Nothing here hides the tip again; it stays until the
                // other message replaces it or the dialog closes.
                if (TextUtils.isEmpty(name)) {
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_tip.setText("姓名不能为空");
                } else {
                    // IDCard.IDCardValidate alone decides the number's validity; only when it
                    // returns true is the pair delivered and the dialog dismissed.
                    if (!IDCard.IDCardValidate(idcard)) {
                        tv_tip.setVisibility(View.VISIBLE);
                        tv_tip.setText("身份证号码不合法");
                    } else {
                        mDialogRealNameInfoCallback.onGetRealNameInfo(name, idcard);
                        mDialog.dismiss();
                    }
                }

            });
            mNegativeButton.setOnClickListener(v -> {
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(v);
                }
                mDialog.dismiss();
            });
            // The close icon acts exactly like the negative button, including calling the negative
            // listener.
            iv_close.setOnClickListener((v -> {
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(v);
                }
                mDialog.dismiss();
            }));
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }
    }

}
