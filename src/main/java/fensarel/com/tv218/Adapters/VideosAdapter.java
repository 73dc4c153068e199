/*
 * Shows Video entries as video_item rows with a date, a title, a remote picture, a share button
 * and a play button that starts VideoDisplay. The list is read by position for the count, the
 * items and the rows. The row views and typeface are fields that every getView call overwrites,
 * while the two click listeners capture the final position and read the list only when tapped.
 */
package fensarel.com.tv218.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageViewPlus;
import com.fensarel.tv218.VideoDisplay;

import java.util.ArrayList;

import fensarel.com.tv218.AppController;
import fensarel.com.tv218.R;
import fensarel.com.tv218.custom.DateCalculations;
import fensarel.com.tv218.model.Video;

public class VideosAdapter extends BaseAdapter {
    Context context;
    ArrayList<Video> videos;

    NetworkImageViewPlus videoImage;
    TextView videoText,date;
    TextView shareVideoButton;
    TextView playVideoButton;
    Typeface fontface;

    public VideosAdapter(Context context, ArrayList<Video> videos){
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        try{
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // Every call inflates a new row; the recycled convertView is returned only when
            // inflation throws.
            rowView = inflater.inflate(R.layout.video_item, parent, false);
        }catch (Exception e) {
            return convertView;
        }
        // A failure anywhere in this block is swallowed, and the partly filled row is still
        // returned.
        try {
            fontface = Typeface.createFromAsset(context.getAssets(), "font_regular.ttf");

            videoImage = (NetworkImageViewPlus) rowView.findViewById(R.id.videoImage);
            date = (TextView) rowView.findViewById(R.id.date);
            // The object is discarded; the label reads AppController's dateRes right after this
            // constructor runs with the true flag, so the order of these two lines matters.
            new DateCalculations(videos.get(position).date,true);
            date.setText(AppController.getInstance().dateRes);
            date.setTypeface(fontface);

            videoText = (TextView) rowView.findViewById(R.id.videoText);
            videoText.setTypeface(fontface);
            videoText.setText(videos.get(position).title);
            // The video's image value is passed as the URL unchanged, with no string resource
            // prefixed as ProgramAdapter does.
            videoImage.setImageUrl(videos.get(position).image, AppController.getInstance().getImageLoader());
            shareVideoButton = (TextView) rowView.findViewById(R.id.shareBtn);
            playVideoButton = (TextView) rowView.findViewById(R.id.nextBtn);

            shareVideoButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Iran intl.");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, videos.get(position).image);
                    context.startActivity(Intent.createChooser(sendIntent,"Share"));
                }
            });

            playVideoButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent videoIntent = new Intent(context, VideoDisplay.class);
                    // The video's videoURL field is passed unchanged under the extra name
                    // videourl, whereas ProgramVideoAdapter builds this value from a resource
                    // prefix and the key.
                    videoIntent.putExtra("videourl", videos.get(position).videoURL);
                    context.startActivity(videoIntent);
                }
            });
        } catch (Exception e) {
        }
        return rowView;

    }
}
