package com.common.lib.info;

/**
 * Small working replacement for the common library's id source: supplies the id that
 * InfoHolder reports.
 */
public interface IdProvider {

    /**
     * Returns a stable id for this install.
     */
    String getId();
}
