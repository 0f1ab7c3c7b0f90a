// Stand-in for Naver Cafe (Glink), plain: it keeps the listeners it is given, so that the cafe's
// part (clickAppSchemeBanner, clickScreenshot) can be played, and prints what its screens would show.
package com.naver.glink.android.sdk;

import android.content.Context;

public class Glink {
    public static boolean started;
    public static String lastImagePath;
    private static OnClickAppSchemeBannerListener appSchemeBannerListener;
    private static OnWidgetScreenshotClickListener screenshotListener;

    public interface OnSdkStartedListener { void onSdkStarted(); }

    public interface OnSdkStoppedListener { void onSdkStopped(); }

    public interface OnClickAppSchemeBannerListener { void onClickAppSchemeBanner(String appScheme); }

    public interface OnJoinedListener { void onJoined(); }

    public interface OnPostedArticleListener { void onPostedArticle(int menuId, int imageCount, int videoCount); }

    public interface OnPostedCommentListener { void onPostedComment(int articleId); }

    public interface OnVotedListener { void onVoted(int articleId); }

    public interface OnWidgetScreenshotClickListener { void onScreenshotClick(); }

    public interface OnRecordFinishListener { void onRecordFinished(String uri); }

    public static void init(String clientId, String clientSecret, int cafeId) {
    }

    public static void syncGameUserId(Context context, String userId) {
    }

    public static void setUseVideoRecord(Context context, boolean use) {
    }

    /**
     * This setter and the others here that store nothing drop their listener, so it is never
     * called, whereas the Naver Cafe SDK calls them on its own events; only the banner and
     * screenshot listeners are kept.
     */
    public static void setOnSdkStartedListener(OnSdkStartedListener l) {
    }

    public static void setOnSdkStoppedListener(OnSdkStoppedListener l) {
    }

    public static void setOnClickAppSchemeBannerListener(OnClickAppSchemeBannerListener l) {
        appSchemeBannerListener = l;
    }

    public static void setOnJoinedListener(OnJoinedListener l) {
    }

    public static void setOnPostedArticleListener(OnPostedArticleListener l) {
    }

    public static void setOnPostedCommentListener(OnPostedCommentListener l) {
    }

    public static void setOnVotedListener(OnVotedListener l) {
    }

    public static void setOnWidgetScreenshotClickListener(OnWidgetScreenshotClickListener l) {
        screenshotListener = l;
    }

    public static void setOnRecordFinishListener(OnRecordFinishListener l) {
    }

    public static void startHome(Context context) {
        started = true;
        System.out.println("[Naver Cafe] home");
    }

    public static void stop(Context context) {
        started = false;
    }

    public static void startImageWrite(Context context, int menuId, String subject, String text, String imageUri) {
        lastImagePath = imageUri;
        System.out.println("[Naver Cafe] new post with image " + imageUri);
    }

    /**
     * Does nothing, not even record the uri, where the SDK opens its post screen with the video.
     */
    public static void startVideoWrite(Context context, int menuId, String subject, String text, String videoUri) {
    }

    /** The cafe's part: the user taps an app-scheme banner. */
    public static void clickAppSchemeBanner(String appScheme) {
        if (appSchemeBannerListener != null) appSchemeBannerListener.onClickAppSchemeBanner(appScheme);
    }

    /** The cafe's part: the user taps the screenshot widget. */
    public static void clickScreenshot() {
        if (screenshotListener != null) screenshotListener.onScreenshotClick();
    }
}
