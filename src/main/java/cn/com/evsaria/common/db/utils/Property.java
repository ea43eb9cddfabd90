/*
 * Links one entity field to its table column for MDDB, holding the reflected Field, the column
 * name, an SQL default and the Java type MDDB reads and writes. Values move through Field.get and
 * Field.set, so MDDB makes the field accessible first.
 */
package cn.com.evsaria.common.db.utils;

import java.lang.reflect.Field;

/**
 * 实体字段与表列的对应
 */
public class Property {
	private String fieldName;
	private String column;
	private String defaultValue;
	/**
	 * For one-to-many fields, MDDB sets this to the list's element class rather than the field's
	 * declared type.
	 */
	private Class<?> dataType;
	private Field field;

	public Object getValue(Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void setValue(Object entity, Object value) {
		// Field.set rejects null for a primitive field, so null is ignored there and the field
		// keeps its current value.
		if (value == null && field.getType().isPrimitive()) {
			return;
		}
		try {
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Class<?> getDataType() {
		return dataType;
	}

	public void setDataType(Class<?> dataType) {
		this.dataType = dataType;
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
	}
}
