/*
 * Builds the third home tab, which shows the current account's userid, hostid and password from
 * the users row whose id equals PubData.getId(). Its rows let the user sign out to LoginActivity,
 * edit the hostid through a CustomDialog, or open AboutActivity. Signing out clears the account
 * from the default SharedPreferences and PubData. A hostid edit writes the database row, the
 * screen, the preferences and PubData together. The database handle and two SMS status receivers
 * are created in onCreateView and released in onDestroyView, so the two methods must stay paired.
 */
package com.pa.g65;

import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.db.DatabaseHelper;
import cn.com.calnovan.CustomDialog;
import cn.com.calnovan.PubData;

public class FragmentOtherActivity extends Fragment{
	TextView userid, hostid, pwd;
	RelativeLayout qhzhRL,xgzjhRL,xzyyRL,gywmRL;
	/**
	 * Opened in onCreateView and kept open so the hostid dialog can update through it later;
	 * onDestroyView closes it through dbHelper.
	 */
	private SQLiteDatabase db = null;
	DatabaseHelper dbHelper;
	/**
	 * Kept as fields so onDestroyView can unregister the same receiver instances that were
	 * registered on the activity.
	 */
	private BroadcastReceiver sentReceiver, deliveredReceiver;
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fragment_other, container, false);
		TextView titletv = (TextView) view.findViewById(R.id.pub_header_title);
		titletv.setText(getString(R.string.qtsz));
		userid = (TextView) view.findViewById(R.id.userid);
		hostid = (TextView) view.findViewById(R.id.hostid);
		pwd = (TextView) view.findViewById(R.id.pwd);
		
		dbHelper = new DatabaseHelper(getActivity(),"paian.db");
    	db = dbHelper.getWritableDatabase();        
    	// If the id in PubData matches no row, for example the empty string written when signing
    	// out, the cursor is empty and the three TextViews keep their layout text.
    	Cursor cursor = db.query("users", new String[] { "id","userid", "hostid", "password" }, "id=?", new String[] { PubData.getId() }, null,
				null, null);
    	if (cursor.getCount()>0){
        	// Each matching row overwrites the TextViews, so if more than one row matched, the
        	// last one read would be shown.
        	while (cursor.moveToNext()) {
        		userid.setText(cursor.getString(cursor.getColumnIndex("userid")));
        		hostid.setText(cursor.getString(cursor.getColumnIndex("hostid")));
        		pwd.setText(cursor.getString(cursor.getColumnIndex("password")));
        	}
		}
		cursor.close();
    		
		qhzhRL = (RelativeLayout) view.findViewById(R.id.qhzhRL);	
		xgzjhRL = (RelativeLayout) view.findViewById(R.id.xgzjhRL);
		xzyyRL = (RelativeLayout) view.findViewById(R.id.xzyyRL);
		gywmRL = (RelativeLayout) view.findViewById(R.id.gywmRL);
		qhzhRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The four keys are set to empty strings rather than removed; LoadingActivity
				// reads them with empty defaults, so either way an empty userid routes the next
				// start to LoginActivity.
				SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getActivity());
	        	Editor editor = setting.edit();
	            editor.putString("id", "");
	            editor.putString("userid", "");
	            editor.putString("hostid", "");
	            editor.putString("pwd", "");
	            editor.commit();
	            // PubData is cleared as well, since other screens read the current account from it
	            // and not from preferences.
	            PubData.setId("");
	            PubData.setUserid("");
	            PubData.setHostid("");
	            PubData.setPwd("");
				startActivity(new Intent(getActivity(), LoginActivity.class));
				// Finishing the host activity takes the home screen off the back stack, so Back
				// from the login screen does not return to the cleared account.
				getActivity().finish();
			}
		});
		xgzjhRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The positive handler reads the typed value back through builder.getEditText(),
				// so it must use this same builder instance that is created and shown below.
				CustomDialog.Builder builder =new CustomDialog.Builder(getActivity(),true,false,getString(R.string.pinput)+ getString(R.string.srzjhm),PubData.getHostid(),true,30);					
				builder.setMessage(getString(R.string.tips));
				builder.setTitle(getString(R.string.xgzjh));
				builder.setPositiveButton(getString(R.string.ok),
						new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					EditText input = (EditText) builder.getEditText();
					// The input is trimmed first, so a value of only spaces counts as empty: a
					// toast is shown and dismiss is not called on this path.
					if (input.getText().toString().trim().length() < 1) {
		        		Toast.makeText(getActivity(), getString(R.string.pinput)+ getString(R.string.srzjhm), Toast.LENGTH_SHORT).show();								
		        	} else {
		            // The new hostid goes to four places: the users row, the TextView, the default
		            // SharedPreferences and PubData. Skipping one would leave them disagreeing;
		            // LoadingActivity, for example, would restore the old value from preferences
		            // on the next start.
		            ContentValues cv = new ContentValues();
		            cv.put("hostid", input.getText().toString().trim());
		            String whereClause="id=?";
		            String[] whereArgs = {String.valueOf(PubData.getId())};
		            db.update("users", cv, whereClause, whereArgs);
		            
		            hostid.setText(input.getText().toString().trim());
		            
		            SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getActivity());
		        	Editor editor = setting.edit();
		            editor.putString("hostid", input.getText().toString().trim());
		            editor.commit();
		            PubData.setHostid(input.getText().toString().trim());
		            Toast.makeText(getActivity(), getString(R.string.xgcg), Toast.LENGTH_SHORT).show();		            
			 		dialog.dismiss();
		        	}
						}
					});
				builder.setNegativeButton(getString(R.string.cancel),
		                new android.content.DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                        dialog.dismiss();
		                    }
		                });
		        builder.create().show();
			}
		});
		xzyyRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		gywmRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), AboutActivity.class);
				startActivityForResult(intent, 0);								
			}
		});
		// Both receivers are registered each time the view is created, which matches the two
		// unregister calls in onDestroyView.
		registerSentSmsReceiver();
		registerDeliveredSmsReceiver();
		return view;
	}

	@Override
	public void onDestroyView() {
		// unregisterReceiver throws for a receiver that is not registered, so these calls rely on
		// onCreateView having registered both for this view.
		getActivity().unregisterReceiver(sentReceiver);
		getActivity().unregisterReceiver(deliveredReceiver);
		// Closing the helper also closes db, so nothing may update through db after the view is
		// destroyed.
		dbHelper.close();
		super.onDestroyView();
	}
	/**
	 * Registers on the activity until onDestroyView. Only RESULT_OK produces a toast; other result
	 * codes are ignored.
	 */
	public void registerSentSmsReceiver() {//广播监听短信发送状态
		// This action string must equal the one in the IntentFilter below for this receiver to be
		// called.
		String SENT_SMS_ACTION = "SENT_SMS_ACTION";
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		PendingIntent sendAction = PendingIntent.getBroadcast(getActivity(), 0,sentIntent, 0);
		getActivity().registerReceiver(sentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context _context, Intent _intent) {

				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(getActivity(), getString(R.string.dxfscg), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, new IntentFilter(SENT_SMS_ACTION));
	}

	/**
	 * Toasts on every DELIVERED_SMS_ACTION broadcast, whatever its result code, until
	 * onDestroyView.
	 */
	public void registerDeliveredSmsReceiver() {
		// Each call stores a new receiver in the field, so calling a register method twice before
		// onDestroyView would leave the first receiver without a matching unregister.
		String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverAction = PendingIntent.getBroadcast(getActivity(),0, deliverIntent,0);
		getActivity().registerReceiver(deliveredReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context _context, Intent _intent) {
				Toast.makeText(getActivity(), getString(R.string.sxryjcgjs), Toast.LENGTH_SHORT).show();
			}
		}, new IntentFilter(DELIVERED_SMS_ACTION));
	}
}
