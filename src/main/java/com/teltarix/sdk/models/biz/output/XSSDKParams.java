/*
 * A string-to-string parameter map whose typed getters parse the stored text on each call and
 * return null when the key is absent.
 */
package com.teltarix.sdk.models.biz.output;

import java.util.HashMap;
import java.util.Map;

public class XSSDKParams {

	private Map<String, String> configs = new HashMap<String, String>();

	public XSSDKParams() {
	}

	/**
	 * Copies each entry of the given map into this object's own map; a null map leaves it empty.
	 */
	public XSSDKParams(Map<String, String> configs) {
		this();
		if (configs != null)
			for (String key : configs.keySet()) {
				put(key, configs.get(key));
			}
	}

	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	public void put(String key, String value) {
		configs.put(key, value);
	}

	public String getString(String key) {
		if (configs.containsKey(key)) {
			return configs.get(key);
		}
		return null;
	}

	public Integer getInt(String key) {
		String s = getString(key);
		// A present but non-numeric value makes the parse throw NumberFormatException, as in the
		// other numeric getters; a key stored with a null value returns null.
		return s == null ? null : Integer.parseInt(s);
	}

	public Float getFloat(String key) {
		String s = getString(key);
		return s == null ? null : Float.parseFloat(s);
	}

	public Double getDouble(String key) {
		String s = getString(key);
		return s == null ? null : Double.parseDouble(s);
	}

	public Long getLong(String key) {
		String s = getString(key);
		return s == null ? null : Long.parseLong(s);
	}

	public Boolean getBoolean(String key) {
		String s = getString(key);
		// Any text other than true, in any letter case, gives false rather than an error.
		return s == null ? null : Boolean.parseBoolean(s);
	}

	public Short getShort(String key) {
		String s = getString(key);
		return s == null ? null : Short.parseShort(s);
	}

	public Byte getByte(String key) {
		String s = getString(key);
		return s == null ? null : Byte.parseByte(s);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Entries come out as key=value lines in HashMap iteration order, which is not insertion
		// order.
		for (String key : configs.keySet()) {
			sb.append(key);
			sb.append("=");
			sb.append(configs.get(key));
			sb.append("\n");
		}
		return sb.toString();
	}
}
