/*
 * Receives download events: start, progress, success and failure code.
 */
package com.pelnotra.tgsdklib.download;

public interface TGADDownloadListener {
    void willDownload();

    void onDownloadSuccess();

    void onDownloading(double progress);

    void onDownloadFailure(int errorCode);
}
