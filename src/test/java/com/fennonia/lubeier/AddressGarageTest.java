/*
 * Robolectric tests for the address book and the garage, each run on a fresh user. Screens are
 * opened with OrderJobsTest.start, the next started Intent is taken with next, rows are found by
 * text with row, and the backend is set up and checked over HTTP with api. Starting a child
 * activity does not pause its parent here, so each test pauses the parent's controller before the
 * child and resumes it afterwards to set off the parent's reload. It then waits with await and
 * atRest until the list has finished refreshing. Results from child screens are handed back by
 * hand with receiveResult.
 */
package com.fennonia.lubeier;

import static com.fennonia.lubeier.OrderJobsTest.api;
import static com.fennonia.lubeier.OrderJobsTest.login;
import static com.fennonia.lubeier.OrderJobsTest.row;
import static com.fennonia.lubeier.OrderJobsTest.start;
import static com.fennonia.lubeier.TestSupport.await;
import static com.fennonia.lubeier.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fennonia.lubeier.activity.MainActivity;
import com.fennonia.lubeier.activity.newmall.NewConfirmOrderActivity;
import com.fennonia.lubeier.activity.user.AddCarActivity;
import com.fennonia.lubeier.activity.user.SettingActivity;
import com.fennonia.lubeier.activity.user.address.AddAddressActivity;
import com.fennonia.lubeier.constant.MyApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/** The address book and my garage, each on a user of its own. */
@RunWith(RobolectricTestRunner.class)
public class AddressGarageTest {

    /** The current car is a static of the app: leave none behind for the next test. */
    @After
    public void forgetCar() {
        MyApp.myCarInfo = null;
    }

