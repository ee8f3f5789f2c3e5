/*
 * Each method picks a card type, a title and message resource and the values to fill into them,
 * and returns new card data. The statistic cards share one argument set taken from a
 * StatisticResult, the simple cards share the private PlainCardData, and the general cards share
 * the general helper. Two methods reach outside: createFastChargerCard bumps a stored show count,
 * and the promote cards read a package name from AdConfigManager.
 */
package com.caldador.security.view.card;

import android.content.Context;

import com.caldador.security.R;
import com.caldador.security.ads.AdConfigManager;
import com.caldador.security.entity.AppEntity;
import com.caldador.security.mgr.ScanManager;
import com.caldador.security.prefs.PrefsManager;
import com.caldador.security.utils.AppUsageUtils;
import com.caldador.security.view.card.model.AdCardData;
import com.caldador.security.view.card.model.BaseCardData;
import com.caldador.security.view.card.model.CommonCardData;
import com.caldador.security.view.card.model.GeneralCardData;
import com.caldador.security.view.card.model.VirusCardData;

import mobi.android.adlibrary.internal.ad.IAd;

/**
 * Builds the card data of the result page: each card's type and its texts, which
 * ProcessResultAdapter shows.
 */
public class CardFactory {

    /**
     * A card that is fully described by its type and texts.
     */
    private static class PlainCardData extends BaseCardData {

        /**
         * Needs only the type. BaseCardData.setText fills the texts and returns the card, which
         * the chained returns below rely on.
         */
        PlainCardData(CardType cardType) {
            super(cardType);
        }
    }

    /**
     * Private, as every member is static.
     */
    private CardFactory() {
    }

    /**
     * Every statistic card gets the same three values in this order: ignored viruses, ignored
     * risks, found problems. Its message resources see them in that order.
     */
    private static Object[] args(AppEntity.StatisticResult result) {
        return new Object[]{result.ignoreVirusNum, result.ignoreRiskNum, result.foundProblemNum};
    }

    /**
     * Pager page with the ignored viruses.
     */
    public static VirusCardData createVirusCard(Context context, AppEntity.StatisticResult result) {
        // Kept in a local and returned as VirusCardData, so callers get the subtype rather than
        // the result of setText.
        VirusCardData card = new VirusCardData();
        card.setText(R.string.cards_virus_title, R.string.cards_virus_msg, args(result));
        return card;
    }

    /**
     * Pager page with the ignored risks.
     */
    public static BaseCardData createRiskCard(AppEntity.StatisticResult result) {
        return new PlainCardData(BaseCardData.CardType.IgnoreCard)
                .setText(R.string.cards_risk_title, R.string.cards_risk_msg, args(result));
    }

    /**
     * Pager page with the problems the scan found.
     */
    public static BaseCardData createStatisticCard(AppEntity.StatisticResult result) {
        return new PlainCardData(BaseCardData.CardType.ScanWeekCard)
                .setText(R.string.cards_statistic_title, R.string.cards_statistic_msg, args(result));
    }

    public static BaseCardData createSummaryCard(AppEntity.StatisticResult result) {
        return new PlainCardData(BaseCardData.CardType.ScanSummerCard)
                .setText(R.string.cards_summary_title, R.string.cards_summary_msg, args(result));
    }

    public static BaseCardData createSecurityTipCard(Context context) {
        return new CommonCardData(CommonCardData.CommonCardType.PROTECTION)
                .setText(R.string.cards_tip_title, R.string.cards_tip_msg);
    }

    /**
     * Card that names the finished task.
     */
    public static BaseCardData createProcessCard(AppEntity.ProcessType processType) {
        int title;
        // Any type without a case, SECURITY_SCAN among them, falls to the default security scan
        // title.
        switch (processType) {
            case DEEP_SCAN:
                title = R.string.ui_title_deep_scanner;
                break;
            case CLEAN:
                title = R.string.ui_title_clean;
                break;
            case BATTERY:
                title = R.string.ui_title_battery_scan;
                break;
            case PHONE_BOOST:
                title = R.string.ui_title_phone_boost;
                break;
            case PRIVACY_CLEAN:
                title = R.string.setting_privacy;
                break;
            case CPU_COOLER:
                title = R.string.ui_title_cpu_cool;
                break;
            default:
                title = R.string.cards_security_scan;
                break;
        }
        // Every task gets the same FuncitonCard type and message; only the title differs.
        return new PlainCardData(BaseCardData.CardType.FuncitonCard)
                .setText(title, R.string.cards_process_msg);
    }

