// Stands in for the SDK's copy of LitePal (com.example.litepal), which no registry serves: a model saved in
// its class's table, the values always passed to SQLite as parameters.
package com.example.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.example.litepal.crud.async.AsyncExecutor;
import com.example.litepal.tablemanager.Connector;

import java.lang.reflect.Field;
import java.util.Arrays;

public class LitePalSupport {
    /** Row id once saved. */
    transient long baseObjId;

    /**
     * With no conditions: updates this object's row once saved, else inserts it. With conditions (a
     * where clause with "?" and its values): updates the rows that match, or inserts when none does.
     */
    public synchronized boolean saveOrUpdate(String... conditions) {
        SQLiteDatabase db = Connector.getDatabase();
        String table = Connector.table(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : Connector.fields(getClass())) {
                Object value = field.get(this);
                values.put(field.getName(), value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        int updated = 0;
        if (conditions.length > 0) {
            updated = db.update(table, values, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
        } else if (baseObjId > 0) {
            updated = db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
        }
        if (updated > 0) {
            return true;
        }
        baseObjId = db.insert(table, null, values);
        return baseObjId > 0;
    }

    public AsyncExecutor<Boolean> saveAsync() {
        return AsyncExecutor.run(() -> saveOrUpdate());
    }

    public AsyncExecutor<Boolean> saveOrUpdateAsync(String... conditions) {
        return AsyncExecutor.run(() -> saveOrUpdate(conditions));
    }
}
