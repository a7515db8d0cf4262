package com.sdk.customservice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.hitalk.agcdk.R;

import app.pay.LogUtil;

/**
 * Shows one FAQ article, message or policy page. The callers hand the data over through
 * setFaqData before they start this screen, not through Intent extras. Started with the extra
 * "entranceFlag" = "linkUrl", the content is a link and is loaded; otherwise it is HTML text.
 */
public class ShowFAQActivity extends Activity {
    /**
     * Kept from the last setFaqData call, so a screen started later shows what was set last.
     */
    public static String faqContent = "";
    public static String faqTitle = "";
    public static String faqMsgTitle = "";

    /**
     * content is the HTML text, or the link in link mode. title is the page title; msgTitle is
     * the title of a message and is shown when title is empty.
     */
    public static void setFaqData(String content, String title, String msgTitle) {
        faqContent = content;
        faqTitle = title;
        faqMsgTitle = msgTitle;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_show_faq);
        Bundle bundle = getIntent().getExtras();
        boolean linkMode = bundle != null && "linkUrl".equals(bundle.getString("entranceFlag"));
        LogUtil.showLog("ShowFAQActivity-onCreate-linkMode:" + linkMode + "----title:" + faqTitle + "----msgTitle:" + faqMsgTitle);

        TextView titleView = findViewById(R.id.pop_show_faq_title);
        titleView.setText(LogUtil.isBlank(faqTitle) ? faqMsgTitle : faqTitle);

        WebView webView = findViewById(R.id.pop_show_faq_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Links inside the page open in this view instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        if (linkMode) {
            // An empty link (nothing stored yet) leaves the page blank.
            if (!LogUtil.isBlank(faqContent)) {
                webView.loadUrl(faqContent.trim());
            }
        } else {
            webView.loadDataWithBaseURL(null, faqContent, "text/html", "utf-8", null);
        }

        Button backButton = findViewById(R.id.pop_show_faq_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
