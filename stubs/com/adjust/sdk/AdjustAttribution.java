// Stand-in for the Adjust SDK (com.adjust.sdk.AdjustAttribution).
package com.adjust.sdk;

/** Where the install came from. Fields without a value are null. */
public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String adid;
    public String costType;
    public Double costAmount;
    public String costCurrency;

    @Override
    public String toString() {
        return "AdjustAttribution{trackerToken=" + trackerToken + ", trackerName=" + trackerName + ", network=" + network
                + ", campaign=" + campaign + ", adgroup=" + adgroup + ", creative=" + creative + ", clickLabel=" + clickLabel
                + ", adid=" + adid + ", costType=" + costType + ", costAmount=" + costAmount + ", costCurrency=" + costCurrency + "}";
    }
}
