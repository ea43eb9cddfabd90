/*
 * Serializable bean for one labelled field: an id, a display name, a value and a flag for whether
 * it is shown. It has only plain accessors and no logic.
 */
package cn.com.evsaria.obh.mycenter.util;

import java.io.Serializable;

public class Key implements Serializable {
	
	/**
	 * Fixed so that serialized Key objects stay readable while the fields are unchanged. Alter it
	 * only when the serialized form must break.
	 */
	private static final long serialVersionUID = -527603333961653774L;
	private String keyId;
	private String keyName;
	private String keyValue;
	private boolean isShow;
	
	public Key() {
		super();
	}
	
	public Key(String keyId, String keyName, String keyValue, boolean isShow) {
		super();
		this.keyId = keyId;
		this.keyName = keyName;
		this.keyValue = keyValue;
		this.isShow = isShow;
	}

	public String getKeyName() {
		return keyName;
	}
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	public String getKeyValue() {
		return keyValue;
	}
	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}
	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	public String getKeyId() {
		return keyId;
	}
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

}
