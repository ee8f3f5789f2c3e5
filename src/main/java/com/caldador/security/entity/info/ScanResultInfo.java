package com.caldador.security.entity.info;

/**
 * One row of the scan result list: its type, such as "TROJAN" or "GARBAGE", and the data the row
 * shows.
 */
public class ScanResultInfo {

    private String type;
    private Object object;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
