/*
 * Lists one editable SMS text per numbered area for the current user, stored in the SQLite table
 * aream, and sends each saved change to the host by SMS. onCreate opens the database and builds
 * the handler and adapter, then calls getData, which seeds default rows when the user has none and
 * posts them as message 1. The handler appends them to data, and MyAdapter renders them.
 * Confirming the row dialog updates the database, posts message 2 to patch the cached map, and
 * sends the SMS. All steps run on the main thread.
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
import cn.com.calnovan.CustomDialogM;
import cn.com.calnovan.CustomProgressDialog;
import cn.com.calnovan.PubData;
import cn.com.calnovan.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaMessageActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private Handler mHandler;
	private Handler mHandler1;
	private XListView mListView;
	/**
	 * Cached rows, each a map of id, anum and msg strings from the cursor; the adapter reads it
	 * and only mHandler changes it.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private ArrayList<String> items = new ArrayList<String>();
	MyAdapter adapter = null;
	private int start = 0;
	private int refreshCnt = 0;
	private Handler zHandler;

	CustomProgressDialog dialog;
	Map<String, Object> map;
	/**
	 * One holder field reused across getView calls; it points at whichever row was bound last.
	 */
	private ViewHolder holder = null;
	DatabaseHelper dbHelper;
	/**
	 * Opened writable in onCreate; getData and the OK button both use it until onDestroy closes
	 * dbHelper.
	 */
	SQLiteDatabase db = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_message);
		dialog = new CustomProgressDialog(AreaMessageActivity.this, "",
				R.anim.loading);
		dialog.show();
		dbHelper = new DatabaseHelper(getApplicationContext(), "paian.db");
		db = dbHelper.getWritableDatabase();
		TextView titletv = (TextView) findViewById(R.id.pub_header_title);
		titletv.setText(getString(R.string.fqdxsz));
		ImageView backbtn = (ImageView) findViewById(R.id.title_back);
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AreaMessageActivity.this.finish();
			}
		});

		// Bound to the main thread because it is created in onCreate. Message 1 carries the loaded
		// list; message 2 carries a two-element array of row id and new msg.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> tempData = (List<Map<String, Object>>) msg.obj;
					// Appends the rows to data rather than replacing its contents.
					data.addAll(tempData);
					adapter.notifyDataSetChanged();
					// The spinner opened in onCreate stays up until this first list is shown.
					dialog.dismiss();
				} else if (msg.what == 2) {
					String[] obj = (String[]) msg.obj;
					for (int i = 0; i < data.size(); i++) {
						@SuppressWarnings("unchecked")
						HashMap<String, Object> map = (HashMap<String, Object>) data
								.get(i);
						// Matches on the id string, which both sides take from the cursor, so only
						// the edited row's msg is replaced before the loop stops.
						if (obj[0].equals(map.get("id"))) {
							map.put("msg", obj[1]);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}

		};
		adapter = new MyAdapter(this);
		mListView = (XListView) findViewById(R.id.XListView);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);

		// Must come after mHandler, adapter and dialog are set, since the posted message uses all
		// three.
		getData();
	}

	/**
	 * Loads this user's rows from aream. On first use it inserts 99 rows, anum 1 to 99, each with
	 * msg set to its own number (anum 5 gets "5"), then queries again so each map carries its
	 * database id.
	 */
	private void getData() {
		ContentValues cv = new ContentValues();
		String uid = PubData.getId();
		Cursor cursor = db.query("aream",// 表名
				new String[] { "id", "uid", "anum", "msg" }, "uid=?",
				new String[] { uid }, null, null, null);
		if (cursor.getCount() < 1) {
			// cv is shared across iterations; every put replaces the prior value, so each insert
			// uses the current i.
			for (int i = 1; i < 100; i++) {
				cv.put("uid", uid);
				cv.put("anum", i);
				cv.put("msg", String.valueOf(i));
				db.insert("aream", null, cv);
			}
			cursor.close();
			cursor = db.query("aream",// 表名
					new String[] { "id", "uid", "anum", "msg" }, "uid=?",
					new String[] { uid }, null, null, null);
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		while (cursor.moveToNext()) {
			map = new HashMap<String, Object>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("anum", cursor.getString(cursor.getColumnIndex("anum")));
			map.put("msg", cursor.getString(cursor.getColumnIndex("msg")));
			list.add(map);
		}
		cursor.close();
		// Posting the list instead of adding it directly defers the update until the looper
		// handles the message after onCreate.
		Message message = new Message();
		message.obj = list;
		message.what = 1;
		mHandler.sendMessage(message);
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
		// After 2000 ms these callbacks only stop the header animations via onLoad; data is not
		// changed.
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

	/**
	 * Adapts data to area_message_item rows; getCount returns data.size(), and getItem and
	 * getItemId return the position.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;

		MyAdapter(Context context) {
			// 根据context上下文加载布局
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// How many items are in the data set represented by this Adapter.
			// 在此适配器中所代表的数据集中的条目数
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Get the data item associated with the specified position in the
			// data set.
			// 获取数据集中与指定索引对应的数据项
			return position;
		}

		@Override
		public long getItemId(int position) {
			// Get the row id associated with the specified position in the
			// list.
			// 取在列表中与指定索引对应的行id
			return position;
		}

		// Get a View that displays the data at the specified position in the
		// data set.
		// 获取一个在数据集中指定索引的视图来显示数据
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// 如果缓存convertView为空，则需要创建View
			if (convertView == null) {
				holder = new ViewHolder();
				// 根据自定义的Item布局加载布局
				convertView = mInflater.inflate(R.layout.area_message_item,
						null);
				holder.itemnum = (TextView) convertView
						.findViewById(R.id.itemnum);

				holder.messtx = (TextView) convertView.findViewById(R.id.messtx);

				holder.loayout_bt = (RelativeLayout) convertView
						.findViewById(R.id.loayout_bt);

				// 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Shows anum unpadded; the two-digit form appears only in the SMS.
			holder.itemnum
					.setText(data.get(position)
							.get("anum").toString().trim());

			holder.messtx.setText(data.get(position)
					.get("msg").toString().trim());

			// The row's current msg, fixed at bind time and passed to the dialog builder.
			final String msg = data.get(position)
					.get("msg").toString().trim();

			holder.loayout_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap builds a fresh dialog; the final builder lets the OK callback fetch
					// its EditText.
					final CustomDialogM.Builder builder = new CustomDialogM.Builder(
							AreaMessageActivity.this,
							true,false, getString(R.string.pinput)
									+ getString(R.string.fqdxlr), msg);
					builder.setMessage(getString(R.string.tips));
					builder.setTitle(getString(R.string.fqdxlr));
					builder.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									EditText input = (EditText) builder
											.getEditText();
									// Trimmed empty input shows a toast, and both the database
									// write and the SMS are skipped.
									if (input.getText().toString().trim()
											.length() < 1) {
										Toast.makeText(
												AreaMessageActivity.this,
												getString(R.string.pinput)
														+ getString(R.string.fqdxlr),
												Toast.LENGTH_SHORT).show();
									} else {
										ContentValues cv = new ContentValues();
										cv.put("msg", input.getText().toString()
												.trim());
										// The update is keyed on the row's id, so other areas keep
										// their text.
										String where = "id=?";
										String[] whereValue = { data.get(position)
														.get("id").toString().trim() };
										db.update("aream", cv, where,
												whereValue);

										// Queued after the database write so the displayed list
										// shows the saved text once the handler runs.
										Message message = new Message();
										message.what = 2;
										message.obj = new String[] {
												data.get(position).get("id")
														.toString().trim(),
												input.getText().toString().trim() };
										mHandler.sendMessage(message);

										String anum = data.get(position).get("anum")
												.toString().trim();
										// Pads a one-digit anum to two digits; with seeded values
										// 1 to 99 the result is always two characters.
										if (anum.length() < 2) {
											anum = "0" + anum;
										}
										// For anum 5 and input "Gate" the body is the password
										// followed by "2205Gate#".
										String msg = PubData.getPwd() + "22"
												+ anum + input.getText().toString().trim()+"#";
										StringUtil.sendSMS(PubData.getHostid(),
												msg);
										showToastInHandler(getString(R.string.zzfsdx));
										// Closes the input dialog through the DialogInterface
										// parameter, which shadows the progress dialog field.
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

			return convertView;
		}

	}

	/**
	 * Stores a row's views in its tag so a recycled row is rebound without new lookups.
	 */
	static class ViewHolder {
		public ImageView itemico;
		public TextView itemnum;
		public TextView messtx;
		public RelativeLayout loayout_bt;

	}

	@Override
	protected void onDestroy() {
		// Releases the helper that supplied db; nothing here uses db afterwards.
		dbHelper.close();
		super.onDestroy();
	}
}
