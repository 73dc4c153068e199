package com.fensarel.tv218;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fensarel.com.tv218.AppController;
import fensarel.com.tv218.Networking.VolleyStringRequest;
import fensarel.com.tv218.R;

public class LiveBroadcast extends FragmentActivity {

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_broadcast);

        // Get Analytics instance
        mTracker = AppController.getInstance().getDefaultTracker();

        // Screen Name
        mTracker.setScreenName("android - Live Broadcast Screen");

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The request is sent while no player is shown; after recreation a restored player stays
        // and no second fragment is added, while one still waiting for its link asks again.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {


            String requestUrl = AppController.getInstance().getString(R.string.URL_LIVE_STREAM);

            VolleyStringRequest videoRequest =
                    new VolleyStringRequest(Request.Method.POST, requestUrl, null, createRequestSuccessListener(),
                            createRequestErrorListener());


            // Adding String request to request queue
            AppController.getInstance().addToRequestQueue(videoRequest, "video");

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_live_broadcast, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Failures are only logged; the screen then stays without a video.
     */
    private Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("", "Error: " + error.getMessage());
            }
        };
    }

    private Response.Listener<String> createRequestSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any exception from parsing or the fragment transaction is caught here so the
                // listener never throws back into Volley.
                try {
                    Log.i("", response);
                    processData(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Static so the fragment can read it without arguments; it is shared across all instances of
     * this screen.
     */
    static String videoURL;

    /**
     * Every match overwrites videoURL, so the last AndroidLink element wins; with no match it
     * keeps its earlier value, which may be null.
     */
    private void processData(String response) {

        Log.i("xml", response);
        // The lazy group stops at the first closing tag, and without DOTALL a link spanning lines
        // does not match.
        Pattern pattern = Pattern.compile("<AndroidLink>(.*?)</AndroidLink>");

        Matcher matcher = pattern.matcher(response);

        while (matcher.find()) {

            System.out.println(matcher.group(1));
            videoURL = matcher.group(1);

        }

        // The fragment is added only once a link is known; with none the screen stays without a
        // video, as on a failed request.
        if (videoURL != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }


    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment implements MediaPlayer.OnCompletionListener {
        VideoView liveVideoView;

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_live_broadcast, container, false);
            liveVideoView = (VideoView) rootView.findViewById(R.id.life_stream);

            MediaController mediaController = new MediaController(getActivity());

            liveVideoView.setMediaController(mediaController);
            liveVideoView.setOnCompletionListener(this);
            // Reads the static URL set before this fragment was added; Uri.parse throws on null.
            liveVideoView.setVideoURI(Uri.parse(videoURL));
            liveVideoView.start();

            return rootView;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Closes the whole screen once playback ends.
            getActivity().finish();
        }
    }
}
