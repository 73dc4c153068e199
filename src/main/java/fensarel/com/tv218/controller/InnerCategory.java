package fensarel.com.tv218.controller;

import android.content.Context;

import fensarel.com.tv218.R;
import fensarel.com.tv218.interfaces.ResultStatus;

/**
 * Requests the news of one category, by its name.
 */
public class InnerCategory extends ServerRequest {

    public InnerCategory(Context context, ResultStatus resultStatus, String categoryName) {
        // The URL-encoded name is appended to the URL setting with no separator added.
        super(context, resultStatus, R.string.URL_NEWS_INNER_CAT, categoryName);
    }
}
