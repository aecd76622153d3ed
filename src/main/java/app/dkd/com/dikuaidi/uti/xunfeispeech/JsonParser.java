package app.dkd.com.dikuaidi.uti.xunfeispeech;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text out of one iFlytek dictation result chunk (result_type json):
 * {"sn":1,"ls":true,"ws":[{"cw":[{"w":"138"}]},...]}. The first candidate of each word is kept.
 */
public class JsonParser {

    /**
     * Returns the words joined, or "" when the text is empty or not such a result.
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            return "";
        }
        return ret.toString();
    }
}
