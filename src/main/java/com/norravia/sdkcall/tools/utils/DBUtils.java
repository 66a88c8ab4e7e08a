/*
 * Keeps pending purchases in the local SQLite table "norravia_purchase", one row per SKU id, in
 * norravia.db under the app's external "Database" files directory. creads must run first to open
 * the database; while the field is null, the insert, update and select calls skip database work.
 * insertData first asks the billing client for owned in-app purchases. A matching SKU is confirmed
 * and handled instead of stored; otherwise the order is inserted, or updated when that SKU already
 * has a row.
 */
package com.norravia.sdkcall.tools.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.SkuDatas;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.PayEvent.BillingUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.android.billingclient.api.Purchase;

import java.io.File;
import java.util.List;
import java.util.Map;

// 本地数据库
public class DBUtils {

	private SQLiteDatabase sqliteDatabase;

	private static DBUtils dbUtils;

	/**
	 * Created on the first call and reused after that.
	 */
	public static DBUtils getInstance() {
		if (dbUtils == null) {
			dbUtils = new DBUtils();
		} else {
			return dbUtils;
		}
		return dbUtils;
	}

	/**
	 * 初次打开，创建数据库
	 * @param context context
	 */
	public void creads(Context context) {
		try {
			// The path is built from NorraVia.instance, not from the context argument, which is
			// only passed to SDKOpenHelper.
			String path = NorraVia.instance.getExternalFilesDir("Database").getPath() + "/norravia.db";
			File file = new File(path);
			if (!file.exists()) {
				LogUtil.e("\u6ca1\u6709\u6570\u636e\u5e93\u6587\u4ef6\uff0c\u521b\u5efa\u4e2d....");
				// A new file is opened through SDKOpenHelper with its Version; an existing file is
				// opened directly, without the helper.
				SDKOpenHelper helper = new SDKOpenHelper(context, path, null, SDKOpenHelper.Version);
				// 打开数据库
				sqliteDatabase = helper.getWritableDatabase();
			} else {
				LogUtil.e("\u6709\u6570\u636e\u5e93\u6587\u4ef6\uff0c\u76f4\u63a5\u8bfb\u53d6....");
				sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(path, null);
			}

		} catch (Exception e) {
			LogUtil.e(" \u521b\u5efa\u6570\u636e\u5e93\u6587\u4ef6\u51fa\u9519\uff1a" + e.getMessage());
			// With the field null, the later insert, update and select calls act as no-ops.
			sqliteDatabase = null;
		}
	}

	/**
	 * 插入数据
	 */
	public long insertData(SkuDatas skuDatas) { 
		// A null list is treated as the billing service being disconnected: result 200310 goes to
		// the callback, the order is tagged "ERROR_GOOGLE_SERVICE_DISCONNECTED", and -1 is
		// returned.
		List<Purchase> list = BillingUtils.getInstance().googleBillingUtil.queryPurchasesInApp(NorraVia.instance);
		if (list == null) {
			Map<String, Object> resultInfo = ToUnityResult.getInstance().payResult(200310);
			ToUnityResult.getInstance().setCallbackInfo(resultInfo);
			PayHttpClient.getInstance().service_set_order_meta(skuDatas.getOrderId(), "ERROR_GOOGLE_SERVICE_DISCONNECTED");
			return -1L;
		}
		// ifPay stays true only when no owned purchase has this SKU. Every match is confirmed and
		// handled, and the method then returns -2 without touching the table.
		boolean ifPay = true;
		for (int i = 0; i < list.size(); i++) {
			Purchase purchase = list.get(i);
			if (purchase.getSku().equals(skuDatas.getSkuId())) {
				GooglePayUtils.INSTANCE.confirm(purchase);
				BillingUtils.getInstance().handlePurchase(purchase);
				ifPay = false;
			}
		}
		if (ifPay) {
			try {
				if (sqliteDatabase != null) {
					// If a row already exists for this SKU, it is overwritten by modifyData
					// instead of being inserted a second time.
					SkuDatas isDatas = selectisData(skuDatas.getSkuId());
					if (isDatas == null || TextUtils.isEmpty(isDatas.getSkuId())) {
						ContentValues cv = new ContentValues();
						cv.put("skuId", skuDatas.getSkuId());
						cv.put("extraData", skuDatas.getExtraData());
						cv.put("orderId", skuDatas.getOrderId());
						cv.put("accessToken", skuDatas.getAccessToken());
						sqliteDatabase.insert("norravia_purchase", null, cv);

						return 1L;
					} else {
						modifyData(skuDatas);
					}
				}
			} catch (Exception e)
			{
				LogUtil.e(e.getMessage());
			}
			// 1 is also returned when the database is null or the insert or update threw, so 1
			// does not prove a row was written.
			return 1L;
		} else {
			return -2L;
		}

	}

	/**
	 * 修改数据
	 * @param skuDatas skuDatas
	 * @return int
	 */
	public int modifyData(SkuDatas skuDatas) {
		if (sqliteDatabase != null) {
			ContentValues values = new ContentValues();
			values.put("skuId", skuDatas.getSkuId());
			values.put("extraData", skuDatas.getExtraData());
			values.put("orderId", skuDatas.getOrderId());
			values.put("accessToken", skuDatas.getAccessToken());

			// Returns the number of rows whose skuId matched; without a database it returns 1 and
			// writes nothing.
			return sqliteDatabase.update("norravia_purchase", values, "skuId = ?",
					new String[]{String.valueOf(skuDatas.getSkuId())});
		} else {
			return 1;
		}
	}

	/**
	 * 查询数据
	 * @param skuId skuId
	 * @return SkuDatas
	 */
	public SkuDatas selectisData(String skuId) {
		SkuDatas skuDatas = null;
		if (sqliteDatabase != null) {
			try {
				Cursor cursor = sqliteDatabase.query("norravia_purchase", null,
						"skuId = ?", new String[]{skuId}, null,
						null, null);
				// If several rows match, the loop keeps the last one; no match gives null.
				while (cursor.moveToNext()) {
					skuDatas = new SkuDatas();
					// The id column is read and discarded.
					cursor.getInt(cursor.getColumnIndex("id"));
					String cSkuId = cursor.getString(cursor.getColumnIndex("skuId"));
					String cExtra = cursor.getString(cursor.getColumnIndex("extraData"));
					String cOrderId = cursor.getString(cursor.getColumnIndex("orderId"));
					String cAccessT = cursor.getString(cursor.getColumnIndex("accessToken"));
					skuDatas.setAccessToken(cAccessT);
					skuDatas.setExtraData(cExtra);
					skuDatas.setSkuId(cSkuId);
					skuDatas.setOrderId(cOrderId);
				}
				cursor.close();
				return skuDatas;
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
				return null;
			}
		}
		return null;
	}

}
