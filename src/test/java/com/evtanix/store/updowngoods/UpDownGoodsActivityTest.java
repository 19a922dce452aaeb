/*
 * Drives the goods shelf screen end to end in Robolectric: each test logs in, opens the screen
 * from the home grid, then taps rows, checkboxes, confirm dialogs and the batch list dialog. It
 * checks both the rendered rows and the server's catalogue JSON. Row text is read by rows from
 * whichever list is shown. Asynchronous saves are awaited with waitUntil conditions that poll
 * item, the catalogue lookup, and the latest dialog. The batch helper runs the list dialog as its
 * own activity, then hands its result to the goods screen with receiveResult so the screen can act
 * on the answer.
 */
package com.evtanix.store.updowngoods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evtanix.store.R;
import com.evtanix.store.StoreTestBase;
import com.evtanix.store.dblocal.DBCategory;
import com.evtanix.store.dialogactivity.listviewdialog.ListViewDialogActivity;
import com.evtanix.store.homepage.HomePageActivity;
import com.evtanix.store.model.CategoryStoreProduct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods shelf and spec screens opened from the home page's 商品上下架, against the stand-in server. */
public class UpDownGoodsActivityTest extends StoreTestBase {

    /**
     * Grid position 3 is the entry that opens this screen; waitStarted returns the intent the home
     * page fired, and open builds the activity from that same intent with its extras.
     */
    private UpDownGoodsActivity goods() {
        HomePageActivity home = login();
        shadowOf((GridView) home.findViewById(R.id.gv_home_page)).performItemClick(3);
        return open(UpDownGoodsActivity.class, waitStarted(home, UpDownGoodsActivity.class));
    }

