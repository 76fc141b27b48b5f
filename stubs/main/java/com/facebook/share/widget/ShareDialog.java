// Stand-in for the Facebook SDK's ShareDialog. show starts the Facebook share screen (the host's,
// ACTION_SHARE, the content in the EXTRA_* extras) for a result, under the request code last given
// to registerCallback. That result, handed to CallbackManager.onActivityResult, reaches the
// callback: EXTRA_ERROR -> onError; RESULT_OK -> onSuccess with EXTRA_POST_ID (one is made when the
// screen gives none); otherwise onCancel. A shown dialog is answered once: the same result handed on
// again finds no share waiting for it.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

import java.util.ArrayList;
import java.util.UUID;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.standin.SHARE";
    public static final String EXTRA_CONTENT_URL = "facebook_share_content_url";
    public static final String EXTRA_QUOTE = "facebook_share_quote";
    public static final String EXTRA_HASHTAG = "facebook_share_hashtag";
    public static final String EXTRA_PHOTOS = "facebook_share_photos";
    public static final String EXTRA_VIDEO_URL = "facebook_share_video_url";
    public static final String EXTRA_POST_ID = "facebook_share_post_id";
    public static final String EXTRA_ERROR = "facebook_share_error";
    private static int requestCode = 0xface + 2;
    private static boolean waiting;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback, int code) {
        requestCode = code;
        callbackManager.registerCallback(code, (resultCode, data) -> {
            if (!waiting) {
                return;
            }
            waiting = false;
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                String postId = data == null ? null : data.getStringExtra(EXTRA_POST_ID);
                callback.onSuccess(new Sharer.Result(postId != null ? postId : UUID.randomUUID().toString()));
            } else {
                callback.onCancel();
            }
        });
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public static void show(Activity activity, ShareContent content) {
        Intent intent = new Intent(ACTION_SHARE);
        if (content.getShareHashtag() != null) {
            intent.putExtra(EXTRA_HASHTAG, content.getShareHashtag().getHashtag());
        }
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            intent.putExtra(EXTRA_CONTENT_URL, String.valueOf(link.getContentUrl()));
            intent.putExtra(EXTRA_QUOTE, link.getQuote());
        } else if (content instanceof SharePhotoContent) {
            ArrayList<Bitmap> photos = new ArrayList<>();
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                photos.add(photo.getBitmap());
            }
            intent.putParcelableArrayListExtra(EXTRA_PHOTOS, photos);
        } else if (content instanceof ShareVideoContent) {
            intent.putExtra(EXTRA_VIDEO_URL, String.valueOf(((ShareVideoContent) content).getVideo().getLocalUrl()));
        }
        waiting = true;
        activity.startActivityForResult(intent, requestCode);
    }
}
