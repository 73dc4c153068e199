/*
 * Hosts the app's single content frame and a right-edge navigation drawer whose rows are built
 * from the categories held in AppController plus a fixed menu array. selectItem maps a drawer
 * position to a screen. Most positions swap a fragment into content_frame, one starts a live
 * broadcast activity, and category rows open a NewsFragment. The start screen is committed without
 * a back stack entry, and onBackPressed finishes the activity once the back stack is empty.
 * onCreate also wires keyboard search, the social-link buttons and a screen-view hit, and
 * onDestroy deletes the cache directory.
 */
package fensarel.com.tv218;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fensarel.tv218.LiveBroadcast;

import java.io.File;

import fensarel.com.tv218.Adapters.TypefacedSimpleAdapter;
import fensarel.com.tv218.view.Openion.OpenionScreen;
import fensarel.com.tv218.view.favourite.FavouriteFragment;
import fensarel.com.tv218.view.mostreaded.MostReadedFragment;
import fensarel.com.tv218.view.news.NewsFragment;
import fensarel.com.tv218.view.news.TopNews12;
import fensarel.com.tv218.view.programs.ProgramFragment;
import fensarel.com.tv218.view.search.SearchFragment;
import fensarel.com.tv218.view.videos.VideosFragment;

public class MainActivity extends FragmentActivity {
    /**
     * Drawer row labels, built once in onCreate; selectItem also reads them to set the title.
     */
    private String[] mDrawerTitles;
    private String[] menuItems;

    private ListView mDrawerList;
    /**
     * Static and reassigned in each onCreate, so MainActivity.mDrawerLayout refers to the layout
     * of the most recently created instance.
     */
    public static DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private Tracker mTracker;
    private LinearLayout appLogo;
    private Typeface fontface;
    ImageView facebookBtn;
    ImageView  twitterBtn;
    ImageView  googleBtn;
    ImageView youttubeBtn;
    ImageView instaBtn;
    EditText search;
    LinearLayout mainLayout;
    ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        fontface = Typeface.createFromAsset(getAssets(), "font_bold.ttf");

        // Only indexes 0 to 7 are read below.
        menuItems = getResources().getStringArray(R.array.menuItems);
        search = (EditText) findViewById(R.id.search);

        // Drawer order: row 0 is menuItems[0], rows 1..n are the n categories, and rows n+1..n+7
        // are menuItems[1..7]. menuItems therefore needs eight entries. For example, with n = 3
        // the array has 11 slots: 0 is the menu head, 1-3 are categories and 4-10 are menu items.
        mDrawerTitles = new String[AppController.getInstance().categories.size() + menuItems.length];
        Log.i("main 2", "" + AppController.getInstance().categories.size());
        mDrawerTitles[0] = menuItems[0];
        // Row i shows category i-1.
        for (int i = 1; i < AppController.getInstance().categories.size() + 1; i++) {
            mDrawerTitles[i] = AppController.getInstance().categories.get(i - 1).name;
        }

