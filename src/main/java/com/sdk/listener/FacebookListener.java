package com.sdk.listener;

import java.util.List;

/**
 * Result of a Facebook social action. The code names the action: 2 = share, 3 = friend finder,
 * 4 = game request.
 */
public interface FacebookListener {
    void onFailed(int code, String msg);

    void onSuccess(int code, List<String> ids, String inviteId);
}
