/*
 * Turns incoming push messages into a system notification with sound, and for one status also
 * starts a background update and opens the ongoing-trip screen. The messaging library calls
 * onMessage with an intent whose "message" extra holds a JSON string. onMessage plays the default
 * notification tone, parses that JSON and passes its inner "message" to generateNotification.
 */
package com.lornebex;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.google.android.gcm.GCMBaseIntentService;
import com.lornebex.service.NotificationUpdate;
import com.lornebex.util.TaxiUtil;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	private String Message;
	private Context mContext;
	private int mStatus;
    private static int Notification_ID=1;
    private static NotificationManager notificationManager;
    Notification notification;
    
	public GCMIntentService() {
		// Passes TaxiUtil.PROJECT_NUMBER to the superclass as the sender id.
		super(TaxiUtil.PROJECT_NUMBER);
	}

	@Override
	protected void onRegistered(Context arg0, String arg1) {
	}

	@Override
	protected void onUnregistered(Context arg0, String arg1) {
	}

	@Override
	protected void onError(Context arg0, String arg1) {
	}
	public void generateNotification(Context context, String message) {
	       
        notificationManager = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
        
        Notification notification = null;
        
        int icon = R.drawable.app_icon;
        long when = System.currentTimeMillis();

		String title = context.getString(R.string.app_name);
		
		notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(message).setWhen(when)
				.setContentTitle(title).setContentText(message).build();
		
		
		
		Uri alarmSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notification.sound = alarmSound;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Notification_ID never changes, so each new notification replaces the previous one rather
        // than stacking; FLAG_AUTO_CANCEL removes it when tapped.
        notificationManager.notify(Notification_ID, notification);
        
        
                
		}

	@Override
	public void onMessage(Context context, Intent arg1) {
		Message = "";
		mContext = context;
		Message = arg1.getStringExtra("message");
		// A failure to get or play the tone is only printed, so it does not stop the notification
		// below.
		try {
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(mContext, notification);
			r.play();
		} catch (Exception ex) {
			System.out.println("Ring Tone Issue " + ex.toString());
		}
		JSONObject jObject;
		try {
			jObject = new JSONObject(Message);
			System.out.println("Message notifi"+Message);
			generateNotification(context, jObject.getString("message"));
			// The notification is posted before this check, so status 11 shows it too. The trip id
			// and travel status arrive as strings and are parsed to ints; a bad value throws into
			// the catch after the service has already started.
			if(jObject.getInt("status")==11){
				startService(new Intent(this,NotificationUpdate.class));
				Intent intent=new Intent(this,OngoingTrip.class);
				// NEW_TASK is needed because the activity is started from a service, not from an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("tripid", Integer.parseInt(jObject.getString("trip_id")));
				intent.putExtra("travelstatus",Integer.parseInt(jObject.getString("travel_status")) );
				startActivity(intent);
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
