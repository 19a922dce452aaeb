/*
 * Creates the local SQLite database with four tables: store products, their specs, product
 * categories, and links between a category and a product. SQLiteOpenHelper calls onCreate only
 * when the database file does not exist yet, and it runs the four CREATE TABLE statements.
 * onUpgrade has an empty body, so raising DB_VERSION alone changes no existing table. The table
 * names are public instance fields, so other code must hold a helper instance to read them.
 */
package com.evtanix.store.dblocal;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLITE  本地数据库
 */
public class SqLiteDBHelper extends SQLiteOpenHelper {

    /**
     * Used only by the one-argument constructor; the other constructor takes its name from the
     * caller.
     */
    private static final String DB_NAME = "StoreMobile.db"; // 数据库名称
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; a higher value makes it
     * call onUpgrade.
     */
    private static final int DB_VERSION = 1;

    public String TABLE_STORE_PRODUCE_SPEC = "STORE_PRODUCE_SPEC";  // 商品信息规格
    public String TABLE_STORE_PRODUCT = "STORE_PRODUCT";  // 门店商品
    public String TABLE_STORE_PRODUCE_CATEGORY = "STORE_PRODUCE_CATEGORY";  // 门店商品分类
    public String TABLE_CATEGORY_CONNECTION_STORE_PRODUCE = "CATEGORY_CONNECTION_STORE_PRODUCE";  // 分类连接


    public SqLiteDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Passes every setting through unchanged, bypassing DB_NAME and DB_VERSION, so a database
     * opened this way need not be the one the short constructor opens.
     */
    public SqLiteDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                          DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_STORE_PRODUCE_SPEC;
        String CREATE_STORE_PRODUCE;
        String CREATE_STORE_PRODUCE_CATEGORY;
        String CREATE_CATEGORY_CONNECTION_STORE_PRODUCE;
        // id  storeProductId  remain  soldOut  price  name  weight  spec  specUnit
        CREATE_STORE_PRODUCE_SPEC = "CREATE TABLE " + TABLE_STORE_PRODUCE_SPEC
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "storeProductId nvarchar(20),"
                + "id nvarchar(20),"
                + "remain nvarchar(40),"
                + "soldOut nvarchar(15),"
                + "price nvarchar(40),"
                + "name nvarchar(60),"
                + "weight nvarchar(40),"
                + "spec nvarchar(60), "
                + "specUnit nvarchar(60))";

        //  id  onSell  serialNumber  name   canSell   cLogo(图片verson)  cPhotos  terse  detail
        CREATE_STORE_PRODUCE = "CREATE TABLE " + TABLE_STORE_PRODUCT
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id nvarchar(20),"
                + "onSell nvarchar(15),"
                + "serialNumber nvarchar(20),"
                + "name nvarchar(40),"
                + "canSell nvarchar(20), "
                + "cLogo nvarchar(40),"
                + "cPhotos nvarchar(40),"
                + "terse nvarchar(50),"
                + "detail nvarchar(300))";

        // id  storeId  name  sort(排序)
        CREATE_STORE_PRODUCE_CATEGORY = "CREATE TABLE " + TABLE_STORE_PRODUCE_CATEGORY
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id nvarchar(20),"
                + "storeId nvarchar(20),"
                + "name nvarchar(40),"
                + "sort nvarchar(20))";

        //  categoryId  StoreProductId
        CREATE_CATEGORY_CONNECTION_STORE_PRODUCE = "CREATE TABLE " + TABLE_CATEGORY_CONNECTION_STORE_PRODUCE
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "categoryId nvarchar(20),"
                + "storeProductId nvarchar(20))";

        // Statements run one by one in this order; if execSQL throws, the rest are not run and the
        // exception leaves onCreate.
        String[] list = {CREATE_STORE_PRODUCE_SPEC, CREATE_STORE_PRODUCE, CREATE_STORE_PRODUCE_CATEGORY,
                CREATE_CATEGORY_CONNECTION_STORE_PRODUCE};
        for (String string : list) {
            db.execSQL(string);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
