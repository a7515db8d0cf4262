/*
 * Builds the personal center screen that shows the stored game account and links to the
 * account-related screens. onCreate sets the window flags and inflates the layout, then wires each
 * entry as a pair: a TextView and an ImageButton that run the same action. Most entries open
 * another activity, some through the static helpers below. Several of these reuse this activity's
 * own launch Intent, so its extras travel on to the next screen. The static loginListener must be
 * set by the caller before launch, because the login, bind and forgot-password flows all receive
 * it from here.
 */
package com.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hitalk.agcdk.R;
import com.sdk.api.SDKApi;
import com.sdk.customservice.ShowFAQActivity;
import com.sdk.listener.LoginListener;

import java.util.Locale;

import app.pay.ClickThrottle;
import app.pay.LogUtil;
import app.pay.PrefsHelper;

import analytics.PopApi;

public class PersonalCenterDialogActivity extends Activity
{
    /**
     * Shared across all instances and read when a button is pressed, not at creation. If nothing
     * assigned it, sdkLogin and ForgotPwDialogActivity get null.
     */
    public static LoginListener loginListener;


    @Override
    public final void onBackPressed()
    {
        // Back only finishes this activity; no listener is called, so the caller gets no signal
        // that the screen was dismissed.
        LogUtil.showLog("PersonalCenterDialogActivity-onBackPressed");
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // The alternate dialog theme applies only on API 26 and 27, since the upper bound P is
        // exclusive. setTheme has to run before super.onCreate and setContentView for the theme to
        // affect the inflated views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            setTheme(R.style.MyDialogStyle2);
        }
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        // With NOT_TOUCH_MODAL, touches outside this window pass to the windows behind it instead
        // of being consumed here.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // With WATCH_OUTSIDE_TOUCH, this window also receives an ACTION_OUTSIDE event for such
        // touches.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.pop_personal_center);

        TextView gamePlayerId = findViewById(R.id.pop_personal_center_account);
        // The account label shows whatever PrefsHelper has under "game_account", so it reflects
        // the last saved login, not a fresh query.
        String GameUserName = PrefsHelper.getString(this, "game_account");
        LogUtil.showLog("PersonalCenterDialogActivity-onCreate-Account:" + GameUserName);
        gamePlayerId.setText(GameUserName);
        gamePlayerId.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Normal.otf"));


