/*
 * Posts, updates and cancels status bar notifications through the system NotificationManager, and
 * shows toasts from any thread. showNotification either reuses the Notification a caller got back
 * from an earlier call or builds one with buildNotification. It then sets flags and effects, posts
 * it under the given id and returns it, so the caller can pass it in again to update it.
 */
package com.soltevo.android.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.soltevo.android.config.EulaConfig;

public class NotificationHelper {
	/**
	 * Shows or updates a notification.
	 */
	public static Notification showNotification(String contentText,
			Context context, Intent intent, int icon, int notificationId,
			boolean enableSound, boolean playSound, RemoteViews rv,
			boolean alertOnce, boolean disableNotifier,
			Notification notification, boolean isAlert, boolean enableVibrate,
			boolean enableLight, int ledColor) {

		NotificationManager mNM = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// With disableNotifier, the notification under this id is cancelled and a fresh one is
		// built below, so flags from earlier calls do not carry over.
		if (disableNotifier)
			mNM.cancel(notificationId);

		if (notification == null || disableNotifier)
			notification = buildNotification(contentText, context, intent,
					icon, notificationId, playSound, rv);
		String contentTitle = EulaConfig.appName;
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);

		// Exactly one of these flags is added, and playSound wins over isAlert; on a reused
		// notification the bits are ORed onto those set before.
		if (playSound) {
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		} else if (isAlert) {
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		} else {
			notification.flags |= Notification.FLAG_NO_CLEAR;
		}

		notification.tickerText = contentText;
		// Only a custom layout gets the pending intent; without rv, no content intent is set here.
		if (rv != null) {
			notification.contentView = rv;
			notification.contentIntent = contentIntent;
		}

		// Cleared on every call, so sound and vibration from an earlier call are dropped unless
		// requested again.
		notification.defaults = 0;/* set defaults to nothing */
		// Each of these effects requires
		// disableNotifier.
		if (enableSound && disableNotifier) {
			DialogUtils.logDebug("Notifier", "Enabled Sound notifications");
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (enableVibrate && disableNotifier) {
			DialogUtils.logDebug("Notifier", "Enabled Vibrate notifications");
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		if (enableLight && disableNotifier) {
			DialogUtils.logDebug("Notifier", "Enabled Light notifications");
			// Only blue, red and green are matched; any other ledColor falls back to the blue
			// value.
			if (ledColor == Color.BLUE) {
				notification.ledARGB = 0x0000ff;
			} else if (ledColor == Color.RED) {
				notification.ledARGB = 0xff0000;
			} else if (ledColor == Color.GREEN) {
				notification.ledARGB = 0x00ff00;
			} else {
				notification.ledARGB = 0x0000ff;
			}

			notification.ledOnMS = 1000; // 1 second
			notification.ledOffMS = 7000; // 7 seconds
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}
		if (alertOnce) {
			notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		}
		// notify replaces any notification already posted under the same id.
		mNM.notify(notificationId, notification);
		return notification;
	}

	public static void showToast(Context context, String message) {
		 android.os.Handler uiHandler = new android.os.Handler(
				 context.getMainLooper());
		 // Posting to the main looper lets callers on background threads show a toast.
		 uiHandler.post(new ToastRunnable(context, message));
	}

	/**
	 * Builds a notification with the given icon and ticker text.
	 */
	public static Notification buildNotification(String contentText,
			Context context, Intent intent, int icon, int notificationId,
			boolean vibrate, RemoteViews rv) {
		// Appending an empty string turns a null contentText into the text "null".
		String tick = contentText + "";
		/* Set the icon, scrolling text and timestamp */
		long when = System.currentTimeMillis();

		return new NotificationCompat.Builder(context).setSmallIcon(icon).setTicker(tick)
				.setWhen(when).build();
	}

	public static void cancelNotification(Context context, int id) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(id);

	}

	public static void cancelAllNotifications(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();

	}
}
