/*
 * Listener reporting the verification flag together with an age.
 */
package com.vellalia.authentication.callback;

/**
 * 实名信息回调给游戏
 */
public interface LeyoRealNameInfoCallback {
    void onGetRealNameInfoSucc(boolean isRealName, int age);
}
