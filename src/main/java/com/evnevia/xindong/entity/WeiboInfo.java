/*
 * Immutable value holding an int icon plus name, info and home strings, all set once by the
 * constructor.
 */
package com.evnevia.xindong.entity;

public class WeiboInfo {
	private final int icon;
	private final String name, info, home;

	public WeiboInfo(int icon, String name, String info, String home) {
		this.icon = icon;
		this.name = name;
		this.info = info;
		this.home = home;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public String getHome() {
		return home;
	}
}
