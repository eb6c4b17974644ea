// Stands in for the SDK's copy of LitePal (com.example.litepal), which no registry serves: a query on a
// model's table, with a where clause and its values passed as parameters.
package com.example.litepal;

import android.database.Cursor;

import com.example.litepal.crud.async.AsyncExecutor;
import com.example.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    public FluentQuery(String... conditions) {
        this.conditions = conditions;
    }

    public <T> AsyncExecutor<List<T>> findAsync(Class<T> modelClass) {
        return AsyncExecutor.run(() -> find(modelClass));
    }

    private <T> List<T> find(Class<T> modelClass) throws ReflectiveOperationException {
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        List<T> list = new ArrayList<>();
        Constructor<T> constructor = modelClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        try (Cursor cursor = Connector.getDatabase().query(Connector.table(modelClass), null, where, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                // Each model is built without its row id, so baseObjId stays 0 and a later
                // saveOrUpdate() with no conditions inserts a new row, unlike LitePal, where a
                // found model is saved back to its own row.
                T model = constructor.newInstance();
                for (Field field : Connector.fields(modelClass)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(model, read(cursor, index, field.getType()));
                    }
                }
                list.add(model);
            }
        }
        return list;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == short.class || type == Short.class) return cursor.getShort(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        return null;
    }
}
