package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.ModelMapper;

/**
 * Stand-in for the LitePal ORM: model objects kept in the Android SQLite database "litepal.db",
 * one table a model class (see {@link org.litepal.crud.LitePalSupport}).
 */
public class LitePal {

    private static SQLiteOpenHelper helper;

    /**
     * Opens the database of the given application. Calling it again (for a new application
     * instance) closes the earlier connection.
     */
    public static synchronized void initialize(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (helper != null) {
            helper.close();
        }
        // Name and version are fixed here, where LitePal reads them from the app's litepal.xml,
        // which also lists the model classes to map.
        helper = new SQLiteOpenHelper(appContext, "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created on a model class's first use.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        ModelMapper.reset();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        return helper.getWritableDatabase();
    }

    /**
     * The first element is an SQL where clause with ? placeholders, the rest are its values,
     * always bound as parameters, e.g. where("endTime = ?", "0").
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** The number of stored rows of a model class. */
    public static int count(Class<?> modelClass) {
        return new FluentQuery().count(modelClass);
    }
}
