/*
 * Drives LockActivity for each LockType through its keypad. open starts the screen for a result
 * from a bare parent, type taps digit keys by their labels, and succeeded means finished with
 * RESULT_OK. An entry completes on the seventh digit, after which the screen moves to its next
 * step or finishes. Stored state is checked through lockUtil, which reads the same Preferences.
 * The last tests check when an ordinary screen starts a CHECK lock, after a screen-off broadcast
 * or on return from the background.
 */
package com.kt.blice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kt.blice.BliceTest;
import com.kt.blice.R;
import com.kt.blice.util.LockUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LockActivityTest extends BliceTest {

    /**
     * The two PINs differ so that wrong entries and mismatched confirmations can be produced.
     */
    private static final String PIN = "1234567";
    private static final String NEW_PIN = "7654321";

    /** Opens the lock screen the way the app's screens do (LockActivity.launchActivity for a result). */
    private LockActivity open(@LockActivity.LockType int type) {
        // The parent is a bare Activity, so only the lock screen's own behavior is under test; 7
        // is the request code passed to launchActivity.
        Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
        LockActivity.launchActivity(parent, type, 7);
        return startChild(parent, LockActivity.class);
    }

    /** The user taps the digit keys. */
    private static void type(LockActivity lock, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each key is found by its visible digit, and a missing key fails with a
            // NullPointerException.
            findByText(lock.getWindow().getDecorView(), String.valueOf(digit)).performClick();
        }
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Null when the id is absent from the current layout; the deny case uses this to show the
        // keypad was never built.
        return view == null ? null : view.getText().toString();
    }

    private static boolean succeeded(LockActivity lock) {
        return lock.isFinishing() && shadowOf(lock).getResultCode() == Activity.RESULT_OK;
    }

    @Test
    public void setAsksThePinTwiceAndStoresIt() {
        LockActivity lock = open(LockActivity.LockType.SET);
        assertEquals(lock.getString(R.string.lock_title_set), text(lock, R.id.title));
        type(lock, PIN);
        // After the first entry the screen asks for confirmation and clears the input marks.
        assertEquals(lock.getString(R.string.lock_message_set_check), text(lock, R.id.bottom_message));
        assertFalse(((CheckBox) lock.findViewById(R.id.input1)).isChecked());
        type(lock, PIN);
        assertTrue(succeeded(lock));
        assertEquals(lock.getString(R.string.lock_message_set_success), ShadowToast.getTextOfLatestToast());
        // The PIN is stored only after the confirming entry matches the first one.
        assertTrue(lockUtil().checkPassword(PIN));
    }

    @Test
    public void checkUnlocksWithTheRightPin() {
        lockUtil().setPassword(PIN);
        LockActivity lock = open(LockActivity.LockType.CHECK);
        assertEquals(lock.getString(R.string.lock_message_input_password), text(lock, R.id.bottom_message));
        // Six digits are typed, and the sixth one is wrong. Back removes it, leaving 12345, and
        // typing 67 completes 1234567, the stored PIN.
        type(lock, "123458");
        assertTrue(((CheckBox) lock.findViewById(R.id.input6)).isChecked());
        lock.findViewById(R.id.back).performClick();
        assertFalse(((CheckBox) lock.findViewById(R.id.input6)).isChecked());
        type(lock, "67");
        assertTrue(succeeded(lock));
    }

    @Test
    public void changeAsksTheOldPinThenTheNewOneTwice() {
        lockUtil().setPassword(PIN);
        LockActivity lock = open(LockActivity.LockType.CHANGE);
        assertEquals(lock.getString(R.string.lock_message_change), text(lock, R.id.bottom_message));
        // The old PIN is checked first, then the new PIN is entered, then it is confirmed; the
        // message changes at each step.
        type(lock, PIN);
        assertEquals(lock.getString(R.string.lock_message_change_new), text(lock, R.id.bottom_message));
        type(lock, NEW_PIN);
        assertEquals(lock.getString(R.string.lock_message_change_new_check), text(lock, R.id.bottom_message));
        type(lock, NEW_PIN);
        assertTrue(succeeded(lock));
        assertEquals(lock.getString(R.string.lock_message_change_success), ShadowToast.getTextOfLatestToast());
        assertTrue(lockUtil().checkPassword(NEW_PIN));
        assertFalse(lockUtil().checkPassword(PIN));
    }

    // both read System.currentTimeMillis(): instrumented, they see the test's clock
    @Test
    @Config(instrumentedPackages = {"com.kt.blice.util.LockUtil", "com.kt.blice.ui.LockActivity"})
    public void fiveWrongPinsDenyUnlockingForFiveMinutes() {
        lockUtil().setPassword(PIN);
        LockActivity lock = open(LockActivity.LockType.CHECK);
        // Four wrong entries only show the fail message. The fifth brings up the deny dialog,
        // whose message is formatted with 5, and OK finishes the screen.
        for (int i = 0; i < 4; i++) {
            type(lock, NEW_PIN);
        }
        assertEquals(lock.getString(R.string.lock_message_fail_not_match), text(lock, R.id.fail_message));
        assertNull(latestDialog());
        assertFalse(lock.isFinishing());

        type(lock, NEW_PIN);
        assertEquals(lock.getString(R.string.lock_message_deny_unlock, 5), dialogMessage(latestDialog()));
        clickDialogButton(latestDialog(), lock.getString(R.string.ok));
        assertTrue(lock.isFinishing());

        // opened again within five minutes: denied before the keypad is shown, even for the right PIN
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
        LockActivity again = open(LockActivity.LockType.CHECK);
        // A null title shows the screen raised the deny dialog without building the keypad.
        assertNull(text(again, R.id.title));
        Dialog denied = latestDialog();
        assertEquals(again.getString(R.string.lock_message_deny_unlock, 5), dialogMessage(denied));

        // five minutes after the last failure the count starts over
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        LockActivity later = open(LockActivity.LockType.CHECK);
        type(later, NEW_PIN);
        // One wrong entry after the window has passed shows the fail message but no new dialog,
        // because the count started over. The right PIN then unlocks.
        assertSame(denied, latestDialog());
        assertEquals(later.getString(R.string.lock_message_fail_not_match), text(later, R.id.fail_message));
        type(later, PIN);
        assertTrue(succeeded(later));
    }

    @Test
    public void newPinMustDifferFromTheCurrentOne() {
        lockUtil().setPassword(PIN);
        LockActivity lock = open(LockActivity.LockType.CHANGE);
        // The old PIN is accepted. The same PIN given as the new one is refused, and the screen
        // stays at the new-PIN step.
        type(lock, PIN);
        type(lock, PIN);
        assertEquals(lock.getString(R.string.lock_message_fail_need_new_password), text(lock, R.id.fail_message));
        assertEquals(lock.getString(R.string.lock_message_change_new), text(lock, R.id.bottom_message));
        assertFalse(lock.isFinishing());
    }

    @Test
    public void mismatchedConfirmationIsRefused() {
        LockActivity set = open(LockActivity.LockType.SET);
        type(set, PIN);
        // The confirmation differs, so nothing is stored and the screen stays open.
        type(set, NEW_PIN);
        assertEquals(set.getString(R.string.lock_message_fail_not_match), text(set, R.id.fail_message));
        assertFalse(set.isFinishing());
        assertFalse(lockUtil().isLockSet());

        lockUtil().setPassword(PIN);
        LockActivity change = open(LockActivity.LockType.CHANGE);
        type(change, PIN);
        type(change, NEW_PIN);
        // In CHANGE mode, a confirmation that differs from the new PIN is refused and the old PIN
        // stays valid.
        type(change, "1111111");
        assertEquals(change.getString(R.string.lock_message_fail_not_match), text(change, R.id.fail_message));
        assertFalse(change.isFinishing());
        assertTrue(lockUtil().checkPassword(PIN));
    }

    @Test
    public void noTypeOrSetWhileLockedIsRefused() {
        LockActivity none = open(LockActivity.LockType.NONE);
        // NONE finishes at once with the error_access toast.
        assertTrue(none.isFinishing());
        assertEquals(none.getString(R.string.error_access), ShadowToast.getTextOfLatestToast());

        lockUtil().setPassword(PIN);
        // The toast record is reset so that the next assertion proves the SET attempt produced its
        // own toast.
        ShadowToast.reset();
        LockActivity set = open(LockActivity.LockType.SET);
        assertTrue(set.isFinishing());
        assertEquals(set.getString(R.string.error_access), ShadowToast.getTextOfLatestToast());
        assertTrue(lockUtil().checkPassword(PIN));
    }

    private static boolean lockCheckStarted(Activity activity) {
        if (!isStarted(activity, LockActivity.class)) {
            return false;
        }
        // isStarted only peeked, so this nextStarted consumes the lock intent; a missing
        // EXTRA_TYPE reads as 0.
        return nextStarted(activity).getIntExtra("EXTRA_TYPE", 0) == LockActivity.LockType.CHECK;
    }

    @Test
    public void screenOffLocksTheNextScreen() {
        lockUtil().setPassword(PIN);
        grantPermissions();
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup().windowFocusChanged(true);
        screen.pause().stop().restart().resume();
        // With focus given, this background round trip starts no lock screen.
        assertFalse(isStarted(screen.get(), LockActivity.class));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        SettingActivity next = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // After the screen-off broadcast, the next screen starts a CHECK lock during setup.
        assertTrue(lockCheckStarted(next));
        // The lock intent was consumed above, so this shows no second lock screen was queued after
        // it.
        assertFalse(isStarted(next, LockActivity.class));
    }

    @Test
    public void returningFromBackgroundLocksOnlyWhenALockIsSet() {
        grantPermissions();
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        // With no lock set, a background round trip starts nothing. After setPassword the same
        // round trip starts a CHECK lock.
        screen.pause().stop().restart().resume();
        assertFalse(isStarted(screen.get(), LockActivity.class));

        lockUtil().setPassword(PIN);
        screen.pause().stop().restart().resume();
        assertTrue(lockCheckStarted(screen.get()));
    }
}
