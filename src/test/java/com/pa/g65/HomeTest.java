/*
 * Robolectric tests of HomeActivity's three tab pages. Each test logs ann in and opens the home
 * screen, then drives the page views and tab bar found through AbBottomTabView. The tests check
 * tab switching and icons, the mode buttons' SMS texts and backgrounds, the camera button, the
 * settings rows, the account page and the SMS report toasts.
 */
package com.pa.g65;

import static com.pa.g65.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.AbTab.AbBottomTabView;
import cn.com.calnovan.PubData;
import cn.com.calnovan.StringUtil;
import cn.com.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private String id;
	private HomeActivity home;
	private ViewPager pager;

	@Before
	public void openHome() {
		// The id is kept so the host-number test can query this user's users row directly.
		id = logIn("ann", "5550100", "1234");
		home = open(HomeActivity.class);
		pager = ((AbBottomTabView) home.findViewById(R.id.mBottomTabView)).getViewPager();
	}

	private View page(int position) {
		// Takes the pager's child at that index as the page with that position.
		return pager.getChildAt(position);
	}

	private TextView tab(int position) {
		// The tab bar is AbBottomTabView's second child, added after the pager in its constructor.
		ViewGroup bar = (ViewGroup) ((ViewGroup) home.findViewById(R.id.mBottomTabView)).getChildAt(1);
		return (TextView) bar.getChildAt(position);
	}

	private int icon(int position) {
		// Index 1 of the compound drawables is the top one, where selectTab puts the icon;
		// getCreatedFromResId gives the resource it was loaded from.
		return shadowOf(tab(position).getCompoundDrawables()[1]).getCreatedFromResId();
	}

	@Test
	public void tabBarSwitchesPages() {
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Operations", tab(0).getText().toString());
		assertEquals("Settings", tab(1).getText().toString());
		assertEquals("Other", tab(2).getText().toString());
		// Page 0 is current at start, so its tab shows the _p icon and the others show _n icons.
		assertEquals(R.drawable.ico_opt_p, icon(0));
		assertEquals(R.drawable.ico_set_n, icon(1));

		// A tab tap covers the tap path, and the later setCurrentItem(2) covers the swipe path
		// through onPageSelected.
		tab(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.ico_opt_n, icon(0));
		assertEquals(R.drawable.ico_set_p, icon(1));

		pager.setCurrentItem(2);
		assertTrue(tab(2).isSelected());
		assertEquals(R.drawable.ico_mess_p, icon(2));
		assertEquals("Other settings", text(page(2), R.id.pub_header_title));
	}

	@Test
	public void modeButtonsSendTheirCodes() {
		View oper = page(0);
		int[] buttons = { R.id.onlockbtn, R.id.onbtn, R.id.lockbtn, R.id.homebtn, R.id.offbtn };
		// codes, buttons and backgrounds pair by index. For the on button, index 1, the expected
		// value is 5550100:123403#.
		String[] codes = { "00", "03", "01", "02", "04" };
		int[] backgrounds = { R.drawable.main_onlock, R.drawable.main_on, R.drawable.main_lock,
				R.drawable.main_home, R.drawable.main_off };
		for (int i = 0; i < buttons.length; i++) {
			tap(oper, buttons[i]);
			assertEquals("5550100:1234" + codes[i] + "#", lastSms());
			assertEquals(backgrounds[i], shadowOf(oper.findViewById(R.id.main).getBackground()).getCreatedFromResId());
		}
		// The toast checked is the one left by the last button in the loop, the off button.
		assertEquals("Linkage off,Sending SMS", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraButtonOpensTheCameraAppOrItsStorePage() {
		tap(page(0), R.id.CameraBtn);
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// With no camera app installed, the button opens a store page whose URI ends with the
		// camera package's id.
		assertTrue(store.getData().toString().endsWith("id=com.generalcomp.vrcam"));

		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.generalcomp.cda10011";
		camera.activityInfo.name = "com.generalcomp.cda10011.Main";
		// Registering a launcher activity for the camera package makes the same tap start that
		// activity instead.
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.generalcomp.cda10011"), camera);
		tap(page(0), R.id.CameraBtn);
		assertEquals("com.generalcomp.cda10011.Main", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsRowsOpenTheirScreens() {
		// These are the same row-to-screen pairs that FragmentSetActivity wires, checked by class
		// name.
		int[] rows = { R.id.hmszRL, R.id.dxszRL, R.id.hmszRLS, R.id.fqszRL, R.id.fqszRLS,
				R.id.dxszRLS, R.id.RelativeLayout01, R.id.sjszRL };
		Class<?>[] screens = { AlarmTelSetListActivity.class, AlarmMessSetListActivity.class,
				SetNetCenterTelActivity.class, AreaAttributeActivity.class, AreaFeaturesActivity.class,
				AreaMessageActivity.class, AreaRfidActivity.class, DDTimingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			tap(page(1), rows[i]);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void otherPageShowsAndChangesTheAccount() {
		View other = page(2);
		assertEquals("ann", text(other, R.id.userid));
		assertEquals("5550100", text(other, R.id.hostid));
		assertEquals("1234", text(other, R.id.pwd));

		tap(other, R.id.xgzjhRL);
		// Blank input keeps the dialog open and shows a toast. A padded number is trimmed and
		// saved to the page, PubData, the preferences and the users row.
		enter("  ");
		assertEquals("Please input host number", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog().isShowing());
		enter(" 5550111 ");
		assertFalse(dialog().isShowing());
		assertEquals("5550111", text(other, R.id.hostid));
		assertEquals("5550111", PubData.getHostid());
		assertEquals("5550111", PreferenceManager.getDefaultSharedPreferences(home).getString("hostid", null));
		// Reads the database directly to confirm the new host number reached this user's row.
		android.database.Cursor row = new DatabaseHelper(home, "paian.db").getReadableDatabase()
				.rawQuery("select hostid from users where id=?", new String[] { id });
		row.moveToFirst();
		assertEquals("5550111", row.getString(0));

		tap(other, R.id.gywmRL);
		Intent about = shadowOf(home).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		AboutActivity aboutScreen = open(AboutActivity.class, about);
		assertEquals("About", text(aboutScreen.getWindow().getDecorView(), R.id.pub_header_title));
		tap(aboutScreen.getWindow().getDecorView(), R.id.title_back);
		assertTrue(aboutScreen.isFinishing());

		// The switch-account row returns to LoginActivity, finishes the home screen, and clears
		// the id and the stored user name.
		tap(other, R.id.qhzhRL);
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertEquals("", PubData.getId());
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(home).getString("userid", null));
	}

	@Test
	public void smsReportsShowTheirNotices() {
		StringUtil.sendSMS("5550100", "123400#");
		org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = shadowOf(
				android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		Intent sent = shadowOf(sms.getSentIntent()).getSavedIntent();
		Intent delivered = shadowOf(sms.getDeliveryIntent()).getSavedIntent();
		// The sent report is replayed as an ordered broadcast with RESULT_OK so its receiver sees
		// a success code; the delivery report goes out as a plain broadcast.
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
		idle();
		assertEquals("SMS sent", ShadowToast.getTextOfLatestToast());
		RuntimeEnvironment.getApplication().sendBroadcast(delivered);
		idle();
		assertEquals("SMS delivered", ShadowToast.getTextOfLatestToast());
	}
}
