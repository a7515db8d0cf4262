/*
 * Starts a game in the Egret native player once a remote version check has finished. onCreate
 * configures the player, registers the JavaScript bridge and starts a background HTTP request. The
 * request's JSON field xver is compared with ComConst.LOCAL_MINI to pick the game page and host,
 * which are written into ComConst. A message to the main-thread handler then either initializes
 * the player or shows a retry dialog. A launch image covers the player's root layout until the
 * engine reports the running state. Lifecycle, permission, activity-result and back-press
 * callbacks are passed on to the HitalkHwOpenSDK singleton.
 */
package com.ixvovik.jz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.hitalk.cdk.HitalkHwOpenSDK;
import com.hitalk.cdk.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Created in onCreate and shared with SDKMsgTool and UpdateProxy. Its config fields are set in
     * onCreate, before initialize is called in initEgret.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * The what values the handler acts on: SHOW_DATA after a successful version check, SHOW_RETRY
     * after any caught failure.
     */
    public static final int SHOW_DATA = 291;
    public static final int SHOW_RETRY = 292;
    private final String TAG = MainActivity.class.getSimpleName();
    private ImageView launchScreenImageView = null;
    /**
     * The player's root FrameLayout. It is set only once initialize succeeds, and showLoadingView
     * does nothing while it is null.
     */
    private FrameLayout rootLayout = null;
    private FrameLayout.LayoutParams launchLayout;
    /**
     * Launch image shown over the player until the engine reports running. It stays null if
     * initialization fails, which makes hideLoadingView return at once.
     */
    private ImageView launchView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK receives onCreate before the GL check, so it gets the call even when the player
        // is never started.
        HitalkHwOpenSDK.getInstance().onCreate(this, savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        nativeAndroid = new EgretNativeAndroid(this);
        // Without a supported OpenGL ES version onCreate stops here, so no config, bridge or
        // version check is set up.
        if (!nativeAndroid.checkGlEsVersion()) {
            return;
        }

        requestMyPermissions();

        /**
         * 设置白鹭运行参数
         */
        nativeAndroid.config.showFPS = false;           //是否显示fps
        nativeAndroid.config.fpsLogTime = 30;           //fps 日志时间
        nativeAndroid.config.disableNativeRender = false;               //禁止使用原生渲染
        nativeAndroid.config.clearCache = false;                        //清除code_cache
        nativeAndroid.config.loadingTimeout = 0;                        //加载超时时间
        nativeAndroid.config.immersiveMode = true;                      //沉浸模式

        nativeAndroid.config.useCutout = true;                          //是否使用刘海屏区域
        //设置资源预下载路径
        nativeAndroid.config.preloadPath = ComConst.preloadUrl;
        // The flag defaults to true when the preference is absent and is then stored as false, so
        // it reads true only until the first launch has written it.
        Boolean isStart = (Boolean) SharedPreferencesUtil.getInstance(this).getSharedPreference(SP_APP_START, true);
        if (isStart == true) {
            SharedPreferencesUtil.getInstance(this).put(SP_APP_START, false);
        }
        // The bridge callbacks are registered here, before initialize runs in initEgret.
        setExternalInterfaces();
        SDKMsgTool.adjustUploadS("Session Begin","rnl0ic");
        SDKMsgTool.adjustUploadS("LoadVersionListStart","n65h7b");
        // The check runs on a worker thread, so onCreate returns at once and the player is
        // initialized later from the handler.
        String urlMessage = ComConst.getGetVerUrl();
        GetByHttpClient(urlMessage);
        SDKMsgTool.initSdk(this);
    }

    /**
     * Runs on a new thread. Any malformed URL, IO or JSON failure is printed and sends SHOW_RETRY
     * instead of SHOW_DATA, so the player is not initialized until a check succeeds.
     */
    private void GetByHttpClient(final String urlStr) {
        new Thread() {
            public void run() {
                URL url = null;
                try {
                    url = new URL(urlStr);
                    // The connection is wrapped for Firebase performance monitoring before any
                    // bytes are read.
                    URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    InputStream inputStream = urlConnection.getInputStream();
                    InputStreamReader reader = new InputStreamReader(inputStream, "utf-8");
                    BufferedReader br = new BufferedReader(reader);
                    StringBuilder sb = new StringBuilder();
                    String tmp = null;
                    // readLine drops line breaks, so a multi-line reply is joined into one string.
                    // JSON parsing is not affected by this.
                    while ((tmp = br.readLine()) != null) {
                        sb.append(tmp);
                    }
                    br.close();
                    reader.close();
                    inputStream.close();
                    System.out.println("=============================");
                    String result = (sb.toString());
                    System.out.println(result);
                    System.out.println("=============================");

                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws JSONException when xver is missing or not numeric, which leads
                    // to SHOW_RETRY.
                    int xver = jsonObject.getInt("xver");
                    System.out.println(xver + "!!!!!!!!!!!!");
                    // Worked case: with LOCAL_MINI at 5, an xver of 4 takes the first branch, and
                    // an xver of 5 or 6 takes the second. The chosen values are static fields that
                    // initEgret reads later.
                    if (ComConst.LOCAL_MINI > xver) {
                        ComConst.GAME_PATH_USE = "https://game-dev.example/index_native.html";
                        ComConst.HOST_USE = "https://login-game-dev.example/";
                    } else {
                        ComConst.GAME_PATH_USE ="https://cdn-game.example/index_native.html";
                        ComConst.HOST_USE = "https://cdn-game.example/";
                    }
                    // The handler delivers on the main thread, so initEgret works with views on
                    // the UI thread.
                    handler.sendEmptyMessage(SHOW_DATA);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(SHOW_RETRY);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(SHOW_RETRY);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(SHOW_RETRY);
                }
            }
        }.start();
    }

    private void initEgret() {
        // The text from getSnUrl is appended directly after sys=android, with no separator added
        // here.
        String url = ComConst.GAME_PATH_USE + "?sys=android" + ComConst.getSnUrl();
        // The update proxy gets the host chosen by the version check, so this must run after
        // GetByHttpClient has set HOST_USE.
        UpdateProxy.initUrl(ComConst.HOST_USE, ComConst.preloadUrl, nativeAndroid);
        SDKMsgTool.adjustUploadS("LoadVersionListEnd","te3ih3");
        // On failure only a toast is shown, and rootLayout and launchView stay null.
        if (!nativeAndroid.initialize(url)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        setContentView(nativeAndroid.getRootFrameLayout());
        rootLayout = nativeAndroid.getRootFrameLayout();
        rootLayout.setBackgroundColor(0xD60000);
        setContentView(rootLayout);
        launchView = new ImageView(MainActivity.this);

        Drawable drawable = getResources().getDrawable(R.drawable.bg);
        launchView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        launchView.setImageDrawable(drawable);
        launchLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The image is added after the player's own children, so it is drawn above them.
        showLoadingView();
    }

    /**
     * The handler is created along with the Activity on the main thread, so handleMessage runs
     * there. Any other what value is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_DATA) {
                initEgret();
            } else if (msg.what == SHOW_RETRY) {
                showRetry();
            }
        }
    };

    /** The version check failed: the user is told, and OK runs it again. */
    private void showRetry() {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(R.string.pop_network_anomaly)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each OK press starts a new worker thread, and a further failure shows a
                        // new dialog.
                        GetByHttpClient(ComConst.getGetVerUrl());
                    }

                })
                .show();
    }

    private void setExternalInterfaces() {
        // These static fields give SDKMsgTool the player and this Activity for its own calls.
        SDKMsgTool.nativeAndroid = nativeAndroid;
        SDKMsgTool.context = MainActivity.this;
        // Messages the game sends to sendToNative are logged and handed to SDKMsgTool.msgHandler.
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "Get message: " + message);
                SDKMsgTool.msgHandler(message, MainActivity.this,nativeAndroid);
            }
        });

        //Native receives onState events
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    JSONObject jsonObj = new JSONObject(message);
                    String state = jsonObj.getString("state");
                    // Only starting and running are handled. Any other state is only logged below.
                    switch (state) {
                        case "starting":
                            Log.e(TAG, "Engine starting");
                            break;
                        case "running":
                            Log.e(TAG, "Engine is rendering");
                            // isState records that rendering has begun. InitHandler runs here only
                            // when sdkInit is already set.
                            SDKMsgTool.isState = true;
                            if(SDKMsgTool.sdkInit){
                                SDKMsgTool.InitHandler();
                            }
                            hideLoadingView();
                            break;
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing state key skips the switch, but the message is
                    // still logged after it.
                    Log.e(TAG, " onState message failed to analyze");
                }
                Log.e(TAG, "Native get onState message: " + message);
            }
        });

        //Native receives @onError events
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onError: " + message);
            }
        });

        //Native receives @onJSError events
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onJSError: " + message);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HitalkHwOpenSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        HitalkHwOpenSDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HitalkHwOpenSDK.getInstance().onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        HitalkHwOpenSDK.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HitalkHwOpenSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HitalkHwOpenSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HitalkHwOpenSDK.getInstance().onDestroy(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HitalkHwOpenSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HitalkHwOpenSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so handling the back press is left to the SDK.
        HitalkHwOpenSDK.getInstance().onBackPressed(this);
    }


    public boolean onKeyDown(int keycode, KeyEvent event) {
        // A back key down builds and shows the dialog; the repeats while the key is held do not
        // show another. Returning false skips the default back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("")
                    .setMessage("是否退出遊戲?")
                    .setPositiveButton("確定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logoutHandler();
                        }

                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
            return false;
        }

        return super.onKeyDown(keycode, event);
    }

    public void logoutHandler() {
        Log.d("Hello", "=============================退出============================");
        // Exit is left to the SDK's exit call, and nothing else runs here.
        HitalkHwOpenSDK.getInstance().exit(MainActivity.this);
    }


    private void requestMyPermissions() {
    }

    private void showLoadingView() {
        // Posted to the UI thread, so callers on any thread reach the views there. The parent
        // check stops the image from being added twice, which would throw IllegalStateException.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootLayout != null && launchView != null) {
                    if (launchView.getParent() == null) {
                        rootLayout.addView(launchView, launchLayout);
                    }
                }
            }
        });
    }

    private void hideLoadingView() {
        Log.e(TAG, "=======hideLoadingView==========");
        // These early returns run on the calling thread. The same checks are repeated inside the
        // runnable, since the view may be removed before it runs.
        if (launchView == null) {
            return;
        }
        if (launchView.getParent() == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception from the removal is caught and logged, so it does not escape into
                // the engine callback.
                try {
                    if (launchView != null && launchView.getParent() != null) {
                        ((ViewGroup) launchView.getParent()).removeView(launchView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "=======hideLoadingView==errr========");
                }
            }
        });

    }

    /**
     * Preference key for the first-launch flag read in onCreate.
     */
    private final String SP_APP_START = "sp_app_start";
}
