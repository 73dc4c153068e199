/*
 * Builds one card of the match pager: two team names, their logos loaded by URL through the shared
 * image loader, a score or a placeholder, and the kickoff time. The Match is read back from the
 * fragment arguments each time the view is built. Those arguments are set by the one-argument
 * constructor, which stores the Match as a Serializable.
 */
package fensarel.com.tv218.WorldCup;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageViewPlus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import fensarel.com.tv218.AppController;
import fensarel.com.tv218.R;

/**
 * The match is kept in the arguments, so a fragment rebuilt by the system after state loss still
 * has it.
 */
@SuppressLint("ValidFragment")
public class FragmentWorldCupCell extends Fragment {
    /**
     * Filled from the arguments in onCreateView and null before that.
     */
    private Match match;

    /**
     * The system uses this public no-argument constructor when it recreates the fragment, then
     * restores the saved arguments.
     */
    public FragmentWorldCupCell() {
    }

    @SuppressLint("ValidFragment")
    public FragmentWorldCupCell(Match match) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("match", match);
        setArguments(arguments);
    }


    @Override
    @SuppressLint("ResourceAsColor")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        match = (Match) getArguments().getSerializable("match");
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.world_cup_cell_fragement, container, false);

        //SCORES BACKGROUND
        View scoresContainer = rootView.findViewById(R.id.scoresLL);
        // Each container gets its own GradientDrawable with a solid fill and corners rounded in
        // pixels.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#1787B9")); // Changes this drawbale to use a single color instead of a gradient
        gd.setCornerRadius(2);
        scoresContainer.setBackground(gd);

        //TEAMS BACKGROUND
        GradientDrawable teamsDrawable = new GradientDrawable();
        teamsDrawable.setCornerRadius(3);
        teamsDrawable.setColor(Color.parseColor("#ffffff"));
        View teamsContainer = rootView.findViewById(R.id.teamsRL);
        teamsContainer.setBackground(teamsDrawable);

        TextView homeTeamText = (TextView) rootView.findViewById(R.id.homeTeamText);
        homeTeamText.setText(this.match.getMatchHomeTeamName());

        TextView awayTeamText = (TextView) rootView.findViewById(R.id.awayTeamText);
        awayTeamText.setText(this.match.getMatchAwayTeamName());

        // Only an ended match shows goals, for example away 2 and home 1 as "2 - 1". Any other
        // match shows a bare dash.
        if(this.match.isMatchStatusEnded()){
            TextView scoreText = (TextView) rootView.findViewById(R.id.scoreText);
            scoreText.setText(this.match.getMatchAwayTeamGoals() + " - " + this.match.getMatchHomeTeamGoals());
        }
        else{
            TextView scoreText = (TextView) rootView.findViewById(R.id.scoreText);
            scoreText.setText(" - ");
        }

        TextView timeText = (TextView) rootView.findViewById(R.id.wcTimeText);
        timeText.setText(getStringTimeStampWithDate(this.match.getMatchDate()));

        ((NetworkImageViewPlus)rootView.findViewById(R.id.awayTeamImageView)).setImageUrl(this.match.getMatchAwayTeamLogo(), AppController.getInstance().getImageLoader());
        ((NetworkImageViewPlus)rootView.findViewById(R.id.homeTeamImageView)).setImageUrl(this.match.getMatchHomeTeamLogo(), AppController.getInstance().getImageLoader());
        
        return rootView;
    }

    /**
     * Formats only hours and minutes in the device default time zone. For example, a Date parsed
     * as 18:00 GMT+2 shows as 17:00 on a device set to GMT+1.
     */
    private String getStringTimeStampWithDate(Date date) {
        SimpleDateFormat newFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Log.i("tz", newFormat.getTimeZone().toString());
        return newFormat.format(date);
    }
}
