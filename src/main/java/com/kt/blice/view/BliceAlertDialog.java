/*
 * Modal alert with an optional title, message and up to two buttons, built only through its
 * Builder. The Builder writes each setting straight into one hidden dialog instance, and its
 * show() dims the window and shows it. Android then runs onCreate on that first show, which
 * inflates the layout and hides each part whose text is empty. Settings are read once at creation,
 * so changes made after show() do not reach the views.
 */
package com.kt.blice.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.databinding.DataBindingUtil;

import com.kt.blice.R;
import com.kt.blice.databinding.DialogBliceAlertBinding;

public class BliceAlertDialog extends Dialog implements DialogInterface {

    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mPositiveTitle;
    private CharSequence mNegativeTitle;
    private OnClickListener mOnPositiveListener;
    private OnClickListener mOnNegativeListener;
    private OnDismissListener mOnDismissListener;
    /**
     * Fraction of darkening behind the dialog window, from 0 (none) to 1 (black).
     */
    private static final float DIM_AMOUNT = 0.65f;

    /**
     * Private, so instances come only from the Builder.
     */
    private BliceAlertDialog(@NonNull Context context) {
        super(context, R.style.blice_alert_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeView();
    }

    private void initializeView() {
        // The back key and touches outside never close the alert; only its buttons or code can.
        setCancelable(false);
        // Inflated with no parent because setContentView attaches the root itself.
        DialogBliceAlertBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_blice_alert, null, false);
        setContentView(binding.getRoot());

        // With no negative label, that button is removed and the positive one takes the
        // single-button background. The positive check below handles the mirror case, and with
        // neither label both buttons are hidden.
        if (TextUtils.isEmpty(mNegativeTitle)) {
            binding.negative.setVisibility(View.GONE);
            binding.positive.setBackgroundResource(R.drawable.selector_popup_btn);
        } else {
            binding.negative.setText(mNegativeTitle);
            binding.negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before calling the listener, so the listener runs with the dialog
                    // already closing.
                    dismiss();
                    if (null != mOnNegativeListener) {
                        // which is 0 for negative and 1 for positive, not the DialogInterface
                        // BUTTON_ constants, so listeners must compare against these numbers.
                        mOnNegativeListener.onClick(BliceAlertDialog.this, 0);
                    }
                }
            });
        }
        if (TextUtils.isEmpty(mPositiveTitle)) {
            binding.positive.setVisibility(View.GONE);
            binding.negative.setBackgroundResource(R.drawable.selector_popup_btn);
        } else {
            binding.positive.setText(mPositiveTitle);
            binding.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (null != mOnPositiveListener) {
                        mOnPositiveListener.onClick(BliceAlertDialog.this, 1);
                    }
                }
            });
        }

        if (TextUtils.isEmpty(mTitle)) {
            binding.title.setVisibility(View.GONE);
        } else {
            binding.title.setText(mTitle);
        }
        if (TextUtils.isEmpty(mMessage)) {
            binding.message.setVisibility(View.GONE);
        } else {
            binding.message.setText(mMessage);
        }

        // Applied here rather than in the Builder, so it takes effect once the view is created.
        if(mOnDismissListener != null) {
            setOnDismissListener(mOnDismissListener);
        }
    }

    /**
     * Each Builder owns the single dialog made in its constructor, so calling show() again shows
     * and returns that same instance.
     */
    public static class Builder {
        private BliceAlertDialog mDialog;
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
            mDialog = new BliceAlertDialog(mContext);
        }

        //TITLE
        public Builder setTitle(@StringRes int resId) {
            // The resource overloads resolve the string through the Builder's context and pass it
            // to the CharSequence setter.
            return setTitle(mContext.getString(resId));
        }

        public Builder setTitle(CharSequence title) {
            mDialog.mTitle = title;
            return this;
        }

        //MESSAGE
        public Builder setMessage(@StringRes int resId) {
            return setMessage(mContext.getString(resId));
        }

        public Builder setMessage(CharSequence message) {
            mDialog.mMessage = message;
            return this;
        }

        //POSITIVE BUTTON
        public Builder setPositiveButton(@StringRes int resId, OnClickListener listener) {
            return setPositiveButton(mContext.getString(resId), listener);
        }

        public Builder setPositiveButton(CharSequence message, OnClickListener listener) {
            mDialog.mPositiveTitle = message;
            mDialog.mOnPositiveListener = listener;
            return this;
        }

        /**
         * Uses R.string.ok as the label; setNegativeButton(listener) uses R.string.cancel in the
         * same way.
         */
        public Builder setPositiveButton(OnClickListener listener) {
            return setPositiveButton(mContext.getString(R.string.ok), listener);
        }

        //NEGATIVE BUTTON
        public Builder setNegativeButton(@StringRes int resId, OnClickListener listener) {
            return setNegativeButton(mContext.getString(resId), listener);
        }

        public Builder setNegativeButton(CharSequence message, OnClickListener listener) {
            mDialog.mNegativeTitle = message;
            mDialog.mOnNegativeListener = listener;
            return this;
        }

        //dismiss listener
        public Builder setOnDismissListener(OnDismissListener listener) {
            mDialog.mOnDismissListener = listener;
            return this;
        }

        public Builder setNegativeButton(OnClickListener listener) {
            return setNegativeButton(mContext.getString(R.string.cancel), listener);
        }

        //SHOW
        public BliceAlertDialog show() {
            // getWindow() is available before show(), so the dim amount is in place when the
            // window appears.
            mDialog.getWindow().setDimAmount(DIM_AMOUNT);
            mDialog.setCancelable(false);
            mDialog.show();
            return mDialog;
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }
}
