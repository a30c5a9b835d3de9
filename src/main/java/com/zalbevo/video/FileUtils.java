/*
 * Static file and preference helpers for the video cache. They locate a per-purpose directory on
 * external storage or in the app cache, read and write java.util.Properties files, and prune or
 * delete files. The preference calls copy the app_id and trace_id keys into a properties file
 * under the "setup" directory. This lets getPreference recover those values from disk when
 * SharedPreferences holds none.
 */
package com.zalbevo.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class FileUtils {
    public static String getVideoDirectory(Context context, String dirName) {
        // Mounted external storage gives "<external>/video_dir/<dirName>/"; otherwise the app
        // cache directory is used.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        String path;
        if (sdCardExist) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "video_dir" + File.separator;
        } else {
            File file = context.getCacheDir();
            path = file == null ? null : file.getAbsolutePath() + "/";
        }
        path += dirName + File.separator;
        File dir = new File(path);
        if (!(dir.exists() && dir.isDirectory()) && !dir.mkdirs()) {
            // An empty string signals that the directory could not be created; a file name
            // appended to it then becomes a bare relative path.
            path = "";
        }
        return path;
    }

    public static synchronized String getPreference(Context context, String key, String defaultValue) {
        // Above API 11 the file is opened with MODE_MULTI_PROCESS so changes made by other
        // processes are reloaded; older levels use MODE_PRIVATE.
        String value = context.getSharedPreferences("preferences", Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE).getString(key, defaultValue);
        // The disk fallback applies only to app_id and trace_id. It reads
        // "<packageName>_<keyName>" and looks the value up under the original key, the same layout
        // savePreference writes.
        if ((TextUtils.isEmpty(value)) && ((key.equals("app_id")) || (key.equals("trace_id")))) {
            String keyName = "";
            if (key.equals("app_id"))
                keyName = ApiUrls.appIdKey;
            else if (key.equals("trace_id")) {
                keyName = ApiUrls.traceIdKey;
            }
            String path = FileUtils.getVideoDirectory(context, "setup") + context.getPackageName() + "_" + keyName;
            // A missing file is created empty, so the lookup then gives null rather than the
            // default.
            Map<String, String> data = readPropertiesMap(path);
            if (data != null)
                value = data.get(key);
        }
        return value;
    }

    public static String readProperty(String path, String key, String defaultValue) {
        // 避免空指针
        if ((TextUtils.isEmpty(key)) || (TextUtils.isEmpty(path))) {
            // Blank key or path returns "" rather than defaultValue; an IOException also yields
            // "".
            return "";
        }
        // property对象
        Properties pro = new Properties();
        // 文件路径对象
        File file = new File(path);
        FileInputStream fis = null;
        try {
            // 文件不存在时创建
            if (!file.exists() || !file.isFile()) {
                // Reading creates the file as a side effect when it is missing.
                file.createNewFile();
            }
            // 路径对象=属性文件路径
            fis = new FileInputStream(file);
            // 加载文件输入流对象
            pro.load(fis);
            // 以键值对形式获取值
            defaultValue = pro.getProperty(key, defaultValue);
        } catch (IOException e) {
            e.printStackTrace();
            defaultValue = "";
        } finally {
            closeQuietly(fis);
        }
        return defaultValue;
    }

    public static void writeProperty(String path, String key, String value, String tips) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            if (!file.exists() || !file.isFile())
                file.createNewFile();
            fis = new FileInputStream(file);
            Properties pro = new Properties();
            // The whole file is loaded before the FileOutputStream is opened, because opening it
            // truncates the file; other keys therefore survive the update.
            pro.load(fis);
            pro.setProperty(key, value);
            fos = new FileOutputStream(file);
            pro.store(fos, tips);
        } catch (Exception localException) {
        } finally {
            closeQuietly(fis);
            closeQuietly(fos);
        }
    }

    private static boolean closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException localIOException) {
        }
        // Always true; close errors are swallowed.
        return true;
    }

    public static boolean fileExists(String file) {
        if ((file == null) || (file.trim().length() == 0)) {
            return false;
        }
        File f = new File(file);
        if (f.exists()) {
            // A directory at the path counts as absent.
            if (f.isFile()) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void savePreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("preferences", Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
        // Only app_id and trace_id go on to the disk copy.
        if ((!key.equals("app_id")) && (!key.equals("trace_id")))
            return;
        String keyName = "";
        if (key.equals("app_id"))
            keyName = ApiUrls.appIdKey;
        else if (key.equals("trace_id")) {
            keyName = ApiUrls.traceIdKey;
        }
        String path = FileUtils.getVideoDirectory(context, "setup") + context.getPackageName() + "_" + keyName;
        Map<String, String> data = new HashMap<String, String>();
        data.put(key, value);
        if ((data.size() == 0) || (TextUtils.isEmpty(path))) {
            return;
        }
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            if (!file.exists() || !file.isFile())
                file.createNewFile();
            Properties properties = new Properties();
            properties.putAll(data);
            // The new stream truncates the file, so it ends up holding only this single key.
            fos = new FileOutputStream(file);
            properties.store(fos, "");
        } catch (Exception localException) {
        } finally {
            closeQuietly(null);
            closeQuietly(fos);
        }
    }

    /**
     * Non-directory files are sorted oldest first and the oldest are deleted until threshold
     * remain, e.g. 12 files with threshold 10 deletes the 2 oldest. A threshold of 0 deletes all
     * of them, and a negative one deletes nothing.
     */
    public static void keepNewestFiles(ArrayList<File> files, int threshold) {
        if (threshold < 0) {
            return;
        }
        List<File> temp = new ArrayList<File>();
        for (File f : files) {
            if (!f.isDirectory()) {
                temp.add(f);
            }
        }
        if (temp.size() > 0) {
            Collections.sort(temp, new ModifiedTimeOrderComparator());
        }
        if (temp.size() > threshold) {
            for (int i = 0; i < temp.size() - threshold; i++) {
                temp.get(i).delete();
            }
        }
    }

    /**
     * Same pruning with a fixed limit of 10 newest files; directories are neither counted nor
     * deleted.
     */
    public static void trimOldFiles(File[] files) {
        List<File> temp = new ArrayList<File>();
        for (File f : files) {
            if (!f.isDirectory()) {
                temp.add(f);
            }
        }
        if (temp.size() > 0) {
            Collections.sort(temp, new ModifiedTimeComparator());
        }
        if (temp.size() > 10) {
            for (int i = 0; i < temp.size() - 10; i++) {
                temp.get(i).delete();
            }
        }
    }

    /**
     * Blank or missing paths count as success. Child delete results are ignored, so the final
     * delete of the directory, which fails while anything remains inside it, decides the result.
     */
    public static boolean deleteRecursively(String path) {
        if ((path == null) || (path.trim().length() == 0)) {
            return true;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        if (!file.isDirectory()) {
            return false;
        }
        for (File f : file.listFiles()) {
            if (f.isFile())
                f.delete();
            else if (f.isDirectory()) {
                deleteRecursively(f.getAbsolutePath());
            }
        }
        return file.delete();
    }

    /**
     * Returns null on blank path or any exception, and an empty map for a new or empty file.
     */
    private static Map<String, String> readPropertiesMap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        FileInputStream fis = null;
        try {
            if (!file.exists() || !file.isFile()) {
                file.createNewFile();
            }
            fis = new FileInputStream(file);
            Properties properties = new Properties();
            properties.load(fis);
            return new HashMap(properties);
        } catch (Exception localException) {
            return null;
        } finally {
            closeQuietly(fis);
        }
    }
}
