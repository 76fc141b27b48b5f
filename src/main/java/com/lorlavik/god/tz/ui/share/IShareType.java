/*
 * Integer codes for IShareInfo.type; FaceBookShareUtils acts only on URL, IMG and VIDEO.
 */
package com.lorlavik.god.tz.ui.share;

/**
 * 分享类型
 */

public interface IShareType {
    int SHARE_URL = 0;
    int SHARE_IMG = 1;
    int SHARE_VIDEO = 3;
    int SHARE_MEDIA = 4;
    int SHARE_TOPIC = 5;
    int SHARE_QUOTATION = 6;
    int SHARE_FACEBOOK = 6;
}
