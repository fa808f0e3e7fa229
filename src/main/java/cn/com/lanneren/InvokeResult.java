/*
 * Wraps a JSON reply from the server. Success means retCode is the integer 0, and the payload sits
 * under the result key.
 */
package cn.com.lanneren;

import org.json.JSONException;
import org.json.JSONObject;

public class InvokeResult {
	private JSONObject originalResult;

	public InvokeResult(JSONObject obj) {
		this.originalResult = obj;
	}

	/**
	 * Returns null when the call failed or when result is absent.
	 */
	public Object getResult() {
		Object o = null;
		if (isSucceed()) {
			try {
				if (originalResult != null && originalResult.has("result"))
					o = originalResult.get("result");
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return o;
	}

	public JSONObject getOriginalResult() {
		return originalResult;
	}

	/**
	 * A missing retCode makes get throw and is treated as 0, so it counts as success. A null
	 * reply, or a retCode that is not an Integer, such as 0.0 or "0", counts as failure.
	 */
	public boolean isSucceed() {
		Object o = null;
		try {
			if (originalResult != null)
				o = originalResult.get("retCode");
		} catch (JSONException e) {
			o = new Integer(0);
		}
		return (o instanceof Integer) && o.equals(new Integer(0));
	}
}
