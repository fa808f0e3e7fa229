/*
 * Shows and edits per-zone settings for the current user, kept in the SQLite table "areaa" of
 * "paian.db". onCreate opens the database and shows a progress dialog. getData then reads the
 * user's rows, creating 99 default rows the first time, and hands them to mHandler. mHandler
 * appends them to the shared data list the adapter renders and closes the progress dialog. Tapping
 * a row opens a dialog where the user picks a zone type from a wheel and sets a flag with a check
 * box; confirming writes the row, updates its in-memory map through mHandler and sends a text
 * message to the host, while a separate button sends a query message for that zone instead.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.db.DatabaseHelper;
import cn.com.taldetia.AbstractWheelTextAdapter;
import cn.com.taldetia.MyAlertDialog;
import cn.com.taldetia.OnWheelChangedListenerB;
import cn.com.taldetia.WheelViewB;
import cn.com.listview.XListView;
import cn.com.calnovan.CustomDialogA;
import cn.com.calnovan.CustomProgressDialog;
import cn.com.calnovan.PubData;
import cn.com.calnovan.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaAttributeActivity extends BaseActivity implements
        XListView.IXListViewListener {

    /**
     * Pull-to-refresh and load-more are both switched off in onCreate, though the activity still
     * registers itself as the list's listener.
     */
    private XListView mListView;
    /**
     * Main-thread handler: message what 1 carries a list of rows to append, what 2 carries {id,
     * type, flag} for one edited row; it also runs the delayed refresh and load-more tasks.
     */
    private Handler mHandler;
    private Handler mHandler1;
    /**
     * Rows shown by the list, one map per table row with String values under "id", "anum", "type"
     * and "sfmj"; the adapter reads it by position and handler case 2 edits the maps in place.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private ArrayList<String> items = new ArrayList<String>();
    MyAdapter adapter = null;
    private int start = 0;
    private int refreshCnt = 0;
    /**
     * Shared by every getView call and reassigned on each one, so it only refers to the row
     * currently being bound.
     */
    private ViewHolder holder = null;
    DatabaseHelper dbHelper;
    Map<String, Object> map;
    private Handler zHandler;
    /**
     * Label chosen on the wheel; copied into the row dialog's input when the wheel dialog is
     * confirmed.
     */
    private String areavalue = "";
    /**
     * Wheel labels, replaced before each wheel dialog is built; index 0 is always a blank entry.
     */
    private String[] AreaStr = new String[] {};
    CustomProgressDialog dialog;

    SQLiteDatabase db = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_attribute);
        // Dismissed by handler case 1 once the rows are in the list.
        dialog = new CustomProgressDialog(this,"",R.anim.loading);
        dialog.show();// 显示弹窗
        dbHelper = new DatabaseHelper(getApplicationContext(), "paian.db");
        // Writable handle kept for the activity's life; getData and the confirm button both use
        // it.
        db = dbHelper.getWritableDatabase();

        TextView titletv = (TextView) findViewById(R.id.pub_header_title);
        titletv.setText(getString(R.string.fqsx));
        ImageView backbtn = (ImageView) findViewById(R.id.title_back);
        backbtn.setVisibility(View.VISIBLE);
        backbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AreaAttributeActivity.this.finish();
            }
        });
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Case 1 appends rather than replaces, so loading again without clearing data
                // would list each row twice.
                if (msg.what == 1) {
                    List<Map<String, Object>> tempData = (List<Map<String, Object>>) msg.obj;
                    data.addAll(tempData);
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();

                } else if (msg.what == 2) {
                    String[] obj = (String[]) msg.obj;
                    // Linear search by id; the cast to HashMap holds because getData builds every
                    // row as a HashMap. It stops at the first match, and an unknown id changes
                    // nothing, though the list still redraws.
                    for (int i = 0; i < data.size(); i++) {
                        HashMap<String, Object> map = (HashMap<String, Object>) data
                                .get(i);
                        if (obj[0].equals(map.get("id"))) {
                            map.put("type", obj[1]);
                            map.put("sfmj", obj[2]);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        };

        // Created before getData runs, so handler case 1 finds a non-null adapter.
        adapter = new MyAdapter(this);

        mListView = (XListView) findViewById(R.id.XListView);
        mListView.setAdapter(adapter);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        // 设置监听器
        mListView.setXListViewListener(this);

        // Runs synchronously on the main thread, but its result goes through mHandler, so the list
        // fills on a later pass of the message loop after onCreate returns.
        getData();
    }

    /**
     * Builds the wheel view for the edit dialog. AreaStr must be set first, because CountryAdapter
     * takes the AreaStr reference when it is constructed.
     */
    private View dialogm() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.wheel_blood_layout, null);
        final WheelViewB country = (WheelViewB) contentView
                .findViewById(R.id.wheelcity_country);
        country.setVisibleItems(3);
        country.setViewAdapter(new CountryAdapter(this));
        // Starts at the shown entry, so confirming without scrolling takes it, not an earlier pick.
        areavalue = AreaStr[country.getCurrentItem()];

        // Keeps areavalue in step with the wheel on every scroll, reading the label at the wheel's
        // current index.
        country.addChangingListener(new OnWheelChangedListenerB() {
            public void onChanged(WheelViewB wheel, int oldValue, int newValue) {

                areavalue = AreaStr[country.getCurrentItem()];
            }
        });
        return contentView;
    }

    /**
     * Feeds the wheel its labels; countries is copied from AreaStr at construction, so a later
     * reassignment of AreaStr does not reach an adapter already built.
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        // 防区类型名称
        private String countries[] = AreaStr;

        protected CountryAdapter(Context context) {
            super(context, R.layout.wheel_blood_text_layout, 0);

            setItemTextResource(R.id.wheelcity_country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        /**
         * Count follows the array: 3 entries for zones 95–98, 9 for every other zone that can open
         * the wheel.
         */
        @Override
        public int getItemsCount() {
            return countries.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return countries[index];
        }
    }

    /**
     * Loads the current user's rows from "areaa", seeding defaults when the user has none.
     */
    private void getData() {
        ContentValues cv = new ContentValues();
        String uid = PubData.getId();
        // Rows are filtered by PubData.getId(); no ordering is requested, so list order is
        // whatever SQLite returns.
        Cursor cursor = db.query("areaa", new String[] { "id", "uid", "anum",
                "type", "sfmj" }, "uid=?", new String[] { uid }, null, null,
                null);
        // First run for this user: the loop (i = 1..99) inserts anum 1 to 98 with type "1" and
        // sfmj "1", and anum 99 with type "1" and sfmj "2". One ContentValues is reused, and every
        // key is overwritten on each pass, so no value carries over.
        if (cursor.getCount() < 1) {
            for (int i = 1; i < 100; i++) {
                cv.put("uid", uid);
                cv.put("anum", i);
                cv.put("type", "1");
                if (i == 99) {
                    cv.put("sfmj", "2");
                } else {
                    cv.put("sfmj", "1");
                }
                db.insert("areaa", null, cv);
            }
            // The first cursor was empty, so it is closed and the query repeated to read the
            // freshly inserted rows.
            cursor.close();
            cursor = db.query("areaa", new String[] { "id", "uid", "anum",
                    "type", "sfmj" }, "uid=?", new String[] { uid }, null,
                    null, null);
        }

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Every column is read as a String, so anum 7 becomes "7"; the adapter and click handlers
        // compare against strings such as "99".
        while (cursor.moveToNext()) {
            map = new HashMap<String, Object>();
            map.put("id", cursor.getString(cursor.getColumnIndex("id")));
            map.put("anum", cursor.getString(cursor.getColumnIndex("anum")));
            map.put("type", cursor.getString(cursor.getColumnIndex("type")));
            map.put("sfmj", cursor.getString(cursor.getColumnIndex("sfmj")));
            list.add(map);
        }
        cursor.close();

        // Results go through mHandler instead of straight into data, so the list, adapter and
        // progress dialog are updated in one place.
        Message message = new Message();
        message.obj = list;
        message.what = 1;
        mHandler.sendMessage(message);
    }

    private void geneItems() {
    }

    /**
     * Stops both list indicators and stamps the refresh time with the ganggang string.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getString(R.string.ganggang));
    }

    /**
     * Waits 2000 ms on mHandler, then increments refreshCnt into start, empties items and stops
     * the indicators; data itself is not reloaded.
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start = ++refreshCnt;
                items.clear();
                onLoad();
            }
        }, 2000);
    }

    /**
     * Waits 2000 ms, calls geneItems, then stops the indicators.
     */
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

    /** 防区列表 Adapter */
    public class MyAdapter extends BaseAdapter {
        /**
         * Created once from the activity context and reused for every row inflation.
         */
        private LayoutInflater mInflater = null;

        MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Returns the position itself, not the row map; code that needs the row reads data
         * directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row (anum, type label followed by the fangqu string, and flag text), then
         * attaches a click listener that opens the zone dialog for this position.
         */
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {

            // Inflates only when no recycled view is offered; otherwise the holder stored in the
            // tag is reused, so a recycled row keeps its views but gets new text and a new
            // listener.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.area_attribute_item,
                        null);
                holder.itemnum = (TextView) convertView
                        .findViewById(R.id.itemnum);
                holder.fqlx = (TextView) convertView
                        .findViewById(R.id.fqlx);
                holder.sfmj = (TextView) convertView
                        .findViewById(R.id.sfmj);
                holder.loayout_bt = (RelativeLayout) convertView
                        .findViewById(R.id.loayout_bt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.itemnum.setText(data.get(position).get("anum").toString()
                    .trim());
            // rfqlxs turns the stored code into a label; an unknown code gives "", and the row
            // then shows only two spaces and the fangqu string.
            holder.fqlx.setText(rfqlxs(
                    data.get(position).get("type").toString().trim())
                    + "  "
                    + getString(R.string.fangqu));
            String sfmjtx = getString(R.string.bumingjing);
            // Only "1" shows the mingjing text; any other value, such as the seeded "2" of zone 99
            // or the "0" the dialog writes, shows bumingjing.
            if ("1".equals(data.get(position).get("sfmj").toString().trim())) {
                sfmjtx = getString(R.string.mingjing);
            }
            holder.sfmj.setText(sfmjtx);
            // The listener is replaced on each bind, so it always uses the position this view is
            // currently showing.
            holder.loayout_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fq = "";
                    // Zone 99 passes the jingji label as the builder's last argument; every other
                    // zone passes an empty string.
                    if ("99"
                            .equals(data.get(position).get("anum").toString()
                                    .trim())) {
                        fq = getString(R.string.jingji);
                    }
                    final CustomDialogA.Builder builder = new CustomDialogA.Builder(
                            AreaAttributeActivity.this, true, false,
                            getString(R.string.pinput), fq);
                    builder.setMessage(getString(R.string.tips));
                    builder.setTitle(getString(R.string.fqmjsz));
                    builder.setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    Button input = (Button) builder.getEditText();
                                    CheckBox cb = builder.getCheckBox();
                                    // The flag comes from the check box: checked gives "1",
                                    // unchecked "0".
                                    String mj = "0";
                                    if (cb.isChecked()) {
                                        mj = "1";
                                    }

                                    // An empty input, including the blank first wheel entry, only
                                    // shows a toast; nothing is written or sent.
                                    if (input.getText().toString().trim()
                                            .length() < 1) {
                                        Toast.makeText(
                                                AreaAttributeActivity.this,
                                                getString(R.string.pinput)
                                                        + getString(R.string.fqlx),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        ContentValues cv = new ContentValues();
                                        // The input label is turned back into a code; a label
                                        // rfqlx does not know is stored as "".
                                        cv.put("type",
                                                rfqlx(input.getText()
                                                        .toString().trim()));
                                        cv.put("sfmj", mj);

                                        // Updates by primary key id, so only this row changes,
                                        // even though every user has rows with the same anum
                                        // values.
                                        String whereClause = "id=?";
                                        String[] whereArgs = { data.get(position)
                                                        .get("id").toString().trim() };
                                        db.update("areaa", cv, whereClause,
                                                whereArgs);
                                        // Mirrors the database write in the in-memory list, so the
                                        // row redraws without a reload.
                                        Message message = new Message();
                                        message.what = 2;
                                        message.obj = new String[] {
                                                data.get(position).get("id")
                                                        .toString().trim(),
                                                rfqlx(input.getText()
                                                        .toString().trim()), mj };
                                        mHandler.sendMessage(message);
                                        String fqnum = data.get(position)
                                                .get("anum").toString().trim();
                                        // Zone numbers are padded to two digits: "7" becomes "07",
                                        // "12" stays "12".
                                        if (fqnum.length() < 2) {
                                            fqnum = "0" + fqnum;
                                        }
                                        // The message is password + "23" + two-digit zone + type
                                        // code + flag + "#". For zone 7, a label mapping to "2"
                                        // and the box checked, it is pwd + "23" + "07" + "2" + "1"
                                        // + "#".
                                        String msg = PubData.getPwd()
                                                + "23"
                                                + fqnum
                                                + rfqlx(input.getText()
                                                        .toString().trim())
                                                + mj + "#";
                                        StringUtil.sendSMS(PubData.getHostid(),
                                                msg);
                                        showToastInHandler(getString(R.string.zzfsdx));
                                        // This is the DialogInterface passed to onClick, not the
                                        // progress dialog field.
                                        dialog.dismiss();
                                    }
                                }
                            });
                    // Sends password + "15" + two-digit zone + "#" to the host; zone 5, for
                    // example, gives pwd + "15" + "05" + "#". Nothing is written locally.
                    builder.setCxButton(getString(R.string.query),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    String fqnum = data.get(position)
                                            .get("anum").toString().trim();
                                    if (fqnum.length() < 2) {
                                        fqnum = "0" + fqnum;
                                    }
                                    String msg = PubData.getPwd() + "15"
                                            + fqnum + "#";
                                    StringUtil.sendSMS(PubData.getHostid(), msg);
                                    showToastInHandler(getString(R.string.zzfsdx));
                                }
                            });
                    // Opens the wheel picker; for zone 99 this button does nothing, so zone 99's
                    // type cannot be changed through the wheel.
                    builder.setEditButton("",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {

                                    if (!"99".equals(data.get(position)
                                            .get("anum").toString().trim())) {
                                        String group = data.get(position)
                                                .get("anum").toString().trim();
                                        // Zones 95–98 may choose only putong or jingji; zones 1–94
                                        // get all eight types, and both lists start with a blank
                                        // entry.
                                        if ("95".equals(group)
                                                || "96".equals(group)
                                                || "97".equals(group)
                                                || "98".equals(group)) {
                                            AreaStr = new String[] {
                                                    "",
                                                    getString(R.string.putong),
                                                    getString(R.string.jingji) };
                                        } else {
                                            AreaStr = new String[] {
                                                    "",
                                                    getString(R.string.putong),
                                                    getString(R.string.jingji),
                                                    getString(R.string.liushou),
                                                    getString(R.string.zhineng),
                                                    getString(R.string.guanbi),
                                                    getString(R.string.menling),
                                                    getString(R.string.yingbing),
                                                    getString(R.string.laoren) };
                                        }

                                        // AreaStr has just been set, before dialogm builds the
                                        // adapter that reads it.
                                        View view = dialogm();
                                        MyAlertDialog dialog1 = new MyAlertDialog(
                                                AreaAttributeActivity.this)
                                                .builder()
                                                .setTitle(
                                                        getString(R.string.pinput)
                                                                + getString(R.string.fqlx))
                                                .setView(view)
                                                .setNegativeButton(
                                                        getString(R.string.cancel),
                                                        new View.OnClickListener() {
                                                            // Cancel leaves the row dialog's input as it was.
                                                            @Override
                                                            public void onClick(
                                                                    View v) {
                                                            }
                                                        });
                                        // Copies the wheel's current label into the row dialog's
                                        // input; saving still needs that dialog's OK button.
                                        dialog1.setPositiveButton(
                                                getString(R.string.ok),
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Button input = (Button) builder
                                                                .getEditText();
                                                        input.setText(areavalue);
                                                    }
                                                });

                                        dialog1.show();
                                    }
                                }
                            });
                    builder.setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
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
     * Maps a type label to its code "1"–"8", matching fixed Chinese and English literals; "urgent"
     * and "紧急" both give "2". Any other string, including "", gives "", and a null argument throws
     * NullPointerException from the string switch.
     */
    public String rfqlx(String str) {
        String type = "";
        switch (str) {
            case "普通":
                type = "1";
                break;
            case "ordinary":
                type = "1";
                break;
            case "urgent":
                type = "2";
                break;
            case "留守":
                type = "3";
                break;
            case "Left behind":
                type = "3";
                break;
            case "智能":
                type = "4";
                break;
            case "Intelligence":
                type = "4";
                break;
            case "关闭":
                type = "5";
                break;
            case "Close":
                type = "5";
                break;
            case "门铃":
                type = "6";
                break;
            case "Doorbell":
                type = "6";
                break;
            case "迎宾":
                type = "7";
                break;
            case "Welcome":
                type = "7";
                break;
            case "紧急":
                type = "2";
                break;
            case "老人求助":
                type = "8";
                break;
            case "The old man for help":
                type = "8";
                break;
        }
        return type;
    }

    /**
     * The inverse of rfqlx, for display: codes "1"–"8" become resource labels, and anything else
     * becomes "".
     */
    public String rfqlxs(String str) {
        String type = "";
        switch (str) {
            case "1":
                type = getString(R.string.putong);
                break;
            case "2":
                type = getString(R.string.jingji);
                break;
            case "3":
                type = getString(R.string.liushou);
                break;
            case "4":
                type = getString(R.string.zhineng);
                break;
            case "5":
                type = getString(R.string.guanbi);
                break;
            case "6":
                type = getString(R.string.menling);
                break;
            case "7":
                type = getString(R.string.yingbing);
                break;
            case "8":
                type = getString(R.string.laoren);
                break;
        }
        return type;
    }

    /**
     * Caches a row's child views in the view tag, so findViewById runs only when a row is first
     * inflated.
     */
    static class ViewHolder {

        public TextView fqlx;
        public TextView itemnum;
        public ImageView itemico;
        public TextView sfmj;
        public RelativeLayout loayout_bt;
    }

    /**
     * Closes the helper that opened db before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        dbHelper.close();
        super.onDestroy();
    }
}
