// Stands in for SmartTable (com.bin.david.form), which Maven Central does not serve: the lines drawn
// around content cells, by default a line under each cell.
package com.bin.david.form.data.format.grid;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.data.CellInfo;

public abstract class BaseGridFormat {

    public void drawContentGrid(Canvas canvas, int col, int row, Rect rect, CellInfo<?> cellInfo, Paint paint) {
        if (isShowHorizontalLine(col, row, cellInfo)) {
            canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, paint);
        }
    }

    protected boolean isShowHorizontalLine(int col, int row, CellInfo<?> cellInfo) {
        return true;
    }
}
