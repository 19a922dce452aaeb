/*
 * Lets a store operator move products between three tabs: on sale, off shelf and sold out. Items
 * can be changed singly through a confirm dialog or in batches through ListViewDialogActivity.
 * Each tab reads its rows from the local DBCategory store, filtered by the category chosen in the
 * title spinner, and shows them in one shared ListView through a freshly built adapter.
 * Single-item actions post to a server endpoint, and only on an OK status write the same change to
 * the local store and re-query the list. Batch results come back through onActivityResult and are
 * applied to the local store only. The goodsStatus string is the shared state that the click,
 * spinner, broadcast and resume handlers switch on to decide which tab to refresh.
 */
package com.evtanix.store.updowngoods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ta.utdid2.android.utils.StringUtils;
import com.evtanix.store.AppConfig;
import com.evtanix.store.R;
import com.evtanix.store.base.BaseDialog;
import com.evtanix.store.base.BaseXs1hActivity;
import com.evtanix.store.dblocal.DBCategory;
import com.evtanix.store.dialogactivity.listviewdialog.ListViewDialogActivity;
import com.evtanix.store.model.CategoryStoreProduct;
import com.evtanix.store.model.HttpsWay;
import com.evtanix.store.model.ReSetStoreProduct;
import com.evtanix.store.model.ResBase;
import com.evtanix.store.model.ResCategoryStoreProduct;
import com.evtanix.store.push.ControlPlayTTSUtil;
import com.evtanix.store.util.SharePreferenceUtil;
import com.evtanix.store.util.UtilTools;
import com.evtanix.store.util.WriteLog;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能:上下架商品
 */

public class UpDownGoodsActivity extends BaseXs1hActivity{
    /**
     * Log tag under which each request URI and each raw server response is written through
     * WriteLog.
     */
    private static final String TAG = "UpDownGoodsActivity";

    private ImageView img_title_back;
    /**
     * txt_down_batch_shelf is the batch-action button; chooseGoodsStatus rewrites its label so it
     * names the action the current tab performs.
     */
    private TextView txt_middle_title, txt_up_goods, txt_down_goods, txt_soldOut_goods, txt_down_batch_shelf;
    private Spinner sp_title_right;
    private RelativeLayout rl_up_goods, rl_down_goods, rl_soldOut_goods;
    private View view_up_goods_line, view_down_goods_line, view_soldOut_goods_line;
    private CheckBox cb_all_down_choose;
    private ListView lv_up_down_goods;

    /**
     * Only these three values are handled; any other value would make every status switch in this
     * class fall through and refresh nothing.
     */
    private String goodsStatus = "upGoods";         //upGoods 在售   downGoods  下架   soldOutGoods 售罄

