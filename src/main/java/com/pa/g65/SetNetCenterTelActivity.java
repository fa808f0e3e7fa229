/*
 * Shows and edits the phone-number slots stored in the "netcenter" table of paian.db for the id
 * returned by PubData.getId(). onCreate opens one writable database that is kept for the
 * activity's life, then loads the rows, creating them on first use, and posts them to mHandler,
 * which appends them to data and refreshes the list. Each row edit first updates the table and
 * then posts a message that patches the matching entry in data, which keeps the list in step with
 * the table. The helper is closed in onDestroy.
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
import cn.com.calnovan.CustomDialog;
import cn.com.calnovan.CustomProgressDialog;
import cn.com.calnovan.PubData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetNetCenterTelActivity extends BaseActivity implements XListView.IXListViewListener {

	DatabaseHelper dbHelper;
	/**
	 * Shown before the first load and dismissed when the what==1 message arrives in mHandler.
	 */
	CustomProgressDialog dialog;
	private XListView mListView;
	private Handler mHandler;
	private Handler mHandler1;
	private Handler zHandler;
	/**
	 * Backs the adapter. Each entry is a HashMap with string values under "id", "anum" and
	 * "telnumber", built in getData.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private ArrayList<String> items = new ArrayList<String>();
	/**
	 * Reused by getData as the map for the current cursor row, so it points at the last row read.
	 */
	Map<String,Object> map;
	MyAdapter adapter = null;
	private int start = 0;
	private int refreshCnt = 0;
	/**
	 * Shared across getView calls. Each call reassigns it before use, so it only ever holds the
	 * holder of the row being bound.
	 */
	private ViewHolder holder = null;
	private String areavalue ="";
	
	/**
	 * Opened once in onCreate and used by getData and by every row listener in the adapter.
	 */
	SQLiteDatabase db=null;
	// 这里的ViewHolder用于对控件的实例进行缓存。
	static class ViewHolder {
		public ImageView itemico;
		public TextView itemnum;
		public TextView telnumber;
		public RelativeLayout telRL;
		public ImageView cxbtn;
		public ImageView delbtn;
		public ImageView setbtn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_net_center_tel);
		
		dialog = new CustomProgressDialog(SetNetCenterTelActivity.this, "", R.anim.loading);
		dialog.show();
		
		dbHelper = new DatabaseHelper(getApplicationContext(), "paian.db");
		db=dbHelper.getWritableDatabase();
		
		TextView titletv = (TextView) findViewById(R.id.pub_header_title);
		titletv.setText(getString(R.string.lwzzhm));
		
		ImageView backbtn = (ImageView) findViewById(R.id.title_back);
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Created on the main thread, so handleMessage runs there. A what==1 message carries a
		// whole list to append, and a what==2 message carries {id, number} for one row.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					List<Map<String, Object>> tempData = (List<Map<String, Object>>) msg.obj;
					// Appends rather than replaces, so every what==1 message adds rows to those
					// already shown.
					data.addAll(tempData);
					adapter.notifyDataSetChanged();
					dialog.dismiss();
				}else if (msg.what == 2) {
					// 更新对应记录的号码
					String[] obj = (String[]) msg.obj;
					// Matches on the id string and stops at the first hit. If no id matches, data
					// is unchanged but the list is still refreshed.
					for (int i = 0; i < data.size(); i++) {
						HashMap<String, Object> map = (HashMap<String, Object>) data.get(i);
						if (obj[0].equals(map.get("id"))) {
							map.put("telnumber", obj[1]);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		};
		// The adapter is assigned before getData runs, so it already exists when mHandler handles
		// the posted list.
		adapter = new MyAdapter(SetNetCenterTelActivity.this);
		mListView = (XListView) findViewById(R.id.XListView);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		getData();
		
	}
	
	/**
	 * Reads this user's rows from netcenter. When there are none, it inserts two empty slots and
	 * queries again. It then copies the rows into maps and posts them as a what==1 message instead
	 * of touching data directly.
	 */
	private void getData() {
		ContentValues cv = new ContentValues();
		String uid = PubData.getId();
		Cursor cursor = db.query("netcenter",new String[] { "id","uid","anum","telnumber" }, "uid=?",
				new String[] {uid}, null, null, null);
		if(cursor.getCount()<1){
			// i takes only the values 1 and 2, so a new user gets two rows with anum 1 and 2 and
			// an empty telnumber. The same cv is reused, and each put overwrites the previous
			// values.
			for (int i = 1; i < 3; i++) {
				cv.put("uid", uid);
				cv.put("anum", i);
				cv.put("telnumber", "");
				db.insert("netcenter", null, cv);
			}
			cursor.close();
			cursor = db.query("netcenter",new String[] { "id","uid","anum","telnumber" }, "uid=?",
					new String[] {uid}, null, null, null);
		}
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		while (cursor.moveToNext()) {
			map = new HashMap<String, Object>();
			// Values are read as strings, so the ids match the String payload that the what==2
			// messages compare against.
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("anum", cursor.getString(cursor.getColumnIndex("anum")));
			map.put("telnumber", cursor.getString(cursor.getColumnIndex("telnumber")));
			list.add(map);
		}
		cursor.close();
		Message message=new Message();
		message.obj=list;
		message.what=1;
		mHandler.sendMessage(message);
	}

	private void geneItems() {

	}

	/**
	 * Ends both the refresh and the load-more indicators and sets the refresh-time label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("...");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pre-increments the counter: the first refresh sets both refreshCnt and start to
				// 1, the second sets both to 2.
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

	/**
	 * Reads data directly, so getCount follows whatever mHandler has appended.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;

		MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the map at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 页面的加载过程：先通过ViewHolder找到对应的控件，如果找到了则对控件进行赋值。
			// 如果找到不到，则通过mInflater对layout进行实例，然后对对应控件进行赋值，同时用ViewHolder对控件做缓存。
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.netcenter_tel_item, null);
				holder.setbtn = ((ImageView) convertView.findViewById(R.id.setbtn));
				holder.cxbtn = ((ImageView) convertView.findViewById(R.id.cxbtn));
				holder.delbtn = ((ImageView) convertView.findViewById(R.id.delbtn));
				holder.telnumber = ((TextView) convertView.findViewById(R.id.telnumber));
				holder.telRL = ((RelativeLayout) convertView.findViewById(R.id.telRL));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Newly created slots show an empty string here.
			holder.telnumber.setText(data.get(position).get("telnumber").toString().trim());
			// Listeners are set again on every bind and capture the final position, so a recycled
			// view acts on the row it currently shows.
			holder.telRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is prefilled with the row's current number. The remaining
					// arguments are passed as fixed values.
					CustomDialog.Builder builder = new CustomDialog.Builder(SetNetCenterTelActivity.this,true,false, getString(R.string.pinput)+getString(R.string.lwzzhm),
							data.get(position).get("telnumber").toString().trim(), true,30);
					builder.setMessage(getString(R.string.tips));
					builder.setTitle(getString(R.string.pinput)+getString(R.string.lwzzhm));
					builder.setPositiveButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							EditText input=(EditText) builder.getEditText();
							// On empty input only a toast is shown, and because dismiss is called
							// only in the else branch, the dialog stays open for another try.
							if(input.getText().toString().trim().length()<1){
								Toast.makeText(SetNetCenterTelActivity.this, getString(R.string.lwzzhm),Toast.LENGTH_SHORT).show();
							}else{
								ContentValues  cv=new ContentValues();
								cv.put("telnumber", input.getText().toString().trim());
								String whereClause = "id=?";
								String[] whereArgs = {data.get(position).get("id").toString().trim()};
								// The table is updated first. The what==2 message then brings the
								// in-memory copy and the list up to date.
								db.update("netcenter", cv, whereClause, whereArgs);
								Message message=new Message();
								message.what=2;
								message.obj=new String[]{data.get(position).get("id").toString().trim(),input.getText().toString().trim()};
								mHandler.sendMessage(message);
								showToastInHandler(getString(R.string.zzfsdx));
								// This dialog is the DialogInterface parameter, which shadows the
								// progress-dialog field.
								dialog.dismiss();
							}
						}
					});
					builder.setNegativeButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
			// Follows the same flow as tapping the row, but uses a different title and a longer
			// empty-input toast.
			holder.setbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomDialog.Builder builder = new CustomDialog.Builder(SetNetCenterTelActivity.this,true,false, getString(R.string.pinput)+getString(R.string.lwzzhm),
							data.get(position).get("telnumber").toString().trim(), true,30);
					builder.setMessage(getString(R.string.tips));
					builder.setTitle(getString(R.string.xgjjhm));
					builder.setPositiveButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							EditText input=(EditText) builder.getEditText();
							if(input.getText().toString().trim().length()<1){
								Toast.makeText(SetNetCenterTelActivity.this, getString(R.string.pinput)+getString(R.string.lwzzhm),Toast.LENGTH_SHORT).show();
							}else{
								ContentValues  cv=new ContentValues();
								cv.put("telnumber", input.getText().toString().trim());
								String whereClause = "id=?";
								String[] whereArgs = {data.get(position).get("id").toString().trim()};
								db.update("netcenter", cv, whereClause, whereArgs);
								Message message=new Message();
								message.what=2;
								message.obj=new String[]{data.get(position).get("id").toString().trim(),input.getText().toString().trim()};
								mHandler.sendMessage(message);
								showToastInHandler(getString(R.string.zzfsdx));
								dialog.dismiss();
							}
						}
					});
					builder.setNegativeButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
			holder.cxbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only shows a toast. It does not read or change the database.
					showToastInHandler(getString(R.string.zzfsdx));
				}
			});
			holder.delbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the number to an empty string instead of deleting the row, so the
					// slot stays in both the table and the list.
					ContentValues  cv=new ContentValues();
					cv.put("telnumber", "");
					String whereClause = "id=?";
					String[] whereArgs = {data.get(position).get("id").toString().trim()};
					db.update("netcenter", cv, whereClause, whereArgs);
					Message message=new Message();
					message.what=2;
					message.obj=new String[]{data.get(position).get("id").toString().trim(),""};
					mHandler.sendMessage(message);
					showToastInHandler(getString(R.string.zzfsdx));
				}
			});
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the helper, and with it the shared database, before the activity is torn down.
		dbHelper.close();
		super.onDestroy();
	}
}
