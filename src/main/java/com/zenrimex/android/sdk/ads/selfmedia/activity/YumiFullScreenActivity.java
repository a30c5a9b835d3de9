/*
 * Plays a full-screen video ad from a local file and, behind it, a landing page in a WebView, then
 * uncovers the page when playback completes or the countdown runs out. onCreate reads the ad data
 * from the Intent and builds two stacked layers in rootLayout: the page layer with close and
 * replay buttons, and above it a video layer made by createVideoLayout, which also creates the
 * MediaPlayer and its listeners. Those listeners, the countdown thread, the button handlers and
 * VideoWebViewClient share boolean flags that decide when each tracking report goes out through
 * AdReporter and when a listener broadcast is sent. The page exposure report needs both the video
 * to have ended and the page to have loaded, so whichever of the two happens last sends it.
 * onPause pauses a playing video, and onResume restarts it after a 300 ms delay.
 */
package com.zenrimex.android.sdk.ads.selfmedia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrimex.android.sdk.ads.self.common.util.AdActionUtil;
import com.zenrimex.android.sdk.ads.self.common.util.AdActionUtil.DownloadCallback;
import com.zenrimex.android.sdk.ads.self.report.AdReporter;
import com.zenrimex.android.sdk.ads.selfmedia.config.AppConfig;
import com.zenrimex.android.sdk.ads.selfmedia.model.MediaInfo;
import com.zenrimex.android.sdk.ads.selfmedia.model.ReportRequest;
import com.zenrimex.android.sdk.ads.selfmedia.util.LogUtil;
import com.zenrimex.android.sdk.ads.selfmedia.util.download.DownloadHelper;
import com.zenrimex.android.sdk.ads.selfmedia.util.network.NetworkUtil;
import com.zenrimex.android.sdk.ads.selfmedia.util.param.AppParamUtil;
import com.zenrimex.android.sdk.ads.selfmedia.view.ResourceHelper;
import com.zenrimex.android.sdk.ads.selfmedia.view.TouchWebView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频全屏播放界面
 */
public class YumiFullScreenActivity extends Activity{

    /**
     * Follows the voice button: MODE_VOICE means the next tap mutes and MODE_NOVOICE means the
     * next tap restores volume. Each call to createVideoLayout resets it to MODE_VOICE, together
     * with a new player at its default volume.
     */
    enum VoiceMode{
        MODE_VOICE,
        MODE_NOVOICE
    }
    /**
     * Holds the TouchWebView built in onCreate. shouldOverrideUrlLoading casts it back to
     * TouchWebView to read the down and up touch points of a click.
     */
    private WebView webView;
    /**
     * Scaled surface size that onPrepared writes. The countdown loop runs only while both this and
     * videoHeight are positive.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Created only when the ad's download-button flag is 1 and its type is 1, and otherwise left
     * null, which is why the countdown and replay paths check it before use.
     */
    ImageView downloadButton;

    /** 视频广告数据实体 */
    MediaInfo adData;
    /** 多媒体引擎 */
    MediaPlayer mediaPlayer;
    /** 整个界面的根布局 */
    FrameLayout rootLayout;
    /**
     * createVideoLayout replaces this and countdownView each time it runs, so after a replay
     * toggleControls, showControls and the countdown act on the newest views.
     */
    ImageView voiceButton;
    TextView countdownView;

    /**
     * Top layer of rootLayout, which covers the page. It is removed on completion, when the
     * countdown ends, or when prepareVideo fails. Replay builds and adds a fresh one.
     */
    FrameLayout videoContainer;
    private VoiceMode mode;

    /**
     * Created in the field initializer, so it posts to the thread that built the activity.
     * VideoWebViewClient uses it for the 10-second load timeout and the one-second progress
     * rechecks.
     */
    private Handler handler = new Handler();

    /** 最近一次触摸屏幕的时间 */
    long lastTouchTime;
    /** 视频已经就绪，可以播放 */
    boolean playReady;
    /** 视频播放器被暂停 */
    boolean paused;
    /** 视频播放已经结束 */
    private boolean ended;
    /** 用户点击了Close关闭界面 */
    boolean closedByUser;

