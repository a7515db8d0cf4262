/*
 * Creates and opens the local SQLite file holding two order tables, initpay and pay.
 */
package app.pay;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class PayDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "payorders.db";
    private static final int DATABASE_VERSION = 1;

    public PayDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.showLog("create a sqlite database");
        // Runs only when the file does not exist yet; every column is varchar, so numbers such as
        // pay_id are stored and read back as text.
        String init="create table initpay(pay_id varchar(20), game_id varchar(20),server_id varchar(20),game_account varchar(50),productId varchar(50),roleId varchar(50),cpOrderId varchar(500),time varchar(50),sign varchar(100),orderId varchar(100),timeNum varchar(20),otherParameters varchar(20))";
        String pay="create table pay(cpOrderId varchar(500),extra varchar(500),payId varchar(20),time varchar(50),sign varchar(100),orderId varchar(100),timeNum varchar(20),otherParameters varchar(20))";
        db.execSQL(init);
        db.execSQL(pay);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs, so raising DATABASE_VERSION leaves the existing tables as they are.
        LogUtil.showLog("upgrade a sqlite database");
    }
}
