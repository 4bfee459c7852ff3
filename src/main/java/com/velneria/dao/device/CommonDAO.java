package com.velneria.dao.device;

import android.database.Cursor;

import java.util.List;

/**
 * 通用的数据库操作接口: one table per VO class (its @Table), rows mapped to the VO's @Column fields.
 */
public interface CommonDAO<T> {

	/**
	 * Rows of this table as VOs; the arguments are those of SQLiteDatabase.query. Never null.
	 */
	List<T> find(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit);

	/**
	 * Same query as find, returned as an open cursor (the caller closes it); when list is not null the rows are
	 * also added to it as VOs.
	 */
	Cursor findCursor(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit, List<T> list);

	/**
	 * The first row of clazz's table whose columns equal the values, or null.
	 */
	T getByColumn(String[] columns, String[] values, Class<T> clazz);

	/**
	 * Rows of a given SQL, mapped to this DAO's VO class by column name.
	 */
	List<T> rawQuery(String sql, String[] selectionArgs);

	/**
	 * Whether the SQL returns at least one row.
	 */
	boolean isExist(String sql, String[] selectionArgs);

	/**
	 * Inserts one row. isReplace: a row with the same key is replaced; otherwise a key conflict throws.
	 * Returns the row id.
	 */
	long insert(T entity, boolean isReplace);

	/**
	 * Inserts the rows, in one transaction when isTransaction. A row whose key is already stored replaces it
	 * when isReplace, else it is skipped.
	 */
	void insert(List<T> list, boolean isTransaction, boolean isReplace);

	/**
	 * As insert(list, isTransaction, isReplace); a row for which existSql (one "?", bound to the row's value of
	 * column) returns a row is skipped unless isReplace.
	 */
	void insert(List<T> list, boolean isTransaction, boolean isReplace, String existSql, String column);

	/**
	 * Writes the entity's non-null columns (those of clazz, or of this DAO's class when null) to the rows that
	 * match where (by the entity's @Id columns when where is null). Returns the number of rows.
	 */
	int update(T entity, Class<?> clazz, String where, String[] whereArgs);

	/**
	 * Deletes the rows that match where (by the entity's @Id columns when where is null).
	 */
	int delete(T entity, String where, String[] whereArgs);
}
