/*
 * Polls the server every five seconds for the session passenger's trip state and turns the reply
 * into a system notification and a screen change. onCreate starts a Timer whose Update task
 * launches a Getstatus task whenever the device is online. That task POSTs the update URL, reads
 * the JSON and takes the first status flag equal to 1. It then posts a notification with that
 * flag's message and, via the main-thread Handler, opens the activity matching the status code.
 * Polling continues until onDestroy cancels the timer, and trip_id is the only reply value kept on
 * the service between polls.
 */
package com.lornebex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.lornebex.OngoingTrip;
import com.lornebex.R;
import com.lornebex.TagmyTaxiAct;
import com.lornebex.UpComingTripAct;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class NotificationUpdate extends Service {
    /**
     * One timer thread per service instance; cancelled in onDestroy, after which it cannot be
     * rescheduled.
     */
    private final Timer mTimer = new Timer();
    /**
     * Created with the service on the main thread, so the Runnables posted from Getstatus start
     * activities there.
     */
    private final Handler mHandler = new Handler();
    private static NotificationManager notificationManager;
    /**
     * Fixed ID, so each new notification replaces the one still shown.
     */
    private static final int Notification_ID = 1;
    /**
     * Set only by an ongoing reply and kept across polls, so a later status-3 launch reuses the
     * last value.
     */
    private int trip_id;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null so clients cannot bind; the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // First run is immediate, then one every 5000 ms at fixed rate, whether or not earlier
        // Getstatus tasks have finished.
        mTimer.scheduleAtFixedRate(new Update(), 0, 5000);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Releases the wake lock that GcmBroadcastReceiver took to start this service.
        if (intent != null) GcmBroadcastReceiver.completeWakefulIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops future ticks only; a Getstatus already running still finishes.
        mTimer.cancel();
    }

    private class Update extends TimerTask {
        /**
         * Runs on the Timer thread; offline ticks are skipped silently.
         */
        public void run() {

            // Polls the server for the passenger's trip status

            if (TaxiUtil.isOnline(getApplicationContext())) {

                // trip_id is sent empty; the passenger is chosen by the session value stored under
                // "Id".
                String updateurl = TaxiUtil.APIBase_Path
                        + "type=getpassenger_update&trip_id=&passenger_id="
                        + SessionSave.getSession("Id",
                        getApplicationContext());

                // A fresh task per tick, as an AsyncTask instance runs only once.
                new Getstatus(updateurl).execute();
            }
        }
    }

    /**
     * Per-poll task; every field is fresh for each tick, so travel_status and notifyMessage never
     * carry over from an earlier reply.
     */
    private class Getstatus extends AsyncTask<Void, Void, Void> {
        /**
         * Stays empty when the request or read fails, which skips JSON parsing below.
         */
        private String result = "";
        private String updateurl = "";
        private InputStream in;
        private String message = "";
        /**
         * If no flag matched it stays null, and the Runnable's first comparison throws into its
         * catch, so no screen opens.
         */
        private String travel_status;
        /**
         * Holds the nested request object as JSON text for the arrived, cancel, reject, accept and
         * fare replies, passed on as the "Message" extra.
         */
        private String notifyMessage = "";

        public Getstatus(String updateurl) {
            this.updateurl = updateurl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Create a new HttpClient and Post Header
            DefaultHttpClient httpclient = new DefaultHttpClient();
            try {

                // The query travels in the URL; the POST has no body.
                HttpPost httppost = new HttpPost(updateurl);
                httppost.setHeader("Content-Type",
                        "application/x-www-form-urlencoded;charset=UTF-8");
                // Any failure here, such as no connection, is only logged and leaves in null.
                HttpResponse response = httpclient.execute(httppost);

                HttpEntity entity = response.getEntity();
                in = entity.getContent();
            } catch (Exception e) {
                Log.e("Exception: Get passenger request update", ""
                        + e.getMessage());
            }

            try {
                try {
                    // A null stream from a failed request throws here and leaves result empty.
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(in, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    in.close();
                    result = sb.toString();

                } catch (Exception e) {

                    Log.e("Exception: Get passenger request update", ""
                            + e.getMessage());
                }
                // Releases the connection, and with it the stream when reading failed.
                httpclient.getConnectionManager().shutdown();
                // An empty result skips parsing, yet the Runnable is still posted.
                if (result.length() > 0) {
                    JSONObject json2 = new JSONObject(result);

                    // Flags are tested in this order and the first equal to 1 wins; getInt throws
                    // on a missing key, so if arrived_status is 0 and ongoing_status is absent the
                    // outer catch logs it and nothing is posted.
                    if (json2.getInt("arrived_status") == 1) {
                        json2 = json2.getJSONObject("arrived_request");
                        notifyMessage = notifyMessage + json2;

                        message = json2.getString("message");
                        travel_status = json2.getString("status");
                        generateNotification(getApplicationContext(), message);

                    } else if (json2.getInt("ongoing_status") == 1) {
                        // The ongoing reply alone supplies trip_id; like the complete reply it
                        // adds nothing to notifyMessage.
                        json2 = json2.getJSONObject("ongoing_request");

                        message = json2.getString("message");
                        travel_status = json2.getString("status");
                        trip_id = json2.getInt("trip_id");
                        generateNotification(getApplicationContext(), message);

                    } else if (json2.getInt("cancel_status") == 1) {
                        JSONObject json3 = json2
                                .getJSONObject("cancell_request");
                        notifyMessage = notifyMessage + json3;

                        message = json3.getString("message");
                        travel_status = json3.getString("status");
                        generateNotification(getApplicationContext(), message);

                    } else if (json2.getInt("complete_status") == 1) {
                        JSONObject json3 = json2
                                .getJSONObject("trip_complete_request");
                        message = json3.getString("message");
                        travel_status = json3.getString("status");
                        generateNotification(getApplicationContext(), message);

                    } else if (json2.getInt("reject_status") == 1) {
                        JSONObject json3 = json2
                                .getJSONObject("reject_request");
                        notifyMessage = notifyMessage + json3;

                        message = json3.getString("message");
                        travel_status = json3.getString("status");
                        generateNotification(getApplicationContext(), message);

                    } else if (json2.getInt("accept_status") == 1) {
                        JSONObject json3 = json2
                                .getJSONObject("accept_request");
                        notifyMessage = notifyMessage + json3;

                        message = json3.getString("message");
                        travel_status = json3.getString("status");
                        generateNotification(getApplicationContext(), message);
                    } else if (json2.getInt("trip_fare_status") == 1) {
                        // A fare reply is only read when every earlier flag is present and not 1.
                        JSONObject json4 = json2
                                .getJSONObject("trip_fare_request");
                        notifyMessage = notifyMessage + json4;

                        message = json4.getString("message");
                        travel_status = json4.getString("status");
                        generateNotification(getApplicationContext(), message);
                    }
                }

                // Status codes map to screens: 2, 5 and 8 open UpComingTripAct, 3 opens
                // OngoingTrip, and 4, 6 and 7 open TagmyTaxiAct; other codes open nothing.
                mHandler.post(new Runnable() {
                    public void run() {
                        try {

                            if (travel_status.equalsIgnoreCase("2") || travel_status.equalsIgnoreCase("8")) {
                                Intent i_upcoming = new Intent(
                                        getApplicationContext(),
                                        UpComingTripAct.class);
                                i_upcoming
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i_upcoming
                                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                i_upcoming.putExtra("Message", notifyMessage);
                                NotificationUpdate.this.startActivity(i_upcoming);

                            }

                            if (travel_status.equalsIgnoreCase("3")) {
                                Intent i_ongoing = new Intent(getApplicationContext(), OngoingTrip.class);
                                // NEW_TASK is required because the activity is started from a
                                // Service context.
                                i_ongoing.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i_ongoing.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                i_ongoing.putExtra("tripid",
                                        trip_id);
                                // travelstatus is always 2 here, while trip_id comes from the
                                // service field.
                                i_ongoing.putExtra("travelstatus", 2);
                                NotificationUpdate.this
                                        .startActivity(i_ongoing);
                            }

                            // Unlike codes 6 and 7, code 4 passes no Message extra.
                            if (travel_status.equalsIgnoreCase("4")) {
                                Intent i_gettaxi = new Intent(
                                        getApplicationContext(),
                                        TagmyTaxiAct.class);
                                i_gettaxi
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i_gettaxi
                                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                NotificationUpdate.this
                                        .startActivity(i_gettaxi);
                            }

                            if (travel_status.equalsIgnoreCase("7") || travel_status.equalsIgnoreCase("6")) {
                                Intent i_gettaxi = new Intent(
                                        getApplicationContext(),
                                        TagmyTaxiAct.class);
                                i_gettaxi
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i_gettaxi
                                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                i_gettaxi.putExtra("Message",
                                        notifyMessage);
                                NotificationUpdate.this.startActivity(i_gettaxi);
                            }

                            if (travel_status.equalsIgnoreCase("5")) {

                                Intent i_upcoming = new Intent(
                                        getApplicationContext(),
                                        UpComingTripAct.class);
                                i_upcoming
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i_upcoming
                                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                i_upcoming.putExtra("Message",
                                        notifyMessage);
                                NotificationUpdate.this.startActivity(i_upcoming);
                            }

                        } catch (Exception e) {
                            Log.e("Exception :Notification update :",
                                    "" + e.getMessage());
                        }
                    }
                });

            } catch (Exception e) {
                // Parse and notification errors end here with the raw result logged, and the
                // Runnable is not posted.
                Log.e("Exception :Notification update service:", ""
                        + e.getMessage());
                Log.e("138500", result);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Called from the Getstatus background thread; it also sets the two TagmyTaxiAct flags before
     * notifying.
     */
    public void generateNotification(Context context, String message) {
        TagmyTaxiAct.P_clicked = true;
        TagmyTaxiAct.D_clicked = false;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.app_name);
        // Title is the app name and the text is the server's message.
        Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.app_icon)
                .setTicker(message).setWhen(System.currentTimeMillis())
                .setContentTitle(title).setContentText(message).build();

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notification.sound = alarmSound;
        // The default notification sound plays on each post, even though the fixed ID replaces the
        // previous notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(Notification_ID, notification);

    }
}
