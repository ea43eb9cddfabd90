/*
 * Mutable settings read by MDDB.create and the MDDB constructor: the context, which is required,
 * the database file name, the schema version and SQL debug logging.
 */
package cn.com.evsaria.common.db;

import android.content.Context;

/**
 * MDDB的配置
 */
public class DaoConfig {
	private Context context;
	/**
	 * MDDB caches one instance per name, so configs with the same name share a connection.
	 */
	private String dbName = "mddb.db";
	/**
	 * Raising this makes MDDB drop every table on the next open.
	 */
	private int dbVersion = 1;
	private boolean debug = false;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public int getDbVersion() {
		return dbVersion;
	}

	public void setDbVersion(int dbVersion) {
		this.dbVersion = dbVersion;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}
