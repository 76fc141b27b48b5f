/*
 * Loads one banner ad. The public load method sends the request, and its response listener passes
 * the returned unit to showUnit. showUnit filters the campaigns, starts a 60-second timeout and
 * updates the stored show count. It then starts the image downloads and one banner step, either a
 * banner URL download or saving the HTML to a file. Each step reports back through a(unitId, step,
 * resource, success), which ends the load on the first failure or on the last success, using the
 * shared fields h, pendingImageUrls and timer. The load method must run first because it sets the
 * callback that every outcome path calls. A cancelled java.util.Timer rejects new tasks, so one
 * instance serves a single load.
 */
package com.mbridge.msdk.mbbanner.common.c;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.same.b.e;
import com.mbridge.msdk.foundation.tools.SameMD5;
import com.mbridge.msdk.foundation.tools.ad;
import com.mbridge.msdk.foundation.tools.ae;
import com.mbridge.msdk.foundation.tools.z;
import com.mbridge.msdk.mbbanner.common.b.d;
import com.mbridge.msdk.videocommon.download.g;
import com.safedk.android.internal.partials.MintegralFilesBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Loads one banner ad and reports one outcome: success once the banner URL or HTML step and every
 * image in pendingImageUrls are done, failure, or a 60-second timeout. h marks that an outcome was
 * reported, so the timeout task stays silent after that and later step reports are ignored.
 */
public class b {
    /**
     * Holds the application context taken in the constructor, so this object never keeps an
     * Activity alive.
     */
    Context b_3;
    private d callback;
    private com.mbridge.msdk.mbbanner.common.b.b adInfo;
    /**
     * Written from the Timer thread as well as from step reports, hence volatile.
     */
    volatile boolean h = false;
    private Timer timer = new Timer();
    /** 下载失败、下载完成的图片地址，会从该集合对象移除掉 */
    private volatile List<String> pendingImageUrls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by step 3, or together with htmlDone when the first campaign has neither banner URL nor
     * HTML.
     */
    private volatile boolean bannerUrlDone = false;
    private volatile boolean htmlDone = false;
    private volatile boolean successReported = false;
    private com.mbridge.msdk.mbbanner.common.a.c config;
    private com.mbridge.msdk.mbbanner.common.util.a_2 reporter;
    private static final String TAG = "b";
    // 已展示次数
    private int requestShowCount = 0;

    /**
     * Stores config, adInfo and reporter for use by all the later steps; the callback is supplied
     * later by the load method.
     */
    public b(Context context, com.mbridge.msdk.mbbanner.common.a.c config, com.mbridge.msdk.mbbanner.common.b.b adInfo, com.mbridge.msdk.mbbanner.common.util.a_2 reporter) {
        this.b_3 = context.getApplicationContext();
        this.config = config;
        this.adInfo = adInfo;
        this.reporter = reporter;
    }

    /**
     * Reports success at most once, guarded by successReported. It needs the banner URL step or the
     * HTML step done and no image left pending. Setting h keeps the timeout task from also
     * reporting.
     */
    private synchronized void reportSuccessIfDone(String unitId) {
        // For example, if the banner URL step is done while one image is still pending, nothing
        // happens; the later image report empties the list and passes this check.
        if (!this.successReported && (this.bannerUrlDone || this.htmlDone) && this.pendingImageUrls.size() == 0) {
            this.h = true;
            this.successReported = true;
            this.timer.cancel();
            this.reporter.a(this.adInfo, unitId);
            this.callback.a(unitId);
        }

    }

