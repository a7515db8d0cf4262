/*
 * Runs one HTTP GET or POST on a worker thread and hands the response text back through an Android
 * Handler. start stores the request fields and enqueues the task in the shared TaskQueue. run
 * builds a client with createClient, sends the request, checks the status with isSuccess, and
 * posts a message whose bundle carries either the body or the literal "fail". ResultHandler then
 * calls the HttpCallback with that string on the thread whose Looper the handler is bound to. Each
 * finished run removes itself from the running list and starts the next pending task.
 */
package app.pay;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import analytics.ExceptionLogger;
import analytics.PopApi;

public final class HttpTask implements Runnable {
    public Context context;
    public String url;
    public String path;
    public Map<String, Object> params;
    /**
     * Only 0 and 1 send a request; any other value skips the switch, so no message is posted and
     * the callback is never invoked.
     */
    public int requestType;//0:get请求 1:post请求
    public HttpCallback callback;
    /**
     * When true, failures in run, createClient and isSuccess also show a toast and store 0 under
     * the ispoploginhttp preference.
     */
    public boolean showErrors;
    /**
     * Built with Handler's no-argument constructor when the task is constructed, so it binds to
     * that thread's Looper and callbacks run there; a thread without a Looper makes construction
     * throw.
     */
    public final ResultHandler handler = new ResultHandler();


    /**
     * 启动
     * @param context       上下文
     * @param requestType   请求类型 0:GET 1:POST
     * @param url           请求主路径
     * @param path          请求支路径
     * @param params        请求参数，POST用
     * @param showErrors    是否显示错误消息
     * @param callback      结果返回处理回调
     */
    public void start(Context context, int requestType, String url, String path, Map<String, Object> params, boolean showErrors, HttpCallback callback) {
        // All fields are set before enqueueing, because once the task is in pending another worker
        // thread may start it.
        this.requestType = requestType;
        this.path = path;
        this.url = url;
        this.params = params;
        this.callback = callback;
        this.context = context;
        this.showErrors = showErrors;
        if (TaskQueue.instance == null) {
            TaskQueue.instance = new TaskQueue();
        }
        // The task is started from here only while fewer than five are running; otherwise it waits
        // until a finishing task calls runNext, which takes the oldest pending task, not
        // necessarily this one.
        TaskQueue.instance.pending.add(this);
        if (TaskQueue.instance.running.size() < 5) {
            TaskQueue.instance.runNext();
        }
    }

