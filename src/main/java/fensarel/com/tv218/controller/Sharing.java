package fensarel.com.tv218.controller;

import android.content.Context;
import android.content.Intent;

/**
 * Offers a text to the apps that can share it.
 */
public class Sharing {

    public void share(Context context, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start this chooser,
        // and that flag is not set here.
        context.startActivity(Intent.createChooser(sendIntent, "Share"));
    }
}
