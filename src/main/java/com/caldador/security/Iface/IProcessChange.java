package com.caldador.security.Iface;

/**
 * Receives the progress of the scan ring.
 */
public interface IProcessChange {

    void onProcessChange(float processPercentThisUpdate);
}
