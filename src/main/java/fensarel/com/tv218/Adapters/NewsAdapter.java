/*
 * Binds News items to ListView rows, each built from one of two layouts and filled with the title,
 * a trimmed section, a relative date text and a network image. Each row also gets a favourite
 * toggle. Favourite state lives in the AppController singleton: the label depends on whether
 * favIDS holds the item's nid. A click adds or deletes through AppController, then
 * notifyDataSetChanged rebuilds the rows so the labels are read again. The view fields are
 * reassigned on every getView call, so they always point at the most recently built row.
 */
package fensarel.com.tv218.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageViewPlus;

import java.util.ArrayList;

import fensarel.com.tv218.AppController;
import fensarel.com.tv218.R;
import fensarel.com.tv218.custom.DateCalculations;
import fensarel.com.tv218.model.News;

public class NewsAdapter extends BaseAdapter {
    /**
     * Backing list held by reference; getCount, getItem and getView all index it directly, so
     * changes the caller makes show after notifyDataSetChanged.
     */
    ArrayList<News> news;
    Context context;
    NetworkImageViewPlus categoryImage;
    TextView categoryText;
    TextView sectionText;
    TextView timeText;
    TextView addFav;
    private Typeface fontface;
    /**
     * Compared case-insensitively with "main" in getView; only that value gives row 0 the larger
     * category_item layout.
     */
    String type;

    public NewsAdapter(Context context, ArrayList<News> news, String type) {
        this.context = context;
        this.news = news;
        this.type = type;
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public Object getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        try {
            // Each call inflates a new row and replaces convertView, so no state carries over from
            // a recycled row.
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if(type.equalsIgnoreCase("main"))
            {
                // Example: with type "main", position 0 uses category_item and positions 1, 2, ...
                // use the horizontal-image layout; with any other type every row uses the
                // horizontal layout.
                if (position == 0) {
                    convertView = mInflater.inflate(R.layout.category_item, parent, false);

                } else
                    convertView = mInflater.inflate(R.layout.category_item_horizontal_image, parent, false);

            }else
            {
                convertView = mInflater.inflate(R.layout.category_item_horizontal_image, parent, false);

            }

            fontface = Typeface.createFromAsset(context.getAssets(), "font_regular.ttf");

            categoryImage = (NetworkImageViewPlus) convertView.findViewById(R.id.categoryImage);
            addFav = (TextView) convertView.findViewById(R.id.addFav);
            categoryText = (TextView) convertView.findViewById(R.id.categoryText);
            sectionText = (TextView) convertView.findViewById(R.id.sectionText);
            timeText = (TextView) convertView.findViewById(R.id.timeText);
            categoryText.setTypeface(fontface);
            categoryText.setText(news.get(position).title);
            String section = news.get(position).section;
            // Drops two characters from each end: for a 10-character value, characters 2 through 7
            // are shown. A value shorter than 4 characters makes substring throw, which the catch
            // below logs.
            sectionText.setText(section.substring(2,section.length() - 2));
            // The new object is not kept; timeText shows AppController's dateRes, read right after
            // it is built from this row's date.
            new DateCalculations(news.get(position).date);
            Log.e("date", news.get(position).date);
            timeText.setText(AppController.getInstance().dateRes);

            categoryImage.setImageUrl(news.get(position).bodyImage, AppController.getInstance().getImageLoader());
            // Matched by nid, so the label reflects the favourites held in AppController when the
            // row is built.
            if (AppController.getInstance().favIDS.contains(news.get(position).nid)) {
                addFav.setText("Remove from Fav");
            } else {
                addFav.setText("Add To Fav");
            }

            addFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the clicked button, not the one of the last built row
                    TextView button = (TextView) v;
                    // The progress dialog opens before the add or delete call; both calls pass
                    // null as the second argument, the one the opinion adapters fill.
                    AppController.getInstance().opentransparentProgressDialog(context);
                    // The button's current label picks the action, so it must match the exact
                    // label strings set above, ignoring case.
                    if (button.getText().toString().equalsIgnoreCase("Add To Fav")) {
                        button.setText("Remove from Fav");
                        AppController.getInstance().addFavourite(news.get(position), null);
                    } else {
                        button.setText("Add To Fav");

                        AppController.getInstance().deleteFavourite(news.get(position), null);
                    }

                    // Rebuilds all rows, re-reading favIDS for every label.
                    NewsAdapter.this.notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            // Any exception while binding is only logged; the view returned is whatever
            // convertView holds at that point, possibly only partly filled.
            Log.i("news adapter", "exception");
        }
        return convertView;
    }
}
