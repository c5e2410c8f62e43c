/*
 * Builds a side drawer with two three-column grids, categories from cateData and brands from
 * brandData, both using one item layout. A tap stores the row's position in catePos or brandPos
 * and redraws that grid so only the marked row takes the highlight colour. Reset clears both
 * marks, and confirm joins the marked names with a space, trims the result, sends it to the
 * listener set by addCall and closes the drawer.
 */
package com.fennonia.lubeier.poppup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.MainCateBean;
import com.lxj.xpopup.core.DrawerPopupView;

import java.util.List;

/**
 * Right-hand filter drawer: one category and one brand can be marked; confirming hands their names
 * to the listener and closes the drawer.
 */
public class CustomDrawerPopupView extends DrawerPopupView {
    List<MainCateBean.DataBean> cateData;
    List<String> brandData;
    RBaseAdapter<MainCateBean.DataBean> cateAdapter;
    RBaseAdapter<String> brandAdapter;
    ConfirmListener listener;
    /**
     * Marked rows; -1 means none.
     */
    int catePos = -1;
    int brandPos = -1;

    /**
     * Keeps references to both lists; catePos and brandPos index into them on confirm.
     */
    public CustomDrawerPopupView(@NonNull Context context, List<MainCateBean.DataBean> cateData, List<String> brandData) {
        super(context);
        this.cateData = cateData;
        this.brandData = brandData;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_custom_drawer;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView cateList = findViewById(R.id.cate_list);
        cateList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        cateAdapter = new RBaseAdapter<MainCateBean.DataBean>(R.layout.item_drawer, cateData) {
            @Override
            protected void convert(BaseViewHolder helper, MainCateBean.DataBean item) {
                helper.setText(R.id.tv_name, item.getName());
                // The first colour marks the chosen row and the second is for every other row; the
                // check runs on each bind.
                helper.setTextColor(R.id.tv_name, helper.getAdapterPosition() == catePos ? 0xffdd261b : 0xff333333);
            }
        };
        cateAdapter.setOnItemClickListener((adapter, view, position) -> {
            catePos = position;
            // Redraws every row so the old mark loses its colour as the new one gains it.
            cateAdapter.notifyDataSetChanged();
        });
        cateList.setAdapter(cateAdapter);

        RecyclerView brandList = findViewById(R.id.brand_list);
        brandList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        brandAdapter = new RBaseAdapter<String>(R.layout.item_drawer, brandData) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_name, item);
                helper.setTextColor(R.id.tv_name, helper.getAdapterPosition() == brandPos ? 0xffdd261b : 0xff333333);
            }
        };
        brandAdapter.setOnItemClickListener((adapter, view, position) -> {
            brandPos = position;
            brandAdapter.notifyDataSetChanged();
        });
        brandList.setAdapter(brandAdapter);

        findViewById(R.id.btn_reset).setOnClickListener(v -> {
            catePos = -1;
            brandPos = -1;
            cateAdapter.notifyDataSetChanged();
            brandAdapter.notifyDataSetChanged();
        });
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            // A category "A" with no brand gives "A " and trims to "A"; with neither marked the
            // result is the empty string.
            String result = (catePos < 0 ? "" : cateData.get(catePos).getName()) + " " + (brandPos < 0 ? "" : brandData.get(brandPos));
            // addCall must have been called before confirm, or listener is null here.
            listener.onSelected(result.trim());
            dismiss();
        });
    }

    public void addCall(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the trimmed text built on confirm.
     */
    public interface ConfirmListener {
        void onSelected(String result);
    }
}
