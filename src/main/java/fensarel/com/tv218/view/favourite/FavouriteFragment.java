/*
 * Lists the user's saved news items followed by saved opinions, and opens the detail screen for
 * the tapped row. onCreateView sets up the title, toolbar buttons and empty lists. onViewCreated
 * then replaces those lists with the ones read through AppController, hands both to a single
 * NewsFavAdapter and installs the click handler. The handler maps a row position onto one of the
 * two lists and records the choice in AppController before swapping in newsDetailsScreen.
 */
package fensarel.com.tv218.view.favourite;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fensarel.tv218.LiveBroadcast;

import java.util.ArrayList;

import fensarel.com.tv218.Adapters.NewsFavAdapter;
import fensarel.com.tv218.AppController;
import fensarel.com.tv218.MainActivity;
import fensarel.com.tv218.R;
import fensarel.com.tv218.model.News;
import fensarel.com.tv218.model.Openion;
import fensarel.com.tv218.view.newsDetails.newsDetailsScreen;

public class FavouriteFragment extends Fragment {


    NewsFavAdapter adapter;

    /**
     * The size of this list is the boundary between the news rows and the opinion rows in the
     * combined list.
     */
    ArrayList<News> favourites;
    ArrayList<Openion> favouriteOpinions;
    ListView favList;



    public FavouriteFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_favourite, container, false);
        Log.i("favourite screen","entered");


        favList = (ListView) rootView.findViewById(R.id.favList);
        ImageView menu = (ImageView) rootView.findViewById(R.id.menuButton);

        TextView logo = (TextView) rootView.findViewById(R.id.logo);
        logo.setText(getActivity().getResources().getString(R.string.fav));
        Typeface fontface = Typeface.createFromAsset(getActivity().getAssets(), "font_bold.ttf");
        logo.setTypeface(fontface);

        // These are placeholders only; onViewCreated reassigns both fields before the adapter or
        // click handler uses them.
        favourites = new ArrayList<News>();
        favouriteOpinions= new ArrayList<Openion>();

        ImageView liveStreaming = (ImageView) rootView.findViewById(R.id.liveStreaming);

        liveStreaming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent liveStreaming = new Intent(getActivity(), LiveBroadcast.class);
                getActivity().startActivity(liveStreaming);
            }
        });

        // Opens the shared drawer if it is closed and closes it if it is open, on the right edge.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MainActivity.mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
                    MainActivity.mDrawerLayout.closeDrawer(Gravity.RIGHT);
                else
                    MainActivity.mDrawerLayout.openDrawer(Gravity.RIGHT);



            }
        });

        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read on every view creation, so returning here with Back reloads both lists and shows
        // any change made on the detail screen.
        favourites = AppController.getInstance().getFavouriteNewsFromRealm();
        favouriteOpinions = AppController.getInstance().getFavouriteOpenionsFromRealm();
        adapter = new NewsFavAdapter(getActivity(), favourites,favouriteOpinions);
        favList.setAdapter(adapter);

        favList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Opinions are listed after all news items
                if(position >= favourites.size()){
                    // Example: with 3 news and 2 opinions, positions 0 to 2 are news, and position
                    // 4 gives opinion index 4 − 3 = 1. The title, type and selection fields are
                    // all set before the detail screen is created.
                    AppController.getInstance().screenTitle = "\u062f\u06cc\u062f\u06af\u0627\u0647";
                    AppController.getInstance().DetailsType = "opinion";
                    AppController.getInstance().openionSelected = favouriteOpinions.get(position - favourites.size());

                    final newsDetailsScreen detailsScreen = new newsDetailsScreen();

                    getActivity().getSupportFragmentManager().beginTransaction()

                            .replace(R.id.content_frame, detailsScreen, getResources().getString(R.string.newsScreenDetails))
                            .addToBackStack(getResources().getString(R.string.newsScreenDetails)).commit();
                }else {
                    // In the news branch the position indexes favourites directly; a different
                    // fixed title and the "news" type are recorded.
                    AppController.getInstance().screenTitle = "\u0627\u0644\u062a\u0641\u0636\u064a\u0644\u0627\u062a";
                    AppController.getInstance().newsSelected = favourites.get(position);
                    AppController.getInstance().DetailsType = "news";

                    final newsDetailsScreen detailsScreen = new newsDetailsScreen();

                    // The same transaction as in the opinion branch: replace the content frame and
                    // push onto the back stack under the details tag.
                    getActivity().getSupportFragmentManager().beginTransaction()

                            .replace(R.id.content_frame, detailsScreen, getResources().getString(R.string.newsScreenDetails))
                            .addToBackStack(getResources().getString(R.string.newsScreenDetails)).commit();

                }

            }

        });

    }


}
