package com.caldador.security.entity.info;

/**
 * A config bean that ConfigLoader can load and update.
 */
public interface BaseConfigBean {

    /**
     * A downloaded bean replaces the current one only with a higher version.
     */
    long getVersion();

    boolean isValid();

    String getUrl();
}
