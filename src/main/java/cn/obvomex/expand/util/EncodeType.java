/*
 * Enumerates two hash algorithms, each carrying its algorithm name as a string.
 */
package cn.obvomex.expand.util;

/**
 * 加密类型的枚举
 */
public enum EncodeType {
	ENCODE_TYPE_MD5("MD5"), ENCODE_TYPE_SHA1("SHA1");

	private String type;

	// 构造方法
	private EncodeType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

}
