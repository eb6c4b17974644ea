// Stands in for SmartTable (com.bin.david.form), which Maven Central does not serve: the table's settings.
package com.bin.david.form.core;

import android.graphics.Paint;

import com.bin.david.form.data.format.grid.BaseGridFormat;

public class TableConfig {
    private boolean fixedXSequence;
    private BaseGridFormat tableGridFormat = new BaseGridFormat() {
    };
    /** Paint of the cell text, which draw formats may use too. */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** True keeps the row of column titles at the top while the rows scroll. */
    public boolean getFixedXSequence() {
        return fixedXSequence;
    }

    public void setFixedXSequence(boolean fixedXSequence) {
        this.fixedXSequence = fixedXSequence;
    }

    public BaseGridFormat getTableGridFormat() {
        return tableGridFormat;
    }

    public void setTableGridFormat(BaseGridFormat tableGridFormat) {
        this.tableGridFormat = tableGridFormat;
    }
}
