package cn.com.calnovan;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.pa.g65.PAApplication;

public class StringUtil {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Sends message to phone, in as many parts as SmsManager divides it into. Each part reports
	 * SENT_SMS_ACTION and DELIVERED_SMS_ACTION, the broadcasts FragmentOtherActivity listens for.
	 */
	public static void sendSMS(String phone, String message) {
		Context context = PAApplication.getContextObject();
		PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, new Intent("SENT_SMS_ACTION"), 0);
		PendingIntent deliverIntent = PendingIntent.getBroadcast(context, 0, new Intent("DELIVERED_SMS_ACTION"), 0);
		SmsManager smsManager = SmsManager.getDefault();
		for (String part : smsManager.divideMessage(message)) {
			smsManager.sendTextMessage(phone, null, part, sentIntent, deliverIntent);
		}
	}
}
