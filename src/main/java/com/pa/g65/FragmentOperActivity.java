/*
 * This bottom-menu fragment offers five control buttons and a camera button. Each control button
 * sets the background of main to its own image, texts the password, a two-digit code and "#" to
 * the host number through StringUtil.sendSMS, then shows a toast. The camera button starts another
 * installed app by package name, and if that throws it opens a store page in a browser-style view.
 */
package com.pa.g65;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calnovan.PubData;
import cn.com.calnovan.StringUtil;

/**
 * @Description 底部菜单-日常操作
 * 
 */
public class FragmentOperActivity extends Fragment {
	/**
	 * Root layout whose background shows which control button was pressed last.
	 */
	private RelativeLayout main;
	private RelativeLayout onlockbtn;// 开锁
	private RelativeLayout onbtn;
	private RelativeLayout lockbtn;// 布防
	private RelativeLayout homebtn;// 留守
	private RelativeLayout offbtn;
	private Button CameraBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		View view = inflater.inflate(R.layout.activity_fragment_oper, container,
				false);
		TextView titletv = (TextView) view.findViewById(R.id.pub_header_title);
		titletv.setText(getString(R.string.cycz));
		
		main = (RelativeLayout) view.findViewById(R.id.main);
		onlockbtn = (RelativeLayout) view.findViewById(R.id.onlockbtn);
		onbtn = (RelativeLayout) view.findViewById(R.id.onbtn);
		lockbtn = (RelativeLayout) view.findViewById(R.id.lockbtn);
		homebtn = (RelativeLayout) view.findViewById(R.id.homebtn);
		offbtn = (RelativeLayout) view.findViewById(R.id.offbtn);
		CameraBtn = (Button) view.findViewById(R.id.CameraBtn);
		
		
		onlockbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main.setBackgroundResource(R.drawable.main_onlock);
				// Codes by button: onlockbtn "00", lockbtn "01", homebtn "02", onbtn "03", offbtn
				// "04"; e.g. this one sends the password followed by "00#".
				String msg = PubData.getPwd() + "00" + "#";
				StringUtil.sendSMS(PubData.getHostid(), msg);
				// The toast appears as soon as sendSMS returns, so it reports that a message is
				// being sent, not that the host replied.
				Toast.makeText(getActivity(),
						getString(R.string.cfcg) + "," + getString(R.string.zzfsdx), Toast.LENGTH_SHORT)
						.show();
			}
		});
		onbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main.setBackgroundResource(R.drawable.main_on);
				String msg = PubData.getPwd() + "03" + "#";
				StringUtil.sendSMS(PubData.getHostid(), msg);
				Toast.makeText(getActivity(),
						getString(R.string.ldczkcg) + "," + getString(R.string.zzfsdx), Toast.LENGTH_SHORT)
						.show();
			}
		});
		lockbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main.setBackgroundResource(R.drawable.main_lock);
				String msg = PubData.getPwd() + "01" + "#";
				StringUtil.sendSMS(PubData.getHostid(), msg);
				Toast.makeText(getActivity(),
						getString(R.string.bfcg) + ","+ getString(R.string.zzfsdx), Toast.LENGTH_SHORT)
						.show();
			}
		});
		homebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main.setBackgroundResource(R.drawable.main_home);
				String msg = PubData.getPwd() + "02" + "#";
				StringUtil.sendSMS(PubData.getHostid(), msg);
				Toast.makeText(getActivity(),
						getString(R.string.lscg) + "," + getString(R.string.zzfsdx), Toast.LENGTH_SHORT)
						.show();
			}
		});
		offbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main.setBackgroundResource(R.drawable.main_off);
				String msg = PubData.getPwd() + "04" + "#";
				StringUtil.sendSMS(PubData.getHostid(), msg);
				Toast.makeText(getActivity(),
						getString(R.string.ldczgcg) + "," + getString(R.string.zzfsdx), Toast.LENGTH_SHORT)
						.show();
			}
		});		
		CameraBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getLaunchIntentForPackage returns null when the package has no launch entry; any
				// exception from starting the app leads to the catch block below.
				try {
					//déclanchement de l'appliacation camera
					PackageManager pm = getActivity().getPackageManager();
					Intent intent = pm
							.getLaunchIntentForPackage("com.generalcomp.cda10011");
					startActivity(intent);
				} catch (Exception e) {
					//Si mon appliaction camera n'est pas installée donc télecharger l'application dans google play
					e.printStackTrace();//打印异常，捕获异常者信息    
					Toast.makeText(getActivity(), "未安装软件包，链接下载安装!", Toast.LENGTH_SHORT).show();
			        // Fallback after the launch fails: an ACTION_VIEW intent for a store listing,
			        // after printing the stack trace and showing a toast.
			        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.generalcomp.vrcam"));
			        startActivity(intent); 
				}
				
			}
		});
	

		// The returned view is the inflated layout with all listeners attached; the fields keep
		// references to its children.
		return view;
	}

}
