/*
 * Shows a list of numbered areas for the current user, each with an editable RFID text, and sends
 * SMS commands for them. getData reads the user's rows from the "arear" table, creating twenty
 * defaults on first use, and posts them to mHandler. mHandler appends them to data, refreshes
 * MyAdapter and closes the loading dialog. Tapping a row opens a dialog that either saves a new
 * RFID (database update, list refresh and SMS) or sends a query SMS for that area. The SQLite
 * connection opened in onCreate is shared by these steps until onDestroy closes the helper.
 */
package com.pa.g65;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.db.DatabaseHelper;
import cn.com.listview.XListView;
import cn.com.calnovan.CustomDialogR;
import cn.com.calnovan.CustomProgressDialog;
import cn.com.calnovan.PubData;
import cn.com.calnovan.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaRfidActivity extends BaseActivity implements XListView.IXListViewListener {
	private Handler mHandler,mHandler1,zHandler;
	/**
	 * One HashMap per table row, with keys "id", "anum" and "rfid" holding strings; the adapter
	 * reads it, and message 2 rewrites the "rfid" value in place.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private XListView mListView;
	private ArrayList<String> items = new ArrayList<String>();
	CustomProgressDialog dialog;
	MyAdapter adapter = null;
	private int start = 0;
	private int refreshCnt = 0;
	/**
	 * A single field reused by every getView call, so it only refers to the row being bound at
	 * that moment.
	 */
	private ViewHolder holder = null;
	DatabaseHelper dbHelper;
	SQLiteDatabase db=null;
	 Map<String, Object> map;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_rfid);
        dialog = new CustomProgressDialog(this,"",R.anim.loading);
        // Stays on screen until mHandler handles the first message 1.
        dialog.show();
        dbHelper=new DatabaseHelper(getApplicationContext(),"paian.db");
		// Kept open for the activity's lifetime and used by getData and the edit dialog.
		db=dbHelper.getWritableDatabase();
        TextView titletv=(TextView) findViewById(R.id.pub_header_title);
        titletv.setText(getString(R.string.rfidsms));
        ImageView backbtn=(ImageView) findViewById(R.id.title_back);
        backbtn.setVisibility(View.VISIBLE);
        backbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
        	
        });
        // What 1 carries a list of rows to append; what 2 carries a String[] of {id, new rfid} for
        // one row already in data.
        mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what==1){
					List<Map<String, Object>> tempData = (List<Map<String, Object>>) msg.obj;
					data.addAll(tempData);
					adapter.notifyDataSetChanged();
					dialog.dismiss();
				}else if(msg.what==2){
					String[] obj=(String[])msg.obj;
					for(int i=0;i<data.size();i++){
						// The cast holds because getData builds every entry as a HashMap.
						HashMap<String, Object> map=(HashMap<String, Object>) data.get(i);
						// Ids are stored as strings by getData, so equals compares string to
						// string; only the first match is changed.
						if(obj[0].equals(map.get("id"))){
							map.put("rfid", obj[1]);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		};
		// The adapter must exist before message 1 is handled, because that branch calls
		// notifyDataSetChanged on it.
		adapter = new MyAdapter(this);
		mListView = (XListView) findViewById(R.id.XListView);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		getData();
    }
    /**
     * Loads the rows for PubData.getId() into a list and posts it as message 1 instead of touching
     * data directly, so the list is filled when the main loop handles the message.
     */
    private void getData(){
		ContentValues cv=new ContentValues();
		String uid = PubData.getId();
		Cursor cursor=db.query("arear", 
				new String[] { "id", "uid","anum", "rfid"}, 
				"uid=?", 
				new String[] { uid }, 
				null, null, null);
		// first use for this user: create 20 default area entries
		if(cursor.getCount()<1){
			// Runs for i = 1 to 20, giving anum 1 to 20 and rfid texts such as "3 RFID"; "id" is
			// not supplied, so the database generates it.
			for(int i=1;i<21;i++){
				cv.put("uid", uid);
				cv.put("anum", i);
				cv.put("rfid", String.valueOf(i)+" RFID");
				db.insert("arear", null, cv);
			}
			// The re-query reads the new rows back, including their generated ids, which later
			// updates use in their where clause.
			cursor.close();
			cursor=db.query("arear", 
					new String[] { "id", "uid","anum", "rfid"}, 
					"uid=?", 
					new String[] { uid }, 
					null, null, null);
		}
		List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
		while (cursor.moveToNext()) {
			map=new HashMap<String, Object>();
			// Every column is read with getString, so "anum" 5 is stored as "5".
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("anum",cursor.getString(cursor.getColumnIndex("anum")));
			map.put("rfid", cursor.getString(cursor.getColumnIndex("rfid")));	
			list.add(map);
        }
        cursor.close();
		
		Message message = new Message();
		message.obj=list;
		message.what=1;
		mHandler.sendMessage(message);
    }
    private void geneItems() {

	}

	/**
	 * Ends the list's refresh and load-more indicators and sets its refresh-time label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getString(R.string.ganggang));
	}
	@Override
	public void onRefresh() {
		// The work runs on mHandler's thread after a 2000 ms delay.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = ++refreshCnt;
				items.clear();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				onLoad();
			}
		}, 2000);
	}
	
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;

		MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row view is inflated only when none is recycled; a recycled one carries its
			// ViewHolder as its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.area_rfid_item, null);
				holder.itemnum=(TextView)convertView.findViewById(R.id.itemnum);
				holder.messtx=(TextView)convertView.findViewById(R.id.messtx);
				holder.loayout_bt=(RelativeLayout) convertView.findViewById(R.id.loayout_bt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.itemnum.setText(data.get(position).get("anum").toString().trim());
			holder.messtx.setText(data.get(position).get("rfid").toString().trim());
			
			// The row's current RFID text goes to the dialog builder along with the input prompt.
			final String msg=data.get(position).get("rfid").toString().trim();
			holder.loayout_bt.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					final CustomDialogR.Builder builder = new CustomDialogR.Builder(AreaRfidActivity.this,true,false,getString(R.string.pinput)+getString(R.string.rfidsms),msg);
					builder.setMessage(getString(R.string.tips));
					builder.setTitle(getString(R.string.rfidsms));
					builder.setPositiveButton(getString(R.string.ok), 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									EditText input=(EditText)builder.getEditText();
									// An empty or all-space input shows a toast, and nothing is
									// saved or sent.
									if(input.getText().toString().trim().length()<1){
										 Toast.makeText(AreaRfidActivity.this,getString(R.string.rfidsms), Toast.LENGTH_SHORT).show();
									}else {
										ContentValues cv=new ContentValues();
										cv.put("rfid", input.getText().toString().trim());
										String	whereClause="id=?";
										String[] whereArgs={data.get(position).get("id").toString().trim()};
										// Updates the single row whose "id" matches this list
										// entry.
										db.update("arear", cv, whereClause, whereArgs);
										Message message = new Message();
										message.what=2;
										message.obj=new String[]{data.get(position).get("id").toString().trim(),input.getText().toString().trim()};
										// Message 2 updates the in-memory copy so the list shows
										// the new text without reloading the table.
										mHandler.sendMessage(message);
										String anum=data.get(position).get("anum").toString().trim();
										// Pads the area number to two digits: "7" becomes "07",
										// while "12" stays "12".
										if(anum.length()<2)anum="0"+anum;
										// For example, password "1234", area "07" and input "ABC"
										// give "12342507ABC#".
										String msg=PubData.getPwd()+"25"+anum+input.getText().toString().trim()+"#";
										// The SMS goes to the number returned by
										// PubData.getHostid().
										StringUtil.sendSMS(PubData.getHostid(), msg);
										showToastInHandler(getString(R.string.zzfsdx));
										dialog.dismiss();
										
									}
								}
							});
					builder.setCxButton(getString(R.string.query), 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									String anum=data.get(position).get("anum").toString().trim();
									if(anum.length()<2)anum="0"+anum;
									// The same prefix and padding with code "17" and no text:
									// password "1234" and area "07" give "12341707#".
									String msg=PubData.getPwd()+"17"+anum+"#";
									StringUtil.sendSMS(PubData.getHostid(), msg);
									showToastInHandler(getString(R.string.zzfsdx));
									dialog.dismiss();
								}
							});
					builder.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}});
			return convertView;
		}
	}

	
	static class ViewHolder {
		public TextView itemnum,messtx;
		public RelativeLayout loayout_bt;
		public ImageView itemico;
	}

	@Override
	protected void onDestroy() {
		// Closes the shared database helper before the framework teardown.
		dbHelper.close();
		super.onDestroy();
	}
}
