/*
 * Listener with one method that hands over the entered name and ID number.
 */
package com.vellalia.authentication.callback;

/**
 * 实名对话框输入的姓名和身份证号码回调
 */
public interface DialogRealNameInfoCallback {
    void onGetRealNameInfo(String userName, String idcard);
}
