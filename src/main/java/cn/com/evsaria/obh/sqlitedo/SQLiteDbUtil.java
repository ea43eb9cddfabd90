/*
 * Opens the app's SQLite database through an inner SQLiteOpenHelper, which creates the
 * search-history and favourites tables on first use. When the version rises it drops and recreates
 * both tables, so stored history and favourites are lost. openDb falls back to a read-only handle
 * when a writable one cannot be opened.
 */
package cn.com.evsaria.obh.sqlitedo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteDbUtil {
    private String DB_NAME = "search_db";
    /**
     * Raising this number makes onUpgrade run, which wipes both tables.
     */
    private int DB_VERSION = 2;
    private Context context;
    private SQLiteDatabase db;
    private String SEARCH_NAME = "tb_search"; // 搜索记录
    private String COLLECT_NAME = "tb_collect"; // 收藏

    /**
     * Neither table has a key or unique constraint, so duplicates are allowed, and the positional
     * inserts in SQLiteDao depend on this column order.
     */
    private String SEARCH_SQL = "create table " + SEARCH_NAME + " ( searchName varchar(50) not null ,  searchData  varchar(50) not null )";
    private String COLLECT_SQL = "create table " + COLLECT_NAME + " ( collectId varchar(50) not null ,  collectName  varchar(50) not null )";

    public SQLiteDbUtil(Context c) {
        this.context = c;
    }

    public SQLiteDatabase openDb() {
        // 创建数据库管理对象，可写打开失败时改为只读打开
        MySqliteOpenHelper myHelper = new MySqliteOpenHelper(context, DB_NAME,null, DB_VERSION);
        try {
            db = myHelper.getWritableDatabase();
        } catch (Exception e) {
            // Writes through a read-only handle will fail, so callers get that handle only after
            // the writable open has thrown.
            db = myHelper.getReadableDatabase();
        }
        return db;
    }

    // SQLiteOpenHelper类的作用帮助创建SQLiteDatabase实例
    class MySqliteOpenHelper extends SQLiteOpenHelper {
        public MySqliteOpenHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet.
            db.execSQL(SEARCH_SQL);
            db.execSQL(COLLECT_SQL);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Both tables are dropped and rebuilt empty on any upgrade, whatever the old version
            // was.
            db.execSQL("drop table if exists " + SEARCH_NAME);
            db.execSQL(SEARCH_SQL);
            db.execSQL("drop table if exists " + COLLECT_NAME);
            db.execSQL(COLLECT_SQL);
        }
    }

}
