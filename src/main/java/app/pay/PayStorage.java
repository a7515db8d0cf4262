/*
 * Keeps order records in the two tables PayDbHelper creates. saveRecord writes one row into
 * initpay or pay with timeNum starting at 8, and queryOrders returns one row as a map from column
 * name to text. decrementTimeNum reads a pay row through queryOrders and writes back its timeNum
 * minus one, and deleteRecord removes rows by orderId. payOrder runs the decrement and then
 * reports the payment to PopApi.
 */
package app.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import analytics.ExceptionLogger;
import analytics.PopApi;

/**
 * Static helpers over the initpay and pay tables. Each method opens its own PayDbHelper and closes
 * it when done, and any exception is logged and swallowed.
 */
public final class PayStorage {
    /**
     * type 0 fills initpay with every argument except extra; type 1 fills pay with cpOrderId,
     * extra, payId, time, sign and orderId; any other type opens the database and writes nothing.
     */
    public static void saveRecord(Context context, int payId, String serverId, String gameAccount, String productId, String roleId, String cpOrderId, String time, String sign, int type, String extra, String orderId, String otherParameters) {
        try {
            // 得到数据库对象
            PayDbHelper dbHelper = new PayDbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (type == 0) {
                ContentValues values = new ContentValues();
                values.put("pay_id", payId);
                // game_id is written as 0; no argument feeds it.
                values.put("game_id", 0);
                values.put("server_id", serverId);
                values.put("game_account", gameAccount);
                values.put("productId", productId);
                values.put("roleId", roleId);
                values.put("cpOrderId", cpOrderId);
                values.put("time", time);
                values.put("sign", sign);
                values.put("orderId", orderId);
                // Every new row starts with timeNum "8", which decrementTimeNum lowers by one per
                // call.
                values.put("timeNum", "8");
                values.put("otherParameters", otherParameters);
                // insert adds a row even when one with the same orderId exists, and queryOrders
                // then returns only the last one it reads.
                db.insert("initpay", null, values);
            } else if (type == 1) {
                ContentValues values = new ContentValues();
                values.put("cpOrderId", cpOrderId);
                values.put("extra", extra);
                values.put("payId", payId);
                values.put("time", time);
                values.put("sign", sign);
                values.put("orderId", orderId);
                values.put("timeNum", "8");
                db.insert("pay", null, values);
            }
            dbHelper.close();
        } catch (Exception e) {
            ExceptionLogger.logException(e,"updateInitAndPay-e:---->");
        }
    }

    /**
     * 更新pay表的timeNum
     */
    public static void decrementTimeNum(Context context, String cpOrderId, String orderId) {
        // Lowers a pay row's timeNum by one, e.g. "8" is read, becomes 7, and is stored back as
        // "7" in the text column.
        try {
            // 得到数据库对象
            PayDbHelper dbHelper = new PayDbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Flag 4 matches on orderId and yields the last matching row; if none matches the map
            // is null, the next line throws, and the catch leaves the table unchanged, as does a
            // null or non-numeric timeNum.
            Map<String, String> map = queryOrders(context, orderId, 4);
            int timeNum = Integer.parseInt(map.get("timeNum"));
            // No lower bound is applied; a row at 0 becomes -1.
            timeNum--;
            values.put("timeNum", timeNum);
            // The update touches every pay row with this orderId, so duplicates all receive the
            // same value.
            db.update("pay", values, "orderId=?", new String[]{orderId});
            dbHelper.close();
        } catch (Exception e) {
            ExceptionLogger.logException(e,"updateInitAndPay-e:---->");
        }
    }


