/*
 * Runs one HTTP call against the API base path off the UI thread and hands the response text to an
 * APIResult callback. onPreExecute shows a non-cancelable progress dialog. doInBackground builds
 * the URL from its first argument and fetches it either by GET or, through postData, by a
 * form-encoded POST. onPostExecute dismisses the dialog and passes isSuccess with the body or an
 * error string to the callback. The in and isSuccess fields carry state between these steps, so
 * each instance serves a single execute call.
 */
package com.lornebex.service;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.lornebex.R;
import com.lornebex.interfaces.APIResult;
import com.lornebex.util.TaxiUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class APIService extends AsyncTask<String, String, String> {

    /**
     * Gets the outcome on the UI thread from onPostExecute.
     */
    private final APIResult response;
    public Context mContext;
    /**
     * Starts true; doInBackground clears it when offline or when the body cannot be read.
     */
    private boolean isSuccess = true;
    private boolean GetMethod = true;
    private Dialog mDialog;
    private InputStream in;
    /**
     * Form fields sent only by the POST path; the GET path never reads them, so
     * requestAssignedtaxiList passes null.
     */
    private final List<NameValuePair> data;

    public APIService(Context ctx, APIResult res, List<NameValuePair> data,
                      boolean getmethod) {
        mContext = ctx;
        response = res;
        this.data = data;
        this.GetMethod = getmethod;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        View view = View.inflate(mContext, R.layout.progress_bar, null);
        mDialog = new Dialog(mContext, R.style.NewDialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.show();

    }

    @Override
    protected String doInBackground(String... params) {
        String result = "";

        // Offline means no request at all: the callback gets false and the network error string.
        if (!TaxiUtil.isOnline(mContext)) {
            isSuccess = false;
            result = result + mContext.getResources().getString(R.string.netconnerror);
        } else {
            // Only spaces are escaped, so "type=x&name=a b" becomes "type=x&name=a%20b"; the
            // caller's array entry is overwritten as well.
            params[0] = params[0].replace(" ", "%20");
            // The argument is just the query part, appended directly to the shared base path.
            String url = TaxiUtil.APIBase_Path + params[0];
            System.out.println("Api service Request" + url);

            if (GetMethod) {
                System.out.println("Api service get");
                try {
                    URL u = new URL(url);
                    URLConnection c = u.openConnection();
                    c.connect();
                    in = c.getInputStream();
                } catch (Exception e) {
                    // A failed GET leaves in null; the read below then throws and the callback
                    // gets isSuccess false with the error text, as when offline.
                    System.out.println(" Exception " + e.getMessage());
                }
            } else {
                System.out.println("Api service post");
                in = postData(url, data);
            }

            // Lines are joined without separators, so a body "a\nb" reads as "ab"; a null stream
            // from postData also lands in the catch below.
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        in, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                result = sb.toString();
                System.out.println("Api service Respomse" + result.toString());
            } catch (Exception e) {
                Log.d("exception", "result nullpointer : " + e.getCause());
                isSuccess = false;
                result = mContext.getResources().getString(R.string.netconnerror);
            } finally {
                // Close errors are ignored so they cannot alter the result already chosen.
                try {
                    if (in != null) in.close();
                } catch (IOException e) {
                }
            }

        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // Dismiss errors are caught so the callback below still runs.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }

        } catch (Exception e) {
            Log.e("Exception api service dialog dismiss", "" + e.getMessage());
        }

        response.getResult(isSuccess, result);

    }

    /**
     * Returns null on any protocol or IO failure; the caller then reports the error text.
     */
    private InputStream postData(String Url, List<NameValuePair> data) {
        Log.d("api service" + mContext.getClass().getSimpleName(), "" + data);

        // Create a new HttpClient and Post Header
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(Url);

        try {
            // Add your data
            httppost.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            // The stream is returned unread; doInBackground reads and closes it.
            HttpEntity entity = response.getEntity();
            InputStream in = entity.getContent();
            return in;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void requestAssignedtaxiList(Context ctx, String driverId, APIResult apiResult) {
        // driverId goes in unencoded; only spaces in it are later turned into %20.
        String url = "type=assignedtaxi_list&driver_id=" + driverId;
        new APIService(ctx, apiResult, null, true)
                .execute(url);
    }

}
