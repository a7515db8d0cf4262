/*
 * Shows the personal center: the stored account ID, a horizontal strip of played games, and a list
 * of login devices. onCreate reads preference strings and builds the game strip from a parsed JSON
 * list, with icons fetched through the ImageLoader singleton. It calls getDeviceData to turn the
 * last-login JSON into row maps kept in deviceList. DeviceListAdapter then reads those maps by
 * position, so the keys getDeviceData writes are exactly the keys getView reads. Both back
 * controls and the system back key just finish the activity.
 */
package com.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import analytics.ExceptionLogger;

import com.hitalk.agcdk.R;

import app.digest.Md5Hasher;

import imageloader.ImageLoader;
import imageloader.ImageLoaderConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.pay.DensityUtil;
import app.pay.LogUtil;
import app.pay.ActivityStateChecker;
import app.pay.PrefsHelper;

/**
 * @Function 个人中心界面
 */
public class PersonalDataDialogActivity extends Activity {

    /**
     * Used as a size threshold: a list is shown only when its size is greater than this, that is,
     * when it is non-empty.
     */
    public static final int NO_DATA_INDEX = 0;

    /**
     * Rows for the device list, filled once in onCreate from getDeviceData; it holds zero or one
     * map, and the adapter reads it directly by position.
     */
    public ArrayList deviceList;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // All setup below runs inside one try block, so the first exception is logged and every
        // later step, including wiring the back buttons, is skipped.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_userdata_dialog);

