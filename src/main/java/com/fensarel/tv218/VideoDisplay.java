package com.fensarel.tv218;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import fensarel.com.tv218.R;

/**
 * Plays the video whose link it is given in the "videourl" extra.
 */
public class VideoDisplay extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_display);
        // After recreation the fragment manager restores the player, so it is added only once.
        if (savedInstanceState == null) {
            play(this, getIntent().getStringExtra("videourl"), R.layout.fragment_video_display);
        }
    }

    /**
     * Adds a player for the link to the activity's container, inflated from the given layout.
     */
    static void play(FragmentActivity activity, String videoURL, int layout) {
        // The link and layout go in the arguments rather than in fields, because a recreated
        // fragment is rebuilt from its arguments.
        Bundle args = new Bundle();
        args.putString("videourl", videoURL);
        args.putInt("layout", layout);
        PlaceholderFragment fragment = new PlaceholderFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .commit();
    }

    /**
     * The player; it closes the screen once playback ends.
     */
    public static class PlaceholderFragment extends Fragment implements MediaPlayer.OnCompletionListener {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The layout comes from the arguments, so one fragment serves both screens. Each
            // layout it is given needs a VideoView with the id video_stream.
            View rootView = inflater.inflate(getArguments().getInt("layout"), container, false);
            VideoView videoView = (VideoView) rootView.findViewById(R.id.video_stream);
            videoView.setMediaController(new MediaController(getActivity()));
            videoView.setOnCompletionListener(this);
            videoView.setVideoURI(Uri.parse(getArguments().getString("videourl")));
            videoView.start();
            return rootView;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // When playback ends, the whole hosting activity closes, not just this fragment.
            getActivity().finish();
        }
    }
}
