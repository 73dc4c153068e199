/*
 * Shows a program's Video entries as program_video_image_item rows, each with a title, a remote
 * picture and two buttons. One button opens the system share chooser and the other starts
 * ProgramVideoDisplay for that video. Counts and items are read from the videos list by position.
 * The row views and typeface are fields that each getView call overwrites, so only the click
 * listeners keep per-row state, by capturing the final position.
 */
package fensarel.com.tv218.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageViewPlus;
import com.fensarel.tv218.ProgramVideoDisplay;

import java.util.ArrayList;

import fensarel.com.tv218.AppController;
import fensarel.com.tv218.R;
import fensarel.com.tv218.model.Video;

public class ProgramVideoAdapter extends BaseAdapter {
    Context context;
    ArrayList<Video> videos;
    NetworkImageViewPlus programvideoImage;
    TextView programvideoText;
    TextView shareVideoButton;
    TextView playVideoButton;
    private Typeface fontface;



    public ProgramVideoAdapter(Context context, ArrayList<Video> videos){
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
            // A new row is inflated on every call; convertView is returned only if inflation
            // fails.
            rowView = inflater.inflate(R.layout.program_video_image_item, parent, false);
        }catch (Exception e) {
            return convertView;
        }
        // Exceptions from here on are swallowed, so the row comes back partly filled if a view id
        // is missing or a value is null.
        try {
            programvideoImage = (NetworkImageViewPlus) rowView.findViewById(R.id.programvideoImage);

            // The font asset is loaded again for every row built.
            fontface = Typeface.createFromAsset(context.getAssets(), "font_regular.ttf");
            programvideoText = (TextView) rowView.findViewById(R.id.programvideoText);

            programvideoText.setText(videos.get(position).title);
            programvideoText.setTypeface(fontface);

            Log.i("videos adapter",videos.get(position).image);
            // The video's image is already a whole URL (URL_VIDEO_IMAGE joined with its key).
            programvideoImage.setImageUrl(videos.get(position).image, AppController.getInstance().getImageLoader());


            shareVideoButton = (TextView) rowView.findViewById(R.id.shareBtn);
            playVideoButton = (TextView) rowView.findViewById(R.id.nextBtn);
            // The listener reads videos.get(position) when tapped rather than when bound, so it
            // sees whatever is at that index at click time.
            shareVideoButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                    // The shared text is the row's picture URL.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, videos.get(position).image);
                    context.startActivity(Intent.createChooser(sendIntent,"Share "));
                }
            });

            playVideoButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The playback URL is built at click time from the URL_VIDEO_URL string
                    // resource with the video's key appended, and it is passed under the extra
                    // name videourl.
                    Intent videoIntent = new Intent(context, ProgramVideoDisplay.class);
                    videoIntent.putExtra("videourl", context.getResources().getString(R.string.URL_VIDEO_URL)+videos.get(position).key);
                    context.startActivity(videoIntent);
                }
            });
        } catch (Exception e) {
        }
        return rowView;

    }
}
