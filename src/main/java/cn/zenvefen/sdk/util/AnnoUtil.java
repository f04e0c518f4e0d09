/*
 * Replaces the stored announcement list with msgArray, copying each stored entry's is_show value
 * onto the new entry with the same id so earlier display state carries over.
 */
package cn.zenvefen.sdk.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnoUtil {
	
	private static int showId;
	
	public static void updateAnno(JSONArray msgArray) {
		JSONArray oldArr;
		try {
			oldArr = new JSONArray(SDKPreferences.getAnnos());
			if (msgArray != null && msgArray.length() > 0) {
				for (int i = 0; i < msgArray.length(); i++) {
					JSONObject msg = msgArray.optJSONObject(i);
					int id = msg.optInt("id");
					for (int j = 0; j < oldArr.length(); j++) {
						JSONObject oldMsg = oldArr.optJSONObject(j);
						int oldId = oldMsg.optInt("id");
						int oldIsShow = oldMsg.optInt("is_show");
						if (id ==  oldId) {
							msg.put("is_show", oldIsShow);
						}
					}
				}
			}
			// A null msgArray reaches toString and throws, as does an unparseable stored list; the
			// catch then stores null.
			SDKPreferences.setAnnos(msgArray.toString());
		} catch (Exception e) {
			try {
				SDKPreferences.setAnnos(null);
			} catch (Exception e1) {

			}
		}
	}
	
}
