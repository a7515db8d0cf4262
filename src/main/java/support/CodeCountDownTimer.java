package support;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Resend countdown on the send-code button: 60 s in 1 s steps. Each tick shows the remaining
 * seconds on the button. At the end the button is enabled again and gets its own text back.
 */
public final class CodeCountDownTimer extends CountDownTimer {
    public static final long COUNTDOWN_MILLIS = 60000L;
    public static final long INTERVAL_MILLIS = 1000L;

    public final Button button;
    public final CharSequence buttonText;

    public CodeCountDownTimer(Activity activity, Button button) {
        super(COUNTDOWN_MILLIS, INTERVAL_MILLIS);
        this.button = button;
        // the text before the countdown, restored when it ends
        this.buttonText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounded up, so the first tick shows 60 and the last 1.
        button.setText((millisUntilFinished + 999L) / 1000L + "s");
    }

    @Override
    public void onFinish() {
        button.setText(buttonText);
        button.setEnabled(true);
    }
}
