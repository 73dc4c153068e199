/*
 * Shows one combined favourites list: all favourite News items first, then all favourite Openion
 * items, each in a category_item row with title, image and a button. Positions below news.size()
 * map to news; the rest map to openions at position minus news.size(). Labels come from
 * AppController's favIDS (by nid) for news and favTitleS (by title) for opinions. A click deletes
 * the favourite through AppController, removes the entry from the backing list and calls
 * notifyDataSetChanged, so the list shrinks and positions are worked out again.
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
import fensarel.com.tv218.model.News;
import fensarel.com.tv218.model.Openion;

public class NewsFavAdapter extends BaseAdapter {
    ArrayList<News> news;
    ArrayList<Openion> openions;
    Context context;
    NetworkImageViewPlus categoryImage;
    TextView categoryText;
    TextView addFav;
    private Typeface fontface;

    public NewsFavAdapter(Context context, ArrayList<News> news, ArrayList<Openion> openions) {
        this.context = context;
        this.news = news;
        this.openions = openions;
    }

    @Override
    public int getCount() {
        // Example: 3 news and 2 opinions give 5 rows.
        return news.size() + openions.size();
    }

    @Override
    public Object getItem(int position) {
        // Example: with 3 news, positions 0-2 return news and position 4 returns openions.get(1).
        if (position < news.size()) {
            return news.get(position);
        } else
        return openions.get(position - news.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        try {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Both kinds of row use the same layout, and a new one is inflated on each call.
                convertView = mInflater.inflate(R.layout.category_item, parent, false);

            fontface = Typeface.createFromAsset(context.getAssets(), "font_regular.ttf");

            categoryImage = (NetworkImageViewPlus) convertView.findViewById(R.id.categoryImage);
            addFav = (TextView) convertView.findViewById(R.id.addFav);
            categoryText = (TextView) convertView.findViewById(R.id.categoryText);
            categoryText.setTypeface(fontface);

            if(position<news.size()) {
                categoryText.setText(news.get(position).title);

                categoryImage.setImageUrl(news.get(position).bodyImage, AppController.getInstance().getImageLoader());
                if (AppController.getInstance().favIDS.contains(news.get(position).nid)) {
                    addFav.setText("Remove from Fav");
                } else {
                    addFav.setText("Add To Fav");
                }

                // This listener only removes; there is no add path here, whatever the label says.
                addFav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppController.getInstance().opentransparentProgressDialog(context);

                        addFav.setText("Add To Fav");
                        // The favourite is deleted in AppController before the item leaves the
                        // local list, while position still indexes the same entry.
                        AppController.getInstance().deleteFavourite(news.get(position), null);
                        // Removing shifts later items down by one; notifyDataSetChanged then
                        // rebuilds the rows so their captured positions line up again.
                        news.remove(position);

                        NewsFavAdapter.this.notifyDataSetChanged();
                    }
                });
            } else
            {
                categoryText.setText(openions.get(position-news.size()).title);

                categoryImage.setImageUrl(openions.get(position-news.size()).writer_photo, AppController.getInstance().getImageLoader());
                // Opinions are matched by title, so two opinions sharing a title share one
                // favourite state.
                if (AppController.getInstance().favTitleS.contains(openions.get(position-news.size()).title)) {
                    addFav.setText("Remove from Fav");
                } else {
                    addFav.setText("Add To Fav");
                }

                addFav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppController.getInstance().opentransparentProgressDialog(context);

                        addFav.setText("Add To Fav");
                        // position - news.size() uses news.size() at click time; example: with 3
                        // news, row 4 deletes openions.get(1).
                        AppController.getInstance().deleteFavourite(null, openions.get(position-news.size()));
                        openions.remove(position-news.size());

                        NewsFavAdapter.this.notifyDataSetChanged();
                    }
                });
                }

        } catch (Exception e) {
            // Exceptions are only logged, and the view as built so far is returned.
            Log.i("news adapter", "exception");
        }
        return convertView;
    }
}
