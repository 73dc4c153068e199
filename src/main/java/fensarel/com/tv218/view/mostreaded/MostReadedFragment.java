/*
 * Shows the most-read news list. It is fetched once through the MostReaded controller and then
 * kept in AppController.mostReaded for later visits. onCreateView creates an empty list with an
 * unattached adapter, wires the title, toolbar and tap handler, and sends an analytics screen
 * view. onViewCreated either shows the cached list with a new adapter, or opens a progress dialog
 * and starts the request with this fragment as the ResultStatus callback. setresult_onsucceed
 * parses the JSON array into the list, caches it and attaches the first adapter; both callbacks
 * close the dialog.
 */
package fensarel.com.tv218.view.mostreaded;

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
import org.json.JSONObject;

import fensarel.com.tv218.Adapters.NewsAdapter;
import fensarel.com.tv218.AppController;
import fensarel.com.tv218.MainActivity;
import fensarel.com.tv218.R;
import fensarel.com.tv218.controller.MostReaded;
import fensarel.com.tv218.interfaces.ResultStatus;
import fensarel.com.tv218.model.News;
import fensarel.com.tv218.view.newsDetails.newsDetailsScreen;

public class MostReadedFragment extends Fragment implements ResultStatus {

    NewsAdapter adapter;

    ArrayList<News> news;
    ListView newsList;
    Typeface fontface;
    private Tracker mTracker;

    public MostReadedFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_planet, container, false);
        Log.i("most screen","entered");


        newsList = (ListView) rootView.findViewById(R.id.newsList);
        news = new ArrayList<News>();
        // Built over the empty news list and not attached here. On a network load,
        // setresult_onsucceed fills news and attaches this same adapter.
        adapter = new NewsAdapter(getActivity(),news,"else");
        Log.i("most screen",""+news.size());



        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AppController.getInstance().screenTitle = getActivity().getResources().getString(R.string.newsreaded);


                // The position indexes news, which in the cached branch is the list taken from
                // AppController.
                AppController.getInstance().newsSelected = news.get(position);


                AppController.getInstance().DetailsType = "news";


                final newsDetailsScreen detailsScreen = new newsDetailsScreen();

                getActivity().getSupportFragmentManager().beginTransaction()

                        .replace(R.id.content_frame, detailsScreen, getResources().getString(R.string.newsScreenDetails))
                        .addToBackStack(getResources().getString(R.string.newsScreenDetails)).commit();


            }

        });

        // The bold font is loaded from the app's assets and applied to the title below.
        fontface = Typeface.createFromAsset(getActivity().getAssets(), "font_bold.ttf");

        ImageView menu = (ImageView) rootView.findViewById(R.id.menuButton);


        TextView logo = (TextView) rootView.findViewById(R.id.logo);
        logo.setText(getActivity().getResources().getString(R.string.newsreaded));

        logo.setTypeface(fontface);


        ImageView liveStreaming = (ImageView) rootView.findViewById(R.id.liveStreaming);
        Log.i("most screen","inside");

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

                if (MainActivity.mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
                    MainActivity.mDrawerLayout.closeDrawer(Gravity.RIGHT);
                else
                    MainActivity.mDrawerLayout.openDrawer(Gravity.RIGHT);



            }
        });

        Log.i("most screen","before on view");


        mTracker = AppController.getInstance().getDefaultTracker();
        mTracker.setScreenName("android - Most readed Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.i("most screen"," on view");

        // Load from the server only when there is no cached list
        if(AppController.getInstance().mostReaded == null){

            // The cache is set only after a full successful parse, so a first visit, or one after
            // a failed load, takes this path and requests the list again.
            AppController.getInstance().opentransparentProgressDialog(
                    getActivity());


            // The controller is not kept; the result comes back through setresult_onsucceed or
            // setresult_onfailed.
            new MostReaded(getActivity(),this);


        }else{

            Log.i("most readed screen",AppController.getInstance().mostReaded.toString());

            // The cached list is shown without a request or progress dialog. A new adapter over it
            // replaces the one made in onCreateView.
            news = AppController.getInstance().mostReaded;
            Log.i("most readed screen",news.toString());
            adapter = new NewsAdapter(getActivity(), news,"else");
            adapter.notifyDataSetChanged();
            Log.i("most readed screen",adapter.toString());
            newsList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }



    }


    @Override
    public void setresult_onsucceed(String result) {

        try{
            JSONArray jsonArray = new JSONArray(result);

            // Each element must be a JSON object. For example, two objects in the array append two
            // News items, in order.
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);


                News news = new News();
                news.populateNews(jsonObject);

                this.news.add(news);
            }
            // From here on, later visits take the cached branch in onViewCreated and show this
            // same list object.
            AppController.getInstance().mostReaded = this.news;
            adapter.notifyDataSetChanged();
            newsList.setAdapter(adapter);
            AppController.getInstance().closetransparentProgressDialog();
        }catch (Exception e){
            Log.i("most readed Fragment",""+e.getMessage());
            setresult_onfailed(e.getMessage());
        }



    }
    @Override
    public void setresult_onfailed(String result) {
        // Only closes the dialog; mostReaded stays unset, so the next visit requests the list
        // again.
        AppController.getInstance().closetransparentProgressDialog();
    }


}
