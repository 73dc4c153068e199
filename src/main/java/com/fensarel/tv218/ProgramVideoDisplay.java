/*
 * Opens a screen that fetches the page at the "videourl" extra, takes the iOSHighlink text out of
 * the answer and passes it to VideoDisplay.play, which adds the player with the program layout.
 * The request goes out only on first creation. After recreation the fragment manager brings back
 * the player fragment that play added, so a second request would stack another player. A failed
 * request is only logged, and the screen then stays without a player.
 */
package com.fensarel.tv218;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fensarel.com.tv218.AppController;
import fensarel.com.tv218.Networking.VolleyStringRequest;
import fensarel.com.tv218.R;

/**
 * Is given the address that describes a program video in the "videourl" extra; fetches it, takes
 * the video link out of it and plays that.
 */
public class ProgramVideoDisplay extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // play adds the player to R.id.container, so this layout must be in place before the
        // answer is delivered.
        setContentView(R.layout.activity_program_video_display);
        if (savedInstanceState == null) {
            // Passing null for the parameters means no form body is built, and the four-argument
            // constructor makes this a GET.
            VolleyStringRequest request = new VolleyStringRequest(getIntent().getStringExtra("videourl"), null,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // As in Video, the last link found wins.
                            String videoURL = null;
                            // The reluctant group stops at the first closing tag, so each pair is
                            // its own match. For example,
                            // "<iOSHighlink>a</iOSHighlink><iOSHighlink>b</iOSHighlink>" yields a
                            // and then b. Without DOTALL, a link broken across lines is not
                            // matched.
                            Matcher matcher = Pattern.compile("<iOSHighlink>(.*?)</iOSHighlink>").matcher(response);
                            while (matcher.find()) {
                                videoURL = matcher.group(1);
                            }
                            // With no tag in the answer, videoURL is still null when it is handed
                            // to play.
                            VideoDisplay.play(ProgramVideoDisplay.this, videoURL, R.layout.fragment_program_video_display);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Nothing else happens on failure: no player is added and the screen
                            // is not closed.
                            Log.i("program video", "Error: " + error.getMessage());
                        }
                    });
            // The "video" tag is what RequestQueue.cancelAll would match on. Nothing here cancels
            // it.
            AppController.getInstance().addToRequestQueue(request, "video");
        }
    }
}
