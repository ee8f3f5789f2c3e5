package com.caldador.security.mgr;

import android.content.Context;

import com.caldador.security.MyApp;
import com.common.lib.util.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.norlevio.browserlibrary.config.RemoteConfig;
import mobi.norlevio.browserlibrary.config.jsonbean.AppConfigBean;

/**
 * Decides when to ask for a rating, from the config's scoreConfig and the preferences ScoreDialog
 * writes: IS_ALREADY_SCORE once rated, score_time whenever the dialog closes.
 */
public class RateManager {

    private static RateManager instance;

    private RateManager() {
    }

    public static synchronized RateManager getInstance(Context context) {
        if (instance == null) {
            instance = new RateManager();
        }
        return instance;
    }

    /**
     * True when the score config is on, the user has not rated yet, timeInterval seconds have
     * passed since the dialog last closed, and, unless isFirstDayShow, the first scan
     * (FIRST_SCAN_TIME, yyyy-MM-dd) was not today.
     */
    public boolean shouldShowDialog() {
        Context context = MyApp.getInstance();
        AppConfigBean.ScoreConfigBean config = RemoteConfig.getConfig(context).getScoreConfigBean();
        if (!config.isAvailable() || PrefUtils.getBoolean(context, "IS_ALREADY_SCORE", false)) {
            return false;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!config.isFirstDayShow() && today.equals(PrefUtils.getString(context, "FIRST_SCAN_TIME", ""))) {
            return false;
        }
        return System.currentTimeMillis() - PrefUtils.getLong(context, "score_time", 0)
                >= config.getTimeInterval() * 1000;
    }
}
