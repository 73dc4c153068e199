/*
 * Builds drawer_list_item rows from a string array, loading the regular font once in the
 * constructor. The array is held both by ArrayAdapter and by menuItems, and getView reads
 * menuItems, so the two must stay the same. Which rows are bold depends on the category count held
 * by AppController.
 */
package fensarel.com.tv218.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fensarel.com.tv218.AppController;
import fensarel.com.tv218.R;

public class TypefacedSimpleAdapter extends ArrayAdapter<String> {

    private final Typeface mTypeface;
    Context context;
    String[] menuItems;

    TextView categoryText, separator;

    public TypefacedSimpleAdapter(final Context context, final int textViewResourceId, final String[] objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        menuItems = objects;
        mTypeface = Typeface.createFromAsset(context.getAssets(), "font_regular.ttf");
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View rowView;
        try{
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // convertView is ignored unless inflation throws, and in that case it is returned as
            // is.
            rowView = inflater.inflate(R.layout.drawer_list_item, parent, false);
        }catch (Exception e) {
            Log.i("news adapter","exception");
            return convertView;
        }
        try {

            categoryText = (TextView) rowView.findViewById(R.id.categoryText);
            separator = (TextView) rowView.findViewById(R.id.separator);
            categoryText.setTypeface(mTypeface);
            categoryText.setText(menuItems[position]);
            separator.setVisibility(View.VISIBLE);
            // the first item and the items after the categories use the bold font
            if(position == 0 || position > AppController.getInstance().categories.size() ) {
                categoryText.setTypeface(Typeface.createFromAsset(AppController.getInstance().getAssets(), "font_bold.ttf"));
            }

        } catch (Exception e) {
            Log.i("news adapter","exception");

        }
        return rowView;

    }
}
