/*
 * Keeps the app-lock password only as a hash in Preferences, where an empty string means no lock.
 * The class also stores the failed-attempt count and the time of the last failure. checkPassword
 * clears the count on a match; on a miss it adds one to the count and records the time. Callers
 * read getLockFailCount and getLockFailTime to decide on any lockout. allClear in Preferences also
 * wipes all three keys.
 */
package com.kt.blice.util;

/**
 *  앱 잠금 비밀번호 관리 (비밀번호는 SHA-512 해시로만 저장)
 */
public class LockUtil {

    private static final String PREFS_KEY_LOCK_PASSWORD = "PREFS_KEY_LOCK_PASSWORD";
    private static final String PREFS_KEY_LOCK_FAIL_COUNT = "PREFS_KEY_LOCK_FAIL_COUNT";
    private static final String PREFS_KEY_LOCK_FAIL_TIME = "PREFS_KEY_LOCK_FAIL_TIME";

    private final Preferences preferences;
    private final SystemUtil systemUtil;

    public LockUtil(Preferences preferences, SystemUtil systemUtil) {
        this.preferences = preferences;
        this.systemUtil = systemUtil;
    }

    public boolean isLockSet() {
        // getPerfString returns "" for a missing key, so a lock never set and a lock removed both
        // read as false.
        return !preferences.getPerfString(PREFS_KEY_LOCK_PASSWORD).isEmpty();
    }

    /**
     * @return 1 저장 성공
     */
    public int setPassword(String password) {
        preferences.setPerfString(PREFS_KEY_LOCK_PASSWORD, systemUtil.getSHA512Hash(password));
        // Returns 1 in every case, whatever was passed.
        return 1;
    }

    public void removePassword() {
        preferences.setPerfString(PREFS_KEY_LOCK_PASSWORD, "");
    }

    /**
     * 일치하지 않으면 실패 횟수와 시간을 기록한다
     */
    public boolean checkPassword(String password) {
        if (isCurrentPassword(password)) {
            resetFailCount();
            return true;
        }
        // For example, a stored count of 2 becomes 3. Only a correct password or resetFailCount
        // brings it back to 0.
        preferences.setPerfInt(PREFS_KEY_LOCK_FAIL_COUNT, getLockFailCount() + 1);
        // The time is kept as the decimal text of epoch milliseconds, which getLockFailTime parses
        // back.
        preferences.setPerfString(PREFS_KEY_LOCK_FAIL_TIME, String.valueOf(System.currentTimeMillis()));
        return false;
    }

    /**
     * @return 2 현재 비밀번호와 같음, 1 사용 가능
     */
    public int checkNewPassword(String password) {
        // 2 means the new password hashes the same as the stored one. 1 covers every other case,
        // including when no lock is set.
        return isCurrentPassword(password) ? 2 : 1;
    }

    private boolean isCurrentPassword(String password) {
        return preferences.getPerfString(PREFS_KEY_LOCK_PASSWORD).equals(systemUtil.getSHA512Hash(password));
    }

    public int getLockFailCount() {
        return preferences.getPerfInt(PREFS_KEY_LOCK_FAIL_COUNT);
    }

    public long getLockFailTime() {
        String failTime = preferences.getPerfString(PREFS_KEY_LOCK_FAIL_TIME);
        // Returns 0 when no failure has been recorded. The stored text is written only by
        // checkPassword, as a number.
        return failTime.isEmpty() ? 0 : Long.parseLong(failTime);
    }

    public void resetFailCount() {
        // Leaves the last failure time in place; only the count is cleared.
        preferences.setPerfInt(PREFS_KEY_LOCK_FAIL_COUNT, 0);
    }
}
