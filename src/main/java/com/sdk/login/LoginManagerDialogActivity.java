/*
 * Reads the saved list of login devices as JSON from preferences and turns each entry that has a
 * device name and a known platform code into a map of display strings. It then shows those maps in
 * a list, one row per device. The rows are stored in deviceList before the adapter is attached,
 * because DeviceListAdapter reads that field directly for its count and for each row. Each row
 * shows a window or phone icon, name, platform label with model, area and last login time, plus a
 * button whose text marks whether the row is this device. The back button and the back key both
 * just finish the activity.
 */
package com.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hitalk.agcdk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.pay.LogUtil;
import app.pay.PrefsHelper;

public class LoginManagerDialogActivity extends Activity {
    /**
     * Each element is a HashMap with the keys deviceImg, deviceTypeTitle1, deviceTypeTitle2,
     * deviceAreaTitle, deviceTimeTitle and ip; getView reads these by position, so the keys
     * written in onCreate and read there must stay in step.
     */
    public ArrayList deviceList;
    public static final int defaultCode=0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //----begin for show device list
        String returnData= PrefsHelper.getString(this,"sdkmylogindeviecs");
        // Each parsed element is cast to Map below; a null or empty result leaves deviceRows
        // empty, and the list view then gets no adapter.
        List deviceData= LogUtil.parseJsonList(returnData);
        ArrayList deviceRows = new ArrayList();
        analytics.LogUtil.logPair("mylogindeviecs-data:",returnData);
        if (deviceData!=null&&deviceData.size()>0) {
            for (int i=0;i<deviceData.size();i++) {

                // The device name is the row title and is what getView compares with this phone's
                // model, so an entry without a usable name is skipped.
                if (((Map)deviceData.get(i)).get("device_name")==null||LogUtil.isBlank(((Map)deviceData.get(i)).get("device_name").toString())){
                    continue;
                }
                HashMap hashMap = new HashMap();
                if (((Map)deviceData.get(i)).get("lasttime")!=null){
                    String timeStamp = ((Map)deviceData.get(i)).get("lasttime").toString();
                    // A blank lasttime is stored as it is; otherwise it is read as seconds and
                    // multiplied by 1000 to get the milliseconds Date expects, e.g. "1700000000"
                    // becomes 1700000000000 ms, formatted in the device's default time zone.
                    if(LogUtil.isBlank(timeStamp)){
                        hashMap.put("deviceTimeTitle",timeStamp);
                    }else{
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String sd = sdf.format(new Date(Long.parseLong(timeStamp) * 1000L));      // 时间戳转换成时间
                        hashMap.put("deviceTimeTitle", sd);
                    }
                }else{
                    // A missing lasttime becomes an empty string, so getView's toString on
                    // deviceTimeTitle has a value to read.
                    hashMap.put("deviceTimeTitle", "");
                }
                hashMap.put("ip",((Map)deviceData.get(i)).get("ip"));
                hashMap.put("deviceAreaTitle",((Map)deviceData.get(i)).get("area"));
                String platformType=((Map)deviceData.get(i)).get("platform").toString();
                // Platform codes "0", "3" and "4" all map to the windows icon; "1" and "2" both
                // use the phone icon and differ only in the "android" or "ios" prefix of the
                // second label, which is followed by two spaces and the model.
                if("0".equals(platformType)||"3".equals(platformType)||"4".equals(platformType)){
                    hashMap.put("deviceImg","windows");
                    hashMap.put("deviceTypeTitle1",((Map)deviceData.get(i)).get("device_name"));
                    hashMap.put("deviceTypeTitle2","windows  "+((Map)deviceData.get(i)).get("device_model"));
                }else if("1".equals(platformType)){
                    hashMap.put("deviceImg","phone");
                    hashMap.put("deviceTypeTitle1",((Map)deviceData.get(i)).get("device_name"));
                    hashMap.put("deviceTypeTitle2","android  "+((Map)deviceData.get(i)).get("device_model"));
                }else if("2".equals(platformType)){
                    hashMap.put("deviceImg","phone");
                    hashMap.put("deviceTypeTitle1",((Map)deviceData.get(i)).get("device_name"));
                    hashMap.put("deviceTypeTitle2","ios  "+((Map)deviceData.get(i)).get("device_model"));
                }else{
                    // Another platform has no icon or label, so the entry is dropped too.
                    continue;
                }

                deviceRows.add(hashMap);
            }
        }
        // This must happen before the adapter is attached below, since getCount reads deviceList.
        deviceList=deviceRows;

