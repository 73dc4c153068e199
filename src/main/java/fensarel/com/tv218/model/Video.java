/*
 * A video item built from a JSON object. populateVideo sets title, date and key, builds the image
 * URL from a string resource plus the key, and queues a request on the AppController queue for a
 * second URL built the same way. The response arrives later through the success listener, which
 * passes it to processData to set videoURL. Until then, or if the request fails, videoURL stays
 * null.
 */
package fensarel.com.tv218.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import fensarel.com.tv218.AppController;
import fensarel.com.tv218.Networking.VolleyStringRequest;
import fensarel.com.tv218.R;

public class Video {

    public String date;
    public String title;
    public String key;
    public String image;
    public String videoURL;

    public void populateVideo(JSONObject object) {
        try {
            title = object.getString("title");
            date = object.getString("date");
            // The key comes from "Key" with a capital K. If any of the three keys is missing, no
            // URL is built and no request is sent.
            key = object.getString("Key");
            image = AppController.getInstance().getString(R.string.URL_VIDEO_IMAGE) + key;
            String url = AppController.getInstance().getString(R.string.URL_VIDEO_URL) + key;
            VolleyStringRequest volleyStringRequest = new VolleyStringRequest(url, null, createRequestSuccessListener(),
                    createRequestErrorListener());
            // The request runs asynchronously, so populateVideo returns before videoURL is set.
            AppController.getInstance().addToRequestQueue(volleyStringRequest, "VolleyPatterns");
        } catch (Exception e) {
            Log.i("", e.getMessage());
        }
    }

    private void processData(String response) {

        Log.i("xml", response);
        // The non-greedy capture keeps each match inside one tag pair. Because videoURL is
        // overwritten on each match, the last link wins; for example, two links leave the second.
        Pattern p = Pattern.compile("<iOSHighlink>(.*?)</iOSHighlink>");
        Matcher m = p.matcher(response);
        while (m.find()) {
            System.out.println(m.group(1)); // the captured video link
            videoURL = m.group(1);
        }
    }

    private Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, so videoURL keeps its null value.
                Log.i("VolleyPatterns", "Error: " + error.getMessage());
            }
        };
    }

    private Response.Listener<String> createRequestSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.i("VolleyPatterns", response);
                    processData(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