    /**
     * Step callback. Any failure ends the load at once, whatever the step. Step 1 drops one
     * finished image, step 2 marks the HTML saved and step 3 marks the banner URL done. Other step
     * values are ignored. Once h is set, every later call returns at once.
     */
    public final synchronized void a(String unitId, int step, final String resource, boolean success) {
        if (this.h) {
            return;
        }
        if (!success) {
            this.timer.cancel();
            this.h = true;
            this.reporter.b(this.adInfo, unitId);
            this.callback.a(unitId);
        } else {
            if (step == 1) {
                // The method already holds this monitor, and Java locks are reentrant, so this
                // block takes no new lock.
                synchronized(this) {
                    // Removes one equal entry only; when two campaigns share an image URL,
                    // loadImages adds it twice and two reports are needed to clear it.
                    this.pendingImageUrls.remove(resource);
                    // 检查下载的整个过程是否完成
                    if (this.pendingImageUrls.size() == 0) {
                        this.reportSuccessIfDone(unitId);
                    }
                }
            } else if (step == 2) {
                this.htmlDone = true;
                this.reportSuccessIfDone(unitId);
            } else if (step == 3) {
                this.bannerUrlDone = true;
                this.reportSuccessIfDone(unitId);
            }
        }
    }

    /**
     * 获取广告
     */
    public final void a(String placementId, String unitId, com.mbridge.msdk.mbbanner.common.a.b requestParam, d callback) {
        try {
            // Stored first because every failure path below, the outer catch included, calls it.
            this.callback = callback;
            // 接口请求会返回数据
            com.mbridge.msdk.mbbanner.common.f.a_2 listener = new com.mbridge.msdk.mbbanner.common.f.a_2() {
                public final void a(CampaignUnit campaignUnit) {
                    try {
                        // d_3 is the listener's own field, set to the unit id below.
                        b.this.reporter.a(b.this.adInfo, campaignUnit, d_3);
                        // 展示Unit
                        b.this.showUnit(d_3, campaignUnit);
                    } catch (Exception e) {
                        // Cancelling the timer here keeps the 60-second task from firing after
                        // this failure.
                        b.this.timer.cancel();
                        b.this.reporter.a(b.this.adInfo, e.getMessage(), d_3);
                        b.this.callback.a(d_3);
                    }
                }

                public final void a(int errorCode, String errorMsg) {
                    b.this.timer.cancel();
                    b.this.reporter.a(b.this.adInfo, errorMsg, d_3);
                    b.this.callback.a(d_3);
                }
            };
            // These listener fields are set after construction but before loader.a sends the
            // request, so the response handlers can read d_3.
            listener.d_3 = unitId;
            listener.e_3 = placementId;
            listener.f_3 = 296;
            com.mbridge.msdk.mbbanner.common.e.a_2 loader = new com.mbridge.msdk.mbbanner.common.e.a_2(this.b_3);
            // Kept so showUnit can add the number of returned campaigns to it.
            this.requestShowCount = this.getShowCount(unitId);
            // 创建网络请求bean
            com.mbridge.msdk.foundation.same.net.g.d requestParams = com.mbridge.msdk.mbbanner.common.a.d.a(false, this.b_3, unitId, this.config.a(), this.requestShowCount, requestParam);
            String extraDataForRequest = z.g(unitId);
            if (!TextUtils.isEmpty(extraDataForRequest)) {
                // Sent under key "j" only when z.g returns a non-empty value.
                requestParams.a("j", extraDataForRequest);
            }

            String sessionId = requestParam.c();
            boolean isHeaderBidding = false;
            // A non-empty session id marks the request as header bidding; it goes to the listener,
            // to the reporter flag and to loader.a.
            if (!TextUtils.isEmpty(sessionId)) {
                // 设置sessionId
                listener.a(sessionId);
                isHeaderBidding = true;
            }
            // 记录是否为Bid广告
            this.reporter.a(isHeaderBidding);
            loader.a(1, requestParams, listener, sessionId);
        } catch (Exception e) {
            e.printStackTrace();
            this.timer.cancel();
            this.reporter.a(this.adInfo, e.getMessage(), unitId);
            this.callback.a(unitId);
        }

    }

