/*
 * Non-cancelable dialog showing an animated loading drawable that starts when the dialog is shown
 * and stops when it is dismissed.
 */
package com.kt.blice.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.kt.blice.R;
import com.kt.blice.databinding.DialogBliceLoadingBinding;

public class BliceLoadingDialog extends Dialog implements DialogInterface {
    /**
     * Null until onCreate, which Android runs during the first show().
     */
    DialogBliceLoadingBinding binding;

    public BliceLoadingDialog(@NonNull Context context) {
        super(context, R.style.blice_loading_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeView();
    }

    private void initializeView() {
        setCancelable(false);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_blice_loading, null, false);
        setContentView(binding.getRoot());
        binding.image.setImageResource(R.drawable.loading);
    }

    @Override
    public void show() {
        // super.show() comes first so that onCreate has set binding before the animation starts.
        super.show();
        ((AnimationDrawable)binding.image.getDrawable()).start();
    }

    @Override
    public void dismiss() {
        // The isShowing check makes repeated or early dismiss calls do nothing, including calls
        // made before binding exists.
        if(isShowing()) {
            ((AnimationDrawable)binding.image.getDrawable()).stop();
            super.dismiss();
        }
    }
}
