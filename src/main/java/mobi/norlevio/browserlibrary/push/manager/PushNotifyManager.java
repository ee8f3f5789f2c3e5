package mobi.norlevio.browserlibrary.push.manager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.caldador.security.R;

import mobi.norlevio.browserlibrary.push.core.base.BasePushItem;

/**
 * Posts push items as Android notifications and counts them per rule.
 */
public class PushNotifyManager {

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
     * somewhere to go.
     */
    public void addPush(BasePushItem item) {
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
        item.recordPush(mContext);
    }
}
