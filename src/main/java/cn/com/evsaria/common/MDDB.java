/*
 * Maps plain Java objects to SQLite tables by reflection, with no schema files. create() caches
 * one MDDB per database name. The static table() inspects each entity class once and caches its
 * id, value columns and relation fields. Before any read or write, checkTable() runs CREATE TABLE
 * IF NOT EXISTS once per table and instance. Writes turn field values into ContentValues through
 * values() and put(). Reads build objects through newInstance() and read(). Relation fields are
 * filled only by loadManyToOne and loadOneToMany. A many-to-one is stored as a key column holding
 * the target's id; a one-to-many is found by matching a column in the child table against this
 * entity's id.
 */
package cn.com.evsaria.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.evsaria.common.db.DaoConfig;
import cn.com.evsaria.common.db.OneToManyLazyLoader;
import cn.com.evsaria.common.db.annotate.ManyToOne;
import cn.com.evsaria.common.db.annotate.OneToMany;
import cn.com.evsaria.common.db.annotate.Table;
import cn.com.evsaria.common.db.annotate.Transient;
import cn.com.evsaria.common.db.utils.Id;
import cn.com.evsaria.common.db.utils.Property;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 注解驱动的SQLite对象映射（db.annotate.*）：表在第一次使用时创建，where为原始SQL条件。
 */
public class MDDB {
	/**
	 * One instance per database name; create() replaces the entry when the application context
	 * differs or the database has been closed.
	 */
	private static final Map<String, MDDB> daoMap = new HashMap<String, MDDB>();
	/**
	 * Shared by all instances and filled lazily by table(); it is only touched inside that static
	 * synchronized method.
	 */
	private static final Map<Class<?>, TableInfo> tableMap = new HashMap<Class<?>, TableInfo>();

	private final Context appContext;
	private final DaoConfig config;
	private final SQLiteDatabase db;
	/**
	 * Per instance, because each instance has its own database; holds the table names already
	 * created in that database, guarded by synchronizing on the set itself.
	 */
	private final Set<String> checkedTables = new HashSet<String>();

	/**
	 * Cached mapping for one entity class. id is kept apart from columns, and columns hold only
	 * base-type fields. Each manyToOne owns a key column in this table, while a oneToMany's column
	 * lives in the child table.
	 */
	private static class TableInfo {
		String table;
		Id id;
		boolean autoId;
		List<Property> columns = new ArrayList<Property>();
		List<Property> manyToOnes = new ArrayList<Property>();
		List<Property> oneToManys = new ArrayList<Property>();
	}

