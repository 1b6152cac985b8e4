/*
 * Defines the app's local SQLite schema of eight tables and exposes it through two raw-SQL calls:
 * crud for statements that return nothing and query for reads that return a Cursor. The
 * constructor opens a writable database straight away, which is when Android runs onCreate for a
 * new file or onUpgrade after DATABASE_VERSION changes. The table definitions are fixed strings
 * run in onCreate, and onUpgrade runs them again after dropping every table.
 */
package net.zenledor.qadar.iikeydi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {



    /**
     * Android compares this with the version stored in the database file, and any difference calls
     * onUpgrade, so raising it discards every stored row.
     */
    private static final int DATABASE_VERSION = 19;


    private static final String DB_NAME = "iikeydi";

    Context ctx;
    /**
     * Opened once in the constructor and used by crud; it stays null if opening threw, while query
     * asks the helper for the database again on every call.
     */
    SQLiteDatabase db;

    private static final String USER ="CREATE TABLE IF NOT EXISTS user (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "name VARCHAR(200), " +
            "tell VARCHAR(100), " +
            "auto_tell VARCHAR(100)," +
            "password VARCHAR(100)," +
            "mac_address VARCHAR(100)," +
            "device_id VARCHAR(100)," +
            "load_status INTEGER DEFAULT 0," +
            "date DATETIME DEFAULT CURRENT_TIMESTAMP)";

    /**
     * Unlike most tables here, date has no default, so inserts into evc must supply it; acc_id
     * holds an account.id value that Deen joins on.
     */
    private static final String EVC ="CREATE TABLE IF NOT EXISTS evc (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "amount Double, " +
            "type CHAR(10), " +
            "tell VARCHAR(100), " +
            "sms VARCHAR(250)," +
            "balance Double," +
            "acc_id INTEGER," +
            "description VARCHAR(100)," +
            "alert_date DATE,"+
            "load_status INTEGER DEFAULT 0," +
            "date DATETIME)";

   /**
    * account is UNIQUE, so inserting an account value that already exists fails with a constraint
    * error.
    */
   private static final String ACCOUNT ="CREATE TABLE IF NOT EXISTS account (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "account VARCHAR(50) UNIQUE, " +
            "tell VARCHAR(100)," +
            "clicked INTEGER DEFAULT 0," +
            "load_status INTEGER DEFAULT 0, " +
            "date DATETIME DEFAULT CURRENT_TIMESTAMP)";

    private static final String SETTING ="CREATE TABLE IF NOT EXISTS setting (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "key VARCHAR(50) UNIQUE, " +
            "val VARCHAR(100)," +
            "description TEXT," +
            "load_status INTEGER DEFAULT 0)";

    private static final String NOTIFICATION ="CREATE TABLE IF NOT EXISTS notification (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "title VARCHAR(50) , " +
            "content TEXT," +
            "type VARCHAR(50)," +
            "status VARCHAR(10)," +
            "load_status INTEGER DEFAULT 0, " +
            "date DATETIME DEFAULT CURRENT_TIMESTAMP)";

    private static final String CONTACTS ="CREATE TABLE IF NOT EXISTS contacts (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "tell VARCHAR(50) , " +
            "name VARCHAR(100)," +
            "user_id INTEGER, " +
            "load_status INTEGER DEFAULT 0, " +
            "date DATETIME DEFAULT CURRENT_TIMESTAMP)";

    private static final String SERVICES ="CREATE TABLE IF NOT EXISTS services (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "title VARCHAR(50) , " +
            "description TEXT," +
            "type VARCHAR(20)," +
            "icon VARCHAR(50)," +
            "date DATETIME DEFAULT CURRENT_TIMESTAMP)";

    private static final String CHECK_DEEN ="CREATE TABLE IF NOT EXISTS check_deen (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "status INTEGER," +
            "date DATETIME DEFAULT CURRENT_TIMESTAMP)";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        // Opening here makes Android run onCreate or onUpgrade before the constructor returns.
        try {
            ctx = context;
            db = getWritableDatabase();
        }catch (Exception e){}
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes each statement a no-op for a table already present; if one statement
        // throws, the catch skips all the ones after it.
        try {
            db.execSQL(USER);
            db.execSQL(EVC);
            db.execSQL(ACCOUNT);
            db.execSQL(SETTING);
            db.execSQL(NOTIFICATION);
            db.execSQL(CONTACTS);
            db.execSQL(SERVICES);
            db.execSQL(CHECK_DEEN);
        }catch (Exception e){}
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Android calls this only when the versions differ, so every upgrade drops all eight
        // tables and onCreate rebuilds them empty.
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS user");
            db.execSQL("DROP TABLE IF EXISTS evc");
            db.execSQL("DROP TABLE IF EXISTS account");
            db.execSQL("DROP TABLE IF EXISTS setting");
            db.execSQL("DROP TABLE IF EXISTS notification");
            db.execSQL("DROP TABLE IF EXISTS contacts");
            db.execSQL("DROP TABLE IF EXISTS services");
            db.execSQL("DROP TABLE IF EXISTS check_deen");
            onCreate(db);
        }
    }
    /**
     * Runs a statement that returns no rows on the handle opened in the constructor; an exception
     * is caught here and never reaches the caller.
     */
    public void crud(String sql){
        try{
            db.execSQL(sql);
        }catch (Exception e){}
    }
    public Cursor query(String sql){
        // Stays null and is returned as null when the query throws, so callers check for null
        // before reading; closing the cursor is left to the caller.
        Cursor res = null;
        try {
            res =this.getWritableDatabase().rawQuery(sql,null);

        }catch (Exception e){}
        return res;
    }
}
