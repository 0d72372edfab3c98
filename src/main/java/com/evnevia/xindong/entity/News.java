/*
 * Content item used by the home list, the pager and the detail screen; every field is a string.
 */
package com.evnevia.xindong.entity;

import java.util.ArrayList;
import java.util.List;

public class News {
	private String id, title_sort, img, clors, readCount, zanCount, width, height;
	private Me userInfo;

	/**
	 * Builds n sample items with ids and title suffixes 1..n, a read count from 0 to 999 and a
	 * like count from 0 to 99. Image, size and author stay null; for n = 2 the ids are "1" and
	 * "2".
	 */
	public static List<News> getRandoms(int n) {
		List<News> l = new ArrayList<News>();
		for (int i = 0; i < n; i++) {
			News s = new News();
			s.id = "" + (i + 1);
			s.title_sort = "图片" + (i + 1);
			s.readCount = "" + (int) (Math.random() * 1000);
			s.zanCount = "" + (int) (Math.random() * 100);
			l.add(s);
		}
		return l;
	}

	public String getId() {
		return id;
	}

	public String getTitle_sort() {
		return title_sort;
	}

	public String getImg() {
		return img;
	}

	public String getClors() {
		return clors;
	}

	public String getReadCount() {
		return readCount;
	}

	public String getZanCount() {
		return zanCount;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public Me getUserInfo() {
		return userInfo;
	}
}