    public static BaseCardData createBatteryCard(String phoneTime, String videoTime, String wifiTime) {
        // The three times arrive as ready strings and fill the message in the order given.
        return new PlainCardData(BaseCardData.CardType.Battery).setText(R.string.cards_battery_title,
                R.string.cards_battery_msg, phoneTime, videoTime, wifiTime);
    }

    public static AdCardData createAdCard(IAd ad, String slot) {
        // The ad and its slot go to AdCardData as given.
        return new AdCardData(ad, slot);
    }

    public static BaseCardData createBatteryPromoteCard(Context context) {
        // The promoted app's package is looked up under BATTERY in the ad config each time this
        // card is built.
        return new CommonCardData(CommonCardData.CommonCardType.POWWERSAVE,
                AdConfigManager.getInstance().getPromote("BATTERY").getPackageName())
                .setText(R.string.cards_promote_battery_title, R.string.cards_promote_battery_msg);
    }

    public static BaseCardData createBoostPromoteCard(Context context) {
        // Same as the battery promote card, but under the BOOST entry and with the COOLDOWN type.
        return new CommonCardData(CommonCardData.CommonCardType.COOLDOWN,
                AdConfigManager.getInstance().getPromote("BOOST").getPackageName())
                .setText(R.string.cards_promote_boost_title, R.string.cards_promote_boost_msg);
    }

    /**
     * Counts the card as shown, which moves the next one to the other place (see
     * AppUsageUtils.getFastChargerChoice).
     */
    public static BaseCardData createFastChargerCard() {
        // With a count of 0, getFastChargerChoice gives first. This call makes the count 1, so the
        // next card gives second, and one more call makes it 2 and first again.
        PrefsManager.getInstance().setFastChargerCardShowCount(
                PrefsManager.getInstance().getFastChargerCardShowCount() + 1);
        return new PlainCardData(BaseCardData.CardType.FastCharger)
                .setText(R.string.cards_fast_charger_title, R.string.ui_fast_charger_message);
    }

    /**
     * Builds the card in a local so callers keep the GeneralCardData type; args pass on as the
     * varargs of setText.
     */
    private static GeneralCardData general(GeneralCardData.GeneralCardType type, int title, int message,
            Object... args) {
        GeneralCardData card = new GeneralCardData(type);
        card.setText(title, message, args);
        return card;
    }

    public static GeneralCardData createMemoryCard(Context context, long availableMemory) {
        // Memory is formatted in 1024 steps, so 3221225472 bytes shows as 3 GB.
        return general(GeneralCardData.GeneralCardType.PHONEBOOSTER, R.string.ui_nav_phone_booster,
                R.string.cards_memory_msg, AppUsageUtils.formatSize(availableMemory));
    }

    public static GeneralCardData createTemperatureCard(Context context, int temperature) {
        // The temperature and ScanManager's unit fill the message in that order; no conversion
        // happens here.
        return general(GeneralCardData.GeneralCardType.CPUCOOLING, R.string.ui_nav_cpu_cool,
                R.string.cards_temperature_msg, temperature, ScanManager.getInstance().getTemperatureUnit());
    }

    /**
     * Shown instead of the temperature card when the CPU needs no cooling, so it has the same
     * type and a CPU cooler result drops whichever of the two is present.
     */
    public static GeneralCardData createCoolDownCard(Context context) {
        // Takes no values, as the message is fixed.
        return general(GeneralCardData.GeneralCardType.CPUCOOLING, R.string.ui_nav_cpu_cool,
                R.string.cards_cool_down_msg);
    }

    /**
     * Apps that drain the battery.
     */
    public static GeneralCardData createAppsCard(Context context) {
        return general(GeneralCardData.GeneralCardType.BATTERY, R.string.ui_nav_battery,
                R.string.cards_apps_msg);
    }

    public static GeneralCardData createCleanCard(Context context) {
        // Like the apps and privacy cards, this card has only a type, a title and a fixed message.
        return general(GeneralCardData.GeneralCardType.CLEAN, R.string.ui_nav_booster,
                R.string.cards_clean_msg);
    }

    /**
     * Privacy files on the storage, found by the deep (SD) scan.
     */
    public static GeneralCardData createPrivacyCard(Context context) {
        // No format values; the message is fixed.
        return general(GeneralCardData.GeneralCardType.SDSCAN, R.string.ui_nav_sd_scan,
                R.string.cards_privacy_msg);
    }
}
