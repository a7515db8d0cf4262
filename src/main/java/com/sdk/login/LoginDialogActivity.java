/*
 * Shows the login chooser for four providers: own account through RegisterDialogActivity,
 * Facebook, Google Sign-In and Google Play Games. Each provider can be started from a layout row,
 * a logo and a button. Every start method first requires noticeAccepted, which tracks the
 * user-notice checkbox; if it is false, a toast is shown unless the app is in the background.
 * bindType, taken from the "bindPoPLogin" extra, tags the analytics event names and, parsed as an
 * int, becomes the login source passed on. Leaving by back, the back controls or an outside touch
 * reports a null login result when no game account is stored.
 */
package com.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.hitalk.agcdk.R;
import com.sdk.api.SDKApi;
import com.sdk.customservice.ShowFAQActivity;
import com.sdk.google.GoogleLoginActivityApi;
import com.sdk.listener.LoginListener;

import app.store.GooglePlayLogin;

import support.GoogleSignOutListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.pay.ClickThrottle;
import app.pay.LogUtil;
import app.pay.ActivityStateChecker;
import app.pay.PrefsHelper;
import app.pay.ToastUtil.ToastRunnable;

import image.listener.ImageLoadAdapter;

import analytics.PopApi;

import app.facebook.FacebookLogin;

import image.display.FadeInEffect;

public class LoginDialogActivity extends Activity {
    /**
     * Static and set by the opener; each start method copies it into the static listener field of
     * the flow it launches.
     */
    public static LoginListener loginListener;
    /**
     * Starts as true; only the checkbox click listener changes it, so after the first tap it
     * follows the checkbox state.
     */
    public boolean noticeAccepted = true;
    /**
     * Must hold an integer string, because the start methods parse it. It is "0" when the intent
     * has no extras, and otherwise it is overwritten by the "bindPoPLogin" extra.
     */
    public String bindType = "0";

    /**
     * Reading this static field forces ImageLoadedListener's class to initialise, which creates
     * its shared URL list.
     */
    public LoginDialogActivity() {
        // 触发图片监听类的初始化
        Object loadedUrls = ImageLoadedListener.loadedUrls;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        LogUtil.showLog(" LoginDialogActivity-onCreate-sdk:" + Build.VERSION.SDK_INT);
        super.onCreate(savedInstanceState);
        // Resets ClickThrottle's shared last-click time before any button on this screen can be
        // pressed.
        ClickThrottle.lastClickTime = 0L;
        setContentView(R.layout.pop_login_dialog);
        // FacebookLogin is initialised before any button can start a Facebook login;
        // onActivityResult later forwards its results.
        FacebookLogin.init(this);
        PopApi.getInstance();
        PopApi.activities.add(this);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            bindType = bundle.getString("bindPoPLogin");
        }
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/PingFangMedium.otf");
        // The event name carries bindType; for example bindType "1" logs "loginInterfaceshow_1".
        SDKApi.sdkDataAnalysisCustomEvents(LoginDialogActivity.this, "loginInterfaceshow_" + bindType, "");
        Button loginAgButton = findViewById(R.id.btn_login_ag);
        loginAgButton.setTypeface(typeFace);
        Button loginFbButton = findViewById(R.id.btn_login_fb);
        loginFbButton.setTypeface(typeFace);
        Button loginGgButton = findViewById(R.id.btn_login_gg);
        loginGgButton.setTypeface(typeFace);
        Button loginGampButton = findViewById(R.id.btn_login_gg_play);
        loginGampButton.setTypeface(typeFace);
        final CheckBox checkbox = findViewById(R.id.login_user_notice_checkbox);
        final TextView titleText = findViewById(R.id.pop_login_dialog_title);
        // The title is empty for bindType "3", shows the bind text for "1", and keeps the layout's
        // text for any other value.
        if ("3".equals(bindType)) {
            titleText.setText("");
        } else if ("1".equals(bindType)) {
            titleText.setText(R.string.bind_account_text1);
        }

