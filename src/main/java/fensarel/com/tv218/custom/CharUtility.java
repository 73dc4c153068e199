package fensarel.com.tv218.custom;

import java.text.SimpleDateFormat;

/**
 * Date text helpers for the details screen.
 */
public class CharUtility {

    /**
     * Reads the date in one pattern and writes it in another; a date that does not parse is
     * returned as it is.
     */
    public static String convertFormat(String date, String fromPattern, String toPattern) {
        try {
            // Any failure, including a null date or a pattern that does not match, returns the
            // input unchanged. For example, "dd-MM-yyyy HH:mm" to "HH:mm" keeps only the time.
            return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * For "ar", writes the Western digits of the text as Arabic-Indic digits; other languages
     * keep the text as it is.
     */
    public static String convertDateLang(String text, String lang) {
        if (!"ar".equals(lang) || text == null) {
            return text;
        }
        StringBuilder converted = new StringBuilder();
        for (char c : text.toCharArray()) {
            converted.append(c >= '0' && c <= '9' ? (char) ('\u0660' + c - '0') : c);
        }
        return converted.toString();
    }
}
