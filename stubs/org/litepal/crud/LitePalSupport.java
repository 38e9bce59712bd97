package org.litepal.crud;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for LitePal's LitePalSupport: the base class of a stored model. Its table is named
 * after the class (lower case) and has an "id" key plus one column for each of the class's
 * non-static, non-transient fields of type long, int, double, float, boolean or String.
 */
public class LitePalSupport {

    /** The row id when the model class declares no "id" field of its own. */
    private long baseObjId;

    /**
     * Inserts the object, or updates its row when it already has an id. A row that has gone is
     * inserted again under the same id.
     *
     * @return true when the row was written
     */
    public boolean save() {
        try {
            SQLiteDatabase db = ModelMapper.open(getClass());
            // Writes only the field types listed for the class, where LitePal also stores Date,
            // byte[] and boxed-number fields.
            ContentValues values = ModelMapper.toValues(this);
            String table = ModelMapper.quotedTable(getClass());
            long id = ModelMapper.getId(this);
            if (id > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            if (id > 0) {
                values.put("id", id);
            }
            long rowId = db.insertOrThrow(table, null, values);
            ModelMapper.setId(this, rowId);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Removes the object's row; afterwards the object counts as unsaved.
     *
     * @return the number of rows removed
     */
    public int delete() {
        long id = ModelMapper.getId(this);
        if (id <= 0) {
            return 0;
        }
        SQLiteDatabase db = ModelMapper.open(getClass());
        int rows = db.delete(ModelMapper.quotedTable(getClass()), "id = ?", new String[]{String.valueOf(id)});
        ModelMapper.setId(this, 0);
        return rows;
    }

    long getBaseObjId() {
        return baseObjId;
    }

    void setBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }
}
