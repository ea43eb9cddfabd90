/*
 * Creates, for one entity class, a SQLite table that keeps whole objects as BLOBs. The table is
 * named after the class's simple name in upper case and has an autoincrement integer ID plus one
 * BLOB column. The constructors chain down to SQLiteOpenHelper, with the cursor factory defaulting
 * to null and the version to 1. onCreate builds the table, and onUpgrade leaves an existing table
 * as it is.
 */
package cn.com.evsaria.common.statistics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 类说明： 以BLOB保存对象的数据库类，用于建表
 *
 */
public class DatabaseHelper<T> extends SQLiteOpenHelper {

    public static final String FIELD_ID = "ID";
    public static final String FIELD_OBJ = "APP_OBJ";
    private String tableName = "";
    private static final int VERSION = 1;// 版本号

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version, Class<T> cls) {
        super(context, name, factory, version);
        // GeneralDao rebuilds this same upper-cased simple name in every query, so the two must
        // stay in step; for example, a class named InstallInfo maps to table INSTALLINFO.
        this.tableName = cls.getSimpleName().toString().toUpperCase();
    }

    public DatabaseHelper(Context context, String name, int version, Class<T> cls) {
        this(context, name, null, version,cls);
    }

    public DatabaseHelper(Context context, String name, Class<T> cls) {
        this(context, name, VERSION, cls);
    }

    /**
     * 数据库创建操作
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // sb专门用来保存建表语句，表名取自实体类名
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(tableName)
                .append("(").append(FIELD_ID).append(
                " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,").append(FIELD_OBJ)
                .append(" BLOB").append(");");
        // 执行建表操作
        db.execSQL(sb.toString());
    }

    /**
     * 数据库升级操作
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
