/*
 * Manages one process-wide floating widget that appears as a small, big or hide window, each added
 * to and removed from a single WindowManager. Its state lives in static fields shared with the
 * task and listener classes: the current views, one shared LayoutParams, the winStatus code and
 * the isNearLeft side. showRoundView obtains the window manager, then either schedules the small
 * window or makes the window matching winStatus visible. createSmallWindow places and attaches the
 * small window and sets winStatus to 1. The remove methods detach single views, and closeRoundView
 * detaches them all, resets the state and drops the window manager, so the next showRoundView must
 * obtain it again.
 */
package floatview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.sdk.login.floats.roundview.ui.RoundWindowBigView;
import com.sdk.login.floats.roundview.ui.RoundWindowHideView;
import com.sdk.login.floats.roundview.ui.RoundWindowSmallView;

import analytics.ExceptionLogger;
import analytics.PopApi;

import app.pay.PrefsHelper;
import app.pay.LogUtil;

public final class RoundViewManager {
    /**
     * Created lazily by getInstance under the class lock; the static fields below are shared with
     * the task and listener classes rather than owned by this object.
     */
    public static RoundViewManager instance   = null;
    public static  boolean          isShow     = false;
    /**
     * Window state code: 0 before any window or after closeRoundView, 1 once createSmallWindow
     * runs, and 3 once the hide window is added; showRoundView pairs 2 with bigWindow.
     */
    public static  int              winStatus  = 0;
    /**
     * When false, createSmallWindow pins the small window to the right edge, and the hide window
     * is shifted right by half the small width.
     */
    public static  boolean          isNearLeft = true;

    public static WindowManager windowManager = null;
    public static RoundWindowBigView    bigWindow;
    public static RoundWindowHideView   hideWindow;
    public static RoundWindowSmallView smallWindow;
    /**
     * One LayoutParams object, built with the first small window and reused for the hide window,
     * so a position change made for one carries over to the other.
     */
    public static WindowManager.LayoutParams layoutParams;
    /**
     * Removed and cleared only by closeRoundView.
     */
    public View                   hideAssistantView;
    /**
     * Pixel width refreshed by updateScreenSize and used for right-edge placement.
     */
    public int                   screenWidth;

    public static RoundViewManager getInstance() {
        if (instance == null) {
            synchronized (RoundViewManager.class) {
                if (instance == null) {
                    instance = new RoundViewManager();
                }
            }
        }
        return instance;
    }

    public final void createSmallWindow(Context context) {
        // Refreshed first so the right-edge placement below uses the current width.
        this.updateScreenSize(context);
        LogUtil.showLog("RoundView-createSmallWindow:" + smallWindow + "---mLayoutParams:" + layoutParams + "----context:" + context);
        if (smallWindow == null) {
            smallWindow = new RoundWindowSmallView(context);
            // The params are built only once; later small windows keep the last y, and keep the
            // last x unless they are placed on the right below.
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams();
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                layoutParams.x = 0;
                // Integer division runs first: a height of 1000 gives 1000 / 3 = 333, then 666.
                layoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 3 * 2;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
        }

        // The type is set on every call, even when the params already existed.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

        // Right side: x = screen width minus the measured width, so 1080 and 150 give 930; both
        // orientation branches give the same x.
        if (!isNearLeft) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            smallWindow.measure(widthSpec, heightSpec);
            if (Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation) {
                layoutParams.x = this.screenWidth - smallWindow.getMeasuredWidth();
            } else {
                layoutParams.x = this.screenWidth - smallWindow.getMeasuredWidth();
            }
        }

