// Stand-in for the push SDK's factory (com.alibaba.sdk.android.push.noonesdk.PushServiceFactory): an in-memory account binding that delivers no messages.
package com.alibaba.sdk.android.push.noonesdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {
    // the one bound account; a new binding replaces the old one
    private static String account;

    private static final CloudPushService service = new CloudPushService() {
        @Override
        public void bindAccount(String newAccount, CommonCallback callback) {
            synchronized (PushServiceFactory.class) {
                if (newAccount == null || newAccount.length() == 0) {
                    answer(callback, null, "account is empty");
                    return;
                }
                account = newAccount;
            }
            answer(callback, newAccount, null);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            String old;
            synchronized (PushServiceFactory.class) {
                old = account;
                account = null;
            }
            answer(callback, old, null);
        }
    };

    public static CloudPushService getCloudPushService() {
        return service;
    }

    // onSuccess(account) or onFailed("ACCOUNT_EMPTY", error), on the main looper
    private static void answer(final CommonCallback callback, final String response, final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailed("ACCOUNT_EMPTY", error);
                }
            }
        });
    }
}
