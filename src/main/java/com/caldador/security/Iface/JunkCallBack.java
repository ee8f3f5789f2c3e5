package com.caldador.security.Iface;

/**
 * Receives the result of a junk scan.
 */
public interface JunkCallBack {

    /**
     * @param bytes junk size in bytes
     */
    void onFindJunk(long bytes);
}
