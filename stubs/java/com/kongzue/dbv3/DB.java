// Stand-in for DBV3 (not served): tables of text columns in one SQLite database.
package com.kongzue.dbv3;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.kongzue.dbv3.data.DBData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DB {
    private static SQLiteDatabase db;
    private final String table;

    private DB(String table) {
        this.table = table;
    }

    public static void init(Context context, String dbName) {
        File file = context.getDatabasePath(dbName);
        file.getParentFile().mkdirs();
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    public static DB getTable(String name) {
        return new DB(name);
    }

    public boolean add(DBData data) {
        List<String> keys = columns(data);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (String key : keys) {
            names.append(names.length() == 0 ? "" : ",").append(q(key));
            marks.append(marks.length() == 0 ? "" : ",").append("?");
        }
        SQLiteStatement statement = db.compileStatement("INSERT INTO " + q(table) + " (" + names + ") VALUES (" + marks + ")");
        bind(statement, data, keys);
        long id = statement.executeInsert();
        statement.close();
        if (id == -1) {
            return false;
        }
        data.set("_id", id);
        return true;
    }

    public List<DBData> find() {
        createTable();
        List<DBData> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + q(table) + " ORDER BY _id", null);
        while (cursor.moveToNext()) {
            DBData data = new DBData();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                data.set(cursor.getColumnName(i), cursor.getString(i));
            }
            list.add(data);
        }
        cursor.close();
        return list;
    }

    public boolean update(DBData data) {
        List<String> keys = columns(data);
        if (keys.isEmpty()) {
            return false;
        }
        StringBuilder sets = new StringBuilder();
        for (String key : keys) {
            sets.append(sets.length() == 0 ? "" : ",").append(q(key)).append("=?");
        }
        SQLiteStatement statement = db.compileStatement("UPDATE " + q(table) + " SET " + sets + " WHERE _id=?");
        bind(statement, data, keys);
        statement.bindString(keys.size() + 1, data.getString("_id"));
        int count = statement.executeUpdateDelete();
        statement.close();
        return count > 0;
    }

    private void createTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + q(table) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
    }

    /**
     * Makes sure the table has a column for each key of data (other than _id) and returns those keys.
     */
    private List<String> columns(DBData data) {
        createTable();
        Set<String> have = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + q(table) + ")", null);
        while (cursor.moveToNext()) {
            have.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        List<String> keys = new ArrayList<>();
        for (String key : data.keySet()) {
            if (key.equals("_id")) {
                continue;
            }
            if (!have.contains(key)) {
                db.execSQL("ALTER TABLE " + q(table) + " ADD COLUMN " + q(key) + " TEXT");
            }
            keys.add(key);
        }
        return keys;
    }

    private static void bind(SQLiteStatement statement, DBData data, List<String> keys) {
        for (int i = 0; i < keys.size(); i++) {
            Object value = data.get(keys.get(i));
            if (value == null) {
                statement.bindNull(i + 1);
            } else {
                statement.bindString(i + 1, value.toString());
            }
        }
    }

    private static String q(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
