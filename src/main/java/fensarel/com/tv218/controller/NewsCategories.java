/*
 * Constructing this sends a GET to the URL_NEWS_CATEGORIES setting with nothing appended, and the
 * answer goes to resultStatus.
 */
package fensarel.com.tv218.controller;

import android.content.Context;

import fensarel.com.tv218.R;
import fensarel.com.tv218.interfaces.ResultStatus;

/**
 * Requests the news categories.
 */
public class NewsCategories extends ServerRequest {

    public NewsCategories(Context context, ResultStatus resultStatus) {
        super(context, resultStatus, R.string.URL_NEWS_CATEGORIES, null);
    }
}
