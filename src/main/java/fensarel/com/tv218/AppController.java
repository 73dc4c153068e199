/*
 * Keeps app-wide state that screens reach through the static instance set in onCreate. This covers
 * loaded lists, the current selection, search and banner values, the Volley queue and image
 * loader, a tracker made on first use, and one progress dialog at a time. onCreate must run before
 * getInstance or the queue are used, because the instance, queue and Realm are set up there.
 * Favourites live in Realm and are mirrored in favIDS (news ids) and favTitleS (opinion titles).
 * onCreate fills both lists from the store, and addFavourite and deleteFavourite change the store
 * and the list together, then close the progress dialog.
 */
package fensarel.com.tv218;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import fensarel.com.tv218.Networking.BitmapCache;
import fensarel.com.tv218.model.Category;
import fensarel.com.tv218.model.News;
import fensarel.com.tv218.model.NewsFavourite;
import fensarel.com.tv218.model.Openion;
import fensarel.com.tv218.model.OpinionFavourite;
import fensarel.com.tv218.model.Program;
import fensarel.com.tv218.model.Video;
import io.realm.Realm;

/**
 * The application: state shared between the screens, the request queue and image loader, the
 * favourites store, the analytics tracker and the progress dialog.
 */
public class AppController extends Application {
    /**
     * Null until onCreate runs. Every screen and request reaches the shared state through this one
     * reference.
     */
    private static AppController mInstance;

    /**
     * Plain public fields that screens write and read through getInstance. Each holds only the
     * last value set.
     */
    public ArrayList<Category> categories;
    public int selectedID;
    public String searchKeyword;
    public String screenTitle;
    public String DetailsType;
    public News newsSelected;
    public Openion openionSelected;
    public Program programSelected;
    public ArrayList<News> news;
    public ArrayList<News> top12;
    public ArrayList<News> search;
    public ArrayList<News> mostReaded;
    public ArrayList<Openion> openions;
    public ArrayList<Program> programs;
    public ArrayList<Video> videos;
    public String dateRes;
    public String bannerImage;
    public String bannerURL;
    // Favourite news ids and opinion titles, kept in step with the store.
    public ArrayList<String> favIDS = new ArrayList<>();
    /**
     * Opinions are identified by title alone, here and in the store queries below.
     */
    public ArrayList<String> favTitleS = new ArrayList<>();

    /**
     * Made in onCreate from this application context, so requests do not hold on to any one
     * screen.
     */
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private Tracker mTracker;
    /**
     * At most one dialog is tracked. Opening another first closes this one.
     */
    private Dialog transparentProgressDialog;

