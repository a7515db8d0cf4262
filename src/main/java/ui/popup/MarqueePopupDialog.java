package ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.hitalk.agcdk.R;
import com.sdk.marquee.MarqueeTextView;

import app.pay.PrefsHelper;

public final class MarqueePopupDialog extends Dialog {

    public int speed;
    public String text;
    public String textColor;
    public Context context;

    public MarqueePopupDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Transparent background so only the marquee layout shows; clearing FLAG_DIM_BEHIND keeps
        // the screen behind undimmed.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath; Gravity.TOP pins the
        // popup to the top.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        setContentView(R.layout.pop_paomadeng);
        getWindow().setGravity(Gravity.TOP);
        MarqueeTextView marqueeTextView = findViewById(R.id.marquee1);
        marqueeTextView.setText(text);
        // textColor must be a string Color.parseColor accepts, otherwise this throws.
        marqueeTextView.setTextColor(Color.parseColor(textColor));
        // Integer division, so speed must be nonzero, and above 300 gives 0. For example, speed 10
        // gives (300/10)*40 = 1200.
        marqueeTextView.setRndDuration((300 / speed) * 40);
        marqueeTextView.scrollOffset = 0;
        marqueeTextView.scrollFromStart = true;
        marqueeTextView.firstRun = true;
        marqueeTextView.startScroll();
        setCanceledOnTouchOutside(true);
        // Close the popup after a delay derived from the speed and record the gap flag
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Runs after twice the value passed to setRndDuration, e.g. 2400 ms for speed 10.
                MarqueePopupDialog.this.dismiss();
                PrefsHelper.putBoolean(MarqueePopupDialog.this.context, "isPopGameCarouselGap", false);
            }
        }, (300 / speed) * 80);
    }
}
