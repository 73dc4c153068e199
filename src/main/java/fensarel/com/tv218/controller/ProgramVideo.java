/*
 * Constructing this URL-encodes programId, appends it to the URL_PROGRAM_VIDEOS setting and sends
 * a GET, reporting to resultStatus.
 */
package fensarel.com.tv218.controller;

import android.content.Context;

import fensarel.com.tv218.R;
import fensarel.com.tv218.interfaces.ResultStatus;

/**
 * Requests the videos of one program.
 */
public class ProgramVideo extends ServerRequest {

    public ProgramVideo(Context context, ResultStatus resultStatus, String programId) {
        super(context, resultStatus, R.string.URL_PROGRAM_VIDEOS, programId);
    }
}
