/*
 * Downloads one URL into a local file. It first asks the server for the content length, pre-sizes
 * the file, then splits it into equal blocks handled by DownloadBlockThread instances. The calling
 * thread stays inside download, polling every second and restarting failed blocks up to five times
 * in total. It reports progress, error, cancel or completion to the listener along with the target
 * object. Block threads call back into addDownloaded and setBlockProgress from their own threads.
 */
package com.zalbevo.video;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 多线程下载
 */
public final class MultiThreadDownloader<T> {

	private String fileName;
	private URL url = null;
	private File targetFile;
	private DownloadBlockThread[] blockThreads;
	private int downloadedBytes = 0;
	private int contentLength = 0;
	/**
	 * 存放各线程的下载进度
	 */
	private Map<Integer, Integer> blockProgress = new ConcurrentHashMap<Integer, Integer>();
	/**
	 * 每个线程负责的文件下载量
	 */
	private int blockSize;
	private Context context;
	private String method;
	private String body;
	private T target;

	/**
	 * 初始化下载引擎
	 *
	 * @param pathToSave
	 *            文件下载保存的位置
	 */
	public MultiThreadDownloader(Context context, T target, String url, String pathToSave, String fileName, String method, String body) {
		this.target = target;
		this.context = context;
		this.fileName = fileName;
		this.method = method;
		this.body = body;
		// 设置下载线程数
		this.blockThreads = new DownloadBlockThread[1];
		this.targetFile = new File(pathToSave, this.fileName);
		try {
			// 生成URL对象
			this.url = new URL(url);
		} catch (MalformedURLException e) {
			// url stays null on a malformed address; fetchContentLength then catches the resulting
			// exception and returns false, so download ends in onError.
			e.printStackTrace();
		}
	}

	/**
	 * 获取文件大小
	 *
	 * @return 是否获取到有效的文件大小
	 */
	private Boolean fetchContentLength() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(30000);
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.setDoInput(true);
			// This property has been set to true by default.
			connection.setFollowRedirects(true);
			if (method.equals("get")) {
				connection.setDoOutput(false);
				connection.setRequestMethod("GET");
				connection.connect();
			} else {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				OutputStream outStrm = connection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStrm));
				outStrm.write(body.getBytes());
				outStrm.flush();
				outStrm.close();
			}
			// Success needs status 200 and a positive length; an unknown length of -1 fails.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 获取文件大小
				this.contentLength = connection.getContentLength();
				if (this.contentLength > 0) {
					return true;
				}
			} else {
				connection.getResponseCode();
			}
		} catch (Exception e) {
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return false;
	}

	protected final synchronized void addDownloaded(int increment) {
		downloadedBytes += increment;
	}

	protected final synchronized void setBlockProgress(int key, int progress) {
		blockProgress.put(key, progress);
	}

	/**
	 * Shared by all blocks and never reset, so it caps the total restarts per downloader at five.
	 */
	private int retryCount = 0;

	public void download(DownloadListener listener) {
		if (!fetchContentLength()) {
			listener.onError(target);
			return;
		}
		// Ceiling division so the blocks cover every byte, e.g. 1001 bytes over 2 threads gives
		// 501; with one thread blockSize equals contentLength.
		this.blockSize = (contentLength % blockThreads.length) == 0 ? contentLength / blockThreads.length : contentLength / blockThreads.length + 1;
		try {
			RandomAccessFile outStream = new RandomAccessFile(this.targetFile, "rw");// 创建本地文件
			try {
				// Pre-sizing lets each block seek straight to its offset.
				if (this.contentLength > 0)
					outStream.setLength(this.contentLength);
			} finally {
				outStream.close();
			}
			// Keys run from 1 to the thread count and are reset only when the count differs, so a
			// repeated download call on this instance keeps earlier block progress.
			if (this.blockProgress.size() != this.blockThreads.length) {
				this.blockProgress.clear();
				for (int i = 0; i < this.blockThreads.length; i++) {
					blockProgress.put(i + 1, 0);// 初始化每条线程已经下载的数据长度
				}
			}

			for (int i = 0; i < this.blockThreads.length; i++) {// 开启线程进行下载
				int downloadedLength = this.blockProgress.get(i + 1);
				if (downloadedLength < blockSize && this.downloadedBytes < this.contentLength) {// 该线程未完成下载时,继续下载
					this.blockThreads[i] = new DownloadBlockThread(this, this.url, this.targetFile, this.blockSize, this.blockProgress.get(i + 1), (i + 1), method, body);
					this.blockThreads[i].setPriority(Thread.MAX_PRIORITY);
					this.blockThreads[i].start();
				} else {
					this.blockThreads[i] = null;
				}
			}

			boolean notFinished = true;// 下载未完成
			while (notFinished) {// 循环判断所有线程是否完成下载
				// Sleeping before the first check gives new threads time to start.
				Thread.sleep(1000);
				notFinished = false;// 假定全部线程下载完成
				for (int i = 0; i < this.blockThreads.length; i++) {
					if (this.blockThreads[i] != null && !this.blockThreads[i].isFinished()) {// 如果发现线程未完成下载
						notFinished = true;// 设置标志为下载没有完成
						// Status -1 restarts the block from its last recorded progress; 1 ends
						// with onError and 2 with onCancel, both without waiting for other blocks.
						if (this.blockThreads[i].getProgress() == -1) {// 如果下载失败,再重新下载
							if (this.retryCount >= 5) {
								listener.onError(target);
								return;
							}
							this.blockThreads[i] = new DownloadBlockThread(this, this.url, this.targetFile, this.blockSize, this.blockProgress.get(i + 1), (i + 1), method, body);
							this.blockThreads[i].setPriority(Thread.MAX_PRIORITY);
							this.blockThreads[i].start();
							this.retryCount += 1;
						} else if (this.blockThreads[i].getProgress() == 1) {
							listener.onError(target);
							return;
						} else if (this.blockThreads[i].getProgress() == 2) {
							listener.onCancel(target);
							return;
						}
					}
				}// end for
				// Example: 512 of 2048 bytes gives 25.
				listener.onProgress(target, (int) (this.downloadedBytes * 100.0f/ contentLength));
			}
		} catch (Exception e) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.insert(0, "downError:").append(e.getMessage());
			DeviceUtils.logDebug();
			listener.onError(target);
			return;
		}
		// Reached only when every started thread reports finished.
		listener.onProgress(target, 100);
		listener.onComplete(target);
	}
}
