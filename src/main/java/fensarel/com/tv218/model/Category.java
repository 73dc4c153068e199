/*
 * A category filled from the id and name fields of a JSON object.
 */
package fensarel.com.tv218.model;

import android.util.Log;

import org.json.JSONObject;

public class Category {
    String TAG = "category model";
    public String tid;
    public String name;

    public void populateCategory(JSONObject object) {
        // If id is missing, getString throws before name is read, and the exception is only
        // logged.
        try {
            tid = object.getString("id");
            name = object.getString("name");
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }
    }
}
