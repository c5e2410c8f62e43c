package com.fennonia.lubeier.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fennonia.lubeier.R;
import com.fennonia.lubeier.TestSupport;
import com.fennonia.lubeier.activity.MainActivity;
import com.fennonia.lubeier.activity.newmall.NewGoodsDetailActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J7: the home tab shows the server's banners, modules, goods and stores; a goods tap opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMainTest {

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void homeShowsServerDataAndOpensGoods() {
        TestSupport.server();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView goods = main.findViewById(R.id.goods_list);
        RecyclerView modules = main.findViewById(R.id.module_list);
        RecyclerView stores = main.findViewById(R.id.store_list);
        Banner banner = main.findViewById(R.id.banner);
        assertTrue(TestSupport.await(() -> count(goods) > 1 && count(modules) > 0 && count(stores) > 0
                && banner.getRealCount() > 0));
        String shown = TestSupport.texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("配件商城") && shown.contains("附近门店") && shown.contains("¥"));

        goods.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("goodsId").length() > 0);
    }
}
