/*
 * Email preferences screen: shows the saved login email and two checkboxes whose starting state
 * comes from stored integer settings. Two boolean fields track the boxes as the user clicks them.
 * The confirm button converts those fields to 1 or 0 and passes them to PopApi.setEmailSettings.
 * The back controls finish the activity without sending anything.
 */
package com.sdk.login;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hitalk.agcdk.R;

import analytics.PopApi;

import app.pay.PrefsHelper;
import app.pay.LogUtil;

/**
 * @Function 个人中心邮箱设置Page
 */
public class UserEmailLikeActivity extends Activity {

    /**
     * These mirror the two checkboxes: they are set from preferences in onCreate, changed only by
     * the checkbox click listeners, and read by the confirm button.
     */
    public boolean newMessageFlag = true;
    public boolean questionnaireFlag = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_useremail_like_set_dialog);

        Typeface tfMedium = Typeface.createFromAsset(getAssets(), "fonts/PingFangMedium.otf");

        TextView title = findViewById(R.id.pop_useremail_like_set_title);
        title.setTypeface(tfMedium);
        TextView emailTV = findViewById(R.id.pop_useremail_like_set_email_textview);
        emailTV.setTypeface(tfMedium);
        TextView likesetTV = findViewById(R.id.pop_useremail_like_set_likeset_textview);
        likesetTV.setTypeface(tfMedium);
        TextView codeTV = findViewById(R.id.pop_useremail_like_set_code_textview);
        codeTV.setTypeface(tfMedium);
        TextView coderemarkTV = findViewById(R.id.pop_useremail_like_set_coderemark_textview);
        coderemarkTV.setTypeface(tfMedium);
        TextView newmessageTV = findViewById(R.id.pop_useremail_like_set_newmesssage_textview);
        newmessageTV.setTypeface(tfMedium);
        TextView newmessageremarkTV = findViewById(R.id.pop_useremail_like_set_newmesssageremark_textview);
        newmessageremarkTV.setTypeface(tfMedium);
        TextView questionnaireTV = findViewById(R.id.pop_useremail_like_set_questionnaire_textview);
        questionnaireTV.setTypeface(tfMedium);
        TextView questionnaireremarkTV = findViewById(R.id.pop_useremail_like_set_questionnaireremark_textview);
        questionnaireremarkTV.setTypeface(tfMedium);

        String usernameStr = PrefsHelper.getString(UserEmailLikeActivity.this, "oldLoginUserEmail");

        Button standardBtnConfirm = findViewById(R.id.pop_usereamil_like_set_btn);

        final CheckBox messageCheckBox = findViewById(R.id.pop_useremail_like_set_newmessage_checkbox);
        final CheckBox questionnaireCheckBox = findViewById(R.id.pop_useremail_like_set_questionnaire_checkbox);
        // Both settings are stored as ints; 0 means off and any other value, e.g. 1 or 2, means
        // on.
        int sdkEmailNews = PrefsHelper.getInt(UserEmailLikeActivity.this, "mysdkemailsetnews");
        int sdkEmailQuest = PrefsHelper.getInt(UserEmailLikeActivity.this, "mysdkemailsetquest");

        TextView emailcontentTV = findViewById(R.id.pop_useremail_like_set_emailcontent_textview);
        // The email preference is shown as it is; a missing value leaves the text empty or blank
        // according to what PrefsHelper returns.
        emailcontentTV.setText(usernameStr);
        emailcontentTV.setTypeface(tfMedium);


        if (sdkEmailNews == 0) {
            newMessageFlag = false;
            messageCheckBox.setChecked(false);
        } else {
            newMessageFlag = true;
            messageCheckBox.setChecked(true);
        }

        if (sdkEmailQuest == 0) {
            questionnaireFlag = false;
            questionnaireCheckBox.setChecked(false);
        } else {
            questionnaireFlag = true;
            questionnaireCheckBox.setChecked(true);
        }

        // A checkbox's click listener runs after the box has toggled, so the flag copies the state
        // the user now sees.
        messageCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 复选框被选中
                if (messageCheckBox.isChecked()) {
                    newMessageFlag = true;
                } else {
                    newMessageFlag = false;
                }
            }
        });

        questionnaireCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 复选框被选中
                if (questionnaireCheckBox.isChecked()) {
                    questionnaireFlag = true;
                } else {
                    questionnaireFlag = false;
                }
            }
        });

        // Logs the starting flag values taken from preferences.
        LogUtil.showLog(" UserEmailLikeActivity-onCreate-popUseremailLikeSetNewmessageFLag:" + newMessageFlag + "-----popUseremailLikeSetQuestionnaireFlag:" + questionnaireFlag);

        Typeface tfBold = Typeface.createFromAsset(getAssets(), "fonts/pingfangscbold.ttf");
        standardBtnConfirm.setTypeface(tfBold);

        standardBtnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // true becomes 1 and false becomes 0, e.g. news on and questionnaire off sends (1,
                // 0). Nothing here finishes the screen, so it stays open after the call.
                int news = 0;
                int quest = 0;
                if (newMessageFlag) {
                    news = 1;
                } else {
                    news = 0;
                }
                if (questionnaireFlag) {
                    quest = 1;
                } else {
                    quest = 0;
                }
                PopApi.getInstance().setEmailSettings(UserEmailLikeActivity.this, news, quest, true);
            }
        });

        // backLayout 关闭当前页面
        final LinearLayout backLayout = findViewById(R.id.pop_useremail_like_set_back_linearLayout);
        // Closing sends nothing, so checkbox changes made since the last confirm are dropped.
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                UserEmailLikeActivity.this.finish();
            }
        });

        // backHeadButton 关闭当前页面
        final ImageButton backHeadButton = findViewById(R.id.pop_useremail_like_set_back);
        backHeadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                UserEmailLikeActivity.this.finish();
            }
        });
    }

}
