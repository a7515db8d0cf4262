// Stand-in for the Facebook SDK (com.facebook.gamingservices.GameRequestDialog).
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.LocalGraph;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sends the game request at once, without a screen, to the content's "to" user, else to its
 * recipients, else (filter APP_NON_USERS) to the friends of the setting facebook.friends. The
 * result, a fresh request id and the recipients, is posted to the main looper through the
 * registered CallbackManager. Without a signed-in user or without anyone to send to it is
 * cancelled; a request without a message is an error.
 */
public final class GameRequestDialog {

    private static final String EXTRA_REQUEST_ID = "gamerequest.id";
    private static final String EXTRA_RECIPIENTS = "gamerequest.recipients";
    private static final String EXTRA_ERROR = "gamerequest.error";

    private final Activity activity;
    private CallbackManagerImpl callbackManager;

    /**
     * The activity is kept but never used, since no dialog opens.
     */
    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<Result> callback) {
        callbackManager = (CallbackManagerImpl) manager;
        callbackManager.registerCallback(CallbackManagerImpl.REQUEST_GAME_REQUEST, new CallbackManagerImpl.Callback() {
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else if (data.getStringExtra(EXTRA_ERROR) != null) {
                    callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                } else {
                    callback.onSuccess(new Result(data.getStringExtra(EXTRA_REQUEST_ID), data.getStringArrayListExtra(EXTRA_RECIPIENTS)));
                }
            }
        });
    }

    public void show(GameRequestContent content) {
        Intent data = new Intent();
        int resultCode = Activity.RESULT_OK;
        ArrayList<String> recipients = recipients(content);
        if (AccessToken.getCurrentAccessToken() == null || recipients.isEmpty()) {
            resultCode = Activity.RESULT_CANCELED;
        } else if (content.getMessage() == null || content.getMessage().isEmpty()) {
            data.putExtra(EXTRA_ERROR, "Game request: the message must be set");
        } else {
            String requestId = LocalGraph.newId();
            data.putExtra(EXTRA_REQUEST_ID, requestId);
            data.putStringArrayListExtra(EXTRA_RECIPIENTS, recipients);
            System.out.println("facebook game request " + requestId + " to " + recipients + ": " + content.getTitle() + ": " + content.getMessage());
        }
        CallbackManagerImpl.deliver(callbackManager, CallbackManagerImpl.REQUEST_GAME_REQUEST, resultCode, data);
    }

    private static ArrayList<String> recipients(GameRequestContent content) {
        ArrayList<String> list = new ArrayList<String>();
        if (content.getTo() != null && !content.getTo().isEmpty()) {
            list.add(content.getTo());
        } else if (content.getRecipients() != null && !content.getRecipients().isEmpty()) {
            list.addAll(content.getRecipients());
        } else if (content.getFilters() == GameRequestContent.Filters.APP_NON_USERS) {
            for (String[] friend : LocalGraph.friends()) {
                list.add(friend[0]);
            }
        }
        return list;
    }

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = Collections.unmodifiableList(recipients == null ? new ArrayList<String>() : new ArrayList<String>(recipients));
        }

        public String getRequestId() {
            return requestId;
        }

        /** Never null. */
        public List<String> getRequestRecipients() {
            return recipients;
        }

        @Override
        public String toString() {
            return "GameRequestDialog.Result{requestId=" + requestId + ", recipients=" + recipients + "}";
        }
    }
}
