/*
 * Shows and updates a status-bar notification for one download. It keeps a single Notification
 * object and re-posts it under the same id after each change. The constructor posts it in a
 * waiting state, updateStatusText rewrites the text, and showInstallPrompt points a tap at the
 * package installer for the downloaded file. Text goes into the notification's content view when
 * there is one, and otherwise into its extras.
 */
package com.zalbevo.video;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.lang.reflect.Field;

public final class DownloadNotifier {

	private Context context;
	private String title;
	private int notificationId;
	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * Request code for the placeholder PendingIntents. It starts at the notification id and rises
	 * by one with each status update.
	 */
	private int notifyCounter = 0;

	public DownloadNotifier(Context context, String title, int notificationId) {
		this.context = context;
		this.title = title;
		notifyCounter = notificationId;
		this.notificationId = notificationId;
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent nullIntent = new Intent();
		// A placeholder content intent; showInstallPrompt later replaces it.
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, notifyCounter, nullIntent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
		Bitmap icon = null;
		// The large icon stays null when the app icon cannot be loaded.
		Drawable icondDrawable = DeviceUtils.getAppIcon(this.context, this.context.getPackageName());
		if (null != icondDrawable) {
			icon = DeviceUtils.drawableToBitmap(icondDrawable);
		}
		builder.setAutoCancel(true).setLargeIcon(icon).setSmallIcon(DeviceUtils.getAppIconRes(this.context, this.context.getPackageName())).setContentTitle(title).setContentText("正在等待下载").setContentIntent(pendingIntent);
		notification = builder.build();
		notificationManager.notify(this.notificationId, notification);
		// Re-posts the same waiting text through the content view or extras path, whichever this
		// notification uses.
		updateStatusText("正在等待下载");
	}

	/**
	 * Reads a public static int field by reflection. It returns 0 if the class or field is missing
	 * or any other step fails.
	 */
	private static int resolveResourceId(String className, String fieldName) {
		int resourceId = 0;
		try {
			Class<?> clazz = Class.forName(className);
			Field field = clazz.getField(fieldName);
			// For a static field, the argument passed to get is ignored; the value is turned into
			// a string only so it can be parsed back as an int.
			String sId = field.get(field.getName()).toString();
			resourceId = Integer.parseInt(sId);
		} catch (Exception localException) {
		}
		return resourceId;
	}

	public final void showInstallPrompt(File apkFile) {
		Intent installIntent = new Intent();
		installIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		installIntent.setAction(Intent.ACTION_VIEW);
		Uri apkUri = Uri.fromFile(apkFile);
		String type = "application/vnd.android.package-archive";
		installIntent.setDataAndType(apkUri, type);
		notification.contentIntent = PendingIntent.getActivity(context, 0, installIntent, 0);
		int textId = resolveResourceId("com.android.internal.R$id", "text");
		// From Android 7 a built notification has no contentView; its text is in the extras.
		if (notification.contentView != null) notification.contentView.setTextViewText(textId, "点击安装");
		else notification.extras.putCharSequence(Notification.EXTRA_TEXT, "点击安装");
		// Plain assignment replaces every flag set by the builder, leaving only auto-cancel.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(notificationId, notification);
	}

	public final void updateStatusText(String statusText) {
		int textId = resolveResourceId("com.android.internal.R$id", "text");
		if (notification.contentView != null) notification.contentView.setTextViewText(textId, statusText);
		else notification.extras.putCharSequence(Notification.EXTRA_TEXT, statusText);
		Intent nullIntent = new Intent();
		// Post-increment: with id 5, the constructor used request code 5, the first update also
		// uses 5, and the next uses 6, so later updates get distinct PendingIntents.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyCounter++, nullIntent, 0);
		notification.contentIntent = pendingIntent;
		notificationManager.notify(notificationId, notification);
	}
}
