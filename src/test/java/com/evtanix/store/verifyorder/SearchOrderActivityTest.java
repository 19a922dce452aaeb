package com.evtanix.store.verifyorder;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.evtanix.store.R;
import com.evtanix.store.verifyorder.orderdetail.OrderDetailActivity;
import com.evtanix.store.verifyorder.searchorder.SearchOrderActivity;
import com.evtanix.store.verifyorder.unfinishorder.UnFinishOrderActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchOrderActivityTest extends OrderTestBase {

    @Test
    public void searchByTakeNumberAndOpenDetail() {
        UnFinishOrderActivity u = fromHome(0, UnFinishOrderActivity.class).get();
        click(u, R.id.img_order_title_left_one);
        SearchOrderActivity s = open(SearchOrderActivity.class, waitStarted(u, SearchOrderActivity.class));
        EditText box = s.findViewById(R.id.et_order_number);
        box.requestFocus();
        shadowOf(s).setCurrentFocus(box);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitToast("请输入取餐号!");

        ListView list = s.findViewById(R.id.lv_data);
        type(s, R.id.et_order_number, "10");
        type(s, R.id.et_order_number, "100");
        // paid, arrived and completed orders without a pending or denied refund
        waitRows(list, R.id.txt_search_take_no, Arrays.asList("1001", "1002", "1003", "1004", "1006", "1007"));
        list.performItemClick(null, 2, 2);
        Intent detail = waitStarted(s, OrderDetailActivity.class);
        assertEquals("T1003", detail.getStringExtra("orderNumber"));
    }
}
