/*
 * Modal notice with an optional title, message and remote image plus two buttons that are always
 * shown, built through its Builder. The Builder stores each setting in one hidden dialog and also
 * keeps its context there for Glide. Its show() dims the window and shows it, and the first show
 * runs onCreate, which inflates the layout and applies those settings. Clicking either button
 * dismisses the dialog and then calls the matching listener if one was set.
 */
package com.kt.blice.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.kt.blice.R;
import com.kt.blice.databinding.DialogBlicePushBinding;

public class BlicePushDialog extends Dialog implements DialogInterface {

    private CharSequence mTitle;
    private CharSequence mMessage;
    /**
     * Loaded with Glide when it is non-empty; an empty or null value hides the image view.
     */
    private String mImageUrl;
    private OnClickListener mOnPositiveListener;
    private OnClickListener mOnNegativeListener;
    private static final float DIM_AMOUNT = 0.65f;
    /**
     * Set by the Builder and used as the Glide request context.
     */
    private Context mContext;

    private BlicePushDialog(@NonNull Context context) {
        super(context, R.style.blice_push_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeView();
    }

    private void initializeView() {
        // The back key and touches outside never close the dialog; the Builder's show() does not
        // set this, so it is set here.
        setCancelable(false);
        DialogBlicePushBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_blice_push, null, false);
        setContentView(binding.getRoot());

        // Button labels come from the layout, and unlike in the alert dialog neither button is
        // ever hidden.
        binding.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != mOnNegativeListener) {
                    // which is 0 here and 1 for the positive button.
                    mOnNegativeListener.onClick(BlicePushDialog.this, 0);
                }
            }
        });

        binding.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != mOnPositiveListener) {
                    mOnPositiveListener.onClick(BlicePushDialog.this, 1);
                }
            }
        });

        // Visibility is set in both cases for each part, so the layout's defaults have no effect.
        if (TextUtils.isEmpty(mTitle)) {
            binding.title.setVisibility(View.GONE);
        } else {
            binding.title.setVisibility(View.VISIBLE);
            binding.title.setText(mTitle);
        }
        if (TextUtils.isEmpty(mMessage)) {
            binding.message.setVisibility(View.GONE);
        } else {
            binding.message.setVisibility(View.VISIBLE);
            binding.message.setText(mMessage);
        }
        if (TextUtils.isEmpty(mImageUrl)) {
            binding.image.setVisibility(View.GONE);
        } else {
            binding.image.setVisibility(View.VISIBLE);
            // Glide loads asynchronously, so the image may appear after the dialog is already
            // visible.
            Glide.with(mContext).load(mImageUrl).into(binding.image);
        }
    }

    private void setViewText(View view, CharSequence text) {
        if(view != null) {
            view.setVisibility(View.VISIBLE);
            ((TextView)view).setText(text);
        }
    }

    public static class Builder {
        private BlicePushDialog mDialog;
        private Context mContext;

        /**
         * The dialog is created at once, so every setter writes into this one instance and
         * repeated show() calls reuse it.
         */
        public Builder(Context context) {
            mContext = context;
            mDialog = new BlicePushDialog(mContext);
            mDialog.mContext = mContext;
        }

        //MESSAGE
        public Builder setMessage(@StringRes int resId) {
            return setMessage(mContext.getString(resId));
        }

        public Builder setMessage(CharSequence message) {
            mDialog.mMessage = message;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mDialog.mTitle = title;
            return this;
        }

        public Builder setImageUrl(String url) {
            mDialog.mImageUrl = url;
            return this;
        }

        public Builder setPositiveButton(OnClickListener listener) {
            mDialog.mOnPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(OnClickListener listener) {
            mDialog.mOnNegativeListener = listener;
            return this;
        }

        //SHOW
        public BlicePushDialog show() {
            // The dim amount is set on the window before it is shown.
            mDialog.getWindow().setDimAmount(DIM_AMOUNT);
            mDialog.show();
            return mDialog;
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }
}