        // The regular face is handed to the adapter for row text; the medium face loaded below is
        // used only for the two titles.
        Typeface typefaceRegular = Typeface.createFromAsset(getAssets(),"fonts/PingFangRegular.otf");
        DeviceListAdapter deviceListAdapter = new DeviceListAdapter(this, typefaceRegular);
        // The layout must be set before any findViewById call below, or those lookups would find
        // nothing.
        setContentView(R.layout.pop_login_device_mananger);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/PingFangMedium.otf");
        TextView dialogTitleTextView = findViewById(R.id.pop_login_device_manager_dialog_title);
        dialogTitleTextView.setTypeface(typeface);

        TextView loginDeviceManagerTitleTextView = findViewById(R.id.pop_login_device_manager_title);
        loginDeviceManagerTitleTextView.setTypeface(typeface);
        // With no rows, no adapter is set, so getCount and getView are never called on the list.
        if(deviceList!=null&&deviceList.size()>0){
            ListView deviceListView = this.findViewById(R.id.pop_login_device_manager_listView);
            deviceListView.setAdapter(deviceListAdapter);
        }
        //----end for show device list
        ImageButton backImageButton = findViewById(R.id.pop_login_device_manager_dialog_back);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public final void onBackPressed()
    {
        LogUtil.showLog("MyMessageDialogActivity-onBackPressed");
        finish();
    }
    /**
     * Binds the outer deviceList to rows; getItem and getItemId return fixed values because
     * getView reads the row map straight from deviceList by position.
     */
    public final class DeviceListAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public Typeface typeface;//字体

        public DeviceListAdapter(Context context,Typeface typeface) {
            this.inflater = LayoutInflater.from(context);
            this.typeface = typeface;
        }
        @Override
        public final int getCount() {
            return deviceList.size();
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // The holder pattern: a new row is inflated and its child views looked up once, then
            // the holder is kept as the view's tag so a recycled view reuses those lookups.
            final DeviceViewHolder holder;
            if (convertView == null) {
                holder=new DeviceViewHolder();
                convertView = inflater.inflate(R.layout.pop_login_device_manager_list, parent, false);
                holder.windowImage = convertView.findViewById(R.id.pop_login_device_img_window);
                holder.phoneImage = convertView.findViewById(R.id.pop_login_device_img_tel);
                holder.nameText = convertView.findViewById(R.id.pop_login_device_textview);
                holder.modelText = convertView.findViewById(R.id.pop_login_device_textview2);
                holder.actionButton = convertView.findViewById(R.id.pop_login_device_button);
                holder.areaText = convertView.findViewById(R.id.pop_login_device_area_textview);
                holder.timeText = convertView.findViewById(R.id.pop_login_device_time_textview);
                convertView.setTag(holder);//绑定ViewHolder对象
            }
            else{
                holder = (DeviceViewHolder)convertView.getTag();//取出ViewHolder对象
            }
            holder.actionButton.setTypeface(this.typeface);//设置字体
            holder.nameText.setTypeface(this.typeface);//设置字体
            holder.modelText.setTypeface(this.typeface);//设置字体
            holder.areaText.setTypeface(this.typeface);//设置字体
            holder.timeText.setTypeface(this.typeface);//设置字体
            //设置显示数据
            if("phone".equals(((Map)deviceList.get(position)).get("deviceImg").toString())){
                holder.windowImage.setVisibility(View.GONE);
                holder.phoneImage.setVisibility(View.VISIBLE);
            }else{
                holder.windowImage.setVisibility(View.VISIBLE);
                holder.phoneImage.setVisibility(View.GONE);
            }
            holder.nameText.setText(((Map)deviceList.get(position)).get("deviceTypeTitle1").toString());
            holder.modelText.setText(((Map)deviceList.get(position)).get("deviceTypeTitle2").toString());
            holder.areaText.setText(((Map)deviceList.get(position)).get("deviceAreaTitle").toString());
            holder.timeText.setText(((Map)deviceList.get(position)).get("deviceTimeTitle").toString());

            //设置按钮是本机or other
            if (android.os.Build.MODEL.equals(((Map)deviceList.get(position)).get("deviceTypeTitle1").toString())){
                holder.actionButton.setText(R.string.login_manager_local);
            }else{
                holder.actionButton.setText(R.string.login_manager_other);
            }
            //设置按钮响应函数
            holder.actionButton.setOnClickListener(new DeviceButtonClickListener());
            return convertView;
        }

        //设备列表按钮的点击监听器，不做任何处理
        public final class DeviceButtonClickListener implements View.OnClickListener
        {
            @Override
            public final void onClick(View v)
            {
            }

        }

    }
    /**
     * Holds the child views of one device row so getView can reach them from the view's tag.
     */
    public final class DeviceViewHolder
    {
        public ImageView windowImage;
        public ImageView phoneImage;
        public TextView nameText;
        public TextView modelText;
        public Button actionButton;
        public TextView areaText;
        public TextView timeText;

    }
}
