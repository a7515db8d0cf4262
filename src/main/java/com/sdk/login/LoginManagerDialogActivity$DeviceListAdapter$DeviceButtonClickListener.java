package com.sdk.login;

import android.view.View;

//设备列表按钮的点击监听器，不做任何处理
public final class LoginManagerDialogActivity$DeviceListAdapter$DeviceButtonClickListener implements View.OnClickListener
{
    /**
     * Every row gets its own instance. A click changes nothing.
     */
    @Override
    public final void onClick(View v)
    {
    }

}
