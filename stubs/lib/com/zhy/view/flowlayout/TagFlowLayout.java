// Stand-in for hongyang's FlowLayout library: a FlowLayout of checkable tags from a TagAdapter.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> tagAdapter;
    private final Set<Integer> selectedView = new HashSet<>();
    private final int selectedMax;
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    /**
     * One tag at a time can be checked; android:choiceMode="multipleChoice" allows any number
     * and "none" makes the tags click-only.
     */
    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library reads its own max_select attribute, where -1, its default, means no limit.
        // This stub reads android:choiceMode instead, so a layout without it allows only one
        // checked tag.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.choiceMode});
        int choiceMode = ta.getInt(0, 1);
        ta.recycle();
        selectedMax = choiceMode == 0 ? 0 : choiceMode == 1 ? 1 : -1;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        tagAdapter = adapter;
        adapter.setOnDataChanged(this::changeAdapter);
        changeAdapter();
    }

    private void changeAdapter() {
        removeAllViews();
        selectedView.clear();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            final int position = i;
            View view = tagAdapter.getView(this, i);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            TagView tagView = new TagView(getContext(), view);
            tagView.setLayoutParams(lp instanceof MarginLayoutParams
                    ? new MarginLayoutParams((MarginLayoutParams) lp) : generateDefaultLayoutParams());
            if (tagAdapter.getPreCheckedList().contains(i)) {
                tagView.setChecked(true);
                selectedView.add(i);
            }
            tagView.setOnClickListener(v -> {
                doSelect(tagView, position);
                if (onTagClickListener != null) onTagClickListener.onTagClick(tagView, position, this);
            });
            addView(tagView);
        }
    }

    private void doSelect(TagView tagView, int position) {
        if (tagView.isChecked()) {
            tagView.setChecked(false);
            selectedView.remove(position);
        } else if (selectedMax == 1 && selectedView.size() == 1) {
            ((TagView) getChildAt(selectedView.iterator().next())).setChecked(false);
            selectedView.clear();
            tagView.setChecked(true);
            selectedView.add(position);
        } else if (selectedMax < 0 || selectedView.size() < selectedMax) {
            tagView.setChecked(true);
            selectedView.add(position);
        } else {
            return;
        }
        if (onSelectListener != null) onSelectListener.onSelected(new HashSet<>(selectedView));
    }
}
