package com.caldador.security.entity.info;

/**
 * Holds the level of the whole device.
 */
public class VirusEntity {

    /**
     * The device level after a scan, from best to worst.
     */
    public enum SecurityLevel {
        SAFETY, OPTIMIZABLE, RISK, DANGER
    }
}
