/*
 * Opens the order database file and creates its MKOrderStatus table the first time the file is
 * opened. MKPayManager builds one helper per operation and closes it afterwards.
 */
package com.mk.sdk.manager.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class MKSQLiteOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "MKOrderStatus.DB";

    private Context mContext;

    private static final int DB_VERSION = 1;


    /**
     * id is the only key, so the same orderId can occur in several rows.
     */
    public static final String CREATE_ORDER = "create table MKOrderStatus ("
            + "id integer primary key autoincrement, "
            + "orderId text, "
            + "productName text, "
            + "time integer,"
            + "count integer,"
            + "totalFee integer, "
            + "status integer)";

    public static final String CREATE_USER = "create table MKUsers ("
            + "userid varchar(30) primary key not null, "
            + "token varchar(30) not null, "
            + "accessToken varchar(30) not null, "
            + "username varchar(30) not null,"
            + "password varchar(30) not null,"
            + "userType integer not null, "
            + "loginTime BIGINT not null)";
    public MKSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // The context is kept only so onUpgrade can show its toast.
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the order table is created; the MKUsers statement is not run here.
        db.execSQL(CREATE_ORDER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Shows the old and new versions as a toast and leaves the existing tables untouched.
        Toast.makeText(mContext, "onUpgrade oldVersion：" + oldVersion + " newVersion:" + newVersion, Toast.LENGTH_SHORT).show();
    }

}
