/*
 * Keeps a local SQLite copy of a store's sale categories, their products and each product's specs,
 * plus a link table that ties categories to products. insertCategory flattens a nested list of
 * categories, products and specs into those four tables inside one transaction, and deleteCategory
 * empties all four in one transaction. The query methods read the rows back into model objects,
 * either across all products or through the link table for one category. The update methods
 * rewrite the sold-out, on-sale and remaining-stock columns. Every value is stored as text, so
 * booleans and numbers are parsed again on the way out with Boolean.valueOf, Integer.valueOf and
 * Double.valueOf.
 */
package com.evtanix.store.dblocal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ta.utdid2.android.utils.StringUtils;
import com.evtanix.store.model.CategorySpec;
import com.evtanix.store.model.CategoryStoreProduct;
import com.evtanix.store.model.ReSetStoreProduct;
import com.evtanix.store.model.ResCategoryStoreProduct;
import com.evtanix.store.util.WriteLog;

import java.util.ArrayList;
import java.util.List;

public class DBCategory {

	/**
	 * Prefix joined with the method name to form the log tag passed to WriteLog.Log.
	 */
	private static final String TAG = "DBCategory";

	/**
	 * Handle shared by all methods of this instance; each method reassigns it from the helper at
	 * its start and closes it in its finally block, so no method relies on a handle left open by
	 * another.
	 */
	private SQLiteDatabase sqLiteDatabase = null;
	/**
	 * Created once per instance; every method gets its database handle from it, and its table name
	 * constants supply every table name used in the SQL below.
	 */
	private SqLiteDBHelper dataDbHelper = null;

	public DBCategory(Context context) {
		dataDbHelper = new SqLiteDBHelper(context);
	}

