/*
 * Fetches the advertising ID info from Google Play services on a background thread and keeps it on
 * the shared PopApi instance. The ID is saved in preferences under adid only when limit ad
 * tracking is off, and lookup failures are only logged.
 */
package analytics;

import android.content.Context;
import android.os.AsyncTask;

import app.pay.LogUtil;
import app.pay.PrefsHelper;
import app.text.TextBuilder;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public final class AdvertisingIdTask extends AsyncTask<Void, Void, String> {
	public final PopApi sdk;
	public final Context context;
	public AdvertisingIdTask(PopApi sdk, Context context) {
		super();
		this.sdk = sdk;
		this.context = context;
	}

	@Override
	public final String doInBackground(Void... ignore) {
		try {
			sdk.advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
		} catch (IllegalStateException e) {
			LogUtil.showLog(TextBuilder.start("IllegalStateException:").append(e.getMessage()).toString());
		} catch (GooglePlayServicesRepairableException e) {
			LogUtil.showLog(TextBuilder.start("GooglePlayServicesRepairableException:").append(e.getMessage()).toString());
		} catch (IOException e) {
			LogUtil.showLog(TextBuilder.start("IOException:").append(e.getMessage()).toString());
		} catch (GooglePlayServicesNotAvailableException e) {
			LogUtil.showLog(TextBuilder.start("GooglePlayServicesNotAvailableException:").append(e.getMessage()).toString());
		}

		if (sdk.advertisingInfo != null) {
			LogUtil.showLog(TextBuilder.start("adid-isLimitAdTrackingEnabled:").append(sdk.advertisingInfo.isLimitAdTrackingEnabled()).toString());
			// The ID is persisted only when the user has not limited ad tracking, but it is logged
			// in both cases.
			if(!sdk.advertisingInfo.isLimitAdTrackingEnabled()) {
				PrefsHelper.putString(context, "adid", sdk.advertisingInfo.getId());
			}
			LogUtil.showLog(TextBuilder.start("adid:").append(sdk.advertisingInfo.getId()).toString());
		}
		// The result carries nothing, and onPostExecute ignores it.
		return "";
	}

	@Override
	public final void onPostExecute(String s) {}
}
