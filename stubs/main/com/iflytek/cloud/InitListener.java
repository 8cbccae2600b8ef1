// Stands in for iFlytek's com.iflytek.cloud.InitListener.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
