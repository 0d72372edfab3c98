/*
 * Profile data with snake_case field names. It is Serializable so it can travel as an intent
 * extra, as UiModify reads it under "me". Province, city and sex have no setters.
 */
package com.evnevia.xindong.entity;

import java.io.Serializable;

public class Me implements Serializable {
	private String user_nickname, user_pic_url, province, city, sex;

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getUser_pic_url() {
		return user_pic_url;
	}

	public void setUser_pic_url(String user_pic_url) {
		this.user_pic_url = user_pic_url;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getSex() {
		return sex;
	}
}
