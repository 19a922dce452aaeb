// Stand-in for the speech SDK's init listener (com.iflytek.cloud.InitListener).
package com.iflytek.cloud;

public interface InitListener {
    // code 0: ready; anything else: the engine failed
    void onInit(int code);
}
