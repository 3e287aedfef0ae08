/*
 * Mutable name, key and value record; the name can be set but has no getter, so only the key and
 * value can be read back.
 */
package com.fentelor.mds.adapter;

public class KeyValueItem {
	private String name;
	private String key;
	private String value;


	public void setName(String _name) {
		this.name = _name;
	}

	public void setKey(String _key) {
		this.key = _key;
	}

	public void setValue(String _value) {
		this.value = _value;
	}
	public String getValue() {
		return value;
	}
	public String getKey() {
		return key;
	}
}
