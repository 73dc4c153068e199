/*
 * Shows one news item or one opinion piece, chosen by AppController.DetailsType, with the item
 * taken from AppController.newsSelected or openionSelected. onCreateView reads that state, sets
 * the favourite toggle and header, and calls FillData to show the title, formatted date, HTML body
 * and, for news, the image. For news, onViewCreated opens a progress dialog and asks RelatedNews
 * for items by nid. setresult_onsucceed fills the related list, sizes it to its rows and closes
 * the dialog. Tapping a related row writes the new selection back to AppController and pushes
 * another instance of this screen.
 */
package fensarel.com.tv218.view.newsDetails;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageViewPlus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fensarel.tv218.LiveBroadcast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import fensarel.com.tv218.Adapters.RelatedAdapter;
import fensarel.com.tv218.AppController;
import fensarel.com.tv218.MainActivity;
import fensarel.com.tv218.R;
import fensarel.com.tv218.WorldCup.WorldCupView;
import fensarel.com.tv218.controller.RelatedNews;
import fensarel.com.tv218.controller.Sharing;
import fensarel.com.tv218.custom.CharUtility;
import fensarel.com.tv218.drawing.CustomNewImageView;
import fensarel.com.tv218.interfaces.ResultStatus;
import fensarel.com.tv218.model.News;
import fensarel.com.tv218.model.Openion;

public class newsDetailsScreen extends Fragment implements ResultStatus {

    /**
     * Related news rows. The list is created in onViewCreated and filled in setresult_onsucceed,
     * so the news branch of the callback relies on onViewCreated having run first.
     */
    ArrayList<News> news;
    /**
     * Only one of newsObject and openionObject is set, depending on DetailsType when the view is
     * built; the other stays null.
     */
    News newsObject;
    Openion openionObject;
    ArrayList<Openion> openions;
    RelatedAdapter adapter;
    NetworkImageViewPlus newsDetailsImage;
    TextView dateText, newsDetailsTitle,addFav;
    WebView description;
    ListView relatedList;
    TextView shareBtn,relatedText;
    Spanned spanned;
    private Typeface fontface,fontfaceBold;
    String title;
    Sharing sharing;
    private Tracker mTracker;
    // Sets the list height to the measured height of its rows plus dividers.
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the list keeps its current height.
        if (listAdapter == null) {
            return;
        }

        // The list width is wrapped in UNSPECIFIED mode, so rows are measured without a width
        // limit.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        // Starts at 50 rather than 0, so the list gets that much extra height. For example, three
        // rows of 100 pixels with a 2-pixel divider give 50 + 300 + 2 × 2 = 354.
        int totalHeight = 50;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each row is built by passing the previous one back as the view to reuse, and is
            // measured directly without a layout pass; only the first row gets explicit layout
            // params.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers are counted as one fewer than rows, so with no rows the height is 50 minus one
        // divider height.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
    /**
     * Downloads a bitmap in the background; args[0] must be a URL string and args[1] a
     * LevelListDrawable, or the casts throw.
     */
    class LoadImage extends AsyncTask<Object, Void, Bitmap> {
        private LevelListDrawable mDrawable;