        try {
            // Loaded first so the adapter built later has its data; an empty list leaves the
            // device ListView without an adapter.
            deviceList = (ArrayList) getDeviceData();
            // Fonts come from the APK assets; createFromAsset throws when a font cannot be loaded,
            // which ends setup through the catch below.
            Typeface tfMedium = Typeface.createFromAsset(getAssets(), "fonts/PingFangMedium.otf");
            Typeface tfSTSong = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Normal.otf");
            TextView account = findViewById(R.id.pop_personal_center_account);
            String accStr = PrefsHelper.getString(PersonalDataDialogActivity.this, "game_account");
            LogUtil.showLog("PersonalDataDialogActivity-onCreate-Account:" + accStr);
            // The account is shown behind an "ID:" prefix, e.g. a stored value of 12345 shows as
            // "ID:12345".
            account.setText("ID:" + accStr);
            account.setTypeface(tfSTSong);
            TextView dialogTitle = findViewById(R.id.pop_userdata_dialog_title);
            dialogTitle.setTypeface(tfMedium);
            TextView playedGamesTitle = findViewById(R.id.pop_userdata_playgame_textview);
            playedGamesTitle.setTypeface(tfMedium);
            TextView loginDevicesTitle = findViewById(R.id.pop_userdata_login_textview);
            loginDevicesTitle.setTypeface(tfMedium);
            HorizontalScrollView layoutHorScrView = findViewById(R.id.horizontal_scroll);
            LinearLayout linearLayout = new LinearLayout(PersonalDataDialogActivity.this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The played-games preference holds a JSON list; each element is treated as a Map and
            // read through its "name" and "icon" keys.
            List list = LogUtil.parseJsonList(PrefsHelper.getString(PersonalDataDialogActivity.this, "sdkgameplayedlist"));
            LogUtil.showLog("MyMessageDialog-list:" + list);
            ActivityStateChecker.DefaultImageListener listener = new ActivityStateChecker.DefaultImageListener();
            // The loader config is built with defaults, memory caching, an Md5Hasher, the
            // builder's limits and disk caching, then installed on the ImageLoader singleton
            // before any displayImage call below.
            ImageLoaderConfig.ImageLoaderConfigBuilder configBuilder = new ImageLoaderConfig.ImageLoaderConfigBuilder(PersonalDataDialogActivity.this).applyDefaults();
            configBuilder.cacheInMemory = true;
            ImageLoaderConfig.ImageLoaderConfigBuilder lBuilder = configBuilder.setHasher(new Md5Hasher()).applyLimits();
            lBuilder.cacheOnDisk = true;
            ImageLoaderConfig configPro = lBuilder.build();
            ImageLoader.getInstance().init(configPro);

            if (list != null && list.size() > NO_DATA_INDEX) {
                for (int i = 0; i < list.size(); i++) {
                    // Entries that are null or have no "name" are skipped, because the name is
                    // rendered with toString and a null value would throw.
                    if (list.get(i) == null || ((Map) list.get(i)).get("name") == null) {
                        continue;
                    }
                    LinearLayout layout = new LinearLayout(PersonalDataDialogActivity.this);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    ImageView imageView = new ImageView(this);
                    // Each game tile is a vertical column: a 60dp square icon over a 10sp label
                    // with 2dp top padding, and 18dp of left padding separating tiles; dip2px
                    // turns those dp values into pixels for this screen.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 60), DensityUtil.dip2px(this, 60));
                    imageView.setLayoutParams(params);
                    // The icon URL is the entry's "icon" value as text, handed to the loader
                    // together with the shared listener.
                    String url = String.valueOf(((Map) list.get(i)).get("icon"));
                    ImageLoader.getInstance().displayImage(url, imageView, listener);
                    layout.addView(imageView);
                    TextView textView = new TextView(PersonalDataDialogActivity.this);
                    textView.setText(((Map) list.get(i)).get("name").toString());
                    textView.setPadding(0, DensityUtil.dip2px(this, 2), 0, 0);
                    textView.setTextSize(10);
                    textView.setTypeface(tfSTSong);
                    textView.setTextColor(Color.parseColor("#ff242e34"));
                    layout.addView(textView);
                    textView.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_CENTER);
                    layout.setPadding(DensityUtil.dip2px(this, 18), 0, 0, 0);
                    linearLayout.addView(layout);
                }
            }
            // The strip container is attached even when no tiles were added, which leaves an empty
            // scroll area.
            layoutHorScrView.addView(linearLayout);
            Typeface tfRegular = Typeface.createFromAsset(getAssets(), "fonts/PingFangRegular.otf");
            // Device rows use the regular font passed into the adapter rather than the fonts
            // loaded above.
            DeviceListAdapter deviceListAdapter = new DeviceListAdapter(PersonalDataDialogActivity.this, tfRegular);

            if (deviceList != null && deviceList.size() > NO_DATA_INDEX) {
                ListView deviceListView = findViewById(R.id.pop_userdata_device_listView);
                deviceListView.setAdapter(deviceListAdapter);
            }

            // 监听回退按键
            final LinearLayout backLayout = findViewById(R.id.pop_userdata_dialog_back_linearLayout);
            // The back area and the header back button both just finish this activity; no result
            // is set for the caller.
            backLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonalDataDialogActivity.this.finish();
                }
            });

            final ImageButton backHeadButton = findViewById(R.id.pop_userdata_dialog_back);
            backHeadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonalDataDialogActivity.this.finish();
                }
            });
        } catch (Exception e) {
            // The exception is logged with a tag prefix; the activity stays open showing whatever
            // was set up before the failure.
            ExceptionLogger.logException(e, new StringBuilder("PersonalDataDialogActivity-onCreate-e:"));
        }
    }

    @Override
    public final void onBackPressed() {
        LogUtil.showLog("PersonalDataDialogActivity-onBackPressed");
        PersonalDataDialogActivity.this.finish();
    }

    /**
     * [获取个人中心登录设备数据]<BR>
     */
    public final List<Map<String, Object>> getDeviceData() {
        // Builds at most one row from the "sdklastlogin" preference JSON. A JSON parse failure is
        // logged and yields an empty list, and so does any platform value other than "0" to "4",
        // since no map is added then.
        String lastLoginData = PrefsHelper.getString(PersonalDataDialogActivity.this, "sdklastlogin");
        Map<String, Object> map;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            JSONObject obj = new JSONObject(lastLoginData);
            LogUtil.showLog("MyMessageDialog-data:" + lastLoginData);
            map = new HashMap<String, Object>();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // lasttime is read as Unix seconds: "90" becomes 90000 ms and is then formatted in the
            // device's default time zone as yyyy-MM-dd HH:mm:ss; a blank value is stored as it is.
            String lastTime = obj.optString("lasttime");
            if (!LogUtil.isBlank(lastTime)) {
                Date nTime = new Date(Long.parseLong(lastTime) * 1000);
                String sTime = dateFormat.format(nTime);
                map.put("deviceTimeTitle", sTime);
            } else {
                map.put("deviceTimeTitle", lastTime);
            }
            map.put("ip", obj.optString("ip"));
            map.put("deviceAreaTitle", obj.optString("area"));
            // optString gives "" for missing keys. Platforms "0", "3" and "4" get the window icon
            // and a "windows  <model>" subtitle; "1" and "2" get the phone icon with "android
            // <model>" or "ios  <model>". For example, platform "2" with model "X1" gives "ios
            // X1", with two spaces.
            String platform = obj.optString("platform");
            if ("0".equals(platform) || "3".equals(platform) || "4".equals(platform)) {
                map.put("deviceImg", "windows");
                map.put("deviceTypeTitle1", obj.optString("device_name"));
                map.put("deviceTypeTitle2", "windows" + "  " + obj.optString("device_model"));
            } else {
                if ("1".equals(platform)) {
                    map.put("deviceImg", "phone");
                    map.put("deviceTypeTitle1", obj.optString("device_name"));
                    map.put("deviceTypeTitle2", "android" + "  " + obj.optString("device_model"));
                } else {
                    if ("2".equals(platform)) {
                        map.put("deviceImg", "phone");
                        map.put("deviceTypeTitle1", obj.optString("device_name"));
                        map.put("deviceTypeTitle2", "ios" + "  " + obj.optString("device_model"));
                    }
                }
            }
            // Another platform, or none, has no icon or label for the adapter: no row.
            if (map.containsKey("deviceImg")) {
                list.add(map);
            }
        } catch (JSONException e) {
            LogUtil.showLog("PersonalDataDialogActivity-getData-e:" + e.getMessage());
        }

        return list;
    }

    /**
     * [适配器]<BR>
     */
    public final class DeviceListAdapter extends BaseAdapter {

        /**
         * Inflater tied to the activity context, used to create each row view.
         */
        public LayoutInflater inflater;
        /**
         * Font applied to every text view and the button of each row on every bind.
         */
        public Typeface tfRegular;

        public DeviceListAdapter(Context context, Typeface tfRegular) {
            this.inflater = LayoutInflater.from(context);
            this.tfRegular = tfRegular;
        }

        /**
         * Counts rows straight from deviceList; onCreate attaches the adapter only when that list
         * is non-empty.
         */
        @Override
        public final int getCount() {
            // 控制要显示的item数目
            return deviceList.size();
        }

        /**
         * Returns null; getView reads each row from deviceList by position instead.
         */
        @Override
        public final Object getItem(int position) {
            return null;
        }

        /**
         * Every row reports the same ID of 0.
         */
        @Override
        public final long getItemId(int position) {
            return 0;
        }

        /**
         * A new row is inflated and its views cached in a DeviceViewHolder stored as the view's
         * tag; a recycled row gets that holder back from its tag. Every field is then set again
         * for this position, so no value from an earlier row survives recycling.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            DeviceViewHolder holder = null;
            if (convertView == null) {
                holder = new DeviceViewHolder();
                view = inflater.inflate(R.layout.pop_login_device_manager_list, parent, false);
                // 设备图片
                holder.windowImage = view.findViewById(R.id.pop_login_device_img_window);
                holder.phoneImage = view.findViewById(R.id.pop_login_device_img_tel);
                // 设备标题
                holder.deviceNameView = view.findViewById(R.id.pop_login_device_textview);
                holder.deviceModelView = view.findViewById(R.id.pop_login_device_textview2);
                // 当前登录显示状态
                holder.actionButton = view.findViewById(R.id.pop_login_device_button);
                // 设备登录地址
                holder.areaView = view.findViewById(R.id.pop_login_device_area_textview);
                // 设备登录时间
                holder.timeView = view.findViewById(R.id.pop_login_device_time_textview);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (DeviceViewHolder) view.getTag();
            }
            holder.actionButton.setTypeface(tfRegular);
            holder.deviceNameView.setTypeface(tfRegular);
            holder.deviceModelView.setTypeface(tfRegular);
            holder.areaView.setTypeface(tfRegular);
            holder.timeView.setTypeface(tfRegular);
            // deviceImg is "phone" or "windows" as written by getDeviceData; any value other than
            // "phone" shows the window image.
            String deviceImg = ((Map) deviceList.get(position)).get("deviceImg").toString();
            if ("phone".equals(deviceImg)) {
                holder.windowImage.setVisibility(view.GONE);
                holder.phoneImage.setVisibility(view.VISIBLE);
            } else {
                holder.windowImage.setVisibility(view.VISIBLE);
                holder.phoneImage.setVisibility(view.GONE);
            }
            // 设备
            holder.deviceNameView.setText(((Map) deviceList.get(position)).get("deviceTypeTitle1").toString());
            // Every map that getDeviceData adds holds all four text keys, so these toString calls
            // never see a missing key.
            holder.deviceModelView.setText(((Map) deviceList.get(position)).get("deviceTypeTitle2").toString());
            holder.areaView.setText(((Map) deviceList.get(position)).get("deviceAreaTitle").toString());
            holder.timeView.setText(((Map) deviceList.get(position)).get("deviceTimeTitle").toString());
            String deviceName = ((Map) deviceList.get(position)).get("deviceTypeTitle1").toString();
            // A row whose device name equals this phone's Build.MODEL gets the local-device label;
            // any other row gets the other-device label.
            if (Build.MODEL.equals(deviceName)) {
                holder.actionButton.setText(R.string.login_manager_local);
            } else {
                holder.actionButton.setText(R.string.login_manager_other);
            }
            // A fresh listener that ignores clicks is set on every bind.
            holder.actionButton.setOnClickListener(new DeviceItemClickListener());
            return view;
        }
    }

    /**
     * [适配器的holder]<BR>
     */
    public final class DeviceViewHolder {

        /**
         * View references for one device row, filled once at inflation and reused while the row is
         * recycled.
         */
        public TextView deviceNameView;
        public TextView deviceModelView;
        public ImageView windowImage;
        public ImageView phoneImage;
        public Button actionButton;
        public TextView areaView;
        public TextView timeView;
    }

}
