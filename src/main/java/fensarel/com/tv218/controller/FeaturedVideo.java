/*
 * Constructing this sends a GET to the URL_FEATURED_VIDEOS setting with nothing appended, and the
 * answer goes to resultStatus.
 */
package fensarel.com.tv218.controller;

import android.content.Context;

import fensarel.com.tv218.R;
import fensarel.com.tv218.interfaces.ResultStatus;

/**
 * Requests the featured videos.
 */
public class FeaturedVideo extends ServerRequest {

    public FeaturedVideo(Context context, ResultStatus resultStatus) {
        super(context, resultStatus, R.string.URL_FEATURED_VIDEOS, null);
    }
}
