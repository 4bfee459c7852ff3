/*
 * Maps annotated VO classes to SQLite tables by reflection and serves every DAO from one shared
 * DbHelper. Each operation first calls helper.open(clazz), which creates the class's table once
 * per helper, then runs its query or write. Results are built through toList and fromCursor, and
 * writes through toValues. Field lists are cached per class in sFields, so the per-call reflection
 * is one map lookup. The first DAO must be built with a Context: until one is given, sHelper stays
 * null and so does each DAO's helper.
 */
package com.velneria.dao.device.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;
import com.velneria.dao.device.CommonDAO;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通用的数据库操作实现: all VOs live in one SQLite file of the app; the table of a VO class (@Table) is
 * created on first use from its @Column fields, its @Id fields forming the primary key (a single integer
 * @Id is an auto-increment row id). Cursor rows are mapped to the @Column fields by reflection.
 */
public class CommonDaoImpl<T> implements CommonDAO<T> {

	private static final String DB_NAME = "easmartpower.db";

	/**
	 * Raising it makes SQLiteOpenHelper call onUpgrade, which does nothing here.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * Replaced, under getHelper's class lock, whenever a DAO is built with a different application
	 * context; DAOs built earlier keep the old one.
	 */
	private static DbHelper sHelper;

	/**
	 * Written without a lock: two threads may build the same class's list at once, and the later
	 * put wins with the same contents.
	 */
	private static final Map<Class<?>, List<Field>> sFields = new ConcurrentHashMap<Class<?>, List<Field>>();

	protected final Class<T> clazz;

	/**
	 * Fixed at construction; a later replacement of sHelper does not reach this DAO.
	 */
	private final DbHelper helper;

	/**
	 * context may be null: the database opened by an earlier DAO is used then.
	 */
	public CommonDaoImpl(Context context, Class<T> clazz) {
		this.clazz = clazz;
		this.helper = getHelper(context);
	}

	private static synchronized DbHelper getHelper(Context context) {
		if (context != null) {
			// The application context lives as long as the process, so holding it in a static does
			// not keep a shorter-lived Context alive.
			Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			// A new helper starts with an empty tables set, so each table's CREATE TABLE IF NOT
			// EXISTS runs once more, which leaves existing tables as they are.
			if (sHelper == null || sHelper.context != app) {
				sHelper = new DbHelper(app);
			}
		}
		return sHelper;
	}

	/** 数据库帮助类: remembers which tables it has created in its file. */
	private static class DbHelper extends SQLiteOpenHelper {

		private final Context context;

		/**
		 * Names of the tables already created through this helper, so open runs each CREATE
		 * statement only once.
		 */
		private final Set<String> tables = new HashSet<String>();

		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// tables are created on first use
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		/**
		 * Synchronized so two threads cannot both find a table missing and run its CREATE;
		 * getWritableDatabase hands back the same open database after the first call.
		 */
		synchronized SQLiteDatabase open(Class<?> clazz) {
			SQLiteDatabase db = getWritableDatabase();
			String table = tableName(clazz);
			if (!tables.contains(table)) {
				db.execSQL(createSql(table, clazz));
				tables.add(table);
			}
			return db;
		}
	}

	private SQLiteDatabase open() {
		return helper.open(clazz);
	}

	private String table() {
		return tableName(clazz);
	}

