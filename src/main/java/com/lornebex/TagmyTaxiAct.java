/*
 * Lets the passenger choose a pickup and an optional drop and book a taxi. Tapping a row sets
 * static flags for that row, clears the shared search result in TaxiUtil and opens
 * SearchLocationAct. On return, onResume copies that shared result into the chosen row and then
 * resets the flags. Booking requires only a pickup and sends both places with their coordinates.
 * Success sets Logout to "1", starts NotificationUpdate and opens UpComingTripAct. A "Message"
 * extra, received at creation or through onNewIntent, resets Logout and toasts the message.
 */
package com.lornebex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornebex.interfaces.APIResult;
import com.lornebex.service.APIService;
import com.lornebex.service.NotificationUpdate;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;

import org.json.JSONObject;

/**
 * Get a ride: pickup and drop chosen in SearchLocationAct, then a booking request.
 */
public class TagmyTaxiAct extends MainActivity {
	public static TagmyTaxiAct mTag;
	/** Which row opened SearchLocationAct; the result goes to that row on resume. */
	public static boolean P_clicked, D_clicked;
	private TextView leftActionBarBtnTxt, HeadTitle, DoneBtn, PickupTxt, DropTxt;
	private LinearLayout leftActionBarBtn, PickupLay, DropLay;
	private Button BookBtn;
	/**
	 * Places and coordinates are held as text and start empty, so a booking without a drop sends
	 * empty drop fields.
	 */
	private String pPlace = "", pLat = "", pLng = "", dPlace = "", dLat = "", dLng = "";

	/**
	 * REORDER_TO_FRONT brings an existing instance forward instead of stacking a second one; the
	 * intent then arrives in onNewIntent rather than Initialize.
	 */
	public static void showActivity(Context ctx) {
		Intent i = new Intent(ctx, TagmyTaxiAct.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		ctx.startActivity(i);
	}

	@Override
	public int setLayout() {
		return R.layout.tagmytaxilay;
	}

	@Override
	public void Initialize() {
		mTag = this;
		TaxiUtil.mActivitylist.add(this);
		leftActionBarBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		leftActionBarBtnTxt = (TextView) findViewById(R.id.leftIcon);
		leftActionBarBtnTxt.setText(getResources().getString(R.string.m_home_screen));
		DoneBtn = (TextView) findViewById(R.id.rightIconTxt);
		DoneBtn.setVisibility(View.GONE);
		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		HeadTitle.setText(getResources().getString(R.string.m_gettaxi));
		PickupLay = (LinearLayout) findViewById(R.id.pickupLay);
		DropLay = (LinearLayout) findViewById(R.id.dropLay);
		PickupTxt = (TextView) findViewById(R.id.pickupTxt);
		DropTxt = (TextView) findViewById(R.id.dropTxt);
		BookBtn = (Button) findViewById(R.id.bookBtn);

		leftActionBarBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left button brings MainMenuAct forward, reusing an open one, instead of
				// finishing this screen.
				Intent i = new Intent(TagmyTaxiAct.this, MainMenuAct.class);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
			}
		});
		PickupLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchLocation(true);
			}
		});
		DropLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchLocation(false);
			}
		});
		BookBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the pickup is required. Place names are Uri-encoded and the coordinates go
				// in as stored text, for example a latitude of 12.5 is sent as "12.5".
				if (pPlace.trim().length() == 0) {
					ShowToast(TagmyTaxiAct.this, getResources().getString(R.string.enterpickup));
				} else {
					new SaveBooking("type=save_booking&passenger_id=" + SessionSave.getSession("Id", TagmyTaxiAct.this)
							+ "&current_location=" + Uri.encode(pPlace) + "&pickup_latitude=" + pLat + "&pickup_longitude=" + pLng
							+ "&drop_location=" + Uri.encode(dPlace) + "&drop_latitude=" + dLat + "&drop_longitude=" + dLng);
				}
			}
		});
		showMessage(getIntent());
	}

	private void searchLocation(boolean pickup) {
		// Exactly one flag is true while SearchLocationAct is open; onResume reads them to choose
		// the row.
		P_clicked = pickup;
		D_clicked = !pickup;
		// Clearing first means a stale address from an earlier search cannot be applied if the
		// search screen returns without setting one.
		clearSearchResult();
		Intent i = new Intent(TagmyTaxiAct.this, SearchLocationAct.class);
		i.putExtra("pickup", pickup);
		startActivity(i);
	}

	private void clearSearchResult() {
		TaxiUtil.SearchLocationActAddress = "";
		TaxiUtil.SearchLocationActLatitude = 0.0d;
		TaxiUtil.SearchLocationActLongitude = 0.0d;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty address means SearchLocationAct returned nothing: the row keeps its value.
		String address = TaxiUtil.SearchLocationActAddress;
		// If both flags are false, this resume is not a return from a search, so nothing is
		// applied.
		if ((P_clicked || D_clicked) && address != null && address.trim().length() > 0) {
			// The doubles become text by string concatenation, so 51.5 becomes "51.5".
			String lat = "" + TaxiUtil.SearchLocationActLatitude, lng = "" + TaxiUtil.SearchLocationActLongitude;
			if (P_clicked) {
				pPlace = address.trim(); pLat = lat; pLng = lng;
				PickupTxt.setText(pPlace);
			} else {
				dPlace = address.trim(); dLat = lat; dLng = lng;
				DropTxt.setText(dPlace);
			}
			clearSearchResult();
		}
		// Reset on every resume so a later return from another screen cannot reuse an old choice.
		P_clicked = false;
		D_clicked = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent.
		setIntent(intent);
		showMessage(intent);
	}

	/** A "Message" extra ({"status":..,"message":..}) tells of a trip that ended: no taxi is booked now. */
	private void showMessage(Intent intent) {
		String msg = intent.getStringExtra("Message");
		if (msg == null)
			return;
		// Logout is cleared for any Message extra, even one that then fails to parse.
		SessionSave.saveSession("Logout", "", TagmyTaxiAct.this);
		try {
			ShowToast(TagmyTaxiAct.this, new JSONObject(msg).getString("message"));
		} catch (Exception e) {
			Log.e("Exception @ tagmytaxi message", "" + e.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(this);
		super.onDestroy();
	}

	private class SaveBooking implements APIResult {
		public SaveBooking(String url) {
			new APIService(TagmyTaxiAct.this, this, null, true).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			if (isSuccess) {
				try {
					JSONObject json = new JSONObject(result);
					// The server's message is toasted for every status; only status 1 moves on.
					ShowToast(TagmyTaxiAct.this, json.getString("message"));
					if (json.getInt("status") == 1) {
						// Logout "1" is set together with starting NotificationUpdate; showMessage
						// sets it back to "".
						SessionSave.saveSession("Logout", "1", TagmyTaxiAct.this);
						startService(new Intent(TagmyTaxiAct.this, NotificationUpdate.class));
						startActivity(new Intent(TagmyTaxiAct.this, UpComingTripAct.class));
					}
				} catch (Exception e) {
					Log.e("Exception @ save booking", "" + e.getMessage());
				}
			} else {
				ShowToast(TagmyTaxiAct.this, result);
			}
		}
	}
}
