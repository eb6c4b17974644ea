// Stands in for SmartTable (com.bin.david.form), which Maven Central does not serve: one cell being drawn.
package com.bin.david.form.data;

import com.bin.david.form.data.column.Column;

public class CellInfo<T> {
    public Column<T> column;
    public T data;
    public String value;
    public int row;
    public int col;
}
