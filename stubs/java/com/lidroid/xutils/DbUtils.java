/*
 * Stand-in for xUtils 2's DbUtils (not served by any registry): it opens an SQLite database and reads one
 * row into a new object. The table is named by the class's simple name, its key column is "id", and each
 * column fills the field of the same name.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;

public class DbUtils {
    private final SQLiteDatabase mDb;

    private DbUtils(SQLiteDatabase db) {
        mDb = db;
    }

    /** Opens dir/name, or the app's own database of that name where dir can't be written. */
    public static DbUtils create(Context context, String dir, String name) {
        File file = new File(dir, name);
        if (!new File(dir).canWrite()) {
            file = context.getDatabasePath(name);
            file.getParentFile().mkdirs();
        }
        return new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
    }

    public <T> T findById(Class<T> type, Object id) throws DbException {
        Cursor cursor = null;
        try {
            cursor = mDb.rawQuery("SELECT * FROM " + type.getSimpleName() + " WHERE id = ?",
                    new String[]{String.valueOf(id)});
            if (!cursor.moveToFirst()) {
                return null;
            }
            T bean = type.newInstance();
            for (Field field : type.getDeclaredFields()) {
                int column = cursor.getColumnIndex(field.getName());
                if (column < 0) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> fieldType = field.getType();
                if (fieldType == int.class || fieldType == Integer.class) {
                    field.set(bean, cursor.getInt(column));
                } else if (fieldType == long.class || fieldType == Long.class) {
                    field.set(bean, cursor.getLong(column));
                } else if (fieldType == String.class) {
                    field.set(bean, cursor.getString(column));
                }
            }
            return bean;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
