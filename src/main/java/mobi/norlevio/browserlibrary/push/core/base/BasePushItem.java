package mobi.norlevio.browserlibrary.push.core.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;

/**
 * One notification to post: its texts, icon, id and the config rule it belongs to. Subclasses
 * tell its type, whether it stays and what opens on a tap.
 */
public abstract class BasePushItem {

    private static final String PREFS_NAME = "push_count";

    protected String title;
    protected String desc;
    protected String button;
    protected Bitmap icon;
    protected int pushId;
    protected PushConfigBean.PushRuleItem rule;

    /**
     * Extra text shown before the description, e.g. a percentage. May stay null.
     */
    public String highlightText;

    public BasePushItem(String title, String desc, String button, Bitmap icon, int pushId,
                        PushConfigBean.PushRuleItem rule) {
        this.title = title;
        this.desc = desc;
        this.button = button;
        this.icon = icon;
        this.pushId = pushId;
        this.rule = rule;
    }

    public abstract String getPushType();

    public abstract String getAction();

    /**
     * True for a notification that the user cannot swipe away.
     */
    public abstract boolean isSticky();

    /**
     * The activity intent opened on a tap, or null for none.
     */
    public abstract Intent getIntent(Context context);

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getButton() {
        return button;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public int getPushId() {
        return pushId;
    }

    public PushConfigBean.PushRuleItem getRule() {
        return rule;
    }

    /**
     * How many pushes of this rule were posted today. The count is kept per rule name and date.
     */
    public static int getTodayPushCount(Context context, PushConfigBean.PushRuleItem rule) {
        return getPrefs(context).getInt(getTodayKey(rule), 0);
    }

    /**
     * Adds one to today's count of this item's rule.
     */
    public void recordPush(Context context) {
        String key = getTodayKey(rule);
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A rule without a name (one not found in the config) is counted under "null".
     */
    private static String getTodayKey(PushConfigBean.PushRuleItem rule) {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return rule.getName() + "_" + day;
    }
}
