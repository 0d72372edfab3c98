/*
 * Star record shown by FragStars and UiStarDeatil. It is Serializable so it can be passed as the
 * "star" extra, and a status of "1" is displayed as followed.
 */
package com.evnevia.xindong.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Star implements Serializable {
	private String id, name, img, hot, status;

	/**
	 * Sample list: ids count up from 10031, names end in 1..n and hot is 0 to 999; image and
	 * status stay null.
	 */
	public static List<Star> getRandoms(int n) {
		List<Star> l = new ArrayList<Star>();
		for (int i = 0; i < n; i++) {
			Star s = new Star();
			s.id = "" + (10031 + i);
			s.name = "明星" + (i + 1);
			s.hot = "" + (int) (Math.random() * 1000);
			l.add(s);
		}
		return l;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getHot() {
		return hot;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
