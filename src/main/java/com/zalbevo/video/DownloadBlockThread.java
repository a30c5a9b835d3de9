/*
 * Fetches one byte range of an HTTP resource and writes it into the shared target file at the
 * matching offset, reporting each chunk back to its MultiThreadDownloader. The downloader creates
 * the thread with the bytes already done for its block, starts it, and then polls isFinished and
 * getProgress. Besides counting bytes, progress also carries status values that the poller reads:
 * 1 after an HTTP error status, 2 after cancellation and -1 after an exception.
 */
package com.zalbevo.video;

import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络文件
 */
public final class DownloadBlockThread extends Thread {
    private URL url = null;
    private File file = null;
    private int blockSize;// 该线程负责的下载量
    private int progress;// 线程已经完成的下载量
    /**
     * 1-based block number; the range math in run assumes block 1 starts at offset 0.
     */
    private int blockIndex = -1;
    private MultiThreadDownloader downloader;

    private boolean finished = false;// 该线程是否下载完成

    private HttpURLConnection connection;

    private String method;
    private String body;
    private boolean cancelled = false;

    /**
     * @param url        网络路径地址
     * @param file       保存文件引用
     * @param blockSize  下载量
     * @param downloaded 已经下载的量
     * @param index      第几条线程
     * @param downloader 下载进度回调对象
     */
    public DownloadBlockThread(MultiThreadDownloader downloader, URL url, File file, int blockSize, int downloaded, int index, String method, String body) {
        this.method = method;
        this.body = body;
        this.url = url;
        this.file = file;
        this.blockSize = blockSize;
        this.downloader = downloader;
        this.blockIndex = index;
        // Starting from the bytes already saved lets a restarted block resume instead of fetching
        // its range again.
        this.progress = downloaded;
    }

    /**
     * @return 判断是否下载完毕
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * @return 返回下载进度
     */
    public long getProgress() {
        return this.progress;
    }

    @Override
    public void run() {
        // When the block is already complete, run returns at once and finished stays false.
        if (this.progress < blockSize) {// 未下载完成
            InputStream inStream = null;
            RandomAccessFile threadFile = null;
            try {
                this.connection = (HttpURLConnection) url.openConnection();
                this.connection.setConnectTimeout(30000);
                this.connection.setReadTimeout(30000);// 设置读取超时时间
                this.connection.setDoInput(true);
                this.connection.setRequestProperty("Accept-Encoding",
                        "identity");

                // 设置获取实体数据的范围
                int startPos = blockSize * (blockIndex - 1) + progress;// 开始位置
                int endPos = blockSize * blockIndex - 1;// 结束位置
                this.connection.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
                // Any method other than exactly "get" is sent as a POST carrying body, so body
                // must be non-null in that case.
                if (method.equals("get")) {
                    this.connection.setDoOutput(false);
                    this.connection.setRequestMethod("GET");
                    this.connection.connect();
                } else {
                    this.connection.setDoOutput(true);
                    this.connection.setRequestMethod("POST");
                    // OutputStream轉換成BufferedWriter
                    OutputStream outStrm = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(outStrm));
                    outStrm.write(body.getBytes());
                    outStrm.flush();
                    outStrm.close();
                }

                // Status 1 makes the downloader give up with onError and no retry; the file is not
                // touched on this path.
                if (this.connection.getResponseCode() >= 400) {
                    // 错误：连接对象的返回码>=400
                    this.progress = 1;
                    return;
                }

                inStream = this.connection.getInputStream();
                byte[] buffer = new byte[1024 * 32];
                // 以同步写入方式打开文件
                threadFile = new RandomAccessFile(this.file, "rwd");
                // Blocks write disjoint ranges of the same pre-sized file, so seeking to this
                // block's start keeps threads from overwriting each other.
                threadFile.seek(startPos);
                //定义能够读取一个字节数的临时变量
                int count = 0;
                while ((count = inStream.read(buffer, 0, buffer.length)) != -1) {
                    //下载取消
                    if (cancelled) {
                        this.progress = 2;
                        break;
                    }
                    //写入文件
                    threadFile.write(buffer, 0, count);
                    this.progress += count;// 记录目前下载量
                    // The downloader gets the delta for its overall percent and the cumulative
                    // block count for resuming, so both calls are needed.
                    this.downloader.addDownloaded(count);
                    this.downloader.setBlockProgress(this.blockIndex,
                            this.progress);// 把当前下载量反映到下载器中
                }
                // Any end of stream that was not a cancellation marks the block finished, which is
                // what the downloader's polling loop waits for.
                if (this.progress != 2) {
                    this.finished = true;
                }
                threadFile.close();
                inStream.close();
            } catch (Exception e) {
                // -1 asks the downloader to restart this block; the last count passed to
                // setBlockProgress survives, so the restart resumes from there.
                this.progress = -1;
                try {
                    if (threadFile != null) threadFile.close();
                    if (inStream != null) inStream.close();
                } catch (Exception closeError) {
                }
            } finally {
                // Runs on every path, including the early return after an error status.
                if (this.connection != null) {
                    this.connection.disconnect();
                }
            }
        }
    }
}
