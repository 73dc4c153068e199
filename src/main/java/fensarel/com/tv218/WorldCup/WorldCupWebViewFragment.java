/*
 * Shows a web page in a fragment with the app's top bar. The bar has a menu button that toggles
 * MainActivity's right-side drawer and a live button that starts the LiveBroadcast activity. The
 * URL comes from the arguments set by the one-argument constructor; it is read in onCreateView and
 * loaded once the WebView is set up.
 */
package fensarel.com.tv218.WorldCup;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensarel.tv218.LiveBroadcast;

import fensarel.com.tv218.MainActivity;
import fensarel.com.tv218.R;

/**
 * The URL is kept in the arguments, so a fragment rebuilt by the system loads it again.
 */
@SuppressLint("ValidFragment")
public class WorldCupWebViewFragment extends Fragment {
    private WebView webView;
    private String urlString;
    private View rootView;

    /**
     * Kept so the system can recreate the fragment with its saved arguments.
     */
    public WorldCupWebViewFragment() {
    }

    @SuppressLint("ValidFragment")
    public WorldCupWebViewFragment(String url) {
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        urlString = getArguments().getString("url");
        rootView = inflater.inflate(R.layout.world_cup_webview, container, false);

        Typeface logoFont= Typeface.createFromAsset(getActivity().getAssets(),
                "font_bold.ttf");
        ImageView menuButton = (ImageView)rootView.findViewById(R.id.menuButton);
        ImageView liveStreamingButton = (ImageView)rootView.findViewById(R.id.liveStreaming);
        TextView logoTextView = (TextView) rootView.findViewById(R.id.logo);
        // The logo text is emptied and given the bold asset font.
        logoTextView.setText("");
        logoTextView.setTypeface(logoFont);

        liveStreamingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts LiveBroadcast as a new activity on top of the host activity.
                Intent i = new Intent(getActivity(), LiveBroadcast.class);
                getActivity().startActivity(i);
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
                    MainActivity.mDrawerLayout.closeDrawer(Gravity.RIGHT);
                else
                    MainActivity.mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        webView = (WebView) rootView.findViewById(R.id.worldCupWebView);
        webView.getSettings().setJavaScriptEnabled(true);

        // With a WebViewClient set, link taps load inside this WebView instead of going to a
        // browser.
        webView.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }

            // Takes no action, so a failed load leaves whatever the WebView shows for the failure.
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });

        // The URL is loaded after the client is set, so the first navigation already goes through
        // that client.
        webView.loadUrl(urlString);
        return rootView;
    }
}
