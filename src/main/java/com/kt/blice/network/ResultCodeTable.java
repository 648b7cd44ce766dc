/*
 * Holds the server's result-code strings and turns a code into a success check or a localized
 * error message. isSuccess accepts only SUC_PROC_0000, and getErrorMessage picks a string resource
 * for a code or falls back to a common message. The nested annotation types group String
 * constants.
 */
package com.kt.blice.network;

import android.content.Context;

import com.kt.blice.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ResultCodeTable {

    public static boolean isSuccess(String resultCode) {
        // Calling equals on the constant makes a null code return false instead of throwing.
        return ResultCodeTable.CommonCode.SUC_PROC_0000.equals(resultCode);
    }

    public static String getErrorMessage(String resultCode, Context context) {
        // resultCode must be non-null, because a switch on a null String throws
        // NullPointerException. Only two codes have their own message; for example, ERR_NET_0001
        // falls through to the common message.
        switch (resultCode) {
            case CommonCode.ERR_AUTH_0001:
                return context.getString(R.string.error_message_auth_0001);
            // SUC_PROC_2000 does not count as success in isSuccess, but here it maps to the
            // app-update message.
            case CommonCode.SUC_PROC_2000:
                return context.getString(R.string.need_app_update);
            default:
                return context.getString(R.string.error_message_common);
        }
    }

    /**
     * SOURCE retention drops the annotation after compiling, while its String fields stay usable
     * as constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SystemCode {
        String SUCCESS = "SUC";
        String ERROR = "ERR";
        String EXTERNAL_SYSTEM_INTERFACE_ERROR = "ESI";
        String KTBLICE_SYSTEM_ERROR = "KTN";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SubCode {
        //KTBlice
        String AUTH = "AUTH";
        String NET = "NET";
        String REQ = "REQ";
        String SYS = "SYS";

        //External system
        String KHUB = "KHUB";
        String KMC = "KMC";
        String IPIN = "IPIN";
        String LUPIN = "LUPIN";
        String FACEBOOK = "FACEBOOK";
        String TWITER = "TWITER";
        String NAVER = "NAVER";
        String INICS = "INICS";

        String ETC = "ETC";
    }

    /**
     * Each value starts with a SystemCode prefix (SUC or ERR), followed by a segment and four
     * digits. The AUTH, REQ, NET and SYS segments match SubCode values. As compile-time constants,
     * the values can serve as switch case labels.
     */
    public @interface CommonCode {
        String SUC_PROC_0000 = "SUC_PROC_0000";
        String SUC_PROC_2000 = "SUC_PROC_2000";

        String ERR_AUTH_0001 = "ERR_AUTH_0001";
        String ERR_AUTH_0101 = "ERR_AUTH_0101";
        String ERR_AUTH_0102 = "ERR_AUTH_0102";

        String ERR_REQ_0001 = "ERR_REQ_0001";
        String ERR_REQ_0002 = "ERR_REQ_0002";
        String ERR_REQ_0003 = "ERR_REQ_0003";
        String ERR_REQ_0101 = "ERR_REQ_0101";
        String ERR_REQ_0102 = "ERR_REQ_0102";

        String ERR_REQ_9999 = "ERR_REQ_9999";

        String ERR_NET_0001 = "ERR_NET_0001";
        String ERR_NET_0002 = "ERR_NET_0002";
        String ERR_NET_0003 = "ERR_NET_0003";
        String ERR_NET_0004 = "ERR_NET_0004";
        String ERR_NET_0005 = "ERR_NET_0005";

        String ERR_SYS_0001 = "ERR_SYS_0001";
        String ERR_SYS_0002 = "ERR_SYS_0002";

        String ERR_SEC_0001 = "ERR_SEC_0001";
    }

}
