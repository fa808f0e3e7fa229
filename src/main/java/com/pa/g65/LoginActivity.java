/*
 * Lists the saved accounts from the users table and lets the user pick one, delete one with a long
 * press, or add one through RegisterActivity. getData reads every row into a map and hands the
 * list to mHandler. The handler appends the list to data, which backs MyAdapter, and dismisses the
 * progress dialog. Callers clear data first so rows are not duplicated. Picking an account stores
 * its fields in the default SharedPreferences and PubData before opening HomeActivity, and the
 * other screens learn the current account from these.
 */
package com.pa.g65;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.db.DatabaseHelper;
import cn.com.listview.XListView;
import cn.com.listview.XListView.IXListViewListener;
import cn.com.calnovan.CustomDialog;
import cn.com.calnovan.CustomProgressDialog;
import cn.com.calnovan.PubData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements IXListViewListener {
	private Handler mHandler,mHandler1;
	/**
	 * Backing list for MyAdapter; each map holds the keys id, userid, hostid and pwd, as filled in
	 * getData.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private XListView mListView;
	private ArrayList<String> items = new ArrayList<String>();
	MyAdapter adapter = null;
	
	private int start = 0;
	private int refreshCnt = 0;
	/**
	 * A single field reassigned on every getView call, so it only refers to the row being bound at
	 * that moment.
	 */
	private ViewHolder holder = null;
	Map<String, Object> map;
	CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);	
		// Shown before the first load and dismissed by mHandler when the list message arrives.
		dialog = new CustomProgressDialog(LoginActivity.this, "",
				R.anim.loading);
		dialog.show();
		TextView titletv = (TextView) findViewById(R.id.pub_header_title);
		titletv.setText(getString(R.string.yhdl));
		ImageView addbtn = (ImageView) findViewById(R.id.addbtn);
		addbtn.setVisibility(View.VISIBLE);
		addbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				startActivityForResult(intent, 1);				
			}
		});
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					// Only getData sends what 1, and it always puts a List of maps in obj, which
					// is what makes this unchecked cast hold.
					List<Map<String, Object>> tempData = (List<Map<String, Object>>) msg.obj;
					// This appends rather than replaces, so data must be cleared before getData
					// runs again, as onActivityResult and the delete handler do.
					data.addAll(tempData);
					adapter.notifyDataSetChanged();
					dialog.dismiss();
				}
			}
		};							
		adapter = new MyAdapter(LoginActivity.this);
		mListView = (XListView) findViewById(R.id.XListView);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		getData();
	}
	/**
	 * The query runs on the calling main thread. The Handler only queues the list update, so the
	 * adapter changes after getData has returned.
	 */
	private void getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();                
        DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext(),"paian.db");
    	SQLiteDatabase db = dbHelper.getWritableDatabase();        
    	// No selection is given, so every saved account is listed in the order the query returns.
    	Cursor cursor = db.query("users", new String[] { "id","userid", "hostid", "password" }, null, null, null,
				null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				map = new HashMap<String, Object>();
				map.put("id", cursor.getString(cursor.getColumnIndex("id")));
				map.put("userid", cursor.getString(cursor.getColumnIndex("userid")));
				map.put("hostid", cursor.getString(cursor.getColumnIndex("hostid")));
				map.put("pwd", cursor.getString(cursor.getColumnIndex("password")));
				list.add(map);
			}
		}
		cursor.close();
		db.close();
		Message message = new Message();
		message.obj = list;
		message.what = 1;
		mHandler.sendMessage(message);   
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// The Intent returned by RegisterActivity is what triggers a reload. A null Intent
			// leaves the list unchanged, and the result code is not checked.
			if (data != null) {
				this.data.clear();
				getData();
			}
			break;
		}
	}

	private void geneItems() {
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getString(R.string.ganggang));
	}

	@Override
	public void onRefresh() {
		// The Runnable posted here runs directly and does not go through handleMessage, so data is
		// untouched; after 2 s only onLoad resets the list header.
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
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row's map; the row data is read from data by
			// position in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// New rows are inflated and their views cached in a ViewHolder tag; recycled rows
			// reuse the tag. Because of this, the listeners below are attached again on every bind
			// so they capture the current position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.user_list_item, null);
				holder.userid = (TextView) convertView.findViewById(R.id.userid);
				holder.rlmyinfo = (RelativeLayout) convertView.findViewById(R.id.rlmyinfo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.userid.setText(data.get(position).get("userid").toString().trim());
			holder.rlmyinfo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
					Editor editor = setting.edit();
		            editor.putString("id", data.get(position).get("id").toString().trim());
		            editor.putString("userid", data.get(position).get("userid").toString().trim());
		            editor.putString("hostid", data.get(position).get("hostid").toString().trim());
		            editor.putString("pwd", data.get(position).get("pwd").toString().trim());
		            editor.commit();
		            // PubData is filled back from the values just committed, so preferences and
		            // PubData hold the same trimmed strings.
		            PubData.setId(setting.getString("id", ""));
		            PubData.setUserid(setting.getString("userid", ""));
		            PubData.setHostid(setting.getString("hostid", ""));
		            PubData.setPwd(setting.getString("pwd", ""));
					startActivity(new Intent(LoginActivity.this, HomeActivity.class));
					LoginActivity.this.finish();
				}
			});
			holder.rlmyinfo.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					CustomDialog.Builder builder =new CustomDialog.Builder(LoginActivity.this,false,true,"","",false,4);					
					builder.setMessage(getString(R.string.sfqrsc));
					builder.setTitle(getString(R.string.scts));
					builder.setPositiveButton(getString(R.string.ok),
							new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext(),"paian.db");
					    	SQLiteDatabase db = dbHelper.getWritableDatabase();
							String whereClauses="id=?";
							// position was captured when the row was bound and is read only at
							// confirm time, so it must still point to the same account in data.
							String[] whereArgs = {data.get(position).get("id").toString().trim()};
							db.delete("users", whereClauses, whereArgs);
							db.close();
							showToastInHandler(getString(R.string.scyhcg));
							// data is cleared before reloading because getData appends through
							// mHandler.
							data.clear();
							getData(); 
							dialog.dismiss();
						}
			            });
					builder.setNegativeButton(getString(R.string.cancel),
			                new android.content.DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int which) {
			                        dialog.dismiss();
			                    }
			                });
			        builder.create().show();
					return true;
				}
			});
			return convertView;
		}
	}

	/**
	 * getView fills only userid and rlmyinfo.
	 */
	static class ViewHolder {
		public ImageView itemico;
		public TextView itemnum;
		public RelativeLayout rlmyinfo;
		public TextView userid;
	}

}
