package analytics;

import android.content.Context;

import app.pay.HttpTask.HttpCallback;
import app.pay.LoadingDialog;
import app.pay.LogUtil;
import app.pay.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageListCallback implements HttpCallback {
	public final Context context;
	public final int page;

	/**
	 * page selects the stored list key, e.g. page 2 writes "mysdkmessagelist_2".
	 */
	public MessageListCallback(Context context, int page) {
		this.context = context;
		this.page = page;
	}

	@Override
	public final void onResult(String value) {
		LoadingDialog.dismiss();
		LogUtil.showLog("mysdkMessageList-json:" + value);
		if(value.equals("fail")) {
			return;
		}
		try {
			JSONObject messageObj = new JSONObject(value);
			messageObj.optString("msg");
			int state = messageObj.optInt("state");
			if (state >= 0) {
				// The total is one key shared by all pages, so the last successful response of any
				// page sets it.
				PrefsHelper.putInt(context, "mysdkmessagelisttotal", messageObj.optInt("total"));
				PrefsHelper.putString(context, "mysdkmessagelist_" + page, messageObj.optString("list"));
			}
		} catch (JSONException e) {
			LoadingDialog.dismiss();
			e.printStackTrace();
		}
	}
}
