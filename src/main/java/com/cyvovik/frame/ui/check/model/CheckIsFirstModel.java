/*
 * Server reply for today's check-in state. It holds the inherited code and msg, plus a data object
 * whose four string fields say whether check-in and check-out are still due and, once done, when
 * each happened.
 */
package com.cyvovik.frame.ui.check.model;

import com.cyvovik.frame.net.netbase.BaseResult;

/** Reply of sign/checkIsFirst: signIn/signOut "1" while not yet done today, else the times (yyyy-MM-dd HH:mm:ss). */
public class CheckIsFirstModel extends BaseResult {
    private FirstData data;

    public FirstData getData() {
        return data;
    }

    public static class FirstData {
        private String signIn;
        private String signOut;
        private String signInTime;
        private String signOutTime;

        public String getSignIn() {
            return signIn;
        }

        public String getSignOut() {
            return signOut;
        }

        public String getSignInTime() {
            return signInTime;
        }

        public String getSignOutTime() {
            return signOutTime;
        }
    }
}
