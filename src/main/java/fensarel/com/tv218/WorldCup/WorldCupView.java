/*
 * Drives the World Cup section in one of two modes chosen by init. The first is a banner that is
 * fetched once, kept on AppController, and opens its link in a web view fragment when tapped. The
 * second is a three-tab match pager. In pager mode the tabs and pager are wired first, today's tab
 * is selected with the pager hidden, and a second later a fixtures POST request fills the three
 * day lists. Tab changes and the response both go through initMatches, which picks the list for a
 * tab index and rebuilds the pager adapter. initMatches needs host and mPager, so it only works
 * after the pager branch of init.
 */
package fensarel.com.tv218.WorldCup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonArrayRequest;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.ui.NetworkImageViewPlus;
import com.androidpagecontrol.PageControl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fensarel.com.tv218.AppController;
import fensarel.com.tv218.R;

public class WorldCupView {
    /**
     * Page count read by the adapter's getCount. It is set from the list size just before each new
     * adapter is made.
     */
    private int NUM_PAGES = 0;
    private PagerAdapter mPagerAdapter;
    private ViewPager mPager;
    private FragmentManager fragmentManager;
    TabHost host;
    JsonObjectRequest fixturesRequest;
    private String bannerURL;
    /**
     * The day lists stay null until the first fixtures response. While they are null, initMatches
     * hides the pager.
     */
    ArrayList<Match> todayMatches;
    ArrayList<Match> tomorrowsMatches;
    ArrayList<Match> yesterdaysMatches;
    private FragmentActivity activity;
    private ViewGroup viewGroup;
    private String bannerImage;


