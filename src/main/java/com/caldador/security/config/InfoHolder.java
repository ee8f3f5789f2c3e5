/*
 * Holds one lazily created shared instance that, once init has run, keeps the application context
 * and an ID source; getId returns "-1" while no provider is set.
 */
package com.caldador.security.config;

import android.content.Context;

import com.common.lib.info.IdProvider;

public class InfoHolder {

	private Context appContext;
	private IdProvider provider;
	static InfoHolder instance;

	private InfoHolder() {
	}

	public static InfoHolder getInstance() {
		if (instance == null) {
			instance = new InfoHolder();
		}
		return instance;
	}

	public void init(Context context, IdProvider provider) {
		this.provider = provider;
		appContext = context.getApplicationContext();
	}

	public String getId() {
		return provider != null
			? provider.getId() : "-1";
	}
}
