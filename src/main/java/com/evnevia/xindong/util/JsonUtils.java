/*
 * Turns the "content" string of a response into a list of News with Gson, and returns an empty
 * list when the field is missing or malformed, or when it parses to null.
 */
package com.evnevia.xindong.util;

import com.evnevia.xindong.entity.News;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JsonUtils {

	public static List<News> getNews(JSONObject response) {
		try {
			List<News> l = new Gson().fromJson(response.optString("content"), new TypeToken<List<News>>() {
			}.getType());
			if (l != null)
				return l;
		} catch (Exception e) {
		}
		return new ArrayList<News>();
	}
}
