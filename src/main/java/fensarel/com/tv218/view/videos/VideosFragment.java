/*
 * Shows a screen of videos loaded from a JSON array response. It also sets up a title in a bundled
 * bold font, a button that opens the live broadcast activity, a menu button that toggles a drawer
 * held statically on MainActivity, and a World Cup banner. onCreateView builds the views and an
 * adapter over an empty list. onViewCreated then shows a progress dialog and starts a
 * FeaturedVideo request, with this fragment as its ResultStatus callback. The success callback
 * fills the list, stores it on AppController and attaches the adapter, while both callbacks close
 * the dialog.
 */
package fensarel.com.tv218.view.videos;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fensarel.tv218.LiveBroadcast;

import java.util.ArrayList;

import org.json.JSONArray;

import fensarel.com.tv218.Adapters.VideosAdapter;
import fensarel.com.tv218.AppController;
import fensarel.com.tv218.MainActivity;
import fensarel.com.tv218.R;
import fensarel.com.tv218.WorldCup.WorldCupView;
import fensarel.com.tv218.controller.FeaturedVideo;
import fensarel.com.tv218.interfaces.ResultStatus;
import fensarel.com.tv218.model.Video;

public class VideosFragment extends Fragment implements ResultStatus {


    ListView videosList;
    VideosAdapter adapter;
    /**
     * The same list instance backs the adapter and is later stored on AppController, so items
     * added here show up in both.
     */
    ArrayList<Video> videos;
    private Tracker mTracker;
    Typeface fontface;


    public VideosFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        videosList = (ListView) rootView.findViewById(R.id.videosList);
        videos = new ArrayList<Video>();

        // The adapter wraps the still-empty list; rows appear only after the success callback
        // appends to it and notifies.
        adapter = new VideosAdapter(getActivity(), videos);
        fontface = Typeface.createFromAsset(getActivity().getAssets(), "font_bold.ttf");

        ImageView menu = (ImageView) rootView.findViewById(R.id.menuButton);
        ImageView liveStreaming = (ImageView) rootView.findViewById(R.id.liveStreaming);

        TextView logo = (TextView) rootView.findViewById(R.id.logo);
        logo.setTypeface(fontface);
        logo.setText("ویدیو");


        liveStreaming.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LiveBroadcast.class);
                getActivity().startActivity(intent);
            }
        });

        menu.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The drawer opens from the right edge; a tap closes it when open and opens it
                // otherwise.
                if (MainActivity.mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    MainActivity.mDrawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    MainActivity.mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });

        //---analytics
        mTracker = AppController.getInstance().getDefaultTracker();
        // A screen-view hit under this fixed name is sent each time the view is created, not just
        // once per fragment.
        mTracker.setScreenName("android - Video Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // World Cup Section
        ViewGroup worldCupContainer;
        worldCupContainer = (ViewGroup)rootView.findViewById(R.id.worldCupBannerView);
        // The container is made visible before WorldCupView fills it through the child fragment
        // manager.
        worldCupContainer.setVisibility(View.VISIBLE);
        WorldCupView worldCupView = new WorldCupView();
        worldCupView.init(getActivity(),worldCupContainer,getChildFragmentManager(),true);

        // End of World Cup Section



        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog opened here is closed only in setresult_onsucceed or setresult_onfailed, so
        // each request path has to end in one of them.
        AppController.getInstance().opentransparentProgressDialog(getActivity());
        // The instance is not kept; it gets the activity and this fragment as the ResultStatus
        // that receives the response.
        new FeaturedVideo(getActivity(), this);
    }

    @Override
    public void setresult_onsucceed(String result) {
        try {
            // The result must be a JSON array; anything else throws, gets logged, leaves the list
            // unchanged and is handled as a failure.
            JSONArray items = new JSONArray(result);


            // Each element must be a JSON object; entries are appended after any already present,
            // so a three-element array adds three Video items.
            for (int i = 0; i < items.length(); i++) {
                Video video = new Video();
                video.populateVideo(items.getJSONObject(i));
                videos.add(video);
            }

            // AppController receives the same list reference, not a copy.
            AppController.getInstance().videos = videos;

            adapter.notifyDataSetChanged();
            // The ListView gets its adapter only here, so until a load succeeds it shows no rows.
            videosList.setAdapter(adapter);

            AppController.getInstance().closetransparentProgressDialog();



        } catch (Exception ex)
        {
            Log.i("Videos Fragment", "" + ex.getMessage());
            // Failure handling is delegated so that the progress dialog still closes; the passed
            // message may be null.
            setresult_onfailed(ex.getMessage());
        }


    }


    @Override
    public void setresult_onfailed(String result){
        // Only the dialog is closed; the failure text is ignored and nothing is shown to the user.
        AppController.getInstance().closetransparentProgressDialog();
    }

}