    /** The rows shown: "name remain", or "name-spec remain" on the sold-out tab. */
    static List<String> rows(Activity act, int listId) {
        // Idling the main looper first lets pending adapter updates and layout run, so the
        // children read below match the latest data.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = act.findViewById(listId);
        List<String> out = new ArrayList<>();
        // Only children the ListView has laid out are read, not every adapter item, so very long
        // lists would be cut short.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            // A row with a spec text view is a sold-out row; that spec text carries its own dash,
            // so name 橙汁, spec -中杯 and remain 0 give "橙汁-中杯 0".
            TextView spec = row.findViewById(R.id.txt_goods_spec);
            TextView name = row.findViewById(listId == R.id.lv_product_spec ? R.id.txt_spec_name : R.id.txt_goods_name);
            // Sold-out rows and spec screen rows read their editable remain boxes; other goods
            // rows read a plain text view.
            TextView remain = row.findViewById(spec != null ? R.id.et_sold_out_remain
                    : listId == R.id.lv_product_spec ? R.id.et_up_goods_remain : R.id.txt_goods_remain);
            out.add(name.getText() + (spec != null ? spec.getText().toString() : "") + " " + remain.getText());
        }
        return out;
    }

    /**
     * All three tabs of the goods screen share this one list id, so this form serves on-shelf,
     * off-shelf and sold-out checks alike.
     */
    private static List<String> rows(Activity act) {
        return rows(act, R.id.lv_up_down_goods);
    }

    /**
     * i is a laid-out child index, not an adapter position; the looper is idled first so the child
     * exists.
     */
    static View row(Activity act, int listId, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) act.findViewById(listId)).getChildAt(i);
    }

    /**
     * Clicks a view inside row i of the goods list, such as a row's checkbox, shelf button or spec
     * button.
     */
    private static void tap(Activity act, int i, int id) {
        row(act, R.id.lv_up_down_goods, i).findViewById(id).performClick();
    }

    /** The confirm dialog now shown: checks its message and taps 确定. */
    static void confirm(String message) {
        // Takes the most recent dialog Robolectric recorded, so it must run right after the action
        // that shows it; btn_dialog_one is the confirming button.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(R.id.txt_dialog_msg)).getText().toString());
        d.findViewById(R.id.btn_dialog_one).performClick();
    }

    /** Types into a remain box as the user does (touch, text, editor action). */
    static void enterRemain(View row, int id, String text) {
        EditText et = row.findViewById(id);
        // The touch comes before the text so the box gets its touch handling as a user's would;
        // the DONE editor action afterwards is the step these tests use to submit the value.
        et.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        et.setText(text);
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Waits until the server holds the remain and the app has handled the answer. */
    private void waitSaved(final String specId, final int remain) {
        // Both parts are needed: the server can hold the new remain before the app has handled the
        // reply and closed its latest dialog, and the next step must not start while that dialog
        // still shows.
        waitUntil("remain saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return item(specId).getInteger("remain") == remain
                        && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    /** A product or spec of the server's catalogue by id. */
    JSONObject item(String id) {
        // Holds the server data's lock while walking it, the same lock the tests take when they
        // change orders or read the catalogue.
        synchronized (server.data()) {
            // Searches each category, each product in it, then that product's specs, returning the
            // first object whose id matches; in these tests P ids are products and S ids are
            // specs. Returns null if nothing matches.
            for (Object c : server.data().getJSONArray("categories")) {
                for (Object p : ((JSONObject) c).getJSONArray("storeProducts")) {
                    if (id.equals(((JSONObject) p).getString("id"))) {
                        return (JSONObject) p;
                    }
                    for (Object s : ((JSONObject) p).getJSONArray("specs")) {
                        if (id.equals(((JSONObject) s).getString("id"))) {
                            return (JSONObject) s;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Polls until the goods list shows exactly these rows in this order; called with no arguments
     * it waits for an empty list.
     */
    private void waitRows(final Activity act, final String... expected) {
        waitUntil("rows " + Arrays.toString(expected), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(act).equals(Arrays.asList(expected));
            }
        });
    }

    /** Taps the batch button and answers the list dialog; returns it after it closed. */
    private ListViewDialogActivity batch(UpDownGoodsActivity act, String title, String button,
                                         List<String> names, boolean confirm) {
        // The batch button is one view on every tab; its label and the dialog's title and button
        // text depend on the selected tab.
        click(act, R.id.txt_down_batch_shelf);
        // The list dialog is a separate activity, built by open from the intent the goods screen
        // started.
        Intent started = waitStarted(act, ListViewDialogActivity.class);
        ListViewDialogActivity dialog = open(ListViewDialogActivity.class, started);
        assertEquals(title, ((TextView) dialog.findViewById(R.id.txt_dialog_title)).getText().toString());
        assertEquals(button, ((TextView) dialog.findViewById(R.id.txt_dialog_one)).getText().toString());
        List<String> shown = new ArrayList<>();
        ListView lv = dialog.findViewById(R.id.lv_dialog_content);
        // Every adapter item is read as a String, so the asserted names are the dialog's items in
        // list order.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            shown.add((String) lv.getAdapter().getItem(i));
        }
        assertEquals(names, shown);
        final ListViewDialogActivity d = dialog;
        // txt_dialog_one confirms and txt_dialog_two cancels; the cancel case finishes with result
        // code 111 and no extras.
        click(dialog, confirm ? R.id.txt_dialog_one : R.id.txt_dialog_two);
        waitUntil("list dialog closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return d.isFinishing();
            }
        });
        // Robolectric does not deliver the dialog's result by itself, so the request intent,
        // result code and data are handed to the goods screen here; only then does the screen act
        // on the answer.
        shadowOf(act).receiveResult(started, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        return dialog;
    }

    @Test
    public void tabsListGoodsAndCategoryFilters() {
        UpDownGoodsActivity act = goods();
        // On-shelf opens first with five products; the batch button's label follows the tab.
        assertEquals(Arrays.asList("橙汁 50", "西瓜汁 40", "双拼果盘 30", "坚果礼包 100", "果干 0"), rows(act));
        assertEquals("批量下架", ((TextView) act.findViewById(R.id.txt_down_batch_shelf)).getText().toString());
        click(act, R.id.rl_down_goods);
        assertEquals(Arrays.asList("芒果汁 20", "四季果盘 0"), rows(act));
        assertEquals("批量上架", ((TextView) act.findViewById(R.id.txt_down_batch_shelf)).getText().toString());
        click(act, R.id.rl_soldOut_goods);
        assertEquals(Arrays.asList("橙汁-中杯 0", "双拼果盘-大份 0", "四季果盘-标准 0", "果干-原味 0", "果干-芒果味 0"), rows(act));
        assertEquals("批量开卖", ((TextView) act.findViewById(R.id.txt_down_batch_shelf)).getText().toString());

        Spinner sp = act.findViewById(R.id.sp_title_right);
        assertEquals(4, sp.getAdapter().getCount());
        assertEquals("水果拼盘", sp.getAdapter().getItem(2));
        // The spinner filter holds across tab changes: with index 2 chosen, switching to on-shelf
        // still shows only 双拼果盘 from that category.
        sp.setSelection(2);
        assertEquals(Arrays.asList("双拼果盘-大份 0", "四季果盘-标准 0"), rows(act));
        click(act, R.id.rl_up_goods);
        assertEquals(Collections.singletonList("双拼果盘 30"), rows(act));
        sp.setSelection(3);
        click(act, R.id.rl_down_goods);
        assertEquals(Collections.emptyList(), rows(act));
        // Select-all on a tab with no rows shows a toast instead of selecting anything.
        click(act, R.id.cb_all_down_choose);
        waitToast("亲,暂无下架商品!");
        // Index 0 lists every category again, so both off-shelf products return.
        sp.setSelection(0);
        assertEquals(Arrays.asList("芒果汁 20", "四季果盘 0"), rows(act));
    }

    @Test
    public void singleOffAndOnShelfAfterConfirm() {
        UpDownGoodsActivity act = goods();
        tap(act, 0, R.id.img_down_goods);
        // The confirm message is the request label followed by the product's name after a blank
        // line.
        confirm("请求下架的产品:\n\n橙汁");
        waitRows(act, "西瓜汁 40", "双拼果盘 30", "坚果礼包 100", "果干 0");
        assertFalse(item("P101").getBoolean("onSell"));

        click(act, R.id.rl_down_goods);
        assertEquals(Arrays.asList("橙汁 50", "芒果汁 20", "四季果盘 0"), rows(act));
        // 橙汁 now heads the off-shelf list, which puts 四季果盘 at index 2.
        tap(act, 2, R.id.img_up_shelf);
        confirm("请求上架的产品:\n\n四季果盘");
        waitRows(act, "橙汁 50", "芒果汁 20");
        assertTrue(item("P105").getBoolean("onSell"));

        // the server's category list holds the change: it shows after logging in again
        act.finish();
        // goods() logs in again, so these rows come from a fresh load: 橙汁 is gone and 四季果盘 takes
        // its place between 双拼果盘 and 坚果礼包.
        assertEquals(Arrays.asList("西瓜汁 40", "双拼果盘 30", "四季果盘 0", "坚果礼包 100", "果干 0"), rows(goods()));
    }

    @Test
    public void batchOffShelfThroughListDialog() {
        UpDownGoodsActivity act = goods();
        // A batch with no row checked only shows a toast; no dialog starts.
        click(act, R.id.txt_down_batch_shelf);
        waitToast("亲,请选择下架商品!");

        tap(act, 0, R.id.cb_up_choose);
        tap(act, 2, R.id.cb_up_choose);
        // Rows 0 and 2 were checked, so the dialog lists 橙汁 and 双拼果盘 in that order.
        batch(act, "请求下架的商品列表", "下架", Arrays.asList("橙汁", "双拼果盘"), true);
        waitRows(act, "西瓜汁 40", "坚果礼包 100", "果干 0");
        assertFalse(item("P101").getBoolean("onSell"));
        assertFalse(item("P104").getBoolean("onSell"));

        // checking every row checks 全选; 全选 then selects all rows for the batch
        CheckBox all = act.findViewById(R.id.cb_all_down_choose);
        for (int i = 0; i < 3; i++) {
            tap(act, i, R.id.cb_up_choose);
        }
        // Idling lets the rows' checkbox listeners update the select-all box before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(all.isChecked());
        tap(act, 1, R.id.cb_up_choose);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(all.isChecked());
        click(act, R.id.cb_all_down_choose);
        batch(act, "请求下架的商品列表", "下架", Arrays.asList("西瓜汁", "坚果礼包", "果干"), true);
        // No arguments: waits until the on-shelf list is empty, and all three products must be off
        // the shelf.
        waitRows(act);
        click(act, R.id.cb_all_down_choose);
        waitToast("亲,暂无上架商品!");
        // P107 is among the three taken off in this second batch.
        assertFalse(item("P107").getBoolean("onSell"));
    }

    @Test
    public void batchOnShelfAndCancel() {
        UpDownGoodsActivity act = goods();
        click(act, R.id.rl_down_goods);
        click(act, R.id.txt_down_batch_shelf);
        // The off-shelf tab's batch button asks for on-shelf selections when none is checked.
        waitToast("亲,请选择上架商品!");

        tap(act, 1, R.id.cb_down_choose);
        ListViewDialogActivity d = batch(act, "请求上架的商品列表", "上架", Collections.singletonList("四季果盘"), false);
        // The cancelled dialog finishes with result code 111 and an intent without extras; rows
        // and the server stay as they were.
        assertEquals(111, shadowOf(d).getResultCode());
        assertNull(shadowOf(d).getResultIntent().getExtras());
        assertEquals(Arrays.asList("芒果汁 20", "四季果盘 0"), rows(act));
        assertFalse(item("P105").getBoolean("onSell"));

        click(act, R.id.cb_all_down_choose);
        batch(act, "请求上架的商品列表", "上架", Arrays.asList("芒果汁", "四季果盘"), true);
        waitRows(act);
        // Select-all on the off-shelf tab sends both products, P103 and P105, on shelf.
        assertTrue(item("P103").getBoolean("onSell") && item("P105").getBoolean("onSell"));
        click(act, R.id.rl_up_goods);
        // The adapter count includes rows not laid out, which rows would miss: all seven products
        // now sit on shelf.
        assertEquals(7, ((ListView) act.findViewById(R.id.lv_up_down_goods)).getAdapter().getCount());
    }

    @Test
    public void soldOutBackOnSaleSingleAndBatch() {
        UpDownGoodsActivity act = goods();
        click(act, R.id.rl_soldOut_goods);
        tap(act, 0, R.id.img_on_sale);
        // The single on-sale confirm carries no product name, unlike the shelf dialogs.
        confirm("是否开卖?");
        waitRows(act, "双拼果盘-大份 0", "四季果盘-标准 0", "果干-原味 0", "果干-芒果味 0");
        assertFalse(item("S102").getBoolean("soldOut"));

        click(act, R.id.txt_down_batch_shelf);
        waitToast("亲,请选择上架商品!");
        tap(act, 2, R.id.cb_sold_out_choose);
        tap(act, 3, R.id.cb_sold_out_choose);
        // Spec names in the batch dialog join product and spec with a double dash, as 果干--原味,
        // while rows show 果干-原味.
        batch(act, "请求开卖的商品列表", "开卖", Arrays.asList("果干--原味", "果干--芒果味"), true);
        waitRows(act, "双拼果盘-大份 0", "四季果盘-标准 0");
        assertFalse(item("S109").getBoolean("soldOut") || item("S110").getBoolean("soldOut"));
        // S106 was not checked in this batch, so it stays sold out.
        assertTrue(item("S106").getBoolean("soldOut"));

        click(act, R.id.cb_all_down_choose);
        batch(act, "请求开卖的商品列表", "开卖", Arrays.asList("双拼果盘--大份", "四季果盘--标准"), true);
        waitRows(act);
        click(act, R.id.cb_all_down_choose);
        waitToast("亲,暂无售罄商品!");
    }

    @Test
    public void maxStockOfSoldOutSpec() {
        UpDownGoodsActivity act = goods();
        click(act, R.id.rl_soldOut_goods);
        // Row 1 is 双拼果盘-大份 (S106); an empty entry is refused with a toast and nothing is saved.
        enterRemain(row(act, R.id.lv_up_down_goods, 1), R.id.et_sold_out_remain, "");
        waitToast("亲,请输入最大备货量!");
        enterRemain(row(act, R.id.lv_up_down_goods, 1), R.id.et_sold_out_remain, "30");
        waitSaved("S106", 30);
        waitRows(act, "橙汁-中杯 0", "双拼果盘-大份 30", "四季果盘-标准 0", "果干-原味 0", "果干-芒果味 0");
        click(act, R.id.rl_up_goods);
        // The on-shelf 双拼果盘 now shows 60: its earlier 30 plus the 30 just set on its sold-out
        // spec.
        assertEquals("双拼果盘 60", rows(act).get(2));
    }

    @Test
    public void specScreenMarksSoldOutAndSetsMaxStock() {
        UpDownGoodsActivity act = goods();
        tap(act, 0, R.id.img_spec);
        // The spec screen receives the tapped product's id in the storeProductId extra.
        Intent started = waitStarted(act, SpecActivity.class);
        assertEquals("P101", started.getStringExtra("storeProductId"));
        final SpecActivity spec = open(SpecActivity.class, started);
        assertEquals("橙汁", ((TextView) spec.findViewById(R.id.txt_goods_name)).getText().toString());
        // Spec rows read as "spec remain": spec_name stands in the name's place and no spec text
        // view exists on this list.
        assertEquals(Arrays.asList("大杯 50", "中杯 0"), rows(spec, R.id.lv_product_spec));

        // a spec already sold out ignores the tap
        Dialog before = ShadowDialog.getLatestDialog();
        // Row 1, 中杯, is already sold out, so the tap opens no new dialog.
        row(spec, R.id.lv_product_spec, 1).findViewById(R.id.img_sold_status).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        row(spec, R.id.lv_product_spec, 0).findViewById(R.id.img_sold_status).performClick();
        // Marking a spec sold out asks first; the wait then checks S101's soldOut flag on the
        // server and that the latest dialog is closed.
        confirm("是否售罄?");
        waitUntil("spec sold out", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return item("S101").getBoolean("soldOut")
                        && !ShadowDialog.getLatestDialog().isShowing();
            }
        });

        // Row 1 here is 中杯, spec S102; an empty entry again only shows a toast.
        enterRemain(row(spec, R.id.lv_product_spec, 1), R.id.et_up_goods_remain, "");
        waitToast("亲,请输入最大备货量!");
        enterRemain(row(spec, R.id.lv_product_spec, 1), R.id.et_up_goods_remain, "12");
        waitSaved("S102", 12);
        assertEquals(Arrays.asList("大杯 50", "中杯 12"), rows(spec, R.id.lv_product_spec));
        spec.finish();
        click(act, R.id.rl_soldOut_goods);
        // Both 橙汁 specs now show on the sold-out tab: 大杯 was just marked sold out with 50, and 中杯
        // keeps its new 12.
        assertEquals(Arrays.asList("橙汁-大杯 50", "橙汁-中杯 12"), rows(act).subList(0, 2));
    }

    @Test
    public void refreshBroadcastReloadsGoodsAndSpecScreens() {
        HomePageActivity home = login();
        shadowOf((GridView) home.findViewById(R.id.gv_home_page)).performItemClick(3);
        // Controllers are kept instead of open so the test can drive each screen's lifecycle.
        ActivityController<UpDownGoodsActivity> goods = Robolectric.buildActivity(UpDownGoodsActivity.class,
                waitStarted(home, UpDownGoodsActivity.class)).setup();
        UpDownGoodsActivity act = goods.get();
        tap(act, 0, R.id.img_spec);
        ActivityController<SpecActivity> specs = Robolectric.buildActivity(SpecActivity.class,
                waitStarted(act, SpecActivity.class)).setup();
        SpecActivity spec = specs.get();
        // both screens come back to the front once; each still listens once
        goods.pause().stop().restart().resume();
        specs.pause().stop().restart().resume();
        // Two receivers for the refresh action after the restart and resume means one per screen,
        // not a second registration added on resume.
        assertEquals(2, receivers("com.evtanix.store.up.down.shelf.goods"));
        // These changes go straight to the local database, not the server: P102 goes off shelf and
        // 橙汁's first spec gets remain 7.
        DBCategory db = new DBCategory(RuntimeEnvironment.getApplication());
        CategoryStoreProduct p = new CategoryStoreProduct();
        p.setId("P102");
        db.updateOnSell(Collections.singletonList(p), false);
        db.updateRemain(db.queryListSpec("P101").get(0), "7");
        // Still five rows: the list does not reread the database until the broadcast.
        assertEquals(5, rows(act).size());

        // The refresh broadcast makes both screens reload from the local database: 西瓜汁 (P102)
        // leaves, 橙汁 shows 7 from 大杯 7 plus 中杯 0, and the spec screen's 大杯 reads 7.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.evtanix.store.up.down.shelf.goods"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("橙汁 7", "双拼果盘 30", "坚果礼包 100", "果干 0"), rows(act));
        assertEquals(Arrays.asList("大杯 7", "中杯 0"), rows(spec, R.id.lv_product_spec));
    }
}
