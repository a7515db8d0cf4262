/*
 * Click handler for the login-device row button; a click does nothing.
 */
package com.sdk.login;

import android.view.View;

/**
 * 登录设备按钮的点击监听，点击时不做处理
 */
public final class DeviceItemClickListener implements View.OnClickListener{

    @Override
    public void onClick(View view) {
    }
}
