/*
 * Shows a seven-digit number pad that checks the stored lock password, sets a first one, or
 * replaces it, depending on the type passed in the launching intent. Each digit tap appends to
 * lockPassword and redraws seven marks. The seventh digit sends the entry, by type, to a check,
 * set or change flow. The set and change flows advance lockStep and call setText to show the next
 * prompt. The password, the failure count and the failure time are read through the injected
 * LockUtil, which onCreate must inject before anything reads it. While LockUtil reports
 * DENY_UNLOCK_COUNT or more failures within five minutes, only a dialog that closes the task is
 * shown.
 */
package com.kt.blice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.kt.blice.R;
import com.kt.blice.application.BliceApplication;
import com.kt.blice.databinding.ActivityLockBinding;
import com.kt.blice.util.LockUtil;
import com.kt.blice.view.BliceAlertDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Inject;

public class LockActivity extends AppCompatActivity {

    /**
     * Which flow this screen runs, read from EXTRA_TYPE in onCreate; a missing extra gives NONE,
     * which closes the screen.
     */
    @LockType
    private int type;
    /**
     * When false on a CHECK screen, back and close leave the whole task instead of returning
     * RESULT_CANCELED, so the check gates the app.
     */
    private boolean checkOnly;
    /**
     * Digits typed so far, at most seven; setText and failAnimation empty it and the back key
     * trims it.
     */
    private StringBuilder lockPassword = new StringBuilder();
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final String EXTRA_CHECK_ONLY = "EXTRA_CHECK_ONLY";
    /**
     * Failure count at which unlocking is refused; also formatted into the lockout message.
     */
    private static final int DENY_UNLOCK_COUNT = 5;
    /**
     * Lockout window in milliseconds: 5 * 60 * 1000 = 300000, so a failure recorded at time T
     * blocks the screen until T + 300000.
     */
    private static final int AVAILABLE_ELAPSED_TIME = 5 * 60 * 1000; //5분
    private ActivityLockBinding binding;
    @Inject
    LockUtil lockUtil;
    /**
     * Position in the SET or CHANGE flow; it starts at STEP1 and only moves forward within one
     * screen instance.
     */
    @LockStep
    private int lockStep = 1;
    /**
     * New password kept between the entry step and the confirmation step, then compared with
     * equals against the retyped value.
     */
    private String step1Password;
    private static final int EVENT_CLEAR_READY_FINISH = 1;
    /**
     * Set by the first back press on a gated check screen; the handler clears it after two
     * seconds, so only a second press within that window exits.
     */
    private boolean readyFinish = false;

    /**
     * Bound to the thread that creates the activity, the main thread, and used only to reset
     * readyFinish after its delay.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == EVENT_CLEAR_READY_FINISH) {
                readyFinish = false;
            }
        }
    };

    /**
     * A request code of -1 makes startActivityForResult behave as a plain launch, so no result
     * comes back.
     */
    public static void launchActivity(Activity activity, @LockType int type) {
        launchActivity(activity, type, -1);
    }

    public static void launchActivity(Activity activity, @LockType int type, int requestCode) {
        launchActivity(activity, type, requestCode, false);
    }

