/*
 * Shows an after-sales order list in the pull-to-refresh list from BasePullFragment. getData posts
 * the page and type, and on success it ends the running gesture. On page 1 it builds ten rows
 * locally without reading the response body. The type decides which action buttons the rows show,
 * and whether a row is first picks between the two buttons for that type. The list refreshes each
 * time the fragment becomes visible, and again when it resumes after a pause while visible.
 */
package com.fennonia.lubeier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.user.sh.ApplyShActivity;
import com.fennonia.lubeier.activity.user.sh.ShDetailActivity;
import com.fennonia.lubeier.base.BasePullFragment;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.constant.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
售后订单
 */
public class FragmentShOrder extends BasePullFragment {
    /**
     * Created only on a page-1 success; later pages never touch it.
     */
    RBaseAdapter<String> adapter;
    /**
     * Ten local values, "0" to "2" repeating, that back the rows and are sent as the id extra on a
     * row tap.
     */
    List<String> orderDtas;
    private String type;

    boolean isPlayResume = false;
    /**
     * Latest visibility hint; onResume reloads only while this is true.
     */
    boolean isVisibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Requests the first page once the view exists.
        getData();
        return v;
    }

    public String getType() {
        return type;
    }

    /**
     * convert calls type.equals on every bind, so type must be set to a non-null value before rows
     * are drawn.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void getData() {
        // This list sends its page under the key "page", with no size or userId.
        Map<String, String> map = new HashMap<>();
        map.put("page", page+"");
        map.put("type", type);
        new InternetRequestUtils(getActivity()).post(map, "https://www.api.ldwlfgs.com/user/goods/selectGoodsType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String e) {
                if (ptrlList.isLoading())
                    ptrlList.finishLoadMore(false);
                if (ptrlList.isRefreshing())
                    ptrlList.finishRefresh(false);
                showToast(e);
            }

            @Override
            public void onSuccess(String result) {
                // Unlike the reserve lists, each gesture is finished only if it is actually in
                // progress.
                if (ptrlList.isRefreshing())
                    ptrlList.finishRefresh(true);
                if (ptrlList.isLoading())
                    ptrlList.finishLoadMore(1, true, page > 2 ? true : false);

                // Only page 1 builds rows; success on any other page changes nothing beyond
                // finishing the gesture.
                if (page == 1) {
                    // placeholder rows until real after-sales data is parsed
                    orderDtas = new ArrayList<>();
                    // i % 3 gives the values "0","1","2","0"… across the ten rows.
                    for (int i=0; i<10; i++) {
                        orderDtas.add(String.valueOf(i % 3));
                    }
                    adapter = new RBaseAdapter<String>(R.layout.item_sh_order, orderDtas) {
                        @Override
                        protected void convert(BaseViewHolder holder, String item) {
                            Glide.with(MyApp.getApplication()).load("").apply(options).into((ImageView) holder.getView(R.id.iv_order_goods));
                            holder.setText(R.id.tv_num, "共 1 件");
                            holder.setText(R.id.tv_order_no, "订单编号：562626262" );
                            holder.setText(R.id.tv_title, "70迈智能行车记录仪1S 1080P高清星光夜视大广角 隐藏..." );
                            holder.setText(R.id.tv_sh_tip, "服务已完成，感谢您的支持！" );
                            holder.setText(R.id.tv_sh_tag, "款" );
                            holder.setText(R.id.tv_apply_sh_no, "该商品已过售后期" );
                            // With type "0", the first row shows btn_apply_sh_no and
                            // tv_apply_sh_no and the other rows show btn_apply_sh. With type "1",
                            // the first row shows btn_cancel_sh and the others show btn_wyjc. Any
                            // other type hides all five.
                            holder.setGone(R.id.btn_apply_sh_no, (type.equals("0") && holder.getLayoutPosition()==0) ? false : true);
                            holder.setGone(R.id.tv_apply_sh_no, (type.equals("0") && holder.getLayoutPosition()==0) ? false : true);
                            holder.setGone(R.id.btn_apply_sh, (type.equals("0") && holder.getLayoutPosition()!=0) ? false : true);
                            holder.setGone(R.id.btn_cancel_sh, (type.equals("1") && holder.getLayoutPosition()==0) ? false : true);
                            holder.setGone(R.id.btn_wyjc, (type.equals("1") && holder.getLayoutPosition()!=0) ? false : true);
                            holder.getView(R.id.btn_apply_sh_no).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Shows the same text that tv_apply_sh_no displays on that
                                    // row.
                                    showToast("该商品已过售后期");
                                }
                            });
                            holder.getView(R.id.btn_apply_sh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens ApplyShActivity from any row that shows btn_apply_sh.
                                    Intent intent = new Intent(getActivity(), ApplyShActivity.class);
                                    intent.putExtra("", "");
                                    startActivity(intent);
                                }
                            });
                            holder.getView(R.id.btn_cancel_sh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                            holder.getView(R.id.btn_wyjc).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Every row tap passes type "1", plus the row's own value as id. For
                            // example, position 4 sends id "1".
                            Intent intent = new Intent(getActivity(), ShDetailActivity.class);
                            intent.putExtra("type", "1");
                            intent.putExtra("id", orderDtas.get(position));
                            startActivity(intent);
                        }
                    });
                    setAdapter(adapter, 1);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPlayResume && isVisibleToUser) {
            isPlayResume = false;
            // A resume after a pause while visible clears the flag and reloads the list.
            ptrlList.autoRefresh();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Each time the fragment becomes visible, the list reloads. The null check skips this when
        // the hint arrives before onCreateView has set up ptrlList.
        if (isVisibleToUser && ptrlList != null)
            ptrlList.autoRefresh();
    }
}
