/*
 * Collects a user id, a host id and a password typed twice, checks them in a fixed order and adds
 * a row to the local "users" table of paian.db when no row has that user id yet. The first failed
 * check shows one toast and stops the click. On success the activity returns result code 1 to the
 * screen that started it and closes.
 */
package com.pa.g65;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.db.DatabaseHelper;
import cn.com.calnovan.StringUtil;

public class RegisterActivity extends BaseActivity {

	private EditText userid;
	private EditText pwd1;
	private EditText pwd2;
	private EditText hostid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		userid = (EditText) findViewById(R.id.userid);
		hostid = (EditText) findViewById(R.id.hostid);
		pwd1 = (EditText) findViewById(R.id.pwd1);
		pwd2 = (EditText) findViewById(R.id.pwd2);

		TextView titletv = (TextView) findViewById(R.id.pub_header_title);
		titletv.setText(getString(R.string.zcyh));

		ImageView title_ok = (ImageView) findViewById(R.id.title_ok);
		title_ok.setVisibility(View.VISIBLE);
		title_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every value is trimmed before it is checked, so input made only of spaces counts
				// as empty and "  ab  " counts as two characters.
				if (StringUtil
						.isNullOrEmpty(userid.getText().toString().trim())) {
					showToastInHandler(getString(R.string.qsryhm));
				}else if (StringUtil
						.isNullOrEmpty(hostid.getText().toString().trim())) {
					showToastInHandler(getString(R.string.qsrzjh));
				} else if (StringUtil
						.isNullOrEmpty(pwd1.getText().toString().trim())) {
					showToastInHandler(getString(R.string.qsrmm));
				} else if (pwd1.getText().toString().trim().length()<4) {
					showToastInHandler(getString(R.string.mmxysw));
				} else if (!pwd1.getText().toString().trim().equals(pwd2.getText().toString().trim())) {
					showToastInHandler(getString(R.string.lcmm));
				}else{
					DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext(), "paian.db");
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					ContentValues cv = new ContentValues();
					// The duplicate check is an exact match on the trimmed user id. The row is
					// inserted only when this query returns no rows.
					Cursor cursor = db.query("users",
							new String[] { "id", "userid","hostid" }, "userid=?",
							new String[] {  userid.getText().toString().trim() },
							null, null, null);
					if(cursor.getCount()>0){
						showToastInHandler(getString(R.string.yhycz));
					}else{
						cv.put("userid", userid.getText().toString().trim());
						cv.put("hostid", hostid.getText().toString().trim());
						cv.put("password", pwd1.getText().toString().trim());
						db.insert("users", null, cv);
						showToastInHandler(getString(R.string.cjyhcg));
						Intent intent=new Intent();
						// Result code 1 is how the caller learns a user was created. The intent
						// carries no extras.
						setResult(1, intent);
						finish();
					}
					cursor.close();
					db.close();
				}
			}
		});
		
	}
}
