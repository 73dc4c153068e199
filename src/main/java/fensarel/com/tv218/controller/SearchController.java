/*
 * Constructing this URL-encodes the keyword and appends it to URL_TEXT. For example, "a b" becomes
 * "a%20b". It then sends a GET and reports to resultStatus.
 */
package fensarel.com.tv218.controller;

import android.content.Context;

import fensarel.com.tv218.R;
import fensarel.com.tv218.interfaces.ResultStatus;

/**
 * Requests the news that match the keyword.
 */
public class SearchController extends ServerRequest {

    public SearchController(Context context, ResultStatus resultStatus, String keyword) {
        super(context, resultStatus, R.string.URL_TEXT, keyword);
    }
}