	@Override
	public List<T> find(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		Cursor cursor = null;
		try {
			cursor = open().query(table(), columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			// The finally block closes the cursor even when mapping a row throws.
			return toList(cursor, clazz);
		} finally {
			close(cursor);
		}
	}

	@Override
	public Cursor findCursor(String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit, List<T> list) {
		// Not closed here: the caller owns the returned cursor.
		Cursor cursor = open().query(table(), columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		if (list != null) {
			list.addAll(toList(cursor, clazz));
			// toList leaves the cursor after its last row; moving back to -1 lets the caller's
			// first moveToNext read row 0 again.
			cursor.moveToPosition(-1);
		}
		return cursor;
	}

	@Override
	public T getByColumn(String[] columns, String[] values, Class<T> clazz) {
		// A null clazz falls back to this DAO's class; that type's table is the one opened and
		// queried.
		Class<T> type = clazz != null ? clazz : this.clazz;
		// Builds one =? term per column, joined by and. For example, columns mac and type give
		// "mac"=? and "type"=?. The values bind in the same order, so both arrays need the same
		// length.
		StringBuilder where = new StringBuilder();
		for (String column : columns) {
			if (where.length() > 0) {
				where.append(" and ");
			}
			where.append(quote(column)).append("=?");
		}
		Cursor cursor = null;
		try {
			// Limit 1: only the first matching row is read, in whatever order SQLite returns them.
			cursor = helper.open(type).query(tableName(type), null, where.toString(), values, null, null, null, "1");
			List<T> list = toList(cursor, type);
			return list.isEmpty() ? null : list.get(0);
		} finally {
			close(cursor);
		}
	}

	@Override
	public List<T> rawQuery(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			// fromCursor matches cursor columns to @Column names, so the SELECT must use those
			// names or aliases for the fields to be filled.
			cursor = open().rawQuery(sql, selectionArgs);
			return toList(cursor, clazz);
		} finally {
			close(cursor);
		}
	}

	@Override
	public boolean isExist(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = open().rawQuery(sql, selectionArgs);
			// moveToFirst is true exactly when the result has a row; no row is mapped.
			return cursor.moveToFirst();
		} finally {
			close(cursor);
		}
	}

	@Override
	public long insert(T entity, boolean isReplace) {
		SQLiteDatabase db = open();
		// Null fields are left out, so their columns take the table default, and an id of 0 lets
		// SQLite assign one.
		ContentValues values = toValues(entity, columnFields(clazz));
		// With isReplace, an existing row with the same key is deleted and the new one inserted;
		// otherwise insertOrThrow throws an SQLException on a key conflict.
		long id = isReplace ? db.insertWithOnConflict(table(), null, values, SQLiteDatabase.CONFLICT_REPLACE)
				: db.insertOrThrow(table(), null, values);
		// Writes the new row id back into an auto-increment @Id field, so the caller's object
		// matches its row.
		setAutoId(entity, id);
		return id;
	}

	@Override
	public void insert(List<T> list, boolean isTransaction, boolean isReplace) {
		insert(list, isTransaction, isReplace, null, null);
	}

	@Override
	public void insert(List<T> list, boolean isTransaction, boolean isReplace, String existSql, String column) {
		SQLiteDatabase db = open();
		List<Field> fields = columnFields(clazz);
		// Resolved once before any insert, so an unknown column name throws
		// IllegalArgumentException before anything is written.
		Field existField = existSql == null ? null : fieldOf(column);
		if (isTransaction) {
			// In a transaction, a throw from any row rolls back the whole batch, because
			// setTransactionSuccessful is only reached after the loop. Without one, each row is
			// committed as it is inserted.
			db.beginTransaction();
		}
		try {
			for (T entity : list) {
				// The existence check runs only without isReplace and binds the row's value as
				// text; a null value is bound as the text null.
				if (existField != null && !isReplace
						&& isExist(existSql, new String[] { String.valueOf(get(existField, entity)) })) {
					continue;
				}
				// CONFLICT_IGNORE skips a row whose key is taken and returns -1, which setAutoId
				// leaves alone.
				long id = db.insertWithOnConflict(table(), null, toValues(entity, fields),
						isReplace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
				setAutoId(entity, id);
			}
			if (isTransaction) {
				db.setTransactionSuccessful();
			}
		} finally {
			if (isTransaction) {
				db.endTransaction();
			}
		}
	}

	@Override
	public int update(T entity, Class<?> clazz, String where, String[] whereArgs) {
		SQLiteDatabase db = open();
		// Only non-null fields are written, so this update never sets a column to NULL. clazz
		// picks which fields are considered, e.g. a superclass to write only its columns.
		ContentValues values = toValues(entity, columnFields(clazz != null ? clazz : this.clazz));
		if (where == null) {
			where = idWhere();
			whereArgs = idArgs(entity);
		}
		// Returns how many rows changed; 0 when no row matched.
		return db.update(table(), values, where, whereArgs);
	}

	@Override
	public int delete(T entity, String where, String[] whereArgs) {
		SQLiteDatabase db = open();
		if (where == null) {
			where = idWhere();
			whereArgs = idArgs(entity);
		}
		return db.delete(table(), where, whereArgs);
	}

	/* ---------------- mapping ---------------- */

	private static String tableName(Class<?> clazz) {
		// Walks up the superclasses, so a subclass of an annotated VO shares its parent's table.
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			Table table = c.getAnnotation(Table.class);
			if (table != null) {
				return table.name();
			}
		}
		throw new IllegalArgumentException(clazz.getName() + " has no @Table");
	}

