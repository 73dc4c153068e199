/*
 * Lists either News or Openion entries in related_item rows. The source is chosen by whether the
 * news list is null: a non-null news list wins, and the openions list is then ignored. getCount,
 * getItem and getView all make the same null check, so one list drives a given adapter. News rows
 * get a section label, a date and a picture, while opinion rows get only a title and a date. After
 * filling, the date label's text size is set from its layout width.
 */
package fensarel.com.tv218.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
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
import fensarel.com.tv218.model.Openion;

public class RelatedAdapter extends BaseAdapter {
    Context context;
    ArrayList<News> news;
    ArrayList<Openion> openions;

    NetworkImageViewPlus relatedImage;
    TextView relatedTitle,relatedDate,sectionText;
    private Typeface fontfaceBold,fontface;

    /**
     * Either list may be null, but when news is null the openions list must not be, because
     * getCount then reads its size.
     */
    public RelatedAdapter(Context context, ArrayList<News> news,ArrayList<Openion> openions){
        this.context = context;
        this.news = news;
        this.openions = openions;
    }

    @Override
    public int getCount() {
        if(news == null){
            return openions.size();
        }
        Log.i("related adapter",news.size()+"");
        return  news.size();
    }

    @Override
    public Object getItem(int position) {
        if(news == null){
            return openions.get(position);
        }
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = null;
        try{
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.related_item, parent, false);
        }catch (Exception e) {
            Log.i("related adapter",e.getMessage().toString());
            return convertView;
        }
        try {
            fontface = Typeface.createFromAsset(context.getAssets(), "font_regular.ttf");
            fontfaceBold = Typeface.createFromAsset(context.getAssets(), "font_bold.ttf");
            relatedImage = (NetworkImageViewPlus) rowView.findViewById(R.id.reatedImage);
            relatedTitle = (TextView) rowView.findViewById(R.id.relatedTitle);
            relatedDate = (TextView) rowView.findViewById(R.id.relatedDate);
            sectionText = (TextView) rowView.findViewById(R.id.sectionText);

            if(news != null){
                // Two characters are cut from each end of the section, so "xxSportxx" shows as
                // "Sport". A section shorter than four characters makes substring throw, and the
                // catch below then leaves the title and date unset.
                sectionText.setText(news.get(position).section.substring(2, news.get(position).section.length()-2));
            }

            relatedTitle.setTypeface(fontfaceBold);
            relatedDate.setTypeface(fontface);
            if(news == null){
                relatedTitle.setText(openions.get(position).title);
                // The DateCalculations object is not kept; the label shows AppController's dateRes
                // as read right after this constructor runs, so these two lines must stay in this
                // order.
                new DateCalculations(openions.get(position).date);
                relatedDate.setText(AppController.getInstance().dateRes);
            }else{
                relatedTitle.setText(news.get(position).title );
                new DateCalculations(news.get(position).created);
                relatedDate.setText(AppController.getInstance().dateRes);
                // Only news rows set the picture; opinion rows leave the image view as inflated.
                relatedImage.setImageUrl(news.get(position).bodyImage, AppController.getInstance().getImageLoader());
                Log.i("news adapter"," "+position+news.get(position).title);
            }
            // This call must come after the fields point at this row's views, because
            // changeDateSize works on the relatedDate field.
            changeDateSize();


            Log.i("related adapter",position+"");
        } catch (Exception e) {
            Log.i("related adapter",e.getMessage().toString());

        }
        return rowView;

    }

    /**
     * Sets the date's text size to 80% of its layout width in pixels, e.g. width 50 gives 40 px; a
     * wrap or match width keeps the size from the layout.
     */
    public void changeDateSize(){
        ViewGroup.LayoutParams layoutParams = relatedDate.getLayoutParams();
        int width = layoutParams.width;

        if (width > 0) {
            relatedDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*8/10);
        }
    }
}
