// Stand-in for the push SDK's callback (com.alibaba.sdk.android.push.CommonCallback): the two members this app implements.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
