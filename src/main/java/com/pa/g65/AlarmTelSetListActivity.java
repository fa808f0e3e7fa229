/*
 * Shows the current user's nine alarm telephone slots, which are stored in the local SQLite table
 * "alarmtel", and lets each slot be edited, queried or cleared by SMS commands sent to the host
 * device. onCreate opens the database, builds mHandler and the adapter, then calls getData, which
 * reads the rows (seeding them on first use) and posts them to mHandler as what=1. Edits write the
 * row first, then post what=2 with the id and new number so the handler patches the matching map
 * in data before redrawing. Pull refresh and load-more are switched off, and their callbacks only
 * stop the list's header and footer animations after a delay.
 */
package com.pa.g65;

import android.annotation.SuppressLint;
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

public class AlarmTelSetListActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Backing rows for the adapter, each a map with "id", "anum" and "telnumber" as strings; only
	 * mHandler adds or changes entries.
	 */
	private  List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();  
	private Handler mHandler,mHandler1;
	private Handler zHandler;
	private ArrayList<String> items = new ArrayList<String>();
	MyAdapter adapter = null;
	
	private int start = 0;
	private int refreshCnt = 0;
	private XListView mListView;
	/**
	 * One holder field shared by every getView call; it is reassigned on each call and never read
	 * between calls.
	 */
	private ViewHolder holder = null;
	private String areavalue="";
	SQLiteDatabase db = null;
	DatabaseHelper dbHelper;
	Map<String, Object> map;
	CustomProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_tel_set_list);
		// Shown before loading starts and dismissed only when the what=1 message arrives.
		dialog=new CustomProgressDialog(AlarmTelSetListActivity.this,"",R.anim.loading);
		dialog.show();
		dbHelper=new DatabaseHelper(getApplicationContext(), "paian.db");
		// This one connection is used by getData and by every row listener, and it is closed
		// through dbHelper in onDestroy.
		db=dbHelper.getWritableDatabase();
		TextView titletv=(TextView) findViewById(R.id.pub_header_title);
		titletv.setText(getString(R.string.jjhmzzsz));
		ImageView backbtn= (ImageView) findViewById(R.id.title_back);
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				// what=1 appends the loaded rows rather than replacing them, so calling getData a
				// second time would list each slot twice.
				if (msg.what == 1) {
					List<Map<String, Object>>  tempData=(List<Map<String, Object>>) msg.obj;
					data.addAll(tempData);
					adapter.notifyDataSetChanged();
					dialog.dismiss();
				}else if (msg.what == 2) {
					String[] obj=(String[]) msg.obj;
					for (int i = 0; i < data.size(); i++) {
						HashMap<String, Object> map=(HashMap<String, Object>) data.get(i);
						if(obj[0].equals(map.get("id"))){
							map.put("telnumber", obj[1]);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		};
		
		adapter = new MyAdapter(AlarmTelSetListActivity.this);
		mListView = (XListView) findViewById(R.id.XListView);
		mListView.setAdapter(adapter);
		// Both pull gestures are disabled, so onRefresh and onLoadMore fire only if something else
		// enables them.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		getData();
	}
	private void getData(){
		ContentValues cv = new ContentValues();
		String uid=PubData.getId();
		// Rows are filtered by the logged-in user's id from PubData, so each user keeps a separate
		// set of slots.
		Cursor cursor = db.query("alarmtel", new String[]{"id","uid","anum","telnumber"}, "uid=?", new String[]{uid}, null, null, null);
		// On first use, nine rows with anum 1 through 9 and an empty number are inserted; the same
		// ContentValues is reused because each put overwrites the previous value.
		if(cursor.getCount()<1){
			for(int i=1;i<10;i++){
				cv.put("uid", uid);
				cv.put("anum", i);
				cv.put("telnumber", "");
				db.insert("alarmtel", null, cv);
			}
			cursor.close();
			// The query runs again so the cursor includes the new rows with the ids the database
			// assigned.
			cursor = db.query("alarmtel", new String[]{"id","uid","anum","telnumber"}, "uid=?", new String[]{uid}, null, null, null);
		}
		List<Map<String, Object>>  tempData=new ArrayList<Map<String, Object>>();
		while (cursor.moveToNext()) {
			map=new HashMap<String, Object>();
			// Values are read as strings, so anum 3 becomes "3", which is why getView compares it
			// with string literals.
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("anum", cursor.getString(cursor.getColumnIndex("anum")));
			map.put("telnumber", cursor.getString(cursor.getColumnIndex("telnumber")));
			tempData.add(map);
		}
		cursor.close();
		// The result goes through mHandler, so list changes and notifyDataSetChanged stay in the
		// handler for both load and edit.
		Message  message=new Message();
		message.obj=tempData;
		message.what=1;
		mHandler.sendMessage(message);
	}
	private void geneItems() {
	}

	/**
	 * Stops both the refresh and load-more indicators and sets the header's last-refresh label.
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
				// start ends up equal to the number of refreshes so far, e.g. 2 after the second
				// refresh.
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
	 * Positions index directly into data; getItem returns the position itself rather than the row
	 * map.
	 */
	public class MyAdapter extends BaseAdapter{
		private LayoutInflater mInflater = null;
		MyAdapter(Context pContext) {
			mInflater = LayoutInflater.from(pContext);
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
		@SuppressLint({ "InlinedApi", "NewApi" }) @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// New rows inflate the item layout and cache its views in the tag, and recycled rows
			// reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.alarm_tel_item, null);
				holder.itemnum = (TextView) convertView.findViewById(R.id.itemnum);
				holder.setbtn = (ImageView) convertView.findViewById(R.id.setbtn);
				holder.cxbtn = (ImageView) convertView.findViewById(R.id.cxbtn);
				holder.delbtn = (ImageView) convertView.findViewById(R.id.delbtn);
				holder.telnumber=(TextView) convertView.findViewById(R.id.telnumber);
				holder.telRL=(RelativeLayout) convertView.findViewById(R.id.telRL);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.itemnum.setText(data.get(position).get("anum").toString().trim());
			holder.telnumber.setText(data.get(position).get("telnumber").toString().trim());
			String tishi=getString(R.string.smsnumber);
			// The hint depends on the slot: "7" or "8" use qzhm, "9" uses rfidon, and every other
			// slot keeps smsnumber, so slot "8" shows pinput followed by the qzhm text.
			if("7".equals(data.get(position).get("anum").toString().trim())||"8".equals(data.get(position).get("anum").toString().trim())){
				tishi=getString(R.string.qzhm);
			}else if("9".equals(data.get(position).get("anum").toString().trim())){
				tishi=getString(R.string.rfidon);
			}
			holder.telnumber.setHint(getString(R.string.pinput)+tishi);
			// Listeners are attached again on every bind, so each one uses the position this view
			// currently shows.
			holder.telRL.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                	// The input dialog is prefilled with the row's current number, which is the
                	// empty string for an unset slot.
                	final CustomDialog.Builder builder=new CustomDialog.Builder(AlarmTelSetListActivity.this,true,false,getString(R.string.inputalarmnumber),data.get(position).get("telnumber").toString().trim(),true,30);
    				builder.setMessage(getString(R.string.tips));
    				builder.setTitle(getString(R.string.xgjjhm));
    				builder.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						EditText input= (EditText) builder.getEditText();
    						// Input that is blank after trimming only shows a toast, and nothing
    						// is written or sent.
    						if(input.getText().toString().trim().length()<1){
    							Toast.makeText(AlarmTelSetListActivity.this, getString(R.string.qsrjjhm)+ "!", Toast.LENGTH_SHORT).show();
    						}else{
    							ContentValues cv = new ContentValues();
    	    					cv.put("telnumber", input.getText().toString().trim());
    	    					 String whereClause ="id=?";  
    	     				     String[] whereArgs={data.get(position).get("id").toString().trim()};
    	    					// The order is: update the database row by id, patch the in-memory
    	    					// copy through mHandler, then send the SMS.
    	    					db.update("alarmtel", cv, whereClause, whereArgs);
    	    					
    	    					Message msg=new android.os.Message();
    	    					msg.what=2;
    	    					msg.obj=new String[]{data.get(position).get("id").toString().trim(),input.getText().toString().trim()};
    	    					mHandler.sendMessage(msg);
    	    					String anum=data.get(position).get("anum").toString().trim();
    	    					// The command is password + "20" + slot + number + "#"; for
    	    					// password P, slot "3" and number "5550100" it is P +
    	    					// "2035550100#".
    	    					String msg1=PubData.getPwd()+"20"+anum+input.getText().toString().trim()+"#";
    	    					StringUtil.sendSMS(PubData.getHostid(), msg1);
    	    					showToastInHandler(getString(R.string.zzfsdx));
    							dialog.dismiss();
    						}
    						
    					}
    				});
    				
    				builder.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}	
    				});					
    				builder.create().show();
                  }
            });
			// The set button runs the same save-and-send flow as tapping the row, and differs only
			// in the dialog's prompt text and the toast text.
			holder.setbtn.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                	final CustomDialog.Builder builder=new CustomDialog.Builder(AlarmTelSetListActivity.this,true,false,getString(R.string.qsrjjhm),data.get(position).get("telnumber").toString().trim(),true,30);
    				builder.setMessage(getString(R.string.tips));
    				builder.setTitle(getString(R.string.xgjjhm));
    				builder.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						EditText input= (EditText) builder.getEditText();
    						if(input.getText().toString().trim().length()<1){
    							Toast.makeText(AlarmTelSetListActivity.this, getString(R.string.qsrjjhm), Toast.LENGTH_SHORT).show();
    						}else{
    							ContentValues cv = new ContentValues();
    	    					cv.put("telnumber", input.getText().toString().trim());
    	    					 String whereClause ="id=?";  
    	     				     String[] whereArgs={data.get(position).get("id").toString().trim()};
    	    					db.update("alarmtel", cv, whereClause, whereArgs);
    	    					
    	    					Message msg=new android.os.Message();
    	    					msg.what=2;
    	    					msg.obj=new String[]{data.get(position).get("id").toString().trim(),input.getText().toString().trim()};
    	    					mHandler.sendMessage(msg);
    	    					String anum=data.get(position).get("anum").toString().trim();
    	    					String msg1=PubData.getPwd()+"20"+anum+input.getText().toString().trim()+"#";
    	    					StringUtil.sendSMS(PubData.getHostid(), msg1);
    	    					showToastInHandler(getString(R.string.zzfsdx));
    							dialog.dismiss();
    						}
    						
    					}
    				});
    				
    				builder.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}	
    				});					
    				builder.create().show();
                  }
            });
			holder.cxbtn.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                	String anum=data.get(position).get("anum").toString().trim();
					// The query sends password + "11" + slot + "#", e.g. P + "113#" for slot 3,
					// and changes nothing locally.
					String msg=PubData.getPwd()+"11"+anum+"#";
					StringUtil.sendSMS(PubData.getHostid(), msg);
					showToastInHandler(getString(R.string.zzfsdx));
                  }
            });
			holder.delbtn.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                	// Deleting blanks the number instead of removing the row, so all nine slots
                	// stay in the list, and it sends P + "40" + slot + "#".
                	ContentValues cv = new ContentValues();
					cv.put("telnumber", "");
					 String whereClause ="id=?";  
				     String[] whereArgs={data.get(position).get("id").toString().trim()};
					db.update("alarmtel", cv, whereClause, whereArgs);
					
					Message msg=new android.os.Message();
					msg.what=2;
					msg.obj=new String[]{data.get(position).get("id").toString().trim(),""};
					mHandler.sendMessage(msg);
					String anum=data.get(position).get("anum").toString().trim();
					String msg1=PubData.getPwd()+"40"+anum+"#";
					StringUtil.sendSMS(PubData.getHostid(), msg1);
					showToastInHandler(getString(R.string.zzfsdx));
                  }
            });
			return convertView;
		}
	}
	/**
	 * Holds the views of one inflated item so a recycled row avoids repeated findViewById calls.
	 */
	static class ViewHolder {
		public TextView itemnum,telnumber;
		public ImageView setbtn,cxbtn,delbtn,itemico;
		public RelativeLayout telRL;
	}

	@Override
	protected void onDestroy() {
		// Closes the helper that owns db; row listeners use that connection, so it is closed here
		// as the activity is destroyed.
		dbHelper.close();
		super.onDestroy();
	}
}
