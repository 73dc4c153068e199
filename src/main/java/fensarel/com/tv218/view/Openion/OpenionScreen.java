/*
 * Shows a list of opinion entries, or breaking items when isBreaking is set before the view is
 * created, and opens the detail screen for a tapped entry. onCreateView builds the views, toolbar
 * buttons, analytics hit and banner, and onViewCreated then shows a progress dialog and starts an
 * OpinionController request with this fragment as its ResultStatus callback. setresult_onsucceed
 * parses a JSON array into the openions list, shares it through AppController and attaches a new
 * adapter. Either callback closes the dialog. The tap handler passes the chosen entry through
 * AppController fields rather than fragment arguments.
 */
package fensarel.com.tv218.view.Openion;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fensarel.tv218.LiveBroadcast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fensarel.com.tv218.Adapters.OpenionAdapter;
import fensarel.com.tv218.AppController;
import fensarel.com.tv218.MainActivity;
import fensarel.com.tv218.R;
import fensarel.com.tv218.WorldCup.WorldCupView;
import fensarel.com.tv218.controller.OpinionController;
import fensarel.com.tv218.interfaces.ResultStatus;
import fensarel.com.tv218.model.Openion;
import fensarel.com.tv218.view.newsDetails.newsDetailsScreen;

public class OpenionScreen extends Fragment implements ResultStatus {


    OpenionAdapter openionAdapter;
    ListView openionListView;

    Typeface fontface;

    /**
     * Starts empty in onCreateView and is filled only by setresult_onsucceed; tap positions are
     * used as indexes into it.
     */
    ArrayList<Openion> openions;
    /**
     * Must be set by whoever creates the fragment before onCreateView runs. It picks the title, is
     * copied into each adapter and is passed to OpinionController.
     */
    public boolean isBreaking;
    String TAG = "openion Screen";

    private Tracker mTracker;

    public OpenionScreen() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_openion, container, false);


        openionListView = (ListView) rootView.findViewById(R.id.openionListView);
        openions = new ArrayList<Openion>();


        openionAdapter = new OpenionAdapter(getActivity(), openions);
        // Mirrors the flag onto the adapter; the success callback repeats this step for the
        // adapter that is actually attached.
        openionAdapter.isBreaking = this.isBreaking;

        fontface = Typeface.createFromAsset(getActivity().getAssets(), "font_bold.ttf");


        openionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                AppController.getInstance().DetailsType = "opinion";


                // The position is used directly as an index into openions, the list the attached
                // adapter was given.
                AppController.getInstance().openionSelected = openions.get(position);


                final newsDetailsScreen detailsScreen = new newsDetailsScreen();

                // Replaces the main content and records the step on the back stack, so Back
                // returns here. Coming back rebuilds this fragment's view, so onViewCreated runs
                // again and sends a fresh request.
                getActivity().getSupportFragmentManager().beginTransaction()

                        .replace(R.id.content_frame, detailsScreen, getResources().getString(R.string.newsScreenDetails))
                        .addToBackStack(getResources().getString(R.string.newsScreenDetails)).commit();


            }

        });

        ImageView menu = (ImageView) rootView.findViewById(R.id.menuButton);


        TextView logo = (TextView) rootView.findViewById(R.id.logo);

        // The title is one of two fixed strings, chosen by isBreaking.
        if (isBreaking)
            logo.setText("\u062e\u0628\u0631 \u0641\u0648\u0631\u0649");
        else
            logo.setText("\u062f\u06cc\u062f\u06af\u0627\u0647");

        logo.setTypeface(fontface);


        ImageView liveStreaming = (ImageView) rootView.findViewById(R.id.liveStreaming);

        liveStreaming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent liveStreaming = new Intent(getActivity(), LiveBroadcast.class);
                getActivity().startActivity(liveStreaming);
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the right-edge drawer held in MainActivity's static field, which must
                // already be set when the button is pressed.
                if (MainActivity.mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
                    MainActivity.mDrawerLayout.closeDrawer(Gravity.RIGHT);
                else
                    MainActivity.mDrawerLayout.openDrawer(Gravity.RIGHT);



            }
        });

        mTracker = AppController.getInstance().getDefaultTracker();
        mTracker.setScreenName("android - Openion Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        ViewGroup worldCupContainer = (ViewGroup) rootView.findViewById(R.id.worldCupBannerView);

        worldCupContainer.setVisibility(View.VISIBLE);
        // The banner gets the child fragment manager, so any fragments it adds live inside this
        // fragment.
        new WorldCupView().init(getActivity(), worldCupContainer, getChildFragmentManager(), true);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The progress dialog opened here is closed only by the two callbacks; a parse failure is
        // handed to the failure one.
        AppController.getInstance().opentransparentProgressDialog(
                getActivity());


        // The controller instance is not kept; its outcome arrives only through the two setresult
        // callbacks below.
        new OpinionController(
                getActivity(), this,isBreaking);


    }


    @Override
    public void setresult_onsucceed(String result) {

        try {
            JSONArray jsonArray = new JSONArray(result);

            // Each element must be a JSON object. For example, an array of two objects appends two
            // entries in the same order.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Openion openion = new Openion();
                openion.populateOpenion(jsonObject);

                openions.add(openion);

            }

            // AppController receives the same list object, not a copy.
            AppController.getInstance().openions = openions;
            // A fresh adapter with the application context replaces the one built in onCreateView.
            // That earlier adapter was never attached to the list. The application is taken from
            // AppController, since a screen left before the answer has no activity.
            openionAdapter = new OpenionAdapter(AppController.getInstance(), openions);
            openionAdapter.isBreaking = this.isBreaking;

            openionListView.setAdapter(openionAdapter);
            AppController.getInstance().closetransparentProgressDialog();


        } catch (JSONException e) {

            // On malformed JSON the message is logged and handled as a failure. The list stays as
            // it was.
            Log.i(TAG + " error1", e.getMessage());
            setresult_onfailed(e.getMessage());

        }

    }

    @Override
    public void setresult_onfailed(String result) {

        // Only logs and closes the dialog; openions and the list view are left unchanged.
        Log.i(TAG + " error", result);

        AppController.getInstance().closetransparentProgressDialog();
    }


}
