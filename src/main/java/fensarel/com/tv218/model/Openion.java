/*
 * An opinion item filled from a JSON object. Each field is read only when its key is present, so
 * fields with missing keys stay null.
 */
package fensarel.com.tv218.model;

import android.util.Log;

import org.json.JSONObject;

public class Openion {
    String TAG = "openion model";
    public String title;
    public String body;
    public String date;
    public String writer_name;
    public String writer_photo;

    public void populateOpenion(JSONObject object) {
        // If getString throws on one key, the remaining keys are not read and the exception is
        // only logged.
        try {
            if (object.has("title")) {
                // getString is called twice for each field, once for the null test and once for
                // the value.
                title = object.getString("title") != null ? object.getString("title") : "";
            }
            if (object.has("body")) {
                body = object.getString("body") != null ? object.getString("body") : "";
            }
            if (object.has("date")) {
                date = object.getString("date") != null ? object.getString("date") : "";
            }
            if (object.has("writer_name")) {
                writer_name = object.getString("writer_name") != null ? object.getString("writer_name") : "";
            }
            if (object.has("writer_photo")) {
                writer_photo = object.getString("writer_photo") != null ? object.getString("writer_photo") : "";
            }
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }
    }
}
