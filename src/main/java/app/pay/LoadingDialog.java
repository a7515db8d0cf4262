package app.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.hitalk.agcdk.R;

/**
 * Each dialog has its own static field: dismiss() closes the loading dialog and dismissNoTime()
 * the one without a timer.
 */
public final class LoadingDialog {
    public static AlertDialog dialog;
    public static AlertDialog noTimeDialog;
    public static boolean hidden = true;
    public static boolean noTimeIdle = true;

    public static void show(final Context context) {
        // context must be an Activity.
        final boolean notFinishing = ((Activity) context).isFinishing() ? false : true;
        LogUtil.showLog("ProcessDialogUi-res:" + notFinishing);
        if (notFinishing && hidden) {
            dialog = new AlertDialog.Builder(context).create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            AlertDialog alertDialog = dialog;
            DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
                @Override
                public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    LogUtil.showLog("0");
                    // Back closes the dialog and is consumed. Search is swallowed. Other keys pass
                    // through.
                    if (i == KeyEvent.KEYCODE_BACK) {
                        LogUtil.showLog("1");
                        LoadingDialog.dismiss();
                        return true;
                    } else if (i == KeyEvent.KEYCODE_SEARCH) {
                        LogUtil.showLog("2");
                        return true;
                    } else {
                        LogUtil.showLog("3");
                        return false;
                    }
                }
            };
            alertDialog.setOnKeyListener(keyListener);
            dialog.show();
            dialog.setContentView(R.layout.pop_loading_process_dialog_anim);
            // Watchdog thread: i counts down from 10 to 0 with one 1 s sleep per step. After about
            // 11 s it dismisses the dialog, but only if this same dialog is still shown and the
            // activity is not finishing.
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    int i = 10;
                    while (i >= 0) {
                        try {
                            LogUtil.showLog("M-" + i);
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        i--;
                        if (i < 0 && !LoadingDialog.hidden && LoadingDialog.dialog == alertDialog && !((Activity) context).isFinishing()) {
                            LoadingDialog.dismiss();
                        }
                    }
                }
            }).start();
            // hidden is set only after the dialog shows. Until a dismiss runs, further show calls do
            // nothing.
            hidden = false;
        }
    }

    public static void showNoTime(final Context context) {
        final boolean notFinishing = ((Activity) context).isFinishing() ? false : true;
        LogUtil.showLog("ProcessDialogUi-showNotime-res:" + notFinishing);
        if (notFinishing && noTimeIdle) {
            noTimeDialog = new AlertDialog.Builder(context).create();
            noTimeDialog.setCanceledOnTouchOutside(false);
            noTimeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    LogUtil.showLog("0");
                    if (i == KeyEvent.KEYCODE_BACK) {
                        LogUtil.showLog("1");
                        // Back resets ClickThrottle.lastClickTime to 0 before closing.
                        ClickThrottle.lastClickTime = 0L;
                        LoadingDialog.dismissNoTime();
                        return true;
                    } else if (i == KeyEvent.KEYCODE_SEARCH) {
                        LogUtil.showLog("2");
                        return true;
                    } else {
                        LogUtil.showLog("3");
                        return false;
                    }
                }
            });
            noTimeDialog.show();
            noTimeDialog.setContentView(R.layout.pop_loading_process_dialog_anim);
            // There is no timer here. This dialog stays until dismissNoTime() runs.
            noTimeIdle = false;
        }
    }

    public static void dismiss() {
        try {
            if (dialog != null) {
                hidden = true;
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            LogUtil.showLog("dialog hide error:" + e.getMessage());
        } finally {
            // The finally block resets the flag and field even if dialog.dismiss() throws, so the
            // next show is not blocked.
            hidden = true;
            dialog = null;
        }
    }

    public static void dismissNoTime() {
        LogUtil.showLog("dialog hideNotime mDialog:" + noTimeDialog);
        try {
            if (noTimeDialog != null) {
                noTimeDialog.dismiss();
                noTimeIdle = true;
                noTimeDialog = null;
            }
        } catch (Exception e) {
            LogUtil.showLog("dialog hideNotime error:" + e.getMessage());
        } finally {
            LogUtil.showLog("dialog hideNotime finally mDialog:" + noTimeDialog);
            noTimeDialog = null;
            noTimeIdle = true;
        }
    }
}
