/*
 * Confirms a batch order for cart entries passed in as JSON under the "goodsData" extra. getData
 * parses these into dataList, shows their images in a horizontal strip and fills the goods,
 * service and payable totals. getDefault fetches the saved addresses and fills the address block
 * from the first one. The delivery type and the address fields are shared state: a
 * CheckTypeActivity result (request code 100) replaces them, and createOrder sends the type,
 * address id, remark and every entry id in one JSON request, then opens PayActivity for the
 * returned order.
 */
package com.fennonia.lubeier.activity.user.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.MoneyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennonia.lubeier.InternetRequestUtils;
import com.fennonia.lubeier.R;
import com.fennonia.lubeier.activity.CheckTypeActivity;
import com.fennonia.lubeier.activity.PayActivity;
import com.fennonia.lubeier.base.BaseActivity;
import com.fennonia.lubeier.base.RBaseAdapter;
import com.fennonia.lubeier.bean.AddressListBean;
import com.fennonia.lubeier.bean.PjCartListBean;
import com.fennonia.lubeier.bean.TakeOrderBean;
import com.fennonia.lubeier.constant.MyApp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfirmJpOrderActivity extends BaseActivity implements View.OnClickListener {

    protected RecyclerView goodsList;
    protected RoundTextView btnUp;
    protected TextView tvName;
    protected TextView tvPhone;
    protected RoundLinearLayout btnSendType1;
    protected RoundTextView tvTag;
    protected TextView tvCity;
    protected TextView tvAddress;
    protected TextView tvZtAddress;
    protected RoundLinearLayout btnSendType2;
    protected TextView tvGoodsNum;
    protected TextView tvPrice1;
    protected TextView tvPrice2;
    protected TextView tvPrice3;
    protected TextView tvPrice4;
    protected EditText etRemark;
    protected TextView tvPriceAll;
    protected RelativeLayout llAddress;
    protected LinearLayout llZt;
    RBaseAdapter<PjCartListBean.DataBean> adapter;
    List<PjCartListBean.DataBean> dataList;
    /**
     * Kept in a field so that the cancel button's listener, which is created before the dialog
     * exists, can dismiss it.
     */
    Dialog goodsDialog;
    RBaseAdapter<PjCartListBean.DataBean> allAdapter;

    /**
     * Sent as shippingAddressType. A picker result of "1" selects the address block and "0" the
     * pickup block. "1" is assumed until a result arrives.
     */
    String type = "1";

    /**
     * These fields are filled either by getDefault or by a picker result of type "1". addId is
     * sent as shippingAddressId and stays "" until one of those two sets it.
     */
    String addCity = "";
    String addDetail = "";
    String addName = "";
    String addPhone = "";
    String addId = "";
    String addTag = "";
    protected TextView tvCheck;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_jp_confirm);
        actionbar.setCenterText("订单确认");
        initView();
        getData();
        getDefault();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_up) {
            createOrder();
        } else if (v.getId() == R.id.btn_send_type1) {
            // The two send-type rows open the picker preselected at position 0, and the send-type0
            // row opens it at position 1. Every route uses request code 100, which
            // onActivityResult checks.
            Intent intent = new Intent(this, CheckTypeActivity.class);
            intent.putExtra("type", "");
            intent.putExtra("serviceId", "");
            intent.putExtra("pos", 0);
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.btn_send_type2) {
            Intent intent = new Intent(this, CheckTypeActivity.class);
            intent.putExtra("type", "");
            intent.putExtra("serviceId", "");
            intent.putExtra("pos", 0);
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.tv_goods_num) {
            showGoods();
        } else if (v.getId() == R.id.btn_send_type0) {
            Intent intent = new Intent(this, CheckTypeActivity.class);
            intent.putExtra("type", "");
            intent.putExtra("serviceId", "");
            intent.putExtra("pos", 1);
            startActivityForResult(intent, 100);
        }
    }

    private void initView() {
        goodsList = (RecyclerView) findViewById(R.id.goods_list);
        btnUp = (RoundTextView) findViewById(R.id.btn_up);
        btnUp.setOnClickListener(this);
        goodsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        btnSendType1 = (RoundLinearLayout) findViewById(R.id.btn_send_type1);
        btnSendType1.setOnClickListener(this);
        tvTag = (RoundTextView) findViewById(R.id.tv_tag);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvZtAddress = (TextView) findViewById(R.id.tv_zt_address);
        btnSendType2 = (RoundLinearLayout) findViewById(R.id.btn_send_type2);
        btnSendType2.setOnClickListener(this);
        tvGoodsNum = (TextView) findViewById(R.id.tv_goods_num);
        tvGoodsNum.setOnClickListener(this);
        tvPrice1 = (TextView) findViewById(R.id.tv_price1);
        tvPrice2 = (TextView) findViewById(R.id.tv_price2);
        tvPrice3 = (TextView) findViewById(R.id.tv_price3);
        tvPrice4 = (TextView) findViewById(R.id.tv_price4);
        etRemark = (EditText) findViewById(R.id.et_remark);
        tvPriceAll = (TextView) findViewById(R.id.tv_price_all);
        llAddress = (RelativeLayout) findViewById(R.id.ll_address);
        llAddress.setOnClickListener(this);
        llZt = (LinearLayout) findViewById(R.id.ll_zt);
        llZt.setOnClickListener(this);
        tvCheck = (TextView) findViewById(R.id.tv_check);
    }

    private void getData() {
        // This local Type shadows the delivery-type field. It only tells Gson to build a List of
        // DataBean from the JSON extra.
        Type type = new TypeToken<List<PjCartListBean.DataBean>>() {
        }.getType();
        dataList = new Gson().fromJson(getIntent().getStringExtra("goodsData"), type);
        adapter = new RBaseAdapter<PjCartListBean.DataBean>(R.layout.item_confirm, dataList) {
            @Override
            protected void convert(BaseViewHolder helper, PjCartListBean.DataBean item) {
                Glide.with(MyApp.getApplication()).load(item.getGoodsData().getHeadImg()).apply(options).into((ImageView) helper.getView(R.id.iv_goods));
            }
        };
        goodsList.setAdapter(adapter);

        // The third price line is fixed at zero, while the payable line and the bottom total both
        // show the goods total plus the service total. Example: entries at 10.00 x2 and 5.50 x1
        // with service prices 3 and 0 give goods 25.5, service 6 and payable 31.5, in whatever
        // string form MoneyUtils returns.
        tvPrice1.setText("\u00A5" + getAllGoodsPrice());
        tvPrice2.setText("\u00A5" + getAllServicePrice());
        tvPrice3.setText("\u00A50.00");
        tvPrice4.setText("\u00A5" + MoneyUtils.Algorithm.add(getAllGoodsPrice(), getAllServicePrice()));

        tvPriceAll.setText("\u00A5" + MoneyUtils.Algorithm.add(getAllGoodsPrice(), getAllServicePrice()));

        // This counts cart entries, not summed quantities: two entries with num 3 and 1 show 共2件.
        tvGoodsNum.setText("共" + dataList.size() + "件");
    }

    // 商品总价
    private String getAllGoodsPrice() {
        // The running total starts at "0.00", so an empty list yields zero. It stays a string and
        // passes through MoneyUtils at each step.
        String total = "0.00";
        // 商品单价*购买数量，逐项相加
        for (int i = 0; i < dataList.size(); i++) {
            // Each entry adds its SKU price times num. For example, price "10.00" with num 2 adds
            // 20.
            total = MoneyUtils.Algorithm.add(total, MoneyUtils.Algorithm.multiply(dataList.get(i).getGoodsSku().getPrice(), String.valueOf(dataList.get(i).getNum())));
        }

        return total;
    }

    // 服务总价
    private String getAllServicePrice() {
        String total = "0.00";
        // 服务单价*购买数量，逐项相加
        for (int i = 0; i < dataList.size(); i++) {
            // Same accumulation as the goods total, but using the goods data's service price. An
            // entry with service price 3 and num 2 adds 6.
            total = MoneyUtils.Algorithm.add(total, MoneyUtils.Algorithm.multiply(dataList.get(i).getGoodsData().getServicePrice(), String.valueOf(dataList.get(i).getNum())));
        }

        return total;
    }

    /**
     * Builds a fresh dialog and allAdapter on each tap, both over the same dataList. Each row
     * shows an entry's image, name, SKU price, quantity and model in a one-column grid anchored to
     * the bottom of the screen.
     */
    private void showGoods() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.goods_list_layout, null);
        RecyclerView goodsRecylerView = (RecyclerView) dialogView.findViewById(R.id.goods_lists);
        goodsRecylerView.setLayoutManager(new GridLayoutManager(this, 1));
        allAdapter = new RBaseAdapter<PjCartListBean.DataBean>(R.layout.item_confirm_goods, dataList) {
            @Override
            protected void convert(BaseViewHolder helper, PjCartListBean.DataBean item) {
                Glide.with(MyApp.getApplication()).load(item.getGoodsData().getHeadImg()).apply(options).into((ImageView) helper.getView(R.id.iv_goods));
                helper.setText(R.id.tv_name, item.getGoodsData().getName());
                helper.setText(R.id.tv_price, "\u00A5" + item.getGoodsSku().getPrice());
                helper.setText(R.id.tv_num, "x" + item.getNum());
                helper.setText(R.id.tv_tag, "规格：" + item.getGoodsSku().getModel());
            }
        };
        goodsRecylerView.setAdapter(allAdapter);

        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsDialog.dismiss();
            }
        });
        goodsDialog = DialogUIUtils.showCustomAlert(this, dialogView, Gravity.BOTTOM).show();
        // These window changes are applied to the dialog that show() returned. Full width makes
        // the bottom sheet span the screen, and the transparent background leaves only the
        // layout's own background visible.
        goodsDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = goodsDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        goodsDialog.getWindow().setAttributes(lp);//设置生效
        //设置背景透明
        goodsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for request code 100 are handled. A cancelled picker leaves type, the
        // address fields and both blocks unchanged.
        if (resultCode == RESULT_OK && requestCode == 100) {
            type = data.getStringExtra("type");
            // "1" shows only the address block, "0" only the pickup block, and any other value
            // hides both.
            llAddress.setVisibility(type.equals("1") ? View.VISIBLE : View.GONE);
            llZt.setVisibility(type.equals("0") ? View.VISIBLE : View.GONE);
            // Address extras are copied only for type "1". For pickup, the previous address
            // fields, including addId, are kept and are still sent with the order.
            if (type.equals("1")) {
                addCity = data.getStringExtra("addCity");
                addDetail = data.getStringExtra("addDetail");
                addName = data.getStringExtra("addName");
                addTag = data.getStringExtra("addTag");
                addPhone = data.getStringExtra("addPhone");
                addId = data.getStringExtra("addId");
                tvName.setText(addName);
                tvPhone.setText(addPhone);
                tvTag.setText(addTag);
                tvCity.setText(addCity);
                tvAddress.setText(addDetail);
            }
            // The hint is hidden after any accepted result, whichever type was chosen.
            tvCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Posts an empty map. Failures are ignored, which leaves the hint visible and addId unchanged.
     */
    public void getDefault() {
        Map<String, String> values = new HashMap<>();
        new InternetRequestUtils(this).post(values, "https://api.shop.example/user/order/queryOrderAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errorMsg) {

            }

            @Override
            public void onSuccess(String response) {
                AddressListBean addressListBean = new Gson().fromJson(response, AddressListBean.class);
                List<AddressListBean.DataBean> dataBeans = addressListBean.getData();
                // Only the first returned address is used. If the list is empty or missing, the
                // fields keep their values and the hint stays visible.
                if (!ObjectUtils.isEmpty(dataBeans)) {
                    tvCheck.setVisibility(View.GONE);
                    addCity = dataBeans.get(0).getAreaName();
                    addDetail = dataBeans.get(0).getAddress();
                    addName = dataBeans.get(0).getConsigneeName();
                    addPhone = dataBeans.get(0).getConsigneePhone();
                    addId = dataBeans.get(0).getId();
                    tvName.setText(addName);
                    tvPhone.setText(addPhone);
                    // The tag is not among the copied fields, so tvTag shows whatever addTag
                    // already holds: "" unless a picker result set it.
                    tvTag.setText(addTag);
                    tvCity.setText(addCity);
                    tvAddress.setText(addDetail);
                }
            }
        });
    }

    private void createOrder() {
        // Every cart entry's id goes into shoppingIdList, so the order covers all entries shown on
        // this screen.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            ids.add(dataList.get(i).getId());
        }
        Map<String, Object> values = new HashMap<>();
        values.put("shoppingIdList", ids);
        values.put("remark", etRemark.getText().toString());
        values.put("shippingAddressId", addId);
        values.put("shippingAddressType", type);
        // The map holds a list alongside strings and is sent through postJson. Errors are shown as
        // a toast.
        new InternetRequestUtils(this).postJson(values, "https://api.shop.example/user/order/batchCreateOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String response) {
                TakeOrderBean takeOrderBean = new Gson().fromJson(response, TakeOrderBean.class);
                TakeOrderBean.DataBean dataBean = takeOrderBean.getData();
                Intent intent = new Intent(ConfirmJpOrderActivity.this, PayActivity.class);
                intent.putExtra("orderId", dataBean.getOrderId());
                intent.putExtra("payMoney", dataBean.getPayMoney());
                // The pay screen receives the returned order id and amount, plus an isBatch flag
                // of "1". This activity is not finished, so it stays on the back stack.
                intent.putExtra("isBatch", "1");
                startActivity(intent);
            }
        });
    }
}
