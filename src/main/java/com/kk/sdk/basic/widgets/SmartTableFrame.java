package com.kk.sdk.basic.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.column.Column;

import java.util.List;

/**
 * A SmartTable of row beans T filling this frame. After each data change the columns handler gets
 * every column with its index (to name it or give it a draw format); the size listener gets the
 * frame's new width and height.
 */
public class SmartTableFrame<T> extends FrameLayout {
    private final SmartTable<T> mTable;
    private ColumnsHandler mColumnsHandler;
    private ViewSizeChange mViewSizeChange;

    public SmartTableFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTable = new SmartTable<>(context);
        addView(mTable, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setColumnsHandler(ColumnsHandler handler) {
        mColumnsHandler = handler;
    }

    public void setViewSizeChange(ViewSizeChange listener) {
        mViewSizeChange = listener;
    }

    /** Runs the setup on the table now, e.g. on its config. */
    public void setTableInitExtra(TableInitExtra<T> extra) {
        extra.init(mTable);
    }

    public void upTableData(List<T> data) {
        mTable.setData(data);
        handleColumns();
    }

    public void addTableData(List<T> data, boolean isFoot) {
        mTable.addData(data, isFoot);
        handleColumns();
    }

    private void handleColumns() {
        List<Column<T>> columns = mTable.getColumns();
        for (int i = 0; mColumnsHandler != null && i < columns.size(); i++) {
            mColumnsHandler.handle(columns.get(i), i);
        }
        mTable.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mViewSizeChange != null) {
            mViewSizeChange.onChange(w, h);
        }
    }

    public interface ColumnsHandler {
        void handle(Column<?> column, int index);
    }

    public interface ViewSizeChange {
        void onChange(int width, int height);
    }

    public interface TableInitExtra<T> {
        void init(SmartTable<T> table);
    }
}