	/**
	 * 删除所有出事售卖产品
	 */
	public void deleteCategory() {
		// All four deletes share one transaction: they are committed together once
		// setTransactionSuccessful is reached, and if any delete throws, the exception is printed
		// and endTransaction rolls back the deletes already made. A null where clause removes
		// every row of each table, for every store, not just one store's data.
		try {
			sqLiteDatabase = dataDbHelper.getWritableDatabase();
			sqLiteDatabase.beginTransaction();

			// 删除售卖分类
			sqLiteDatabase.delete(dataDbHelper.TABLE_STORE_PRODUCE_CATEGORY, null, null);

			// 删除售卖产品
			sqLiteDatabase.delete(dataDbHelper.TABLE_STORE_PRODUCT, null, null);

			// 删除产品规格
			sqLiteDatabase.delete(dataDbHelper.TABLE_STORE_PRODUCE_SPEC, null, null);

			// 删除中间关联表
			sqLiteDatabase.delete(dataDbHelper.TABLE_CATEGORY_CONNECTION_STORE_PRODUCE, null, null);

			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
	}

	// /////////////////////////////////////////添加部分///////////////////////////////////////

	/**
	 * 添加一组类别到数据库
	 * 
	 * @param listCategory
	 */
	public void insertCategory(List<ResCategoryStoreProduct> listCategory) {
		Cursor cursor = null;
		// The database is opened and the transaction begun before the try block; everything
		// inserted below is committed only if the whole loop finishes and setTransactionSuccessful
		// runs.
		sqLiteDatabase = dataDbHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			// An empty list never reaches setTransactionSuccessful, so the transaction ends with
			// nothing committed. A null product or spec list makes size() throw; the catch prints
			// it and every insert made in this call is rolled back together.
			if (listCategory.size() > 0) {
				for (ResCategoryStoreProduct resStoreProductCategory : listCategory) {
					List<CategoryStoreProduct> listStoreProduct = resStoreProductCategory.getStoreProducts();
					ContentValues contentValues;
					if (listStoreProduct.size() > 0) {
						for (CategoryStoreProduct storeProduct : listStoreProduct) {
							List<CategorySpec> listSpec = storeProduct.getSpecs();
							if (listSpec.size() > 0) {
								for (CategorySpec spec : listSpec) {
									// 查询库里是否已经存在该数据
									String sql = "select id from " + dataDbHelper.TABLE_STORE_PRODUCE_SPEC + " where id=?";
									// Specs are written only when no row with the same id exists
									// yet, so an already stored spec keeps its old remain, soldOut
									// and price, which this method never overwrites.
									cursor = sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(spec.getId()) });
									if (!cursor.moveToNext()) {
										ContentValues SpecValue = new ContentValues();
										SpecValue.put("storeProductId", storeProduct.getId());// StoreProd
										SpecValue.put("id", spec.getId());// 规格的id
										// A null remain is stored as 0, so rows written here give
										// the readers' Integer.valueOf a number.
										SpecValue.put("remain", (spec.getRemain() != null ? spec.getRemain() : 0) + "");
										// String.valueOf stores "true" or "false", the exact texts
										// the sold-out queries filter on; if getSoldOut() yields
										// null the stored text is "null", which matches neither
										// filter.
										SpecValue.put("soldOut", String.valueOf(spec.getSoldOut()));
										// Price goes through string concatenation, so if
										// getPrice() yields null the text "null" is stored;
										// queryStoreProductSoldOut maps that text to 0, while
										// queryListSpec's Double.valueOf throws
										// NumberFormatException on it.
										SpecValue.put("price", spec.getPrice() + "");
										SpecValue.put("name", (spec.getName() != null ? spec.getName() : ""));
										// Weight falls back to the text "0" when absent, so
										// queryListSpec's Integer.valueOf does not receive an
										// empty value for rows written here.
										SpecValue.put("weight", (spec.getWeight() != null ? spec.getWeight() : "0") + "");
										SpecValue.put("spec", (spec.getSpec() != null ? spec.getSpec() : ""));
										SpecValue.put("specUnit", (spec.getSpecUnit() != null ? spec.getSpecUnit() : ""));
										sqLiteDatabase.insert(dataDbHelper.TABLE_STORE_PRODUCE_SPEC, null, SpecValue);
									}
									cursor.close();
								}
							}

							// 查询库里是否已经存在该数据
							String sql = "select id from " + dataDbHelper.TABLE_STORE_PRODUCT + " where id=?";
							// Products are likewise inserted only the first time their id is seen;
							// a product listed under several categories is stored once but linked
							// once per category below.
							cursor = sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(storeProduct.getId()) });

							if (!cursor.moveToNext()) {
								ContentValues storeProductValue = new ContentValues();
								storeProductValue.put("id", storeProduct.getId());
								// onSell and canSell are stored as "true", "false" or an empty
								// string for null; queryStoreProductOnSell compares onSell with
								// 'true' or 'false', so a product stored with an empty value is
								// returned by neither query.
								storeProductValue.put("onSell", ("" + (null == storeProduct.getOnSell() ? "" : storeProduct.getOnSell())) + "");
								storeProductValue.put("serialNumber", storeProduct.getSerialNumber() != null ? storeProduct.getSerialNumber() : "");
								storeProductValue.put("name", storeProduct.getName() != null ? storeProduct.getName() : "");
								storeProductValue.put("canSell", ("" + (storeProduct.getCanSell() != null ? storeProduct.getCanSell() : "")) + "");
								storeProductValue.put("cLogo", storeProduct.getcLogo() != null ? storeProduct.getcLogo() : "");
								storeProductValue.put("cPhotos", storeProduct.getcPhotos() != null ? storeProduct.getcPhotos() : "");
								storeProductValue.put("terse", storeProduct.getTerse() != null ? storeProduct.getTerse() : "");
								storeProductValue.put("detail", storeProduct.getDetail() != null ? storeProduct.getDetail() : "");
								// 执行存储
								sqLiteDatabase.insert(dataDbHelper.TABLE_STORE_PRODUCT, null, storeProductValue);
							}
							cursor.close();

							// A link row is added for every category and product pair without
							// checking for an existing row, unlike the spec and product inserts
							// above.
							contentValues = new ContentValues();
							contentValues.put("categoryId", resStoreProductCategory.getId());
							contentValues.put("storeProductId", storeProduct.getId());
							// 执行存储
							sqLiteDatabase.insert(dataDbHelper.TABLE_CATEGORY_CONNECTION_STORE_PRODUCE, null, contentValues);
						}
					} else {
						// 如果只查传了类别，而没有传实体S 、P 则只关联类别关系表
						contentValues = new ContentValues();
						// Here the link row carries only categoryId and leaves storeProductId
						// unset, so joins on csp.storeProductId = sp.id never match it.
						contentValues.put("categoryId", resStoreProductCategory.getId());
						sqLiteDatabase.insert(dataDbHelper.TABLE_CATEGORY_CONNECTION_STORE_PRODUCE, null, contentValues);
					}

