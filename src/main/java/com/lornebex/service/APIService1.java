/*
 * Sends one request through Volley and reports its answer to an APIResult callback from Volley's
 * listeners, not from the AsyncTask result. The constructor turns the name-value pairs into a map
 * and picks GET or POST. doInBackground wraps the URL from its first argument in a StringRequest
 * that sends the map as form fields for POST, sets a retry policy and queues it through
 * AppController. doInBackground then returns an empty string at once, so onPostExecute only
 * handles the dialog while the callback fires later.
 */
package com.lornebex.service;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lornebex.interfaces.APIResult;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class APIService1 extends AsyncTask<String, String, String> {

    private final APIResult mResult;
    public Context mContext;
    /**
     * Built once in the constructor; a repeated name keeps its last value.
     */
    HashMap<String, String>map;
    int requestmethod;
    StringRequest ObjReq;
    private boolean isSuccess = true;
    private boolean GetMethod = true;
    private static Dialog mDialog;
    private InputStream in;
    private final List<NameValuePair> data;

    public APIService1(Context ctx, APIResult res, List<NameValuePair> data,
                       boolean getmethod) {
        mContext = ctx;
        mResult = res;
        this.data = data;
        this.GetMethod = getmethod;
        // Mirrors GetMethod as a Volley method constant for the StringRequest.
        requestmethod = getmethod ? Request.Method.GET : Request.Method.POST;
        map = new HashMap<String, String>();
        if (data != null)
            for (NameValuePair pair : data)
                map.put(pair.getName(), pair.getValue());


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... params) {
        String result = "";

        params[0] = params[0].replace(" ", "%20");
        // Unlike APIService, no base path is prepended; params[0] must be a full URL with only
        // spaces escaped.
        String url = params[0];

        ObjReq = new StringRequest(requestmethod,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Success always reports true with the body unchanged.
                mResult.getResult(true, response.toString());

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each branch adds a label, e.g. a TimeoutError yields "Please Try Again, Request
                // Timeout"; a plain network failure or an unmatched type leaves only the prefix.
                String msg = "Please Try Again, ";
                // NoConnectionError is a NetworkError subclass in Volley, so it is kept out of the
                // first branch to reach its own.
                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {

                } else if (error instanceof ClientError) {
                    // Tested before ServerError because Volley's ClientError extends ServerError,
                    // so 4xx replies get this label.
                    msg += "Client Error ";

                } else if (error instanceof ServerError) {
                    msg += "Server Error ";

                } else if (error instanceof AuthFailureError) {
                    msg += "AuthFailureError ";

                } else if (error instanceof ParseError) {
                    msg += "ParseError ";

                } else if (error instanceof NoConnectionError) {
                    msg += "Net Connection Error ";

                } else if (error instanceof TimeoutError) {
                    msg += "Request Timeout";

                }

                mResult.getResult(false, msg);


                return;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Returns an empty map for GET, so no form fields are attached.
                Map<String, String> params = new HashMap<String, String>();
                // For a POST, map holds the form fields from data (filled in the constructor).
                if(!GetMethod) {
                    params.putAll(map);
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;

            }
        };
        // 5000 ms initial timeout, one retry, multiplier 1.0: Volley grows the timeout by itself
        // times the multiplier, so the retry waits 10000 ms and the error listener may fire about
        // 15 s after queueing.
        ObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(ObjReq);




        // The answer reaches mResult once, from the Volley listeners, not from onPostExecute.
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }

        } catch (Exception e) {
            Log.e("Exception api service dialog dismiss", "" + e.getMessage());
        }

    }
}