	private static String quote(String name) {
		// Double quotes let a table or column be named like an SQL keyword.
		return "\"" + name + "\"";
	}

	private static String columnName(Field field) {
		return field.getAnnotation(Column.class).name();
	}

	/** The @Column fields of the class and its superclasses. */
	private static List<Field> columnFields(Class<?> clazz) {
		List<Field> fields = sFields.get(clazz);
		if (fields == null) {
			fields = new ArrayList<Field>();
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (field.isAnnotationPresent(Column.class)) {
						field.setAccessible(true);
						fields.add(field);
					}
				}
			}
			sFields.put(clazz, fields);
		}
		return fields;
	}

	private static List<Field> idFields(Class<?> clazz) {
		List<Field> ids = new ArrayList<Field>();
		// Only @Column fields are considered; an @Id without @Column is ignored.
		for (Field field : columnFields(clazz)) {
			if (field.isAnnotationPresent(Id.class)) {
				ids.add(field);
			}
		}
		return ids;
	}

	private static boolean isInteger(Class<?> type) {
		// byte and char are not listed, so such fields are stored as TEXT and are never an
		// auto-increment id.
		return type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class;
	}

	/** The single integer @Id field, which SQLite numbers itself; null when the key is of another kind. */
	private static Field autoIdField(Class<?> clazz) {
		// Example: a single @Id long id gives that field; two @Id fields, or one String @Id, give
		// null, and those columns form a plain PRIMARY KEY instead.
		List<Field> ids = idFields(clazz);
		return ids.size() == 1 && isInteger(ids.get(0).getType()) ? ids.get(0) : null;
	}

	private static String sqlType(Class<?> type) {
		// Booleans are stored as INTEGER 0 or 1, matching toValues and fromCursor.
		if (isInteger(type) || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		if (type == byte[].class) {
			return "BLOB";
		}
		return "TEXT";
	}

	private static String createSql(String table, Class<?> clazz) {
		// Example: @Id long id plus String name give CREATE TABLE IF NOT EXISTS "t" ("id" INTEGER
		// PRIMARY KEY AUTOINCREMENT, "name" TEXT); String @Id fields a and b end in "a" TEXT, "b"
		// TEXT, PRIMARY KEY ("a", "b").
		Field autoId = autoIdField(clazz);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
		StringBuilder keys = new StringBuilder();
		boolean first = true;
		for (Field field : columnFields(clazz)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(quote(columnName(field))).append(' ').append(sqlType(field.getType()));
			// Comparing by identity works because both come from the same cached field list.
			if (field == autoId) {
				sql.append(" PRIMARY KEY AUTOINCREMENT");
			} else if (field.isAnnotationPresent(Id.class)) {
				keys.append(keys.length() > 0 ? ", " : "").append(quote(columnName(field)));
			}
		}
		if (keys.length() > 0) {
			sql.append(", PRIMARY KEY (").append(keys).append(')');
		}
		return sql.append(')').toString();
	}

	private static Object get(Field field, Object entity) {
		// Turns the checked IllegalAccessException into an unchecked one.
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private Field fieldOf(String column) {
		for (Field field : columnFields(clazz)) {
			// Exact, case-sensitive match on the @Column name.
			if (columnName(field).equals(column)) {
				return field;
			}
		}
		throw new IllegalArgumentException("no column " + column + " in " + clazz.getName());
	}

	/** The non-null column values of the entity; an unset (0) auto-increment id is left to SQLite. */
	private ContentValues toValues(T entity, List<Field> fields) {
		// This is the auto id of this DAO's class, even when update passes the fields of another
		// class.
		Field autoId = autoIdField(clazz);
		ContentValues values = new ContentValues();
		for (Field field : fields) {
			Object value = get(field, entity);
			String name = columnName(field);
			// Example: an id of 0 is left out so SQLite numbers the row; an id of 7 is written, so
			// that row id is used, or replaced under CONFLICT_REPLACE.
			if (value == null || (field.equals(autoId) && ((Number) value).longValue() == 0)) {
				continue;
			}
			if (value instanceof Boolean) {
				values.put(name, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Integer || value instanceof Short) {
				values.put(name, ((Number) value).intValue());
			} else if (value instanceof Long) {
				// Long is put as a long so 64-bit values keep all their digits; Integer and Short
				// go in as int.
				values.put(name, (Long) value);
			} else if (value instanceof Double || value instanceof Float) {
				values.put(name, ((Number) value).doubleValue());
			} else if (value instanceof byte[]) {
				values.put(name, (byte[]) value);
			} else {
				// Any other type, such as an enum or a String, is stored as its toString text.
				values.put(name, value.toString());
			}
		}
		return values;
	}

	private void setAutoId(T entity, long id) {
		Field autoId = autoIdField(clazz);
		// -1 is what the SQLite insert calls return when no row was written, e.g. on an ignored
		// conflict, so the field keeps its value.
		if (autoId == null || id == -1) {
			return;
		}
		try {
			Class<?> type = autoId.getType();
			if (type == int.class || type == Integer.class) {
				autoId.set(entity, (int) id);
			} else if (type == short.class || type == Short.class) {
				autoId.set(entity, (short) id);
			} else {
				autoId.set(entity, id);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private String idWhere() {
		// Example: one @Id column id gives "id"=?; two columns a and b give "a"=? and "b"=?.
		StringBuilder where = new StringBuilder();
		for (Field field : idFields(clazz)) {
			where.append(where.length() > 0 ? " and " : "").append(quote(columnName(field))).append("=?");
		}
		return where.toString();
	}

	private String[] idArgs(T entity) {
		List<Field> ids = idFields(clazz);
		String[] args = new String[ids.size()];
		for (int i = 0; i < args.length; i++) {
			Object value = get(ids.get(i), entity);
			// Booleans become 1 or 0 to match their INTEGER storage; a null id becomes the text
			// null.
			args[i] = value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value);
		}
		return args;
	}

	private static <E> List<E> toList(Cursor cursor, Class<E> clazz) {
		List<E> list = new ArrayList<E>();
		// Reads on from the cursor's current position; a fresh cursor starts before row 0, so
		// every row is read.
		while (cursor.moveToNext()) {
			list.add(fromCursor(cursor, clazz));
		}
		return list;
	}

	private static <E> E fromCursor(Cursor cursor, Class<E> clazz) {
		try {
			// Needs a no-argument constructor of any visibility; without one, the
			// NoSuchMethodException comes out wrapped.
			Constructor<E> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			E entity = constructor.newInstance();
			for (Field field : columnFields(clazz)) {
				int i = cursor.getColumnIndex(columnName(field));
				// A column absent from the cursor or holding NULL leaves the field at its
				// constructor value.
				if (i < 0 || cursor.isNull(i)) {
					continue;
				}
				// Fields of types not listed below, such as an enum stored as text by toValues,
				// keep their constructor value.
				Class<?> type = field.getType();
				if (type == String.class) {
					field.set(entity, cursor.getString(i));
				} else if (type == int.class || type == Integer.class) {
					field.set(entity, cursor.getInt(i));
				} else if (type == long.class || type == Long.class) {
					field.set(entity, cursor.getLong(i));
				} else if (type == short.class || type == Short.class) {
					field.set(entity, cursor.getShort(i));
				} else if (type == boolean.class || type == Boolean.class) {
					field.set(entity, cursor.getInt(i) != 0);
				} else if (type == double.class || type == Double.class) {
					field.set(entity, cursor.getDouble(i));
				} else if (type == float.class || type == Float.class) {
					field.set(entity, cursor.getFloat(i));
				} else if (type == byte[].class) {
					field.set(entity, cursor.getBlob(i));
				}
			}
			return entity;
		} catch (Exception e) {
			throw new RuntimeException("cannot map a row to " + clazz.getName(), e);
		}
	}

	private static void close(Cursor cursor) {
		// Accepts null so the finally blocks work when the query threw before the cursor was
		// assigned.
		if (cursor != null) {
			cursor.close();
		}
	}
}
