/*
 * Pairs a key with a value; only the value can be read back.
 */
package hari.haran.Classes;

public class NameValuePair {
	private String key, value;

	public NameValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
