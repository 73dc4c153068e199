/*
 * Shows the splash layout with a progress dialog while the category list loads. It then hands the
 * parsed categories to AppController and moves on to the main screen. NewsCategories reports back
 * through the two ResultStatus callbacks on this activity. On success the activity finishes
 * itself; on failure it only closes the dialog and stays on the splash.
 */
package fensarel.com.tv218.Splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import java.util.ArrayList;

import org.json.JSONArray;

import fensarel.com.tv218.AppController;
import fensarel.com.tv218.MainActivity;
import fensarel.com.tv218.R;
import fensarel.com.tv218.controller.NewsCategories;
import fensarel.com.tv218.interfaces.ResultStatus;
import fensarel.com.tv218.model.Category;

@SuppressWarnings("deprecation")
public class SplashScreen extends Activity implements ResultStatus {

    private final int SPLASH_DISPLAY_LENGHT = 1000;
    ArrayList<Category> category;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView; requesting it afterwards
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        AppController.getInstance().opentransparentProgressDialog(this);
        new NewsCategories(this, this);

    }

    @Override
    public void setresult_onsucceed(String result) {
        try {
            category = new ArrayList<Category>();
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                Category c = new Category();
                c.populateCategory(jsonArray.getJSONObject(i));
                category.add(c);
            }
            Log.i("splash", category.size() + "");
            // The list is placed on the shared AppController before MainActivity starts, so it is
            // already there when that screen runs.
            AppController.getInstance().categories = category;
            Log.i("category", category.size() + "");
            Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);
            startActivity(mainIntent);

            finish();
        } catch (Exception ex) {
            // A parse failure is logged and handled as a failure.
            Log.i("splash screen", "" + ex.getMessage());
            setresult_onfailed(ex.getMessage());
        }
    }

    @Override
    public void setresult_onfailed(String errormessage) {
        // Closes the dialog opened in onCreate; no retry is made.
        AppController.getInstance().closetransparentProgressDialog();
    }
}