    /**
     * needBanner selects the banner path. The pager views, tabs and data request are set up only
     * when it is false.
     */
    public void init(FragmentActivity activity, ViewGroup viewGroup, FragmentManager fragmentManager, boolean needBanner) {
        this.fragmentManager = fragmentManager;
        this.viewGroup = viewGroup;
        this.activity = activity;
        if (needBanner) {
            this.getBanner();
        } else {
            mPager = (ViewPager) viewGroup.findViewById(R.id.worldCupPager);
            PageControl pageControl = (PageControl) viewGroup.findViewById(R.id.page_control);
            pageControl.setViewPager(mPager);

            host = (TabHost) viewGroup.findViewById(R.id.tabHost);
            host.setup();
            // Tab tags are the strings "0", "1" and "2", so a tag parses straight to the index
            // that initMatches expects.
            host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String s) {
                    Log.i("tab", s);
                    initMatches(Integer.parseInt(s));
                }
            });

            // All three tabs share one content view; only the pager contents change with the
            // selected tab.
            TabHost.TabSpec spec = host.newTabSpec("0");
            spec.setContent(R.id.tab1);
            spec.setIndicator("\u0641\u0631\u062f\u0627");
            host.addTab(spec);

            //Tab 2
            spec = host.newTabSpec("1");
            spec.setContent(R.id.tab1);
            spec.setIndicator("\u0627\u0645\u0631\u0648\u0632");
            host.addTab(spec);

            //Tab 3
            spec = host.newTabSpec("2");
            spec.setContent(R.id.tab1);
            spec.setIndicator("\u062f\u06cc\u0631\u0648\u0632");
            host.addTab(spec);

            // The fixtures request starts a second after setup. It is posted through the pager
            // view, so it runs on the main thread.
            mPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getData();
                }
            }, 1000);

            // Selects today's tab now; with no data yet, the pager stays hidden until the response
            // arrives.
            initMatches(1);
        }
    }

    private void getData() {
        try {
            // The body is a fixed JSON literal, so the same filter goes out on every call.
            JSONObject jsonBody = new JSONObject("{\"leagueId\":0,\"displayFilter\":true}");
            fixturesRequest = new JsonObjectRequest(AppController.getInstance().getResources().getString(R.string.URL_WC_FIXTURES), jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Each response creates fresh lists, so a repeated response replaces
                            // the earlier matches rather than appending to them.
                            todayMatches = new ArrayList<Match>();
                            tomorrowsMatches = new ArrayList<Match>();
                            yesterdaysMatches = new ArrayList<Match>();
                            try {
                                JSONArray jsonArray = response.getJSONArray("Fixtures");
                                Date currentDate = new Date();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
                                // The day strings for yesterday, today and tomorrow are built by
                                // stepping 86400000 ms from now and formatting in the device zone.
                                // Each match is bucketed by comparing its own formatted day; for
                                // example, a kickoff at 23:30 local on the day after today falls
                                // in tomorrow.
                                String previousString = simpleDateFormat.format(currentDate.getTime() - 24 * 60 * 60 * 1000);
                                String currentString = simpleDateFormat.format(currentDate.getTime());
                                String nextString = simpleDateFormat.format(currentDate.getTime() + 24 * 60 * 60 * 1000);

                                System.out.println("Previous date: " + previousString);
                                System.out.println("Current date: " + currentString);
                                System.out.println("Next date: " + nextString);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Match newMatch = new Match();
                                    newMatch.initWithJSONObject(jsonArray.getJSONObject(i));

                                    // A match whose date failed to parse has no day, so it is
                                    // dropped like the matches outside the three days below.
                                    if (newMatch.getMatchDate() == null) {
                                        continue;
                                    }
                                    String matchDateString = simpleDateFormat.format(newMatch.getMatchDate());

                                    if (matchDateString.equalsIgnoreCase(currentString)) {
                                        todayMatches.add(newMatch);
                                    } else if (matchDateString.equalsIgnoreCase(previousString)) {
                                        yesterdaysMatches.add(newMatch);
                                    } else if (matchDateString.equalsIgnoreCase(nextString)) {
                                        tomorrowsMatches.add(newMatch);
                                    }
                                }
                                Log.i("WC", tomorrowsMatches.toString());
                                // Always returns to today's tab after loading, whatever tab was
                                // selected before.
                                initMatches(1);

                            } catch (JSONException e) {
                                // If the Fixtures array is missing, the lists stay empty and the
                                // pager is not refreshed until the next tab change.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only logged. No retry is made and the lists keep whatever they
                    // held.
                    Log.i("WC", error.toString());
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Lang", "Pr");
                    headers.put("Authorization","YOUR_AUTHORIZATION_TOKEN");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            // Responses are not cached, so each call reaches the server.
            fixturesRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(fixturesRequest, "WC");
        } catch (JSONException e) {

        }
    }

    private void getBanner() {
        // A banner already kept on AppController skips the request, and setBanner shows that
        // stored one.
        if (AppController.getInstance().bannerImage == null) {
            JsonArrayRequest bannerRequest = new JsonArrayRequest(Request.Method.GET, AppController.getInstance().getResources().getString(R.string.URL_WC_BANNER), null,
                    new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {
                            Log.i("WC", response.toString());
                            try {
                                // Only the first array element is used. An empty array throws here
                                // and the banner is not shown.
                                bannerImage = response.getJSONObject(0).getString("banner");
                                bannerURL = response.getJSONObject(0).getString("url");
                                AppController.getInstance().bannerImage = bannerImage;
                                AppController.getInstance().bannerURL = bannerURL;
                                setBanner();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("WC", error.toString());
                }
            });

            bannerRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(bannerRequest, "benner");
        } else {
            bannerImage = AppController.getInstance().bannerImage;
            bannerURL = AppController.getInstance().bannerURL;
            setBanner();
        }
    }

    /**
     * Needs viewGroup from init. The banner view loads bannerImage, and a tap puts a web view of
     * bannerURL into content_frame on the back stack.
     */
    private void setBanner() {
        NetworkImageViewPlus bannerImageNetwork = (NetworkImageViewPlus) viewGroup.findViewById(R.id.worldCupBannerImage);
        bannerImageNetwork.setImageUrl(this.bannerImage, AppController.getInstance().getImageLoader());
        bannerImageNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, new WorldCupWebViewFragment(bannerURL))
                        .addToBackStack(null).commit();
            }
        });
    }

    /**
     * Index 0 is tomorrow, 1 today and 2 yesterday, matching the tab order. An index outside 0 to
     * 2 leaves the list null and hides the pager.
     */
    private void initMatches(int tabIndex) {
        ArrayList<Match> matchesToShow = null;
        switch (tabIndex) {
            case 0:
                matchesToShow = tomorrowsMatches;
                break;
            case 1:
                matchesToShow = todayMatches;
                break;
            case 2:
                matchesToShow = yesterdaysMatches;
                break;
        }

        // Selecting the tab here keeps the tab bar in step when initMatches is called directly
        // after loading.
        host.setCurrentTab(tabIndex);

        if(matchesToShow == null){
            mPager.setVisibility(View.GONE);
            return;
        }
        else{
            mPager.setVisibility(View.VISIBLE);
        }

        // NUM_PAGES has to be set before the adapter is attached, because getCount reads it rather
        // than the list size.
        NUM_PAGES = matchesToShow.size();
        // A new adapter each time discards the old pages instead of updating them in place.
        mPagerAdapter = new WorldCupPagerAdapter(fragmentManager, matchesToShow);
        mPager.setAdapter(mPagerAdapter);

    }

    /**
     * Saves the state of off-screen pages but destroys their fragments, so each page is rebuilt
     * from its Match in getItem.
     */
    private class WorldCupPagerAdapter extends FragmentStatePagerAdapter {

        ArrayList<Match> matches;

        public WorldCupPagerAdapter(FragmentManager fm, ArrayList<Match> matches) {
            super(fm);
            this.matches = matches;
        }

        @Override
        public Fragment getItem(int position) {
            // The Match goes into the new fragment's arguments through its constructor.
            return new FragmentWorldCupCell(matches.get(position));
        }

        @Override
        public int getCount() {
            return WorldCupView.this.NUM_PAGES;
        }
    }
}
