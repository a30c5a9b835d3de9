package mobi.oneway.sdk.http;

/**
 * 下载监听器
 * <p>
 * ( total 可能小于等于0, 表示总大小未知(http header 未返回文件大小))
 */
public interface DownloadListener {
  /**
   * 下载完成回调
   * @param total 总的长度
   * @param downloaded 已下载的长度
   * @param resp 响应
   */
  public void onComplete(int total, int downloaded, WebResponse resp);

  /**
   * 进度变化回调
   * @param total     总的长度
   * @param downloaded   已下载的长度
   * @param resp 响应
   */
  public void onProgress(int total, int downloaded, WebResponse resp);
}