        @Override
        protected Bitmap doInBackground(Object... args) {
            String source = (String) args[0];
            mDrawable = (LevelListDrawable) args[1];
            Log.d("details screen", "doInBackground " + source);
            try {
                InputStream is = new URL(source).openStream();
                return BitmapFactory.decodeStream(is);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any URL or stream error is printed, and the task yields null instead of a bitmap.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_news_details,
                container, false);
        // When the fragment is recreated from saved state, the inflated layout is returned as it
        // is, with no text, listeners or data; onViewCreated skips its work under the same test.
        if (savedInstanceState!=null) {
            return rootView;

        }
        // DetailsType must be non-null, since equalsIgnoreCase is called on it. Any value other
        // than opinion, in any case, is handled as news.
        if(AppController.getInstance().DetailsType.equalsIgnoreCase("opinion"))
        {
            title=getActivity().getResources().getString(R.string.articles);
            openionObject=AppController.getInstance().openionSelected;
        }
        else {
            // screenTitle comes from the list screen that opened this one. Related-row taps leave
            // it unchanged, so pushed screens keep the same heading.
            title = AppController.getInstance().screenTitle;
            newsObject = AppController.getInstance().newsSelected;
        }
        fontface=Typeface.createFromAsset(getActivity().getAssets(),
                "font_regular.ttf");
        fontfaceBold=Typeface.createFromAsset(getActivity().getAssets(),
                "font_bold.ttf");
        newsDetailsTitle=(TextView)rootView.findViewById(R.id.newsDetailsTitle);
        dateText=(TextView)rootView.findViewById(R.id.dateText);
        description=(WebView)rootView.findViewById(R.id.description);
        addFav=(TextView)rootView.findViewById(R.id.addFav);
        description.setBackgroundColor(Color.TRANSPARENT);
        if(AppController.getInstance().DetailsType.equalsIgnoreCase("opinion")) {
            // The toggle's label doubles as its state. Opinions are matched against favTitleS by
            // title, and news below against favIDS by nid.
            if (AppController.getInstance().favTitleS.contains(openionObject.title))
            {
                addFav.setText("Remove from Fav");
            }
            else
                addFav.setText("Add To Fav");


            addFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads the current label to choose between add and delete, then
                    // flips it; the unused argument of addFavourite or deleteFavourite is null.
                    if(addFav.getText().toString().equalsIgnoreCase("Add To Fav")) {
                        addFav.setText("Remove from Fav");
                        AppController.getInstance().addFavourite(null, openionObject);
                    }
                    else
                    {
                        addFav.setText("Add To Fav");
                        AppController.getInstance().deleteFavourite(null,openionObject);
                    }
                }
            });
        }
        else
        {
            if (AppController.getInstance().favIDS.contains(newsObject.nid))
            {
                addFav.setText("Remove from Fav");
            }
            else
                addFav.setText("Add To Fav");


            addFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the opinion toggle, this one opens the progress dialog before
                    // changing the favourite.
                    AppController.getInstance().opentransparentProgressDialog(getActivity());
                    if(addFav.getText().toString().equalsIgnoreCase("Add To Fav")) {
                        addFav.setText("Remove from Fav");
                        AppController.getInstance().addFavourite(newsObject,null);
                    }
                    else {
                        addFav.setText("Add To Fav");
                        AppController.getInstance().deleteFavourite(newsObject, null);
                    }

                }
            });
        }
        newsDetailsImage=(NetworkImageViewPlus)rootView.findViewById(R.id.newsDetailsImage);
        shareBtn=(TextView)rootView.findViewById(R.id.shareBtn);
        relatedList=(ListView)rootView.findViewById(R.id.relatedList);
        relatedText=(TextView)rootView.findViewById(R.id.relatedText);
        relatedText.setTypeface(fontfaceBold);
        ImageView menuButton=(ImageView)rootView.findViewById(R.id.menuButton);
        TextView logo=(TextView)rootView.findViewById(R.id.logo);

        logo.setText(title);
        logo.setTypeface(fontfaceBold);
        ImageView liveStreaming =(ImageView)rootView.findViewById(R.id.liveStreaming);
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
        // FillData needs the views found above and the selected item read at the top of this
        // method.
        FillData();
        mTracker = AppController.getInstance().getDefaultTracker();
        mTracker.setScreenName("android - news Details Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        ViewGroup worldCupContainer = (ViewGroup) rootView.findViewById(R.id.worldCupBannerView);
        worldCupContainer.setVisibility(View.VISIBLE);
        (new WorldCupView()).init(getActivity(), worldCupContainer, getChildFragmentManager(),true);
        return rootView;

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState!=null) {
            return;

        }
        // Related items are requested only for news; for opinions the related list gets no adapter
        // here.
        if(!AppController.getInstance().DetailsType.equalsIgnoreCase("opinion")) {
        AppController.getInstance().opentransparentProgressDialog(getActivity());
        news = new ArrayList<>();
        adapter = new RelatedAdapter(getActivity(), news, null);
        relatedList.setAdapter(adapter);
        // This fragment is the ResultStatus receiver, so the request ends in setresult_onsucceed
        // or setresult_onfailed.
        new RelatedNews(getActivity(), this, newsObject.nid);
        }
    }
    public void FillData() {
        if (AppController.getInstance().DetailsType.equalsIgnoreCase("opinion")) {
            ((CustomNewImageView)newsDetailsImage.getParent()).setVisibility(View.GONE);
            relatedText.setVisibility(View.GONE);
            newsDetailsTitle.setText(openionObject.title);
            // Stored dates in the pattern dd-MM-yyyy hh:mm are reformatted to year, short month,
            // day and short weekday.
            dateText.setText(CharUtility.convertFormat(openionObject.date, "dd-MM-yyyy hh:mm", "yyyy MMM dd EEE"));
            dateText.setTypeface(fontface);
            description.getSettings().setJavaScriptEnabled(true);
            // The body is wrapped in a minimal HTML page with right-aligned text, then loaded with
            // an empty base URL and JavaScript enabled.
            description.loadDataWithBaseURL("", "<html><body style=\"text-align:right\">" +openionObject.body +"</body></html>", "text/html", "UTF-8", "");
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharing = new Sharing();
                    sharing.share(getActivity(), openionObject.title);
                }
            });

        } else {
            newsDetailsTitle.setText(newsObject.title);
            // News dates use full month and weekday names and are then passed to convertDateLang
            // with "ar".
            dateText.setText(CharUtility.convertDateLang(CharUtility.convertFormat(newsObject.created, "dd-MM-yyyy hh:mm", "yyyy MMMM dd EEEE"), "ar"));
            dateText.setTypeface(fontface);
            description.getSettings().setJavaScriptEnabled(true);
            description.loadDataWithBaseURL("", "<html><body style=\"text-align:right\">" +newsObject.bodyDescription +"</body></html>", "text/html", "UTF-8", "");
            newsDetailsImage.setImageUrl(newsObject.bodyImage, AppController.getInstance().getImageLoader());
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharing = new Sharing();
                    // News is shared by nid, while opinions above are shared by title.
                    sharing.share(getActivity(), newsObject.nid);
                }
            });

        }


    }
    @Override
    public void setresult_onsucceed(String result) {
        try {
            JSONArray jArray = new JSONArray(result);
            // The branch follows DetailsType at the time the result arrives, not when the request
            // was made.
            if (AppController.getInstance().DetailsType.equalsIgnoreCase("opinion")) {
                openions = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    Openion new_openion = new Openion();
                    new_openion.populateOpenion(jArray.getJSONObject(i));
                    openions.add(new_openion);
                }
                // Opinions get a fresh list and a new adapter on each result. News below is
                // appended to the list and adapter set up in onViewCreated.
                adapter = new RelatedAdapter(getActivity(), null, openions);
                relatedList.setAdapter(adapter);

                relatedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        AppController.getInstance().DetailsType = "opinion";
                        AppController.getInstance().openionSelected = openions.get(position);
                        newsDetailsScreen newsDetails = new newsDetailsScreen();
                        // Opinion rows are tagged by title and news rows by nid, so each pushed
                        // detail screen gets its own back stack entry.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newsDetails, "news" + openions.get(position).title)
                                .addToBackStack("news" + openions.get(position).title).commit();
                    }
                });
            } else {
                for (int i = 0; i < jArray.length(); i++) {
                    News new_news = new News();
                    new_news.populateNews(jArray.getJSONObject(i));
                    Log.i("news", new_news.toString());
                    news.add(new_news);
                }
                Log.i("news", "size" + news.size());
                relatedList.setAdapter(adapter);

                adapter.notifyDataSetChanged();
                relatedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        AppController.getInstance().newsSelected = news.get(position);
                        AppController.getInstance().DetailsType = "news";
                        newsDetailsScreen newsDetails = new newsDetailsScreen();
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newsDetails, "news" + news.get(position).nid)
                                .addToBackStack("news" + news.get(position).nid).commit();
                    }
                });
            }
            // Runs after the adapter is set, so the list height matches the rows just loaded.
            setListViewHeightBasedOnChildren(relatedList);
            AppController.getInstance().closetransparentProgressDialog();
        } catch (JSONException e) {
            Log.i("exception", e.getMessage());
            setresult_onfailed(e.getMessage());
        }

    }


    @Override
    public void setresult_onfailed(String result) {
        AppController.getInstance().closetransparentProgressDialog();
    }

}
