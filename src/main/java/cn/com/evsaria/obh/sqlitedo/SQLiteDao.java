/*
 * Wraps the database opened by SQLiteDbUtil and holds two tables: search history (searchName,
 * searchData) and favourites (collectId, collectName). The constructor opens the handle, every
 * method uses it, and closeDB releases it, so no other method should be called after closeDB.
 * Inserts bind values by position, so they rely on the column order set in SQLiteDbUtil.
 */
package cn.com.evsaria.obh.sqlitedo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.evsaria.obh.entity.CollectEntity;

import java.util.ArrayList;
import java.util.List;

public class SQLiteDao {

	private SQLiteDatabase db;
	
	
	public SQLiteDao(Context context) {
		SQLiteDbUtil dbu = new SQLiteDbUtil(context);
		db = dbu.openDb();
	}
	/**
	 * 搜索记录
	 */
	
	public boolean addSearch(SearchEntity searchEntity) {
		boolean flag = true;
		// Any existing row with the same name is deleted first, so a repeated search keeps one row
		// and is re-inserted at the end, where selectSearch starts reading.
		Cursor cursor = db.query("tb_search", null, "searchName =?", new String[]{searchEntity.SearchName}, null, null, null);
	    if (cursor.getCount() > 0) {
	        db.delete("tb_search", "searchName =?", new String[]{searchEntity.SearchName});
	    }
	    cursor.close();
	   
		String sql = "insert into tb_search values(?,?)";
		try {
			// An insert error gives false instead of throwing; the earlier delete is not undone.
			db.execSQL(sql, new Object[] { searchEntity.SearchName,searchEntity.SearchData});
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
	
	public List<String> selectSearch() {
	    int num = 10; // 取最新的十条记录
	    List<String> list = new ArrayList<String>();
	    Cursor cursor = db.query("tb_search", null, null, null, null, null, null);
	    // The cursor is read backward from the last row; with 15 rows the last 10 come out newest
	    // first, with 3 rows all 3 do, and with none the loops never run.
	    cursor.moveToLast();
	    int count = cursor.getCount();
	    if (count > num) {
	        for (int i = 0; i < num; i++) {
	            // Column 0 is searchName, so only the search text is returned.
	            list.add(cursor.getString(0));
	            cursor.moveToPrevious();
	        }
	    } else {
	        for (int i = 0; i < count; i++) {
	            list.add(cursor.getString(0));
	            cursor.moveToPrevious();
	        }
	    }
	    cursor.close();
	    return list;
	}

	/**
	 * 收藏
	 * @param collectEntity
	 * @return
	 */
	public boolean addCollect(CollectEntity collectEntity) {
		boolean flag = true;
		String sql = "insert into tb_collect values(?,?)";
		try {
			// Nothing checks for duplicates, so adding the same id twice stores two rows.
			db.execSQL(sql, new Object[] { collectEntity.itemId,collectEntity.itemName});
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
	 /**
     *  收藏列表
     * @return
     */
    public List<CollectEntity> selectCollect() {
        List<CollectEntity> list = new ArrayList<CollectEntity>();
        Cursor cursor = db.rawQuery("select * from tb_collect", null);
        while (cursor.moveToNext()) {
            // Columns are passed in table order: collectId, then collectName.
            CollectEntity ce = new CollectEntity(cursor.getString(0),cursor.getString(1));
            list.add(ce);
        }
        cursor.close();
        return list;
    }
    /**
     * 判断是否被收藏
     * 
     * @param id
     * @return
     */

    public boolean isCollect(String id) {
        String isSql = "select * from tb_collect where collectId = ?";
        Cursor cursor = db.rawQuery(isSql, new String[] { String.valueOf(id) });
        int count = cursor.getCount();
        cursor.close();
        System.out.println(count+"+++");
        // True when at least one row has this id, duplicates included.
        return count == 0 ? false : true;
    }
    /**
     * 删除收藏
     * 
     * @param collectId
     * @return
     */
    public boolean deleteCollect(String collectId) {
    	System.out.println("删除收藏");
    	// Removes every row with this id and returns true even when none matched.
    	db.delete("tb_collect", "collectId =?",new String []{""+collectId});
    	
        return true;
    }

	public void closeDB() {
		db.close();
	}
	
	public boolean deleteSearch() {
		// Clears the whole search history table.
		db.execSQL("delete from tb_search");
		return true;
	}
}
