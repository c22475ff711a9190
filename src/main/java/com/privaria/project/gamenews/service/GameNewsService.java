/*
 * Keeps one Timer per service instance, creating it on the first start command and cancelling it
 * in onDestroy. Each start command goes through StartLoop, which cancels the current MyTimerTask
 * and schedules a fresh one at a fixed rate of Constants.PUSH_INTERVAL. pushNotice builds a
 * status-bar notification from a News value and a target activity intent, and the user can tap it
 * away.
 */
package com.privaria.project.gamenews.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.privaria.project.gamenews.util.Constants;

import java.util.Timer;
import java.util.TimerTask;

public class GameNewsService extends Service {

	private NotificationManager mNotificationManager;
	private Notification notification;
	/**
	 * Stays null until the first onStart, so StartLoop does nothing if it is reached some other
	 * way.
	 */
	private Timer mtimer;
	private MyTimerTask mTimerTask;
	
	
	/**
	 * Plain holder for the title and body text that pushNotice shows.
	 */
	class News {
		public String title;
		public String content;
	};
	
	@Override
	public IBinder onBind(Intent intent) {		
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// One Timer serves every start command; StartLoop replaces its task.
		if (mtimer == null) {
			mtimer = new Timer();
		}
		StartLoop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mtimer != null) {
			mtimer.cancel();
		}
	}

	/**
	 * 轮询状态栏通知（定时器）
	 *
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {

		}

	}
	
	/**
	 * A null notice returns before any notification work, so no empty notification is posted.
	 */
	private void pushNotice(News notice, Intent intent, int iconId) {
		if (notice == null) {
			return;
		}
		mNotificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		// new一个状态栏通知
		notification = new Notification();
		notification.icon = iconId;
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// 设置状态栏通知的标题、内容、点击intent，并且执行通知
		notification.setLatestEventInfo(this, notice.title, notice.content,
				contentIntent);
		// The fixed id 10 means each new notice replaces the one already shown instead of
		// stacking.
		mNotificationManager.notify(10, notification);
	}
	
	/**
	 * 开始轮询状态栏通知
	 */
	private void StartLoop() {
		if (mtimer != null) {
			// 新建一个计时器任务
			if (mTimerTask != null) {
				// A TimerTask cannot be scheduled twice, so the old task is cancelled and a new
				// instance is built each time.
				mTimerTask.cancel();
			}
			// Cancels the previous task first, so only one task per timer polls; schedules
			// immediately, then every PUSH_INTERVAL (one minute).
			mTimerTask = new MyTimerTask();
			// 重复调度定时器
			mtimer.schedule(mTimerTask, 0, Constants.PUSH_INTERVAL);
		}
	}
	
}
