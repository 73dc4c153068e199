package fensarel.com.tv218.model;

import android.util.Log;

import org.json.JSONObject;

/**
 * Program built from a JSON object.
 */
public class Program {
    String TAG = "program model";
    public String id;
    public String title_ar;
    public String description_ar;
    public String icon;

    public void populateProgram(JSONObject object) {
        // The first missing key stops population; the error is only logged.
        try {
            id = object.getString("id");
            title_ar = object.getString("title_ar");
            description_ar = object.getString("description_ar");
            icon = object.getString("icon");
        } catch (Exception e) {
            // Fields read before the missing key keep their values; the later ones stay null.
            Log.i(TAG, e.getMessage());
        }
    }
}
