/*
 * Holds one fixture parsed from a JSON object: kickoff time, team names, logo URLs, goals as
 * strings and an ended flag. initWithJSONObject fills the fields in order and swallows errors. A
 * missing key, including MatchDate, leaves that field and every later one unset. A malformed date
 * leaves only matchDate null and parsing carries on. The class is Serializable so a fragment can
 * carry it in its arguments.
 */
package fensarel.com.tv218.WorldCup;

import android.util.Log;

import java.text.ParseException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import fensarel.com.tv218.AppController;
import fensarel.com.tv218.R;

public class Match implements Serializable {
    private Date matchDate;
    private String matchHomeTeamName;
    private String matchHomeTeamLogo;
    /**
     * Goals are kept as the strings the server sent and are shown as they are.
     */
    private String matchHomeTeamGoals;
    private String matchAwayTeamName;
    private String matchAwayTeamLogo;
    private String matchAwayTeamGoals;
    /**
     * False by default, so a match whose JSON failed before the status check reads as not ended.
     */
    private boolean matchStatusEnded;


    public void initWithJSONObject(JSONObject jsonObject){
        try {
            // Server times are read as GMT+2 whatever the device zone. For example, a MatchDate
            // ending in T18:00:00 is the instant 16:00 UTC.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+2:00"));
            Log.i("tz",sdf.getTimeZone().toString());

            try {
                // A malformed date is only printed and matchDate stays null, so callers have to
                // check it before formatting.
                this.matchDate = sdf.parse(jsonObject.getString("MatchDate"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            this.matchHomeTeamName = jsonObject.getString("HomeTeamName");
            // A logo URL is the configured image base URL with the logo value appended.
            this.matchHomeTeamLogo = AppController.getInstance().getResources().getString(R.string.URL_WC_IMAGE) + jsonObject.getString("HomeTeamLogo");
            this.matchHomeTeamGoals = jsonObject.getString("HomeGoals");
            this.matchAwayTeamName = jsonObject.getString("AwayTeamName");
            this.matchAwayTeamLogo = AppController.getInstance().getResources().getString(R.string.URL_WC_IMAGE) + jsonObject.getString("AwayTeamLogo");
            this.matchAwayTeamGoals = jsonObject.getString("AwayGoals");

            // status ids 1, 6 and 8 count as not ended
            if (!jsonObject.getString("MatchStatusId").equalsIgnoreCase("1") && !jsonObject.getString("MatchStatusId").equalsIgnoreCase("6") && !jsonObject.getString("MatchStatusId").equalsIgnoreCase("8")) {
                this.matchStatusEnded = true;
            } else {
                this.matchStatusEnded = false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Date getMatchDate() {
        return matchDate;
    }

    public void setMatchDate(Date matchDate) {
        this.matchDate = matchDate;
    }

    public String getMatchHomeTeamName() {
        return matchHomeTeamName;
    }

    public void setMatchHomeTeamName(String matchHomeTeamName) {
        this.matchHomeTeamName = matchHomeTeamName;
    }

    public String getMatchHomeTeamLogo() {
        return matchHomeTeamLogo;
    }

    public void setMatchHomeTeamLogo(String matchHomeTeamLogo) {
        this.matchHomeTeamLogo = matchHomeTeamLogo;
    }

    public String getMatchHomeTeamGoals() {
        return matchHomeTeamGoals;
    }

    public void setMatchHomeTeamGoals(String matchHomeTeamGoals) {
        this.matchHomeTeamGoals = matchHomeTeamGoals;
    }

    public String getMatchAwayTeamName() {
        return matchAwayTeamName;
    }

    public void setMatchAwayTeamName(String matchAwayTeamName) {
        this.matchAwayTeamName = matchAwayTeamName;
    }

    public String getMatchAwayTeamLogo() {
        return matchAwayTeamLogo;
    }

    public void setMatchAwayTeamLogo(String matchAwayTeamLogo) {
        this.matchAwayTeamLogo = matchAwayTeamLogo;
    }

    public String getMatchAwayTeamGoals() {
        return matchAwayTeamGoals;
    }

    public void setMatchAwayTeamGoals(String matchAwayTeamGoals) {
        this.matchAwayTeamGoals = matchAwayTeamGoals;
    }

    public boolean isMatchStatusEnded() {
        return matchStatusEnded;
    }

    public void setMatchStatusEnded(boolean matchStatusEnded) {
        this.matchStatusEnded = matchStatusEnded;
    }
}