    /**
     * Every overload ends here; checkOnly defaults to false, so a CHECK launched through the
     * shorter overloads acts as the app gate.
     */
    public static void launchActivity(Activity activity, @LockType int type, int requestCode, boolean checkOnly) {
        Intent intent = new Intent(activity, LockActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_CHECK_ONLY, checkOnly);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before the lockout check below, which reads lockUtil.
        BliceApplication.get(this).getComponent().inject(this);

        // The lockout check runs before the layout is inflated, so while locked only the dialog
        // appears. Example: a failure 1000 ms ago gives now - failTime = 1000 < 300000 and the
        // screen is denied; after 300000 ms the count is reset and the screen proceeds.
        if (lockUtil.getLockFailCount() >= DENY_UNLOCK_COUNT) {
            long failTime = lockUtil.getLockFailTime();
            long now = System.currentTimeMillis();
            if ((now - failTime) < AVAILABLE_ELAPSED_TIME) {
                showDenyUnlockMessage();
                return;
            } else {
                lockUtil.resetFailCount();
            }
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_lock);
        Intent intent = getIntent();
        type = intent.getIntExtra(EXTRA_TYPE, LockType.NONE);
        if (type == LockType.NONE) {
            Toast.makeText(this, getString(R.string.error_access), Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else if (type == LockType.SET) {
            if (lockUtil.isLockSet()) {
                Toast.makeText(this, getString(R.string.error_access), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        checkOnly = intent.getBooleanExtra(EXTRA_CHECK_ONLY, false);
        setText();
    }


    @Override
    public void onBackPressed() {
        // Only the gated check screen uses press-twice-to-exit and finishAffinity; other modes
        // fall through to the default back handling, which finishes with no result set.
        if (type == LockType.CHECK && !checkOnly) {
            if(!readyFinish){
                readyFinish = true;
                showToastMessage(R.string.ready_to_finish);
                handler.sendEmptyMessageDelayed(EVENT_CLEAR_READY_FINISH, 2*1000);
                return;
            }else{
                // finishAffinity closes this activity and every one below it in the same task;
                // super.onBackPressed still runs afterward.
                ActivityCompat.finishAffinity(this);
            }
        }
        super.onBackPressed();
    }

    private void showToastMessage(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    private void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Empties the entry, the marks and the fail message, then picks the title and prompt from type
     * and lockStep. It runs on create and after each step advance, so each step starts with an
     * empty entry.
     */
    private void setText() {
        lockPassword.delete(0, lockPassword.length());
        updateMark();
        binding.failMessage.setText("");

        if (type == LockType.CHECK) {
            binding.title.setText(R.string.lock_title_check);
            binding.bottomMessage.setText(R.string.lock_message_input_password);
        } else if (type == LockType.CHANGE) {
            if (lockStep == LockStep.STEP1) {
                binding.title.setText(R.string.lock_title_change);
                binding.bottomMessage.setText(R.string.lock_message_change);
            } else if (lockStep == LockStep.STEP2) {
                binding.title.setText(R.string.lock_title_change);
                binding.bottomMessage.setText(R.string.lock_message_change_new);
            } else if (lockStep == LockStep.STEP3) {
                binding.title.setText(R.string.lock_title_change);
                binding.bottomMessage.setText(R.string.lock_message_change_new_check);
            }
        } else if (type == LockType.SET) {
            if (lockStep == LockStep.STEP1) {
                binding.title.setText(R.string.lock_title_set);
                binding.bottomMessage.setText(R.string.lock_message_set);
            } else {
                binding.title.setText(R.string.lock_title_set);
                binding.bottomMessage.setText(R.string.lock_message_set_check);
            }
        }
    }

    /**
     * Empties the entry before shaking, so after any failure the user retypes all seven digits.
     */
    private void failAnimation() {
        lockPassword.delete(0, lockPassword.length());
        updateMark();
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        binding.baseLayout.startAnimation(shake);
    }

    /**
     * The OK button closes the whole task through finishAffinity, whatever the type or checkOnly.
     */
    private void showDenyUnlockMessage() {
        BliceAlertDialog.builder(this)
                .setMessage(getString(R.string.lock_message_deny_unlock, DENY_UNLOCK_COUNT))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    ActivityCompat.finishAffinity(this);
                })
                .show();
    }

    /**
     * On a match the caller gets RESULT_OK. On a mismatch it empties the entry and shows the
     * mismatch text, and once LockUtil's failure count reaches DENY_UNLOCK_COUNT it opens the
     * lockout dialog.
     */
    private void checkPassword(String password) {
        if (lockUtil.checkPassword(password)) {
            setResult(RESULT_OK);
            finish();
        } else {
            failAnimation();
            binding.failMessage.setText(R.string.lock_message_fail_not_match);
            if (lockUtil.getLockFailCount() >= DENY_UNLOCK_COUNT) {
                showDenyUnlockMessage();
            }
        }
    }

    /**
     * STEP1 verifies the current password with the same lockout check as CHECK, STEP2 takes the
     * new password, and STEP3 confirms it.
     */
    private void changePassword(String password) {
        if (lockStep == LockStep.STEP1) {
            if (lockUtil.checkPassword(password)) {
                lockStep = LockStep.STEP2;
                setText();
            } else {
                failAnimation();
                binding.failMessage.setText(R.string.lock_message_fail_not_match);
                if (lockUtil.getLockFailCount() >= DENY_UNLOCK_COUNT) {
                    showDenyUnlockMessage();
                }
            }
        } else if (lockStep == LockStep.STEP2) {
            // A return of 2 from checkNewPassword rejects the new password with the
            // need-new-password message; every other value moves on to confirmation.
            int checkNewPasswordReturn = lockUtil.checkNewPassword(password);
            if (checkNewPasswordReturn == 2) {
                failAnimation();
                binding.failMessage.setText(R.string.lock_message_fail_need_new_password);
            } else {
                step1Password = password;
                lockStep = LockStep.STEP3;
                setText();
            }
        } else {
            // A mismatch keeps lockStep at STEP3, so the user retries only the confirmation, not
            // the whole flow.
            if (!step1Password.equals(password)) {
                failAnimation();
                binding.failMessage.setText(R.string.lock_message_fail_not_match);
            } else {
                // The old password is removed before the new one is stored. Only a setPassword
                // return of 1 counts as success and sets RESULT_OK; any other value finishes
                // without setting a result.
                lockUtil.removePassword();
                int setPassword = lockUtil.setPassword(password);
                if (setPassword == 1) {
                    showToastMessage(R.string.lock_message_change_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * In the SET flow the first full entry is stored as step1Password without any check, and the
     * second entry must match it exactly.
     */
    private void setPassword(String password) {
        if (lockStep == LockStep.STEP1) {
            step1Password = password;
            lockStep = LockStep.STEP2;
            setText();
        } else {
            if (!step1Password.equals(password)) {
                failAnimation();
                binding.failMessage.setText(R.string.lock_message_fail_not_match);
            } else {
                lockUtil.removePassword();
                int setPassword = lockUtil.setPassword(password);
                if (setPassword == 1) {
                    showToastMessage(R.string.lock_message_set_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Sends the completed seven-digit entry to the flow for its type; NONE never gets here because
     * onCreate finishes for it.
     */
    private void checkPassword() {
        String password = lockPassword.toString();
        if (type == LockType.CHECK) {
            checkPassword(password);
        } else if (type == LockType.CHANGE) {
            changePassword(password);
        } else if (type == LockType.SET) {
            setPassword(password);
        }
    }

    /**
     * Mark n is checked once at least n digits are typed; for example, length 3 checks input1 to
     * input3 and clears input4 to input7.
     */
    private void updateMark() {
        int length = lockPassword.length();
        binding.input1.setChecked(length > 0);
        binding.input2.setChecked(length > 1);
        binding.input3.setChecked(length > 2);
        binding.input4.setChecked(length > 3);
        binding.input5.setChecked(length > 4);
        binding.input6.setChecked(length > 5);
        binding.input7.setChecked(length > 6);
    }

    /**
     * Back deletes the last digit and clears the fail message; on an empty entry only the marks
     * are redrawn. Close on the gated check leaves the task; otherwise it returns RESULT_CANCELED.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            int length = lockPassword.length();
            if (length > 0) {
                lockPassword.deleteCharAt(length - 1);
                binding.failMessage.setText("");
            }
            updateMark();
        } else if (id == R.id.close) {
            if (type == LockType.CHECK && !checkOnly) {
                ActivityCompat.finishAffinity(this);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * The tapped key's own text is the digit that gets appended. Digits are added only while the
     * entry is shorter than seven; the tap that brings the length to 7 submits it through
     * checkPassword.
     */
    public void onClickNumber(View view) {
        TextView textView = (TextView) view;
        String digit = textView.getText().toString();
        if (lockPassword.length() < 7) {
            lockPassword.append(digit);
            updateMark();
        }
        if (lockPassword.length() == 7) {
            checkPassword();
        }
    }

    @IntDef({LockType.NONE, LockType.SET, LockType.CHECK, LockType.CHANGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LockType {
        int NONE = 0;
        int SET = 1;
        int CHECK = 2;
        int CHANGE = 3;
    }

    /**
     * Step numbers for the SET and CHANGE flows; SET uses only STEP1 and STEP2.
     */
    @IntDef({LockStep.STEP1, LockStep.STEP2, LockStep.STEP3})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LockStep {
        int STEP1 = 1;
        int STEP2 = 2;
        int STEP3 = 3;
    }
}