    /**
     * Order matters here: the page layer is added to rootLayout before the video layer so that the
     * video draws on top, and prepareVideo runs last because it needs the MediaPlayer that
     * createVideoLayout creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The "adResponse" extra must be a serialized MediaInfo. "last_request_time" falls back to
        // -1 when absent and becomes startTime, the base for the exposure delay in
        // reportPageExposure.
        adData = (MediaInfo) intent.getSerializableExtra("adResponse");
        startTime = intent.getLongExtra("last_request_time", -1L);
        // The root layout is attached before the early-exit checks, so even a screen that finishes
        // at once has a content view.
        rootLayout = new FrameLayout(this);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        addContentView(rootLayout, rootParams);

        // With no ad data or no video path there is nothing to show, so the screen closes.
        if (adData == null || adData.getVideoPath() == null || adData.getVideoPath().length() == 0) {
            LogUtil.d("YumiFullScreenActivity", "视频还没有加载好");
            finish();
            return;
        }
        final String videoSrc = adData.getVideoPath();

        // If the existence check itself throws, the exception is only printed and setup goes on
        // with the same path, so only a plain false result closes the screen here.
        try {
            if (!new File(videoSrc).exists()) {
                LogUtil.d("YumiFullScreenActivity", "视频文件丢失了");
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FrameLayout mediaLayout = new FrameLayout(this);

        // TouchWebView records touch coordinates, and the click report in shouldOverrideUrlLoading
        // reads them.
        WebView webView = new TouchWebView(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 设置cache
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置不支持zoom
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);

        // 隐藏滚动条
        webView.setHorizontalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Zoom controls and wide viewport were set false a few lines above and are set true again
        // here and below; the later calls are the ones in effect.
        settings.setBuiltInZoomControls(true);
        // setDisplayZoomControls exists only from API level 11 (Honeycomb), hence the version
        // guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        this.webView = webView;

        FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        mediaLayout.addView(this.webView, webParams);
        mediaLayout.setBackgroundColor(Color.BLACK);

        // The client receives the same MediaInfo. Its page-load detection sets pageLoaded, one of
        // the two conditions for the exposure report.
        this.webView.setWebViewClient(new VideoWebViewClient(adData));

        //关闭按钮
        ImageView imgClose = new ImageView(this);
        Drawable drawable = ResourceHelper.loadDrawable("zplayad_media_close", this);
        imgClose.setBackgroundDrawable(drawable);
        // Close handler: it broadcasts 2, reports the close tracks with event code 3, deletes the
        // cached video file so this path cannot be replayed, and finishes. closedByUser is set
        // after finish() within the same click, which stops any running countdown loop at its next
        // check.
        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Broadcast numbers used in this class: 1 when playback starts, 2 on close, and 3
                // on a click of the download button or of a page link.
                sendListenerBroadcast(2);

                AppParamUtil.getParam(YumiFullScreenActivity.this, "media_initBackData");
                // The fifth ReportRequest argument tells the events apart. This class uses 0 for
                // play start, 1 for completion, 2 for replay, 3 for close, 4 for page exposure and
                // 5 for download or click.
                AdReporter.report(YumiFullScreenActivity.this, adData.getCloseTracks(), adData.getAdName(), new ReportRequest(AppParamUtil.getParam(YumiFullScreenActivity.this, "media_appKey"),
                        AppParamUtil.getParam(YumiFullScreenActivity.this, "media_uuid"),
                        adData.getRequestId(),
                        adData.getAdId(),
                        3, 1, 9999,
                        1,
                        adData.getRequestBackData(),
                        adData.getExposureTracksJson(),
                        adData.getClickTracksJson(),
                        null,
                        adData.getReportUrl(),
                        null,
                        0L, 0L, 0, 0));

                if (adData != null) {
                    String videoSrc = adData.getVideoPath();

                    File file = new File(videoSrc);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                finish();
                closedByUser = true;
            }
        });
        LayoutParams closeParams = new LayoutParams(AdActionUtil.dipToPx(this, 35), AdActionUtil.dipToPx(this, 35));
        closeParams.gravity = Gravity.TOP |Gravity.RIGHT;
        closeParams.rightMargin = AdActionUtil.dipToPx(this, 6);
        closeParams.topMargin = AdActionUtil.dipToPx(this, 6);
        mediaLayout.addView(imgClose, closeParams);

        //重播按钮
        final ImageView imgReplay = new ImageView(this);
        Drawable replayDrawable = ResourceHelper.loadDrawable("zplayad_media_replay", this);
        imgReplay.setBackgroundDrawable(replayDrawable);
        // Replay builds a whole new video layer with a new MediaPlayer and controls and puts it
        // back over the page. startCountdown runs before preparation and reads videoWidth,
        // videoHeight and the duration left by the earlier onPrepared, so the countdown starts
        // right away.
        imgReplay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoContainer = createVideoLayout(adData);
                FrameLayout.LayoutParams replayVideoParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                rootLayout.addView(videoContainer, replayVideoParams);
                startCountdown();
                prepareVideo(adData.getVideoPath());

                AppParamUtil.getParam(YumiFullScreenActivity.this, "media_initBackData");
                // Replay is reported with event code 2 each time the button is tapped. The
                // play-start report does not repeat, because startReported stays true.
                AdReporter.report(YumiFullScreenActivity.this, adData.getReplayUrls(), adData.getAdName(), new ReportRequest(AppParamUtil.getParam(YumiFullScreenActivity.this, "media_appKey"),
                        AppParamUtil.getParam(YumiFullScreenActivity.this, "media_uuid"),
                        adData.getRequestId(),
                        adData.getAdId(),
                        2, 1, 9999,
                        1,
                        adData.getRequestBackData(),
                        adData.getExposureTracksJson(),
                        adData.getClickTracksJson(),
                        null,
                        adData.getReportUrl(),
                        null,
                        0L, 0L, 0, 0));

                // Same condition as in createVideoLayout: download button 1 and type 1. The finished
                // countdown shows the button as well.
                if (downloadButton != null && adData != null && adData.getDownloadButton() == 1 && adData.getType() == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        LayoutParams replayParams = new LayoutParams(AdActionUtil.dipToPx(this, 35), AdActionUtil.dipToPx(this, 35));
        replayParams.gravity = Gravity.TOP |Gravity.LEFT;
        replayParams.leftMargin = AdActionUtil.dipToPx(this, 6);
        replayParams.topMargin = AdActionUtil.dipToPx(this, 6);
        mediaLayout.addView(imgReplay, replayParams);

        // The video layer is created here but added to rootLayout only after mediaLayout. In a
        // FrameLayout a later child draws above the earlier ones, so the video covers the page.
        videoContainer = createVideoLayout(adData);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        rootLayout.addView(mediaLayout, containerParams);
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        rootLayout.addView(videoContainer, videoParams);


        // Logs 0 when ad data is present and 1 otherwise.
        Log.d("YumiFullScreenActivity", "adResponse.getEvUrl()" + (adData != null ? 0 : 1));
        if (this.webView != null && adData != null) {
            // The landing page markup is the ad's html field, loaded with no base URL. It loads
            // behind the video, so the exposure report can fire as soon as playback ends.
            this.webView.loadDataWithBaseURL(
            		null,
                    adData.getHtml(),
                    "text/html", "UTF-8", null);
        }

        // Uses the player that createVideoLayout created at the layer setup above. setDataSource
        // is valid only on a fresh, idle player.
        prepareVideo(videoSrc);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Preparation is asynchronous, and playback starts in onPrepared. If setDataSource fails, the
     * exception is logged and the player never becomes prepared, so onPrepared does not run; the
     * video layer is removed, which uncovers the page and its close button.
     */
    private void prepareVideo(String videoSrc) {
        try {
            mediaPlayer.setDataSource(videoSrc);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            rootLayout.removeView(videoContainer);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            rootLayout.removeView(videoContainer);
        } catch (IOException e) {
            e.printStackTrace();
            rootLayout.removeView(videoContainer);
        }
    }


