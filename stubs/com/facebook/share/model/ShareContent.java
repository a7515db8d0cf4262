// Stand-in for the Facebook SDK (com.facebook.share.model.ShareContent).
package com.facebook.share.model;

/** Something the share dialog can post. */
public abstract class ShareContent {
}
