/*
 * A plain news item filled from a JSON object. populateNews requires id and title, and reads every
 * other field only when its key is present, so fields with absent keys stay null.
 */
package fensarel.com.tv218.model;

import android.util.Log;

import org.json.JSONObject;

public class News {
    String TAG = "News model";
    public String nid;
    public String title;
    public String language;
    public String created;
    public String bodyImage;
    public String bodyDescription;
    public String log;
    public String date;
    public String section;

    public void populateNews(JSONObject object) {
        try {
            // A missing id or title throws here and skips every later field; the exception is only
            // logged.
            nid = object.getString("id");
            title = object.getString("title");
            // These checks look for the keys themselves. "Post date" wins over "date" when both
            // appear.
            if (object.has("Post date")) {
                created = object.getString("Post date");
            } else if (object.has("date")) {
                created = object.getString("date");
            }

            // Body is checked before body, in the same way as the date keys above.
            if (object.has("Body")) {
                bodyDescription = object.getString("Body");
            } else if (object.has("body")) {
                bodyDescription = object.getString("body");
            }


            if (object.has("photo")) {
                // Spaces in the photo URL become %20; for example, "a b.jpg" becomes "a%20b.jpg".
                bodyImage = object.getString("photo").replace(" ", "%20");
            }
            // Reads the same key that created falls back to, so created and date can hold the same
            // string.
            if (object.has("date")) {
                date = object.getString("date") != null ? object.getString("date") : "";
            }
            if (object.has("section")) {
                section = object.getString("section") != null ? object.getString("section") : "";
            }

        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }
    }
}
