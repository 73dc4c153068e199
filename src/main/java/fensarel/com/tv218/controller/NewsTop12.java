/*
 * Constructing this sends a GET to the URL_NEWS_TOP_12 setting with nothing appended, and the
 * answer goes to resultStatus.
 */
package fensarel.com.tv218.controller;

import android.content.Context;

import fensarel.com.tv218.R;
import fensarel.com.tv218.interfaces.ResultStatus;

/**
 * Requests the top news.
 */
public class NewsTop12 extends ServerRequest {

    public NewsTop12(Context context, ResultStatus resultStatus) {
        super(context, resultStatus, R.string.URL_NEWS_TOP_12, null);
    }
}
