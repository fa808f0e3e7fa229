/*
 * Keeps a local SQLite copy of app data. onCreate builds the schema once, doUpdateCode refreshes
 * one code type from the server, and getCodeByParentId reads those codes back. Rows in t_code are
 * grouped by c_codetype, and t_systemconfig keeps a value for each code type beside them. Both
 * public database methods open the database themselves and close it before they return.
 */
package cn.com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import cn.com.lanneren.Connector;
import cn.com.lanneren.InvokeResult;
import cn.com.calnovan.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Uses schema version 1 and the default cursor factory.
	 */
	public DatabaseHelper(Context ctx, String dbName) {
		this(ctx, dbName, null, 1);
	}

	public DatabaseHelper(Context ctx, String dbName, SQLiteDatabase.CursorFactory cf,
			int dbVersion) {
		super(ctx, dbName, cf, dbVersion);
	}

	/**
	 * Runs only when the database file does not exist yet, and creates eleven tables. onUpgrade is
	 * empty, so a schema change for existing installs needs a higher version and code in
	 * onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String creSQL;
		creSQL = "create table users(id integer PRIMARY KEY autoincrement"
				+ ",userid varchar(40)," + " hostid varchar(40),"
				+ " password varchar(10))";
		db.execSQL(creSQL);
		
		creSQL = "create table areaa(id integer PRIMARY KEY autoincrement"
		+ ", uid integer ,anum integer ,type varchar(40), sfmj varchar(20))";
		db.execSQL(creSQL);
		
		creSQL = "create table aream(id integer PRIMARY KEY autoincrement"
				+ ", uid integer ,anum integer ,msg varchar(40))";
				db.execSQL(creSQL);
		
		creSQL = "create table arear(id integer PRIMARY KEY autoincrement"
		+ ", uid integer ,anum integer ,rfid varchar(40))";
		db.execSQL(creSQL);
		
		creSQL = "create table areat(id integer PRIMARY KEY autoincrement"
		+ ", uid integer ,anum integer ,tzm varchar(40))";
		db.execSQL(creSQL);

		creSQL = "create table alarmtel(id integer PRIMARY KEY autoincrement,"
				+ "uid integer,anum integer,telnumber varchar(40))";
		db.execSQL(creSQL);
		creSQL = "create table netcenter(id integer PRIMARY KEY autoincrement,"
				+ "uid integer,anum integer,telnumber varchar(40))";
		db.execSQL(creSQL);
		creSQL = "create table alarmtelm(id integer PRIMARY KEY autoincrement,"
				+ "uid integer,anum integer,telnumber varchar(40))";
		db.execSQL(creSQL);

		// Holds one integer column per weekday, one to seven, beside a start date and an end date
		// stored as text declared varchar(10).
		creSQL = "create table ddtimearea(id integer PRIMARY KEY autoincrement,"
				+ "uid integer,anum integer,sdate varchar(10),edate varchar(10),one integer,two integer,three integer,four integer,five integer,"
				+ "six integer,seven integer)";
		db.execSQL(creSQL);

		// Unlike the tables above, t_code and t_systemconfig have no key column, so duplicate rows
		// are possible. doUpdateCode deletes by type before it inserts, which keeps one set of
		// rows per type.
		creSQL = "create table t_code(c_id varchar(40), c_codetype varchar(40), c_name varchar(100),"
				+ " c_pid varchar(40), c_order integer)";
		db.execSQL(creSQL);
		creSQL = "create table t_systemconfig(c_configkey varchar(40), c_configvalue varchar(100))";
		db.execSQL(creSQL);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
 
	/**
	 * Opening a writable database is enough to make SQLiteOpenHelper run onCreate on first use.
	 * Failures are printed, and the database is closed again either way.
	 */
	public void syncClientDB() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				db.close();
			} catch (Exception e) {
			}
		}

	}

	private void doUpdateCode(SQLiteDatabase db, String c_configkey,
			String c_value) throws IOException, JSONException {
		// Deleting the old rows, fetching the new ones and inserting them run as one transaction.
		// If any step throws, endTransaction runs without setTransactionSuccessful, so the
		// previous rows stay.
		db.beginTransaction();
		try {
			db.delete("t_code", "c_codetype=?", new String[] { c_configkey });
			db.delete("t_systemconfig", "c_configkey=?",
					new String[] { c_configkey });

			JSONArray codeList = new JSONArray();
			// The reply is read as a JSON array of objects with id, codeType, name, parentId and
			// order. These are bound in that order to the five insert columns.
			InvokeResult ret = Connector.getInstance().remoteInvoke("CommonService",
					"getCodeByType", new String[] { c_configkey });
			if (ret == null || ret.isSucceed()) {
				codeList = (JSONArray) ret.getResult();
			}

			SQLiteStatement st = db
					.compileStatement("insert into t_code(c_id, c_codetype, c_name, c_pid, c_order)  values( ? , ? , ? , ? , ? )");
			JSONObject code;
			for (int i = 0; i < codeList.length(); i++) {
				code = codeList.getJSONObject(i);

				st.bindString(1, code.getString("id"));
				st.bindString(2, code.getString("codeType"));
				st.bindString(3, code.getString("name"));
				st.bindString(4, code.getString("parentId"));
				st.bindLong(5, code.getInt("order"));
				st.executeInsert();
				// Clears the bindings so the compiled statement can be reused for the next row.
				st.clearBindings();
			}

			ContentValues cv = new ContentValues();
			cv.put("c_configkey", c_configkey);
			cv.put("c_configvalue", c_value);
			db.insert("t_systemconfig", null, cv);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns [c_id, c_name] pairs for one code type and parent, sorted by c_order. The list is
	 * empty when nothing matches.
	 */
	public List<String[]> getCodeByParentId(String codeType, String pId) {
		List<String[]> result = new ArrayList<String[]>();
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// A null pId is sent as an empty string, so null and "" select the same rows.
			Cursor c = db
					.rawQuery(
							"select c_id , c_name from t_code where c_codetype = ? and c_pid=? order by c_order",
							new String[] { codeType,
									StringUtil.isNullOrEmpty(pId) ? "" : pId });
			while (c.moveToNext()) {
				String[] code = new String[2];
				code[0] = c.getString(0);
				code[1] = c.getString(1);
				result.add(code);
			}
			c.close();

		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}

}
