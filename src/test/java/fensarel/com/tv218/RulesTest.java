package fensarel.com.tv218;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import backend.BackendServer;

import com.android.volley.Request;
import com.fensarel.tv218.LiveBroadcast;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fensarel.com.tv218.Adapters.NewsFavAdapter;
import fensarel.com.tv218.Networking.BitmapCache;
import fensarel.com.tv218.Networking.VolleyStringRequest;
import fensarel.com.tv218.WorldCup.Match;
import fensarel.com.tv218.controller.SearchController;
import fensarel.com.tv218.custom.CharUtility;
import fensarel.com.tv218.custom.DateCalculations;
import fensarel.com.tv218.interfaces.ResultStatus;
import fensarel.com.tv218.model.News;
import fensarel.com.tv218.model.Openion;
import fensarel.com.tv218.model.Video;

/** The rules, branches and error paths the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The application instance; the tests read and reset its shared state, such as dateRes,
     * favIDS, favTitleS and categories.
     */
    private AppController app;
    /**
     * The default zone found before the test; tearDown puts it back so the UTC or Tokyo setting
     * does not leak into other tests.
     */
    private TimeZone zone;
    /**
     * Set only by tests that start the backend; tearDown stops it if it is still set, so tests
     * that stop it themselves set it to null.
     */
    private BackendServer server;

    /** Records what a controller answers. */
    private static class Result implements ResultStatus {
        /**
         * Each stays null until the controller answers, so search waits until either one is set.
         */
        String ok, failed;
        public void setresult_onsucceed(String r) { ok = r; }
        /**
         * A null failure text is stored as "", so a failure with no message still ends the wait in
         * search and then fails its assertNull.
         */
        public void setresult_onfailed(String r) { failed = r == null ? "" : r; }
    }

    @Before
    public void setUp() {
        app = (AppController) RuntimeEnvironment.getApplication();
        zone = TimeZone.getDefault();
        // Ages are computed from formatted and parsed time text, so a fixed zone keeps the labels
        // the same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        if (server != null) server.stop();
    }

    /** The label DateCalculations leaves in dateRes for a time the given minutes before now. */
    private String age(long minutes, boolean dayFirst) throws Exception {
        // The two patterns match the two text forms DateCalculations reads: the day-first form for
        // the one-argument constructor, the month-first form for the constructor taking true.
        SimpleDateFormat f = new SimpleDateFormat(dayFirst ? "dd-MM-yyyy HH:mm" : "MM/dd/yyyy - HH:mm");
        String now;
        // Repeats when the minute changes between the two calls to AppController.now, since the
        // label could then be measured against a later minute than the one ago was derived from.
        do {
            now = AppController.now(dayFirst);
            String ago = f.format(new Date(f.parse(now).getTime() - minutes * 60000));
            // Cleared first, so a constructor that sets nothing gives null rather than the label
            // from an earlier call.
            app.dateRes = null;
            if (dayFirst) new DateCalculations(ago); else new DateCalculations(ago, true);
        } while (!now.equals(AppController.now(dayFirst)));
        return app.dateRes;
    }

    @Test
    public void monthFirstAgeFallsIntoMinutesHoursDaysMonthsOf30AndYearsOf360() throws Exception {
        // Month-first: 190 minutes is 3 h 10 min, shown as whole hours; 3120 minutes is 2 days 4
        // h; 364 days is 12 months of 30 days (360) with 4 left over; 720 days is 2 years of 360.
        assertEquals("5دقيقة", age(5, false));
        assertEquals("3ساعة", age(190, false));
        assertEquals("2يوم 4س", age((2 * 24 + 4) * 60, false));
        assertEquals("12شهر", age(364 * 1440, false));
        assertEquals("2سنة", age(720 * 1440, false));
    }

    @Test
    public void dayFirstAgeUsesShortLabelsAndAnUnparsableDateKeepsThePreviousLabel() throws Exception {
        // Day-first: 29 days stays in days with 0 hours, 45 days is 1 month of 30, and 400 days is
        // 1 year of 360.
        assertEquals("5د", age(5, true));
        assertEquals("3س", age(190, true));
        assertEquals("29يوم 0س", age(29 * 1440, true));
        assertEquals("1ش", age(45 * 1440, true));
        assertEquals("1سنة", age(400 * 1440, true));

        // Each constructor below is given the other constructor's form, so neither parses, and the
        // value set here must survive both.
        app.dateRes = "before";
        new DateCalculations("03/15/2026 - 10:00");
        new DateCalculations("15-03-2026 10:00", true);
        assertEquals("before", app.dateRes);
    }

    @Test
    public void newsPrefersPostDateAndCapitalBodyEncodesPhotoSpacesAndStopsWithoutId() throws Exception {
        News n = new News();
        // Both "Post date" and "date", and both "Body" and "body", are given. The expected list
        // shows "Post date" winning for created and "Body" for bodyDescription, while the space in
        // the photo URL becomes %20.
        n.populateNews(new JSONObject().put("id", "7").put("title", "T").put("Post date", "P").put("date", "D")
                .put("Body", "B").put("body", "b").put("photo", "http://h/news one.png"));
        assertEquals(Arrays.asList("7", "T", "P", "D", "B", "http://h/news%20one.png"),
                Arrays.asList(n.nid, n.title, n.created, n.date, n.bodyDescription, n.bodyImage));

        News plain = new News();
        // Without the capitalised keys, created falls back to date and the description to body.
        plain.populateNews(new JSONObject().put("id", "8").put("title", "T").put("date", "D").put("body", "b"));
        assertEquals(Arrays.asList("D", "b"), Arrays.asList(plain.created, plain.bodyDescription));

        News noId = new News();
        // Without id, nothing after it is read, so title and bodyImage stay null even though they
        // are given.
        noId.populateNews(new JSONObject().put("title", "T").put("date", "D").put("photo", "p"));
        assertNull(noId.title);
        assertNull(noId.bodyImage);
    }

    @Test
    public void matchEndsUnlessStatus1Or6Or8ReadsItsDateAsGmtPlus2AndPrefixesLogos() throws Exception {
        // A zone far from GMT+2 shows that the match date ignores the default zone: 19:00 at GMT+2
        // must come out as 17:00 UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        for (String status : new String[] {"1", "6", "8", "3", "0"}) {
            Match m = new Match();
            m.initWithJSONObject(new JSONObject().put("MatchDate", "2026-06-11T19:00:00").put("HomeTeamName", "A")
                    .put("HomeTeamLogo", "a.png").put("HomeGoals", "2").put("AwayTeamName", "B")
                    .put("AwayTeamLogo", "b.png").put("AwayGoals", "1").put("MatchStatusId", status));
            // "168".contains matches only the single-character statuses 1, 6 and 8, so 3 and 0 are
            // expected to count as ended.
            assertEquals(status, !"168".contains(status), m.isMatchStatusEnded());
            assertEquals(Instant.parse("2026-06-11T17:00:00Z").toEpochMilli(), m.getMatchDate().getTime());
            // Both logo file names are expected with this resource URL in front.
            String images = app.getString(R.string.URL_WC_IMAGE);
            assertEquals(Arrays.asList(images + "a.png", images + "b.png"),
                    Arrays.asList(m.getMatchHomeTeamLogo(), m.getMatchAwayTeamLogo()));
        }
    }

    @Test
    public void favouritesAddAndDeleteKeepTheListsAndTheStoreInStepAndCloseTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        News news = news("101");
        Openion op = opinion("O1");

        // Each add or delete is expected to close the progress dialog opened here.
        app.opentransparentProgressDialog(activity);
        app.addFavourite(news, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        app.opentransparentProgressDialog(activity);
        app.addFavourite(null, op);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // News favourites are tracked by nid in favIDS, and opinion favourites by title in
        // favTitleS.
        assertEquals(Arrays.asList("101"), app.favIDS);
        assertEquals(Arrays.asList("O1"), app.favTitleS);
        assertEquals("101", app.getFavouriteNewsFromRealm().get(0).nid);
        assertEquals("O1", app.getFavouriteOpenionsFromRealm().get(0).title);

        app.opentransparentProgressDialog(activity);
        // One dialog is opened for two deletions, and it must be closed once both are done.
        app.deleteFavourite(news, null);
        app.deleteFavourite(null, op);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app.favIDS.isEmpty() && app.favTitleS.isEmpty());
        assertTrue(app.getFavouriteNewsFromRealm().isEmpty() && app.getFavouriteOpenionsFromRealm().isEmpty());
    }

    @Test
    public void favouritesAdapterMapsLaterPositionsToOpinionsAndRemovesTheTappedItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<News> news = new ArrayList<>(Arrays.asList(news("101"), news("102")));
        ArrayList<Openion> ops = new ArrayList<>(Arrays.asList(opinion("O1"), opinion("O2")));
        // The items are stored as favourites first, so the adapter's remove taps have something to
        // delete.
        for (News n : news) app.addFavourite(n, null);
        for (Openion o : ops) app.addFavourite(null, o);
        NewsFavAdapter adapter = new NewsFavAdapter(activity, news, ops);
        FrameLayout parent = new FrameLayout(activity);

        // The count is news plus opinions. Positions 0 and 1 are the news and 2 and 3 the
        // opinions, so position 3 is ops.get(1).
        assertEquals(4, adapter.getCount());
        assertSame(ops.get(1), adapter.getItem(3));
        View row = adapter.getView(2, null, parent);
        assertEquals("O1", ((TextView) row.findViewById(R.id.categoryText)).getText().toString());
        // A row for a stored favourite offers removal.
        assertEquals("Remove from Fav", ((TextView) row.findViewById(R.id.addFav)).getText().toString());

        // Position 3 (O2) is tapped before position 0 (101), so the first removal does not shift
        // the index of the second. Afterwards only 102 and O1 remain in the lists, the adapter and
        // the store.
        adapter.getView(3, null, parent).findViewById(R.id.addFav).performClick();
        adapter.getView(0, null, parent).findViewById(R.id.addFav).performClick();
        assertEquals(Arrays.asList("102"), app.favIDS);
        assertEquals(Arrays.asList("O1"), app.favTitleS);
        assertEquals(2, adapter.getCount());
        assertEquals("102", ((News) adapter.getItem(0)).nid);
        assertEquals("O1", ((Openion) adapter.getItem(1)).title);
        assertEquals("102", app.getFavouriteNewsFromRealm().get(0).nid);
        assertEquals(1, app.getFavouriteOpenionsFromRealm().size());
    }

    @Test
    public void bitmapCacheCountsKilobytesServesWhatItStoredAndInvalidatesAndClears() {
        // A maximum of 100, which the size values show is counted in kilobytes.
        BitmapCache cache = new BitmapCache(100);
        BitmapDrawable a = image();
        cache.putBitmap("a", a);
        // A 100 x 100 ARGB_8888 bitmap is 40,000 bytes, and 40,000 / 1024 rounds down to 39.
        assertEquals(39, cache.size());
        assertSame(a.getBitmap(), cache.getBitmap("a").getBitmap());
        cache.putBitmap("b", image());
        cache.putBitmap("c", image());
        // Three entries would be 117 KB, which is over 100, so a, the least recently used entry,
        // is dropped and 78 remains.
        assertNull(cache.getBitmap("a"));
        assertEquals(78, cache.size());
        cache.invalidateBitmap("b");
        assertNull(cache.getBitmap("b"));
        assertNotNull(cache.getBitmap("c"));
        cache.clear();
        assertNull(cache.getBitmap("c"));
        assertEquals(0, cache.size());
    }

    @Test
    public void dateTextIsReformattedOrKeptAndGetsArabicDigitsOnlyForArabic() {
        assertEquals("2026/03/15 21:30",
                CharUtility.convertFormat("15-03-2026 21:30", "dd-MM-yyyy HH:mm", "yyyy/MM/dd HH:mm"));
        // Text that does not match the input pattern comes back unchanged.
        assertEquals("yesterday", CharUtility.convertFormat("yesterday", "dd-MM-yyyy HH:mm", "yyyy/MM/dd"));
        // For "ar" each Western digit becomes its Arabic-Indic digit and other characters stay as
        // they are; for "en" the text is left as it is.
        assertEquals("\u0661\u0665-\u0660\u0663 \u0662\u0660\u0662\u0669 ab",
                CharUtility.convertDateLang("15-03 2029 ab", "ar"));
        assertEquals("15-03 2029", CharUtility.convertDateLang("15-03 2029", "en"));
    }

    @Test
    public void postRequestSendsItsParamsFormEncodedAndTheGetFormSendsNoBody() throws Exception {
        // LinkedHashMap keeps insertion order, and the expected body relies on that order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", "7");
        params.put("q", "a b");
        VolleyStringRequest post = new VolleyStringRequest(Request.Method.POST, "http://h/x", params, null, null);
        assertEquals(Request.Method.POST, post.getMethod());
        // Form encoding turns the space in "a b" into +.
        assertEquals("id=7&q=a+b", new String(post.getBody(), "UTF-8"));
        // The constructor without a method gives GET, and with no params getBody returns null.
        VolleyStringRequest get = new VolleyStringRequest("http://h/x", null, null, null);
        assertEquals(Request.Method.GET, get.getMethod());
        assertNull(get.getBody());
    }

    @Test
    public void linkExtractionKeepsTheLastLinkAndANoLinkAnswerKeepsTheEarlierOne() throws Exception {
        Video video = new Video();
        // processData is private, so it is called through reflection with a raw answer text.
        Method videoData = Video.class.getDeclaredMethod("processData", String.class);
        videoData.setAccessible(true);
        videoData.invoke(video, "<Video><iOSHighlink>http://h/1.mp4</iOSHighlink>"
                + "<iOSHighlink>http://h/2.mp4</iOSHighlink></Video>");
        // With two iOSHighlink tags, the later one is kept.
        assertEquals("http://h/2.mp4", video.videoURL);
        // An answer without the tag leaves the earlier URL in place.
        videoData.invoke(video, "<Video></Video>");
        assertEquals("http://h/2.mp4", video.videoURL);

        // videoURL is static and keeps its value between tests; clearing it makes the screen start
        // as it would the first time.
        Field liveLink = LiveBroadcast.class.getDeclaredField("videoURL");
        liveLink.setAccessible(true);
        liveLink.set(null, null); // a first launch
        LiveBroadcast live = Robolectric.buildActivity(LiveBroadcast.class).setup().get();
        Method liveData = LiveBroadcast.class.getDeclaredMethod("processData", String.class);
        liveData.setAccessible(true);
        // With no AndroidLink, no player fragment is put in the container.
        liveData.invoke(live, "<LiveStream></LiveStream>");
        live.getSupportFragmentManager().executePendingTransactions();
        assertNull(live.getSupportFragmentManager().findFragmentById(R.id.container));
        liveData.invoke(live, "<AndroidLink>http://h/a.m3u8</AndroidLink><AndroidLink>http://h/b.m3u8</AndroidLink>");
        live.getSupportFragmentManager().executePendingTransactions();
        List<Fragment> added = live.getSupportFragmentManager().getFragments();
        // The last fragment added holds the player, and it must play the later of the two links.
        View shown = added.get(added.size() - 1).getView().findViewById(R.id.life_stream);
        assertEquals("http://h/b.m3u8", shadowOf((VideoView) shown).getVideoURIString());
    }

    @Test
    public void searchKeywordReachesTheServerWholeIncludingSpacesArabicAndAmpersand() throws Exception {
        server = Host.startBackend();
        assertEquals(Arrays.asList("104"), ids(search("Oil market: ارتفاع")));
        // The & must stay part of the keyword rather than start a new parameter; the whole text
        // matches no item, so the answer is an empty array.
        assertEquals(new ArrayList<String>(), ids(search("market&id=1")));
    }

    @Test
    public void listScreensOpenedWithTheServerGoneCloseTheirDialogAndShowNoRows() throws Exception {
        server = Host.startBackend();
        MainActivity main = Host.startMain();
        // Waits for the load at start to finish, so stopping the server affects only the screens
        // opened afterwards.
        Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Nulled after stopping, so tearDown does not stop it a second time.
        server.stop();
        server = null;
        assertListScreensCloseTheirDialogAndShowNoRows(main);
    }

    @Test
    public void answersThatAreNoJsonAreFailuresThatCloseTheDialogAndShowNoRows() throws Exception {
        server = Host.startBackend();
        MainActivity main = Host.startMain();
        Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Drawer rows after the categories are found at offsets from n: n + 7 opens the programs
        // list, and row 1 opens a category.
        int n = app.categories.size();
        HttpServer noJson = null;
        try {
            // program videos and news details open from rows loaded while the stand-in answers
            int[][] taps = {{n + 7, R.id.programsList, R.id.programvideosList}, {1, R.id.newsList, R.id.relatedList}};
            for (int[] tap : taps) {
                // On the second pass, the {} answerer from the first pass is stopped and the
                // backend restarted, so the news list can load rows again.
                if (noJson != null) {
                    noJson.stop(0);
                    server = Host.startBackend();
                }
                // The list screen opens while the backend answers, so it has rows to tap.
                ListView list = (ListView) opened(main, () -> click(drawer, tap[0])).findViewById(tap[1]);
                server.stop();
                server = null;
                // From here on, every request gets {} instead of the backend's data.
                noJson = Host.answer("{}");
                assertNoRows(opened(main, () -> click(list, 0)), tap[2]);
            }
            // With {} still being served, the list screens must also end with no rows.
            assertListScreensCloseTheirDialogAndShowNoRows(main);
            EditText search = (EditText) main.findViewById(R.id.search);
            search.setText("market");
            opened(main, () -> search.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
            // A failed search is reported with a toast.
            assertNotNull(ShadowToast.getTextOfLatestToast());
        } finally {
            if (noJson != null) noJson.stop(0);
        }
    }

    /** Opens each list screen from the drawer: top news, a category, opinions, videos, breaking, most read, programs. */
    private void assertListScreensCloseTheirDialogAndShowNoRows(MainActivity main) throws InterruptedException {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        int n = app.categories.size();
        // Each drawer row pairs with the list id at the same index in lists. Rows 0 and 1 come
        // before the categories' offset, and the rest are counted from n.
        int[] rows = {0, 1, n + 1, n + 2, n + 3, n + 6, n + 7};
        int[] lists = {R.id.newsList, R.id.newsList, R.id.openionListView, R.id.videosList, R.id.openionListView,
                R.id.newsList, R.id.programsList};
        for (int i = 0; i < rows.length; i++) {
            int row = rows[i];
            assertNoRows(opened(main, () -> click(drawer, row)), lists[i]);
        }
    }

    /** Runs the action and returns the shown screen once the dialog it opens is closed. */
    private static View opened(MainActivity main, Runnable action) throws InterruptedException {
        // The dialog shown before the action is kept so the wait needs a newer dialog; otherwise
        // an older, already closed dialog would end the wait at once.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        // The screen returned is the fragment now in content_frame.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    private static void click(ListView list, int row) {
        // A fresh row view from the adapter is passed as the tapped child, with the row number
        // used as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static void assertNoRows(View screen, int listId) {
        ListView list = (ListView) screen.findViewById(listId);
        // A screen that never set an adapter also counts as empty.
        assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);
    }

    private String search(String keyword) throws InterruptedException {
        Result r = new Result();
        // The controller starts its request when it is built and answers through r.
        new SearchController(app, r, keyword);
        // Ends on either answer; a failure then fails the test.
        Host.idleUntil(() -> r.ok != null || r.failed != null);
        assertNull(r.failed);
        return r.ok;
    }

    private static ArrayList<String> ids(String json) throws Exception {
        ArrayList<String> ids = new ArrayList<>();
        JSONArray array = new JSONArray(json);
        // Each element of the answer array must be an object with an id.
        for (int i = 0; i < array.length(); i++) ids.add(array.getJSONObject(i).getString("id"));
        return ids;
    }

    private static News news(String id) {
        News n = new News();
        n.nid = id;
        n.title = "title " + id;
        return n;
    }

    private static Openion opinion(String title) {
        Openion o = new Openion();
        o.title = title;
        o.writer_name = "w";
        return o;
    }

    private static BitmapDrawable image() {
        // At 4 bytes a pixel, this bitmap is 40,000 bytes, which the cache test counts as 39 KB.
        return new BitmapDrawable(null, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
    }
}
