/*
 * Lists the videos of the program chosen on the programs screen. onCreateView both builds the view
 * and starts the request, using the id of AppController.programSelected, with this fragment passed
 * as the ResultStatus callback. setresult_onsucceed fills and attaches the list, while
 * setresult_onfailed only closes the progress dialog opened before the request.
 */
package fensarel.com.tv218.view.programsVideoImage;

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

import org.json.JSONObject;

import fensarel.com.tv218.Adapters.ProgramVideoAdapter;
import fensarel.com.tv218.AppController;
import fensarel.com.tv218.MainActivity;
import fensarel.com.tv218.R;
import fensarel.com.tv218.controller.ProgramVideo;
import fensarel.com.tv218.interfaces.ResultStatus;
import fensarel.com.tv218.model.Video;

public class ProgramVideoImageFragment extends Fragment implements ResultStatus {
    public static final String ARG_video_NUMBER = "video_number";
    ProgramVideoAdapter adapter;
    /**
     * Parsed videos. The list is made empty on each onCreateView, and since the request also
     * starts there, a rebuilt view fetches again instead of adding duplicates.
     */
    ArrayList<Video> videos;
    ListView programvideosList;
    Typeface fontface;
    private Tracker mTracker;

    public ProgramVideoImageFragment() {
        // Empty constructor required for fragment subclasses
    }
    //region UI and main
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_program_video, container, false);
       programvideosList = (ListView) rootView.findViewById(R.id.programvideosList);
        videos = new ArrayList<>();
        adapter = new ProgramVideoAdapter(getActivity(), videos);
        fontface = Typeface.createFromAsset(getActivity().getAssets(), "font_bold.ttf");
        AppController.getInstance().opentransparentProgressDialog(getActivity());
        // Precondition: programSelected must already be set, which ProgramFragment does in its
        // item click. If it is null, reading its id throws a NullPointerException here.
        new ProgramVideo(getActivity(), this, AppController.getInstance().programSelected.id);
//region UI and main



        ImageView menuButton = (ImageView) rootView.findViewById(R.id.menuButton);
        TextView logo = (TextView) rootView.findViewById(R.id.logo);
        logo.setText("البرامج");
        logo.setTypeface(fontface);
        ImageView liveStreamingButton = (ImageView) rootView.findViewById(R.id.liveStreaming);
        liveStreamingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), LiveBroadcast.class);
                getActivity().startActivity(intent);

            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Toggles the right-edge drawer held in MainActivity's static field.
                if (MainActivity.mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    MainActivity.mDrawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    MainActivity.mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });
//endregion


        // Obtain the shared Tracker instance.
        mTracker = AppController.getInstance().getDefaultTracker();


        // A screen-view hit is sent every time this view is built.
        mTracker.setScreenName("android - Program Video Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        return rootView;

    }



    //endregion

    //region result is a success
    public void setresult_onsucceed(String result) {
        try {

            // The response is an object whose "videos" key holds the array; a missing key throws
            // and is handled as a failure.
            JSONObject jsonObj = new JSONObject(result);

            // Each element of the "videos" array becomes one Video, in server order. For example,
            // {"videos":[a,b]} adds two entries, while {"videos":[]} adds none and still closes
            // the dialog, leaving the list without rows.
            for (int i = 0; i < jsonObj.getJSONArray("videos").length(); i++) {
                Video v = new Video();
                v.populateVideo(jsonObj.getJSONArray("videos").getJSONObject(i));
                videos.add(v);
            }

            Log.i("adapter",""+adapter.getCount());
            adapter.notifyDataSetChanged();
            // The adapter is attached only after parsing succeeds, so a failed parse leaves the
            // list without rows.
            programvideosList.setAdapter(adapter);
            AppController.getInstance().closetransparentProgressDialog();


        } catch (Exception e) {

            Log.i("Program Video Image",""+e.getMessage());
            setresult_onfailed(e.getMessage());

        }
    }
//endregion

    //region result is a error
    @Override
    public void setresult_onfailed(String Result) {

        // Failure only dismisses the progress dialog; nothing is shown to the user.
        AppController.getInstance().closetransparentProgressDialog();

    }
//endregion
}
