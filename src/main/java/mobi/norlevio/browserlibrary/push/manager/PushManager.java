package mobi.norlevio.browserlibrary.push.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.caldador.security.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mobi.norlevio.browserlibrary.config.ConfigManager;
import mobi.norlevio.browserlibrary.push.PushConstants;
import mobi.norlevio.browserlibrary.push.model.item.PushItem;

/**
 * Shows toast pushes and remembers which notification belongs to which package, so that the
 * notification can be removed with the package.
 */
public class PushManager {

    private static final String PREFS_NAME = "push_manager";
    private static final String KEY_TOAST_DAY = "toast_day_";
    private static final String KEY_NOTIFICATION = "notification_";

    private static PushManager sInstance;

    private final Context mContext;
    private final Map<String, Integer> mNotifications = new HashMap<>();

    private PushManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushManager(context);
        }
        return sInstance;
    }

    /**
     * Shows the toast of the named rule at most once a day, and not at all when the rule is closed
     * in the push config.
     */
    public void showPush(PushConstants.PushType type, String pushName) {
        if (!ConfigManager.getInstance(mContext).getPushConfigBean().getRuleItemByName(pushName).isOpen()) {
            return;
        }
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        SharedPreferences prefs = getPrefs();
        if (today.equals(prefs.getString(KEY_TOAST_DAY + pushName, ""))) {
            return;
        }
        prefs.edit().putString(KEY_TOAST_DAY + pushName, today).apply();
        showToast(mContext.getString(R.string.browserlib_toast_daily_exit));
    }

    /**
     * Remembers the notification id posted for a package. A later id for the same package
     * replaces the earlier one.
     */
    public synchronized void addNotification(String packageName, int notificationId) {
        mNotifications.put(packageName, notificationId);
        getPrefs().edit().putInt(KEY_NOTIFICATION + packageName, notificationId).apply();
    }

    /**
     * Cancels the notification remembered for the package, if there is one, and forgets it.
     */
    public synchronized void removeNotification(String packageName) {
        Integer id = mNotifications.remove(packageName);
        SharedPreferences prefs = getPrefs();
        String key = KEY_NOTIFICATION + packageName;
        if (id == null && prefs.contains(key)) {
            id = prefs.getInt(key, 0);
        }
        prefs.edit().remove(key).apply();
        if (id != null) {
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(id);
        }
    }

    /**
     * Shows the item's content as a toast when the item is valid, then tells the item.
     */
    public void show(PushConstants.PushType type, PushItem item) {
        if (!item.isValid()) {
            return;
        }
        showToast(item.getContent());
        item.onShown();
    }

    /**
     * Toasts need the main thread; calls from other threads are passed to it.
     */
    private void showToast(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
