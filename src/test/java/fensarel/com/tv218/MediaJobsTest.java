/*
 * Robolectric tests that drive the app as a user would. Each starts the backend through Host, goes
 * from the splash screen into the main screen, and opens screens by clicking rows of the drawer
 * list. The first n rows of that list are the categories loaded at start, and the later rows are
 * counted from n. Expected values come from the backend's own answers through Host.served, or from
 * its data file, so the tests follow whatever it serves. Tests that need another answer stop the
 * backend and answer on the same port with Host.answer.
 */
package fensarel.com.tv218;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import backend.BackendServer;

import com.android.volley.ui.NetworkImageViewPlus;
import com.fensarel.tv218.LiveBroadcast;
import com.fensarel.tv218.ProgramVideoDisplay;
import com.fensarel.tv218.VideoDisplay;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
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
import org.robolectric.android.controller.ActivityController;

import fensarel.com.tv218.WorldCup.FragmentWorldCupCell;
import fensarel.com.tv218.WorldCup.WorldCupWebViewFragment;
import fensarel.com.tv218.model.News;
import fensarel.com.tv218.model.Openion;

/** The World Cup, opinion, breaking, video, live, favourite and program jobs, run from their starts. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    /**
     * Set to null by a test that stops it itself, so tearDown does not stop it again.
     */
    private BackendServer server;
    private MainActivity main;
    /**
     * Number of categories loaded at start. Drawer rows after the categories are addressed as n
     * plus an offset.
     */
    private int n;

    @Before
    public void setUp() throws Exception {
        // Must start before startMain, because the splash screen only moves on once the categories
        // have loaded from this server.
        server = Host.startBackend();
        main = Host.startMain();
        // Read after startMain, once the splash screen has filled the categories.
        n = AppController.getInstance().categories.size();
    }

    @After
    public void tearDown() {
        // A null server means the test already stopped it.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void worldCupFixturesShowEachDaysMatchesInThreeTabs() throws Exception {
        // Reads the first screen straight after start, so the main screen is expected to open on
        // the fixtures tabs.
        TabHost tabs = (TabHost) screen().findViewById(R.id.tabHost);
        ViewPager pager = (ViewPager) screen().findViewById(R.id.worldCupPager);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        // The adapter is set only once the fixtures answer has arrived.
        Host.idleUntil(() -> pager.getAdapter() != null);
        // Read from a path relative to the working directory. Each entry carries dayOffset,
        // status, team names and goals.
        JSONArray matches = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getJSONArray("matches");
        // tab index = tag: 0 tomorrow, 1 today (shown when the answer arrives), 2 yesterday
        for (int tab : new int[] {1, 2, 0}) {
            // The three tabs are visited in the order 1, 2, 0. Each click is checked by the
            // current tab tag and the pager's visibility.
            tabs.getTabWidget().getChildTabViewAt(tab).performClick();
            // Lets the tab change and any page rebuild run before the cells are read.
            Host.idleFor(Duration.ofMillis(100));
            assertEquals(String.valueOf(tab), tabs.getCurrentTabTag());
            assertEquals(View.VISIBLE, pager.getVisibility());
            List<String> expected = new ArrayList<>();
            for (int i = 0; i < matches.length(); i++) {
                JSONObject m = matches.getJSONObject(i);
                // Statuses 1, 6 and 8 show " - ". Any other status shows the away goals first. For
                // example, homeGoals 2, awayGoals 1 and status 3 give "X|Y|1 - 2".
                boolean ended = !Arrays.asList(1, 6, 8).contains(m.getInt("status"));
                // The tag maps to a day offset as 1 minus the tag: tab 0 is offset 1, tab 1 is 0,
                // tab 2 is -1.
                if (m.getInt("dayOffset") == 1 - tab) {
                    expected.add(m.getString("home") + "|" + m.getString("away") + "|"
                            + (ended ? m.getString("awayGoals") + " - " + m.getString("homeGoals") : " - "));
                }
            }
            List<String> shown = new ArrayList<>();
            for (int p = 0; p < pager.getAdapter().getCount(); p++) {
                // Brings page p to the front so its cell has been created and has a view before it
                // is read.
                pager.setCurrentItem(p, false);
                Host.idleFor(Duration.ofMillis(100));
                Fragment cell = (Fragment) pager.getAdapter().instantiateItem(pager, p);
                assertTrue(cell instanceof FragmentWorldCupCell);
                shown.add(text(cell.getView(), R.id.homeTeamText) + "|" + text(cell.getView(), R.id.awayTeamText)
                        + "|" + text(cell.getView(), R.id.scoreText));
            }
            // Pages must appear in the data file's order, with no extra pages.
            assertEquals(expected, shown);
        }

        // a fixture whose date can't be read has no day and is left out
        server.stop();
        // Cleared so tearDown skips the already stopped backend.
        server = null;
        // The match date is written as a GMT+2 wall-clock time with no zone in the text, stamped
        // with the current time.
        SimpleDateFormat gmt2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        gmt2.setTimeZone(TimeZone.getTimeZone("GMT+2:00"));
        JSONObject today = new JSONObject().put("MatchDate", gmt2.format(new Date())).put("HomeTeamName", "A")
                .put("HomeTeamLogo", "a.png").put("HomeGoals", "1").put("AwayTeamName", "B")
                .put("AwayTeamLogo", "b.png").put("AwayGoals", "0").put("MatchStatusId", "1");
        // A copy of the dated fixture with an unreadable date and a different home team. If it
        // were shown, "C" would appear.
        JSONObject undated = new JSONObject(today.toString()).put("MatchDate", "soon").put("HomeTeamName", "C");
        // The undated fixture comes first, so leaving it out shows as a count of 1 with "A" on the
        // first page.
        HttpServer fixtures = Host.answer(new JSONObject().put("Fixtures", new JSONArray().put(undated).put(today)).toString());
        try {
            // Kept to notice when the row click has put a different screen in place.
            View before = screen();
            clickRow(0);
            // Waits for a new screen whose pager already has the answer's adapter.
            Host.idleUntil(() -> screen() != before
                    && ((ViewPager) screen().findViewById(R.id.worldCupPager)).getAdapter() != null);
            ViewPager shown = (ViewPager) screen().findViewById(R.id.worldCupPager);
            assertEquals(1, shown.getAdapter().getCount());
            Fragment cell = (Fragment) shown.getAdapter().instantiateItem(shown, 0);
            Host.idleFor(Duration.ofMillis(100));
            assertEquals("A", text(cell.getView(), R.id.homeTeamText));
        } finally {
            // stop(0) closes the port at once, so later tests can bind it.
            fixtures.stop(0);
        }
    }

    @Test
    public void worldCupCellsAndPageAreRebuiltWhenTheScreenIsRecreated() throws Exception {
        // Builds a second main screen directly, without the splash screen's intent. It relies on
        // state left in AppController from setUp.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Waits until the pager has child views, meaning at least one cell exists.
        Host.idleUntil(() -> screen() != null && ((ViewPager) screen().findViewById(R.id.worldCupPager)).getChildCount() > 0);
        List<String> teams = homeTeams();
        assertFalse(teams.isEmpty());
        // Recreation must bring back the same cells in the same order.
        controller.recreate();
        main = controller.get();
        assertEquals(teams, homeTeams());

        // The link of the first banner entry the backend serves.
        String link = new JSONArray(Host.served(url(R.string.URL_WC_BANNER), "GET")).getJSONObject(0).getString("url");
        // The link is given only through the constructor. The system re-creates fragments with
        // their no-argument constructor, so after recreation the page must get its link from saved
        // state.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new WorldCupWebViewFragment(link)).commit();
        Host.idleFor(Duration.ofMillis(100));
        controller.recreate();
        main = controller.get();
        assertEquals(link, shadowOf((WebView) screen().findViewById(R.id.worldCupWebView)).getLastLoadedUrl());
    }

    @Test
    public void worldCupBannerShowsServedImageAndTapOpensItsPage() throws Exception {
        JSONObject banner = new JSONArray(Host.served(url(R.string.URL_WC_BANNER), "GET")).getJSONObject(0);
        String image = banner.getString("banner");
        // Row 3 opens a screen carrying the World Cup banner.
        clickRow(3);
        // Waits until the banner view exists and points at the served image.
        Host.idleUntil(() -> screen() != null && screen().findViewById(R.id.worldCupBannerImage) != null
                && image.equals(((NetworkImageViewPlus) screen().findViewById(R.id.worldCupBannerImage)).getImageURL()));
        // The tap below must push exactly one back-stack entry.
        int depth = main.getSupportFragmentManager().getBackStackEntryCount();
        screen().findViewById(R.id.worldCupBannerImage).performClick();
        Host.idleFor(Duration.ofMillis(100));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WorldCupWebViewFragment);
        assertEquals(depth + 1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(banner.getString("url"), shadowOf((WebView) screen().findViewById(R.id.worldCupWebView)).getLastLoadedUrl());

        // the banner kept from that answer shows on the next screen, with no server to ask
        server.stop();
        // Cleared so tearDown does not stop the backend twice.
        server = null;
        // The opinions screen also carries the banner. With no server running, its image and link
        // can only come from the answer already received.
        clickRow(n + 1);
        Host.idleFor(Duration.ofMillis(100));
        assertEquals(image, ((NetworkImageViewPlus) screen().findViewById(R.id.worldCupBannerImage)).getImageURL());
        screen().findViewById(R.id.worldCupBannerImage).performClick();
        Host.idleFor(Duration.ofMillis(100));
        assertEquals(banner.getString("url"), shadowOf((WebView) screen().findViewById(R.id.worldCupWebView)).getLastLoadedUrl());
    }

    @Test
    public void worldCupPageLoadsLinkUnderHeaderWithMenuAndLiveButtons() throws Exception {
        // Only the page itself is tested here, so it is put in place directly without the banner
        // tap.
        String link = new JSONArray(Host.served(url(R.string.URL_WC_BANNER), "GET")).getJSONObject(0).getString("url");
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new WorldCupWebViewFragment(link)).commit();
        Host.idleFor(Duration.ofMillis(100));
        assertEquals(link, shadowOf((WebView) screen().findViewById(R.id.worldCupWebView)).getLastLoadedUrl());
        screen().findViewById(R.id.menuButton).performClick();
        // The host draws no frames, so settleDrawer steps the drawer's scrolling until it is open.
        Host.settleDrawer(true);
        assertTrue(MainActivity.mDrawerLayout.isDrawerOpen(Gravity.RIGHT));
        screen().findViewById(R.id.menuButton).performClick();
        Host.settleDrawer(false);
        assertFalse(MainActivity.mDrawerLayout.isDrawerOpen(Gravity.RIGHT));
        screen().findViewById(R.id.liveStreaming).performClick();
        // The live button starts LiveBroadcast from the main screen.
        assertEquals(LiveBroadcast.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opinionsListWritersToggleFavouriteAndOpenInOpinionMode() throws Exception {
        // Expected rows come straight from the backend's opinions answer.
        JSONArray served = new JSONArray(Host.served(url(R.string.URL_NEWS_OPENION), "GET"));
        // Row n+1 opens the opinions list, which opens once it has rows.
        ListView list = open(n + 1, R.id.openionListView);
        assertEquals(served.length(), list.getAdapter().getCount());
        for (int i = 0; i < served.length(); i++) {
            // The title goes in categoryText and the writer in sectionText.
            assertEquals(served.getJSONObject(i).getString("title"), text(row(list, i), R.id.categoryText));
            assertEquals(served.getJSONObject(i).getString("writer_name"), text(row(list, i), R.id.sectionText));
        }
        JSONObject opinion = served.getJSONObject(1);
        // row() builds a fresh view, so the label change below is on that view. The favourite
        // state is checked through favTitleS.
        TextView fav = (TextView) row(list, 1).findViewById(R.id.addFav);
        assertEquals("Add To Fav", fav.getText().toString());
        fav.performClick();
        assertEquals("Remove from Fav", fav.getText().toString());
        // Adding puts the title in favTitleS, and removing takes it out again.
        assertTrue(AppController.getInstance().favTitleS.contains(opinion.getString("title")));
        fav.performClick();
        assertEquals("Add To Fav", fav.getText().toString());
        assertFalse(AppController.getInstance().favTitleS.contains(opinion.getString("title")));
        // Opening row 1 shows the opinion in the details screen.
        list.performItemClick(row(list, 1), 1, 1);
        Host.idleFor(Duration.ofMillis(100));
        assertEquals(opinion.getString("title"), text(screen(), R.id.newsDetailsTitle));
        // The body is checked inside the HTML handed to loadDataWithBaseURL.
        assertTrue(shadowOf((WebView) screen().findViewById(R.id.description)).getLastLoadDataWithBaseURL().data
                .contains(opinion.getString("body")));
        // For an opinion, the image's container is hidden.
        assertEquals(View.GONE, ((View) screen().findViewById(R.id.newsDetailsImage).getParent()).getVisibility());

        // left before its answer arrives, the screen still takes it
        AppController.getInstance().openions = null;
        // openions was cleared above, so the wait below only ends when a new answer is stored.
        clickRow(n + 1);
        // Runs the pending transaction so the screen is in place before back leaves it.
        main.getSupportFragmentManager().executePendingTransactions();
        main.onBackPressed();
        // Passes only if the answer is stored although its screen is gone.
        Host.idleUntil(() -> AppController.getInstance().openions != null);
    }

    @Test
    public void breakingListsTitleOnlyRowsAndOpensDetails() throws Exception {
        // Breaking news uses the same list view id as opinions.
        JSONArray served = new JSONArray(Host.served(url(R.string.URL_BREAKING), "GET"));
        // Row n+3 opens breaking news.
        ListView list = open(n + 3, R.id.openionListView);
        assertEquals(served.length(), list.getAdapter().getCount());
        for (int i = 0; i < served.length(); i++) {
            assertEquals(served.getJSONObject(i).getString("title"), text(row(list, i), R.id.openion_title));
            // Breaking rows show only the title, with the description hidden.
            assertEquals(View.GONE, row(list, i).findViewById(R.id.openion_description).getVisibility());
        }
        list.performItemClick(row(list, 0), 0, 0);
        Host.idleFor(Duration.ofMillis(100));
        assertEquals(served.getJSONObject(0).getString("title"), text(screen(), R.id.newsDetailsTitle));
    }

    @Test
    public void videosLookUpLinksPlayAndShare() throws Exception {
        // Row n+2 opens the featured videos.
        JSONArray served = new JSONArray(Host.served(url(R.string.URL_FEATURED_VIDEOS), "GET"));
        ListView list = open(n + 2, R.id.videosList);
        assertEquals(served.length(), list.getAdapter().getCount());
        for (int i = 0; i < served.length(); i++) {
            String key = served.getJSONObject(i).getString("Key");
            assertEquals(served.getJSONObject(i).getString("title"), text(row(list, i), R.id.videoText));
            // Each video's link comes from its own page at URL_VIDEO_URL plus its Key, read from
            // the iOSHighlink tag.
            String link = tag(Host.served(url(R.string.URL_VIDEO_URL) + key, "GET"), "iOSHighlink");
            // Copied into a final local so the lambda can use it.
            int at = i;
            // Links arrive one request at a time and in any order, so each is awaited separately.
            Host.idleUntil(() -> link.equals(AppController.getInstance().videos.get(at).videoURL));
        }
        String link = AppController.getInstance().videos.get(0).videoURL;
        // The play button starts VideoDisplay with the resolved link, not the page address.
        row(list, 0).findViewById(R.id.nextBtn).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDisplay.class.getName(), play.getComponent().getClassName());
        assertEquals(link, play.getStringExtra("videourl"));
        // Builds the started screen from its intent. Its onCreate adds the player fragment.
        VideoDisplay display = Robolectric.buildActivity(VideoDisplay.class, play).setup().get();
        Host.idleUntil(() -> display.findViewById(R.id.video_stream) != null);
        assertEquals(link, shadowOf((VideoView) display.findViewById(R.id.video_stream)).getVideoURIString());
        // The shared text is URL_VIDEO_IMAGE plus the Key, found inside the chooser's
        // EXTRA_INTENT.
        row(list, 0).findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(url(R.string.URL_VIDEO_IMAGE) + served.getJSONObject(0).getString("Key"),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void liveRowPlaysServedStreamAndFinishesOnCompletion() throws Exception {
        // The live link is read with a POST, from the AndroidLink tag.
        String link = tag(Host.served(url(R.string.URL_LIVE_STREAM), "POST"), "AndroidLink");
        clickRow(n + 4);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveBroadcast.class.getName(), intent.getComponent().getClassName());
        LiveBroadcast live = Robolectric.buildActivity(LiveBroadcast.class, intent).setup().get();
        Host.idleUntil(() -> live.findViewById(R.id.life_stream) != null);
        VideoView video = (VideoView) live.findViewById(R.id.life_stream);
        assertEquals(link, shadowOf(video).getVideoURIString());
        // Calls the completion listener by hand. The screen is expected to finish.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(live.isFinishing());
    }

    @Test
    public void favouritesSurviveRestartListNewsFirstRemoveAndOpen() throws Exception {
        // Adds the first opinion as a favourite.
        ListView opinions = open(n + 1, R.id.openionListView);
        Openion opinion = AppController.getInstance().openions.get(0);
        row(opinions, 0).findViewById(R.id.addFav).performClick();
        // Row 0 is the screen that also held the fixtures pager. Its news rows come from top12.
        ListView top = open(0, R.id.newsList);
        News news = AppController.getInstance().top12.get(1);
        row(top, 1).findViewById(R.id.addFav).performClick();

        // A second application object stands for a restart. attachBaseContext is protected, so it
        // is reached by reflection.
        AppController app = new AppController();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication().getBaseContext());
        // Runs onCreate, which also makes app the instance returned by getInstance from here on.
        app.onCreate();
        // The lists equal exactly the two additions, so the store held no other favourites.
        assertEquals(Arrays.asList(news.nid), app.favIDS);
        assertEquals(Arrays.asList(opinion.title), app.favTitleS);

        // Starts a fresh main screen, still against the running backend.
        main = Host.startMain();
        // Row n+5 opens favourites, with news listed before opinions.
        ListView favs = open(n + 5, R.id.favList);
        assertEquals(2, favs.getAdapter().getCount());
        assertEquals(news.title, text(row(favs, 0), R.id.categoryText));
        assertEquals(opinion.title, text(row(favs, 1), R.id.categoryText));
        // Removing the news row shrinks the list to the one opinion.
        row(favs, 0).findViewById(R.id.addFav).performClick();
        Host.idleFor(Duration.ofMillis(100));
        assertEquals(1, favs.getAdapter().getCount());
        // app.favIDS is the one changed, because app's onCreate made it the current instance.
        assertTrue(app.favIDS.isEmpty());
        io.realm.Realm.init(app); // read the store afresh from its file
        assertTrue(app.getFavouriteNewsFromRealm().isEmpty());
        assertEquals(Arrays.asList(opinion.title), app.favTitleS);
        // The remaining opinion moves up to row 0.
        assertEquals(opinion.title, text(row(favs, 0), R.id.categoryText));
        favs.performItemClick(row(favs, 0), 0, 0);
        Host.idleFor(Duration.ofMillis(100));
        assertEquals(opinion.title, text(screen(), R.id.newsDetailsTitle));
    }

    @Test
    public void programsListThenVideosShareAndPlayResolvedLink() throws Exception {
        // Expected rows come from the backend's programs answer.
        JSONArray served = new JSONArray(Host.served(url(R.string.URL_PROGRAMS), "GET"));
        // Row n+7 opens programs. Each icon is shown as URL_PROGRAM_IMAGE plus its icon name.
        ListView programs = open(n + 7, R.id.programsList);
        assertEquals(served.length(), programs.getAdapter().getCount());
        for (int i = 0; i < served.length(); i++) {
            assertEquals(served.getJSONObject(i).getString("title_ar"), text(row(programs, i), R.id.programtitleText));
            assertEquals(url(R.string.URL_PROGRAM_IMAGE) + served.getJSONObject(i).getString("icon"),
                    ((NetworkImageViewPlus) row(programs, i).findViewById(R.id.programImage)).getImageURL());
        }
        // The videos of the first program are read from URL_PROGRAM_VIDEOS plus its id, under the
        // "videos" key.
        JSONArray videos = new JSONObject(Host.served(url(R.string.URL_PROGRAM_VIDEOS) + served.getJSONObject(0).getString("id"),
                "GET")).getJSONArray("videos");
        // Clicking a program opens its video list, which the next line waits for.
        programs.performItemClick(row(programs, 0), 0, 0);
        ListView list = list(R.id.programvideosList);
        assertEquals(videos.length(), list.getAdapter().getCount());
        for (int i = 0; i < videos.length(); i++) {
            assertEquals(videos.getJSONObject(i).getString("title"), text(row(list, i), R.id.programvideoText));
            assertEquals(url(R.string.URL_VIDEO_IMAGE) + videos.getJSONObject(i).getString("Key"),
                    ((NetworkImageViewPlus) row(list, i).findViewById(R.id.programvideoImage)).getImageURL());
        }
        String key = videos.getJSONObject(0).getString("Key");
        // The shared text is URL_VIDEO_IMAGE plus the Key.
        row(list, 0).findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(url(R.string.URL_VIDEO_IMAGE) + key,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        row(list, 0).findViewById(R.id.nextBtn).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(ProgramVideoDisplay.class.getName(), play.getComponent().getClassName());
        // For programs, the extra is the page address. ProgramVideoDisplay resolves the link
        // itself.
        assertEquals(url(R.string.URL_VIDEO_URL) + key, play.getStringExtra("videourl"));
        ProgramVideoDisplay display = Robolectric.buildActivity(ProgramVideoDisplay.class, play).setup().get();
        Host.idleUntil(() -> display.findViewById(R.id.video_stream) != null);
        // tag takes the first pair and ProgramVideoDisplay the last, so the two agree when the
        // answer holds one such tag.
        assertEquals(tag(Host.served(url(R.string.URL_VIDEO_URL) + key, "GET"), "iOSHighlink"),
                shadowOf((VideoView) display.findViewById(R.id.video_stream)).getVideoURIString());
    }

    /**
     * Builds a fresh row view just to pass to performItemClick. The listener receives row as both
     * the position and the id.
     */
    private void clickRow(int row) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
    }

    private ListView open(int row, int listId) throws Exception {
        clickRow(row);
        return list(listId);
    }

    /** Waits until the shown screen's list has rows. */
    private ListView list(int id) throws Exception {
        // Needs at least one row, so an empty answer ends in the 20-second timeout.
        Host.idleUntil(() -> screen() != null && screen().findViewById(id) != null
                && ((ListView) screen().findViewById(id)).getAdapter() != null
                && ((ListView) screen().findViewById(id)).getAdapter().getCount() > 0);
        return (ListView) screen().findViewById(id);
    }

    /** The home team of each World Cup cell that the shown screen holds. */
    private List<String> homeTeams() {
        List<String> teams = new ArrayList<>();
        // Cells are child fragments of the shown screen. Cells without a view are skipped.
        for (Fragment cell : main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager().getFragments()) {
            if (cell instanceof FragmentWorldCupCell && cell.getView() != null) {
                teams.add(text(cell.getView(), R.id.homeTeamText));
            }
        }
        return teams;
    }

    /**
     * Null until a fragment is in content_frame, which the waits above rely on.
     */
    private View screen() {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return shown == null ? null : shown.getView();
    }

    /**
     * Makes a new view on each call, separate from the one on screen. Clicks on it act through the
     * adapter's listeners.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String url(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Returns the text between the first opening and first closing tag. The +2 skips the angle
     * brackets. For example, "<a>x</a>" with name "a" starts at 0+1+2=3 and ends at 4, giving "x".
     * Without the opening tag, the start becomes name.length() + 1.
     */
    private static String tag(String xml, String name) {
        return xml.substring(xml.indexOf("<" + name + ">") + name.length() + 2, xml.indexOf("</" + name + ">"));
    }
}
