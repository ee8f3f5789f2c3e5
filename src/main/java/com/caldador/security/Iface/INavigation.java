package com.caldador.security.Iface;

import com.caldador.security.entity.UIBean;

/**
 * Receives the taps on the drawer menu.
 */
public interface INavigation {

    void onclick(UIBean.NavigateItemType type);
}