        LogUtil.showLog("8888-createSmallWindow-mLayoutParams.x:" + layoutParams.x);
        smallWindow.setParams(layoutParams);
        // addView runs only when the view is not already attached, so a repeat call does not add
        // it twice.
        if (smallWindow.getParent() == null) {
            try {
                windowManager.addView(smallWindow, layoutParams);
                // The flag is written true only after addView succeeds, and false on any exception
                // thrown in this block.
                PrefsHelper.putBoolean(context, "isPopFloatView", true);
                // The metrics call casts the context to Activity; any other context throws here
                // and ends in the catch below, which records false.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                String info = "popapi width:" + metrics.widthPixels + "---height:" + metrics.heightPixels + "----density:" + metrics.density + "---densityDpi:" + metrics.densityDpi;
                LogUtil.showLog(info);
                PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer(info), "device");
            } catch (Exception e) {
                PrefsHelper.putBoolean(context, "isPopFloatView", false);
                PopApi.getInstance().reportCrashLog(context, LogUtil.getDeviceInfo(context), new StringBuffer(e.getMessage()), "crash");
                LogUtil.showLog("RoundView-createSmallWindow-e:" + e.getMessage());
                StackTraceElement[] stackTrace = e.getStackTrace();
                int length = stackTrace.length;

                for (int index = 0; index < length; ++index) {
                    StackTraceElement element = stackTrace[index];
                    LogUtil.showLog("RoundView-createSmallWindow-" + element.toString());
                }
            }
        }

        // Status 1 and onWindowShown follow even when the add failed.
        winStatus = 1;
        smallWindow.onWindowShown();
    }

    public final void updateScreenSize(Context context) {
        // Starts from the resource display width; on API 23 and above, when a window manager
        // exists, the real display width is taken instead, which also counts system decoration
        // areas.
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        Point point = new Point();
        if (windowManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            windowManager.getDefaultDisplay().getRealSize(point);
            this.screenWidth = point.x;
        }

    }

    public final void removeBigWindow(Context context) {
        LogUtil.showLog("RoundView-removeBigWindow-hideWindow:" + bigWindow + "----mWindowManager:" + windowManager + "---context:" + context);

        // If removeView throws, the reference is kept because the clearing line is skipped;
        // without a context or window manager, the reference is dropped without detaching the
        // view.
        try {
            if (bigWindow != null) {
                if (context != null && windowManager != null) {
                    windowManager.removeView(bigWindow);
                }

                bigWindow = null;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e, new StringBuilder("RoundView-removeBigWindow-e:"));
        }

    }

    public final void removeHideWindow(Context context) {
        LogUtil.showLog("RoundView-removeHideWindow-hideWindow:" + hideWindow + "----mWindowManager:" + windowManager + "---context:" + context);

        // Same rules as removeBigWindow: the reference survives a failing removeView and is
        // dropped without detaching when the context or window manager is null.
        try {
            if (hideWindow != null) {
                if (context != null && windowManager != null) {
                    windowManager.removeView(hideWindow);
                }

                hideWindow = null;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e, new StringBuilder("RoundView-removeHideWindow-e:"));
        }

    }

    public final void removeSmallWindow(Context context) {
        LogUtil.showLog("RoundView-removeSmallWindow-smallWindow:" + smallWindow + "----mWindowManager:" + windowManager + "---context:" + context);
        if (smallWindow != null) {
            // Pending hide messages are cancelled first so the handler does not act on a detached
            // view.
            if (smallWindow.handler != null) {
                smallWindow.handler.removeMessages(RoundWindowSmallView.MSG_HIDE);
            }

            // Unlike the other remove methods, this clears the reference whether or not removeView
            // succeeds.
            if (context != null && windowManager != null) {
                try {
                    windowManager.removeView(smallWindow);
                } catch (Exception e) {
                    ExceptionLogger.logException(e, new StringBuilder("RoundView-removeSmallWindow-e:"));
                }

                smallWindow = null;
            } else {
                smallWindow = null;
            }
        }

    }

    /**
     * Holds the same class lock as getInstance. The window manager comes from the first context
     * passed and is then kept until closeRoundView. Both isShow branches act the same and differ
     * only in their log line. A winStatus outside 0 to 3 does nothing.
     */
    public final void showRoundView(Context context) {
        synchronized (RoundViewManager.class) {
            if (windowManager == null) {
                // "window" is the window service name; the result serves every later add and
                // remove.
                windowManager = (WindowManager)context.getSystemService("window");
            }

            this.updateScreenSize(context);
            LogUtil.showLog("RoundView-showRoundView-winStatusx:" + winStatus + "----isShow:" + isShow + "----mWindowManager:" + windowManager + "-----smallWindow:" + smallWindow + "----bigWindow:" + bigWindow + "-----hideWindow:" + hideWindow + "----context:" + context);
            if (!isShow) {
                LogUtil.showLog("RoundView-showRoundView-winStatusx:" + 1);
                isShow = true;
                switch (winStatus) {
                    case 0:
                        (new Handler()).postDelayed(new ShowSmallWindowTask(this, context), 500L);
                        break;
                    case 1:
                        if (smallWindow != null) {
                            smallWindow.setVisibilityState(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (bigWindow != null) {
                            bigWindow.setVisibilityState(View.VISIBLE);
                        }
                        break;
                    case 3:
                        if (hideWindow != null) {
                            hideWindow.setVisibilityState(View.VISIBLE);
                        }
                }
            } else {
                LogUtil.showLog("RoundView-showRoundView-winStatus:2");
                switch (winStatus) {
                    case 0:
                        (new Handler()).postDelayed(new ShowSmallWindowTask(this, context), 500L);
                        break;
                    case 1:
                        if (smallWindow != null) {
                            smallWindow.setVisibilityState(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (bigWindow != null) {
                            bigWindow.setVisibilityState(View.VISIBLE);
                        }
                        break;
                    case 3:
                        if (hideWindow != null) {
                            hideWindow.setVisibilityState(View.VISIBLE);
                        }
                }
            }
        }

    }

    public final void closeRoundView(Context context) {
        LogUtil.showLog("RoundView closeRoundView:");
        // The flags are reset before any removal, so a later showRoundView starts from state 0
        // even if a removal fails.
        isShow = false;
        winStatus = 0;
        this.removeSmallWindow(context);
        LogUtil.showLog("RoundView-removeHideAssistant-createHideAssistantView:" + this.hideAssistantView + "-----context:" + context + "-----mWindowManager:" + windowManager);
        try {
            // The reference is kept if removeView throws.
            if (this.hideAssistantView != null) {
                if (context != null && windowManager != null) {
                    windowManager.removeView(this.hideAssistantView);
                }

                this.hideAssistantView = null;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e, new StringBuilder("RoundView-removeHideAssistant-e:"));
        }

        // These run before the window manager is dropped below, since each one needs it to detach
        // its view.
        this.removeBigWindow(context);
        this.removeHideWindow(context);
        // The next showRoundView takes the window manager of the screen it shows on.
        windowManager = null;
    }
}
