// Stand-in for the Facebook SDK's ShareContent.
package com.facebook.share.model;

/**
 * Holds only a hashtag, unlike the SDK's class.
 */
public abstract class ShareContent {
    private final ShareHashtag shareHashtag;

    ShareContent(ShareHashtag shareHashtag) {
        this.shareHashtag = shareHashtag;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }
}
