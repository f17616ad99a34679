/*
 * The address database (provinces, cities, counties): names its file, builds it in the app's
 * databases folder from the bundled list res/raw/address.csv when it is not there yet, and reads
 * the areas under one parent. Whoever reads the file through DataBaseUtil.dbName (the report
 * details, with DbUtils) finds it built, since loading this class builds it.
 */
package com.dordelor.yqpt.report.address;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.TheApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DataBaseUtil {

    /** 地址库的文件名(在应用的 databases 目录下) */
    public static String dbName = "address.db";

    /** 表名和列名按 DbUtils 读取的规则: 类名, 字段名 */
    static final String TABLE = AddressBean.class.getSimpleName();

    static {
        Context context = TheApp.getAppContext();
        if (context != null) {
            prepare(context);
        }
    }

    /** 地址库不存在时从 res/raw/address.csv 建立 */
    static synchronized void prepare(Context context) {
        File file = context.getDatabasePath(dbName);
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        tmp.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmp, null);
        try {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, name TEXT, parentId INTEGER)");
            db.beginTransaction();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.address), "UTF-8"));
            try {
                reader.readLine(); // 表头 id,name,parentId
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] f = line.split(",");
                    if (f.length < 3) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("id", Integer.parseInt(f[0].trim()));
                    values.put("name", f[1].trim());
                    values.put("parentId", Integer.parseInt(f[2].trim()));
                    db.insert(TABLE, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                reader.close();
                db.endTransaction();
            }
        } catch (IOException e) {
            throw new IllegalStateException("地址数据读取失败", e);
        } finally {
            db.close();
        }
        tmp.renameTo(file);
    }

    /** parentId 下的地区(0 取所有省), 按编码排序 */
    public static List<AddressBean> getChildren(Context context, int parentId) {
        prepare(context);
        List<AddressBean> list = new ArrayList<AddressBean>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(dbName).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            Cursor cursor = db.query(TABLE, new String[]{"id", "name", "parentId"}, "parentId = ?",
                    new String[]{String.valueOf(parentId)}, null, null, "id");
            try {
                while (cursor.moveToNext()) {
                    list.add(new AddressBean(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
        return list;
    }
}
