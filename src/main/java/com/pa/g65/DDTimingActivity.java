/*
 * Lists the current user's timed schedule rows from the local SQLite table ddtimearea. When the
 * user has no rows, it first seeds four default ones. getData reads the rows into string maps and
 * posts them to mHandler with what=1, which appends them to data, refreshes the adapter and hides
 * the loading dialog. Each list row shows start and end times and seven day flags. Tapping a row
 * or its set button opens DDTimingSetActivity for that id, and the query and delete buttons pass
 * command strings to StringUtil.sendSMS. Delete also blanks the row in the database and, through a
 * what=2 message, in data. A result from the set screen clears data and reloads; the database
 * opened in onCreate is released in onDestroy.
 */
package com.pa.g65;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.db.DatabaseHelper;
import cn.com.listview.XListView;
import cn.com.calnovan.CustomProgressDialog;
import cn.com.calnovan.PubData;
import cn.com.calnovan.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DDTimingActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Backs the adapter; each map holds id, anum, sdate, edate and the day flags one to seven, all
	 * read as strings by getData.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private Handler mHandler;
	private Handler mHandler1;
	private Handler zHandler;
	private XListView mListView;
	private ArrayList<String> items = new ArrayList<String>();
	MyAdapter adapter=null;
	private int start = 0;
	private int refreshCnt = 0;
	/**
	 * Shared by every row: getView reassigns it on each call, so it only refers to the row being
	 * bound during that call.
	 */
	private ViewHolder holder=null;
	private String areavalue="";
	DatabaseHelper dbHelper;
	CustomProgressDialog dialog;
	/**
	 * Opened writable in onCreate and used by getData and the delete button until dbHelper.close
	 * in onDestroy.
	 */
	SQLiteDatabase db=null;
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
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.dd_area_item, null);
				holder.itemico = (ImageView) convertView.findViewById(R.id.itemico);
				holder.setbtn=(ImageView) convertView.findViewById(R.id.setbtn);
				holder.cxbtn=(ImageView) convertView.findViewById(R.id.cxbtn);
				holder.delbtn=(ImageView) convertView.findViewById(R.id.delbtn);
				holder.bfsj = (TextView) convertView.findViewById(R.id.bfsj);
				holder.cfsj = (TextView) convertView.findViewById(R.id.cfsj);
				holder.one = (ImageView) convertView.findViewById(R.id.one);
				holder.two = (ImageView) convertView.findViewById(R.id.two);
				holder.three = (ImageView) convertView.findViewById(R.id.three);
				holder.four = (ImageView) convertView.findViewById(R.id.four);
				holder.five = (ImageView) convertView.findViewById(R.id.five);
				holder.six = (ImageView) convertView.findViewById(R.id.six);
				holder.seven = (ImageView) convertView.findViewById(R.id.seven);
				holder.ddrl = (LinearLayout) convertView.findViewById(R.id.ddrl);
				holder.groupname= (TextView) convertView.findViewById(R.id.groupname);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.bfsj.setText(data.get(position).get("sdate").toString());
			holder.cfsj.setText(data.get(position).get("edate").toString());
			// A day icon is lit only when the stored flag is exactly "1"; the empty string written
			// by delete, or any other value, shows the unlit variant.
			if("1".equals(data.get(position).get("one").toString())){
				holder.one.setImageResource(R.drawable.r1);
			}else{
				holder.one.setImageResource(R.drawable.r1n);
			}
			if("1".equals(data.get(position).get("two").toString())){
				holder.two.setImageResource(R.drawable.r2);
			}else{
				holder.two.setImageResource(R.drawable.r2n);
			}
			if("1".equals(data.get(position).get("three").toString())){
				holder.three.setImageResource(R.drawable.r3);
			}else{
				holder.three.setImageResource(R.drawable.r3n);
			}
			if("1".equals(data.get(position).get("four").toString())){
				holder.four.setImageResource(R.drawable.r4);
			}else{
				holder.four.setImageResource(R.drawable.r4n);
			}
			if("1".equals(data.get(position).get("five").toString())){
				holder.five.setImageResource(R.drawable.r5);
			}else{
				holder.five.setImageResource(R.drawable.r5n);
			}
			if("1".equals(data.get(position).get("six").toString())){
				holder.six.setImageResource(R.drawable.r6);
			}else{
				holder.six.setImageResource(R.drawable.r6n);
			}
			if("1".equals(data.get(position).get("seven").toString())){
				holder.seven.setImageResource(R.drawable.r7);
			}else{
				holder.seven.setImageResource(R.drawable.r7n);
			}
			// Label is the row's anum followed by the grouptime string, so rows seeded as anum 1
			// to 4 read as groups 1 to 4.
			holder.groupname.setText(data.get(position).get("anum").toString()+getString(R.string.grouptime));
			holder.ddrl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass( DDTimingActivity.this,DDTimingSetActivity.class);
					// position is captured at bind time, so the listener opens the row shown then;
					// request code 1 is the one onActivityResult reloads on.
					intent.putExtra("id", data.get(position).get("id").toString().trim());
					startActivityForResult(intent, 1); 
				}
			});
			holder.setbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass( DDTimingActivity.this,DDTimingSetActivity.class);
					intent.putExtra("id", data.get(position).get("id").toString().trim());
					startActivityForResult(intent, 1); 
				}
			});
			holder.cxbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String anum = data.get(position).get("anum").toString().trim();
					// Query command is the password, then "14", the anum and "#"; for anum 3 the
					// text is the password followed by "143#".
					String sendpwd = PubData.getPwd() + "14" + anum + "#";
					StringUtil.sendSMS(PubData.getHostid(), sendpwd);
					showToastInHandler(getString(R.string.zzfsdx));
				}
			});
			holder.delbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Blanks the time and day fields but keeps id, uid and anum, so the row stays
					// in the table and afterwards shows all days unlit.
					ContentValues cv=new ContentValues();
					cv.put("sdate","");
					cv.put("edate","");
					cv.put("one","");
					cv.put("two", "");
					cv.put("three","");
					cv.put("four","");
		    		cv.put("five", "");
					cv.put("six", "");
		    		cv.put("seven","");
		    		String whereClause="id=?";
		    		String[] whereArgs={data.get(position).get("id").toString().trim()};
		    		db.update("ddtimearea", cv, whereClause, whereArgs);
		    		// Sends the same trimmed id to mHandler so the in-memory map is blanked to
		    		// match the update without re-reading the table.
		    		Message message = new Message();
					message.what =2;
					message.obj = new String[]{data.get(position).get("id").toString().trim()};
					mHandler.sendMessage(message);
					String anum = data.get(position).get("anum").toString().trim();
					// Delete command uses "41" in place of the query's "14", with the same anum
					// and "#" suffix.
					String sendpwd = PubData.getPwd() + "41" + anum + "#";
					StringUtil.sendSMS(PubData.getHostid(), sendpwd);
					showToastInHandler(getString(R.string.zzfsdx));
				}
			});
			return convertView;
		}
	}
	
	static class ViewHolder {
		public ImageView itemico;
		public TextView bfsj;
		public TextView cfsj;
		public ImageView one;
		public ImageView two;
		public ImageView three;
		public ImageView four;
		public ImageView five;
		public ImageView six;
		public ImageView seven;
		public LinearLayout ddrl;
		public TextView groupname;
		public ImageView setbtn;
		public ImageView cxbtn;
		public ImageView delbtn;
	}
	
	/**
	 * Reassigned to a fresh HashMap for every cursor row in getData, so each list entry is a
	 * distinct map.
	 */
	Map<String, Object> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddtiming);
		// Stays visible until the what=1 message from getData is handled.
		dialog = new CustomProgressDialog(this,"",R.anim.loading);
		dialog.show();
		dbHelper = new DatabaseHelper(getApplicationContext(), "paian.db");
    	db=dbHelper.getWritableDatabase();
    	//加上标题返回
    	TextView titletv = (TextView) findViewById(R.id.pub_header_title);
    	titletv.setText(this.getString(R.string.bcfdslb));
    	ImageView backbtn = (ImageView) findViewById(R.id.title_back);
    	backbtn.setVisibility(View.VISIBLE);
    	backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Created on the main thread in onCreate, so its messages and the delayed runnables of
		// onRefresh and onLoadMore run on that thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					List<Map<String, Object>> tempData=(List<Map<String, Object>>)msg.obj;
					// Appends rather than replaces, so data must be cleared before each getData
					// call or rows would appear twice.
					data.addAll(tempData);
					adapter.notifyDataSetChanged();
					dialog.dismiss();
				}else if (msg.what == 2) {
					String[] obj = (String[])msg.obj;
					for(int i=0;i<data.size();i++){
						// This cast holds because getData only builds HashMaps.
						HashMap<String,Object> map=(HashMap<String,Object>)data.get(i);
						// Matches on the id string as read from the cursor against the trimmed id
						// sent by delete; the loop stops at the first match.
						if(obj[0].equals(map.get("id"))){
							map.put("sdate", "");
							map.put("edate", "");
							map.put("one", "");
							map.put("two", "");
							map.put("three", "");
							map.put("four", "");
				    		map.put("five", "");
				    		map.put("six", "");
				    		map.put("seven", "");
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		};
		// The adapter is assigned before getData runs, and the what=1 message is only handled
		// after onCreate returns, so the handler always finds it set.
		adapter = new MyAdapter(this);
		mListView = (XListView) findViewById(R.id.XListView);
		mListView.setAdapter(adapter);
		// Both pull-to-load and pull-to-refresh are turned off on the list.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		getData();
	}

	/**
	 * Runs the query on the calling thread and reports through mHandler rather than returning the
	 * list.
	 */
	private void getData() {
		ContentValues cv=new ContentValues();
		String uid=PubData.getId();
		Cursor cursor=db.query("ddtimearea", new String[]{"id","uid","anum","sdate","edate","one","two","three","four","five","six","seven"},"uid=?", new String[]{uid}, null, null, null);
		// Seeds four rows when the user has none: anum 1, 2, 3 and 4, both times "00:00" and every
		// day flag "1"; the same ContentValues is reused, each put overwriting the previous value.
		if(cursor.getCount()<1){
			for (int i=1;i<5;i++) {
				cv.put("uid", uid);
				cv.put("anum", i);
				cv.put("sdate", "00:00");
				cv.put("edate", "00:00");
				cv.put("one", "1");
				cv.put("two", "1");
				cv.put("three", "1");
				cv.put("four", "1");
	    		cv.put("five", "1");
				cv.put("six", "1");
	    		cv.put("seven", "1");
				db.insert("ddtimearea", null, cv);
			}
			cursor.close();
			// Queried again so the freshly inserted rows, with their ids, are what gets read.
			cursor=db.query("ddtimearea", new String[]{"id","uid","anum","sdate","edate","one","two","three","four","five","six","seven"},"uid=?", new String[]{uid}, null, null, null);
		}
		List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
    	 while (cursor.moveToNext()) {
				map = new HashMap<String, Object>();
				map.put("id", cursor.getString(cursor.getColumnIndex("id")));
				map.put("anum", cursor.getString(cursor.getColumnIndex("anum")));
				map.put("sdate", cursor.getString(cursor.getColumnIndex("sdate")));
				map.put("edate", cursor.getString(cursor.getColumnIndex("edate")));
				map.put("one", cursor.getString(cursor.getColumnIndex("one")));
				map.put("two", cursor.getString(cursor.getColumnIndex("two")));
				map.put("three", cursor.getString(cursor.getColumnIndex("three")));
				map.put("four", cursor.getString(cursor.getColumnIndex("four")));
	    		map.put("five", cursor.getString(cursor.getColumnIndex("five")));
	    		map.put("six", cursor.getString(cursor.getColumnIndex("six")));
	    		map.put("seven", cursor.getString(cursor.getColumnIndex("seven")));
				list.add(map);
		}
		cursor.close();
    	 // Handed to mHandler as what=1, where the maps are appended to data and the dialog is
    	 // dismissed.
    	 Message message = new Message();
 		message.obj=list;
 		message.what =1;
 		mHandler.sendMessage(message);
	}
	private void geneItems() {
	}

	/**
	 * Ends any refresh or load-more animation on the list and sets the shown refresh time to the
	 * ganggang string.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getString(R.string.ganggang));
	}

	@Override
	public void onRefresh() {
		// After 2000 ms it increments refreshCnt, copies it into start, clears items and ends the
		// refresh animation.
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
		// After 2000 ms it calls geneItems, then onLoad to end the load-more animation.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				onLoad();
			}
		}, 2000);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		switch (requestCode) {
			case 1:
				// Only a returned intent triggers a reload; a result with no intent leaves the
				// list as it is.
				if (resultIntent != null) {
					// Cleared first because the what=1 handler appends the reloaded rows to data.
					data.clear();
					getData();
				}
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the helper opened in onCreate, which also ends use of db for this activity.
		dbHelper.close();
		super.onDestroy();
	}
}