        titleText.setTypeface(typeFace);
        checkbox.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (checkbox.isChecked()) {
                    noticeAccepted = true;
                } else {
                    noticeAccepted = false;
                }
            }
        });
		final TextView txlUserNotice = findViewById(R.id.login_user_notice2);
        txlUserNotice.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                final String link_url = PrefsHelper
                        .getString(LoginDialogActivity.this, "accountprivacypolicy");
                // Without a stored privacy link, the cached FAQ article list is scanned, and every
                // article titled exactly "user notice" opens ShowFAQActivity with its content.
                // With a link, the link opens as a page titled with the privacy-policy button
                // text.
                if (LogUtil.isBlank(link_url)) {
                    final List<Map<String, Object>> cusList = LogUtil
                            .parseJsonList(PrefsHelper.getString(LoginDialogActivity.this,
                                    "faq_cumstomer_service_articles"));
                    if (cusList != null) {
                        if (cusList.size() > 0) {
                            for (int i = 0; i < cusList.size(); i++) {
                                Map<String, Object> cusMap = cusList.get(i);
                                if ("user notice".equals(cusMap.get("title").toString())) {
                                    ShowFAQActivity.setFaqData(cusMap.get("content").toString(), "user notice", "");
                                    Intent intent = new Intent(LoginDialogActivity.this,
                                            ShowFAQActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                } else {
                    PersonalCenterDialogActivity.openLinkPage(LoginDialogActivity.this, getString(R.string
                            .personalcenter_privacypolicy_button), link_url);
                }

            }
        });
        // 点击AG按钮
        RelativeLayout btLogin = findViewById(R.id.pop_login_dialog_ag);
        // The row, the logo and the button all call the same start method, so each provider has
        // three tap targets with identical behaviour.
        btLogin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                startAgLogin(LoginDialogActivity.this);
            }
        });
		ImageView btAgLogin = findViewById(R.id.pop_login_dialog_ag_logo);
        btAgLogin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                startAgLogin(LoginDialogActivity.this);
            }
        });
        loginAgButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                startAgLogin(LoginDialogActivity.this);
            }
        });

        // 点击FB按钮
        RelativeLayout fbLogin = findViewById(R.id.pop_login_dialog_fb);
		fbLogin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
				startFacebookLogin(LoginDialogActivity.this);

            }
        });
		ImageView btnFbLogin = findViewById(R.id.pop_login_dialog_fb_logo);
        btnFbLogin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
				startFacebookLogin(LoginDialogActivity.this);
            }
        });
        loginFbButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                LogUtil.showLog("XXXXLOGIN-2");
				startFacebookLogin(LoginDialogActivity.this);
            }
		});

		// 点击Google登录
		RelativeLayout btn_GgPlus = findViewById(R.id.pop_login_dialog_google);
		btn_GgPlus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startGoogleLogin(LoginDialogActivity.this);
			}
		});
		ImageView googleLogoView = findViewById(R.id.pop_login_dialog_gg_logo);
		googleLogoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startGoogleLogin(LoginDialogActivity.this);
			}
		});
		loginGgButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startGoogleLogin(LoginDialogActivity.this);
			}
		});

		// Google Play Game登录
		RelativeLayout btn_google_play = findViewById(R.id.pop_login_dialog_google_play);
		btn_google_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startGooglePlayLogin(LoginDialogActivity.this);
			}
		});
		ImageView googlePlayLogoView = findViewById(R.id.pop_login_dialog_gg_play_logo);
		googlePlayLogoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startGooglePlayLogin(LoginDialogActivity.this);
			}
		});
		loginGampButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startGooglePlayLogin(LoginDialogActivity.this);
			}
		});

        final LinearLayout backLayout = findViewById(R.id.pop_login_dialog_back_linearLayout);
        backLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                goBack();
            }
        });

        final ImageButton backButton = findViewById(R.id.pop_login_dialog_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                goBack();
            }
        });
        Typeface typeFace1 = Typeface.createFromAsset(getAssets(), "fonts/PingFangRegular.otf");
        final TextView userNotice1 = findViewById(R.id.login_user_notice1);
		final TextView userNotice3 = findViewById(R.id.login_user_notice3);
        userNotice1.setTypeface(typeFace1);
        txlUserNotice.setTypeface(typeFace1);
        userNotice3.setTypeface(typeFace1);
        Typeface typeFace2 = Typeface.createFromAsset(getAssets(), "fonts/PingFangRegular.otf");
        final TextView userNotice4 = findViewById(R.id.login_user_notice4);
        userNotice4.setTypeface(typeFace2);
    }

	/**
	 * The click event is logged before the notice check, so it is recorded even when the login is
	 * refused. The Facebook login itself also has to pass the click throttle, and it receives 1,
	 * the parsed bindType and the static listener.
	 */
	public static void startFacebookLogin(LoginDialogActivity activity) {
		// 触发FB登录事件
		SDKApi.sdkDataAnalysisCustomEvents(activity, "fbloginclick_" + activity.bindType , "");
		if(activity.noticeAccepted){
			if(!ClickThrottle.isRapidClick()){
				FacebookLogin.login(activity, 1, Integer.parseInt(activity.bindType), loginListener);
			}
		}else{
			final String toastMessage = activity.getString(R.string.please_user_notice_isno);
			if(!ActivityStateChecker.isAppInBackground(activity)){
				activity.runOnUiThread(new ToastRunnable(activity, toastMessage));
			}
		}
	}

	/**
	 * Unlike the Facebook and Google paths, the event is logged only after the notice check, and
	 * no click throttle applies.
	 */
	public static void startAgLogin(LoginDialogActivity activity) {
		if(activity.noticeAccepted){
			// 触发AG登录事件
			SDKApi.sdkDataAnalysisCustomEvents(activity, "agloginclick_" + activity.bindType, "");
			// Reuses this activity's intent, so its extras, including "bindPoPLogin", reach
			// RegisterDialogActivity. setFlags replaces any earlier flags with
			// FLAG_ACTIVITY_CLEAR_TOP alone. The static fields are set before startActivity so the
			// register screen can read them.
			Intent registerIntent = activity.getIntent();
			registerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			RegisterDialogActivity.loginFlag = Integer.parseInt(activity.bindType);
			RegisterDialogActivity.loginListener = loginListener;
			registerIntent.setClass(activity, RegisterDialogActivity.class);
			activity.startActivity(registerIntent);
		}else{
			final String toastMessage = activity.getString(R.string.please_user_notice_isno);
			if(!ActivityStateChecker.isAppInBackground(activity)){
				activity.runOnUiThread(new ToastRunnable(activity, toastMessage));
			}
		}
	}

	/**
	 * Logs no analytics event and applies no click throttle. GooglePlayLogin.loginType is fixed at
	 * 1 here, not taken from bindType.
	 */
	public static void startGooglePlayLogin(LoginDialogActivity activity) {
		if(activity.noticeAccepted){
			GooglePlayLogin.loginListener = loginListener;
			GooglePlayLogin.loginType = 1;
			GooglePlayLogin.loginGooglePlay(activity, 0);
		}else{
			final String toastMessage = activity.getString(R.string.please_user_notice_isno);
			if(!ActivityStateChecker.isAppInBackground(activity)){
				activity.runOnUiThread(new ToastRunnable(activity, toastMessage));
			}
		}
	}

	public static void startGoogleLogin(LoginDialogActivity activity) {
		// 触发GG登录事件
	    SDKApi.sdkDataAnalysisCustomEvents(activity, "ggloginclick_"+ activity.bindType, "");
		if(activity.noticeAccepted){
			if(!ClickThrottle.isRapidClick()){
				// A stored "ggid" other than "" makes the client sign out first, and
				// GoogleSignOutListener takes over from there; an empty value opens the login
				// activity at once.
				final String ggid = PrefsHelper.getString(activity, "ggid");
		    	if(!"".equals(ggid)){
					GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut().addOnCompleteListener(activity, new GoogleSignOutListener(activity));
		    	}else{
		    		openGoogleLoginActivity(activity);
		    	}
			}
		}else{
			final String toastMessage = activity.getString(R.string.please_user_notice_isno);
			if(!ActivityStateChecker.isAppInBackground(activity)){
				activity.runOnUiThread(new ToastRunnable(activity, toastMessage));
			}
		}
	}

	/**
	 * Starts GoogleLoginActivityApi. It runs directly without a stored Google id, or after the
	 * sign-out through GoogleSignOutListener.
	 */
	public static void openGoogleLoginActivity(LoginDialogActivity activity) {
		// The static fields are set before the activity starts so that GoogleLoginActivityApi
		// reads this login's source and listener.
		GoogleLoginActivityApi.loginSource = Integer.parseInt(activity.bindType);
		GoogleLoginActivityApi.loginListener = loginListener;
		final Intent intent = new Intent(activity, GoogleLoginActivityApi.class);
		final Bundle bundle = new Bundle();
		// The extras carry fixed values: request code 1000, id "0" and score 0.
		bundle.putInt("gooleLoginRequestCode", 1000);//请求码
		bundle.putString("id", "0");
		bundle.putLong("score",0L);//当前分数
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * 图片首次加载完成时淡入显示
	 */
	public static final class ImageLoadedListener extends ImageLoadAdapter {
        /**
         * Shared by every listener instance and never cleared here, so it grows by one entry for
         * each newly displayed URL.
         */
        public static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<>());

        @Override
        public final void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {

                // A null bitmap records nothing. Otherwise the view is cast to ImageView, so this
                // listener must only be attached to image views.
                if (loadedBitmap != null) {

                        ImageView imageView = (ImageView) view;

                        // For example, the first completed load of a URL fades in and records it;
                        // a later load of the same URL is shown without the effect.
                        boolean firstDisplay = !loadedUrls.contains(imageUri);

                        if (firstDisplay) {


                                FadeInEffect.fadeIn(imageView);

                                loadedUrls.add(imageUri);
                        }
                }
        }

}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
        LogUtil.showLog("LoginDialogActivity-event:" + event.getAction());
        // ACTION_OUTSIDE is consumed and closes the screen through goBack; other events use the
        // default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_OUTSIDE:
                goBack();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void onBackPressed() {
        LogUtil.showLog("onBackPressed");
        goBack();
    }

    public final void goBack() {
        // 获取游戏信息
        LogUtil.showLog("back");
        // The listener gets onLoginFinished(null) only when it exists and no "game_account" is
        // stored; with an account stored it is not called. finish runs in every case.
        String game_account = PrefsHelper.getString(LoginDialogActivity.this, "game_account");
        if (loginListener != null) {
            if(LogUtil.isBlank(game_account)) {
                if (loginListener != null) {
                    loginListener.onLoginFinished(null);
                }
            }
        }
        finish();
    }
    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Every result is handed to FacebookLogin without filtering by request code, and super is
    	// not called.
    	FacebookLogin.onActivityResult(requestCode, resultCode, data);
    }

}
