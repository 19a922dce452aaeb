/*
 * Runs DBCategory against Robolectric's SQLite. Before each test, fill() empties the tables and
 * inserts four categories parsed with fastjson from a lenient JSON string. The first test reads
 * through the query methods. The second writes through the update methods and reads the rows back.
 * ids() and soldOut() flatten results to strings, so order and content are compared in one
 * assertion.
 */
package com.evtanix.store.dblocal;

import com.alibaba.fastjson.JSON;
import com.evtanix.store.model.CategorySpec;
import com.evtanix.store.model.CategoryStoreProduct;
import com.evtanix.store.model.ReSetStoreProduct;
import com.evtanix.store.model.ResCategoryStoreProduct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The local category cache on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DBCategoryTest {

    // P1 sits in two categories; S3 has no price; C9 has no products; C8 is another store's.
    private static final String CATEGORIES = "["
            + "{id:'C1',storeId:'1',name:'果汁',sort:'1',storeProducts:["
            + "{id:'P1',name:'橙汁',onSell:true,specs:[{id:'S1',name:'大杯',price:12.0,remain:5,soldOut:false},"
            + "{id:'S2',name:'中杯',price:10.0,remain:0,soldOut:true}]},"
            + "{id:'P2',name:'芒果汁',onSell:false,specs:[{id:'S3',name:'标准',remain:3,soldOut:true},"
            + "{id:'S4',name:'小杯',price:8.0,soldOut:true}]}]},"
            + "{id:'C2',storeId:'1',name:'推荐',sort:'2',storeProducts:[{id:'P1',name:'橙汁',onSell:true,specs:["
            + "{id:'S1',name:'大杯',price:12.0,remain:5,soldOut:false}]}]},"
            + "{id:'C9',storeId:'1',name:'空',sort:'3',storeProducts:[]},"
            + "{id:'C8',storeId:'2',name:'别家',sort:'1',storeProducts:[]}]";

    private DBCategory db;

    @Before
    public void fill() {
        db = new DBCategory(RuntimeEnvironment.getApplication());
        // Deleting first makes every test start from exactly the fixture rows, whatever the tables
        // held before.
        db.deleteCategory();
        // The fixture uses single quotes and unquoted keys, which fastjson's parser accepts.
        db.insertCategory(JSON.parseArray(CATEGORIES, ResCategoryStoreProduct.class));
    }

    private static List<String> ids(List<CategoryStoreProduct> products) {
        List<String> out = new ArrayList<>();
        for (CategoryStoreProduct p : products) {
            out.add(p.getId());
        }
        return out;
    }

    private static List<String> soldOut(List<ReSetStoreProduct> specs) {
        List<String> out = new ArrayList<>();
        for (ReSetStoreProduct s : specs) {
            // Each row becomes "product-spec:price/remain", for example "橙汁-大杯:12.0/5".
            out.add(s.getName() + "-" + s.getSpecName() + ":" + s.getSpecPrice() + "/" + s.getSpecRemain());
        }
        return out;
    }

    @Test
    public void insertAndQueries() {
        // Categories are filtered by storeId: store "1" gets C1, C2 and the empty C9; store "2"
        // gets only C8. The first row is sort "1", 果汁.
        List<ResCategoryStoreProduct> categories = db.queryCategory("1");
        assertEquals(3, categories.size());
        assertEquals("果汁", categories.get(0).getName());
        assertEquals(1, db.queryCategory("2").size());

        // products and specs are stored once, whatever the number of categories naming them
        assertEquals(Collections.singletonList("P1"), ids(db.queryStoreProductOnSell(true, true, "")));
        assertEquals(Collections.singletonList("P2"), ids(db.queryStoreProductOnSell(true, false, "")));
        // With the first flag false, only products of the named category are returned. C2 holds
        // only the on-sell P1.
        assertEquals(Collections.singletonList("P1"), ids(db.queryStoreProductOnSell(false, true, "C2")));
        assertEquals(0, db.queryStoreProductOnSell(false, false, "C2").size());
        List<CategorySpec> specs = db.queryListSpec("P1");
        // P1 keeps both its specs, S1 (remain 5, not sold out) and S2 (sold out). C2's repeated S1
        // adds no third row.
        assertEquals(2, specs.size());
        assertEquals(5, (int) specs.get(0).getRemain());
        assertTrue(specs.get(1).getSoldOut());

        // a spec without a price reads as 0 and the sold-out list goes on past it
        assertEquals(Arrays.asList("橙汁-中杯:10.0/0", "芒果汁-标准:0.0/3", "芒果汁-小杯:8.0/0"),
                soldOut(db.queryStoreProductSoldOut(true, true, "")));
        // Within C1 the sold-out list's second and third entries are P2's two specs.
        assertEquals(Arrays.asList("芒果汁-标准:0.0/3", "芒果汁-小杯:8.0/0"),
                soldOut(db.queryStoreProductSoldOut(false, true, "C1")).subList(1, 3));
        // With the second flag false, the specs that are not sold out are listed instead; C2 has
        // only S1.
        assertEquals(Collections.singletonList("橙汁-大杯:12.0/5"), soldOut(db.queryStoreProductSoldOut(false, false, "C2")));

        // an empty list commits nothing; deleteCategory empties every table
        db.insertCategory(new ArrayList<ResCategoryStoreProduct>());
        assertEquals(3, db.queryCategory("1").size());
        db.deleteCategory();
        assertEquals(0, db.queryCategory("1").size());
        assertEquals(0, db.queryListSpec("P1").size());
        assertEquals(0, db.queryStoreProductSoldOut(true, true, "").size());
    }

    @Test
    public void updatesChangeTheRows() {
        CategoryStoreProduct p2 = new CategoryStoreProduct();
        p2.setId("P2");
        CategoryStoreProduct unknown = new CategoryStoreProduct();
        unknown.setId("P0");
        // updateOnSell returns true when a row matched. The unknown id P0 matches none and gives
        // false.
        assertTrue(db.updateOnSell(Collections.singletonList(p2), true));
        assertEquals(Arrays.asList("P1", "P2"), ids(db.queryStoreProductOnSell(true, true, "")));
        assertFalse(db.updateOnSell(Collections.singletonList(unknown), true));

        List<CategorySpec> specs = db.queryListSpec("P1");
        // S1 is marked sold out and its remain set to 9, so it now heads the sold-out list as 大杯
        // with 12.0/9.
        assertTrue(db.updateSoldOut(specs.subList(0, 1), true));
        assertTrue(db.updateRemain(specs.get(0), "9"));
        List<ReSetStoreProduct> sold = db.queryStoreProductSoldOut(true, true, "");
        assertEquals(Arrays.asList("橙汁-大杯:12.0/9", "橙汁-中杯:10.0/0", "芒果汁-标准:0.0/3", "芒果汁-小杯:8.0/0"), soldOut(sold));

        // sold.get(1) is 中杯, whose remain becomes 4. Then both P1 specs are put back on sale,
        // leaving only P2's two specs sold out.
        assertTrue(db.updateReSetRemain(sold.get(1), "4"));
        assertTrue(db.updateReSetSoldOut(sold.subList(0, 2), false));
        assertEquals(Arrays.asList("芒果汁-标准:0.0/3", "芒果汁-小杯:8.0/0"), soldOut(db.queryStoreProductSoldOut(true, true, "")));
        specs = db.queryListSpec("P1");
        // Writes made through ReSetStoreProduct rows show up in queryListSpec, so both paths
        // address the same spec rows.
        assertEquals(4, (int) specs.get(1).getRemain());
        assertFalse(specs.get(0).getSoldOut() || specs.get(1).getSoldOut());
    }
}