    /**
     * 构建广告实体类
     */
    private List<CampaignEx> buildCampaigns(String unitId, CampaignUnit campaignUnit) {
        // Never returns null: a null or empty unit gives an empty list. A campaign is kept only if
        // it is non-null, its offer type is not 99, and it has a banner URL, banner HTML or image
        // URL. When wtick is not 1 and z.c is true, a campaign is kept only if z.b holds;
        // otherwise it goes to z.a and is dropped. An exception ends the loop but keeps the
        // campaigns gathered so far.
        List<CampaignEx> ads = new ArrayList<>();

        try {
            if (campaignUnit != null && campaignUnit.getAds() != null && campaignUnit.getAds().size() > 0) {
                ArrayList<CampaignEx> campaignUnitAds = campaignUnit.getAds();

                for(int i = 0; i < campaignUnitAds.size(); ++i) {
                    CampaignEx campaign = campaignUnitAds.get(i);
                    if ((campaign != null)
                            && (campaign.getOfferType() != 99)
                            && (!TextUtils.isEmpty(campaign.getBannerUrl())
                                    || !TextUtils.isEmpty(campaign.getBannerHtml())
                                    || !TextUtils.isEmpty(campaign.getImageUrl()))) {
                        if (z.b(campaign)) {
                            campaign.setRtinsType(z.c(this.b_3, campaign.getPackageName()) ? 1 : 2);
                        }

                        if (campaign.getWtick() != 1 && z.c(this.b_3, campaign.getPackageName())) {
                            if (z.b(campaign)) {
                                ads.add(campaign);
                            } else {
                                z.a(unitId, campaign, com.mbridge.msdk.foundation.same.a_2.v);
                            }
                        } else {
                            ads.add(campaign);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ads;
    }

    // 加载广告图
    private void loadImages(String unitId, List<CampaignEx> campaignExes) {
        if (campaignExes != null && campaignExes.size() != 0) {
            Iterator<CampaignEx> iterator = campaignExes.iterator();

            while(iterator.hasNext()) {
                CampaignEx campaign = iterator.next();
                if (!TextUtils.isEmpty(campaign.getImageUrl())) {
                    // Added before the download starts, so a listener that reports at once still
                    // finds the URL to remove.
                    this.pendingImageUrls.add(campaign.getImageUrl());
                    com.mbridge.msdk.mbbanner.common.b.f listener = new com.mbridge.msdk.mbbanner.common.b.f(this, unitId);
                    com.mbridge.msdk.foundation.same.c.b.a(this.b_3).a(campaign.getImageUrl(), listener);
                }
            }

        }
    }

    private String saveHtml(String unitId, String webViewHtml) {
        // Stays empty when the HTML is empty or the write throws.
        String savePath = "";
        FileOutputStream fileOutputStream = null;
        if (!TextUtils.isEmpty(webViewHtml)) {
            try {
                // 获取本地存储文件路径
                String dirPath = e.b(com.mbridge.msdk.foundation.same.b.c.MBRIDGE_700_HTML);
                String fileName = SameMD5.getMD5(ae.a(webViewHtml));
                // Uses the current time in milliseconds as the name when the hash comes back
                // empty.
                fileName = (TextUtils.isEmpty(fileName) ? String.valueOf(System.currentTimeMillis()) : fileName) + ".html";
                // 封装当前html的存储地址创建文件对象
                File htmlFile = new File(dirPath, fileName);
                Uri.parse(webViewHtml).getPath();
                // 将webViewHtml存储到文件中
                fileOutputStream = MintegralFilesBridge.fileOutputStreamCtor(htmlFile);
                fileOutputStream.write(webViewHtml.getBytes());
                fileOutputStream.flush();
                // 获取文件绝对路径
                savePath = htmlFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            // 判断该地址是否可读取
            File file = new File(savePath);
            // Reports step 2 in the same call, so success can fire here if no image is pending.
            // Nothing is reported when webViewHtml is empty.
            if (file.exists() && file.isFile() && file.canRead()) {
                this.a(unitId, 2, webViewHtml, true);
            } else {
                this.a(unitId, 2, webViewHtml, false);
            }
        }
        return savePath;
    }

    /**
     * Returns config.b() when it does not exceed config.c(), else 0; an exception also gives 0.
     * For example, b()=5 and c()=10 give 5, while b()=12 gives 0.
     */
    private int getShowCount(String unitId) {
        int showCount = 0;

        try {
            int count = this.config.b();
            if (count <= this.config.c()) {
                showCount = count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return showCount;
    }

    // 展示广告Unit
    private void showUnit(String unitId, CampaignUnit campaignUnit) {
        // A null unit fails at once, before any timer task is scheduled.
        if (campaignUnit == null) {
            this.timer.cancel();
            this.reporter.a(this.adInfo, "campaignUnit is NULL!", unitId);
            this.callback.a(unitId);
        } else {
            // 组装渲染数据
            List<CampaignEx> campaigns = this.buildCampaigns(unitId, campaignUnit);
            (new Thread(new Runnable() {
                public final void run() {
                    com.mbridge.msdk.newsign.k.a.a().a(campaignUnit, b.this.b_3, b.this.adInfo);
                }
            })).start();
            if (campaigns != null && campaigns.size() != 0) {
                // 创建定时器
                TimerTask timeoutTask = new TimerTask() {
                    public final void run() {
                        b.this.timer.cancel();
                        if (!b.this.h) {
                            b.this.h = true;
                            b.this.reporter.c(b.this.adInfo, unitId);
                            b.this.callback.a(unitId);
                        }
                    }
                };
                // 设置60秒超时执行该定时器
                this.timer.schedule(timeoutTask, 60000L);
                // 获取并设置sessionId
                String sessionId = campaignUnit.getSessionId();
                this.config.a(sessionId);
                int count = this.requestShowCount;

                try {
                    if (campaigns != null && campaigns.size() > 0) {
                        // For example, a stored count of 8 plus 3 campaigns gives 11; if
                        // config.c() is 10 the count resets to 0. It is saved only when
                        // ad.b(unitId) is true.
                        count += campaigns.size();
                    }

                    if (count > this.config.c()) {
                        count = 0;
                    }
                    if (ad.b(unitId)) {
                        this.config.a(count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 加载广告图 (first, so that a banner step done at once, such as the saved HTML, waits for them)
                this.loadImages(unitId, campaigns);
                // 获取第一条广告的数据
                CampaignEx ads_0 = campaigns.get(0);
                // If either getter returns null, trim throws and the response handler's catch ends
                // the load as failed.
                String bannerUrl = ads_0.getBannerUrl().trim();
                if (!TextUtils.isEmpty(bannerUrl)) {
                    // Only the first campaign's banner URL is downloaded; every campaign then gets
                    // that URL and the template mark.
                    com.mbridge.msdk.mbbanner.common.b.e listener = new com.mbridge.msdk.mbbanner.common.b.e(this, unitId);
                    g.a().a(bannerUrl, listener);
                    if (campaigns != null && campaigns.size() > 0) {
                        for(int i = 0; i < campaigns.size(); ++i) {
                            campaigns.get(i).setBannerUrl(ads_0.getBannerUrl());
                            campaigns.get(i).setHasMBTplMark(true);
                        }
                    }
                } else {
                    // 获取广告的bannerHtml
                    String bannerHtml = ads_0.getBannerHtml().trim();
                    if (!TextUtils.isEmpty(bannerHtml)) {
                        // 将当前的Html存放到本地文件
                        String htmlPath = this.saveHtml(unitId, bannerHtml);
                        // 设置Banner广告的Html绝对路径
                        if (campaigns != null && campaigns.size() > 0) {
                            for(int i = 0; i < campaigns.size(); ++i) {
                                campaigns.get(i).setBannerHtml(htmlPath);
                                campaigns.get(i).setHasMBTplMark(bannerHtml.contains("<MBTPLMARK>"));
                            }
                        }
                    } else {
                        // There is neither URL nor HTML to wait for, so completion depends only on
                        // the images, which may all be done already.
                        this.htmlDone = true;
                        this.bannerUrlDone = true;
                        this.reportSuccessIfDone(unitId);
                    }
                }
            } else {
                // An empty filtered list fails at once, and the timeout task is cancelled along
                // with the timer.
                this.timer.cancel();
                this.reporter.a(this.adInfo, "Need show campaign list is NULL!", unitId);
                this.callback.a(unitId);
            }
        }
    }
}