    /**
     * Adds an address through the region picker and form, edits it, makes it the default, deletes
     * the seeded one, and finally picks the remaining address on the order confirmation screen.
     */
    @Test
    public void addressBookAddsEditsDeletesAndPicks() throws Exception {
        // A fresh user with one address seeded over HTTP, so the book has a row before it opens.
        String token = login("13900016002", null);
        api(token, "/user/order/addOrderAddress", "consigneeName", "钱多", "consigneePhone", "13900016002", "address", "较场口1号", "areaId", "500103");
        Activity setting = start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        setting.findViewById(R.id.btn_address).performClick();
        Intent toBook = next(setting);
        // The address book class is taken from the Intent rather than named, and built through a
        // controller so the test can pause and resume it.
        ActivityController<?> book = Robolectric.buildActivity(Class.forName(toBook.getComponent().getClassName()).asSubclass(Activity.class), toBook).setup();
        Activity list = book.get();
        assertTrue(await(() -> row(decor(list), "较场口1号") != null));

        // 新建地址: province, city, district from pca-code.json, then the form
        tap(decor(list), "新建地址");
        // Pausing by hand stands in for the pause a real device would give list when the next
        // screen starts. The later resume then reloads the book.
        book.pause();
        Activity city = start(next(list));
        // The same name appears twice because the province level and the city level both show it.
        // Each click replaces the list in the same activity, and only the third choice starts the
        // form.
        for (String name : new String[]{"重庆市", "重庆市", "江北区"}) {
            assertTrue(await(() -> row(decor(city), name) != null));
            row(decor(city), name).performClick();
        }
        Activity form = start(next(city));
        ((EditText) form.findViewById(R.id.et_name)).setText("孙悦");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900016012");
        ((EditText) form.findViewById(R.id.et_detail)).setText("北城天街2号");
        form.findViewById(R.id.btn_save).performClick();
        assertTrue(await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()) && form.isFinishing()));
        book.resume();
        // Waiting for atRest as well as the row makes the refresh started by resume finish before
        // the next step, whose own resume would otherwise start a refresh the layout ignores.
        assertTrue(await(() -> row(decor(list), "北城天街2号") != null && atRest(list, R.id.ptrl_list)));
        // The row shows the province, city and district separated by single spaces.
        assertTrue(texts(row(decor(list), "北城天街2号")).contains("重庆市 重庆市 江北区"));

        // edit it and set it default
        row(decor(list), "北城天街2号").findViewById(R.id.btn_edit).performClick();
        book.pause();
        Activity edit = start(next(list));
        ((EditText) edit.findViewById(R.id.et_detail)).setText("北城天街6号");
        // The click toggles cb_default, which is the only change besides the detail text before
        // saving.
        edit.findViewById(R.id.cb_default).performClick();
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(await(() -> edit.isFinishing()));
        book.resume();
        assertTrue(await(() -> row(decor(list), "北城天街6号") != null && atRest(list, R.id.ptrl_list)));
        // Checked on the server: the edited address must be at index 0 of queryOrderAddress, with
        // its detail changed and isDefault true.
        JsonObject first = api(token, "/user/order/queryOrderAddress").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("北城天街6号", first.get("address").getAsString());
        assertTrue(first.get("isDefault").getAsBoolean());

        // a default address edited again stays default
        row(decor(list), "北城天街6号").findViewById(R.id.btn_edit).performClick();
        book.pause();
        Activity again = start(next(list));
        // Editing an address that is already the default must open the form with the box checked,
        // otherwise saving would clear the flag.
        assertTrue(((CheckBox) again.findViewById(R.id.cb_default)).isChecked());
        ((EditText) again.findViewById(R.id.et_detail)).setText("北城天街8号");
        again.findViewById(R.id.btn_save).performClick();
        assertTrue(await(() -> again.isFinishing()));
        book.resume();
        assertTrue(await(() -> row(decor(list), "北城天街8号") != null && atRest(list, R.id.ptrl_list)));
        assertTrue(api(token, "/user/order/queryOrderAddress").getAsJsonArray().get(0).getAsJsonObject().get("isDefault").getAsBoolean());

        // delete the other one
        row(decor(list), "较场口1号").findViewById(R.id.btn_del).performClick();
        // Deleting needs no confirmation. The row disappears from the list, and the server keeps
        // exactly one address.
        assertTrue(await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && row(decor(list), "较场口1号") == null));
        assertEquals(1, api(token, "/user/order/queryOrderAddress").getAsJsonArray().size());

        // the order screen picks it
        Activity confirm = start(new Intent(RuntimeEnvironment.getApplication(), NewConfirmOrderActivity.class).putExtra("goodsId", "402")
                .putExtra("goodsName", "车载负离子空气净化器").putExtra("goodsSkuId", "4021").putExtra("buyNum", "1").putExtra("goodsPrice", "249.00")
                .putExtra("buyType", "buy"));
        // The order screen is started with a goods item's extras given directly. Clicking its
        // address area starts the address picker.
        confirm.findViewById(R.id.ll_address).performClick();
        Intent pick = next(confirm);
        Activity picker = start(pick);
        assertTrue(await(() -> row(decor(picker), "北城天街8号") != null));
        row(decor(picker), "北城天街8号").findViewById(R.id.btn_item).performClick();
        // Robolectric does not deliver a finished activity's result to its caller, so the picker's
        // result code and Intent are passed to confirm by hand.
        shadowOf(confirm).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // texts gathers the text under the address area. The consignee name typed in the form
        // shows the picked address was applied.
        assertTrue(texts(confirm.findViewById(R.id.ll_address)).contains("孙悦"));
    }

    /**
     * Adds a car through the brand, series and model screens and the details form. It checks the
     * car becomes the current one on home and user tabs, then switches the default to a second car
     * and deletes the first.
     */
    @Test
    public void garageAddsACarThatBecomesTheCurrentOne() throws Exception {
        String token = login("13900016003", null);
        // Cleared again so the home screen starts with no current car whatever an earlier test
        // left.
        MyApp.myCarInfo = null;
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = home.get();
        main.findViewById(R.id.btn_add_car).performClick();
        Intent toGarage = next(main);
        // As with the address book, the garage class comes from the Intent and is driven through a
        // controller so it can be paused and resumed.
        ActivityController<?> garageRun = Robolectric.buildActivity(Class.forName(toGarage.getComponent().getClassName()).asSubclass(Activity.class),
                toGarage).setup();
        Activity garage = garageRun.get();
        garage.findViewById(R.id.btn_add_bank).performClick();
        // Paused before the add chain, so the resume after adding reloads the garage list.
        garageRun.pause();

        // brand, series, model
        Activity brand = start(next(garage));
        assertTrue(await(() -> row(decor(brand), "本田") != null));
        row(decor(brand), "本田").performClick();
        Activity series = start(next(brand));
        assertTrue(await(() -> row(decor(series), "思域") != null));
        row(decor(series), "思域").performClick();
        Activity model = start(next(series));
        assertTrue(await(() -> row(decor(model), "240TURBO CVT劲动版") != null));
        row(decor(model), "240TURBO CVT劲动版").performClick();

        // owner, VIN, plate, engine number
        Activity add = start(next(model));
        // The form heading joins the sub-brand and the model name with no separator.
        assertTrue(texts(decor(add)).contains("东风本田240TURBO CVT劲动版"));
        ((EditText) add.findViewById(R.id.et_name)).setText("周航");
        ((EditText) add.findViewById(R.id.et_cjh)).setText("LHGFC1650N8016003");
        add.findViewById(R.id.btn_city).performClick();
        // The plate prefix picker is a dialog, so its rows are searched in the dialog's window
        // rather than the activity's.
        View plates = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(await(() -> row(plates, "渝") != null));
        row(plates, "渝").performClick();
        ((EditText) add.findViewById(R.id.et_cph)).setText("B16003");
        ((EditText) add.findViewById(R.id.et_fdjh)).setText("R18Z16003");
        add.findViewById(R.id.btn_ok).performClick();
        // Only the toast is awaited here. The garage list is checked after it resumes.
        assertTrue(await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast())));

        // back in the garage: the car is the default one; picking it makes it current on home and user tabs
        garageRun.resume();
        // Garage rows are titled with the sub-brand and series joined by a dash, and the model
        // name appears elsewhere in the row's text.
        assertTrue(await(() -> row(decor(garage), "东风本田-思域") != null));
        assertTrue(texts(row(decor(garage), "东风本田-思域")).contains("240TURBO CVT劲动版"));
        // On the server, the plate is stored as the picked prefix followed directly by the typed
        // number.
        assertEquals("渝B16003", cars(token).get(0).getAsJsonObject().get("number").getAsString());
        row(decor(garage), "东风本田-思域").performClick();
        // Clicking the row sets the garage's result, which the test forwards to main by hand.
        shadowOf(main).receiveResult(toGarage, shadowOf(garage).getResultCode(), shadowOf(garage).getResultIntent());
        assertTrue(texts(decor(main)).contains("东风本田-思域"));
        // The user tab is the fragment tagged user. Its view must show the same current car once
        // the tab has loaded.
        main.findViewById(R.id.btn_user).performClick();
        assertTrue(await(() -> texts(home.get().getSupportFragmentManager().findFragmentByTag("user").getView()).contains("东风本田-思域")));

        // set another car default, then delete the first after the confirm
        api(token, "/user/car/bind", "number", "渝C16003", "owner", "周航", "vin", "LSVAU2180N2016003", "engineNumber", "EA16003",
                "brand", "大众", "subBrand", "上汽大众", "series", "朗逸", "model", "1.5L 自动舒适版", "year", "2022款");
        // A second car has just been bound through the API, so this newly started garage instance
        // loads both cars from the server.
        Activity garage2 = start(new Intent(main, garage.getClass()));
        assertTrue(await(() -> row(decor(garage2), "上汽大众-朗逸") != null));
        row(decor(garage2), "上汽大众-朗逸").findViewById(R.id.btn_set_default).performClick();
        // The bound car sits at index 1 on the server, and its isDefault is compared as the string
        // "1", not a boolean.
        assertTrue(await(() -> cars(token).get(1).getAsJsonObject().get("isDefault").getAsString().equals("1")));
        // Waiting for the default tag on the row and for the layout to be idle makes the list
        // refresh after set-default finish before the delete click.
        assertTrue(await(() -> row(decor(garage2), "上汽大众-朗逸") != null && row(decor(garage2), "上汽大众-朗逸").findViewById(R.id.tv_default)
                .getVisibility() == View.VISIBLE && atRest(garage2, R.id.refreshLayout)));
        row(decor(garage2), "东风本田-思域").findViewById(R.id.btn_del).performClick();
        // Deleting a car asks for confirmation. tap clicks the last view in the dialog whose text
        // contains the word.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(await(() -> cars(token).size() == 1 && row(decor(garage2), "东风本田-思域") == null));
    }

    /**
     * Checks validation order on the address form and the car form. Each save must toast the
     * prompt for the first empty field; that field is then filled with x so the next prompt shows.
     * A final check covers the licence scan.
     */
    @Test
    public void addressAndCarChecks() throws Exception {
        login("13900016004", null);
        // The form gets an empty addressId plus an area id and city text as extras.
        Activity form = start(new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class).putExtra("addressId", "")
                .putExtra("areaId", "500105").putExtra("city", "重庆市重庆市江北区"));
        String[] asked = {"请输入姓名", "请输入手机号", "请输入详细地址"};
        int[] fields = {R.id.et_name, R.id.et_phone, R.id.et_detail};
        for (int i = 0; i < asked.length; i++) {
            form.findViewById(R.id.btn_save).performClick();
            assertEquals(asked[i], ShadowToast.getTextOfLatestToast());
            ((EditText) form.findViewById(fields[i])).setText("x");
        }

        // With no extras, the car form asks for a model first. With a year extra, it goes on to
        // the four field checks.
        Activity add = start(new Intent(RuntimeEnvironment.getApplication(), AddCarActivity.class));
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
        add = start(new Intent(RuntimeEnvironment.getApplication(), AddCarActivity.class).putExtra("year", "2022款"));
        asked = new String[]{"请输入车主姓名", "请输入车架号", "请输入车牌号", "请输入发动机号"};
        fields = new int[]{R.id.et_name, R.id.et_cjh, R.id.et_cph, R.id.et_fdjh};
        for (int i = 0; i < asked.length; i++) {
            add.findViewById(R.id.btn_ok).performClick();
            assertEquals(asked[i], ShadowToast.getTextOfLatestToast());
            ((EditText) add.findViewById(fields[i])).setText("x");
        }

        // the licence scan: the picked photo goes to the OCR, which reads nothing from it
        add.findViewById(R.id.btn_scan).performClick();
        // The picker Intent taken by next(add) is answered with a one-item result, built as
        // PictureSelector would build it, pointing at this temporary file.
        File photo = File.createTempFile("licence", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setCompressPath(photo.getPath());
        shadowOf(add).receiveResult(next(add), Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        assertTrue(await(() -> "数据错误".equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Wraps the checked IOException from api so the helper can be called inside await lambdas.
     */
    static JsonArray cars(String token) {
        try {
            return api(token, "/user/car/queryCarById").getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The screen's refresh has ended: SmartRefreshLayout ignores autoRefresh() until then. */
    static boolean atRest(Activity a, int id) {
        // Compared with RefreshState.None, so both refreshing and loading more count as not at
        // rest.
        return ((SmartRefreshLayout) a.findViewById(id)).getState() == RefreshState.None;
    }

    /**
     * Takes the oldest started Intent without waiting, or null if none is queued. Unlike
     * AccountJobsTest.next, it builds nothing.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * findViewsWithText matches any view whose text contains text, ignoring case, and the last
     * match is clicked. With no match, get(-1) throws.
     */
    static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
    }
}
