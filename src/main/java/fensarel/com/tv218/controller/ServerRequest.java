package fensarel.com.tv218.controller;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;

import fensarel.com.tv218.AppController;
import fensarel.com.tv218.Networking.VolleyStringRequest;
import fensarel.com.tv218.interfaces.ResultStatus;

/**
 * Sends one GET request to a URL setting, with an optional URL-encoded parameter appended, and
 * answers through the ResultStatus: the body on success, the error's message on failure.
 */
public class ServerRequest {

    public ServerRequest(Context context, final ResultStatus resultStatus, int urlSetting, String parameter) {
        // A null parameter appends nothing. Any other parameter is encoded and appended with no
        // separator, so the setting must supply its own.
        String url = context.getString(urlSetting) + (parameter == null ? "" : Uri.encode(parameter));
        VolleyStringRequest request = new VolleyStringRequest(url, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                resultStatus.setresult_onsucceed(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure callback may receive null, because an error's message can be null.
                resultStatus.setresult_onfailed(error.getMessage());
            }
        });
        // The request is queued inside the constructor, so creating the object sends it. The tag
        // is the subclass's simple name, for example "NewsTop12".
        AppController.getInstance().addToRequestQueue(request, getClass().getSimpleName());
    }
}
