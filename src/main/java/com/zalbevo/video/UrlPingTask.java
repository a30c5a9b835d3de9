/*
 * Sends a GET to each URL in the list on a worker thread, as queued by VideoRequests.sendPings,
 * and adds a DJ-SENCE header when a scene is given. Response bodies are not read. A URL that
 * fails, including one that answers with status 400 or more, is dropped and the loop moves on to
 * the next.
 */
package com.zalbevo.video;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

final class UrlPingTask implements Runnable {
  final List urls;
  final String sence;

  UrlPingTask(List urls, String sence) {
    this.urls = urls;
    this.sence = sence;
  }

  public final void run() {
    for (Object obj : urls) {
      // 单个地址失败不影响其余地址
      try {
        HttpURLConnection connection = null;
        try {
          String url = "" + obj;
          // Only spaces are escaped: "a b" becomes "a%20b", and every other character reaches URL
          // unchanged.
          url = url.replaceAll(" ", "%20");
          URL urlObj = new URL(url);
          connection = (HttpURLConnection) urlObj.openConnection();
          connection.setRequestMethod("GET");
          connection.setInstanceFollowRedirects(true);
          connection.setConnectTimeout(10000);
          connection.setReadTimeout(10000);
          if (DeviceUtils.isNotBlank(sence)) connection.addRequestProperty("DJ-SENCE", sence);
          int serverCode = connection.getResponseCode();
          if (serverCode >= 400) throw new ServerResponse(serverCode, "服务器内部异常");
        } catch (Exception e) {
          throw new ServerResponse(-1, "网络异常");
        } finally {
          if (connection != null) connection.disconnect();
        }
      } catch (Exception e) {
      }
    }
  }
}
