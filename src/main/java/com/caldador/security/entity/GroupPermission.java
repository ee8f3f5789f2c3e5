package com.caldador.security.entity;

import com.caldador.security.entity.info.AppInfo;

import java.util.List;

/**
 * A group of risky apps with a type label, "dangerousApps" or "suspiciousApps". The list is kept,
 * not copied, so removals through getList change the caller's list.
 */
public class GroupPermission {

    private List<AppInfo> mList;
    private String type;

    public GroupPermission(List<AppInfo> list, String type) {
        this.mList = list;
        this.type = type;
    }

    public List<AppInfo> getList() {
        return mList;
    }

    public String getType() {
        return type;
    }
}