    /**
     * Builds the video layer: a black container with a centered media area that holds the
     * SurfaceView, the countdown text at bottom left, the voice button at bottom right and, when
     * enabled, the download button. It also creates a new MediaPlayer in the mediaPlayer field and
     * registers all its listeners, so every call replaces the player and control fields the rest
     * of the class uses.
     */
    private FrameLayout createVideoLayout(final MediaInfo adData) {
        final FrameLayout container = new FrameLayout(this);
        final SurfaceView surfaceView = new SurfaceView(this);

        final Display display = getWindowManager().getDefaultDisplay();



        final SurfaceHolder holder = surfaceView.getHolder();

        mediaPlayer = new MediaPlayer();

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        container.setBackgroundColor(Color.BLACK);
        // Being clickable, the full-screen container takes taps itself, so they do not reach the
        // WebView beneath it.
        container.setClickable(true);

        //包含SurfaceView和控制按钮的区域
        final FrameLayout mediaArea = new FrameLayout(this);
        // WRAP_CONTENT plus CENTER gravity makes the media area as large as the surface, which
        // onPrepared later sizes to the scaled video.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        container.addView(mediaArea, containerParams);

        OnClickListener showControlsListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleControls();
            }
        };

        // A tap on the video area shows or hides the voice button through toggleControls.
        mediaArea.setOnClickListener(showControlsListener);
        mediaArea.addView(surfaceView);

        //video计时器
        FrameLayout.LayoutParams countParams;
        countdownView = new TextView(this);
        countdownView.setTextSize(14);
        countdownView.setTextColor(Color.WHITE);
        Drawable countdownBg = ResourceHelper.loadDrawable("zplayad_media_countdownbg", this);
        countdownView.setBackgroundDrawable(countdownBg);
        countdownView.setGravity(Gravity.CENTER);
        countParams = new FrameLayout.LayoutParams(AdActionUtil.dipToPx(this, 30), AdActionUtil.dipToPx(this, 30));
        countParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        countParams.bottomMargin = AdActionUtil.dipToPx(this, 4);
        countParams.leftMargin = AdActionUtil.dipToPx(this, 4);
        mediaArea.addView(countdownView,countParams);

        //声音控制按钮
        voiceButton = new ImageView(this);
        mode= VoiceMode.MODE_VOICE;
        Drawable voiceDrawable=ResourceHelper.loadDrawable("zplayad_media_voice",this);
        voiceButton.setBackgroundDrawable(voiceDrawable);
        voiceButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // setVolume(0,0) silences both channels; setVolume(1,1) brings both back to full
                // player volume.
                if (mode==VoiceMode.MODE_VOICE) {
                    mediaPlayer.setVolume(0,0);
                    voiceButton.setBackgroundDrawable(ResourceHelper.loadDrawable("zplayad_media_novoice", YumiFullScreenActivity.this));
                    mode=VoiceMode.MODE_NOVOICE;
                } else {
                    if (YumiFullScreenActivity.this != null) {
                        mediaPlayer.setVolume(1,1);
                        voiceButton.setBackgroundDrawable(ResourceHelper.loadDrawable("zplayad_media_voice", YumiFullScreenActivity.this));
                        mode=VoiceMode.MODE_VOICE;

                    }
                }

            }
        });
        FrameLayout.LayoutParams buttonParams;
        buttonParams = new FrameLayout.LayoutParams(AdActionUtil.dipToPx(this, 30),AdActionUtil.dipToPx(this, 30));
        buttonParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        buttonParams.bottomMargin = AdActionUtil.dipToPx(this, 4);
        buttonParams.rightMargin = AdActionUtil.dipToPx(this, 4);
        mediaArea.addView(voiceButton, buttonParams);
        //下载按钮

        if (this.adData != null && this.adData.getDownloadButton() == 1 && this.adData.getType() == 1) {
            downloadButton = new ImageView(this);

            Drawable displayDown = ResourceHelper.loadDrawable("zplayad_media_displayDown", YumiFullScreenActivity.this);
            downloadButton.setBackgroundDrawable(displayDown);

            // Download during playback: it broadcasts 3, reports the download tracks with code 5
            // and marks the ad valid. On Wi-Fi it starts the download at once and hides the
            // button. Otherwise it asks DownloadHelper.requestPermission and downloads only if
            // allowed, and the button stays visible in that case.
            downloadButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.i("YumiFullScreenActivity", "aaa onDisplayingMediaPageClick");
                    sendListenerBroadcast(3);

                    AppParamUtil.getParam(YumiFullScreenActivity.this, "media_initBackData");
                    AdReporter.report(YumiFullScreenActivity.this, YumiFullScreenActivity.this.adData.getDownloadTracks(), YumiFullScreenActivity.this.adData.getAdName(), new ReportRequest(AppParamUtil.getParam(YumiFullScreenActivity.this, "media_appKey"),
                            AppParamUtil.getParam(YumiFullScreenActivity.this, "media_uuid"),
                            YumiFullScreenActivity.this.adData.getRequestId(),
                            YumiFullScreenActivity.this.adData.getAdId(),
                            5, 1, 9999,
                            1,
                            YumiFullScreenActivity.this.adData.getRequestBackData(),
                            YumiFullScreenActivity.this.adData.getExposureTracksJson(),
                            YumiFullScreenActivity.this.adData.getClickTracksJson(),
                            null,
                            YumiFullScreenActivity.this.adData.getReportUrl(),
                            null,
                            0L, 0L, 0, 0));

                    boolean wifiConnected = NetworkUtil.isWifiConnected(YumiFullScreenActivity.this);
                    adData.setValid(true);
                    if (wifiConnected) {

                        LogUtil.d("YumiFullScreenActivity", "播放中点击下载");
                        
                        AdActionUtil.startDownload(YumiFullScreenActivity.this, adData, false);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                downloadButton.setVisibility(View.GONE);
                            }
                        });
                    } else {

                        DownloadHelper.requestPermission(YumiFullScreenActivity.this, new DownloadCallback() {
                            @Override
                            public void onResult(boolean isAllowed) {
                                if (isAllowed) {
                                    LogUtil.d("YumiFullScreenActivity", "点击下载");
                                    AdActionUtil.startDownload(YumiFullScreenActivity.this, adData, false);
                                }
                            }
                        });
                    }
                }
            });
            // An 88 by 30 button with a right margin of 54. The voice button sits 4 from the edge
            // and is 30 wide, ending at 34, so this leaves a gap of 20 between them.
            FrameLayout.LayoutParams downParams = new FrameLayout.LayoutParams(AdActionUtil.dipToPx(this, 88), AdActionUtil.dipToPx(this, 30));
            downParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            downParams.bottomMargin = AdActionUtil.dipToPx(this, 4);
            downParams.rightMargin = AdActionUtil.dipToPx(this, 54);
            mediaArea.addView(downloadButton, downParams);
            downloadButton.setVisibility(View.VISIBLE);
        }

        // The player renders only after surfaceCreated hands it the holder; the other two
        // callbacks only log or do nothing.
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LogUtil.d("YumiFullScreenActivity", "surfaceDestroyed Surface销毁");
            }
        });
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);  //设置Surface不维护自己的缓冲区，而是等待屏幕的渲染引擎将内容推送到界面


        // Completion counts only while playReady is true. The complete report goes out once per
        // activity because ended stays true, so a replay that plays to the end does not report it
        // again. The video layer is then removed, adShown is set, the page exposure is tried, and
        // this player is released.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (playReady) {
                    LogUtil.d("YumiFullScreenActivity", "播放完成");
                    if (!ended) {

                        AppParamUtil.getParam(YumiFullScreenActivity.this, "media_initBackData");
                        AdReporter.report(YumiFullScreenActivity.this, adData.getCompleteTracks(), adData.getAdName(), new ReportRequest(AppParamUtil.getParam(YumiFullScreenActivity.this, "media_appKey"),
                                AppParamUtil.getParam(YumiFullScreenActivity.this, "media_uuid"),
                                adData.getRequestId(),
                                adData.getAdId(),
                                1, 1, 9999,
                                1,
                                adData.getRequestBackData(),
                                adData.getExposureTracksJson(),
                                adData.getClickTracksJson(),
                                null,
                                adData.getReportUrl(),
                                null,
                                0L, 0L, 0, 0));
                    }
                    ended = true;
                    rootLayout.removeView(videoContainer);
                    adShown = true;
                    reportPageExposure();
                    closedByUser = false;
                    mp.release();
                }
            }
        });

        // Returning false marks the error as unhandled. MediaPlayer then calls the completion
        // listener, which uncovers the page if playReady is set.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.d("YumiFullScreenActivity", "Play Error:::onError called");
                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        LogUtil.d("YumiFullScreenActivity", "Play Error:::MEDIA_ERROR_SERVER_DIED");
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        LogUtil.d("YumiFullScreenActivity", "Play Error:::MEDIA_ERROR_UNKNOWN");
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        // Called once preparation finishes. It records the duration, scales the surface to fit the
        // display, starts playback, broadcasts 1, reports the first play start, shows the controls
        // and starts the countdown.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // getDuration is in milliseconds and integer division truncates: 15500 ms becomes
                // a 15-second countdown.
                int duration = mediaPlayer.getDuration();
                if (duration > 0 && adData != null) {
                    adData.setDuration(duration / 1000);
                }

                videoWidth = mediaPlayer.getVideoWidth();
                videoHeight = mediaPlayer.getVideoHeight();

                float widthRatio = (float) videoWidth / (float) display.getWidth();
                float heightRatio = (float) videoHeight / (float) display.getHeight();

                // The larger ratio makes the video fit inside the display with its aspect ratio
                // kept. For example, 1280x720 on a 1080x1920 display gives ratios 1.185 and 0.375,
                // so the surface becomes 1080 by ceil(607.5) = 608. The same video on 1920x1080
                // scales up to 1920x1080.
                float ratio = Math.max(widthRatio, heightRatio);

                videoWidth = (int) Math.ceil((float) videoWidth / ratio);
                videoHeight = (int) Math.ceil((float) videoHeight / ratio);

                LayoutParams surfaceParams = new LayoutParams(videoWidth, videoHeight);
                surfaceParams.gravity=Gravity.CENTER;
                surfaceView.setLayoutParams(surfaceParams);
                mediaPlayer.start();
                sendListenerBroadcast(1);
                // startReported is never reset, so the play-start report (code 0) is sent once per
                // activity even across replays.
                if (!startReported) {
                    startReported = true;
                    AppParamUtil.getParam(YumiFullScreenActivity.this, "media_initBackData");
                    AdReporter.report(YumiFullScreenActivity.this, adData.getPlayUrls(), adData.getAdName(), new ReportRequest(AppParamUtil.getParam(YumiFullScreenActivity.this, "media_appKey"),
                            AppParamUtil.getParam(YumiFullScreenActivity.this, "media_uuid"),
                            adData.getRequestId(),
                            adData.getAdId(),
                            0, 1, 9999,
                            1,
                            adData.getRequestBackData(),
                            adData.getExposureTracksJson(),
                            adData.getClickTracksJson(),
                            null,
                            adData.getReportUrl(),
                            null,
                            0L, 0L, 0, 0));
                }
                showControls();
                videoContainer.removeView(null);
                // The countdown starts only after videoWidth and videoHeight are set, because its
                // loop needs both to be positive.
                startCountdown();
            }
        });

        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                LogUtil.d("YumiFullScreenActivity", "Seek Completion onSeekComplete called");
            }
        });

        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                LogUtil.d("YumiFullScreenActivity", "Video Size Change onVideoSizeChanged called");
            }
        });

        return container;
    }

    /**
     * Only the voice button visibility counts as the controls state; the countdown and download
     * button stay as they are.
     */
    void toggleControls() {
        if (voiceButton.getVisibility() == View.VISIBLE) {
            voiceButton.setVisibility(View.GONE);
        } else {
            showControls();
        }
    }

    /**
     * Shows the voice button, then starts a thread that stamps lastTouchTime, sleeps 3 seconds and
     * hides the button only if no later call has changed the stamp. For example, with calls at 0 s
     * and 2 s, the first thread wakes at 3 s, sees the 2 s stamp and does nothing, and the second
     * hides the button at 5 s.
     */
    void showControls() {
        voiceButton.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                lastTouchTime = System.currentTimeMillis();
                long checkTouchTime = lastTouchTime;

                try {
                    Thread.sleep(3 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (YumiFullScreenActivity.this != null && checkTouchTime == lastTouchTime) {
                    LogUtil.d("YumiFullScreenActivity", "执行自动隐藏");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            voiceButton.setVisibility(View.GONE);
                        }
                    });
                } else {
                    LogUtil.d("YumiFullScreenActivity", "本次自动隐藏失效");
                }
            }
        }).start();
    }

    /**
     * Requests landscape for orientation 0 and portrait for 1, only when that is not already the
     * requested orientation. After 300 ms, playReady is set, and a player that onPause paused is
     * brought to the front and restarted; any exception there is swallowed.
     */
    @Override
    protected void onResume() {
    	if (adData != null) {
            if (adData.getOrientation() == 0  //横屏
                    && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (adData.getOrientation() == 1 //竖屏
                    && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playReady = true;
                try {
                    if (mediaPlayer != null && paused) {
                        videoContainer.bringToFront();
                        paused = false;
                        mediaPlayer.start();
                    }
                } catch (Exception e) {

                }
            }
        }, 300);
    }

    @Override
    protected void onPause() {
        // playReady goes false first, so a completion callback that arrives while the screen is
        // paused does not uncover the page.
        super.onPause();
        playReady = false;
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                // paused is set only when the player was actually playing, so onResume restarts
                // only a video that this method paused.
                paused = true;
            }
        } catch (Exception e) {

        }
    }

    /** 当前广告已经暴光 */
    private boolean adShown;
    /** 页面已经加载完成 */
    private boolean pageLoaded;
    /** 浮层已经上报 */
    private boolean reported;
    /** 开始浮层上报 */
    private boolean startReported;

    /** 最近一次请求广告的时间 */
    private long startTime;
    /** 落地页曝光上报的时间 */
    private long endTime;

    /**
     * Sends an implicit broadcast carrying the event number in the "number" extra; the code
     * numbers are listed at the close handler.
     */
    private void sendListenerBroadcast(int number) {
        Intent intent = new Intent();
        intent.putExtra("number",number);
        intent.setAction("com.zplay.android.action.LISTENER");
        sendBroadcast(intent);
    }

    /** 视频播放结束且落地页加载完成后，上报一次落地页曝光 */
    private void reportPageExposure() {
        if (adShown && pageLoaded && !reported) {
            reported = true;
            // endTime also serves as the base for the click delay in shouldOverrideUrlLoading.
            // Until this line runs it stays 0.
            endTime = System.currentTimeMillis();
            AppParamUtil.getParam(this, "media_initBackData");
            // The thirteenth argument is the milliseconds from the last ad request to this
            // exposure. If the Intent had no request time, startTime is -1 and the value is
            // endTime + 1.
            AdReporter.report(this, adData.getExposureTracks(), adData.getAdName(), new ReportRequest(AppParamUtil.getParam(this, "media_appKey"),
                    AppParamUtil.getParam(this, "media_uuid"),
                    adData.getRequestId(),
                    adData.getAdId(),
                    4, 1, 9999,
                    1,
                    adData.getRequestBackData(),
                    adData.getExposureTracksJson(),
                    adData.getClickTracksJson(),
                    null,
                    adData.getReportUrl(),
                    null,
                    endTime - startTime, 0L, 0, 0));
        }
    }

    /** 开始倒计时 */
    private void startCountdown() {
        // Resets closedByUser so that a replay after an earlier close can count down. The start
        // value is the whole-second duration stored by onPrepared.
        closedByUser = false;
        final int countdown = adData.getDuration();
        countdownView.setText((String.valueOf(countdown)) + "s");
        new Thread(new Runnable() {
            int time = countdown;

            @Override
            public void run() {
                // The loop decrements once a second. With a duration of 15, the text goes "15s",
                // "14s", and so on to "0s" over 15 seconds, then the loop ends. The & operators
                // evaluate every operand but give the same result as &&. Any zero dimension or a
                // close by the user ends the loop at once.
                while ((videoWidth > 0) & (videoHeight > 0) & (time > 0) & (!closedByUser)) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    final String text = (String.valueOf(--time)) + "s";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countdownView.setText(text);
                        }
                    });
                }
                // When the count ends, the video layer is removed even if the player has not
                // reported completion. Because the duration is truncated to whole seconds, this
                // can happen up to a second before the video finishes.
                if (videoContainer != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rootLayout.removeView(videoContainer);
                        }
                    });
                }
                if (downloadButton != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen closed before playback completed still holds its player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * The back key is ignored; the close button on the page layer is the control that calls
     * finish.
     */
    @Override
    public void onBackPressed() {
        ;
    }

    /** web广告加载事件监听 */
    public final class VideoWebViewClient extends WebViewClient {
    	/**
    	 * Within this client, adData means this field. The type and click URL below are read
    	 * through YumiFullScreenActivity.this.adData, which onCreate sets to the same object.
    	 */
    	private final MediaInfo adData;
    	
        /** 是否已经加载完成 */
        private boolean loadDone;
        /** 是否已经超时 */
        private boolean timedOut;

        public VideoWebViewClient(MediaInfo adData) {
            this.adData = adData;
        }

        /**
         * Each page start clears both flags and schedules a 10-second timeout check. stopOnTimeout
         * acts only if loading has not completed by then.
         */
        @Override
        public void onPageStarted(final WebView view, String url, Bitmap favicon) {
            loadDone = false;
            timedOut = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopOnTimeout(view);
                }
            }, 10000L);
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Waits until progress is at least 100 before the first call sets loadDone. Otherwise it
         * checks again every second. After a timeout the early return ends the rechecks, and
         * pageLoaded stays false, so the page exposure is not reported.
         */
        @Override
        public void onPageFinished(final WebView view, final String url) {
            if (timedOut) {
                return;
            }
            
            final int progress = view.getProgress();
            LogUtil.d("YumiFullScreenActivity", "视频落地页进度=" + progress + "%");
            if (progress >= 100 && !loadDone) {
            	// 如果页面加载完成
                loadDone = true;
                pageLoaded = true;
                reportPageExposure();
            } else {
            	// 1秒后再次检测
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("YumiFullScreenActivity", "过1秒后再次检测进度");
                        onPageFinished(view, url);
                    }
                }, 1000);
            }
        }

        /**
         * Every navigation the page tries counts as an ad click. It broadcasts 3, reports the
         * click tracks with touch details and the delay since exposure, then acts by ad type.
         * Returning true means the WebView itself never navigates, including when adData is null.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            if (adData == null) {
                return true;
            }
            
			// 点击汇报
			LogUtil.i("YumiFullScreenActivity", "aaa onMediaPageClick");
			sendListenerBroadcast(3);
			Map<String, String> extras = null;

			if (webView != null) {
				extras = new HashMap<String, String>();
		
				int showAreaWidth;
				int showAreaHeight;
		
				ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
		
				showAreaWidth = layoutParams.width;
				showAreaHeight = layoutParams.height;
		
				// The WebView's layout size is FILL_PARENT (-1), which is not positive, so the
				// measured on-screen size is used instead.
				if (showAreaWidth <= 0) {
					showAreaWidth = webView.getWidth();
				}
				if (showAreaHeight <= 0) {
					showAreaHeight = webView.getHeight();
				}
		
				extras.put("showAreaWidth", String.valueOf(showAreaWidth));
				extras.put("showAreaHeight", String.valueOf(showAreaHeight));
		
				// The cast works because onCreate always builds the WebView as a TouchWebView.
				float[] up = ((TouchWebView) webView).getUpPosition();
				extras.put("clickX", String.valueOf(up[0]));
				extras.put("clickY", String.valueOf(up[1]));
		
				float[] down = ((TouchWebView) webView).getDownPosition();
				extras.put("downX", String.valueOf(down[0]));
				extras.put("downY", String.valueOf(down[1]));
			}
			// clickTime - endTime gives milliseconds since the exposure report. If no exposure has
			// been reported, endTime is 0 and the value is the raw current time.
			long clickTime = System.currentTimeMillis();
			AppParamUtil.getParam(YumiFullScreenActivity.this, "media_initBackData");
			AdReporter.report(
					YumiFullScreenActivity.this,
					adData.getClickTracks(),
					adData.getAdName(),
					new ReportRequest(
							AppParamUtil.getParam(YumiFullScreenActivity.this, "media_appKey"),
							AppParamUtil.getParam(YumiFullScreenActivity.this, "media_uuid"),
							adData.getRequestId(),
							adData.getAdId(),
							5, 1, 9999,
							1,
							adData.getRequestBackData(),
							adData.getExposureTracksJson(),
							adData.getClickTracksJson(),
							null,
							adData.getReportUrl(),
							extras,
							0L, clickTime - endTime, 0, 0));
		
			// Type 1 starts a download, 2 opens the page through DownloadHelper.openWebPage, and 3
			// sends an ACTION_VIEW intent for the click URL. When AppConfig.isEnabled() is true,
			// type 1 is treated as 3.
			int action = YumiFullScreenActivity.this.adData.getType();
			if (AppConfig.isEnabled().booleanValue() && action == 1) {
				action = 3;
			}
			switch (action) {
				case 1: {
					adData.setValid(false);
					// As with the in-video download button, Wi-Fi downloads at once and other
					// networks go through DownloadHelper.requestPermission first.
					if (NetworkUtil.isWifiConnected(YumiFullScreenActivity.this)) {
						LogUtil.d("YumiFullScreenActivity", "点击下载");
						AdActionUtil.startDownload(YumiFullScreenActivity.this, adData, false);
					} else {
						DownloadHelper.requestPermission(YumiFullScreenActivity.this, new DownloadCallback(){

							@Override
							public void onResult(boolean isAllowed) {
								if (isAllowed) {
									LogUtil.d("YumiFullScreenActivity", "点击下载");
									AdActionUtil.startDownload(YumiFullScreenActivity.this, adData, false);
								}
							}
						});
					}
					break;
				}
				case 2: {
					DownloadHelper.openWebPage(YumiFullScreenActivity.this, adData, null);
					break;
				}
				case 3: {
					Uri uri = Uri.parse(YumiFullScreenActivity.this.adData.getClickUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// The matching activities are used only for the logged count. If startActivity
					// throws because nothing handles the URL, the page opens through
					// DownloadHelper.openWebPage instead.
					List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
							PackageManager.MATCH_DEFAULT_ONLY);
		
					LogUtil.d("YumiFullScreenActivity", "总共有" + list.size() + "个打浏览器可以打开 ");
					try {
						startActivity(intent);
					} catch (Exception e) {
						LogUtil.d("YumiFullScreenActivity", "无法找到系统浏览器，使用内置浏览器");
						DownloadHelper.openWebPage(YumiFullScreenActivity.this, adData, null);
					}
					break;
				}
				default:
					// 其他类型不处理
					break;
			}
			
            return true;
        }

        /**
         * 用于关闭超时的页面
         */
        public void stopOnTimeout(WebView view) {
            if (!loadDone) {
                timedOut = true;
                view.stopLoading();
                LogUtil.d("YumiFullScreenActivity", "插屏加载超时");
            }
        }
    }
}