    private DBCategory dbCategory = null;
    private String sessionId = "";
    private String storeId = "";
    /**
     * Index i here matches spinner position i, because the names list is built from this list in
     * the same order after the "全部" entry is inserted at index 0.
     */
    private List<ResCategoryStoreProduct> listCategory = null;
    private CategoryAdapter categoryAdapter = null;
    /**
     * Rows of the on-sale or off-shelf tab, depending on goodsStatus. Positions in this list line
     * up with the adapters' selection maps and with the integer tags the row buttons carry, so it
     * must not be reordered while a tab is shown.
     */
    private List<CategoryStoreProduct> listStoreProduct = null;
    private List<CategoryStoreProduct> listStoreProductSelect = null;
    /**
     * Selection copies rebuilt on each batch click and handed to the dialog activity; they are
     * cleared first, so earlier picks never carry over.
     */
    private List<ReSetStoreProduct> listReSetStoreProductSelect = null;
    private List<String> listSelectName = null;
    private UpShelfGoodsAdapter upShelfGoodsAdapter = null;
    private DownShelfGoodsAdapter downShelfGoodsAdapter = null;
    private SoldOutGoodsAdapter soldOutGoodsAdapter = null;
    /**
     * Rows of the sold-out tab, one per product spec, used by the sold-out actions and by the
     * spec-id requests.
     */
    private List<ReSetStoreProduct> listReSetStoreProduct = null;
    /**
     * An empty categoryId means all categories; each refresh derives isAllCategory from it before
     * querying.
     */
    private String categoryId = "";
    private boolean isAllCategory = true;
    private Intent intent = null;
    /**
     * Last spinner position, -1 until the spinner first reports a selection; updateRemain treats
     * any value above 0 as a real category filter.
     */
    private int spItemPosition = -1;
    /**
     * Mirrors the select-all checkbox. Refreshes and tab switches reset it to false, and only
     * handler messages from the adapters can set it to true.
     */
    private boolean isAllSelect = false;
    /**
     * Created and registered once in onStart, then unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = null;
    private ArrayAdapter<String> adapter = null;
    private List<String> listCategoryName = null;
    private String deviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById call resolves against
        // it.
        setContentView(R.layout.activity_up_down_goods);

        // Order matters here: initEvent attaches listeners to the views initView found, and
        // initData calls chooseGoodsStatus, which styles those same views.
        initView();
        initEvent();
        initData();
    }


    @Override
    protected void initView() {
        img_title_back = findViewById(R.id.img_title_back);
        txt_middle_title = findViewById(R.id.txt_middle_title);
        sp_title_right = findViewById(R.id.sp_title_right);

        rl_up_goods = findViewById(R.id.rl_up_goods);
        view_up_goods_line = findViewById(R.id.view_up_goods_line);
        txt_up_goods = findViewById(R.id.txt_up_goods);
        rl_down_goods = findViewById(R.id.rl_down_goods);
        view_down_goods_line = findViewById(R.id.view_down_goods_line);
        txt_down_goods = findViewById(R.id.txt_down_goods);
        rl_soldOut_goods = findViewById(R.id.rl_soldOut_goods);
        view_soldOut_goods_line = findViewById(R.id.view_soldOut_goods_line);
        txt_soldOut_goods = findViewById(R.id.txt_soldOut_goods);

        cb_all_down_choose = findViewById(R.id.cb_all_down_choose);
        txt_down_batch_shelf = findViewById(R.id.txt_down_batch_shelf);
        lv_up_down_goods = findViewById(R.id.lv_up_down_goods);
    }

    @Override
    protected void initEvent() {
        img_title_back.setOnClickListener(viewClick);

        rl_up_goods.setOnClickListener(viewClick);
        rl_down_goods.setOnClickListener(viewClick);
        rl_soldOut_goods.setOnClickListener(viewClick);

        cb_all_down_choose.setOnClickListener(viewClick);
        txt_down_batch_shelf.setOnClickListener(viewClick);

        sp_title_right.setOnItemSelectedListener(itemSelect);
    }

    @Override
    protected void initData() {
        listCategory = new ArrayList<>();
        listStoreProduct = new ArrayList<>();
        listReSetStoreProduct = new ArrayList<>();

        listStoreProductSelect = new ArrayList<>();
        listReSetStoreProductSelect = new ArrayList<>();
        listSelectName = new ArrayList<>();
        listCategoryName = new ArrayList<>();

        // Each value defaults to "" when absent; storeId scopes the category query, and all three
        // values are sent with every server request.
        storeId = (String) SharePreferenceUtil.getData(this, "storeId", "");
        sessionId = (String) SharePreferenceUtil.getData(this, "sessionId", "");
        deviceId = (String) SharePreferenceUtil.getData(this, "deviceId", "");
        dbCategory = new DBCategory(this);

        txt_middle_title.setText("上下架管理");

        // The screen always opens on the on-sale tab, whatever tab was shown before.
        goodsStatus = "upGoods";        //在售
        chooseGoodsStatus(goodsStatus);

        isAllCategory = true;
        // The "全部" entry is prepended so that spinner position 0 means all categories. The spinner
        // handler does not read this entry's id: at position 0 it forces categoryId to "" itself.
        listCategory = dbCategory.queryCategory(storeId);
        ResCategoryStoreProduct resCategoryStoreProduct = new ResCategoryStoreProduct();
        resCategoryStoreProduct.setName("全部");
        listCategory.add(0, resCategoryStoreProduct);

        for (ResCategoryStoreProduct category : listCategory) {
            listCategoryName.add(category.getName());
        }

        // One spinner row per listCategory entry, in the same order, so the selected position can
        // index listCategory directly.
        adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, listCategoryName);
        adapter.setDropDownViewResource(R.layout.adapter_category);
        sp_title_right.setAdapter(adapter);

        // First load covers all categories; onResume runs right after onCreate and rebuilds this
        // list and adapter again through upShelf.
        listStoreProduct = dbCategory.queryStoreProductOnSell(isAllCategory, true, "");
        // The null check only matters on first creation; every later refresh builds a new adapter
        // instead of reusing this one.
        if (upShelfGoodsAdapter == null) {
            // Adapters get viewClick and handler so that row buttons route back to this activity's
            // click switch, and selection changes report back through handler.
            upShelfGoodsAdapter = new UpShelfGoodsAdapter(this, listStoreProduct, viewClick, handler);
        }
        lv_up_down_goods.setAdapter(upShelfGoodsAdapter);
        upShelfGoodsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        // register once; onStart runs again each time the screen comes back
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The broadcast's contents are ignored; any intent with the action below just
                    // reloads whichever tab is current from the local store.
                    switch (goodsStatus) {
                        case "upGoods":
                            upShelf();
                            break;
                        case "downGoods":
                            downShelf();
                            break;
                        case "soldOutGoods":
                            soldOutShelf();
                            break;
                    }
                }
            };

            // Only this action is filtered, so any sender of this action string triggers a reload
            // while the activity is alive.
            IntentFilter intentFilter = new IntentFilter("com.evtanix.store.up.down.shelf.goods");
            registerReceiver(broadcastReceiver, intentFilter);
        }

        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the current tab on every return to the foreground, so changes made in screens
        // started from here show up without a manual refresh.
        switch (goodsStatus) {
            case "upGoods":
                upShelf();
                break;
            case "downGoods":
                downShelf();
                break;
            case "soldOutGoods":
                soldOutShelf();
                break;
        }
    }

    /**
     * Shared with all three adapters, so besides the header buttons it also receives the row
     * buttons' clicks. Those row views carry either a row position or an "id&name" string in their
     * tag.
     */
    View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_title_back:
                    UpDownGoodsActivity.this.finish();
                    break;
                // A tab switch sets goodsStatus first, because chooseGoodsStatus and the later
                // refreshes all read it; upShelf clears select-all again on its own.
                case R.id.rl_up_goods:
                    goodsStatus = "upGoods";
                    chooseGoodsStatus(goodsStatus);
                    isAllSelect = false;
                    cb_all_down_choose.setChecked(isAllSelect);
                    upShelf();
                    break;
                case R.id.rl_down_goods:
                    goodsStatus = "downGoods";
                    chooseGoodsStatus(goodsStatus);
                    isAllSelect = false;
                    cb_all_down_choose.setChecked(isAllSelect);
                    downShelf();
                    break;
                case R.id.rl_soldOut_goods:
                    goodsStatus = "soldOutGoods";
                    chooseGoodsStatus(goodsStatus);
                    isAllSelect = false;
                    cb_all_down_choose.setChecked(isAllSelect);
                    soldOutShelf();
                    break;
                // Select-all writes !isAllSelect into the adapter's selection map for indexes 0 to
                // size-1, then redraws. For example, with isAllSelect false and 3 rows, entries 0,
                // 1 and 2 become true. isAllSelect itself is not flipped here; it changes only
                // when the adapter reports back through handler.
                case R.id.cb_all_down_choose:
                    switch (goodsStatus) {
                        case "upGoods":
                            if (listStoreProduct.size() > 0) {
                                for (int i = 0; i < listStoreProduct.size(); i++) {
                                    // The selection map is reached through a static accessor on
                                    // the adapter class, not through the current adapter instance.
                                    UpShelfGoodsAdapter.getIsSelected().put(i, !isAllSelect);
                                }
                                upShelfGoodsAdapter.notifyDataSetChanged();
                            } else {
                                showShortToast("亲,暂无上架商品!");
                            }
                            break;
                        case "downGoods":
                            if (listStoreProduct.size() > 0) {
                                for (int i = 0; i < listStoreProduct.size(); i++) {
                                    DownShelfGoodsAdapter.getIsSelected().put(i, !isAllSelect);
                                }
                                downShelfGoodsAdapter.notifyDataSetChanged();
                            } else {
                                showShortToast("亲,暂无下架商品!");
                            }
                            break;
                        case "soldOutGoods":
                            // The sold-out tab keeps its rows in listReSetStoreProduct, so its
                            // size and map are checked instead of listStoreProduct.
                            if (listReSetStoreProduct.size() > 0) {
                                for (int i = 0; i < listReSetStoreProduct.size(); i++) {
                                    SoldOutGoodsAdapter.getIsSelected().put(i, !isAllSelect);
                                }
                                soldOutGoodsAdapter.notifyDataSetChanged();
                            } else {
                                showShortToast("亲,暂无售罄商品!");
                            }
                            break;
                    }
                    break;
                // Batch action: collects the rows whose map entry is true and opens
                // ListViewDialogActivity for a result. Each index 0 to size-1 needs an entry in
                // the map, because get(i) is unboxed to a boolean.
                case R.id.txt_down_batch_shelf:
                    switch (goodsStatus) {
                        case "upGoods":     //在售的商品 下架
                            listStoreProductSelect.clear();
                            listSelectName.clear();
                            if (listStoreProduct.size() > 0) {
                                for (int i = 0; i < listStoreProduct.size(); i++) {
                                    if (UpShelfGoodsAdapter.getIsSelected().get(i)) {
                                        listStoreProductSelect.add(listStoreProduct.get(i));
                                        listSelectName.add(listStoreProduct.get(i).getName());
                                    }
                                }
                            }

                            if (listStoreProductSelect.size() > 0) {
                                intent = new Intent(UpDownGoodsActivity.this, ListViewDialogActivity.class);
                                // On the on-sale tab the batch takes items off sale, so onSell
                                // goes out as the string "false". Request code 111 serves both
                                // directions; onActivityResult reads the direction back from the
                                // result.
                                intent.putExtra("listSelectName", (Serializable) listSelectName);    //弹窗列表
                                intent.putExtra("listOnSellSelect", (Serializable) listStoreProductSelect);      //选中的 标题--id
                                intent.putExtra("onSell", "false");
                                startActivityForResult(intent, 111);
                            } else {
                                showShortToast("亲,请选择下架商品!");
                            }
                            break;
                        case "downGoods":   //下架的商品 上架
                            listStoreProductSelect.clear();
                            listSelectName.clear();
                            if (listStoreProduct.size() > 0) {
                                for (int i = 0; i < listStoreProduct.size(); i++) {
                                    if (DownShelfGoodsAdapter.getIsSelected().get(i)) {
                                        listStoreProductSelect.add(listStoreProduct.get(i));
                                        listSelectName.add(listStoreProduct.get(i).getName());
                                    }
                                }
                            }

                            if (listStoreProductSelect.size() > 0) {
                                intent = new Intent(UpDownGoodsActivity.this, ListViewDialogActivity.class);
                                intent.putExtra("listSelectName", (Serializable) listSelectName);    //弹窗列表
                                intent.putExtra("listOnSellSelect", (Serializable) listStoreProductSelect);      //选中的 标题--id
                                // On the off-shelf tab the same request code is used with onSell
                                // "true", which puts the selected items back on sale.
                                intent.putExtra("onSell", "true");
                                startActivityForResult(intent, 111);
                            } else {
                                showShortToast("亲,请选择上架商品!");
                            }
                            break;
                        // Sold-out rows are labelled "name--specName", with "无" for an empty part;
                        // for example a row named "Tea" with an empty spec shows "Tea--无". Null
                        // rows are skipped, and the result returns under request code 222.
                        case "soldOutGoods":        //开卖
                            listReSetStoreProductSelect.clear();
                            listSelectName.clear();
                            if (listReSetStoreProduct.size() > 0) {
                                for (int i = 0; i < listReSetStoreProduct.size(); i++) {
                                    if (SoldOutGoodsAdapter.getIsSelected().get(i)) {
                                        ReSetStoreProduct reSetStoreProduct = listReSetStoreProduct.get(i);
                                        if (reSetStoreProduct != null) {
                                            String name = reSetStoreProduct.getName();
                                            if (StringUtils.isEmpty(name)) {
                                                name = "无";
                                            }

                                            String specName = reSetStoreProduct.getSpecName();
                                            if (StringUtils.isEmpty(specName)) {
                                                specName = "无";
                                            }
                                            listSelectName.add(name + "--" + specName);
                                            listReSetStoreProductSelect.add(reSetStoreProduct);
                                        }
                                    }
                                }
                            }

                            if (listReSetStoreProductSelect.size() > 0) {
                                intent = new Intent(UpDownGoodsActivity.this, ListViewDialogActivity.class);
                                intent.putExtra("listSelectName", (Serializable) listSelectName);    //弹窗列表
                                intent.putExtra("listSellOutSelect", (Serializable) listReSetStoreProductSelect);      //选中的 标题--id
                                intent.putExtra("onSell", "");
                                intent.putExtra("soldOut", "false");
                                startActivityForResult(intent, 222);
                            } else {
                                showShortToast("亲,请选择上架商品!");
                            }

                            break;
                    }
                    break;
                // Single put-on-sale: the tag is parsed as a decimal position into
                // listStoreProduct. On confirm, a one-item list goes to OnSellGoods together with
                // the dialog, so the request's callbacks can close it.
                case R.id.img_up_shelf:   //上架
                    int upPosition = Integer.valueOf(String.valueOf(v.getTag()));
                    final CategoryStoreProduct upStoreProduct = listStoreProduct.get(upPosition);
                    BaseDialog.getDialog(UpDownGoodsActivity.this, "", "请求上架的产品:" + "\n\n" + upStoreProduct.getName(),
                            "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    List<CategoryStoreProduct> list = new ArrayList<CategoryStoreProduct>();
                                    list.add(upStoreProduct);
                                    OnSellGoods(list, true, dialog);
                                }
                            }, "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null, null);
                    break;
                // Single start-selling for a sold-out spec row; the tag indexes
                // listReSetStoreProduct rather than listStoreProduct.
                case R.id.img_on_sale:    //开卖
                    int itemPosition = Integer.valueOf(String.valueOf(v.getTag()));
                    final ReSetStoreProduct categorySpec = listReSetStoreProduct.get(itemPosition);
                    BaseDialog.getDialog(UpDownGoodsActivity.this, "", "是否开卖?", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            List<ReSetStoreProduct> listReSetStoreProduct = new ArrayList<ReSetStoreProduct>();
                            listReSetStoreProduct.add(categorySpec);
                            updateSoldOut(listReSetStoreProduct, dialog);
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null, null);
                    break;
                // The tag splits at its last '&', so an id may contain '&' but a name may not. For
                // example "1001&Milk" gives id "1001" and name "Milk". The tag must contain at
                // least one '&'.
                case R.id.img_spec:
                    String specTag = String.valueOf(v.getTag());
                    String storeProductId = specTag.substring(0, specTag.lastIndexOf("&"));
                    String storeProductName = specTag.substring(specTag.lastIndexOf("&") + 1, specTag.length());

                    intent = new Intent(UpDownGoodsActivity.this, SpecActivity.class);
                    intent.putExtra("storeProductId", storeProductId);
                    intent.putExtra("storeProductName", storeProductName);
                    startActivity(intent);
                    break;
                // Single take-off-sale: same flow as the put-on-sale button, but OnSellGoods is
                // called with false.
                case R.id.img_down_goods: //下架
                    int downPosition = Integer.valueOf(String.valueOf(v.getTag()));
                    final CategoryStoreProduct storeProduct = listStoreProduct.get(downPosition);
                    BaseDialog.getDialog(UpDownGoodsActivity.this, "", "请求下架的产品:" + "\n\n" + storeProduct.getName(),
                            "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    List<CategoryStoreProduct> list = new ArrayList<CategoryStoreProduct>();
                                    list.add(storeProduct);
                                    OnSellGoods(list, false, dialog);
                                }
                            }, "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null, null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reloads the on-sale tab for the current category and wraps the new list in a new adapter,
     * which replaces the ListView's old one.
     */
    private void upShelf() {
        isAllSelect = false;
        cb_all_down_choose.setChecked(isAllSelect);
        if ("".equals(categoryId)) {
            isAllCategory = true;
        } else {
            isAllCategory = false;
        }
        listStoreProduct = dbCategory.queryStoreProductOnSell(isAllCategory, true, categoryId);
        upShelfGoodsAdapter = new UpShelfGoodsAdapter(this, listStoreProduct, viewClick, handler);
        lv_up_down_goods.setAdapter(upShelfGoodsAdapter);
        upShelfGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * Same as upShelf, but queries with the on-sell flag false to list off-shelf items.
     */
    private void downShelf() {
        isAllSelect = false;
        cb_all_down_choose.setChecked(isAllSelect);
        if ("".equals(categoryId)) {
            isAllCategory = true;
        } else {
            isAllCategory = false;
        }
        listStoreProduct = dbCategory.queryStoreProductOnSell(isAllCategory, false, categoryId);
        downShelfGoodsAdapter = new DownShelfGoodsAdapter(this, listStoreProduct, viewClick, handler);
        lv_up_down_goods.setAdapter(downShelfGoodsAdapter);
        downShelfGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * Sold-out rows come from a separate query and carry spec data. Their adapter also gets
     * touchListener, so each row's remain field can submit edits.
     */
    private void soldOutShelf() {
        isAllSelect = false;
        cb_all_down_choose.setChecked(isAllSelect);
        if ("".equals(categoryId)) {
            isAllCategory = true;
        } else {
            isAllCategory = false;
        }
        listReSetStoreProduct = dbCategory.queryStoreProductSoldOut(isAllCategory, true, categoryId);
        soldOutGoodsAdapter = new SoldOutGoodsAdapter(this, listReSetStoreProduct, viewClick, touchListener, handler);
        lv_up_down_goods.setAdapter(soldOutGoodsAdapter);
        soldOutGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * Remembers the position and takes categoryId from the same index of listCategory. It then
     * clears select-all and reloads the current tab under the new filter.
     */
    AdapterView.OnItemSelectedListener itemSelect = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            spItemPosition = position;
            categoryId = listCategory.get(position).getId();
            if (isAllSelect) {
                isAllSelect = false;
            }
            cb_all_down_choose.setChecked(isAllSelect);

            switch (goodsStatus) {
                case "upGoods":
                    if (position > 0) {
                        if ("".equals(categoryId)) {
                            isAllCategory = true;
                        } else {
                            isAllCategory = false;
                        }
                        listStoreProduct = dbCategory.queryStoreProductOnSell(isAllCategory, true, categoryId);
                    } else {
                        // Position 0 is the "全部" entry, so categoryId is forced to "" and the
                        // following check always chooses all categories.
                        categoryId = "";
                        if ("".equals(categoryId)) {
                            isAllCategory = true;
                        } else {
                            isAllCategory = false;
                        }
                        listStoreProduct = dbCategory.queryStoreProductOnSell(isAllCategory, true, categoryId);
                    }

                    upShelfGoodsAdapter = new UpShelfGoodsAdapter(UpDownGoodsActivity.this, listStoreProduct, viewClick, handler);
                    lv_up_down_goods.setAdapter(upShelfGoodsAdapter);
                    upShelfGoodsAdapter.notifyDataSetChanged();
                    break;
                case "downGoods":
                    if (position > 0) {
                        if ("".equals(categoryId)) {
                            isAllCategory = true;
                        } else {
                            isAllCategory = false;
                        }
                        listStoreProduct = dbCategory.queryStoreProductOnSell(isAllCategory, false, categoryId);
                    } else {
                        categoryId = "";
                        if ("".equals(categoryId)) {
                            isAllCategory = true;
                        } else {
                            isAllCategory = false;
                        }
                        listStoreProduct = dbCategory.queryStoreProductOnSell(isAllCategory, false, categoryId);
                    }

                    downShelfGoodsAdapter = new DownShelfGoodsAdapter(UpDownGoodsActivity.this, listStoreProduct, viewClick, handler);
                    lv_up_down_goods.setAdapter(downShelfGoodsAdapter);
                    downShelfGoodsAdapter.notifyDataSetChanged();
                    break;
                case "soldOutGoods":
                    if (position > 0) {
                        if ("".equals(categoryId)) {
                            isAllCategory = true;
                        } else {
                            isAllCategory = false;
                        }
                        listReSetStoreProduct = dbCategory.queryStoreProductSoldOut(isAllCategory, true, categoryId);
                    } else {
                        categoryId = "";
                        if ("".equals(categoryId)) {
                            isAllCategory = true;
                        } else {
                            isAllCategory = false;
                        }
                        listReSetStoreProduct = dbCategory.queryStoreProductSoldOut(isAllCategory, true, categoryId);
                    }

                    soldOutGoodsAdapter = new SoldOutGoodsAdapter(UpDownGoodsActivity.this, listReSetStoreProduct, viewClick, touchListener, handler);
                    lv_up_down_goods.setAdapter(soldOutGoodsAdapter);
                    soldOutGoodsAdapter.notifyDataSetChanged();
                    break;
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * On each ACTION_DOWN, attaches a fresh editor-action listener to the touched remain field,
     * replacing the one set by the previous touch. The row position is captured from the tag at
     * touch time, and the input is trimmed, so " 25 " submits 25 for that row.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                final int remainPosition = Integer.valueOf(String.valueOf(v.getTag()));
                final EditText et = (EditText) v;
                et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        String et_remain = et.getText().toString().trim();
                        if (et_remain.length() == 0) {
                            showShortToast("亲,请输入最大备货量!");
                        } else {
                            // A number beyond int range is refused like an empty field.
                            // Returning false leaves the default editor action to run as well.
                            try {
                                updateRemain(listReSetStoreProduct.get(remainPosition), Integer.valueOf(et_remain));
                            } catch (NumberFormatException e) {
                                showShortToast("亲,请输入最大备货量!");
                            }
                        }
                        return false;
                    }
                });
            }
            // Returning false lets the EditText go on handling the touch itself, so it still takes
            // focus and opens the keyboard.
            return false;
        }
    };

    /**
     * Only acts when the result carries extras. Both branches write the change to the local store
     * only, with no server call, then rebuild the list of the tab the user came from.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getExtras() != null) {
            switch (requestCode) {
                case 111:
                    List<CategoryStoreProduct> list = (List<CategoryStoreProduct>) data.getSerializableExtra("listOnSellSelect");
                    // A missing flag reads as false, which the branch below treats as taking items
                    // off sale.
                    boolean onSell = data.getBooleanExtra("onSell", false);
                    if (dbCategory.updateOnSell(list, onSell)) {
                        // Queries with !onSell to reload the tab the items left: taking items off
                        // sale (onSell false) reloads the on-sale list, putting them on sale
                        // reloads the off-shelf list.
                        listStoreProduct = dbCategory.queryStoreProductOnSell(isAllCategory, !onSell, categoryId);
                        if (listStoreProduct == null || listStoreProduct.size() == 0) {
                            listStoreProduct.clear();
                        }

                        if (!onSell) { //下架    从在售转化为下架
                            upShelfGoodsAdapter = new UpShelfGoodsAdapter(UpDownGoodsActivity.this, listStoreProduct, viewClick, handler);
                            lv_up_down_goods.setAdapter(upShelfGoodsAdapter);
                            upShelfGoodsAdapter.notifyDataSetChanged();
                        } else {  //上架  从下架转化为在售
                            downShelfGoodsAdapter = new DownShelfGoodsAdapter(this, listStoreProduct, viewClick, handler);
                            lv_up_down_goods.setAdapter(downShelfGoodsAdapter);
                            downShelfGoodsAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 222:
                    // Reads the spec rows and the soldOut flag from the result, both under keys
                    // set by the dialog activity; a missing flag counts as false.
                    List<ReSetStoreProduct> listReSet = (List<ReSetStoreProduct>) data.getSerializableExtra("listSoldOutSelect");
                    boolean soldOut = data.getBooleanExtra("soldOut", false);
                    if (dbCategory.updateReSetSoldOut(listReSet, soldOut)) {
                        listReSetStoreProduct = dbCategory.queryStoreProductSoldOut(isAllCategory, !soldOut, categoryId);
                        if (listReSetStoreProduct == null || listReSetStoreProduct.size() == 0) {
                            listReSetStoreProduct.clear();
                        }
                        soldOutGoodsAdapter = new SoldOutGoodsAdapter(UpDownGoodsActivity.this, listReSetStoreProduct, viewClick, touchListener, handler);
                        lv_up_down_goods.setAdapter(soldOutGoodsAdapter);
                        soldOutGoodsAdapter.notifyDataSetChanged();
                    }
                    break;
            }
            // isAllSelect is left as it is, and the checkbox is set to its negation; for example,
            // with isAllSelect false the box ends up checked.
            cb_all_down_choose.setChecked(!isAllSelect);
        }
    }

    /**
     * Created on the thread that builds the activity, so adapter messages are handled there. For
     * message codes 22, 33 and 44, obj must be a Boolean, which becomes isAllSelect and the
     * checkbox state; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 22 || msg.what == 33 || msg.what == 44) {
                isAllSelect = (Boolean) msg.obj;
                cb_all_down_choose.setChecked(isAllSelect);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (categoryAdapter != null) {
            categoryAdapter = null;
        }
        if (upShelfGoodsAdapter != null) {
            upShelfGoodsAdapter = null;
        }
        if (downShelfGoodsAdapter != null) {
            downShelfGoodsAdapter = null;
        }
        if (soldOutGoodsAdapter != null) {
            soldOutGoodsAdapter = null;
        }
        // Undoes the registration made once in onStart.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Shows the chosen tab in color_main with a visible underline and the others in black.
     * INVISIBLE keeps each underline's layout space, so the tabs do not shift. A value outside the
     * three cases changes nothing.
     */
    private void chooseGoodsStatus(String goodsStatus) {
        switch (goodsStatus) {
            case "upGoods":
                txt_up_goods.setTextColor(getResources().getColor(R.color.color_main));
                view_up_goods_line.setVisibility(View.VISIBLE);

                txt_down_goods.setTextColor(getResources().getColor(R.color.color_black));
                view_down_goods_line.setVisibility(View.INVISIBLE);

                txt_soldOut_goods.setTextColor(getResources().getColor(R.color.color_black));
                view_soldOut_goods_line.setVisibility(View.INVISIBLE);

                txt_down_batch_shelf.setText("批量下架");
                break;
            case "downGoods":
                txt_up_goods.setTextColor(getResources().getColor(R.color.color_black));
                view_up_goods_line.setVisibility(View.INVISIBLE);

                txt_down_goods.setTextColor(getResources().getColor(R.color.color_main));
                view_down_goods_line.setVisibility(View.VISIBLE);

                txt_soldOut_goods.setTextColor(getResources().getColor(R.color.color_black));
                view_soldOut_goods_line.setVisibility(View.INVISIBLE);

                txt_down_batch_shelf.setText("批量上架");
                break;
            case "soldOutGoods":
                txt_up_goods.setTextColor(getResources().getColor(R.color.color_black));
                view_up_goods_line.setVisibility(View.INVISIBLE);

                txt_down_goods.setTextColor(getResources().getColor(R.color.color_black));
                view_down_goods_line.setVisibility(View.INVISIBLE);

                txt_soldOut_goods.setTextColor(getResources().getColor(R.color.color_main));
                view_soldOut_goods_line.setVisibility(View.VISIBLE);

                txt_down_batch_shelf.setText("批量开卖");
                break;
        }
    }

    //请求上下架接口
    private void OnSellGoods(final List<CategoryStoreProduct> list, final boolean onSell, final DialogInterface dialog) {
        // Shows a loading dialog, then posts onSell, storeId, every product id, the session,
        // device and version with a 10-second connect timeout. Only an OK status changes local
        // state. Any exception while building the request is only printed.
        try {
            if (onSell) {
                showLoadingDialog("正在上架...");
            } else {
                showLoadingDialog("正在下架...");
            }

            RequestParams params = new RequestParams(AppConfig.URL_UP_DOWN_SHELF);
            // Initialising with nulls makes the TLS context use the platform's default key
            // managers, trust managers and random source.
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());

            params.addParameter("onSell", onSell);
            params.addParameter("storeId", storeId);
            for (CategoryStoreProduct product : list) {
                // The same key is added once per product, so two products give two storeProductIds
                // entries.
                params.addParameter("storeProductIds", product.getId());
            }
            params.addParameter("sessionId", sessionId);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);

            params.setConnectTimeout(10 * 1000);

            WriteLog.Log(TAG, params.getUri());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    WriteLog.Log(TAG, s);

                    dismissLoadingDialog();

                    // A null, empty or literal "null" body ends the call with a toast. The confirm
                    // dialog stays open in that case, since it is dismissed only on success or on
                    // failure callbacks.
                    if (!(s != null && !"".equals(s) && !"null".equals(s))) {
                        showShortToast("下架服务器异常!");
                        return;
                    }

                    ResBase res = JSON.parseObject(s.toString(), ResBase.class);
                    if (res.getStatus().equals(HttpsWay.OK.toString())) {
                        // The request succeeded, so select-all is cleared before the list is
                        // rebuilt.
                        if (isAllSelect) {
                            isAllSelect = false;
                        }
                        cb_all_down_choose.setChecked(isAllSelect);

                        if (dbCategory.updateOnSell(list, onSell)) {
                            // Queries with !onSell to show the tab the items were taken from; for
                            // example, putting items on sale (true) reloads the off-shelf list.
                            listStoreProduct = dbCategory.queryStoreProductOnSell(isAllCategory, !onSell, categoryId);
                            if (listStoreProduct == null || listStoreProduct.size() == 0) {
                                listStoreProduct.clear();
                            }

                            if (onSell) {
                                downShelfGoodsAdapter = new DownShelfGoodsAdapter(UpDownGoodsActivity.this, listStoreProduct, viewClick, handler);
                                lv_up_down_goods.setAdapter(downShelfGoodsAdapter);
                                downShelfGoodsAdapter.notifyDataSetChanged();
                            } else {
                                upShelfGoodsAdapter = new UpShelfGoodsAdapter(UpDownGoodsActivity.this, listStoreProduct, viewClick, handler);
                                lv_up_down_goods.setAdapter(upShelfGoodsAdapter);
                                upShelfGoodsAdapter.notifyDataSetChanged();
                            }
                        }
                        dialog.dismiss();
                    } else {
                        // Error codes "1" and "2" also unbind the account before the server
                        // message is shown; any other non-OK status only shows the message.
                        if ("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                            UtilTools.unbindAccount(ControlPlayTTSUtil.context);
                        }
                        showShortToast(res.getMessage().toString());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoadingDialog();
                    dialog.dismiss();
                    if (ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if (ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(ControlPlayTTSUtil.context);
                    } else {
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dismissLoadingDialog();
                    dialog.dismiss();
                    showShortToast(cex.toString());
                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always sends soldOut as false, with one specIds entry per row. Unlike OnSellGoods, it
     * dismisses the confirm dialog as soon as any response arrives, before checking the body.
     */
    private void updateSoldOut(final List<ReSetStoreProduct> listStoreProduct, final DialogInterface dialog) {
        try {
            showLoadingDialog("正在开卖...");

            RequestParams params = new RequestParams(AppConfig.URL_SOLD_OUT);
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());

            params.addParameter("soldOut", false);
            for (ReSetStoreProduct product : listStoreProduct) {
                params.addParameter("specIds", product.getSpecId());
            }
            params.addParameter("storeId", storeId);
            params.addParameter("sessionId", sessionId);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);

            params.setConnectTimeout(10 * 1000);

            WriteLog.Log(TAG, params.getUri());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    dismissLoadingDialog();
                    dialog.dismiss();

                    if (!(s != null && !"".equals(s) && !"null".equals(s))) {
                        showShortToast("更新售罄状态!");
                        return;
                    }

                    ResBase res = JSON.parseObject(s.toString(), ResBase.class);
                    if (res.getStatus().equals(HttpsWay.OK.toString())) {
                        if (isAllSelect) {
                            isAllSelect = false;
                        }
                        cb_all_down_choose.setChecked(isAllSelect);

                        // Mirrors the server change locally with false, then reloads the sold-out
                        // tab under the current filter so the restarted specs drop out.
                        if (dbCategory.updateReSetSoldOut(listStoreProduct, false)) {
                            listReSetStoreProduct = dbCategory.queryStoreProductSoldOut(isAllCategory, true, categoryId);
                            if (listReSetStoreProduct == null || listReSetStoreProduct.size() == 0) {
                                listReSetStoreProduct.clear();
                            }
                            soldOutGoodsAdapter = new SoldOutGoodsAdapter(UpDownGoodsActivity.this, listReSetStoreProduct, viewClick, touchListener, handler);
                            lv_up_down_goods.setAdapter(soldOutGoodsAdapter);
                            soldOutGoodsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Here the error codes also close this screen after unbinding, unlike the
                        // on/off-sale request.
                        if ("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                            UtilTools.unbindAccount(UpDownGoodsActivity.this);
                            UpDownGoodsActivity.this.finish();
                        }
                        showShortToast(res.getMessage().toString());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissLoadingDialog();
                    dialog.dismiss();
                    if (ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if (ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(UpDownGoodsActivity.this);
                        UpDownGoodsActivity.this.finish();
                    } else {
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dismissLoadingDialog();
                    dialog.dismiss();
                    showShortToast(cex.toString());
                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a new maximum stock amount (remain) for one spec, with no confirm dialog. On an OK
     * status it stores the value locally and rebuilds the sold-out list.
     */
    private void updateRemain(final ReSetStoreProduct spec, final int remain) {
        try {
            showLoadingDialog("正在更新最大备货量...");

            RequestParams params = new RequestParams(AppConfig.URL_UPDATE_REMAIN);
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            params.setSslSocketFactory(sslcontext.getSocketFactory());

            params.addParameter("remain", remain);
            params.addParameter("specIds", spec.getSpecId());
            params.addParameter("storeId", storeId);
            params.addParameter("sessionId", sessionId);
            params.addParameter("device", deviceId);
            params.addParameter("version", verName);

            params.setConnectTimeout(10 * 1000);

            WriteLog.Log(TAG, params.getUri());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    dismissLoadingDialog();

                    // An empty or literal "null" body only shows a toast; nothing is written
                    // locally.
                    if (StringUtils.isEmpty(s) || "null".equals(s)) {
                        showShortToast("正在修改最大备货量");
                        return;
                    }

                    ResBase res = JSON.parseObject(s.toString(), ResBase.class);
                    if (res.getStatus().equals(HttpsWay.OK.toString())) {
                        // The local store takes remain as a string, so 25 is saved as "25".
                        if (dbCategory.updateReSetRemain(spec, "" + remain)) {

                            // spItemPosition above 0 keeps the chosen category. At 0, or at -1
                            // before any spinner selection, categoryId is reset to "" so all
                            // categories are listed.
                            if (spItemPosition > 0) {
                                if ("".equals(categoryId)) {
                                    isAllCategory = true;
                                } else {
                                    isAllCategory = false;
                                }
                                listReSetStoreProduct = dbCategory.queryStoreProductSoldOut(isAllCategory, true, categoryId);
                            } else {
                                categoryId = "";
                                if ("".equals(categoryId)) {
                                    isAllCategory = true;
                                } else {
                                    isAllCategory = false;
                                }
                                listReSetStoreProduct = dbCategory.queryStoreProductSoldOut(isAllCategory, true, categoryId);
                            }

                            soldOutGoodsAdapter = new SoldOutGoodsAdapter(UpDownGoodsActivity.this, listReSetStoreProduct, viewClick, touchListener, handler);
                            lv_up_down_goods.setAdapter(soldOutGoodsAdapter);
                            soldOutGoodsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if ("1".equals(res.getErrorCode()) || "2".equals(res.getErrorCode())) {
                            UtilTools.unbindAccount(UpDownGoodsActivity.this);
                            UpDownGoodsActivity.this.finish();
                        }
                        showShortToast(res.getMessage().toString());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // No confirm dialog exists for this request, so only the loading dialog is
                    // closed before the error toast.
                    dismissLoadingDialog();
                    if (ex instanceof SocketTimeoutException) {
                        showShortToast("网络连接超时，请稍后重试!");
                    } else if (ex instanceof UnknownHostException) {
                        showShortToast("网络连接异常，请稍后重试!");
                    } else if (ex instanceof IllegalStateException) {
                        showShortToast("程序异常，请重新登录!");
                        UtilTools.unbindAccount(UpDownGoodsActivity.this);
                        UpDownGoodsActivity.this.finish();
                    } else {
                        showShortToast(ex.toString());
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dismissLoadingDialog();
                    showShortToast(cex.toString());
                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
