/*
 * Downloads the media file of the creative at creativeIndex in TGADConfig's shared creatives array
 * into an app cache directory, and fires that creative's loadBegin, loadSuccess and loadFail
 * tracking URLs. Progress and the outcome go to a TGADDownloadListener. On success, the saved path
 * is appended to the comma-separated currentADPath and currentAdTag records the index.
 * creativeIndex then advances and the file slot flips, so repeated startDownload calls walk the
 * creatives in order. creativeIndex and fileSlot are static, so all instances share them. Failure
 * code 3 means the activity was already collected; the failures the catch blocks handle use code
 * 2.
 */
package com.pelnotra.tgsdklib.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.pelnotra.tgsdklib.TGADConfig;
import com.pelnotra.tgsdklib.TGADSDK;
import com.pelnotra.tgsdklib.request.DownloadUtil;
import com.pelnotra.tgsdklib.request.TrackingReporter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdVideoDownloader {
    /**
     * Index of the creative to download next; it is advanced only after a successful download, and
     * a value of 0 clears currentADPath before the download starts.
     */
    public static int creativeIndex = 0;
    // Alternates between 1 and 2 so the next download does not overwrite the current video.
    private static int fileSlot = 1;
    /**
     * Bound to the looper of the thread that builds the downloader; used only to delay the success
     * callback by 800 ms.
     */
    private Handler mainHandler = new Handler();
    /**
     * Held weakly so the downloader does not keep the activity alive; if it has been collected,
     * startDownload reports code 3 and loadFail.
     */
    private final WeakReference<Activity> activityRef;
    private TGADDownloadListener callback;
    /**
     * Set by startDownload before getCachePath is called, because getCachePath appends it to the
     * chosen directory.
     */
    private String fileName;

    public AdVideoDownloader(Activity activity, TGADDownloadListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = listener;
    }

    /**
     * Prefers the external "TGSDKCACHE" files directory when external storage is mounted or not
     * removable, falling back to the external cache and then the internal cache when a call
     * throws, for example on a null directory. With fileName TGVideoAD_1.mp4 the result is
     * <dir>/TGVideoAD_1.mp4.
     */
    private String getCachePath(Activity activity) {
        String dirPath = null;
        String storageState = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(storageState) || !Environment.isExternalStorageRemovable()) {
            try {
                dirPath = activity.getExternalFilesDir("TGSDKCACHE").getAbsolutePath();
            } catch (Exception e) {
                try {
                    dirPath = activity.getExternalCacheDir().getAbsolutePath();
                } catch (Exception e1) {
                    dirPath = activity.getCacheDir().getAbsolutePath();
                }
            }
        } else {
            dirPath = activity.getCacheDir().getAbsolutePath();
        }

        return dirPath + File.separator + this.fileName;
    }

    /**
     * A null array is skipped, and exceptions from reporting are only printed, so tracking cannot
     * break the download flow.
     */
    private void reportTrackingEvents(JSONArray urls) {
        if(urls != null) {
            try {
                TrackingReporter.report(urls);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Looks up linear.trackingEvents.loadFail of the current creative; a missing key or an
     * out-of-range index throws a JSONException that is only printed.
     */
    private void reportLoadFail() {
        try {
            if(TGADConfig.sharedInstance().creatives.getJSONObject(creativeIndex).getJSONObject("linear").getJSONObject("trackingEvents").has("loadFail")) {
                this.reportTrackingEvents(TGADConfig.sharedInstance().creatives.getJSONObject(creativeIndex).getJSONObject("linear").getJSONObject("trackingEvents").getJSONArray("loadFail"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the target path, deletes any old file there, decodes the media URL, calls
     * willDownload, starts the download and then reports loadBegin; the outcome arrives later
     * through the DownloadCallback.
     */
    public void startDownload() {
        try {
            final Activity activity = this.activityRef.get();
            if(activity == null) {
                if(this.callback != null) {
                    this.callback.onDownloadFailure(3);
                }

                this.reportLoadFail();
                return;
            }

            try {
                // Example: with fileSlot 1 the target is TGVideoAD_1.mp4, and after a success the
                // next call writes TGVideoAD_2.mp4.
                this.fileName = "TGVideoAD_" + fileSlot + ".mp4";
                File file = new File(this.getCachePath(activity));
                if(file.exists()) {
                    file.delete();
                }

                if(creativeIndex == 0) {
                    TGADConfig.sharedInstance().currentADPath = "";
                }

                JSONObject creative = TGADConfig.sharedInstance().creatives.getJSONObject(creativeIndex);
                // The stored mediaFile is URL-encoded and is decoded as UTF-8; an
                // UnsupportedEncodingException is handled below with code 2.
                String mediaUrl = URLDecoder.decode(creative.getJSONObject("linear").getString("mediaFile"), "UTF-8");
                if(this.callback != null) {
                    this.callback.willDownload();
                }

                // onSuccess and onFailure move their listener calls onto the UI thread through
                // runAtUIThread.
                DownloadUtil.get().download(mediaUrl, this.getCachePath(activity), new DownloadUtil.DownloadCallback() {
                    public void onSuccess() {
                        TGADSDK.sharedInstance().runAtUIThread(new Runnable() {
                            public void run() {
                                // Example: after two successful downloads currentADPath reads
                                // "<path1>,<path2>".
                                if (!TextUtils.isEmpty(TGADConfig.sharedInstance().currentADPath)) {
                                    TGADConfig.sharedInstance().currentADPath += "," + file.getPath();
                                } else {
                                    TGADConfig.sharedInstance().currentADPath = file.getPath();
                                }

                                // Records the index of the creative just loaded, before the index
                                // is advanced below.
                                TGADConfig.sharedInstance().currentAdTag = creativeIndex;

                                try {
                                    if (TGADConfig.sharedInstance().creatives.getJSONObject(creativeIndex).getJSONObject("linear").getJSONObject("trackingEvents").has("loadSuccess")) {
                                        reportTrackingEvents(TGADConfig.sharedInstance().creatives.getJSONObject(creativeIndex).getJSONObject("linear").getJSONObject("trackingEvents").getJSONArray("loadSuccess"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                ++creativeIndex;
                                // Flips the slot between 1 and 2: 1 becomes 2 and 2 becomes 1.
                                fileSlot = 3 - fileSlot;
                                // The success callback is delayed 800 ms and then runs on the UI
                                // thread.
                                mainHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        TGADSDK.sharedInstance().runAtUIThread(new Runnable() {
                                            public void run() {
                                                if (callback != null) {
                                                    callback.onDownloadSuccess();
                                                }

                                            }
                                        });
                                    }
                                }, 800L);
                            }
                        });
                    }

                    // The float progress is widened to the listener's double parameter; exceptions
                    // thrown by the listener are only printed.
                    public void onProgress(float progress) {
                        try {
                            if (callback != null) {
                                callback.onDownloading(progress);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Neither creativeIndex nor fileSlot changes here, so the next call retries
                    // the same creative into the same file.
                    public void onFailure() {
                        TGADSDK.sharedInstance().runAtUIThread(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    callback.onDownloadFailure(2);
                                }

                            }
                        });
                        reportLoadFail();
                    }
                });
                try {
                    // loadBegin is reported only after the download call has returned, and only if
                    // that creative defines it.
                    if(creative.getJSONObject("linear").getJSONObject("trackingEvents").has("loadBegin")) {
                        this.reportTrackingEvents(creative.getJSONObject("linear").getJSONObject("trackingEvents").getJSONArray("loadBegin"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if(this.callback != null) {
                    this.callback.onDownloadFailure(2);
                }

                this.reportLoadFail();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if(this.callback != null) {
                    this.callback.onDownloadFailure(2);
                }

                this.reportLoadFail();
            } catch (SecurityException e) {
                e.printStackTrace();
                if(this.callback != null) {
                    this.callback.onDownloadFailure(2);
                }

                this.reportLoadFail();
            } catch (Exception e) {
                e.printStackTrace();
                if(this.callback != null) {
                    this.callback.onDownloadFailure(2);
                }

                this.reportLoadFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(this.callback != null) {
                this.callback.onDownloadFailure(2);
            }

            this.reportLoadFail();
        }

    }
}
