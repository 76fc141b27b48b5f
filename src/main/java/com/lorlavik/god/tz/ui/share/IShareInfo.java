/*
 * A plain holder of share data; type decides which of url, quote, topic, bitmap or uri
 * FaceBookShareUtils reads.
 */
package com.lorlavik.god.tz.ui.share;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 分享信息填写
 */

public class IShareInfo {
    public String title;
    public String content;
    public int type;
    public String url;//链接类型的
    public String quote;//标记
    public String topic;//标签
    public Bitmap bitmap;
    public Uri uri;//只分享视频有
}
