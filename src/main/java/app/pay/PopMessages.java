/*
 * Maps small integer codes to localized message strings from the app's resources.
 */
package app.pay;

import android.content.Context;

import com.hitalk.agcdk.R;

public final class PopMessages {
    /**
     * A relative font path held in a mutable public field; nothing in this class reads it.
     */
    public static String fontPath="fonts/ITCAVANTGARDESTD-DEMI.OTF";

    public static String getPopMessage(Context context,int index) {
        String result=null;
        // Codes 1 to 12 each select one string resource in the context's current locale, e.g. 4
        // yields the pop_success text; 0, 13 or any other code leaves result null.
        if(index==1){
            result=context.getString(R.string.pop_network_anomaly);
        }else if(index==2){
            result=context.getString(R.string.pop_no_right_email_address);
        }else if(index==3){
            result=context.getString(R.string.pop_no_right_password);
        }else if(index==4){
            result=context.getString(R.string.pop_success);
        }else if(index==5){
            result=context.getString(R.string.pop_request_fail);
        }else if(index==6){
            result=context.getString(R.string.pop_no_suitable_browser_installed);
        }else if(index==7){
            result=context.getString(R.string.pop_not_download);
        }else if(index==8){
            result=context.getString(R.string.pop_download);
        }else if(index==9){
            result=context.getString(R.string.pop_waiting);
        }else if(index==10){
            result=context.getString(R.string.pop_no_match_password);
        }else if(index==11){
            result=context.getString(R.string.pop_no_password_length);
        }else if(index==12){
            result=context.getString(R.string.pop_no_verification_code);
        }
        return result;
    }

}
