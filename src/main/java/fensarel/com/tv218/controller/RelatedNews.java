package fensarel.com.tv218.controller;

import android.content.Context;

import fensarel.com.tv218.R;
import fensarel.com.tv218.interfaces.ResultStatus;

/**
 * Requests the news related to the item with this id.
 */
public class RelatedNews extends ServerRequest {

    public RelatedNews(Context context, ResultStatus resultStatus, String nid) {
        // The encoded nid is appended directly to the end of the URL setting.
        super(context, resultStatus, R.string.URL_NEWS_RELATEED, nid);
    }
}
