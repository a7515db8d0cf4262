/*
 * Shows a full-screen forced-update dialog. The HTML text stored under "vcontent" is rendered in a
 * WebView, and the single button opens the store page for the package name stored under
 * "fbapp_pack". The theme is chosen before super.onCreate, and window flags are set before the
 * layout is inflated.
 */
package com.sdk.login;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.hitalk.agcdk.R;

import app.pay.LogUtil;
import app.pay.ActivityStateChecker;
import app.pay.PopMessages;
import app.pay.PrefsHelper;

/**
 * 版本升级 强制显示
 */
public class ForceUpdateDialogActivity extends Activity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		LogUtil.showLog("ForceUpdateDialogActivity-onCreate");
		int sdkVer = android.os.Build.VERSION.SDK_INT;
		// Only API 26 and 27 get MyDialogStyle2; for example SDK_INT 27 passes both checks, while
		// 28 fails the second and keeps the manifest theme. setTheme must run before
		// super.onCreate to take effect.
		if (sdkVer >= Build.VERSION_CODES.O && sdkVer < Build.VERSION_CODES.P) {
			setTheme(R.style.MyDialogStyle2);
		}
		super.onCreate(savedInstanceState);
		// setFlags only changes the bits named in its mask, so these three calls add up. With
		// FLAG_NOT_TOUCH_MODAL and FLAG_WATCH_OUTSIDE_TOUCH, touches outside the window go to what
		// lies behind it, and this activity gets an ACTION_OUTSIDE event for them.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		setContentView(R.layout.pop_force_update);
		Button forcebutton = findViewById(R.id.force_update_btn);
		WebView webview = findViewById(R.id.force_update_text1);
		String con = PrefsHelper.getString(this, "vcontent");
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		DisplayMetrics dis = new DisplayMetrics();//获取屏幕宽高
		getWindowManager().getDefaultDisplay().getMetrics(dis);
		settings.setDefaultFontSize(30);
		// The update text is HTML saved under "vcontent" and is rendered as UTF-8. It is passed
		// as it is, so a "%" or "#" in the text stays text.
		webview.loadDataWithBaseURL(null, con, "text/html", "utf-8", null);
		forcebutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The package name is read when the button is clicked, not when the dialog opens,
				// so a value stored after onCreate is still used.
				final String packageName = PrefsHelper.getString(ForceUpdateDialogActivity.this, "fbapp_pack");
				ActivityStateChecker.openPlayStore(ForceUpdateDialogActivity.this, packageName);

			}
		});
		TextView tView = findViewById(R.id.force_update_title);
		// The title font path comes from PopMessages.fontPath. Typeface.createFromAsset throws if
		// that asset is missing, which would end onCreate at this point.
		Typeface typeFace = Typeface.createFromAsset(getAssets(),PopMessages.fontPath);
		tView.setTypeface(typeFace);
	}
	
	
	
	
}
