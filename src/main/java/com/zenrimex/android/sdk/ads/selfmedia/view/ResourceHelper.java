/*
 * Loads PNG images from the app's assets into drawables, choosing a nine-patch drawable when the
 * decoded bitmap carries a nine-patch chunk, and pairs pressed and normal images into state lists.
 * The static loaders need only a context. An instance also keeps at most one download receiver
 * registered, and its registered flag makes repeated register or unregister calls do nothing.
 */
package com.zenrimex.android.sdk.ads.selfmedia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import com.zenrimex.android.sdk.ads.receiver.DownloadReceiver;
import com.zenrimex.android.sdk.ads.self.util.DownloadReceiverUtil;
import com.zenrimex.android.sdk.ads.selfmedia.util.param.AppParamUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 本地资源获取方法
 */
public class ResourceHelper {

    private DownloadReceiver downloadReceiver;
    private boolean registered = false;

    /**
     * 根据文件名称从assets加载图片，如果是NinePatch就创建NinePatchDrawable，
     * 否则创建一个普通Drawable
     * @param name 文件名
     * @param context 上下文
     * @return Drawable
     */
    public static Drawable loadDrawable(String name, Context context) {
        try {
            // The .png suffix is always added, so loadNinePatchStateDrawable's name_normal.9 opens
            // name_normal.9.png.
            InputStream inputStream = context.getAssets().open(name + ".png");
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            // A plain PNG carries no nine-patch chunk and takes the BitmapDrawable branch; only
            // images with nine-patch data get stretch regions, with an empty Rect as padding.
            byte[] chunk = bitmap.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(chunk)) {
                return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
            } else {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the asset cannot be opened; callers, including the state-list loaders, then
        // hold a null drawable.
        return null;
    }

    /**
     * 创建一个正常的图片StateListDrawable，包括Pressed的状态
     * @param name 文件名
     * @return StateListDrawable
     */
    public static StateListDrawable loadStateDrawable(String name, Context context) {
        StateListDrawable drawable = new StateListDrawable();
        // Pressed is added before normal because a StateListDrawable uses the first entry whose
        // state matches, so the pressed image wins while the view is pressed.
        drawable.addState(DrawableStates.pressedState(),
            loadDrawable(name + "_pressed", context));
        drawable.addState(DrawableStates.normalState(),
            loadDrawable(name + "_normal", context));
        return drawable;
    }

    /**
     * 创建一个NinePatch文件的StateListDrawable，包括Pressed的状态
     * @param name 文件名
     * @return StateListDrawable
     */
    public static StateListDrawable loadNinePatchStateDrawable(String name, Context context) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(DrawableStates.pressedState(),
            loadDrawable(name + "_pressed.9", context));
        drawable.addState(DrawableStates.normalState(),
            loadDrawable(name + "_normal.9", context));
        return drawable;
    }

    /**
     * 注册下载receiver
     * @param context 上下文
     * @param helper 参数帮助类
     */
    public void registerReceiver(Context context, AppParamUtil helper) {
        // Only the first call creates and registers a receiver; later calls keep the original one,
        // even if a different helper is passed.
        if (!registered) {
            downloadReceiver = new DownloadReceiver(helper);
            DownloadReceiverUtil.registerReceiver(context.getApplicationContext(), downloadReceiver);
            registered = true;
        }
    }

    /**
     * 反注册下载receiver
     * @param context 上下文
     */
    public void unregisterReceiver(Context context) {
        // Clears the flag so a later registerReceiver creates and registers a new receiver.
        if (registered && downloadReceiver != null) {
            DownloadReceiverUtil.unregisterReceiver(context, downloadReceiver);
            registered = false;
        }
    }

}
