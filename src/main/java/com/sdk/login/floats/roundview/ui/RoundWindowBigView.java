/*
 * Builds the expanded menu for the floating ball. It inflates a left-hand or right-hand layout
 * depending on RoundViewManager.isNearLeft, then wires four actions: announcement, user center,
 * customer service and back. Each action is bound to up to three views (the row container, its
 * button and its label), and each binding is null-checked so a layout may leave any of them out.
 * The static action methods take the menu itself and read its context field. Back, and a tap on
 * the content image, both post a RefreshWindowTask.
 */
package com.sdk.login.floats.roundview.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hitalk.agcdk.R;
import com.sdk.api.SDKApi;
import com.sdk.login.PersonalCenterDialogActivity;

import res.ResourceUtils;

import floatview.RoundViewManager;
import floatview.RefreshWindowTask;

import java.util.Locale;

import app.pay.PrefsHelper;
import app.pay.LogUtil;

import analytics.PopApi;

/**
 * 悬浮球展开后的菜单视图
 */
public class RoundWindowBigView extends LinearLayout {

	/**
	 * Read by the static action methods; openAnnouncement and openService cast it to Activity, so
	 * the menu must be built with an Activity context for those actions.
	 */
	public Context context;

    public ImageView contentImage;


	public RoundWindowBigView(Context context) {
		super(context);
		this.context = context;


		// The side is read once, at construction, so a later change to isNearLeft does not switch
		// the layout of an existing instance.
		if(RoundViewManager.isNearLeft){
			LayoutInflater.from(context)
					.inflate(ResourceUtils.getResId(context, "layout", "pop_left"), this);
		}else{
			LayoutInflater.from(context)
					.inflate(ResourceUtils.getResId(context, "layout", "pop_right"), this);
		}


		// Must be assigned before bindImageClick runs at the end of the constructor, which sets
		// its listener without a null check.
		contentImage = findViewById(ResourceUtils.getResId(context,"id","iv_content"));



		View roundMsg = findViewById(ResourceUtils.getResId(context,"id","round_msg"));

		// Unlike the other lookups this one has no null check, so both layouts must contain
		// round_msg.
		roundMsg.setVisibility(View.GONE);


		Button ivGoogGao = findViewById(ResourceUtils.getResId(context,"id","iv_googgao"));
        TextView googGaoTv = findViewById(ResourceUtils.getResId(context,"id","tv_googgao"));

        Button ivUserCenter = findViewById(ResourceUtils.getResId(context,"id","iv_user_center"));
        TextView userCenterTv = findViewById(ResourceUtils.getResId(context,"id","tv_user_center"));

		Button ivService = findViewById(ResourceUtils.getResId(context,"id","iv_service"));
		TextView serviceTv = findViewById(ResourceUtils.getResId(context,"id","tv_service"));


		Button ivBack = findViewById(ResourceUtils.getResId(context,"id","iv_back"));

		// 设置字体
		String languageStr = Locale.getDefault().getLanguage();
		String countryStr = Locale.getDefault().toString();
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/SourceHanSansCN-Normal.otf");


		// Read here only to decide whether the announcement row is shown; openAnnouncement reads
		// the preference again when clicked.
		final String noticeUrl = PrefsHelper.getString(context,"accountannouncement");

        // These ids come straight from R rather than through ResourceUtils; findViewById returns
        // null when the inflated layout lacks the id, which the checks below handle.
        View googGaoLinearLayout = (LinearLayout) findViewById(R.id.iv_googgao_linearLayout);
        View userCenterLinearLayout = (LinearLayout) findViewById(R.id.iv_user_center_linearLayout);
        View serviceLinearLayout = (LinearLayout) findViewById(R.id.iv_service_linearLayout);
        View backLinearLayout = (LinearLayout) findViewById(R.id.iv_back_linearLayout);


        if (googGaoLinearLayout != null){

			// A blank URL hides only the row container; the button and label keep their listeners.
			if (LogUtil.isBlank(noticeUrl)){
				googGaoLinearLayout.setVisibility(View.GONE);
			}
			googGaoLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openAnnouncement(RoundWindowBigView.this);
				}
			});
		}



		if(ivGoogGao != null){
			ivGoogGao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openAnnouncement(RoundWindowBigView.this);
				}
			});
		}


		if (googGaoTv != null){
			googGaoTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openAnnouncement(RoundWindowBigView.this);
				}
			});

			// Only the language code is compared, so every German locale gets the smaller 10sp
			// label.
			if ("de".equals(languageStr)){
				googGaoTv.setTextSize(10);
			}
			googGaoTv.setTypeface(tf);
		}

		if (userCenterLinearLayout != null){
			userCenterLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 openUserCenter(RoundWindowBigView.this);
				}
			});
		}



		if(ivUserCenter != null){
			ivUserCenter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openUserCenter(RoundWindowBigView.this);
				}
			});
		}


		if(userCenterTv != null){
			userCenterTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openUserCenter(RoundWindowBigView.this);
				}
			});

			if ("de".equals(languageStr)){
				userCenterTv.setTextSize(10);
			}
			userCenterTv.setTypeface(tf);
		}


		if (serviceLinearLayout != null){
			serviceLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					  openService(RoundWindowBigView.this);
				}
			});
		}





		if(ivService != null){
			ivService.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					  openService(RoundWindowBigView.this);
				}
			});
		}



		if(serviceTv != null){
			serviceTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					  openService(RoundWindowBigView.this);
				}
			});

			if ("de".equals(languageStr)){
				serviceTv.setTextSize(10);
			}
			serviceTv.setTypeface(tf);
		}



		if (ivBack != null){
			ivBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack(RoundWindowBigView.this);
				}
			});
		}

		if (backLinearLayout != null){
			backLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack(RoundWindowBigView.this);
				}
			});
		}


		// Runs last so the content image is already looked up.
		bindImageClick();
	}

	public static void openAnnouncement(RoundWindowBigView self){
		final String noticeUrl = PrefsHelper.getString(self.context,"accountannouncement");

		// A non-Activity context makes this cast throw a ClassCastException.
		Activity activity = (Activity) self.context;

		PersonalCenterDialogActivity.openLinkPage(activity, activity.getString(R.string.pop_left_googgao), noticeUrl);
	}

	public static void openUserCenter(RoundWindowBigView self){
		// Hands the SDK the login listener currently held in PopApi.pendingLoginListener, read at
		// click time.
		SDKApi.sdkShowInterface(self.context, 0, PopApi.pendingLoginListener);
	}

	public static void openService(RoundWindowBigView self){
		SDKApi.sdkOpenSDKKefu((Activity) self.context);
	}

    public static void goBack(RoundWindowBigView self){


		// new Handler() binds to the calling thread's Looper. Clicks arrive on the main thread, so
		// the refresh task runs there once the current click handling returns.
		Handler refreshHandler = new Handler();
		RefreshWindowTask refreshTask = new RefreshWindowTask(self);
		refreshHandler.post(refreshTask);
	}

	/**
	 * 设置View的显示隐藏转态
	 */
	public void setVisibilityState(int visibilityState) {
		this.setVisibility(visibilityState);
	}



	//设置大视图的 点击事件
	public final void bindImageClick() {
		// Tapping the content image behaves the same as the back button.
		contentImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack(RoundWindowBigView.this);

			}
		});
	}

}
