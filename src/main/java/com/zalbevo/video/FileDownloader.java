/*
 * Downloads a remote file into a directory once, skipping the download when a file of that name
 * already exists. downloadIfAbsent checks the directory, creates it if needed and builds the
 * target path. downloadFile then streams the HTTP body to disk and removes the file if the
 * transfer throws or ends short of the reported length, so the next call fetches it again. Every
 * error is swallowed, so callers get no signal of failure.
 */
package com.zalbevo.video;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloader {
    public static void downloadIfAbsent(String remoteFileUrl, String baseDir, String fileName) {
        try {
            if ((baseDir == null) || baseDir.trim().equals("")) {
                return;
            }
            File dirFile = new File(baseDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // The path is plain concatenation, so baseDir must end with a separator: "a/b/" +
            // "x.png" gives "a/b/x.png", while "a/b" gives "a/bx.png".
            String filePath = baseDir + fileName;
            File localFile = new File(filePath);
            if (!localFile.exists()) {
                downloadFile(remoteFileUrl, localFile);
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    private static boolean downloadFile(String remoteFileUrl, File localFile) {
        int SO_TIMEOUT = 30 * 1000;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(remoteFileUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(SO_TIMEOUT);
            conn.setReadTimeout(SO_TIMEOUT);
            // Asking for identity encoding keeps the body uncompressed, so the content length can
            // be compared with the number of bytes written to disk.
            conn.setRequestProperty("Accept-Encoding", "identity");
            int length = conn.getContentLength();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                fos = new FileOutputStream(localFile);
                byte[] buffer = new byte[4096];
                int len = -1;
                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
                is.close();
                fos.close();
                // The file is kept only if its size equals the reported length (any size when no
                // length was sent). Otherwise it is deleted, so a later downloadIfAbsent call tries again.
                if (length < 0 || localFile.length() == length) {
                    return true;
                } else {
                    localFile.delete();
                }
            }
            return false;
        } catch (Exception e) {
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (Exception closeError) {
            }
            // A partly written file is removed, so it cannot pass the exists check in a later
            // downloadIfAbsent call.
            if (localFile.exists()) {
                localFile.delete();
            }
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
