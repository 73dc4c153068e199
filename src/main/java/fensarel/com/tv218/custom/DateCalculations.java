/*
 * Turns a timestamp string into a short elapsed-time label measured against AppController.now. The
 * label is stored in the shared AppController.getInstance().dateRes, not returned, so callers read
 * that field after constructing an instance. The two constructors differ in date pattern, in the
 * flag passed to now, and in the suffixes used for the hour, minute and month cases.
 */
package fensarel.com.tv218.custom;

import java.text.SimpleDateFormat;
import java.util.Date;

import fensarel.com.tv218.AppController;

public class DateCalculations {
    /**
     * Holds the string from AppController.now. It must follow the same pattern as ago, or the
     * second parse fails.
     */
    public String Current;

    /**
     * notpostView is never read; choosing this constructor is what selects the MM/dd/yyyy - HH:mm
     * pattern and now(false).
     */
    public DateCalculations(String ago, boolean notpostView) {
        //HH converts hour in 24 hours format (0-23), day calculation
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy - HH:mm");
        Current = AppController.now(false);

        Date d1 = null;
        Date d2 = null;

            try {
                d1 = format.parse(ago);
                d2 = format.parse(Current);

                //in milliseconds
                long diff = d2.getTime() - d1.getTime();

                // Each unit is taken modulo the next larger one. For example, a gap of 26 h 5 min
                // gives diffDays 1, diffHours 2 and diffMinutes 5.
                long diffMinutes = diff / (60 * 1000) % 60;
                long diffHours = diff / (60 * 60 * 1000) % 24;
                long diffDays = diff / (24 * 60 * 60 * 1000);

                // 1 to 29 days show days plus hours, the same day shows hours or minutes, and 30
                // to 364 days show diffDays / 30. A negative diff (ago later than now) matches no
                // branch, so dateRes keeps its previous value.
                if (diffDays > 0 && diffDays < 30) {
                    AppController.getInstance().dateRes = diffDays + "\u064a\u0648\u0645 " + diffHours + "\u0633";
                } else if (diffDays == 0) {
                    if (diffHours > 0) {
                        AppController.getInstance().dateRes = diffHours + "\u0633\u0627\u0639\u0629";
                    } else {
                        AppController.getInstance().dateRes = diffMinutes + "\u062f\u0642\u064a\u0642\u0629";
                    }
                } else if (diffDays >= 30 && diffDays < 365) {
                    AppController.getInstance().dateRes = diffDays / 30 + "\u0634\u0647\u0631";
                } else if (diffDays >= 365) {
                    // Years are counted as 360-day spans: 400 days gives 400 / 30 = 13, then 13 /
                    // 12 = 1.
                    AppController.getInstance().dateRes = diffDays / 30 / 12 + "\u0633\u0646\u0629";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * Uses the dd-MM-yyyy HH:mm pattern with now(true), and shorter suffixes for hours, minutes
     * and months than the other constructor.
     */
    public DateCalculations(String ago) {
        //HH converts hour in 24 hours format (0-23), day calculation
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        Current = AppController.now(true);

        Date d1 = null;
        Date d2 = null;

        try {
            d1 = format.parse(ago);
            d2 = format.parse(Current);
            //in milliseconds
            long diff = d2.getTime() - d1.getTime();

            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);

            if (diffDays > 0 && diffDays < 30) {
                AppController.getInstance().dateRes = diffDays + "\u064a\u0648\u0645 " + diffHours + "\u0633";
            } else if (diffDays == 0) {
                if (diffHours > 0) {
                    AppController.getInstance().dateRes = diffHours + "\u0633";
                } else {
                    AppController.getInstance().dateRes = diffMinutes + "\u062f";
                }
            } else if (diffDays >= 30 && diffDays < 365) {
                AppController.getInstance().dateRes = diffDays / 30 + "\u0634";
            } else if (diffDays >= 365) {
                AppController.getInstance().dateRes = diffDays / 30 / 12 + "\u0633\u0646\u0629";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
