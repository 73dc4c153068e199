/*
 * Robolectric tests drive the app from the launcher splash through the main screen, drawer, top
 * news, category lists, news details, related news, search, most-read and social buttons. They
 * compare what each list adapter draws with what the backend serves or with the JSON data file
 * under stubs/server. setUp starts a backend before every test, and tearDown stops it. Tests that
 * need failures stop it part-way through. The screen and tapRow helpers poll through
 * Host.idleUntil until the content frame holds the expected fragment with a filled list, so
 * assertions run only after asynchronous loads land.
 */
package fensarel.com.tv218;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.android.volley.ui.NetworkImageViewPlus;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fensarel.com.tv218.Splash.SplashScreen;
import fensarel.com.tv218.controller.SearchController;
import fensarel.com.tv218.interfaces.ResultStatus;
import fensarel.com.tv218.view.mostreaded.MostReadedFragment;
import fensarel.com.tv218.view.news.NewsFragment;
import fensarel.com.tv218.view.news.TopNews12;
import fensarel.com.tv218.view.newsDetails.newsDetailsScreen;
import fensarel.com.tv218.view.search.SearchFragment;

/** Jobs 1, 2, 3, 6, 7, 12, 14 and 16 of SCOPE.md, each from its start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
    /**
     * Set to null by stopServer, so a second stop is skipped.
     */
    private BackendServer server;
    /**
     * Assigned by the tests that open the main activity; drawer, tapRow and screen dereference it,
     * so it must be set before they are called.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Host.startBackend();
    }

    @After
    public void tearDown() {
        // stopServer does nothing when a test already stopped the server, so tearDown never stops
        // it twice.
        stopServer();
    }

    @Test
    public void launcherLoadsCategoriesAndOpensMain() throws Exception {
        // Resolves the launcher intent through the package manager, which checks that the
        // manifest's launcher entry is SplashScreen.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // The splash shows a dialog while the categories load.
        assertNotNull(ShadowDialog.getLatestDialog());
        // Polls until the splash has queued its next activity, because loading finishes
        // asynchronously.
        Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself, so Back from main cannot return to it.
        assertTrue(splash.isFinishing());
        List<String> names = new ArrayList<>();
        // The category names cached on the AppController singleton must match the data file in the
        // same order; they are not sorted.
        AppController.getInstance().categories.forEach(c -> names.add(c.name));
        assertEquals(categoryNames(), names);
    }

    @Test
    public void startWithServerDownClosesDialogAndStays() throws Exception {
        // Stopping the server before the splash starts makes the category load fail. The dialog
        // must then close and no activity may start.
        stopServer();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertNotNull(ShadowDialog.getLatestDialog());
        Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void drawerRowsTogglesAndBack() throws Exception {
        main = Host.startMain();
        // The drawer holds the first menu item, then every category, then menu items 1 to 7
        // (subList's end index 8 is exclusive). With 3 categories that gives 1 + 3 + 7 = 11 rows.
        String[] menu = main.getResources().getStringArray(R.array.menuItems);
        List<String> expected = new ArrayList<>(Collections.singletonList(menu[0]));
        expected.addAll(categoryNames());
        expected.addAll(Arrays.asList(menu).subList(1, 8));
        assertEquals(expected, texts(drawer(), R.id.categoryText));

        // Both toggles, the app logo and the top-news menu button, must open and then close the
        // drawer.
        for (View toggle : new View[] {main.findViewById(R.id.appLogo),
                screen(TopNews12.class, R.id.newsList).getView().findViewById(R.id.menuButton)}) {
            toggle.performClick();
            Host.settleDrawer(true);
            toggle.performClick();
            Host.settleDrawer(false);
        }
        // With the drawer closed, Back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void topNewsListsServedItemsAndOpensDetails() throws Exception {
        main = Host.startMain();
        ListView list = (ListView) screen(TopNews12.class, R.id.newsList).getView().findViewById(R.id.newsList);
        // Fetches the top-12 answer straight from the server to serve as the expected data.
        JSONArray top = served(R.string.URL_NEWS_TOP_12, null);
        assertEquals(12, top.length());
        assertEquals(field(top, "title"), texts(list, R.id.categoryText));
        List<String> sections = new ArrayList<>();
        List<String> ages = new ArrayList<>();
        for (int i = 0; i < top.length(); i++) {
            // The section field is itself a JSON array encoded as a string, and its first element
            // is the label the row shows.
            sections.add(new JSONArray(top.getJSONObject(i).getString("section")).getString(0));
            // age turns each served date into the relative label the row is expected to show.
            ages.add(age(top.getJSONObject(i).getString("date")));
        }
        assertEquals(sections, texts(list, R.id.sectionText));
        assertEquals(ages, texts(list, R.id.timeText));

        // An exact spec at the list's width measures rows as the list would lay them out.
        int width = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY);
        // Row 0 is the large row. Its image must fill the row's inner width at a 9:16 height, so a
        // 320-pixel width gives 320 * 9 / 16 = 180 by integer division.
        View large = list.getAdapter().getView(0, null, list);
        large.measure(width, View.MeasureSpec.UNSPECIFIED);
        View image = large.findViewById(R.id.categoryImage);
        assertEquals(large.getMeasuredWidth() - large.getPaddingLeft() - large.getPaddingRight(), image.getMeasuredWidth());
        assertEquals(image.getMeasuredWidth() * 9 / 16, image.getMeasuredHeight());
        for (int i = 1; i < top.length(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            row.measure(width, View.MeasureSpec.UNSPECIFIED);
            // Every other row has a 120 dp image converted to pixels through density (240 at
            // density 2) and must be shorter than the large row.
            assertEquals(Math.round(120 * main.getResources().getDisplayMetrics().density), row.findViewById(R.id.categoryImage).getMeasuredWidth());
            assertTrue(row.getMeasuredHeight() < large.getMeasuredHeight());
        }

        // Tapping row 3 must open details for that same served item.
        tapRow(list, 3);
        assertEquals(top.getJSONObject(3).getString("title"), text(screen(newsDetailsScreen.class, R.id.relatedList), R.id.newsDetailsTitle));
    }

    @Test
    public void categoryRowsOpenTheirNewsUpToTheLast() throws Exception {
        main = Host.startMain();
        // Waits for top news so tapRow records that fragment, not an empty frame, as the one to be
        // replaced.
        screen(TopNews12.class, R.id.newsList);
        List<String> names = categoryNames();
        // Drawer row 0 is a menu item, so drawer row r opens category r - 1. With 5 categories,
        // rows 3 and 5 check the categories at indexes 2 and 4, the last one.
        for (int row : new int[] {3, names.size()}) {
            String name = names.get(row - 1);
            tapRow(drawer(), row);
            NewsFragment screen = screen(NewsFragment.class, R.id.newsList);
            assertEquals(name, text(screen, R.id.logo));
            List<String> shown = texts((ListView) screen.getView().findViewById(R.id.newsList), R.id.categoryText);
            // Both sides are sorted because only the set of titles is checked, not their order.
            Collections.sort(shown);
            List<String> expected = new ArrayList<>();
            for (JSONObject n : data("news")) {
                if (n.getString("category").equals(name)) {
                    expected.add(n.getString("title"));
                }
            }
            Collections.sort(expected);
            assertEquals(expected, shown);
        }
    }

    @Test
    public void newsDetailsShowItemShareAndFavourite() throws Exception {
        // The expected item is fetched before the screen is opened.
        JSONObject item = served(R.string.URL_NEWS_TOP_12, null).getJSONObject(0);
        newsDetailsScreen details = openFirstTopNews();
        assertEquals(item.getString("title"), text(details, R.id.newsDetailsTitle));
        String date = text(details, R.id.dateText);
        // The date may contain no ASCII digits and must contain at least one character in U+0660
        // to U+0669; other characters in that range also pass the first class.
        assertTrue(date, date.matches("[^0-9]*[\u0660-\u0669][^0-9]*"));
        StringBuilder western = new StringBuilder();
        // Maps each character in that range to an ASCII digit by offset, so U+0665 becomes '5'.
        date.chars().forEach(c -> western.append(c >= '\u0660' && c <= '\u0669' ? (char) (c - '\u0660' + '0') : (char) c));
        // The expected text formats the served dd-MM-yyyy HH:mm date with the default locale's
        // month and weekday names.
        assertEquals(new SimpleDateFormat("yyyy MMMM dd EEEE").format(new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(item.getString("date"))),
                western.toString());
        WebView body = (WebView) details.getView().findViewById(R.id.description);
        // The body is loaded as HTML data with a base URL, and the served body text must appear
        // inside it.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains(item.getString("body")));
        // The image URL is the served photo path with each space replaced by %20.
        assertEquals(item.getString("photo").replace(" ", "%20"),
                ((NetworkImageViewPlus) details.getView().findViewById(R.id.newsDetailsImage)).getImageURL());

        details.getView().findViewById(R.id.shareBtn).performClick();
        // Share starts a chooser wrapping an ACTION_SEND intent whose text is the item id.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(item.getString("id"), send.getStringExtra(Intent.EXTRA_TEXT));

        // The favourite label toggles on each click, and the item id is added to or removed from
        // favIDS.
        TextView fav = (TextView) details.getView().findViewById(R.id.addFav);
        assertEquals("Add To Fav", fav.getText().toString());
        fav.performClick();
        assertEquals("Remove from Fav", fav.getText().toString());
        assertTrue(AppController.getInstance().favIDS.contains(item.getString("id")));
        fav.performClick();
        assertEquals("Add To Fav", fav.getText().toString());
        assertFalse(AppController.getInstance().favIDS.contains(item.getString("id")));
    }

    /**
     * Native graphics gives real text measurement, so line counts and row heights are meaningful.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void relatedListIsSizedToItsRowsAndOpensRelatedDetails() throws Exception {
        String nid = served(R.string.URL_NEWS_TOP_12, null).getJSONObject(0).getString("id");
        // The related endpoint takes the top item's id appended to its URL.
        JSONArray related = served(R.string.URL_NEWS_RELATEED, nid);
        ListView list = (ListView) openFirstTopNews().getView().findViewById(R.id.relatedList);
        assertEquals(field(related, "title"), texts(list, R.id.relatedTitle));

        // Each row is measured with an unspecified width spec.
        int width = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int rows = 0;
        for (int i = 0; i < related.length(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            row.measure(width, View.MeasureSpec.UNSPECIFIED);
            // Each related date must fit on one line.
            assertEquals(1, ((TextView) row.findViewById(R.id.relatedDate)).getLineCount());
            rows += row.getMeasuredHeight();
        }
        // The list's fixed height must equal the summed row heights plus 50 plus one divider
        // between each pair of rows. Three rows of 100 with 2-pixel dividers give 300 + 50 + 4 =
        // 354.
        assertEquals(rows + 50 + list.getDividerHeight() * (related.length() - 1), list.getLayoutParams().height);

        // Tapping related row 1 must open that item's details.
        tapRow(list, 1);
        assertEquals(related.getJSONObject(1).getString("title"), text(screen(newsDetailsScreen.class, R.id.relatedList), R.id.newsDetailsTitle));
    }

    @Test
    public void searchFromDrawerListsMatches() throws Exception {
        main = Host.startMain();
        EditText search = (EditText) main.findViewById(R.id.search);
        // The query goes through the editor's search action on the main activity's field.
        search.setText("market");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) screen(SearchFragment.class, R.id.newsList).getView().findViewById(R.id.newsList);
        List<String> shown = texts(list, R.id.categoryText);
        Collections.sort(shown);
        List<String> expected = new ArrayList<>();
        for (JSONObject n : data("news")) {
            // The expected matches are items whose lowercased title and body, joined together,
            // contain the query.
            if ((n.getString("title") + n.getString("body")).toLowerCase().contains("market")) {
                expected.add(n.getString("title"));
            }
        }
        Collections.sort(expected);
        assertEquals(expected, shown);
        // The field is cleared once the search runs.
        assertEquals("", search.getText().toString());
    }

    @Test
    public void searchFailureShowsControllerMessage() throws Exception {
        main = Host.startMain();
        // Waits for top news before stopping the server, so only the search request fails.
        screen(TopNews12.class, R.id.newsList);
        stopServer();
        String[] message = new String[1];
        // Calls the controller directly to capture the failure message it reports. The UI search
        // must then toast exactly that message and close its dialog.
        new SearchController(main, new ResultStatus() {
            public void setresult_onsucceed(String result) {
            }

            public void setresult_onfailed(String error) {
                message[0] = error;
            }
        }, "market");
        Host.idleUntil(() -> message[0] != null);

        EditText search = (EditText) main.findViewById(R.id.search);
        search.setText("market");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(message[0].isEmpty());
        assertEquals(message[0], ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mostReadListsByReadsAndIsCached() throws Exception {
        main = Host.startMain();
        screen(TopNews12.class, R.id.newsList);
        // After menu item 0 and the categories, menu items 1 to 7 fill rows size + 1 to size + 7,
        // so size + 6 is menu item 6. With 4 categories that is row 10.
        int row = categoryNames().size() + 6;
        tapRow(drawer(), row);
        ListView list = (ListView) screen(MostReadedFragment.class, R.id.newsList).getView().findViewById(R.id.newsList);
        JSONObject most = data("news").get(0);
        for (JSONObject n : data("news")) {
            // Keeps the item with the most reads; the strict comparison keeps the earlier item on
            // a tie.
            most = n.getInt("reads") > most.getInt("reads") ? n : most;
        }
        List<String> shown = texts(list, R.id.categoryText);
        // The list must keep the served order, and its first row must be the item with the most
        // reads.
        assertEquals(field(served(R.string.URL_NEWS_MOST_READ, null), "title"), shown);
        assertEquals(most.getString("title"), shown.get(0));
        List<String> cached = new ArrayList<>();
        // The same titles must be cached on AppController.mostReaded.
        AppController.getInstance().mostReaded.forEach(n -> cached.add(n.title));
        assertEquals(shown, cached);

        // With the server gone, reopening the screen must show the same titles from the cache.
        stopServer();
        tapRow(drawer(), row);
        assertEquals(shown, texts((ListView) screen(MostReadedFragment.class, R.id.newsList).getView().findViewById(R.id.newsList), R.id.categoryText));
    }

    @Test
    public void socialButtonsOpenTheirPages() throws Exception {
        main = Host.startMain();
        // These arrays run in parallel: button i must open URL setting i.
        int[] buttons = {R.id.facebookBtn, R.id.twitterBtn, R.id.googleBtn, R.id.youttubeBtn, R.id.instaBtn};
        int[] urls = {R.string.URL_FACEBOOK, R.string.URL_TWITTER, R.string.URL_GOOGLE, R.string.URL_YOUTUBE, R.string.URL_INSTA};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(main.getString(urls[i])), view.getData());
        }
    }

    private void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Opens main, taps the first top-news row and waits for a details screen whose related list
     * has rows.
     */
    private newsDetailsScreen openFirstTopNews() throws Exception {
        main = Host.startMain();
        tapRow((ListView) screen(TopNews12.class, R.id.newsList).getView().findViewById(R.id.newsList), 0);
        return screen(newsDetailsScreen.class, R.id.relatedList);
    }

    private ListView drawer() {
        return (ListView) main.findViewById(R.id.left_drawer);
    }

    /** Taps a row and waits until the screen it opens replaces the current one. */
    private void tapRow(ListView list, int pos) throws Exception {
        // The current fragment is captured so the wait can detect its replacement by identity.
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Clicks with a freshly built row view, using the position as both index and id.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        Host.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) != before);
    }

    /** The screen in the content frame once it is a T whose list has rows. */
    private <T extends Fragment> T screen(Class<T> type, int listId) throws Exception {
        Host.idleUntil(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // Reads the list only after the type check, and only once the fragment has a view.
            ListView list = type.isInstance(f) && f.getView() != null ? (ListView) f.getView().findViewById(listId) : null;
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    private static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    /** The text of view id in each row, as the list's adapter draws it. */
    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row from the adapter with no recycled view, so rows outside the visible
            // area are included too.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static List<String> field(JSONArray items, String key) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            out.add(items.getJSONObject(i).getString(key));
        }
        return out;
    }

    /** The server's answer at the URL setting, with the parameter appended. */
    private static JSONArray served(int url, String parameter) throws Exception {
        // The parameter is URL-encoded as UTF-8 and appended directly to the configured URL with
        // no separator; null appends nothing. The request is a GET.
        return new JSONArray(Host.served(RuntimeEnvironment.getApplication().getString(url)
                + (parameter == null ? "" : URLEncoder.encode(parameter, "UTF-8")), "GET"));
    }

    private static List<JSONObject> data(String key) throws Exception {
        // Reads the data file relative to the working directory on every call.
        JSONArray items = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()),
                StandardCharsets.UTF_8)).getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            out.add(items.getJSONObject(i));
        }
        return out;
    }

    private static List<String> categoryNames() throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject c : data("categories")) {
            out.add(c.getString("name"));
        }
        return out;
    }

    /** The relative age label of a served date at least 30 days old: months, or years past 365 days. */
    private static String age(String date) throws Exception {
        // Divides elapsed milliseconds by 86400000, the milliseconds in a day, rounding down to
        // whole days.
        long days = (new Date().getTime() - new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(date).getTime()) / 86400000L;
        assertTrue(days >= 30);
        // Under 365 days it uses days / 30, so 100 days gives 3 with the first suffix. From 365
        // days on it uses days / 360, so 400 days gives 1 with the second suffix.
        return days < 365 ? days / 30 + "\u0634" : days / 360 + "\u0633\u0646\u0629";
    }
}
