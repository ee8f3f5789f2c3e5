package com.caldador.security.view.card;

import android.content.Context;

import com.caldador.security.entity.AppEntity;
import com.caldador.security.view.card.model.AdCardData;
import com.caldador.security.view.card.model.BaseCardData;
import com.caldador.security.view.card.model.CommonCardData;
import com.caldador.security.view.card.model.GeneralCardData;
import com.caldador.security.view.card.model.VirusCardData;

import mobi.android.adlibrary.internal.ad.IAd;

/**
 * Builds the card data of the result page. The cards carry only their type for now; the
 * arguments are the data a detailed card view will show.
 */
public class CardFactory {

    /**
     * A card that is fully described by its type.
     */
    private static class PlainCardData extends BaseCardData {

        PlainCardData(CardType cardType) {
            super(cardType);
        }
    }

    private CardFactory() {
    }

    /**
     * Pager page with the ignored viruses.
     */
    public static VirusCardData createVirusCard(Context context, AppEntity.StatisticResult result) {
        return new VirusCardData();
    }

    /**
     * Pager page with the risks found and ignored.
     */
    public static BaseCardData createRiskCard(AppEntity.StatisticResult result) {
        return new PlainCardData(BaseCardData.CardType.IgnoreCard);
    }

    /**
     * Pager page with the scan statistics.
     */
    public static BaseCardData createStatisticCard(AppEntity.StatisticResult result) {
        return new PlainCardData(BaseCardData.CardType.ScanWeekCard);
    }

    public static BaseCardData createSummaryCard(AppEntity.StatisticResult result) {
        return new PlainCardData(BaseCardData.CardType.ScanSummerCard);
    }

    public static BaseCardData createSecurityTipCard(Context context) {
        return new CommonCardData(CommonCardData.CommonCardType.PROTECTION);
    }

    /**
     * Card pointing to the other features after the given task.
     */
    public static BaseCardData createProcessCard(AppEntity.ProcessType processType) {
        return new PlainCardData(BaseCardData.CardType.FuncitonCard);
    }

    public static BaseCardData createBatteryCard(String phoneTime, String videoTime, String wifiTime) {
        return new PlainCardData(BaseCardData.CardType.Battery);
    }

    public static AdCardData createAdCard(IAd ad, String slot) {
        return new AdCardData(ad, slot);
    }

    public static BaseCardData createBatteryPromoteCard(Context context) {
        return new CommonCardData(CommonCardData.CommonCardType.POWWERSAVE);
    }

    public static BaseCardData createBoostPromoteCard(Context context) {
        return new CommonCardData(CommonCardData.CommonCardType.COOLDOWN);
    }

    public static BaseCardData createFastChargerCard() {
        return new PlainCardData(BaseCardData.CardType.FastCharger);
    }

    public static GeneralCardData createMemoryCard(Context context, long availableMemory) {
        return new GeneralCardData(GeneralCardData.GeneralCardType.PHONEBOOSTER);
    }

    public static GeneralCardData createTemperatureCard(Context context, int temperature) {
        return new GeneralCardData(GeneralCardData.GeneralCardType.CPUCOOLING);
    }

    /**
     * Shown instead of the temperature card when the CPU needs no cooling, so it has the same
     * type and a CPU cooler result drops whichever of the two is present.
     */
    public static GeneralCardData createCoolDownCard(Context context) {
        return new GeneralCardData(GeneralCardData.GeneralCardType.CPUCOOLING);
    }

    /**
     * Apps that drain the battery.
     */
    public static GeneralCardData createAppsCard(Context context) {
        return new GeneralCardData(GeneralCardData.GeneralCardType.BATTERY);
    }

    public static GeneralCardData createCleanCard(Context context) {
        return new GeneralCardData(GeneralCardData.GeneralCardType.CLEAN);
    }

    /**
     * Privacy files on the storage, found by the deep (SD) scan.
     */
    public static GeneralCardData createPrivacyCard(Context context) {
        return new GeneralCardData(GeneralCardData.GeneralCardType.SDSCAN);
    }
}
