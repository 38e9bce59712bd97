/*
 * Holds a where clause whose first part is the SQL condition and the rest its bound values. find
 * and findFirst read rows from the model class's table through ModelMapper, and count runs
 * COUNT(*).
 */
package org.litepal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.ModelMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for LitePal's FluentQuery: a where clause with its bound values, run against a model
 * class's table.
 */
public class FluentQuery {

    private final String where;
    private final String[] args;

    FluentQuery(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            where = null;
            args = null;
        } else {
            where = conditions[0];
            args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        }
    }

    /** The first matching row, or null when none matches. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = query(modelClass, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** All matching rows, in the order they were stored. */
    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, null);
    }

    public int count(Class<?> modelClass) {
        SQLiteDatabase db = ModelMapper.open(modelClass);
        String sql = "SELECT COUNT(*) FROM " + ModelMapper.quotedTable(modelClass)
                + (where == null ? "" : " WHERE " + where);
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    private <T> List<T> query(Class<T> modelClass, String limit) {
        SQLiteDatabase db = ModelMapper.open(modelClass);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db.query(ModelMapper.quotedTable(modelClass), null, where, args,
                null, null, null, limit)) {
            while (cursor.moveToNext()) {
                rows.add(ModelMapper.fromCursor(modelClass, cursor));
            }
        }
        return rows;
    }
}
