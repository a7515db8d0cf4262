/*
 * Holds one account session as plain mutable fields, each reached through a getter and setter that
 * neither validate nor copy: tokens, a status and its message, ids, ad attribution strings, two
 * JSONArrays and a boolean flag. Object fields are null, ints 0 and the flag false until their
 * setters run. toString returns only the game account. Two accessor pairs reach the same list
 * field under different capitalisation.
 */
package com.sdk.bean;

import org.json.JSONArray;

public class AccountSession {
    /**
     * Set and read only through its plain accessors; nothing in this class ties it to expiresIn or
     * refreshToken.
     */
    private String accessToken;
    private String adAdgroup;
    private String adCampaign;
    private String adCreative;
    private String adNetwork;
    private String androidId;
    private String area;
    /**
     * The setter stores the caller's array itself, so later changes to that array show through the
     * getter; the same holds for fbUserFriend.
     */
    private JSONArray boundAccountList;
    /**
     * Stored exactly as given, with no conversion; 0 until setExpiresIn runs.
     */
    private int expiresIn;
    private String fbName;
    private String fbPhoto;
    private String fbUerId;
    private String fbUserBusinessId;
    private JSONArray fbUserFriend;
    private String fbUserInviteId;
    /**
     * False until setFcmAccess runs; its getter uses the is prefix rather than get.
     */
    private boolean fcmAccess;
    private String gameAccount;
    /**
     * Read and written by both getGGUserSkulist/setGGUserSkulist and
     * getGgUserSkulist/setGgUserSkulist, so a value set through one pair is returned by the other.
     */
    private String ggUserSkulist;
    private String refreshToken;
    /**
     * Stored as given; this class attaches no meaning to particular codes.
     */
    private int status;
    private String statusmsg;
    private String userChan;
    private String userEmail;

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public int getStatus() {
        return this.status;
    }

    public String getGameAccount() {
        return this.gameAccount;
    }

    public String getStatusmsg() {
        return this.statusmsg;
    }

    public int getExpiresIn() {
        return this.expiresIn;
    }

    public String getAndroidId() {
        return this.androidId;
    }

    public String getArea() {
        return this.area;
    }

    public JSONArray getBoundAccountList() {
        return this.boundAccountList;
    }

    public String getFbUerId() {
        return this.fbUerId;
    }

    public String getFbName() {
        return this.fbName;
    }

    public String getFbPhoto() {
        return this.fbPhoto;
    }

    public String getFbUserInviteId() {
        return this.fbUserInviteId;
    }

    public JSONArray getFbUserFriend() {
        return this.fbUserFriend;
    }

    public String getUserEmail() {
        return this.userEmail;
    }

    public String getAdAdgroup() {
        return this.adAdgroup;
    }

    public String getAdCampaign() {
        return this.adCampaign;
    }

    public String getAdCreative() {
        return this.adCreative;
    }

    public String getAdNetwork() {
        return this.adNetwork;
    }

    public String getUserChan() {
        return this.userChan;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Returns null when gameAccount was never set, so string concatenation with this object
        // then yields "null".
        return this.gameAccount;
    }

    public void setGameAccount(String gameAccount) {
        this.gameAccount = gameAccount;
    }

    public void setStatusmsg(String statusmsg) {
        this.statusmsg = statusmsg;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Overwrites without merging; passing null clears the list.
     */
    public void setBoundAccountList(JSONArray boundAccountList) {
        this.boundAccountList = boundAccountList;
    }

    public void setFbUerId(String fbUerId) {
        this.fbUerId = fbUerId;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public void setFbPhoto(String fbPhoto) {
        this.fbPhoto = fbPhoto;
    }

    public void setFbUserInviteId(String fbUserInviteId) {
        this.fbUserInviteId = fbUserInviteId;
    }

    public void setFbUserFriend(JSONArray fbUserFriend) {
        this.fbUserFriend = fbUserFriend;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setAdAdgroup(String adAdgroup) {
        this.adAdgroup = adAdgroup;
    }

    public void setAdCampaign(String adCampaign) {
        this.adCampaign = adCampaign;
    }

    public void setAdCreative(String adCreative) {
        this.adCreative = adCreative;
    }

    public void setAdNetwork(String adNetwork) {
        this.adNetwork = adNetwork;
    }

    public void setUserChan(String userChan) {
        this.userChan = userChan;
    }

    public boolean isFcmAccess() {
        return this.fcmAccess;
    }

    public void setFcmAccess(boolean fcmAccess) {
        this.fcmAccess = fcmAccess;
    }

    public String getGGUserSkulist() {
        return this.ggUserSkulist;
    }

    public void setGGUserSkulist(String ggUserSkulist) {
        this.ggUserSkulist = ggUserSkulist;
    }

    public void setFbUserBusinessId(String fbUserBusinessId) {
        this.fbUserBusinessId = fbUserBusinessId;
    }

    // The argument is ignored.
    public String getFbUserBusinessId(String value) {
        return this.fbUserBusinessId;
    }

    /**
     * Both overloads of getFbUserBusinessId return this same field.
     */
    public String getFbUserBusinessId() {
        return this.fbUserBusinessId;
    }

    public String getGgUserSkulist() {
        return this.ggUserSkulist;
    }

    public void setGgUserSkulist(String ggUserSkulist) {
        this.ggUserSkulist = ggUserSkulist;
    }
}
