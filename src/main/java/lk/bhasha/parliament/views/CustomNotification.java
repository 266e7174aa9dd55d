/*
 * Posts the app's "Live Streaming.." status notification under id 0 as soon as an instance is
 * constructed. On API 16 and later the constructor builds the expanded and collapsed RemoteViews,
 * then setListeners and setListenersSmall attach stop and play/pause broadcasts to them and pick
 * the play/pause icon from DashboardActivity's media player, and the result is marked ongoing.
 * Older devices get a compat notification whose tap opens DashboardActivity. Each construction
 * fetches the notification manager again and stores it in a static field.
 */
package lk.bhasha.parliament.views;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.activities.DashboardActivity;

@SuppressWarnings("deprecation")
public class CustomNotification extends Notification {
	/**
	 * Static, so every instance shares it; each constructor branch overwrites it with the manager
	 * it just fetched.
	 */
	public static NotificationManager mNotificationManager;
	private Context ctxt;

	@SuppressLint("NewApi")
	public CustomNotification(Context ctx) {
		// Must be set before setListeners and setListenersSmall run, because they build their
		// PendingIntents from this field.
		this.ctxt = ctx;
		// From API 16 the notification uses custom collapsed and expanded layouts with stop and
		// play/pause buttons. Below that it is a plain notification whose tap opens
		// DashboardActivity.
		if (Build.VERSION.SDK_INT >= 16) {
			RemoteViews bpView = new RemoteViews(ctx.getPackageName(),
					R.layout.notification_layout);
			setListeners(bpView);

			RemoteViews bpViewSmall = new RemoteViews(ctx.getPackageName(),
					R.layout.notification_layout_small);
			setListenersSmall(bpViewSmall);

			mNotificationManager = (NotificationManager) ctx
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notif = new Notification.Builder(ctx)
					.setContentTitle("Parliament")
					.setContentText("Live Streaming..")
					.setSmallIcon(R.mipmap.ic_launcher).build();
			// Ongoing marks the notification as a running activity, so the user cannot swipe it
			// away or clear it with clear-all.
			notif.flags |= Notification.FLAG_ONGOING_EVENT;
			// The expanded view uses the large layout and the collapsed view the small one, which
			// is why each was wired by its own listener method with its own button ids.
			notif.bigContentView = bpView;
			notif.contentView = bpViewSmall;

			// Both branches use id 0, so posting again replaces the current notification instead
			// of adding a second one.
			mNotificationManager.notify(0, notif);
		} else {
			Intent openApp = new Intent(ctxt, DashboardActivity.class);
			// With request code 0 and flags 0, an existing matching PendingIntent is reused as it
			// is.
			PendingIntent pOpenApp = PendingIntent.getActivity(ctx, 0, openApp,
					0);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					ctx)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setContentTitle("Parliament")
					.setContentText("Live Streaming..")
					.setContentIntent(pOpenApp);

			mNotificationManager = (NotificationManager) ctx
					.getSystemService(Context.NOTIFICATION_SERVICE);

			mNotificationManager.notify(0, mBuilder.build());
		}

	}

	/**
	 * Wires the expanded layout's buttons to broadcasts with actions "stop" and "play_pause", and
	 * shows the pause image while the player is playing and the play image otherwise.
	 * DashboardActivity.mediaPlayer must be non-null when this runs. The icon only reflects the
	 * player state at this call, so showing a new state needs a new notification.
	 */
	public void setListeners(RemoteViews view) {
		// stop
		Intent stop = new Intent("stop");
		// Both broadcasts use request code 100, but they stay separate PendingIntents because
		// their intent actions differ.
		PendingIntent pStop = PendingIntent.getBroadcast(ctxt, 100, stop, 0);
		view.setOnClickPendingIntent(R.id.bStopNotification, pStop);

		// play / pause
		Intent playPause = new Intent("play_pause");
		PendingIntent pPlayPause = PendingIntent.getBroadcast(ctxt, 100,
				playPause, 0);
		view.setOnClickPendingIntent(R.id.bPlayPauseNotification, pPlayPause);

		if (DashboardActivity.mediaPlayer.isPlaying()) {
			view.setImageViewResource(R.id.bPlayPauseNotification,
					R.drawable.pause_noti);
		} else {
			view.setImageViewResource(R.id.bPlayPauseNotification,
					R.drawable.play_noti);
		}
	}

	/**
	 * Does the same wiring as setListeners for the collapsed layout, using that layout's own view
	 * ids.
	 */
	public void setListenersSmall(RemoteViews view) {
		// stop
		Intent stop = new Intent("stop");
		PendingIntent pStop = PendingIntent.getBroadcast(ctxt, 100, stop, 0);
		view.setOnClickPendingIntent(R.id.bStopNotificationSmall, pStop);

		// play / pause
		Intent playPause = new Intent("play_pause");
		PendingIntent pPlayPause = PendingIntent.getBroadcast(ctxt, 100,
				playPause, 0);
		view.setOnClickPendingIntent(R.id.bPlayPauseNotificationSmall,
				pPlayPause);

		if (DashboardActivity.mediaPlayer.isPlaying()) {
			view.setImageViewResource(R.id.bPlayPauseNotificationSmall,
					R.drawable.pause_noti);
		} else {
			view.setImageViewResource(R.id.bPlayPauseNotificationSmall,
					R.drawable.play_noti);
		}
	}
}
