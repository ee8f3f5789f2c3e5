package mobi.norlevio.browserlibrary.push.manager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.caldador.security.R;

import java.util.Calendar;

import mobi.norlevio.browserlibrary.config.ConfigManager;
import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;
import mobi.norlevio.browserlibrary.push.core.base.BasePushItem;

/**
 * Posts push items as Android notifications within the config's global caps, and counts them per
 * rule.
 */
public class PushNotifyManager {

    private static final String PREFS_NAME = "push_notify";
    /**
     * The times of the pushes of the last seven days, comma separated.
     */
    private static final String KEY_TIMES = "push_times";
    private static final long DAY = 24 * 3600 * 1000L;

    private static PushNotifyManager sInstance;

    private final Context mContext;

    private PushNotifyManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushNotifyManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushNotifyManager(context);
        }
        return sInstance;
    }

    /**
     * Posts the item under its push id, replacing an earlier one with the same id. A sticky item
     * stays until it is cancelled; any other item goes away when tapped. The highlight text, if
     * any, is put before the description, and the button label becomes an action when a tap has
     * somewhere to go. Nothing is posted sooner than multiInterval seconds after the last push, nor
     * past the caps of today, of the last three days and of the last seven days, except an item
     * whose rule has priority 1 (the alerts about a newly installed app).
     */
    public void addPush(BasePushItem item) {
        PushConfigBean.GlobRule glob = ConfigManager.getInstance(mContext).getPushConfigBean().globRule;
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis();
        long last = 0;
        int oneDay = 0, threeDays = 0, sevenDays = 0;
        StringBuilder times = new StringBuilder();
        for (String time : TextUtils.split(prefs.getString(KEY_TIMES, ""), ",")) {
            long t = Long.parseLong(time);
            if (t < today - 6 * DAY) {
                continue;
            }
            times.append(t).append(',');
            last = Math.max(last, t);
            sevenDays++;
            if (t >= today - 2 * DAY) {
                threeDays++;
            }
            if (t >= today) {
                oneDay++;
            }
        }
        if (item.getRule().getPriority() > 1 && (now - last < glob.multiInterval * 1000L || oneDay >= glob.oneDayMaxNum
                || threeDays >= glob.threeDayMaxNum || sevenDays >= glob.senvenDayMaxNum)) {
            return;
        }

        String text = item.getDesc();
        if (!TextUtils.isEmpty(item.highlightText)) {
            text = item.highlightText + " " + text;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(item.getIcon())
                .setContentTitle(item.getTitle())
                .setContentText(text);

        Intent intent = item.getIntent(mContext);
        if (intent != null) {
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, item.getPushId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            if (!TextUtils.isEmpty(item.getButton())) {
                builder.addAction(0, item.getButton(), pendingIntent);
            }
        }

        if (item.isSticky()) {
            builder.setOngoing(true);
        } else {
            builder.setAutoCancel(true);
        }

        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(item.getPushId(), builder.build());
        prefs.edit().putString(KEY_TIMES, times.append(now).toString()).apply();
        item.recordPush(mContext);
    }
}
