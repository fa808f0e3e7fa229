/*
 * Shows the current user's alarm phone-number slots, stored as rows of the SQLite table
 * "alarmtelm", and lets each slot be edited, cleared or queried. getData loads the rows once at
 * creation and posts them to mHandler, which also applies single-row updates so that the list
 * matches the database. Every edit or clear first updates the database row, then sends a what=2
 * message to patch the in-memory row, then sends an SMS command to the host. Pull-to-refresh and
 * load-more are turned off, so their callbacks only end the list's loading state.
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
import cn.com.calnovan.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmMessSetListActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Shown in onCreate and dismissed only when the first batch of rows arrives as a what=1
	 * message.
	 */
	CustomProgressDialog dialog;
	/**
	 * Backs the adapter; each map holds "id", "anum" and "telnumber" as strings read from the
	 * database.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	private Handler mHandler;
	Map<String,Object> map;
	private XListView mListView;
	
	private ArrayList<String> items = new ArrayList<String>();

	private Handler mHandler1;

	DatabaseHelper dbHelper;
	MyAdapter adapter = null;
	
	private int start = 0;
	private int refreshCnt = 0;

	/**
	 * A single field reused by every getView call; the click listeners capture position rather
	 * than this holder.
	 */
	private ViewHolder holder = null;
	
	private Handler zHandler;
	private String areavalue = "";
	SQLiteDatabase db = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_mess_set_list);
		dialog = new CustomProgressDialog(this, "", R.anim.loading);
		dialog.show();
		dbHelper = new DatabaseHelper(getApplicationContext(),
				"paian.db");
		// Kept open for the life of the activity and released through dbHelper in onDestroy.
		db = dbHelper.getWritableDatabase();
		
		TextView titletv =(TextView) this.findViewById(R.id.pub_header_title);
		titletv.setText(getString(R.string.jjdxlb));
		ImageView backbtn =(ImageView) this.findViewById(R.id.title_back);
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlarmMessSetListActivity.this.finish();
			}
		});
		// Created on the main thread, so list changes and notifyDataSetChanged run there. what=1
		// appends a loaded list; what=2 carries {id, number} and sets telnumber on the first row
		// whose id matches, e.g. {"3","5550100"} updates the row with id "3".
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					List<Map<String, Object>> tempData = (List<Map<String, Object>>) msg.obj;

					data.addAll(tempData);
					adapter.notifyDataSetChanged();
					dialog.dismiss();

				}else if(msg.what ==2){
					String[] obj = (String[]) msg.obj;
					for(int i=0;i<data.size();i++){
						HashMap<String,Object> map = (HashMap<String,Object>)data.get(i);
						// The id in the message must be a String for equals to match, which holds
						// because getData stores ids with getString.
						if(obj[0].equals(map.get("id"))){
							map.put("telnumber", obj[1]);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}

			}

		};
		
		
		adapter = new MyAdapter(this);
		mListView = (XListView) this.findViewById(R.id.XListView);
		mListView.setAdapter(adapter);
		// With both disabled, onRefresh and onLoadMore run only if these are enabled elsewhere.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		
		getData();

	}

	/**
	 * Runs synchronously on the main thread; the result still goes through mHandler so that
	 * loading uses the same path as later updates. No ordering is requested, so rows come back in
	 * the database's order.
	 */
	private void getData() {
		ContentValues cv = new ContentValues();
		String uid = PubData.getId();
		Cursor cursor = db.query("alarmtelm", new String[]{"id","uid","anum","telnumber" }, "uid=?", new String[]{uid}, null, null, null);
		//首次使用时初始化6条空记录
		if(cursor.getCount()<1){
			// Counting from 1 through 6 gives six slots numbered 1 to 6; one ContentValues is
			// reused because every key is overwritten on each pass.
			for(int i=1;i<7;i++){
				
				cv.put("uid", uid);
				cv.put("anum", i);
				cv.put("telnumber", "");
				db.insert("alarmtelm", null, cv);
			}
			cursor.close();
			// The cursor is queried again so the freshly inserted rows, with their generated ids,
			// are read back.
			cursor = db.query("alarmtelm", new String[]{"id","uid","anum","telnumber" }, "uid=?", new String[]{uid}, null, null, null);
		}

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		while (cursor.moveToNext()) {
			map = new HashMap<String, Object>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("anum", cursor.getString(cursor.getColumnIndex("anum")));
			map.put("telnumber", cursor.getString(cursor.getColumnIndex("telnumber")));
			
			list.add(map);
		}
		cursor.close();
		Message message = new Message();
		message.obj = list;
		message.what = 1;
		mHandler.sendMessage(message);

	}

	private void geneItems() {
	}

	/**
	 * Ends any refresh or load-more animation and sets the refresh-time label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getString(R.string.ganggang));
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pre-increment, so the first refresh sets start to 1.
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
	 * One row per entry of data; getItem and getItemId both return the position rather than the
	 * map.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Inflates and caches child views only for a new row view; recycled views reuse the
			// holder stored in their tag.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = mInflater.inflate(
						R.layout.alarm_area_messtel_item, null);
				holder.setbtn = (ImageView) convertView
						.findViewById(R.id.setbtn);
				holder.delbtn = (ImageView) convertView
						.findViewById(R.id.delbtn);
				holder.cxbtn = (ImageView) convertView
						.findViewById(R.id.cxbtn);
				holder.itemnum = (TextView) convertView
						.findViewById(R.id.itemnum);
				holder.telnumber = (TextView) convertView
						.findViewById(R.id.telnumber);
				holder.loayout_bt=(RelativeLayout)convertView
						.findViewById(R.id.loayout_bt);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// toString requires the value to be non-null; seeded slots hold "" so they display
			// blank.
			holder.itemnum.setText(data.get(position).get("anum").toString().trim());
			holder.telnumber.setText(data.get(position).get("telnumber").toString().trim());

			// Captured when the row is bound and prefilled into the edit dialog; after an update
			// notifyDataSetChanged rebinds, so the next dialog shows the new number.
			final String telnumber = data.get(position).get("telnumber").toString().trim();
			// Tapping the row layout and tapping setbtn open the same edit dialog with the same
			// save steps.
			holder.loayout_bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final CustomDialog.Builder builder = new CustomDialog.Builder(
							AlarmMessSetListActivity.this, true, false, getString(R.string.qsrjjhm),telnumber,true,30);
					builder.setMessage(getString(R.string.tips));
					builder.setTitle(getString(R.string.jjdxhm));
					builder.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									final EditText input = (EditText) builder.getEditText();
									// Blank or whitespace-only input only shows a toast; nothing
									// is saved and no SMS is sent.
									if(input.getText().toString().trim().length() < 1){
										Toast.makeText(AlarmMessSetListActivity.this, getString(R.string.qsrdxhm), Toast.LENGTH_SHORT).show();
									}else{
										ContentValues cv = new ContentValues();
										cv.put("telnumber",input.getText().toString().trim());
										String whereClause = "id=?";
										String[] whereArgs = { data.get(position).get("id").toString().trim() };
										// The database row is updated before the what=2 message
										// patches the in-memory list, keeping both in step.
										db.update("alarmtelm", cv, whereClause, whereArgs);
										
										Message message = new Message();
										message.what=2;
										message.obj = new String[]{data.get(position).get("id").toString().trim(),input.getText().toString().trim()};
										
										mHandler.sendMessage(message);
										
										//发送短信
										String anum = data.get(position).get("anum").toString().trim();
										// The command is password, the fixed code "21", the slot
										// number, the new number and "#"; password "1234", slot
										// "2" and number "5550100" give "12342125550100#".
										String msg = PubData.getPwd()+"21"+anum+input.getText().toString().trim()+"#";
										StringUtil.sendSMS(PubData.getHostid(), msg);
										showToastInHandler(getString(R.string.zzfsdx));
										// Here dialog is the DialogInterface parameter, which
										// hides the activity's progress-dialog field.
										dialog.dismiss();
									}
								}
							});

					builder.setNegativeButton(getString(R.string.cancel),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			});
			holder.setbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final CustomDialog.Builder builder = new CustomDialog.Builder(
							AlarmMessSetListActivity.this, true, false, getString(R.string.qsrjjhm),telnumber,true,30);
					builder.setMessage(getString(R.string.tips));
					builder.setTitle(getString(R.string.jjdxhm));
					builder.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									final EditText input = (EditText) builder.getEditText();
									if(input.getText().toString().trim().length() < 1){
										Toast.makeText(AlarmMessSetListActivity.this, getString(R.string.qsrdxhm), Toast.LENGTH_SHORT).show();
									}else{
										
										ContentValues cv = new ContentValues();
										cv.put("telnumber",input.getText().toString().trim());
										String whereClause = "id=?";
										String[] whereArgs = { data.get(position).get("id").toString().trim() };
										db.update("alarmtelm", cv, whereClause, whereArgs);
										
										Message message = new Message();
										message.what=2;
										message.obj = new String[]{data.get(position).get("id").toString().trim(),input.getText().toString().trim()};
										
										mHandler.sendMessage(message);
										
										
										//发送短信
										String anum = data.get(position).get("anum").toString().trim();
										String msg = PubData.getPwd()+"21"+anum+input.getText().toString().trim()+"#";
										StringUtil.sendSMS(PubData.getHostid(), msg);
										showToastInHandler(getString(R.string.zzfsdx));
										dialog.dismiss();
									}
								}
							});

					builder.setNegativeButton(getString(R.string.cancel),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			});
			// Sends a query command without touching the database or the list.
			holder.cxbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					//发送短信
					String anum = data.get(position).get("anum").toString().trim();
					// Password "1234" and slot "3" give "1234123#".
					String msg = PubData.getPwd()+"12"+anum+"#";
					StringUtil.sendSMS(PubData.getHostid(), msg);
					showToastInHandler(getString(R.string.zzfsdx));
					
				}
			});
			// Clears the slot immediately, with no confirmation, by storing "" both in the row and
			// in the list before sending the "41" command.
			holder.delbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ContentValues cv = new ContentValues();
					cv.put("telnumber","");
					String whereClause = "id=?";
					String[] whereArgs = { data.get(position).get("id").toString().trim() };
					db.update("alarmtelm", cv, whereClause, whereArgs);
					
					Message message = new Message();
					message.what=2;
					message.obj = new String[]{data.get(position).get("id").toString().trim(),""};
					
					mHandler.sendMessage(message);
					
					
					//发送短信
					String anum = data.get(position).get("anum").toString().trim();
					String msg = PubData.getPwd()+"41"+anum+"#";
					StringUtil.sendSMS(PubData.getHostid(), msg);
					showToastInHandler(getString(R.string.zzfsdx));
					
				}
			});
			return convertView;
		}

	}
	
	/**
	 * Holds a row's child views so findViewById runs only once per inflated view.
	 */
	static class ViewHolder {
		public ImageView itemico;
		public TextView itemnum;
		public TextView telnumber;	
		public ImageView setbtn;
		public ImageView delbtn;
		public ImageView cxbtn;
		public RelativeLayout loayout_bt;
	}


	@Override
	protected void onDestroy() {
		dbHelper.close();
		super.onDestroy();
	}
}