	/**
	 * Opens the writable database right away. onCreate is empty because checkTable() creates
	 * tables lazily from the entity classes.
	 */
	private MDDB(final DaoConfig config) {
		this.config = config;
		this.appContext = config.getContext().getApplicationContext();
		db = new SQLiteOpenHelper(config.getContext(), config.getDbName(), null, config.getDbVersion()) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// 版本变化时删除所有表，使用时按实体重建
				Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name<>'sqlite_sequence'", null);
				// The query leaves out sqlite_sequence, SQLite's own AUTOINCREMENT counter table,
				// because it cannot be dropped.
				List<String> tables = new ArrayList<String>();
				while (c.moveToNext()) {
					tables.add(c.getString(0));
				}
				c.close();
				for (String t : tables) {
					db.execSQL("DROP TABLE IF EXISTS " + quote(t));
				}
			}
		}.getWritableDatabase();
	}

	/**
	 * Uses the DaoConfig defaults for file name, version and debug flag.
	 */
	public static MDDB create(Context context) {
		DaoConfig config = new DaoConfig();
		config.setContext(context);
		return create(config);
	}

	/**
	 * Only the name, the application context and the open state are compared, so a cached instance
	 * is returned even when this config has a different version or debug flag.
	 */
	public static synchronized MDDB create(DaoConfig config) {
		if (config == null || config.getContext() == null) {
			throw new IllegalArgumentException("daoConfig and its context can not be null");
		}
		MDDB dao = daoMap.get(config.getDbName());
		if (dao == null || dao.appContext != config.getContext().getApplicationContext() || !dao.db.isOpen()) {
			dao = new MDDB(config);
			daoMap.put(config.getDbName(), dao);
		}
		return dao;
	}

	/**
	 * The boolean result of saveBindId is discarded here.
	 */
	public void save(Object entity) {
		saveBindId(entity);
	}

	/**
	 * 保存，并把生成的主键写回实体
	 */
	public boolean saveBindId(Object entity) {
		TableInfo t = checkTable(entity.getClass());
		ContentValues cv = values(t, entity);
		Object id = t.id.getValue(entity);
		// Non-auto ids are always written. An auto id of null or 0 or less is left out so SQLite
		// assigns one; for example, id 0 is omitted, while id 5 is inserted as 5. The Number cast
		// only runs when autoId is true, which means the id is an int or a long.
		if (!t.autoId || (id != null && ((Number) id).longValue() > 0)) {
			put(cv, t.id.getColumn(), id);
		}
		debug("insert into " + t.table + " " + cv);
		// The id column is passed as the null-column hack so an entity with no other values still
		// makes a valid INSERT.
		long rowId = db.insert(quote(t.table), quote(t.id.getColumn()), cv);
		if (rowId == -1) {
			return false;
		}
		if (t.autoId) {
			Class<?> type = t.id.getDataType();
			// insert() returns a long, but Field.set does not narrow a Long into an int field, so
			// int and Integer ids get the row id cast to int first.
			t.id.setValue(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
		}
		return true;
	}

	/** 按主键更新 */
	public void update(Object entity) {
		// Every column is written, nulls included. A many-to-one field that is null is left out
		// (see values()), so its stored key is kept. The id itself is never part of the values,
		// and idArgs throws when it is null.
		TableInfo t = checkTable(entity.getClass());
		debug("update " + t.table + " by id " + t.id.getValue(entity));
		db.update(quote(t.table), values(t, entity), quote(t.id.getColumn()) + "=?", idArgs(t, entity));
	}

	/** 按主键删除 */
	public void delete(Object entity) {
		// Only this table's row is removed; rows in other tables that hold this id are not
		// touched.
		TableInfo t = checkTable(entity.getClass());
		debug("delete from " + t.table + " by id " + t.id.getValue(entity));
		db.delete(quote(t.table), quote(t.id.getColumn()) + "=?", idArgs(t, entity));
	}

	/**
	 * Relation fields are not filled; call loadManyToOne or loadOneToMany on the results.
	 */
	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		// where is appended verbatim after WHERE; null or blank returns every row.
		return query(clazz, selectSql(checkTable(clazz), where), null);
	}

	/** 第一条满足条件的记录，没有则返回null */
	public <T> T findFirst(Class<T> clazz, String where) {
		// LIMIT goes after the caller's text, so an ordering still applies: where "age>3 ORDER BY
		// id DESC" gives "... WHERE age>3 ORDER BY id DESC LIMIT 1".
		List<T> list = query(clazz, selectSql(checkTable(clazz), where) + " LIMIT 1", null);
		return list.isEmpty() ? null : list.get(0);
	}

	private <T> T findById(Class<T> clazz, Object id) {
		TableInfo t = checkTable(clazz);
		// The id is bound as text. For an INTEGER key column, SQLite's column affinity turns "5"
		// back into 5 before comparing.
		List<T> list = query(clazz, selectSql(t, null) + " WHERE " + quote(t.id.getColumn()) + "=?",
				new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 读出实体的多对一字段；findClass为空时读全部
	 */
	public <T> T loadManyToOne(T entity, Class<T> clazz, Class<?>... findClass) {
		// For each wanted many-to-one, the key is read from this entity's stored row, because the
		// object holds the target and not the key. A NULL key, or a target row that no longer
		// exists, sets the field to null. The target's own relations are not loaded. The entity
		// needs a non-null id.
		if (entity == null) {
			return null;
		}
		TableInfo t = checkTable(clazz);
		for (Property p : t.manyToOnes) {
			if (!wanted(p.getDataType(), findClass)) {
				continue;
			}
			String fk = null;
			Cursor c = db.rawQuery("SELECT " + quote(p.getColumn()) + " FROM " + quote(t.table) + " WHERE "
					+ quote(t.id.getColumn()) + "=?", idArgs(t, entity));
			try {
				if (c.moveToFirst() && !c.isNull(0)) {
					fk = c.getString(0);
				}
			} finally {
				c.close();
			}
			p.setValue(entity, fk == null ? null : findById(p.getDataType(), fk));
		}
		return entity;
	}

	/**
	 * 读出实体的一对多字段（List或OneToManyLazyLoader）；findClass为空时读全部
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> T loadOneToMany(T entity, Class<T> clazz, Class<?>... findClass) {
		if (entity == null) {
			return null;
		}
		TableInfo t = checkTable(clazz);
		for (Property p : t.oneToManys) {
			Class<?> item = p.getDataType();
			if (!wanted(item, findClass)) {
				continue;
			}
			TableInfo it = checkTable(item);
			// Matches child rows whose manyColumn equals this entity's id. checkTable(item) first
			// ensures the child table exists, so the query cannot fail on a missing table.
			List list = query(item, selectSql(it, null) + " WHERE " + quote(p.getColumn()) + "=?", idArgs(t, entity));
			// An existing loader is kept and only its list replaced; any other field type gets the
			// plain List.
			if (OneToManyLazyLoader.class.isAssignableFrom(p.getField().getType())) {
				OneToManyLazyLoader loader = (OneToManyLazyLoader) p.getValue(entity);
				if (loader == null) {
					loader = new OneToManyLazyLoader(entity, clazz, item, this);
					p.setValue(entity, loader);
				}
				loader.setList(list);
			} else {
				p.setValue(entity, list);
			}
		}
		return entity;
	}

	/**
	 * Uses table() rather than checkTable() because every caller has already checked the table.
	 * Each row fills the id and the value columns. Lazy-loader one-to-many fields get a fresh
	 * loader, while many-to-one fields and plain List fields keep the values newInstance gave
	 * them.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
		TableInfo t = table(clazz);
		debug(sql);
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				T e = newInstance(clazz);
				read(c, t.id, e);
				for (Property p : t.columns) {
					read(c, p, e);
				}
				for (Property p : t.oneToManys) {
					if (p.getField().getType() == OneToManyLazyLoader.class) {
						p.setValue(e, new OneToManyLazyLoader(e, clazz, p.getDataType(), this));
					}
				}
				list.add(e);
			}
		} finally {
			// Closed in finally, so a reflection failure while building a row does not leak the
			// cursor.
			c.close();
		}
		return list;
	}

	private String selectSql(TableInfo t, String where) {
		String sql = "SELECT * FROM " + quote(t.table);
		// For example, where "name='a'" gives SELECT * FROM "t" WHERE name='a'.
		if (where != null && where.trim().length() > 0) {
			sql += " WHERE " + where;
		}
		return sql;
	}

	/**
	 * Throws when the id is null; otherwise the id is turned into text, for example 7 becomes "7".
	 */
	private String[] idArgs(TableInfo t, Object entity) {
		Object id = t.id.getValue(entity);
		if (id == null) {
			throw new IllegalArgumentException("the id of " + entity.getClass().getName() + " is null");
		}
		return new String[] { String.valueOf(id) };
	}

	/**
	 * The id is not included; saveBindId adds it itself, and update and delete match on it
	 * instead.
	 */
	private ContentValues values(TableInfo t, Object entity) {
		ContentValues cv = new ContentValues();
		for (Property p : t.columns) {
			put(cv, p.getColumn(), p.getValue(entity));
		}
		for (Property p : t.manyToOnes) {
			// 未读出的多对一不覆盖库里的外键
			Object target = p.getValue(entity);
			if (target != null) {
				// The stored key is the target's id, looked up with table() for the target class;
				// if the target has no id yet, NULL is written.
				put(cv, p.getColumn(), table(p.getDataType()).id.getValue(target));
			}
		}
		return cv;
	}

	/**
	 * Runs the CREATE once per table per instance. Because of IF NOT EXISTS, an existing table is
	 * never altered, so a newly added field gets no column until a version bump makes onUpgrade
	 * drop the tables. For example, an int id plus a String name in table "user" gives CREATE
	 * TABLE IF NOT EXISTS "user" ("id" INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT).
	 */
	private TableInfo checkTable(Class<?> clazz) {
		TableInfo t = table(clazz);
		synchronized (checkedTables) {
			if (!checkedTables.contains(t.table)) {
				StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(t.table)).append(" (")
						.append(quote(t.id.getColumn()))
						.append(t.autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
				for (Property p : t.columns) {
					sb.append(", ").append(quote(p.getColumn())).append(' ').append(sqlType(p.getDataType()));
					// The default is always escaped as an SQL string literal.
					if (p.getDefaultValue() != null && p.getDefaultValue().length() > 0) {
						sb.append(" DEFAULT ").append(DatabaseUtils.sqlEscapeString(p.getDefaultValue()));
					}
				}
				for (Property p : t.manyToOnes) {
					// The key column's type follows the target's id: INTEGER for an auto id, TEXT
					// otherwise.
					sb.append(", ").append(quote(p.getColumn())).append(table(p.getDataType()).autoId ? " INTEGER" : " TEXT");
				}
				sb.append(')');
				debug(sb.toString());
				db.execSQL(sb.toString());
				// The name is recorded only after execSQL succeeds, so a failed CREATE is tried
				// again on the next use.
				checkedTables.add(t.table);
			}
		}
		return t;
	}

	private static synchronized TableInfo table(Class<?> clazz) {
		TableInfo t = tableMap.get(clazz);
		if (t != null) {
			return t;
		}
		t = new TableInfo();
		Table ta = clazz.getAnnotation(Table.class);
		t.table = ta != null ? ta.name() : clazz.getName().replace('.', '_');
		List<Field> fields = new ArrayList<Field>();
		Field idField = null;
		// Walks from the class up through its superclasses, skipping static, transient, synthetic
		// and @Transient fields. If several fields carry @Id, the last one scanned wins.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.isAnnotationPresent(Transient.class)) {
					continue;
				}
				f.setAccessible(true);
				fields.add(f);
				if (f.isAnnotationPresent(cn.com.evsaria.common.db.annotate.Id.class)) {
					idField = f;
				}
			}
		}
		// The fallback takes the first field named id or _id in scan order, so the subclass's own
		// fields come first.
		for (int i = 0; idField == null && i < fields.size(); i++) {
			String n = fields.get(i).getName();
			if (n.equals("id") || n.equals("_id")) {
				idField = fields.get(i);
			}
		}
		if (idField == null) {
			throw new RuntimeException("the class[" + clazz.getName() + "] has no @Id or id field");
		}
		cn.com.evsaria.common.db.annotate.Id ida = idField.getAnnotation(cn.com.evsaria.common.db.annotate.Id.class);
		t.id = new Id();
		fill(t.id, idField, ida != null ? ida.column() : "", idField.getType());
		Class<?> it = idField.getType();
		// Only int and long ids autoincrement; any other id type becomes a TEXT key that the
		// caller must fill in.
		t.autoId = it == int.class || it == Integer.class || it == long.class || it == Long.class;
		for (Field f : fields) {
			if (f == idField) {
				continue;
			}
			// ManyToOne wins over OneToMany, which wins over a base type. Any other field, such as
			// a List without @OneToMany, gets no column at all.
			ManyToOne mto = f.getAnnotation(ManyToOne.class);
			OneToMany otm = f.getAnnotation(OneToMany.class);
			if (mto != null) {
				t.manyToOnes.add(fill(new Property(), f, mto.column(), f.getType()));
			} else if (otm != null) {
				// The element class is the last type argument, so List<Order> gives Order; a raw
				// List registers no relation.
				Type g = f.getGenericType();
				if (g instanceof ParameterizedType) {
					Type[] args = ((ParameterizedType) g).getActualTypeArguments();
					t.oneToManys.add(fill(new Property(), f, otm.manyColumn(), (Class<?>) args[args.length - 1]));
				}
			} else if (isBaseType(f.getType())) {
				cn.com.evsaria.common.db.annotate.Property pa = f.getAnnotation(cn.com.evsaria.common.db.annotate.Property.class);
				Property p = fill(new Property(), f, pa != null ? pa.column() : "", f.getType());
				// Stays null without @Property, so checkTable adds no DEFAULT clause.
				p.setDefaultValue(pa != null ? pa.defaultValue() : null);
				t.columns.add(p);
			}
		}
		tableMap.put(clazz, t);
		return t;
	}

	private static <P extends Property> P fill(P p, Field f, String column, Class<?> type) {
		p.setField(f);
		p.setFieldName(f.getName());
		// A null or empty column name falls back to the field name.
		p.setColumn(column == null || column.length() == 0 ? f.getName() : column);
		p.setDataType(type);
		return p;
	}

	private static boolean isBaseType(Class<?> c) {
		// && binds tighter than ||, so this means primitives except char, the boxed numbers,
		// Boolean, String, and Date with its subclasses. Character is excluded.
		return c.isPrimitive() && c != char.class || c == String.class || c == Integer.class || c == Long.class
				|| c == Float.class || c == Double.class || c == Short.class || c == Byte.class || c == Boolean.class
				|| Date.class.isAssignableFrom(c);
	}

	private static String sqlType(Class<?> c) {
		if (c == float.class || c == Float.class || c == double.class || c == Double.class) {
			return "REAL";
		}
		// Everything that is not floating point or String, booleans and dates included, is stored
		// as INTEGER, matching put().
		return c == String.class ? "TEXT" : "INTEGER";
	}

	/**
	 * Converts a value for storage: true becomes 1, a Date becomes its epoch milliseconds, Float
	 * 1.5f becomes 1.5 as a double, other numbers become longs, and anything else becomes
	 * toString().
	 */
	private static void put(ContentValues cv, String key, Object v) {
		if (v == null) {
			cv.putNull(key);
		} else if (v instanceof Boolean) {
			cv.put(key, (Boolean) v ? 1 : 0);
		} else if (v instanceof Date) {
			cv.put(key, ((Date) v).getTime());
		} else if (v instanceof Float || v instanceof Double) {
			cv.put(key, ((Number) v).doubleValue());
		} else if (v instanceof Number) {
			cv.put(key, ((Number) v).longValue());
		} else {
			cv.put(key, v.toString());
		}
	}

	private static void read(Cursor c, Property p, Object entity) {
		int i = c.getColumnIndex(p.getColumn());
		// A column absent from the result, or a NULL, leaves the field as the constructor set it;
		// primitives keep 0 or false.
		if (i < 0 || c.isNull(i)) {
			return;
		}
		Class<?> type = p.getDataType();
		Object v;
		if (type == int.class || type == Integer.class) {
			v = c.getInt(i);
		} else if (type == long.class || type == Long.class) {
			v = c.getLong(i);
		} else if (type == float.class || type == Float.class) {
			v = c.getFloat(i);
		} else if (type == double.class || type == Double.class) {
			v = c.getDouble(i);
		} else if (type == boolean.class || type == Boolean.class) {
			v = c.getInt(i) != 0;
		} else if (type == short.class || type == Short.class) {
			v = c.getShort(i);
		} else if (type == byte.class || type == Byte.class) {
			v = (byte) c.getInt(i);
		} else if (type == java.sql.Date.class) {
			v = new java.sql.Date(c.getLong(i));
		} else if (type == Date.class) {
			v = new Date(c.getLong(i));
		} else if (Date.class.isAssignableFrom(type)) {
			// Other Date subclasses, such as java.sql.Timestamp, need a public (long) constructor.
			try {
				v = type.getConstructor(long.class).newInstance(c.getLong(i));
			} catch (Exception e) {
				throw new RuntimeException("can not create " + type.getName(), e);
			}
		} else {
			v = c.getString(i);
		}
		p.setValue(entity, v);
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			// Any no-arg constructor works, private included, since it is made accessible.
			Constructor<T> ct = clazz.getDeclaredConstructor();
			ct.setAccessible(true);
			return ct.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("can not create " + clazz.getName() + ", it needs a no-arg constructor", e);
		}
	}

	/**
	 * An empty or null filter accepts every relation. Otherwise the classes must match exactly, so
	 * a subclass does not match its parent.
	 */
	private static boolean wanted(Class<?> c, Class<?>[] findClass) {
		if (findClass == null || findClass.length == 0) {
			return true;
		}
		for (Class<?> f : findClass) {
			if (f == c) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Double quotes mark an SQL identifier, so table and column names that are keywords still
	 * work.
	 */
	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	/**
	 * Output appears only when both config.isDebug() and MLog.DEBUG are on.
	 */
	private void debug(String sql) {
		if (config.isDebug()) {
			MLog.d(sql);
		}
	}
}
