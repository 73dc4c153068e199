/*
 * Shows the top-news list with the same flow as the category list but a fixed heading.
 * onCreateView builds an empty list with a NewsAdapter in "main" mode and wires the header buttons
 * and row taps. onViewCreated opens a progress dialog, hands this fragment to NewsTop12 as the
 * ResultStatus receiver, and fills the banner container. setresult_onsucceed parses a JSON array
 * into News items, stores the list in AppController.top12 and closes the dialog, while any failure
 * only closes it. A row tap sets the heading, selected item and detail type on the AppController
 * singleton before newsDetailsScreen replaces this fragment.
 */
package fensarel.com.tv218.view.news;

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

import fensarel.com.tv218.Adapters.NewsAdapter;
import fensarel.com.tv218.AppController;
import fensarel.com.tv218.MainActivity;
import fensarel.com.tv218.R;
import fensarel.com.tv218.WorldCup.WorldCupView;
import fensarel.com.tv218.controller.NewsTop12;
import fensarel.com.tv218.interfaces.ResultStatus;
import fensarel.com.tv218.model.News;
import fensarel.com.tv218.view.newsDetails.newsDetailsScreen;

public class TopNews12 extends Fragment implements ResultStatus  {
    private ArrayList<News> news;
    private NewsAdapter adapter;
    private ListView newsList;
    /**
     * Kept as a field because onViewCreated finds the banner container through it rather than
     * through its own view argument.
     */
    private View rootView;
    private Tracker mTracker;

    private Typeface fontface;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         rootView = inflater.inflate(R.layout.fragment_planet,
                container, false);
        newsList=(ListView)rootView.findViewById(R.id.newsList) ;
        news=new ArrayList<>();
        adapter=new NewsAdapter(getActivity(),news,"main");
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The heading handed to the detail screen is the news string resource, the same
                // text set on the logo below.
                AppController.getInstance().screenTitle=getActivity().getResources().getString(R.string.news);
                AppController.getInstance().newsSelected=news.get(position);
                AppController.getInstance().DetailsType="news";
                newsDetailsScreen newsDetails = new newsDetailsScreen();
                // Pushed onto the back stack under the newsScreenDetails name, so Back returns to
                // this list.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newsDetails,getResources().getString(R.string.newsScreenDetails))
                        .addToBackStack(getResources().getString(R.string.newsScreenDetails)).commit();
            }
        });
        fontface=Typeface.createFromAsset(getActivity().getAssets(),
                "font_bold.ttf");

        ImageView menuButton=(ImageView)rootView.findViewById(R.id.menuButton);
        ImageView liveStreaming =(ImageView)rootView.findViewById(R.id.liveStreaming);
        TextView logo=(TextView)rootView.findViewById(R.id.logo);
        logo.setText(getActivity().getResources().getString(R.string.news));
        logo.setTypeface(fontface);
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
                // Opens or closes the right drawer through MainActivity's static drawer layout,
                // which must already be set.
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
        // Unlike the category list, this name has no space after the dash and one before Screen.
        mTracker.setScreenName("android -"+getActivity().getResources().getString(R.string.news)+" Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppController.getInstance().opentransparentProgressDialog(getActivity());
        new NewsTop12(getActivity(),this);
        // The banner here uses the worldCupView container with false as the last argument, and is
        // set up after the request starts rather than in onCreateView.
        ViewGroup worldCupContainer = (ViewGroup) rootView.findViewById(R.id.worldCupView);
        worldCupContainer.setVisibility(View.VISIBLE);
        (new WorldCupView()).init(getActivity(), worldCupContainer, getChildFragmentManager(),false);

    }
    @Override
    public void setresult_onsucceed(String result) {
        try {
            JSONArray jArray = new JSONArray(result);
            // Items are appended in array order. An empty array leaves the list empty but still
            // binds the adapter and closes the dialog.
            for (int i = 0; i < jArray.length(); i++) {
                News new_news=new News();
                new_news.populateNews(jArray.getJSONObject(i));
                news.add(new_news);
            }
            // Assigns this same list object, so AppController.top12 reflects any later appends.
            AppController.getInstance().top12=news;
            adapter.notifyDataSetChanged();
            newsList.setAdapter(adapter);
            AppController.getInstance().closetransparentProgressDialog();
        } catch (Exception e) {
            // Any parse error is logged and passed to setresult_onfailed, which closes the dialog;
            // items parsed before it remain in the list.
            Log.i("News Fragment", "" + e.getMessage());
            setresult_onfailed(e.getMessage());
        }

    }
    @Override
    public void setresult_onfailed(String result) {
        AppController.getInstance().closetransparentProgressDialog();
    }
}
