package com.jh.common.cache.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 数据库缓存的一条键值
 */
@DatabaseTable
public class DBCacheEntity {

	@DatabaseField(id = true)
	private String id;

	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private java.io.Serializable value;

	public void setId(String id) {
		this.id = id;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = (java.io.Serializable) value;
	}
}
