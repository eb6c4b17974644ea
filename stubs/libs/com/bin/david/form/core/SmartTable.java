// Stands in for SmartTable (com.bin.david.form), which Maven Central does not serve: a view that draws row
// beans as a table, a row of column titles on top, columns from the beans' @SmartColumn fields in id
// order, sized to their widest text and stretched to the view's width; the rows scroll vertically.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.draw.IDrawFormat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SmartTable<T> extends View {
    private final TableConfig config = new TableConfig();
    private final List<Column<T>> columns = new ArrayList<>();
    private final List<T> rows = new ArrayList<>();
    private final Paint gridPaint = new Paint();
    private final Paint titleBackground = new Paint();
    private final Rect rect = new Rect();
    private final int padding;
    private final GestureDetector gestures;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        padding = (int) (10 * density);
        config.paint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
        config.paint.setColor(0xFF333333);
        config.paint.setTextAlign(Paint.Align.CENTER);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(density);
        titleBackground.setColor(0xFFF2F2F2);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is ignored, so this stub only scrolls vertically; SmartTable itself
                // also pans sideways when its table is wider than the view.
                scrollTo(0, Math.max(0, Math.min(maxScroll(), getScrollY() + (int) distanceY)));
                return true;
            }
        });
    }

    public TableConfig getConfig() {
        return config;
    }

    public List<Column<T>> getColumns() {
        return columns;
    }

    /** Replaces the rows; the columns come from the first bean's class. */
    public void setData(List<T> data) {
        rows.clear();
        scrollTo(0, 0);
        addData(data, true);
    }

    /** Adds rows after the others (isFoot) or before them. */
    public void addData(List<T> data, boolean isFoot) {
        if (columns.isEmpty() && !data.isEmpty()) {
            for (Field field : data.get(0).getClass().getDeclaredFields()) {
                SmartColumn smartColumn = field.getAnnotation(SmartColumn.class);
                if (smartColumn != null) {
                    columns.add(new Column<>(smartColumn.id(), smartColumn.name(), field));
                }
            }
            columns.sort(Comparator.comparingInt(Column::getId));
        }
        rows.addAll(isFoot ? rows.size() : 0, data);
        requestLayout();
        invalidate();
    }

    private int rowHeight() {
        Paint.FontMetricsInt metrics = config.paint.getFontMetricsInt();
        return metrics.descent - metrics.ascent + 2 * padding;
    }

    private int contentHeight() {
        return columns.isEmpty() ? 0 : (rows.size() + 1) * rowHeight();
    }

    private int maxScroll() {
        return Math.max(0, contentHeight() - getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : resolveSize(contentHeight(), heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected int computeVerticalScrollRange() {
        return Math.max(contentHeight(), getHeight());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (columns.isEmpty()) {
            return;
        }
        int[] widths = columnWidths();
        int rowHeight = rowHeight();
        for (int row = 0; row < rows.size(); row++) {
            int top = (row + 1) * rowHeight;
            if (top + rowHeight < getScrollY() || top > getScrollY() + getHeight()) {
                continue;
            }
            int left = 0;
            for (int col = 0; col < columns.size(); col++) {
                Column<T> column = columns.get(col);
                CellInfo<T> cellInfo = new CellInfo<>();
                cellInfo.column = column;
                cellInfo.data = rows.get(row);
                cellInfo.value = column.format(cellInfo.data);
                cellInfo.row = row;
                cellInfo.col = col;
                rect.set(left, top, left + widths[col], top + rowHeight);
                if (column.getDrawFormat() != null) {
                    ((IDrawFormat<T>) column.getDrawFormat()).draw(canvas, rect, cellInfo, config);
                } else {
                    drawText(canvas, cellInfo.value, rect);
                }
                config.getTableGridFormat().drawContentGrid(canvas, col, row, rect, cellInfo, gridPaint);
                left += widths[col];
            }
        }
        int titleTop = config.getFixedXSequence() ? getScrollY() : 0;
        rect.set(0, titleTop, getWidth(), titleTop + rowHeight);
        canvas.drawRect(rect, titleBackground);
        int left = 0;
        for (int col = 0; col < columns.size(); col++) {
            rect.set(left, titleTop, left + widths[col], titleTop + rowHeight);
            drawText(canvas, columns.get(col).getColumnName(), rect);
            left += widths[col];
        }
    }

    private void drawText(Canvas canvas, String text, Rect cell) {
        Paint.FontMetricsInt metrics = config.paint.getFontMetricsInt();
        float baseline = cell.centerY() - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text == null ? "" : text, cell.centerX(), baseline, config.paint);
    }

    /** Each column as wide as its widest text plus padding, all stretched to fill the view. */
    private int[] columnWidths() {
        int[] widths = new int[columns.size()];
        int total = 0;
        for (int col = 0; col < columns.size(); col++) {
            Column<T> column = columns.get(col);
            float widest = config.paint.measureText(column.getColumnName() == null ? "" : column.getColumnName());
            for (T row : rows) {
                widest = Math.max(widest, config.paint.measureText(column.format(row)));
            }
            widths[col] = (int) widest + 2 * padding;
            total += widths[col];
        }
        for (int col = 0; col < widths.length && total > 0; col++) {
            // Columns are scaled to the view's width, shrunk as well as stretched, so in this stub
            // a table never runs past the view; SmartTable lets a wide table overflow and scrolls
            // it.
            widths[col] = widths[col] * getWidth() / total;
        }
        return widths;
    }
}