    /**
     * Returns whichever instance last ran onCreate. A second AppController that runs onCreate
     * takes over this reference.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code that runs after onCreate can call getInstance.
        mInstance = this;
        mRequestQueue = Volley.newRequestQueue(this);
        // Images loaded through the shared queue are kept in the BitmapCache for as long as this
        // application lives.
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
        // Must come before the getDefaultInstance calls in the two readers just below.
        Realm.init(this);
        // The lists start in the store's order, so the mirrors match what was saved before the
        // restart.
        for (News favourite : getFavouriteNewsFromRealm()) {
            favIDS.add(favourite.nid);
        }
        for (Openion favourite : getFavouriteOpenionsFromRealm()) {
            favTitleS.add(favourite.title);
        }
    }

    /**
     * The current time, day first ("dd-MM-yyyy HH:mm") or month first ("MM/dd/yyyy - HH:mm"), in
     * the patterns DateCalculations parses.
     */
    public static String now(boolean dayFirst) {
        // Uses the default locale and time zone, and builds a new formatter on each call.
        return new SimpleDateFormat(dayFirst ? "dd-MM-yyyy HH:mm" : "MM/dd/yyyy - HH:mm").format(new Date());
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag lets a caller cancel a group of requests with RequestQueue.cancelAll(tag). The
        // request is then handed to the one shared queue.
        request.setTag(tag);
        mRequestQueue.add(request);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            // The tracker id comes from the TRACKERID string resource. The synchronized getter
            // ensures only one tracker is created.
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.TRACKERID));
        }
        return mTracker;
    }

    /**
     * Shows a progress dialog over the given screen, closing one that is still open.
     */
    public void opentransparentProgressDialog(Context context) {
        // Closing first keeps an older dialog from being left on screen with no reference to
        // dismiss it.
        closetransparentProgressDialog();
        // The dialog belongs to the given context, so it should be a screen's context rather than
        // this application.
        transparentProgressDialog = new Dialog(context, R.style.TransparentProgressDialog);
        transparentProgressDialog.setContentView(new ProgressBar(context));
        transparentProgressDialog.show();
    }

    public void closetransparentProgressDialog() {
        if (transparentProgressDialog != null && transparentProgressDialog.isShowing()) {
            transparentProgressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next open starts fresh.
        transparentProgressDialog = null;
    }

    /**
     * Stores the news item, or else the opinion, as a favourite.
     */
    public void addFavourite(News news, Openion openion) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // A non-null news item wins. Otherwise openion must be non-null, or its fields throw.
        if (news != null) {
            NewsFavourite favourite = new NewsFavourite();
            favourite.setNid(news.nid);
            favourite.setTitle(news.title);
            favourite.setLanguage(news.language);
            favourite.setCreated(news.created);
            favourite.setBodyImage(news.bodyImage);
            favourite.setBodyDescription(news.bodyDescription);
            favourite.setLog(news.log);
            // copyToRealmOrUpdate replaces a stored row with the same primary key. favIDS is
            // appended to without a check, so the same id can appear twice.
            realm.copyToRealmOrUpdate(favourite);
            favIDS.add(news.nid);
        } else {
            OpinionFavourite favourite = new OpinionFavourite();
            favourite.setTitle(openion.title);
            favourite.setBody(openion.body);
            favourite.setDate(openion.date);
            favourite.setWriter_name(openion.writer_name);
            favourite.setWriter_photo(openion.writer_photo);
            realm.copyToRealmOrUpdate(favourite);
            favTitleS.add(openion.title);
        }
        // The mirror list is already changed before this commit.
        realm.commitTransaction();
        // Closes whatever progress dialog is open, whichever screen opened it.
        closetransparentProgressDialog();
    }

    /**
     * Removes the news item, or else the opinion, from the favourites.
     */
    public void deleteFavourite(News news, Openion openion) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        if (news != null) {
            // Deletes every stored row with this nid. ArrayList.remove(Object) drops only the
            // first matching entry of favIDS.
            realm.where(NewsFavourite.class).equalTo("nid", news.nid).findAll().deleteAllFromRealm();
            favIDS.remove(news.nid);
        } else {
            // Every stored opinion with this title is deleted, since the title is the only key
            // used.
            realm.where(OpinionFavourite.class).equalTo("title", openion.title).findAll().deleteAllFromRealm();
            favTitleS.remove(openion.title);
        }
        realm.commitTransaction();
        closetransparentProgressDialog();
    }

    /**
     * Copies each stored row into a plain News, so callers get ordinary objects filled field by
     * field rather than Realm rows.
     */
    public ArrayList<News> getFavouriteNewsFromRealm() {
        ArrayList<News> favourites = new ArrayList<>();
        for (NewsFavourite favourite : Realm.getDefaultInstance().where(NewsFavourite.class).findAll()) {
            News news = new News();
            news.nid = favourite.getNid();
            news.title = favourite.getTitle();
            news.language = favourite.getLanguage();
            news.created = favourite.getCreated();
            news.bodyImage = favourite.getBodyImage();
            news.bodyDescription = favourite.getBodyDescription();
            news.log = favourite.getLog();
            favourites.add(news);
        }
        return favourites;
    }

    public ArrayList<Openion> getFavouriteOpenionsFromRealm() {
        ArrayList<Openion> favourites = new ArrayList<>();
        // Same copy as for news, over the opinion fields. The list is in the store's order.
        for (OpinionFavourite favourite : Realm.getDefaultInstance().where(OpinionFavourite.class).findAll()) {
            Openion openion = new Openion();
            openion.title = favourite.getTitle();
            openion.body = favourite.getBody();
            openion.date = favourite.getDate();
            openion.writer_name = favourite.getWriter_name();
            openion.writer_photo = favourite.getWriter_photo();
            favourites.add(openion);
        }
        return favourites;
    }
}