    @Override
    public void run() {
        try {
            // If createClient returns null, the execute call below throws and the catch block
            // reports "fail".
            DefaultHttpClient httpClient = createClient();
            switch (requestType){
                case 0:{
                    HttpGet httpGet = new HttpGet(url + path);
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    LogUtil.showLog("url:"+url + path);
                    if (isSuccess(httpResponse)) {
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        // Code 2 is the only one ResultHandler acts on; the callback travels in
                        // obj and the text under "callbackkey".
                        Message msg = Message.obtain(handler, 2, callback);
                        Bundle bundle = new Bundle();
                        bundle.putString("callbackkey", result);  //往Bundle中存放数据
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }else{
                        // A status outside 200 to 399 sends the literal "fail" instead of the
                        // body.
                        Message msg = Message.obtain(handler, 2, callback);
                        Bundle bundle = new Bundle();
                        bundle.putString("callbackkey", "fail");  //往Bundle中存放数据
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                    break;
                }
                case 1:{
                    //初始化token  数据
                    String token="";
                    // Without a context the token stays empty and the header is just "Bearer ".
                    if(context != null){
                        token=PrefsHelper.getString(context, "httpToken");
                    }
                    LogUtil.showLog("url:"+url + path);
                    HttpPost httpPost = new HttpPost(url + path);
                    httpPost.addHeader("Authorization", "Bearer " + token);
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    if (params != null) {
                        for (String key : this.params.keySet()) {
                            // Values become text by string concatenation, so a null value is sent
                            // as "null" and 9.99f as "9.99".
                            String value = "" + this.params.get(key);
                            pairs.add(new BasicNameValuePair(key, value));
                        }
                    }
                    // Pairs go out as a UTF-8 application/x-www-form-urlencoded body; a null
                    // params map still posts an empty form.
                    httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    // 获取返回的数据
                    if (isSuccess(httpResponse)) {
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        Message msg = Message.obtain(handler, 2, callback);
                        Bundle bundle = new Bundle();
                        bundle.putString("callbackkey", result);  //往Bundle中存放数据
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }else{
                        Message msg = Message.obtain(handler, 2, callback);
                        Bundle bundle = new Bundle();
                        bundle.putString("callbackkey", "fail");  //往Bundle中存放数据
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Network errors, timeouts and a null client all end here and reach the callback as
            // "fail" after logging.
            ExceptionLogger.logException(e,"HttpConnection-e:");
            if(showErrors){
                ToastUtil.show(context,"HttpConnection-e:" + e.getMessage());
                PrefsHelper.putInt(context, "ispoploginhttp", 0);
            }
            Message msg = Message.obtain(handler, 2, callback);
            Bundle bundle = new Bundle();
            bundle.putString("callbackkey", "fail");  //往Bundle中存放数据
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
        // Both the switch and the catch fall through to this cleanup; without it the task would
        // stay in running and keep counting against the limit of five checked in start.
        if (TaskQueue.instance == null) {
            TaskQueue.instance = new TaskQueue();
        }
        TaskQueue.instance.running.remove(this);
        TaskQueue.instance.runNext();
    }

    public DefaultHttpClient createClient() throws  UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, CertificateException, IOException {
        HttpParams httpParameters = new BasicHttpParams();
        // Both 20 000 ms limits bound connection setup and each wait for data, so a silent server
        // fails the request after about 20 s.
        int connectionTimeout = 20000;
        int socketTimeout = 20000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
        LogUtil.showLog("SDK_INT:"+Build.VERSION.SDK_INT+"-------JELLY_BEAN:"+Build.VERSION_CODES.JELLY_BEAN);
        HttpProtocolParams.setUserAgent(httpParameters, "androidsdk");
        // The two branches build the same client: HTTP/1.1, UTF-8 content charset, plain sockets
        // on port 80 and the default SSL socket factory on 443, behind a thread-safe connection
        // manager. They differ only on failure, where the non-sandbox branch also shows a toast
        // and resets ispoploginhttp when showErrors is set.
        if(PopApi.sandbox){
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
                SchemeRegistry registry = new SchemeRegistry();
                //http scheme
                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                //https scheme
                registry.register(new Scheme("https", socketFactory, 443));
                ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParameters, registry);
                return new DefaultHttpClient(manager, httpParameters);
            } catch (Exception e) {
                //创建HttpClient失败
                ExceptionLogger.logException(e,"创建忽略用户证书的HttpClient对象失败，尝试创建普通HttpClient对象-e:");
            }
        }else{
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
                SchemeRegistry registry = new SchemeRegistry();
                //http scheme
                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                //https scheme
                registry.register(new Scheme("https", socketFactory, 443));
                ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParameters, registry);
                return new DefaultHttpClient(manager, httpParameters);
            } catch (Exception e) {
                if(showErrors){
                    ToastUtil.show(context,"HttpClient对象-:" + e.getMessage());
                    PrefsHelper.putInt(context, "ispoploginhttp", 0);
                }
                //创建HttpClient失败
                ExceptionLogger.logException(e,"创建忽略用户证书的HttpClient对象失败，尝试创建普通HttpClient对象-e:");
            }
        }
        // Reached only after a branch's catch, so a failed setup gives the caller null.
        return null;
    }


    /**
     * Receives the response body or "fail", once per run when requestType is 0 or 1.
     */
    public interface HttpCallback {
        void onResult(String result);
    }

    /**
     * Messages with any code other than 2, or lacking a callback or bundle, are dropped silently.
     */
    public static final class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                HttpCallback callback = (HttpCallback) msg.obj;
                Bundle bundle = msg.getData();
                if (callback != null && bundle != null) {
                    callback.onResult(bundle.getString("callbackkey"));
                }
            }
        }
    }


    /**
     * 查看处理请求结果
     */
    public boolean isSuccess(HttpResponse response) {
        // Statuses 200 to 399 count as success, so a 302 passes while 404 or 500 fail; the toast
        // check uses the complementary range, so it fires exactly on failures.
        int statusCode = response.getStatusLine().getStatusCode();
        String reasonPhrase = response.getStatusLine().getReasonPhrase();
        boolean isSuccess = false;
        if(showErrors){
            if (statusCode < 200 || statusCode >= 400) {
                ToastUtil.show(context, "HttpConnection-statusCode:" + statusCode);
                PrefsHelper.putInt(context, "ispoploginhttp", 0);
            }
        }
        LogUtil.showLog("HttpConnection-statusCode:" + statusCode);
        if (statusCode > 199 && statusCode < 400) {
            isSuccess = true;
        }
        return isSuccess;
    }

}
