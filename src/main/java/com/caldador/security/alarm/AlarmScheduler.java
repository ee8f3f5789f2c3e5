package com.caldador.security.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.caldador.security.utils.LogUtils;
import com.caldador.security.AvlConstants;
import com.caldador.security.receiver.AvlReceiver;

/**
 * The class to schedule repeating alarms delivered to AvlReceiver
 *
 */
public class AlarmScheduler {
	// one minute in milliseconds
	public static long defaultInterval = 60 * 1000;

	/**
	 * Sets up the three repeating alarms. Each repeats every 2 * 3600 * 1000 = 7,200,000 ms, which
	 * is two hours. They first fire after 10 s, then defaultInterval / 2 (30,000 ms while
	 * defaultInterval is one minute), then 40 s. defaultInterval is not final, so changing it
	 * moves the second alarm.
	 */
	public static final void scheduleAllAlarms(final Context context, final boolean force) {
		
			scheduleAlarm(context, AvlConstants.AlarmAction.ALARM_AFTER_TEN_SECONDS, 10000, 2 * 3600 * 1000, force);
			scheduleAlarm(context, AvlConstants.AlarmAction.ALARM_AFTER_HALF_INTERVAL, defaultInterval / 2, 2 * 3600 * 1000, force);
			scheduleAlarm(context, AvlConstants.AlarmAction.ALARM_AFTER_FORTY_SECONDS, 40 * 1000, 2 * 3600 * 1000, force);
	}

	public static final void scheduleAlarm(final Context context, final String alarmType,
			final long offsetTime, final long loopTime, final boolean force) {
		setAlarm(context, alarmType, offsetTime, loopTime, force);
	}

	private static final boolean isAlarmSet(final Context context, final Intent intent) {
		// FLAG_NO_CREATE returns null instead of creating a PendingIntent. The result is therefore
		// non-null only when a matching broadcast is already registered. Matching uses the action,
		// so each alarm type is checked on its own.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null;
	}

	/**
	 * set up a repeating alarm unless it is already pending
	 * 
	 * @param context -
	 *            the context
	 * @param alarmType -
	 *            the type of alarm
	 * @param triggerTime -
	 *            the delay before the alarm first goes off
	 * @param intervalTime -
	 *            the repeat interval; no alarm is set when it is not positive
	 * @param force -
	 *            reschedule even if the alarm is already pending
	 */
	private static final void setAlarm(final Context context, final String alarmType,
			final long triggerTime, final long intervalTime, boolean force) {
		LogUtils.log("PushManager  alarm time :" + alarmType + " triggletime:" + triggerTime + " toggletime:" + intervalTime);

		final Context appContext = context.getApplicationContext();
		// The intent to be sent
		final Intent intent = new Intent(appContext, AvlReceiver.class);
		// the type of alarm to recognize when the method
		// onReceive of AvlReceiver is called
		intent.setAction(alarmType);
		// also deliver to the receiver while the app is in the stopped state
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

		// condition (boolean force) to check before re-setting alarm
		if (force || !isAlarmSet(appContext, intent)) {
			// The first trigger is measured from the time since boot, so changes to the wall clock
			// do not shift it.
			final long eventTime = SystemClock.elapsedRealtime();
			// Request code 0 is shared by all alarm types, so only the intent action tells them
			// apart.
			final PendingIntent pi = PendingIntent.getBroadcast(appContext, 0, intent, 0);
			// setting alarm
			if (intervalTime > 0) {
				final AlarmManager amgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
				// Cancelling first clears any earlier alarm with the same PendingIntent, so a
				// forced reschedule leaves a single alarm.
				amgr.cancel(pi);
				 // ELAPSED_REALTIME does not wake the device. An alarm that falls due during sleep
				 // is delivered on the next wake.
				 amgr.setRepeating(AlarmManager.ELAPSED_REALTIME,
				 eventTime + triggerTime, intervalTime, pi);
			}
		}
	}
	
}
