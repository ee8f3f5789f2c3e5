package com.caldador.security.Iface;

import com.caldador.security.entity.info.AppInfo;
import com.caldador.security.entity.info.VirusEntity;

import java.util.Map;

/**
 * Receives the stages and findings of a security scan, on the main thread.
 */
public interface IStageChange {

    void onStageChange(StageType type);

    /**
     * @param percent progress from 0 to 100
     */
    void onProcessing(float percent);

    /**
     * @param virusMap      the viruses found, by MD5
     * @param riskMap       the risky apps found
     * @param scanStartTime when the scan started, in milliseconds
     */
    void onFindVirus(Map<String, AppInfo> virusMap, Map<String, AppInfo> riskMap, long scanStartTime);

    void onCheckRealTimeProtection();

    void onSecurityLevelChange(VirusEntity.SecurityLevel oldLevel, VirusEntity.SecurityLevel newLevel);

    void onFindClipboard(String clipboardText);

    void onFindPrivate(int privacyCount);

    /**
     * @param garbageSize junk size in bytes
     */
    void onFindGarbage(long garbageSize);

    void scanSingleIng(String singlePackage, String singleName, String singleSize);

    /**
     * The stages in the order a scan runs them.
     */
    enum StageType {
        START_VIRUSES, START_PRIVACY, START_GARBAGE, FINISHED
    }
}
