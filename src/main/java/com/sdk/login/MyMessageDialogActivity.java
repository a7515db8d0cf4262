/*
 * Shows the user's messages in a list that grows page by page from JSON saved in preferences, page
 * n under the key "mysdkmessagelist_" plus n. loadPage turns one stored page into row maps and
 * keeps a running count of shown messages. When that count is still below the stored total, it
 * raises maxPage and asks PopApi for the next page. Scrolling to the end starts a background
 * thread that waits, loads page currentPage + 1 and posts the rows to loadHandler on the main
 * thread, which appends them, hides the loading footer and advances currentPage. Tapping a row
 * passes its title and content to ShowFAQActivity and opens it.
 */
package com.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hitalk.agcdk.R;
import com.sdk.customservice.ShowFAQActivity;

import app.digest.Md5Hasher;

import app.pay.LogUtil;
import app.pay.ActivityStateChecker;
import app.pay.PrefsHelper;

import analytics.PopApi;

import imageloader.ImageLoader;
import imageloader.ImageLoaderConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageDialogActivity extends Activity implements AbsListView.OnScrollListener{
    /**
     * Row maps with the keys id, mymessageImageView (icon URL), mymessageTextView (title), type,
     * mymessageDateTextview and mymessageContentTextview; appended to only in loadHandler on the
     * main thread.
     */
    public ArrayList messageList;
    public static final int defaultCode=0;
    public MessageAdapter messageAdapter;
    public ListView messageListView;

    /**
     * currentPage is the last page appended; onScroll loads more only while it is below maxPage,
     * which loadPage raises when more messages remain.
     */
    public int currentPage=1;//当前页
    public int maxPage=1;//最大页
    /**
     * Set in onScroll before the loader thread starts and cleared in loadHandler, so scroll events
     * during the wait do not start a second load.
     */
    public boolean isLoading=false; //是否已在加载

    /**
     * Attached only while a page is loading; onScroll adds it and loadHandler removes it.
     */
    public View loadingFooter;

    public ImageLoaderConfig imageConfig;
    /**
     * One listener instance is passed to every displayImage call in getView.
     */
    public ActivityStateChecker.DefaultImageListener imageListener = new ActivityStateChecker.DefaultImageListener();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //----begin for show message list
        // Each opening counts its shown messages from 0, so the count of an earlier opening
        // does not stop the paging.
        PrefsHelper.putInt(this, "mysdkmessageshowlisttotal", 0);
       // The first page is read on the main thread; with the count just reset, this call may
       // already raise maxPage to 2 and request page 2.
       messageList = (ArrayList)loadPage(currentPage);

        // create font
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/PingFangMedium.otf");
        messageAdapter = new MessageAdapter(this, typeface);
        setContentView(R.layout.pop_my_message);

        // setting font for title of mymessage dialog
        Typeface titleTypeface = Typeface.createFromAsset(getAssets(), "fonts/PingFangMedium.otf");
        TextView myMessageTitleTextView = findViewById(R.id.pop_my_message_dialog_title);
        myMessageTitleTextView.setTypeface(titleTypeface);


        // init image loader
        ImageLoaderConfig.ImageLoaderConfigBuilder configBuilder = new ImageLoaderConfig.ImageLoaderConfigBuilder(this).applyDefaults();
        configBuilder.cacheInMemory = true;
        ImageLoaderConfig.ImageLoaderConfigBuilder hashedConfigBuilder = configBuilder.setHasher(new Md5Hasher()).applyLimits();
        hashedConfigBuilder.cacheOnDisk = true;
        imageConfig = hashedConfigBuilder.build();
        ImageLoader.getInstance().init(imageConfig);

        if(messageList!=null&&messageList.size()>0){
            messageListView = this.findViewById(R.id.pop_my_message_listView);

            //add footer
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated without a parent since the list view, not a layout, owns the footer once it
            // is added.
            loadingFooter = inflater.inflate(R.layout.pop_loading_process_mymessage_foot, null);
            TextView loadingTextView = loadingFooter.findViewById(R.id.loading_process_dialog_mymessage_textview);
            ProgressBar loadingProgressBar = loadingFooter.findViewById(R.id.loading_process_dialog_mymessage_progressBar);

            // Adding the footer before setAdapter makes ListView wrap the adapter to support
            // footers, which older platform versions need for the later add and remove calls in
            // onScroll and loadHandler; it is removed at once so it shows only while loading.
            messageListView.addFooterView(loadingFooter);

            messageListView.setAdapter(messageAdapter);
            messageListView.setOnScrollListener(this);

            messageListView.removeFooterView(loadingFooter);

        }
        //----end for show message list

        LinearLayout myMessageBackLinearLayout = findViewById(R.id.pop_my_message_dialog_back_linearLayout);
        // Both the title-bar layout and the image button close the activity.
        myMessageBackLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        ImageButton backImageButton = findViewById(R.id.pop_my_message_dialog_back);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { //firstVisibleItem 第一个可视item的序号  visibleItemCount 存在可视item的个数totalItemCount 全部item的个数
        if(isLoading){//table正在加载了
            return;
        }
        // The end is reached when the last visible position is the last item; for example with 20
        // rows, totalItemCount 20 and last visible position 19 give 19 + 1 == 20, so a load is
        // considered.
        int lastItemId = messageListView.getLastVisiblePosition();
        LogUtil.showLog("MyMessageDialog-lastItemId:"+lastItemId+"---totalItemCount:"+totalItemCount+"---page:"+currentPage+"----maxpage:"+maxPage);
        if(lastItemId+1==totalItemCount){

                // Together these stop unless currentPage is below maxPage; for example after a
                // first page with total 45, maxPage is 2 and currentPage 1, so page 2 is loaded.
                if(currentPage>maxPage){
                    return;
                }
                if(currentPage==maxPage){
                    return;
                }
                // Set before the thread starts so every onScroll call during the wait returns at
                // the isLoading check.
                isLoading = true;

                if(totalItemCount > 0){
                    // The footer shows the loading view during the three-second wait and the read.
                    messageListView.addFooterView(loadingFooter);
                    new Thread(){
                        @Override
                        public final void run(){
                            try {
                                // The thread pauses three seconds before reading page currentPage
                                // + 1 from preferences; loadPage adds no rows for a page that has
                                // not been stored by then.
                                sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            List<Map<String,Object>> rows = loadPage(currentPage + 1);  //获得更多有序数据
                            // Rows reach the list only through the handler, so the list and the
                            // adapter are touched on the main thread alone; what 1 marks a loaded
                            // page and obj carries its rows.
                            loadHandler.sendMessage(loadHandler.obtainMessage(1, rows)); //更新UI，防止报错
                        }
                    }.start();
                }

        }
    }
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Created with no looper argument while the activity is built, so it is tied to the main
     * thread and handleMessage runs there.
     */
    public Handler loadHandler = new Handler(){
        @Override
        public final void handleMessage(Message msg){
            switch (msg.what){
                case 1:
                    // Rows are appended before notifyDataSetChanged so the list redraws with them;
                    // currentPage advances only after the page is in, and isLoading is cleared
                    // last so the next end-of-list scroll can load again.
                    messageList.addAll((List)msg.obj);
                    messageAdapter.notifyDataSetChanged();//通知listview加多了一个item
                    messageListView.removeFooterView(loadingFooter);//删除底部view
                    currentPage++;
                    isLoading=false;
            }
        }
    };
    /**
     * Builds the rows of one stored page and updates the running count; when no total greater than
     * zero is stored it returns an empty list and does no bookkeeping.
     */
    public final List<Map<String, Object>> loadPage(final int currentpage){
        int total=PrefsHelper.getInt(this,"mysdkmessagelisttotal");
        int showtotal=PrefsHelper.getInt(this,"mysdkmessageshowlisttotal");

        ArrayList messageDataArrayList = new ArrayList();
        if(total>0){
            //get datalist
            String returnData= PrefsHelper.getString(this,"mysdkmessagelist_"+currentpage);
            List messageDatalist= LogUtil.parseJsonList(returnData);
            analytics.LogUtil.logPair("MyMessageDialog-data:", returnData);
            if (messageDatalist!=null&&messageDatalist.size()>0){
                for (int i=0;i<messageDatalist.size();i++) {
                    // Each JSON field is copied under the key that getView reads; id and type are
                    // kept in the row but not shown by getView.
                    HashMap hashMap = new HashMap();
                    hashMap.put("id",(((Map)messageDatalist.get(i)).get("id")));
                    hashMap.put("mymessageImageView",(((Map)messageDatalist.get(i)).get("icon")));
                    hashMap.put("mymessageTextView",(((Map)messageDatalist.get(i)).get("title")));
                    hashMap.put("type",(((Map)messageDatalist.get(i)).get("type")));
                    String timeStamp="";
                    if (((Map)messageDatalist.get(i)).get("created")!=null){
                        timeStamp=((Map)messageDatalist.get(i)).get("created").toString();
                    }

                    // A non-blank created value is read as seconds and multiplied by 1000 for
                    // Date, then formatted as yyyy-MM-dd HH:mm:ss in the default time zone; a
                    // missing or blank one leaves an empty date.
                    if (!LogUtil.isBlank(timeStamp)){
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String sd = sdf.format(new Date(Long.parseLong(timeStamp) * 1000L));      // 时间戳转换成时间
                        hashMap.put("mymessageDateTextview",sd);
                    }else{
                        hashMap.put("mymessageDateTextview",timeStamp);
                    }

                    hashMap.put("mymessageContentTextview",(((Map)messageDatalist.get(i)).get("content")));

                    messageDataArrayList.add(hashMap);
                }
            }
            // Page bookkeeping only applies above 20 messages, and only to a page whose data is
            // stored: one that has not arrived counts nothing and asks for nothing. For example,
            // with total 45 and showtotal 20, a 20-row page makes showtotal 40, which is below 45,
            // so maxPage grows and the next page is requested. A later 5-row page reaches 45 and
            // stops paging.
            if(total>20&&messageDatalist!=null){
                // -1 (no count stored) records only the page size; onCreate stores 0, so an
                // opening counts its pages in the else branch.
                if (showtotal==-1){//第一次打开dialog
                    PrefsHelper.putInt(this,"mysdkmessageshowlisttotal",messageDatalist.size());
                }else{//大于第一次打开dialog

                    showtotal+=messageDatalist.size();
                    if (total>showtotal){
                        maxPage++;
                        // The request only asks for the next page to be stored; its rows are read
                        // later by the loader thread from onScroll.
                        PopApi.getInstance().getMessageList(this, currentpage + 1);
                    }
                    // The updated count is saved so the next call to loadPage continues from it.
                    PrefsHelper.putInt(this, "mysdkmessageshowlisttotal", showtotal);
                }
            }
        }

        return messageDataArrayList;
    }
    @Override
    public final void onBackPressed()
    {
        LogUtil.showLog("MyMessageDialogActivity-onBackPressed");
        finish();
    }

    // 自定义的Adapter类
    public final class MessageAdapter extends BaseAdapter{

        public LayoutInflater inflater;
        public Typeface typeface;

        public MessageAdapter(Context context,Typeface typeface) {
            this.inflater = LayoutInflater.from(context);
            this.typeface=typeface;
        }

        @Override
        public final int getCount() {
            return messageList.size();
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
        public final View getView(final int position, View convertView, ViewGroup parent) {
            final MessageViewHolder holder;

            // Only the icon and title views are looked up when a row is inflated; the holder is
            // kept as the view's tag for reuse.
            if (convertView == null) {
                holder=new MessageViewHolder();
                convertView = inflater.inflate(R.layout.pop_mymessage_list, parent, false);
                holder.iconImage = convertView.findViewById(R.id.pop_mymessage_img);
                holder.titleText = convertView.findViewById(R.id.pop_mymessage_textview);

                convertView.setTag(holder);//绑定ViewHolder对象
            }
            else{
                holder = (MessageViewHolder)convertView.getTag();//取出ViewHolder对象
            }
            holder.titleText.setTypeface(this.typeface);//设置字体
            // The date and content views are looked up again on every bind and stored in the
            // holder each time.
            holder.dateText = convertView.findViewById(R.id.pop_mymessage_date_textview);
            holder.dateText.setTypeface(this.typeface);//设置字体
            holder.contentText = convertView.findViewById(R.id.pop_mymessage_content_textview);
            holder.contentText.setTypeface(this.typeface);//设置字体
            //设置显示数据
            final String title=((Map)messageList.get(position)).get("mymessageTextView").toString();//标题
            final String content=((Map)messageList.get(position)).get("mymessageContentTextview").toString();//内容

            // The icon URL from the row is handed to the shared ImageLoader initialised in
            // onCreate.
            ImageLoader.getInstance().displayImage(((Map)messageList.get(position)).get("mymessageImageView").toString(),holder.iconImage,imageListener);
            holder.titleText.setText(title);
            holder.dateText.setText(((Map)messageList.get(position)).get("mymessageDateTextview").toString());
            // 内容含有<body>时只显示body部分
            int startIndex = content.indexOf("<body");
            int endIndex = content.indexOf("</body>");

            LogUtil.showLog("777777777777-startIndex:"+startIndex+"-----endIndex:"+endIndex);
            // Only when "<body" comes before "</body>" is the text cut; for example in
            // "<html><body><p>Hi</p></body></html>" startIndex is 6 and endIndex 21, so
            // "<body><p>Hi</p>" is rendered; otherwise the whole content is rendered, and in every
            // case double newlines are collapsed to one.
            if(startIndex!=-1&&endIndex!=-1){
                if (startIndex<endIndex) {
                    String result = content.substring(startIndex,endIndex).trim();
                    LogUtil.showLog("777777777777-body:"+result);
                    Spanned spanned =  Html.fromHtml(result);
                    holder.contentText.setText(spanned.toString().replaceAll("\\n\\n","\n"));
                }else{
                    Spanned spanned =  Html.fromHtml(content);
                    holder.contentText.setText(spanned.toString().replaceAll("\\n\\n","\n"));
                }
            }else{
                Spanned spanned =  Html.fromHtml(content);
                holder.contentText.setText(spanned.toString().replaceAll("\\n\\n","\n"));
            }

            // Clicks pass the full, uncut content and the title to ShowFAQActivity through its
            // static setter before starting it, so the new activity can read them when it opens.
            convertView.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public final void onClick(View v) {
                            LogUtil.showLog("test-------");
                            ShowFAQActivity.setFaqData(content,"",title);
                            Intent intent = new Intent(MyMessageDialogActivity.this, ShowFAQActivity.class);
                            startActivity(intent);

                        }
                    }
            );

            return convertView;
        }

    }
    /**
     * Holds the child views of one message row so getView can reach them from the view's tag.
     */
    public final class MessageViewHolder
    {
        public TextView titleText;
        public TextView dateText;
        public TextView contentText;
        public ImageView iconImage;

    }

}
