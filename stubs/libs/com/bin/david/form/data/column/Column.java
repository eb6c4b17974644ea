// Stands in for SmartTable (com.bin.david.form), which Maven Central does not serve: a column, made from a
// row bean's @SmartColumn field; without a draw format of its own its cells show the field's text.
package com.bin.david.form.data.column;

import com.bin.david.form.data.format.draw.IDrawFormat;

import java.lang.reflect.Field;

public class Column<T> {
    private final int id;
    private final Field field;
    private String columnName;
    private IDrawFormat<?> drawFormat;

    public Column(int id, String columnName, Field field) {
        this.id = id;
        this.columnName = columnName;
        this.field = field;
        field.setAccessible(true);
    }

    public int getId() {
        return id;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public IDrawFormat<?> getDrawFormat() {
        return drawFormat;
    }

    public void setDrawFormat(IDrawFormat<?> drawFormat) {
        this.drawFormat = drawFormat;
    }

    /** The cell's text: the field of the row bean, "" when null. */
    public String format(Object data) {
        try {
            Object value = field.get(data);
            return value == null ? "" : value.toString();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
