/*
 * Shows the list of programs fetched from the server and opens the chosen program's video screen.
 * The view is built in onCreateView. The request starts in onViewCreated, with this fragment
 * passed as the ResultStatus callback. The answer arrives in setresult_onsucceed or
 * setresult_onfailed, and both close the progress dialog opened before the request. The parsed
 * list and the selected program are handed on through AppController fields.
 */
package fensarel.com.tv218.view.programs;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

import fensarel.com.tv218.Adapters.ProgramAdapter;
import fensarel.com.tv218.AppController;
import fensarel.com.tv218.MainActivity;
import fensarel.com.tv218.R;
import fensarel.com.tv218.interfaces.ResultStatus;
import fensarel.com.tv218.model.Program;
import fensarel.com.tv218.view.programsVideoImage.ProgramVideoImageFragment;

public class ProgramFragment extends Fragment implements ResultStatus {
    public static final String ARG_program_NUMBER = "program_number";
    ProgramAdapter adapter;
    /**
     * Parsed programs. A new empty list is made on each onCreateView, and the click listener uses
     * the row position directly as an index into it.
     */
    ArrayList<Program> programs;
    ListView programsList;
    Typeface fontface;
    private Tracker mTracker;

    public ProgramFragment() {
        // Empty constructor required for fragment subclasses
    }
    //region UI and main
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_program, container, false);
       programsList = (ListView) rootView.findViewById(R.id.programsList);
        programs = new ArrayList<>();
        // The adapter is attached to the list only in setresult_onsucceed. Until then the list
        // shows no rows, so no item can be clicked before data arrives.
        adapter = new ProgramAdapter(getActivity(), programs);
        //region UI and main
        fontface = Typeface.createFromAsset(getActivity().getAssets(), "font_bold.ttf");

        programsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // This must happen before the transaction, because ProgramVideoImageFragment reads
                // programSelected.id while building its view to request that program's videos.
                AppController.getInstance().programSelected = programs.get(position);
                Fragment newFragment = new ProgramVideoImageFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                // The video screen replaces the content of content_frame and is pushed on the back
                // stack under the programScreenDetails string, so Back returns to this list.
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, newFragment, getResources().getString(R.string.programScreenDetails))
                        .addToBackStack(getResources().getString(R.string.programScreenDetails)).commit();
            }
        });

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

                // The drawer is reached through MainActivity's static field and sits on the right
                // edge; each tap flips it between open and closed.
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
        mTracker.setScreenName("android - Program Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //initalize screen
        AppController.getInstance().opentransparentProgressDialog(getActivity());
        // Constructing the controller starts the programs request. Back from the video screen
        // rebuilds this view, so onCreateView supplies a new empty list and this line fetches the
        // programs again.
        new fensarel.com.tv218.controller.Program(getActivity(), this);
    }
    //endregion

    //region result is a success
    public void setresult_onsucceed(String result) {
        try {
            // A response that is not a JSON array lands in the catch, which hands it to the
            // failure callback.
            JSONArray jsonarray = new JSONArray(result);

            // Each array element becomes one Program, appended in server order. If an element
            // fails to parse midway, earlier items stay in programs but no adapter is attached, so
            // nothing is shown.
            for (int i = 0; i < jsonarray.length(); i++) {
                Program p = new Program();
                p.populateProgram(jsonarray.getJSONObject(i));
                programs.add(p);
            }
            // The same list reference is stored on AppController.
            AppController.getInstance().programs=programs;

            adapter.notifyDataSetChanged();
            programsList.setAdapter(adapter);
            AppController.getInstance().closetransparentProgressDialog();


        } catch (Exception e) {

            // getMessage can be null, and Log.i throws on a null message, so it is joined to text.
            Log.i("Programs Fragment",""+e.getMessage());
            setresult_onfailed(e.getMessage());

        }
    }
//endregion

    //region result is a error
    @Override
    public void setresult_onfailed(String Result) {

        // Failure only dismisses the progress dialog. Nothing is shown to the user, and the list
        // stays without rows.
        AppController.getInstance().closetransparentProgressDialog();

    }
//endregion
}
