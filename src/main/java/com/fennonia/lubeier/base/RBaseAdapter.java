/*
 * A generic adapter on BaseQuickAdapter that can cap how many rows are shown. setShowOnlyCount
 * stores the flag and the limit and then redraws. getDefItemCount applies the cap whenever the
 * library asks for the item count.
 */
package com.fennonia.lubeier.base;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * List adapter base: subclasses bind one row in convert. The list passed in is kept, not copied,
 * so callers change it and then call notifyDataSetChanged.
 */
public abstract class RBaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    private boolean showOnly;
    private int showCount;

    public RBaseAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, T item) {
    }

    /**
     * With showOnly set only the first count rows are shown, otherwise all of them.
     */
    public void setShowOnlyCount(boolean showOnly, int count) {
        this.showOnly = showOnly;
        this.showCount = count;
        notifyDataSetChanged();
    }

    @Override
    protected int getDefItemCount() {
        if (showOnly) {
            // With showCount 3, ten items show 3 rows and two items show 2. The data itself is
            // untouched; only the count reported to the library shrinks.
            return Math.min(showCount, super.getDefItemCount());
        }
        return super.getDefItemCount();
    }
}
