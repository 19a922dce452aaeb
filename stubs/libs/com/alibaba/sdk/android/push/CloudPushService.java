// Stand-in for the push SDK's service (com.alibaba.sdk.android.push.CloudPushService): only the account calls this app makes.
package com.alibaba.sdk.android.push;

public interface CloudPushService {
    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);
}