        // Both PopApi requests start when the screen opens, before any button is pressed; each
        // receives this activity as its context.
        PopApi.getInstance().getMySdkInfo(this);
        PopApi.getInstance().getMessageList(this, 1);
        TextView persondataButton = findViewById(R.id.personalcenter_persondata_button);
        // The label string is passed only so applyTitleFont can measure its length; the text shown
        // comes from the layout.
        applyTitleFont(persondataButton, getString(R.string.pop_userdata_dialog_title));
        persondataButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // getIntent returns this activity's launch Intent, so changing its target class
                // forwards every extra this screen received to PersonalDataDialogActivity.
                Intent intent = getIntent();
                intent.setClass(PersonalCenterDialogActivity.this, PersonalDataDialogActivity.class);
                startActivity(intent);
            }
        });
        ((ImageButton) findViewById(R.id.personalcenter_persondata_imgbutton)).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = getIntent();
                intent.setClass(PersonalCenterDialogActivity.this, PersonalDataDialogActivity.class);
                startActivity(intent);
            }
        });


        TextView backToLoginButton = findViewById(R.id.personalcenter_changeaccout_button);
        applyTitleFont(backToLoginButton, getString(R.string.pop_login_dialog_title));
        backToLoginButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Adds this activity to PopApi's shared activities collection before sdkLogin
                // starts, so the same instance is added again on every press.
                PopApi.getInstance().activities.add(PersonalCenterDialogActivity.this);
                // The change-account buttons pass mode 1, while the bind-account buttons below
                // pass 2; both hand on the static loginListener.
                SDKApi.sdkLogin(PersonalCenterDialogActivity.this, 1, loginListener);

            }
        });
        ((ImageButton) findViewById(R.id.personalcenter_changeaccout_imgbutton)).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PopApi.getInstance().activities.add(PersonalCenterDialogActivity.this);
                SDKApi.sdkLogin(PersonalCenterDialogActivity.this, 1, loginListener);
            }
        });


        TextView bindaccountButton = findViewById(R.id.personalcenter_bindaccount_button);
        applyTitleFont(bindaccountButton, getString(R.string.bind_account_text1));
        bindaccountButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                PopApi.getInstance().activities.add(PersonalCenterDialogActivity.this);
                // Same call as the change-account pair, but with mode 2.
                SDKApi.sdkLogin(PersonalCenterDialogActivity.this, 2, loginListener);
            }
        });

        ((ImageButton) findViewById(R.id.personalcenter_bindaccount_imgbutton)).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PopApi.getInstance().activities.add(PersonalCenterDialogActivity.this);
                SDKApi.sdkLogin(PersonalCenterDialogActivity.this, 2, loginListener);
            }
        });

        TextView forgetPwButton = findViewById(R.id.personalcenter_forgetpwd_button);
        applyTitleFont(forgetPwButton, getString(R.string.forgot_pw_title));
        forgetPwButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                openForgotPassword(PersonalCenterDialogActivity.this);
            }
        });
        ((ImageButton) findViewById(R.id.personalcenter_forgetpwd_imgbutton)).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openForgotPassword(PersonalCenterDialogActivity.this);
            }
        });
        TextView myMessgeButton = findViewById(R.id.personalcenter_mymessge_button);
        applyTitleFont(myMessgeButton, getString(R.string.pop_my_message_dialog_title));
        myMessgeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Uses the same launch Intent object as the other entries, so extras added earlier
                // by the bind-email buttons (such as "entrance") are still on it here.
                Intent intent = getIntent();
                intent.setClass(PersonalCenterDialogActivity.this, MyMessageDialogActivity.class);
                startActivity(intent);
            }
        });
        ((ImageButton) findViewById(R.id.personalcenter_mymessge_imgbutton)).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = getIntent();
                intent.setClass(PersonalCenterDialogActivity.this, MyMessageDialogActivity.class);
                startActivity(intent);
            }
        });


        TextView loginManagerButton = findViewById(R.id.personalcenter_loginmanager_button);
        applyTitleFont(loginManagerButton, getString(R.string.pop_login_device_manager_dialog_title));
        loginManagerButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = getIntent();
                // As with the other entries, the launch Intent is re-targeted rather than a new
                // one being built.
                intent.setClass(PersonalCenterDialogActivity.this, LoginManagerDialogActivity.class);
                startActivity(intent);
            }
        });
        ((ImageButton) findViewById(R.id.personalcenter_loginmanager_imgbutton)).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = getIntent();
                intent.setClass(PersonalCenterDialogActivity.this, LoginManagerDialogActivity.class);
                startActivity(intent);
            }
        });
        TextView privacypolicyButton = findViewById(R.id.personalcenter_privacypolicy_button);
        applyTitleFont(privacypolicyButton, getString(R.string.personalcenter_privacypolicy_button));
        privacypolicyButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The privacy policy address is read from PrefsHelper on each press, so a value
                // saved after this screen opened is still used.
                String linkUrl = PrefsHelper.getString(PersonalCenterDialogActivity.this, "accountprivacypolicy");
                openLinkPage(PersonalCenterDialogActivity.this, getString(R.string.personalcenter_privacypolicy_button), linkUrl);
            }
        });
        ((ImageButton) findViewById(R.id.personalcenter_privacypolicy_imgbutton)).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String linkUrl = PrefsHelper.getString(PersonalCenterDialogActivity.this, "accountprivacypolicy");
                openLinkPage(PersonalCenterDialogActivity.this, getString(R.string.personalcenter_privacypolicy_button), linkUrl);
            }
        });
        TextView userAgreementButton = findViewById(R.id.personalcenter_useragreement_button);
        applyTitleFont(userAgreementButton, getString(R.string.personalcenter_useragreement_button));
        userAgreementButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Same flow as the privacy policy entry, but it reads the "accountuseragreement"
                // key and uses the user-agreement title.
                String linkUrl = PrefsHelper.getString(PersonalCenterDialogActivity.this, "accountuseragreement");
                openLinkPage(PersonalCenterDialogActivity.this, getString(R.string.personalcenter_useragreement_button), linkUrl);
            }
        });
        ((ImageButton) findViewById(R.id.personalcenter_useragreement_imgbutton)).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String linkUrl = PrefsHelper.getString(PersonalCenterDialogActivity.this, "accountuseragreement");
                openLinkPage(PersonalCenterDialogActivity.this, getString(R.string.personalcenter_useragreement_button), linkUrl);
            }
        });

        TextView accountcancelButton = findViewById(R.id.personalcenter_accountcancel_button);
        applyTitleFont(accountcancelButton, getString(R.string.account_cancellation_text1));
        accountcancelButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The text button and the image button both call the same static helper, so the
                // two cannot drift apart.
                openAccountCancellation(PersonalCenterDialogActivity.this);
            }
        });
        ((ImageButton) findViewById(R.id.personalcenter_accountcancel_imgbutton)).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openAccountCancellation(PersonalCenterDialogActivity.this);
            }
        });

        TextView emaillikeButton = findViewById(R.id.personalcenter_emaillike_button);
        applyTitleFont(emaillikeButton, getString(R.string.pop_useremail_like_set_title));
        emaillikeButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The destination depends on the saved binding flag; see openEmailBinding.
                openEmailBinding(PersonalCenterDialogActivity.this);
            }
        });
        ((ImageButton) findViewById(R.id.personalcenter_emaillike_imgbutton)).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openEmailBinding(PersonalCenterDialogActivity.this);
            }
        });
        TextView bindemailButton = findViewById(R.id.personalcenter_bindemail_button);
        applyTitleFont(bindemailButton, getString(R.string.bind_email_text1));
        bindemailButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // putExtras merges into the existing extras, so "entrance" becomes 0 and
                // overwrites any earlier value on this shared Intent, including the 1 that
                // openEmailBinding writes.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putInt("entrance",0);
                intent.putExtras(bundle);
                intent.setClass(PersonalCenterDialogActivity.this, BindEmailDialogActivity.class);
                startActivity(intent);
            }
        });
        ((ImageButton) findViewById(R.id.personalcenter_bindemail_imgbutton)).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putInt("entrance",0);
                intent.putExtras(bundle);
                intent.setClass(PersonalCenterDialogActivity.this, BindEmailDialogActivity.class);
                startActivity(intent);
            }
        });


        // The close image finishes only this screen, like the back key.
        ImageView imgView = findViewById(R.id.pop_personal_center_aglogo_close);
        imgView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                finish();
            }

        });

        // 释放点击锁控制
        ClickThrottle.lastClickTime = 0;
    }

    /**
     * 打开忘记密码窗口
     */
    public static void openForgotPassword(PersonalCenterDialogActivity activity)
    {
        // The static fields of ForgotPwDialogActivity are set before startActivity because that
        // screen reads them; the loginListener of this class is copied across. Both counters are
        // reset to 0 each time.
        ForgotPwDialogActivity.loginListener = loginListener;
        ForgotPwDialogActivity.loginType = 0;
        ForgotPwDialogActivity.backToRegister = 0;
        Intent intent = activity.getIntent();
        intent.setClass(activity, ForgotPwDialogActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开注销账号窗口
     */
    public static void openAccountCancellation(PersonalCenterDialogActivity activity)
    {
        // Unlike the link helpers, this builds a new Intent, so none of this activity's launch
        // extras reach DeleteAccountNextDialogActivity. Only title, content and isSuccess are
        // passed.
        String sdkvAccountCancellationConditions = PrefsHelper.getString(activity, "accountcancellationconditions");
        Intent intent = new Intent(activity, DeleteAccountNextDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", activity.getString(R.string.account_cancellation_text1));
        // The conditions text stored in PrefsHelper under "accountcancellationconditions" becomes
        // the content shown by the next screen.
        bundle.putString("content", sdkvAccountCancellationConditions);
        bundle.putBoolean("isSuccess", false);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 打开邮箱绑定界面
     */
    public static void openEmailBinding(PersonalCenterDialogActivity activity)
    {

        // The flag is compared only with 1. A stored 1 opens UserEmailLikeActivity. Any other
        // value, such as 0, opens BindEmailDialogActivity with entrance 1.
        int isbind = PrefsHelper.getInt(activity, "sdkvuserbindemail");
        // The launch Intent is re-targeted here as well, so an "entrance" value written earlier
        // stays on it when the bound branch runs.
        Intent intent = activity.getIntent();
        if (1 == isbind)
        {
            intent.setClass(activity, UserEmailLikeActivity.class);
        } else
        {
            Bundle bundle = new Bundle();
            bundle.putInt("entrance", 1); // 从个人中心界面进入
            intent.putExtras(bundle);
            intent.setClass(activity, BindEmailDialogActivity.class);
        }
        activity.startActivity(intent);
    }

    /**
     * Sets the label font and shrinks long German titles. The language code comes from the default
     * locale at call time.
     */
    public final void applyTitleFont(TextView view, String s)
    {
        String lang = Locale.getDefault().getLanguage();
        LogUtil.showLog("shrinkFont-popsdklang:" + lang + "----s.length():" + s.length());
        // Only German titles longer than ten characters shrink. A 13-character title under "de" is
        // set to 10 sp, because setTextSize(float) uses scaled pixels. Titles of ten characters or
        // fewer, and all other languages, keep the layout size.
        if ("de".equals(lang) && s.length() > 10)
        {
            view.setTextSize((float) 10.0);
        }
        Locale.getDefault().toString();

        // Each call loads the font from assets again, so every labelled button gets its own
        // Typeface instance.
        view.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PingFangRegular.otf"));
    }


    /**
     * 跳转Link页面
     */
    public static void openLinkPage(Activity activity, String Title, String linkUrl)
    {
        // The link and title go to ShowFAQActivity through a static setter before the launch,
        // because the Intent itself carries only the "entranceFlag" marker.
        ShowFAQActivity.setFaqData(linkUrl, Title, "");
        Intent intent = new Intent(activity, ShowFAQActivity.class);
        Bundle bundle = new Bundle();
        // "entranceFlag" set to "linkUrl" is the only extra; the page address and title reach
        // ShowFAQActivity only through setFaqData.
        bundle.putString("entranceFlag", "linkUrl");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
