package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.listener.AuthCodeCallback;

/** The check after a login whether its phone holds several accounts, and the switch to the one chosen. */
public interface MultiAccountContract {
    interface ViewCallback {
        void onCheckResult(MultiAccountResult result);

        /** The login did not stay with the account it went to: uid is the account chosen instead, or null with the error. */
        void onLoginFailed(String code, String error, String uid);
    }

    interface Presenter {
        void checkMultiAccount();

        void switchLogin(String uid, AuthCodeCallback callback);

        /** The user chose the account to go on with. */
        void chooseAccount(String uid);
    }
}
