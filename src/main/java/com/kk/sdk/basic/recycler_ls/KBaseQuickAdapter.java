/*
 * RecyclerView adapter base on the BaseQuickAdapter library with KBaseViewHolder holders. Both
 * constructors register the adapter as its own grid span lookup, so in a GridLayoutManager items
 * of fixed view types fill a whole row and others take one column. Implementing the load-more,
 * up-fetch and draggable module interfaces lets the library obtain each module through the
 * matching add method. Subclasses bind items by overriding convert.
 */
package com.kk.sdk.basic.recycler_ls;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.GridSpanSizeLookup;
import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.BaseUpFetchModule;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.module.UpFetchModule;

import java.util.List;

public class KBaseQuickAdapter<T> extends BaseQuickAdapter<T, KBaseViewHolder> implements GridSpanSizeLookup, LoadMoreModule, UpFetchModule, DraggableModule {

    public KBaseQuickAdapter(int layoutResId) {
        super(layoutResId);
        //布局管理器为GridLayoutManager时，固定类型的条目占满一行
        setGridSpanSizeLookup(this);
    }

    public KBaseQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
        //布局管理器为GridLayoutManager时，固定类型的条目占满一行
        setGridSpanSizeLookup(this);
    }

    /**
     * Public access to the RecyclerView the base class holds.
     */
    public RecyclerView getJssRecyclerView() {
        return super.getRecyclerView();
    }

    /**
     * Left empty so the class can be created directly; subclasses override it to bind data.
     */
    @Override
    protected void convert(KBaseViewHolder holder, T item) {
        //为了方便初始化，此处不做任何类型数据处理
    }

    /**
     * Empties the adapter's own data list in place, then redraws every row.
     */
    public void clears() {
        getData().clear();
        notifyDataSetChanged();
    }

    public boolean isOnFixedViewType(int type) {
        return isFixedViewType(type);
    }

    /**
     * With a 4-span grid, a fixed view type returns 4 and fills the row, while any other type
     * returns 1.
     */
    @Override
    public int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position) {
        return isFixedViewType(viewType) ? gridLayoutManager.getSpanCount() : 1;
    }

    @Override
    public BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseLoadMoreModule(baseQuickAdapter);
    }

    @Override
    public void onViewAttachedToWindow(KBaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public BaseUpFetchModule addUpFetchModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseUpFetchModule(baseQuickAdapter);
    }

    @Override
    public BaseDraggableModule addDraggableModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseDraggableModule(baseQuickAdapter);
    }
}