        // These indexes must stay in step with the n+1..n+7 branches in selectItem. Changing one
        // without the other opens the wrong screen.
        mDrawerTitles[AppController.getInstance().categories.size() + 1] = menuItems[1];
        mDrawerTitles[AppController.getInstance().categories.size() + 2] = menuItems[2];
        mDrawerTitles[AppController.getInstance().categories.size() + 3] = menuItems[3];
        mDrawerTitles[AppController.getInstance().categories.size() + 4] = menuItems[4];
        mDrawerTitles[AppController.getInstance().categories.size() + 5] = menuItems[5];
        mDrawerTitles[AppController.getInstance().categories.size() + 6] = menuItems[6];
        mDrawerTitles[AppController.getInstance().categories.size() + 7] = menuItems[7];

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);


        appLogo = (LinearLayout) findViewById(R.id.appLogo);
        mainLayout = (LinearLayout) this.findViewById(R.id.mainLayout);

        facebookBtn = (ImageView) findViewById(R.id.facebookBtn);
        twitterBtn = (ImageView) findViewById(R.id.twitterBtn);
        googleBtn = (ImageView) findViewById(R.id.googleBtn);
        youttubeBtn = (ImageView) findViewById(R.id.youttubeBtn);
        instaBtn = (ImageView) findViewById(R.id.instaBtn);

        // The logo toggles the drawer on the right edge; elsewhere the drawer is closed by passing
        // mainLayout.
        appLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });


        // Set the adapter for the list view
        mDrawerList.setAdapter(new TypefacedSimpleAdapter(this, R.layout.drawer_list_item, mDrawerTitles));
        // Set the list's click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        // Only the keyboard's search action starts a search; returning false for other actions
        // leaves them to default handling.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });


        // Must run after the five buttons are looked up above, since it sets listeners on those
        // fields.
        SetClickListeners();
        //Get tracker.
        mTracker = AppController.getInstance().getDefaultTracker();

        //Set screen name.
        mTracker.setScreenName("android-main activity");

        //Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // On recreation the FragmentManager restores the previous fragment itself, so the start
        // screen is added only on a fresh start.
        if (savedInstanceState == null) {
            // 111 is a value outside the normal drawer rows, used for the start screen. Its branch
            // commits without a back stack entry, so back from there finishes the activity.
            selectItem(111);
        }


    }

    public void performSearch() {
        // The keyword is passed through the AppController singleton; the fragment is given no
        // arguments.
        AppController.getInstance().searchKeyword = search.getText().toString();
        SearchFragment fragment = new SearchFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, getResources().getString(R.string.searchScreen)).addToBackStack(getResources().getString(R.string.searchScreen)).commit();
        mDrawerLayout.closeDrawer(mainLayout);
        // Cleared after the commit, once the keyword has already been copied.
        search.setText("");


    }

    public void SetClickListeners() {
        // Each button opens a URL read from a string resource with ACTION_VIEW, so changing a
        // target needs only the resource.
        facebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.URL_FACEBOOK)));
                startActivity(browserIntent);

            }
        });
        twitterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.URL_TWITTER)));
                startActivity(browserIntent);

            }
        });
        googleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.URL_GOOGLE)));
                startActivity(browserIntent);

            }
        });
        youttubeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.URL_YOUTUBE)));
                startActivity(browserIntent);

            }
        });
        instaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.URL_INSTA)));
                startActivity(browserIntent);

            }
        });
    }

    /* The click listener for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
            // Stored after selectItem; for category rows selectItem has already stored the same
            // value.
            AppController.getInstance().selectedID = position;
        }
    }

    /**
     * Swaps fragments in the main content view
     */
    private void selectItem(int id) {

        // Checked first, so 111 always means the start screen.
        if (id == 111) {
            TopNews12 topNews = new TopNews12();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, topNews, getResources().getString(R.string.topnews)).commit();
            mDrawerLayout.closeDrawer(mainLayout);
        } else if (id == 0) {
            // Row 0, the menu head, opens the same top news screen as startup but with a back
            // stack entry, so back returns to the previous screen.
            TopNews12 topNews = new TopNews12();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, topNews, getResources().getString(R.string.topnews)).addToBackStack(getResources().getString(R.string.topnews)).commit();
            mDrawerLayout.closeDrawer(mainLayout);
        } else if (id == AppController.getInstance().categories.size() + 2) {
            VideosFragment fragment = new VideosFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, getResources().getString(R.string.newsScreen)).addToBackStack(getResources().getString(R.string.newsScreen)).commit();
            mDrawerLayout.closeDrawer(mainLayout);
        } else if (id == AppController.getInstance().categories.size() + 1) {
            OpenionScreen openion = new OpenionScreen();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, openion, getResources().getString(R.string.openionScreen)).addToBackStack(getResources().getString(R.string.openionScreen)).commit();
            mDrawerLayout.closeDrawer(mainLayout);

        } else if (id == AppController.getInstance().categories.size() + 3) {
            OpenionScreen openion = new OpenionScreen();
            // isBreaking is set before the commit; this fragment is tagged with the program screen
            // string rather than the opinion one.
            openion.isBreaking = true;
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, openion, getResources().getString(R.string.programScreen)).addToBackStack(getResources().getString(R.string.programScreen)).commit();
            mDrawerLayout.closeDrawer(mainLayout);

        } else if (id == AppController.getInstance().categories.size() + 6) {
            Log.i("open most readed", "" + AppController.getInstance().mostReaded);
            MostReadedFragment fragment = new MostReadedFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, getResources().getString(R.string.mostreaded)).addToBackStack(getResources().getString(R.string.mostreaded)).commit();
            mDrawerLayout.closeDrawer(mainLayout);

        } else if (id == AppController.getInstance().categories.size() + 4) {
            // This row starts a separate activity instead of swapping fragments, so nothing is
            // added to the fragment back stack.
            mDrawerLayout.closeDrawer(mainLayout);
            Intent intent = new Intent(MainActivity.this, LiveBroadcast.class);
            startActivity(intent);

        } else if (id == AppController.getInstance().categories.size() + 5) {
            Log.i("open most readed", "" + AppController.getInstance().mostReaded);
            FavouriteFragment fragment = new FavouriteFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, getResources().getString(R.string.favourite)).addToBackStack(getResources().getString(R.string.favourite)).commit();
            mDrawerLayout.closeDrawer(mainLayout);
            // Only this branch and the category branch change the activity title.
            setTitle(mDrawerTitles[AppController.getInstance().categories.size() + 5]);
        } else if (id == AppController.getInstance().categories.size() + 7) {
            ProgramFragment fragment = new ProgramFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, getResources().getString(R.string.programScreen)).addToBackStack(getResources().getString(R.string.programScreen)).commit();
            mDrawerLayout.closeDrawer(mainLayout);
        } else {

            // Any other position is treated as a category row. NewsFragment receives the 1-based
            // drawer position as ARG_CATEGORY_NUMBER, so category k (0-based) arrives as k+1.
            AppController.getInstance().selectedID = id;
            Fragment fragment = new NewsFragment();
            Bundle args = new Bundle();
            args.putInt(NewsFragment.ARG_CATEGORY_NUMBER, id);
            fragment.setArguments(args);

            // Insert the fragment by replacing any existing fragment
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment, "news")
                    .addToBackStack("news")
                    .commit();

            // Highlight the selected item, update the title, and close the drawer

            mDrawerList.setItemChecked(id, true);
            // Example: with 3 categories, only ids 1-3 reach this branch from the drawer, and id 2
            // shows mDrawerTitles[2], the name of categories.get(1).
            setTitle(mDrawerTitles[id]);
            mDrawerLayout.closeDrawer(mainLayout);
        }
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack, for instance right after the start screen, back finishes the
        // activity; otherwise the default handling pops the top fragment.
        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (count == 0) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Tries to delete the cache directory.
     */
    public void trimCache() {
        // Any exception during deletion is swallowed, so a failed cleanup never reaches the
        // caller.
        try {
            File dir = getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes the folder's contents first, since a folder that still holds files is not deleted.
     */
    private static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        // listFiles returns null for a plain file, which ends the recursion there. Example: for
        // cache/a/b.txt, b.txt is deleted, then a, then cache.
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    @Override
    protected void onDestroy() {
        // The cache is cleared each time the activity is destroyed, which includes recreation on
        // configuration changes.
        super.onDestroy();
        try {
            trimCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
