/*
 * Named region whose children are kept as JSON text in citys.
 */
package com.evnevia.xindong.entity;

import org.json.JSONArray;

public class Region {
	private String id, name, citys;

	/**
	 * Parses citys as a JSON array of objects and returns a new Region named by the first object
	 * that has cityId as a key, with id left unset. No match, null citys or malformed citys all
	 * give null. For [{"7":"X"}] and "7" the result is named "X".
	 */
	public Region getChild(String cityId) {
		try {
			JSONArray a = new JSONArray(citys);
			for (int i = 0; i < a.length(); i++) {
				String n = a.getJSONObject(i).optString(cityId, null);
				if (n != null) {
					Region r = new Region();
					r.name = n;
					return r;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCitys(String citys) {
		this.citys = citys;
	}
}
