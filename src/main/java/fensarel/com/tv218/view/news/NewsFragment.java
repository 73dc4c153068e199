/*
 * Shows the news list for one category. onCreateView builds an empty list with a NewsAdapter,
 * takes the heading from the category named by the fragment argument, and wires the header
 * buttons. onViewCreated opens a progress dialog and hands a category name and this fragment, as
 * the ResultStatus receiver, to InnerCategory. setresult_onsucceed parses a JSON array into News
 * items, appends them and closes the dialog, while setresult_onfailed only closes it. Tapping a
 * row passes the heading, the chosen item and the detail type through the AppController singleton,
 * then swaps in newsDetailsScreen.
 */
package fensarel.com.tv218.view.news;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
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

import fensarel.com.tv218.Adapters.NewsAdapter;
import fensarel.com.tv218.AppController;
import fensarel.com.tv218.MainActivity;
import fensarel.com.tv218.R;
import fensarel.com.tv218.WorldCup.WorldCupView;
import fensarel.com.tv218.controller.InnerCategory;
import fensarel.com.tv218.interfaces.ResultStatus;
import fensarel.com.tv218.model.News;
import fensarel.com.tv218.view.newsDetails.newsDetailsScreen;

public class NewsFragment extends Fragment implements ResultStatus {
    public static final String ARG_CATEGORY_NUMBER = "category_number";
    /**
     * Filled in place by setresult_onsucceed and read by position in the row click handler. The
     * same list object is assigned to AppController.news, so later appends are visible there too.
     */
    ArrayList<News> news;
    NewsAdapter adapter;
    ListView newsList;
    GradientDrawable drawablee;
    private Typeface fontface;
    String title;
    private Tracker mTracker;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_planet,
                container, false);
        newsList=(ListView)rootView.findViewById(R.id.newsList) ;
        news=new ArrayList<>();
        adapter=new NewsAdapter(getActivity(),news,"else");
        // Arguments must hold ARG_CATEGORY_NUMBER of at least 1, because the next line subtracts one
        // before indexing the categories list. For example, 3 selects categories.get(2).
        final int categoryNumber = getArguments().getInt(ARG_CATEGORY_NUMBER);
        title= AppController.getInstance().categories.get(categoryNumber-1).name;
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // newsDetailsScreen reads screenTitle, newsSelected and DetailsType from
                // AppController while building its view, so all three must be set before the
                // transaction is committed.
                AppController.getInstance().screenTitle=title;
                AppController.getInstance().newsSelected=news.get(position);
                AppController.getInstance().DetailsType="news";
                newsDetailsScreen newsDetails = new newsDetailsScreen();
                // Replacing content_frame and adding to the back stack lets Back return to this
                // list; one string resource serves as both the fragment tag and the back stack
                // name.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newsDetails,getResources().getString(R.string.newsScreenDetails))
                        .addToBackStack(getResources().getString(R.string.newsScreenDetails)).commit();
            }
        });
        fontface=Typeface.createFromAsset(getActivity().getAssets(),
                "font_bold.ttf");

        ImageView menuButton=(ImageView)rootView.findViewById(R.id.menuButton);
        ImageView liveStreaming =(ImageView)rootView.findViewById(R.id.liveStreaming);
        TextView logo=(TextView)rootView.findViewById(R.id.logo);
        logo.setTypeface(fontface);
        logo.setText(title);
        liveStreaming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        LiveBroadcast.class);
                getActivity().startActivity(intent);
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the right-hand drawer through MainActivity's static drawer layout, which
                // must already be set when the button is tapped.
                if(MainActivity.mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
                {
                    MainActivity.mDrawerLayout.closeDrawer(Gravity.RIGHT);
                }
                else
                {
                    MainActivity.mDrawerLayout.openDrawer(Gravity.RIGHT);
                }

            }
        });
        mTracker = AppController.getInstance().getDefaultTracker();
        // The title is joined with no space before Screen; a title Sports gives "android -
        // SportsScreen".
        mTracker.setScreenName("android - "+title+"Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        ViewGroup worldCupContainer = (ViewGroup) rootView.findViewById(R.id.worldCupBannerView);
        worldCupContainer.setVisibility(View.VISIBLE);
        (new WorldCupView()).init(getActivity(), worldCupContainer, getChildFragmentManager(),true);
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress dialog is only closed by the success or failure callback. If categories is
        // null, or selectedID is past the last category, no request is made and the dialog stays
        // open.
        AppController.getInstance().opentransparentProgressDialog(getActivity());
        if (AppController.getInstance().categories!=null) {
            // The request's category comes from AppController.selectedID, not from the argument
            // used for the heading. selectedID is treated as one-based and only its upper bound is
            // checked, so it must be at least 1.
            if(AppController.getInstance().selectedID<=AppController.getInstance().categories.size()) {
                new InnerCategory(getActivity(), this, AppController.getInstance().categories.get(AppController.getInstance().selectedID - 1).name);
            }
        }

    }
    @Override
    public void setresult_onsucceed(String result) {
        try {
            // Each array element becomes one News through populateNews and is appended, so a
            // second successful callback adds to the earlier items rather than replacing them.
            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++) {
                News new_news=new News();
                new_news.populateNews(jArray.getJSONObject(i));
                news.add(new_news);
            }
            AppController.getInstance().news=news;
            adapter.notifyDataSetChanged();
            newsList.setAdapter(adapter);
            AppController.getInstance().closetransparentProgressDialog();
        } catch (Exception e) {
            // Any exception, such as a malformed JSON string, is logged and sent to
            // setresult_onfailed so the dialog still closes; items parsed before the failure stay
            // in the list.
            Log.i("News Fragment", "" + e.getMessage());
            setresult_onfailed(e.getMessage());
        }

    }
    @Override
    public void setresult_onfailed(String result) {
        // Failure only dismisses the progress dialog; the list keeps whatever it held.
        AppController.getInstance().closetransparentProgressDialog();
    }
}
