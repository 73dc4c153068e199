/*
 * Runs a news search for the keyword held in AppController.searchKeyword, lists the matching news,
 * and opens the details screen for a tapped item. onCreateView builds the view, sends the
 * screen-view hit and starts the request, with this fragment as the ResultStatus callback.
 * setresult_onsucceed replaces the list and adapter with the parsed results and also stores them
 * in AppController.search. setresult_onfailed closes the progress dialog and shows the failure
 * text in a toast.
 */
package fensarel.com.tv218.view.search;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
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
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fensarel.tv218.LiveBroadcast;

import java.util.ArrayList;

import org.json.JSONArray;

import fensarel.com.tv218.Adapters.NewsAdapter;
import fensarel.com.tv218.AppController;
import fensarel.com.tv218.MainActivity;
import fensarel.com.tv218.R;
import fensarel.com.tv218.controller.SearchController;
import fensarel.com.tv218.interfaces.ResultStatus;
import fensarel.com.tv218.model.News;
import fensarel.com.tv218.view.newsDetails.newsDetailsScreen;

public class SearchFragment extends Fragment implements ResultStatus {
    NewsAdapter adapter;
    /**
     * Reassigned to a new list on every successful result. The click listener reads this field at
     * click time, so a position always indexes the latest results.
     */
    ArrayList<News> news;
    ListView newsList;
    GradientDrawable drawablee;
    /**
     * The screen title. It is used for the header text and is also handed to the details screen
     * through AppController.screenTitle.
     */
    String title;
    private Typeface fontface;
    private Tracker mTracker;

    public SearchFragment() {

    }

    //region UI and main Opration 

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_planet, container, false);
        newsList = (ListView) rootView.findViewById(R.id.newsList);
        news = new ArrayList<>();
        adapter = new NewsAdapter(getActivity(), news, "else");
        title="بحث";
        //when user choose news
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The details screen is set up through three AppController fields, which must be
                // set before the transaction: the title, the chosen item, and DetailsType "news".
                AppController.getInstance().screenTitle = title;
                AppController.getInstance().newsSelected = news.get(position);
                AppController.getInstance().DetailsType = "news";

                Fragment newFragment = new newsDetailsScreen();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                // The details screen replaces the content of content_frame and goes on the back
                // stack under the newsScreenDetails string, so Back returns to these results.
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, newFragment, getResources().getString(R.string.newsScreenDetails))
                        .addToBackStack(getResources().getString(R.string.newsScreenDetails)).commit();
            }
        });

          fontface = Typeface.createFromAsset(getActivity().getAssets(), "font_bold.ttf");
        ImageView menuButton = (ImageView) rootView.findViewById(R.id.menuButton);
        ImageView liveStreamingButton = (ImageView) rootView.findViewById(R.id.liveStreaming);
        TextView logo = (TextView) rootView.findViewById(R.id.logo);
        logo.setTypeface(fontface);
        logo.setText(title);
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

        //region Analyze UseR
        // Obtain the shared Tracker instance.
        mTracker = AppController.getInstance().getDefaultTracker();


        mTracker.setScreenName("android - search Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //endregion

        AppController.getInstance().opentransparentProgressDialog(getActivity());
        // The keyword is read each time this view is built. When Back rebuilds the view, the
        // search runs again with whatever searchKeyword holds at that moment.
        new SearchController(getActivity(), this, AppController.getInstance().searchKeyword);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    //endregion

    //region result is a success
    public void setresult_onsucceed(String result) {
        try {
            //read news from json array
            JSONArray jsonarray = new JSONArray(result);
            // A new list is used instead of appending to the old one, so results never pile up
            // across calls. A response of [] gives an empty list and no rows.
            news = new ArrayList<>();
            for (int i = 0; i < jsonarray.length(); i++) {
                News n = new News();
                n.populateNews(jsonarray.getJSONObject(i));
                news.add(n);
            }
            AppController.getInstance().search = news;
            // A fresh adapter over the new list replaces the one currently bound.
            adapter = new NewsAdapter(getActivity(), news, "else");
            newsList.setAdapter(adapter);
            //render news on screen

            adapter.notifyDataSetChanged();

            // The dialog closes here only after the results are bound. Any exception before this
            // point goes to the catch, which closes the dialog through setresult_onfailed.
            AppController.getInstance().closetransparentProgressDialog();


        } catch (Exception e) {
            // A parse failure is logged and handled as a failure.
            Log.i("News Fragment",""+e.getMessage());
            setresult_onfailed(e.getMessage());
        }
    }



    //endregion

    //region result is a error
    @Override
    public void setresult_onfailed(String result) {
        // Also called from the catch in setresult_onsucceed, where result is the exception's
        // message, which may be null, rather than text from the controller.
        AppController.getInstance().closetransparentProgressDialog();
        // The failure text from the controller goes straight to the user; the toast is shown
        // through the application, since getActivity is null if the fragment has already detached.
        Toast.makeText(AppController.getInstance(), result, Toast.LENGTH_SHORT).show();

    }
    //endregion

}
