/*
 * Binds Openion items to ListView rows in one of two modes, chosen by the public isBreaking flag.
 * Breaking rows show only a bold title. Normal rows show title, writer name, a relative date, the
 * writer photo and a favourite toggle. Favourite state is looked up by title in AppController's
 * favTitleS. A click adds or deletes through AppController and then calls notifyDataSetChanged so
 * every label is re-read.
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
import fensarel.com.tv218.model.Openion;

public class OpenionAdapter extends BaseAdapter {
    ArrayList<Openion> openions;
    Context context;
    NetworkImageViewPlus categoryImage;
    TextView categoryText;
    TextView sectionText;
    TextView timeText;
    TextView addFav;
    private Typeface fontface;
    private Typeface fontfaceBold;
    /**
     * Set by the caller before rows are built; it picks the layout and whether favourite handling
     * is bound. Defaults to false.
     */
    public boolean isBreaking;
    TextView openion_description;
    TextView openion_title;
    public OpenionAdapter(Context context, ArrayList<Openion> openions)
    {
        this.context = context;
        this.openions = openions;
    }

    @Override
    public int getCount() {
        return openions.size();
    }

    @Override
    public Object getItem(int position) {
        return openions.get(position);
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
    // A new row is inflated on each call, from openion_item in breaking mode and from
    // opinion_layout otherwise.
    if (isBreaking)
        convertView = mInflater.inflate(R.layout.openion_item, parent, false);
    else
        convertView = mInflater.inflate(R.layout.opinion_layout, parent, false);
    if(isBreaking)
    {
        fontface = Typeface.createFromAsset(context.getAssets(), "font_regular.ttf");
        fontfaceBold = Typeface.createFromAsset(context.getAssets(), "font_bold.ttf");
        openion_description = (TextView) convertView.findViewById(R.id.openion_description);
        openion_title = (TextView) convertView.findViewById(R.id.openion_title);
        openion_title.setTypeface(fontfaceBold);
        openion_title.setText(openions.get(position).title);
        // Breaking rows hide the description view and bind no image, date or favourite button.
        openion_description.setVisibility(View.GONE);
    } else
    {

    categoryImage = (NetworkImageViewPlus) convertView.findViewById(R.id.categoryImage);
    addFav = (TextView) convertView.findViewById(R.id.addFav);
    categoryText = (TextView) convertView.findViewById(R.id.categoryText);
    sectionText = (TextView) convertView.findViewById(R.id.sectionText);
    timeText = (TextView) convertView.findViewById(R.id.timeText);


    // The title is trimmed for display only; the untrimmed title is what favTitleS is checked
    // against.
    categoryText.setText(openions.get(position).title.trim());
    sectionText.setText(openions.get(position).writer_name);
    // This raw date is overwritten two lines down by AppController's dateRes, read after a
    // DateCalculations is built from the same date.
    timeText.setText(openions.get(position).date);
        new DateCalculations(openions.get(position).date);
        timeText.setText(AppController.getInstance().dateRes);
    categoryImage.setImageUrl(openions.get(position).writer_photo,AppController.getInstance().getImageLoader());
    // Favourite state for opinions is keyed by title, not by an id.
    if(AppController.getInstance().favTitleS.contains(openions.get(position).title))
    {
        addFav.setText("Remove from Fav");
    } else
    {
        addFav.setText("Add To Fav");
    }

    addFav.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // the clicked button, not the one of the last built row
            TextView button = (TextView) v;
            // The label picks the action; unlike NewsAdapter, no progress dialog is opened, and
            // the news argument is always null.
            if(button.getText().toString().equalsIgnoreCase("Add To Fav")) {
                button.setText("Remove from Fav");
                AppController.getInstance().addFavourite(null,openions.get(position));
            } else
            {
                button.setText("Add To Fav");

                AppController.getInstance().deleteFavourite(null,openions.get(position));
            }

            // Rebuilds the rows so every label is read again from favTitleS.
            OpenionAdapter.this.notifyDataSetChanged();
        }
    });
    }
} catch (Exception e)
{
    // String.valueOf turns a null exception message into the text "null" instead of failing.
    Log.i("openion adapter", String.valueOf(e.getMessage()));
}
        return convertView;


    }
}
