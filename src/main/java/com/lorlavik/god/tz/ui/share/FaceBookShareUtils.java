/*
 * Shares a link, photo or video through the Facebook share dialog and reports the outcome to an
 * IShareListener. initCallbackManager must run first: it initializes the SDK once and stores a
 * CallbackManager in a static field shared by all instances. share() registers facebookCallback
 * with that manager under SHARE_REQUEST_CODE, builds content according to IShareInfo.type, shows a
 * toast and opens the dialog. The hosting Activity must forward its results through
 * onActivityResult to the same manager, and facebookCallback relays them to the listener.
 */
package com.lorlavik.god.tz.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.lorlavik.god.tz.R;

public class FaceBookShareUtils {

    /**
     * Request code that facebookCallback is registered under in share().
     */
    public static final int SHARE_REQUEST_CODE = 10010;
    /**
     * Static, so it is shared by every instance. Calling onDestory on any instance clears it for
     * all of them.
     */
    private static CallbackManager mCallbackManager;
    /**
     * Set on each share() call. facebookCallback calls it without a null check, so it must be
     * non-null whenever a result arrives.
     */
    private IShareListener mShareListener;
    private final String TAG = "FaceBookShareUtils";
    ShareDialog shareDialog;

    /**
     * Maps the three SDK outcomes one-to-one onto the listener; an error is passed on as the
     * exception's toString() text.
     */
    private final FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d(TAG, "FacebookCallback onCancel()......");
            mShareListener.onShareCancel();
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, String.format("Error: %s", error.toString()));
            mShareListener.onShareError(error.toString());
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d(TAG, "FacebookCallback onSuccess()......");
            mShareListener.onShareSuccess();
        }
    };

    /**
     * 初始化Facebook SDK并创建CallbackManager
     *
     * @param activity 当前需要初始化的Activity
     * @return 新建的CallbackManager
     */
    public static CallbackManager initCallbackManager(Activity activity) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity);
            FacebookSdk.fullyInitialize();
        }
        // A new manager is created on every call, even when the SDK was already initialized,
        // replacing the one other instances use.
        mCallbackManager = CallbackManager.Factory.create();
        return mCallbackManager;
    }

    /**
     * 分享数据
     *
     * @param activity {@link Activity}.
     * @param iShare   分享的数据.
     */
    public void share(Activity activity, IShareInfo iShare, IShareListener shareListener) {
        this.mShareListener = shareListener;
        Log.e(TAG, iShare.type + "");
        shareDialog = new ShareDialog(activity);
        // Registration uses the static manager, so initCallbackManager must have been called
        // beforehand.
        shareDialog.registerCallback(mCallbackManager, facebookCallback, SHARE_REQUEST_CODE);
        // Only SHARE_URL, SHARE_IMG and SHARE_VIDEO are handled. Any other type code does nothing
        // and the listener is never called.
        switch (iShare.type) {
            case IShareType.SHARE_URL:
                // If the link dialog cannot be shown, the case ends silently with no listener
                // callback.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(iShare.url))
                            .setQuote(iShare.quote)
                            .setShareHashtag(new ShareHashtag.Builder()
                                    .setHashtag(iShare.topic)
                                    .build()).build();
                    Toast.makeText(activity, activity.getString(R.string.share_Loading), Toast.LENGTH_SHORT).show();
                    ShareDialog.show(activity, content);
                }
                break;
            case IShareType.SHARE_IMG:
                // The image case is the only one that reports an error to the listener when the
                // dialog cannot be shown.
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    SharePhoto photo = new SharePhoto.Builder().setBitmap(iShare.bitmap).build();
                    SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                            .addPhoto(photo).build();
                    Toast.makeText(activity, activity.getString(R.string.share_Loading), Toast.LENGTH_SHORT).show();
                    ShareDialog.show(activity, sharePhotoContent);
                    Log.e(TAG, "SHARE_IMG01");
                } else {
                    mShareListener.onShareError("Failed to find provider info for " + "com.facebook.katana.provider.PlatformProvider");
                    Log.e(TAG, "SHARE_IMG02");
                }
                break;
            case IShareType.SHARE_VIDEO:
                if (ShareDialog.canShow(ShareVideoContent.class)) {
                    // The video is taken from iShare.uri as a local file reference; topic becomes
                    // the hashtag.
                    ShareVideo shareVideo = new ShareVideo.Builder().setLocalUrl(iShare.uri).build();
                    ShareVideoContent shareVideoContent = new ShareVideoContent.Builder().setVideo(shareVideo).setShareHashtag(new ShareHashtag.Builder()
                            .setHashtag(iShare.topic)
                            .build()).build();
                    Toast.makeText(activity, activity.getString(R.string.share_Loading), Toast.LENGTH_SHORT).show();
                    ShareDialog.show(activity, shareVideoContent);
                }

                break;
        }
    }

    /**
     * 请把此方法在调用Activity的onActivityResult()方法中调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Throws if mCallbackManager was never created or was cleared by onDestory.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult");
    }

    /**
     * Clears the shared manager and this instance's listener. initCallbackManager must run again
     * before share() or onActivityResult is used.
     */
    public void onDestory() {
        if (mCallbackManager != null) {
            mCallbackManager = null;
        }
        if (mShareListener != null) {
            mShareListener = null;
        }
    }
}
