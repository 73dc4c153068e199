/*
 * Shows Program entries as program_item rows, each with a title, a description and a remote
 * picture. getCount, getItem and getView all read the same programs list by position, so that list
 * must match what the list view shows. The row views and typefaces are fields that every getView
 * call overwrites, so they only ever hold the last row built.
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
import fensarel.com.tv218.model.Program;

public class ProgramAdapter extends BaseAdapter {
    Context context;
    ArrayList<Program> programs;

    NetworkImageViewPlus programImage;
    TextView programTitleText,programText;
    private Typeface fontfaceBold,fontface;

    public ProgramAdapter(Context context, ArrayList<Program> programs){
        this.context = context;
        this.programs = programs;
    }

    @Override
    public int getCount() {
        return programs.size();
    }

    @Override
    public Object getItem(int position) {
        return programs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        try{
            // convertView is never reused: each call inflates a new row, and the recycled view is
            // returned only when inflation throws.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.program_item, parent, false);
        }catch (Exception e) {
            return convertView;
        }
        // Any exception while filling the row is swallowed, and the row is returned as far as it
        // got.
        try {
            fontfaceBold = Typeface.createFromAsset(context.getAssets(), "font_bold.ttf");
            fontface = Typeface.createFromAsset(context.getAssets(), "font_regular.ttf");
            programImage = (NetworkImageViewPlus) rowView.findViewById(R.id.programImage);
            programTitleText = (TextView) rowView.findViewById(R.id.programtitleText);
            programText = (TextView) rowView.findViewById(R.id.programText);
            programTitleText.setText(programs.get(position).title_ar);
            programText.setText(programs.get(position).description_ar);
            programText.setTypeface(fontface);

            programTitleText.setTypeface(fontfaceBold);
            Log.i("videos adapter",context.getResources().getString(R.string.URL_PROGRAM_IMAGE)+programs.get(position).icon);
            // The picture URL is the URL_PROGRAM_IMAGE string resource with the program's icon
            // appended directly, with no separator added; the image loader comes from the
            // AppController singleton.
            programImage.setImageUrl(context.getResources().getString(R.string.URL_PROGRAM_IMAGE)+programs.get(position).icon, AppController.getInstance().getImageLoader());
        } catch (Exception e) {
        }
        return rowView;

    }
}