    // flag:0 initpay表(cpOrderId)  flag:1 pay表(cpOrderId)  flag:2 initpay表(orderId)  flag:4 pay表(orderId)
    public static Map<String, String> queryOrders(Context context, String cpOrderId, int flag) {
        // Each matching row replaces map, so the result is the last row read, or null when nothing
        // matches, when flag is 3 or any value besides 0, 1, 2 and 4, or when an exception occurs.
        // For flags 2 and 4 the cpOrderId argument is matched against the orderId column.
        Map<String, String> map = null;
        try {
            PayDbHelper dbHelper = new PayDbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            if (flag == 0) {
                if (cpOrderId != null) {
                    // The selection spells the column cporderId; SQLite column names ignore case,
                    // so it matches cpOrderId.
                    cursor = db.query("initpay", new String[]{"pay_id", "game_id", "server_id", "game_account", "productId", "roleId", "cpOrderId", "time", "sign", "orderId", "timeNum"}, "cporderId=?", new String[]{cpOrderId}, null, null, null);
                } else {
                    // With a null id, flags 0, 1 and 4 read the whole table and return its last
                    // row.
                    cursor = db.query("initpay", new String[]{"pay_id", "game_id", "server_id", "game_account", "productId", "roleId", "cpOrderId", "time", "sign", "orderId", "timeNum"}, null, null, null, null, null);
                }
                // No ordering is requested, so "last" means last in the order SQLite happens to
                // return rows.
                while (cursor.moveToNext()) {
                    map = new HashMap<String, String>();
                    // getString returns values as text and null for SQL NULL, e.g. pay_id saved as
                    // 3 comes back as "3".
                    map.put("pay_id", cursor.getString(cursor.getColumnIndex("pay_id")));
                    map.put("game_id", cursor.getString(cursor.getColumnIndex("game_id")));
                    map.put("server_id", cursor.getString(cursor.getColumnIndex("server_id")));
                    map.put("game_account", cursor.getString(cursor.getColumnIndex("game_account")));
                    map.put("productId", cursor.getString(cursor.getColumnIndex("productId")));
                    map.put("roleId", cursor.getString(cursor.getColumnIndex("roleId")));
                    map.put("cpOrderId", cursor.getString(cursor.getColumnIndex("cpOrderId")));
                    map.put("time", cursor.getString(cursor.getColumnIndex("time")));
                    map.put("sign", cursor.getString(cursor.getColumnIndex("sign")));
                    map.put("orderId", cursor.getString(cursor.getColumnIndex("orderId")));
                    map.put("timeNum", cursor.getString(cursor.getColumnIndex("timeNum")));
                    LogUtil.showLog("query---->" + cursor.getString(cursor.getColumnIndex("cpOrderId")) + "---pay_id:" + cursor.getString(cursor.getColumnIndex("pay_id")) + " haash:" + map);
                }
                cursor.close();
            } else if (flag == 1) {
                Cursor cursor2 = null;
                if (cpOrderId != null) {
                    cursor2 = db.query("pay", new String[]{"cpOrderId", "extra", "payId", "time", "sign", "orderId", "timeNum"}, "cpOrderId=?", new String[]{cpOrderId}, null, null, null);
                } else {
                    cursor2 = db.query("pay", new String[]{"cpOrderId", "extra", "payId", "time", "sign", "orderId", "timeNum"}, null, null, null, null, null);
                }
                while (cursor2.moveToNext()) {
                    map = new HashMap<String, String>();
                    map.put("cpOrderId", cursor2.getString(cursor2.getColumnIndex("cpOrderId")));
                    map.put("extra", cursor2.getString(cursor2.getColumnIndex("extra")));
                    map.put("payId", cursor2.getString(cursor2.getColumnIndex("payId")));
                    map.put("time", cursor2.getString(cursor2.getColumnIndex("time")));
                    map.put("sign", cursor2.getString(cursor2.getColumnIndex("sign")));
                    map.put("orderId", cursor2.getString(cursor2.getColumnIndex("orderId")));
                    map.put("timeNum", cursor2.getString(cursor2.getColumnIndex("timeNum")));
                    LogUtil.showLog("query2:---->" + map);
                }
                cursor2.close();
            } else if (flag == 2) {
                if (cpOrderId != null) {
                    // Flag 2 is the only branch that also returns otherParameters; with a null id
                    // it runs no query and returns null.
                    cursor = db.query("initpay", new String[]{"pay_id", "game_id", "server_id", "game_account", "productId", "roleId", "cpOrderId", "time", "sign", "orderId", "timeNum", "otherParameters"}, "orderId=?", new String[]{cpOrderId}, null, null, null);
                }
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        map = new HashMap<String, String>();
                        map.put("pay_id", cursor.getString(cursor.getColumnIndex("pay_id")));
                        map.put("game_id", cursor.getString(cursor.getColumnIndex("game_id")));
                        map.put("server_id", cursor.getString(cursor.getColumnIndex("server_id")));
                        map.put("game_account", cursor.getString(cursor.getColumnIndex("game_account")));
                        map.put("productId", cursor.getString(cursor.getColumnIndex("productId")));
                        map.put("roleId", cursor.getString(cursor.getColumnIndex("roleId")));
                        map.put("cpOrderId", cursor.getString(cursor.getColumnIndex("cpOrderId")));
                        map.put("time", cursor.getString(cursor.getColumnIndex("time")));
                        map.put("sign", cursor.getString(cursor.getColumnIndex("sign")));
                        map.put("orderId", cursor.getString(cursor.getColumnIndex("orderId")));
                        map.put("timeNum", cursor.getString(cursor.getColumnIndex("timeNum")));
                        map.put("otherParameters", cursor.getString(cursor.getColumnIndex("otherParameters")));
                        LogUtil.showLog("query3---->" + cursor.getString(cursor.getColumnIndex("cpOrderId")) + "---pay_id:" + cursor.getString(cursor.getColumnIndex("pay_id")) + " haash:" + map);
                    }
                    cursor.close();
                }
            } else if (flag == 4) {
                Cursor cursor2 = null;
                if (cpOrderId != null) {
                    // This orderId lookup is the one decrementTimeNum relies on.
                    cursor2 = db.query("pay", new String[]{"cpOrderId", "extra", "payId", "time", "sign", "orderId", "timeNum"}, "orderId=?", new String[]{cpOrderId}, null, null, null);
                } else {
                    cursor2 = db.query("pay", new String[]{"cpOrderId", "extra", "payId", "time", "sign", "orderId", "timeNum"}, null, null, null, null, null);
                }
                while (cursor2.moveToNext()) {
                    map = new HashMap<String, String>();
                    map.put("cpOrderId", cursor2.getString(cursor2.getColumnIndex("cpOrderId")));
                    map.put("extra", cursor2.getString(cursor2.getColumnIndex("extra")));
                    map.put("payId", cursor2.getString(cursor2.getColumnIndex("payId")));
                    map.put("time", cursor2.getString(cursor2.getColumnIndex("time")));
                    map.put("sign", cursor2.getString(cursor2.getColumnIndex("sign")));
                    map.put("orderId", cursor2.getString(cursor2.getColumnIndex("orderId")));
                    map.put("timeNum", cursor2.getString(cursor2.getColumnIndex("timeNum")));
                    LogUtil.showLog("query2:---->" + map);
                }
                cursor2.close();
            }
            dbHelper.close();
        } catch (Exception e) {
            ExceptionLogger.logException(e,"queryInitAndPay-e:---->");
            return null;
        }
        return map;
    }

    // flag:0 initpay表  flag:1 pay表
    public static void deleteRecord(Context context, String cpOrderId, int flag) {
        LogUtil.showLog("deleteInitAndPay-flag:" + flag);
        try {
            // 得到数据库对象
            PayDbHelper dbHelper = new PayDbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Rows are matched on the orderId column, not cpOrderId, and every match is deleted;
            // any flag other than 0 or 1 deletes nothing.
            if (flag == 0) {
                db.delete("initpay", "orderId=?", new String[]{cpOrderId});
            } else if (flag == 1) {
                db.delete("pay", "orderId=?", new String[]{cpOrderId});
            }
            dbHelper.close();
        } catch (Exception e) {
            ExceptionLogger.logException(e,"deleteInitAndPay-e:---->");
        }
    }

    /**
     * 用户支付操作
     */
    public static void payOrder(final Context context, final int payId, final String orderId, final String roleId, final String roleLevel, final String roleName, final float amount, final String cpOrderId, final String serverId) {
        try {
            // The decrement runs first and swallows its own errors, so the report below is sent
            // even when no pay row matched.
            decrementTimeNum(context, cpOrderId, orderId);
            // The report gets the application context from LogUtil rather than the context
            // argument.
            PopApi.getInstance().reportPaySuccess(LogUtil.getAppContext(), payId, serverId, roleId, roleLevel,  roleName, amount, cpOrderId, orderId, 1, null);
        } catch (Exception e) {
            ExceptionLogger.logException(e,"payOrder-e:---->");
        }
    }

}