					// The category row is written after its products, again without an existence
					// check; null fields are stored as empty strings, so a category with a null
					// storeId is found only by queryCategory with an empty store id.
					ContentValues CategoryValue = new ContentValues();
					CategoryValue.put("id", (resStoreProductCategory.getId() != null ? resStoreProductCategory.getId() : ""));
					CategoryValue.put("storeId", (resStoreProductCategory.getStoreId() != null ? resStoreProductCategory.getStoreId() : ""));
					CategoryValue.put("name", (resStoreProductCategory.getName() != null ? resStoreProductCategory.getName() : ""));
					CategoryValue.put("sort", (resStoreProductCategory.getSort() != null ? resStoreProductCategory.getSort() : ""));
					// 执行存储
					sqLiteDatabase.insert(dataDbHelper.TABLE_STORE_PRODUCE_CATEGORY, null, CategoryValue);
				}
				sqLiteDatabase.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			// Cursors are closed inside the loop on the normal path; this closes the last one if
			// an exception interrupted the loop.
			if (null != cursor) {
				cursor.close();
			}
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
	}

	/**
	 * 查询某店铺所有售卖分类类别
	 * 
	 * @param storeId
	 * @return List<ResCategoryStoreProduct>
	 */
	public List<ResCategoryStoreProduct> queryCategory(String storeId) {
		List<ResCategoryStoreProduct> listCategory = new ArrayList<ResCategoryStoreProduct>();
		sqLiteDatabase = dataDbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			String sql = "select * from " + dataDbHelper.TABLE_STORE_PRODUCE_CATEGORY + " where storeId=?";
			// String.valueOf turns a null storeId into the text "null", so a null argument matches
			// only rows whose storeId is that text. No ORDER BY is applied, so the sort value is
			// only copied into each object, not used to order the list.
			cursor = sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(storeId) });
			while (cursor.moveToNext()) {
				ResCategoryStoreProduct category = new ResCategoryStoreProduct();
				category.setId(cursor.getString(cursor.getColumnIndex("id")));
				category.setStoreId(cursor.getString(cursor.getColumnIndex("storeId")));
				category.setName(cursor.getString(cursor.getColumnIndex("name")));
				category.setSort(cursor.getString(cursor.getColumnIndex("sort")));

				listCategory.add(category);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		// The list is returned even after a caught exception, holding the rows read before it; it
		// is never null.
		return listCategory;
	}

	/**
	 * 查询全部或当前类别下按上下架状态筛选的产品信息
	 * 
	 * @param isAll
	 * @param isOnSell
	 * @param categoryId
	 * @return List<CategoryStoreProduct>
	 */
	public List<CategoryStoreProduct> queryStoreProductOnSell(boolean isAll, boolean isOnSell, String categoryId) {
		Cursor cursor = null;
		sqLiteDatabase = dataDbHelper.getReadableDatabase();
		List<CategoryStoreProduct> listStoreProduct = new ArrayList<CategoryStoreProduct>();
		try {
			// With isAll set, categoryId is ignored and every product with the given on-sale state
			// is returned; otherwise only products joined to categoryId through the link table are
			// returned.
			if (isAll) {
				// The boolean is concatenated as 'true' or 'false', the same text insertCategory
				// and updateOnSell write; for example isOnSell=false yields where onSell='false'.
				String sql = "select * from " + dataDbHelper.TABLE_STORE_PRODUCT + " where onSell='" + isOnSell + "'";
				WriteLog.Log(TAG + "queryStoreProductOnSell", sql);
				cursor = sqLiteDatabase.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					CategoryStoreProduct storeProduct = new CategoryStoreProduct();
					storeProduct.setId(cursor.getString(cursor.getColumnIndex("id")));
					// Boolean.valueOf yields true only for the text "true" ignoring case, so an
					// empty or null stored value reads back as false.
					storeProduct.setOnSell(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("onSell"))));
					storeProduct.setSerialNumber(cursor.getString(cursor.getColumnIndex("serialNumber")));
					storeProduct.setName(cursor.getString(cursor.getColumnIndex("name")));
					storeProduct.setCanSell(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("canSell"))));
					storeProduct.setcLogo(cursor.getString(cursor.getColumnIndex("cLogo")));
					storeProduct.setcPhotos(cursor.getString(cursor.getColumnIndex("cPhotos")));
					storeProduct.setTerse(cursor.getString(cursor.getColumnIndex("terse")));
					storeProduct.setDetail(cursor.getString(cursor.getColumnIndex("detail")));

					listStoreProduct.add(storeProduct);
				}
			} else {
				// The result holds one entry per matching link row, so a product linked to the
				// category twice, for example by inserting the same data twice, appears twice.
				String sql = "select csp.storeProductId,sp.id,sp.onSell,sp.serialNumber,sp.name,sp.canSell,sp.cLogo,sp.cPhotos,sp.terse,sp.detail from " + dataDbHelper.TABLE_CATEGORY_CONNECTION_STORE_PRODUCE + " csp," + dataDbHelper.TABLE_STORE_PRODUCT + " sp where csp.categoryId=? and csp.storeProductId = sp.id and sp.onSell='" + isOnSell + "' and csp.storeProductId = sp.id";
				WriteLog.Log(TAG + "queryStoreProductOnSell", sql);
				cursor = sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(categoryId) });
				while (cursor.moveToNext()) {
					CategoryStoreProduct storeProduct = new CategoryStoreProduct();
					storeProduct.setId(cursor.getString(cursor.getColumnIndex("id")));
					storeProduct.setOnSell(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("onSell"))));
					storeProduct.setSerialNumber(cursor.getString(cursor.getColumnIndex("serialNumber")));
					storeProduct.setName(cursor.getString(cursor.getColumnIndex("name")));
					storeProduct.setCanSell(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("canSell"))));
					storeProduct.setcLogo(cursor.getString(cursor.getColumnIndex("cLogo")));
					storeProduct.setcPhotos(cursor.getString(cursor.getColumnIndex("cPhotos")));
					storeProduct.setTerse(cursor.getString(cursor.getColumnIndex("terse")));
					storeProduct.setDetail(cursor.getString(cursor.getColumnIndex("detail")));

					listStoreProduct.add(storeProduct);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return listStoreProduct;
	}

	/**
	 * 查询当前产品下面的规格列表
	 * 
	 * @param storeProduceId
	 * @return List<CategorySpec>
	 */
	public List<CategorySpec> queryListSpec(String storeProduceId) {
		Cursor cursor = null;
		sqLiteDatabase = dataDbHelper.getReadableDatabase();
		List<CategorySpec> listStoreProduct = new ArrayList<CategorySpec>();
		try {
			// Returns every spec whose storeProductId equals the given product id, in no defined
			// order.
			String sql = "select * from " + dataDbHelper.TABLE_STORE_PRODUCE_SPEC + " where storeProductId=?";
			cursor = sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(storeProduceId) });
			while (cursor.moveToNext()) {
				CategorySpec spec = new CategorySpec();
				spec.setId(cursor.getString(cursor.getColumnIndex("id")));
				// remain, price and weight are parsed from their stored text; a value that is not
				// a number, such as the text "null", throws NumberFormatException, which the catch
				// below absorbs, leaving only the specs read before that row.
				spec.setRemain(Integer.valueOf(cursor.getString(cursor.getColumnIndex("remain"))));
				spec.setSoldOut(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("soldOut"))));
				spec.setPrice(Double.valueOf(cursor.getString(cursor.getColumnIndex("price"))));
				spec.setName(cursor.getString(cursor.getColumnIndex("name")));
				spec.setWeight(Integer.valueOf(cursor.getString(cursor.getColumnIndex("weight"))));
				spec.setSpec(cursor.getString(cursor.getColumnIndex("spec")));
				spec.setSpecUnit(cursor.getString(cursor.getColumnIndex("specUnit")));
				listStoreProduct.add(spec);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return listStoreProduct;
	}

	/**
	 * 查询出所售罄或者非售罄的产品规格信息
	 * 
	 * @param isAll
	 * @param isSoldOut
	 * @param categoryId
	 * @return List<ReSetStoreProduct>
	 */
	public List<ReSetStoreProduct> queryStoreProductSoldOut(boolean isAll, boolean isSoldOut, String categoryId) {
		Cursor cursor = null;
		sqLiteDatabase = dataDbHelper.getReadableDatabase();
		List<ReSetStoreProduct> listStoreProduct = new ArrayList<ReSetStoreProduct>();
		try {
			// Each result row pairs a product with one of its specs, so a product with three
			// matching specs yields three ReSetStoreProduct entries sharing one product id; id
			// carries the product id and specId the spec id.
			if (isAll) {
				// Aliases keep the product and spec id and name columns apart in the joined row;
				// this all-products branch ignores categoryId.
				String sql = "select sp.id,sp.onSell,sp.name as store_product_name,sp.terse,sp.detail,sps.id as specId,sps.remain,sps.soldOut,sps.price,sps.name as spec_name,sps.weight,sps.spec,sps.specUnit from " + dataDbHelper.TABLE_STORE_PRODUCT + " sp," + dataDbHelper.TABLE_STORE_PRODUCE_SPEC + " sps where sp.id=sps.storeProductId and sps.soldOut='" + isSoldOut + "'";
				cursor = sqLiteDatabase.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					ReSetStoreProduct storeProduct = new ReSetStoreProduct();

					storeProduct.setId(cursor.getString(cursor.getColumnIndex("id")));
					// 产品是否上架
					String onSell = cursor.getString(cursor.getColumnIndex("onSell"));
					// Empty text columns are replaced with defaults before use: false for
					// booleans, 0 for numbers and the placeholder 无 for text, so the valueOf
					// parsers always get a parsable value for missing data.
					if (StringUtils.isEmpty(onSell)) {
						onSell = "false";
					}
					storeProduct.setOnSell(Boolean.valueOf(onSell));

					// 产品名称
					String name = cursor.getString(cursor.getColumnIndex("store_product_name"));
					if (StringUtils.isEmpty(name)) {
						name = "无";
					}
					storeProduct.setName(name);

					// 产品显示
					String terse = cursor.getString(cursor.getColumnIndex("terse"));
					if (StringUtils.isEmpty(terse)) {
						terse = "无";
					}
					storeProduct.setTerse(terse);

					// 产品描述
					String detail = cursor.getString(cursor.getColumnIndex("detail"));
					if (StringUtils.isEmpty(detail)) {
						detail = "无";
					}
					storeProduct.setDetail(detail);

					// 规格id
					String specId = cursor.getString(cursor.getColumnIndex("specId"));
					if (StringUtils.isEmpty(specId)) {
						specId = "无";
					}
					storeProduct.setSpecId(specId);

					// 规格余量
					String remain = cursor.getString(cursor.getColumnIndex("remain"));
					if (StringUtils.isEmpty(remain)) {
						remain = "0";
					}
					// A non-empty remain that is not an integer, which updateRemain or
					// updatePushSoldOutRemain can write, throws here; the catch stops reading and
					// the rows gathered so far are returned.
					storeProduct.setSpecRemain(Integer.valueOf(remain));

					// 是否售罄
					String soldOut = cursor.getString(cursor.getColumnIndex("soldOut"));
					storeProduct.setSpecSoldOut(Boolean.valueOf(StringUtils.isEmpty(soldOut) ? "false" : soldOut));

					// 规格金额
					String price = cursor.getString(cursor.getColumnIndex("price"));
					// Price can hold the text "null" when insertCategory stored a null price, so
					// that text is mapped to 0 as well, giving 0.0.
					if (StringUtils.isEmpty(price) || "null".equals(price)) {
						price = "0";
					}
					storeProduct.setSpecPrice(Double.valueOf(price));

					// 规格名称
					String spec_name = cursor.getString(cursor.getColumnIndex("spec_name"));
					if (StringUtils.isEmpty(spec_name)) {
						spec_name = "无";
					}
					storeProduct.setSpecName(spec_name);

					listStoreProduct.add(storeProduct);
				}
			} else {
				// The category branch adds the link table as a third join; a product linked twice
				// to the category yields each of its specs twice.
				String sql = "select sp.id,sp.onSell,sp.name as store_product_name,sp.terse,sp.detail,sps.id as specId,sps.remain,sps.soldOut,sps.price,sps.name as spec_name,sps.weight,sps.spec,sps.specUnit from " + dataDbHelper.TABLE_STORE_PRODUCT + " sp," + dataDbHelper.TABLE_STORE_PRODUCE_SPEC + " sps ," + dataDbHelper.TABLE_CATEGORY_CONNECTION_STORE_PRODUCE + " csp " + "where " + "csp.storeProductId=sp.id and " + "sp.id=sps.storeProductId and " + "sps.soldOut='" + isSoldOut + "' and " + "csp.categoryId=?";
				cursor = sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(categoryId) });
				while (cursor.moveToNext()) {
					ReSetStoreProduct storeProduct = new ReSetStoreProduct();
					storeProduct.setId(cursor.getString(cursor.getColumnIndex("id")));

					// 产品是否上架
					String onSell = cursor.getString(cursor.getColumnIndex("onSell"));
					if (StringUtils.isEmpty(onSell)) {
						onSell = "false";
					}
					storeProduct.setOnSell(Boolean.valueOf(onSell));

					// 产品名称
					String name = cursor.getString(cursor.getColumnIndex("store_product_name"));
					if (StringUtils.isEmpty(name)) {
						name = "无";
					}
					storeProduct.setName(name);

					// 产品显示
					String terse = cursor.getString(cursor.getColumnIndex("terse"));
					if (StringUtils.isEmpty(terse)) {
						terse = "无";
					}
					storeProduct.setTerse(terse);

					// 产品描述
					String detail = cursor.getString(cursor.getColumnIndex("detail"));
					if (StringUtils.isEmpty(detail)) {
						detail = "无";
					}
					storeProduct.setDetail(detail);

					// 规格id
					String specId = cursor.getString(cursor.getColumnIndex("specId"));
					if (StringUtils.isEmpty(specId)) {
						specId = "无";
					}
					storeProduct.setSpecId(specId);

					// 规格余量
					String remain = cursor.getString(cursor.getColumnIndex("remain"));
					if (StringUtils.isEmpty(remain)) {
						remain = "0";
					}
					storeProduct.setSpecRemain(Integer.valueOf(remain));

					// 是否售罄
					String soldOut = cursor.getString(cursor.getColumnIndex("soldOut"));
					storeProduct.setSpecSoldOut(Boolean.valueOf(StringUtils.isEmpty(soldOut) ? "false" : soldOut));

					// 规格金额
					String price = cursor.getString(cursor.getColumnIndex("price"));
					if (StringUtils.isEmpty(price) || "null".equals(price)) {
						price = "0";
					}
					storeProduct.setSpecPrice(Double.valueOf(price));

					// 规格名称
					String spec_name = cursor.getString(cursor.getColumnIndex("spec_name"));
					if (StringUtils.isEmpty(spec_name)) {
						spec_name = "无";
					}
					storeProduct.setSpecName(spec_name);

					listStoreProduct.add(storeProduct);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return listStoreProduct;
	}

	// /////////////////////////////////////////编辑部分///////////////////////////////////////

	/**
	 * 修改产品的售罄状态
	 * 
	 * @param listSpec
	 * @param isSoldOut
	 * @return boolean
	 */
	public boolean updateSoldOut(List<CategorySpec> listSpec, boolean isSoldOut) {
		boolean isSucced = false;
		long result = 0;
		sqLiteDatabase = dataDbHelper.getWritableDatabase();

		// The updates run without a transaction, so each is committed as it executes; an exception
		// partway through keeps the updates already made.
		try {
			// One ContentValues is reused; put replaces the soldOut entry with the same value on
			// each pass.
			ContentValues value = new ContentValues();
			for (CategorySpec spec : listSpec) {
				value.put("soldOut", String.valueOf(isSoldOut));
				String whereClause = "id=?";
				String[] whereArgs = { spec.getId() };
				// result keeps only the row count of the last update, so the return value tells
				// whether the final spec in the list matched a row; with two specs where only the
				// first id exists, the method returns false though one row changed. An empty list
				// leaves result at 0 and returns false.
				result = sqLiteDatabase.update(dataDbHelper.TABLE_STORE_PRODUCE_SPEC, value, whereClause, whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		// isSucced stays false, so this returns false when the last update touched no row and true
		// otherwise.
		if (result <= 0) {
			return isSucced;

		} else {
			return !isSucced;
		}
	}

	/**
	 * 修改产品的售罄状态
	 * 
	 * @param listSpec
	 * @param isSoldOut
	 * @return boolean
	 */
	public boolean updateReSetSoldOut(List<ReSetStoreProduct> listSpec, boolean isSoldOut) {
		boolean isSucced = false;
		long result = 0;
		sqLiteDatabase = dataDbHelper.getWritableDatabase();

		try {
			ContentValues value = new ContentValues();
			for (ReSetStoreProduct spec : listSpec) {
				value.put("soldOut", String.valueOf(isSoldOut));
				String whereClause = "id=?";
				// Rows are matched on getSpecId rather than getId, because
				// queryStoreProductSoldOut fills id with the product id and specId with the spec
				// id.
				String[] whereArgs = { spec.getSpecId() };
				result = sqLiteDatabase.update(dataDbHelper.TABLE_STORE_PRODUCE_SPEC, value, whereClause, whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		// As in updateSoldOut, only the last update's row count decides the result.
		if (result <= 0) {
			return isSucced;

		} else {
			return !isSucced;
		}
	}

	/**
	 * 修改产品的上下架状态
	 * 
	 * @param listStoreProduct
	 * @param isOnSell
	 * @return boolean
	 */
	public boolean updateOnSell(List<CategoryStoreProduct> listStoreProduct, boolean isOnSell) {
		boolean isSucced = false;
		long result = 0;
		sqLiteDatabase = dataDbHelper.getWritableDatabase();

		try {
			ContentValues value = new ContentValues();
			for (CategoryStoreProduct storeProduct : listStoreProduct) {
				// Stored as "true" or "false", the texts queryStoreProductOnSell filters on; this
				// changes the product table, not the spec table.
				value.put("onSell", String.valueOf(isOnSell));
				String whereClause = "id=?";
				String[] whereArgs = { storeProduct.getId() };
				result = sqLiteDatabase.update(dataDbHelper.TABLE_STORE_PRODUCT, value, whereClause, whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		if (result <= 0) {
			return isSucced;
		} else {
			return !isSucced;
		}
	}

	/**
	 * 修改产品的余量
	 * 
	 * @param spec
	 * @param remain
	 * @return boolean
	 */
	public boolean updateRemain(CategorySpec spec, String remain) {
		boolean isSucced = false;
		long result = 0;
		sqLiteDatabase = dataDbHelper.getWritableDatabase();

		try {
			ContentValues value = new ContentValues();
			// remain is written exactly as given; readers parse it with Integer.valueOf, so it
			// must be a decimal integer string such as "12", or queryListSpec and
			// queryStoreProductSoldOut stop reading at this row.
			value.put("remain", remain);
			String whereClause = "id=?";
			String[] whereArgs = { spec.getId() };
			result = sqLiteDatabase.update(dataDbHelper.TABLE_STORE_PRODUCE_SPEC, value, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		// A single update, so the result is true exactly when a spec with this id exists.
		if (result <= 0) {
			return isSucced;

		} else {
			return !isSucced;
		}
	}

	/**
	 * 修改产品的余量
	 * 
	 * @param spec
	 * @param remain
	 * @return boolean
	 */
	public boolean updateReSetRemain(ReSetStoreProduct spec, String remain) {
		boolean isSucced = false;
		long result = 0;
		sqLiteDatabase = dataDbHelper.getWritableDatabase();

		try {
			ContentValues value = new ContentValues();
			value.put("remain", remain);
			String whereClause = "id=?";
			// Keyed by specId for the same reason as updateReSetSoldOut.
			String[] whereArgs = { spec.getSpecId() };
			result = sqLiteDatabase.update(dataDbHelper.TABLE_STORE_PRODUCE_SPEC, value, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		if (result <= 0) {
			return isSucced;

		} else {
			return !isSucced;
		}
	}

	/**
	 * 推送级别更新规格: 根据规格id 更新规格售罄状态和规格余量
	 * 
	 * @param specId
	 * @param storeProductId
	 * @param soldOut
	 * @param remain
	 * @return boolean
	 */
	public boolean updatePushSoldOutRemain(String specId, String storeProductId, String soldOut, String remain) {
		boolean isSucced = false;
		long result = 0;
		sqLiteDatabase = dataDbHelper.getWritableDatabase();

		try {
			ContentValues value = new ContentValues();
			// soldOut and remain are stored verbatim; readers treat any soldOut other than "true"
			// (ignoring case) as false, the sold-out queries match only the exact texts true and
			// false, and remain must parse as an integer.
			value.put("soldOut", soldOut);
			value.put("remain", remain);
			// Both ids must match, so a spec id stored under a different product changes nothing
			// and the method returns false.
			String whereClause = "id=? and storeProductId=?";
			String[] whereArgs = { specId, storeProductId };
			result = sqLiteDatabase.update(dataDbHelper.TABLE_STORE_PRODUCE_SPEC, value, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		if (result <= 0) {
			return isSucced;

		} else {
			return !isSucced;
		}

	}
}
