package fensarel.com.tv218.controller;

import android.content.Context;

import fensarel.com.tv218.R;
import fensarel.com.tv218.interfaces.ResultStatus;

/**
 * Requests the opinions, or the breaking news when isBreaking is set.
 */
public class OpinionController extends ServerRequest {

    public OpinionController(Context context, ResultStatus resultStatus, boolean isBreaking) {
        // Both choices share the request tag "OpinionController", because the tag is the class
        // name.
        super(context, resultStatus, isBreaking ? R.string.URL_BREAKING : R.string.URL_NEWS_OPENION, null);
    }
}
