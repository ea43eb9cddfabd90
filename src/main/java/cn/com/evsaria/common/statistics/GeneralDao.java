/*
 * Stores objects of one class as Java-serialized byte arrays in the table built by DatabaseHelper,
 * and reads them back by deserializing each BLOB. Besides insert, read-all and delete-all,
 * getAndDeleteFirstT uses the table as a queue, taking the row with the lowest ID. Every method
 * opens its own database handle through the shared helper and keeps it in the db field. Every
 * exception is caught and printed, so a failure shows up only as a null or partial result, or as
 * nothing written.
 */
package cn.com.evsaria.common.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明： 通用的dao接口
 *
 */
public class GeneralDao<T> {

    private DatabaseHelper<T> dbHelper = null;
    /**
     * Each call overwrites this field with the handle it opens, and most methods close it in their
     * finally block. deleteT does not close it, so inside getAndDeleteFirstT the writable handle
     * that deleteT stores here is the one that gets closed.
     */
    private SQLiteDatabase db = null;

    public GeneralDao(Context context,String dbName, Class<T> cls) {
        // Uses the three-argument constructor, so the helper runs at version 1 and its table name
        // comes from cls.
        dbHelper = new DatabaseHelper<T>(context,dbName, cls);
    }

    /** 查询设置表中的所有数据 */
    public List<T> queryAllObject(Class<T> cls) {
        // This stays null if opening the database throws, because the list is created only after
        // that. If one row fails to deserialize, the loop stops and the rows read before it are
        // still returned.
        List<T> list = null;
        ObjectInputStream ois = null;
        ByteArrayInputStream bis = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            list = new ArrayList<T>();// 创建集合用于保存查询返回的数据
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT * FROM ")
                    .append(cls.getSimpleName().toString().toUpperCase());
            String sql = sb.toString();
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // 获取APP_OBJ键值，存的是blob，即对象的二进制字节数组
                byte[] data = cursor.getBlob(cursor.getColumnIndex(DatabaseHelper.FIELD_OBJ));
                bis = new ByteArrayInputStream(data);
                ois = new ObjectInputStream(bis);
                // The cast is unchecked under erasure, so a BLOB holding another type is not
                // rejected here; a ClassCastException appears only where the caller uses the
                // element.
                T t = (T) ois.readObject();
                list.add(t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (db != null) {
                    db.close();
                }
                if (ois != null) {
                    ois.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public T getAndDeleteFirstT(Class<T> cls) {
        ObjectInputStream ois = null;
        ByteArrayInputStream bis = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            StringBuilder sb = new StringBuilder();
            // ID autoincrements, so ORDER BY ID with LIMIT 1 selects the oldest remaining row;
            // with IDs 3, 5 and 9 present, row 3 is taken.
            sb.append("select * from ").append(cls.getSimpleName().toString().toUpperCase()).append(" order by ID limit 1");
            String sql = sb.toString();
            cursor = db.rawQuery(sql, null);
            // LIMIT 1 together with the return inside the loop means the body runs at most once.
            // An empty table skips it and reaches the final return null.
            while (cursor.moveToNext()) {
                // 获取APP_OBJ键值，存的是blob，即对象的二进制字节数组
                int id = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.FIELD_ID));
                byte[] data = cursor.getBlob(cursor.getColumnIndex(DatabaseHelper.FIELD_OBJ));
                // The row is deleted before it is deserialized, so a record taken here is gone even
                // if it fails to read or the caller then fails to use it. deleteT replaces db with a
                // writable handle, and that handle is what the finally block closes.
                deleteT(id, cls);
                bis = new ByteArrayInputStream(data);
                ois = new ObjectInputStream(bis);
                T t = (T) ois.readObject();
                return t;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (db != null) {
                    db.close();
                }
                if (ois != null) {
                    ois.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null here means either an empty table or a failure while querying, deleting or
        // deserializing.
        return null;
    }

    public void deleteT(int id, Class<T> cls) {
        try {
            db = dbHelper.getWritableDatabase();
            StringBuilder sb = new StringBuilder();
            // The id is an int appended directly, so the statement needs no quoting or bound
            // arguments.
            sb.append("delete from ").append(cls.getSimpleName().toString().toUpperCase()).append(" where ID=").append(id);
            String sql = sb.toString();
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 插入一条记录，传入一个object对象，将其转换成二进制byte字节数组保存在数据库中 */
    public void save(T t) {
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        try {
            bos = new ByteArrayOutputStream();
            // 存储对象
            oos = new ObjectOutputStream(bos);
            // writeObject needs T and everything it references to be Serializable; otherwise the
            // exception is caught and no row is inserted.
            oos.writeObject(t);
            oos.flush();
            byte[] data = bos.toByteArray();
            // The database is opened only after serialization has produced the bytes.
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(DatabaseHelper.FIELD_OBJ, data);
            // The table name comes from the object's runtime class, not from the class given to
            // the constructor, so a subclass instance is inserted into a table named after the
            // subclass. ID is omitted so that SQLite assigns the next autoincrement value.
            db.insert(t.getClass().getSimpleName().toString().toUpperCase(), null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (db != null) {
                    db.close();
                }
                if (oos != null) {
                    oos.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 删除所有记录 */
    public void deleteAllObject(Class<T> cls) {
        try {
            db = dbHelper.getWritableDatabase();
            // A null where clause deletes every row. AUTOINCREMENT keeps counting, so later saves
            // get IDs above the old ones rather than starting again from 1.
            db.delete(cls.getSimpleName().toString().toUpperCase(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }
}
