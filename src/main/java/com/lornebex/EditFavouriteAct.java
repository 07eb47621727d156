/*
 * Lets the user pick a favourite pickup and drop location on a map, either for a new favourite or
 * for one passed in through intent extras, and saves it with a server request. Initialize reads
 * the extras, places two draggable markers and reverse-geocodes each through getLocation, which
 * writes the place text and coordinate strings into shared fields. Dragging a marker runs
 * onMarkerDragEnd, which refreshes the same fields for whichever marker moved. The Save button
 * builds its query from those fields, so it sends the positions last recorded, and FavPlace posts
 * it and closes the screen when the server replies with status 1.
 */
package com.lornebex;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lornebex.interfaces.APIResult;
import com.lornebex.service.APIService;
import com.lornebex.service.GpsLocationTracker;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;
import com.lornebex.util.UIUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EditFavouriteAct extends MainActivity implements
		GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerDragListener,
		 GoogleMap.OnMarkerClickListener {
	
	private TextView leftActionBarBtnTxt,HeadTitle,droplocTxt,DoneBtn,pickuplocTxt;
	private LinearLayout leftActionBarBtn;
	private EditText CommentEdt;
	private GpsLocationTracker mGpsLocationTracker;
	/**
	 * Scratch coordinates shared by the GPS read in Initialize and the parsing in getLocation and
	 * onMarkerDragEnd; each of them overwrites both values.
	 */
	private double latitude,longitude;
	private LatLng pickupLatLng,dropLatLng;
	private GoogleMap map;
	private Marker p_marker,d_marker;
	/**
	 * String copies of the two locations: the pickup set (Lat, Lng, Place) and the drop set (Dlat,
	 * Dlong, DPlace) are rewritten by getLocation and onMarkerDragEnd and read by the Save button,
	 * while Address holds the text from the last drag.
	 */
	private String Id,Lat,Lng,Place,Dlat,Dlong,DPlace,Cmnts,Address;
	private boolean Add;
	
	
	@Override
	public int setLayout() {
		return R.layout.editfavouritelay;
	}

	@Override
	public void Initialize() {
		TaxiUtil.mActivitylist.add(this);
		Intent i = getIntent();
		// ADD true means a new favourite; otherwise the id, both places, their coordinates and the
		// comment are read from the extras, and Cmnts is only set in that case.
		Add = i.getBooleanExtra("ADD", false);
		if(!Add)
		{
		Id = i.getStringExtra("Id");
		Lat = i.getStringExtra("Lat");
		Lng = i.getStringExtra("Lng");
		Place = i.getStringExtra("Place");
		DPlace = i.getStringExtra("D_place");
		Dlat = i.getStringExtra("D_lat");
		Dlong = i.getStringExtra("D_long");
		Cmnts = i.getStringExtra("Cmt");
		}
					
		mGpsLocationTracker = new GpsLocationTracker(this);
		
		leftActionBarBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		leftActionBarBtnTxt = (TextView) findViewById(R.id.leftIcon);
		UIUtils.initLeftActionBarBtnTextAsBackOrMainMenu(leftActionBarBtnTxt);
		
		DoneBtn = (TextView) findViewById(R.id.rightIconTxt);
		
		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		HeadTitle.setText(getResources().getString(R.string.addeditfav));
		DoneBtn.setText(getResources().getString(R.string.save));
		
		CommentEdt  = (EditText) findViewById(R.id.commentEdt);
		pickuplocTxt = (TextView) findViewById(R.id.pickuplocTxt);
		droplocTxt = (TextView) findViewById(R.id.droplocTxt);
		CommentEdt.setText(Cmnts);
		
		try {  
			GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);  
			SupportMapFragment mapFrag = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map));
			map = mapFrag.getMap();
			
			if (Add)
			{
				// Without a fix, latitude and longitude keep their current values (0.0 on a fresh
				// instance) and the settings prompt is shown instead.
				if (mGpsLocationTracker.canGetLocation()) {
					latitude = mGpsLocationTracker.getLatitude();
					longitude = mGpsLocationTracker.getLongitude();
				} else {
					mGpsLocationTracker.showSettingsAlert();
				}
					
				pickupLatLng = new LatLng(latitude,longitude);
				// The drop marker starts 0.0015 degrees north and east of pickup, so the two
				// markers are drawn apart; for example pickup (12.0, 77.0) gives drop (12.0015,
				// 77.0015).
				dropLatLng = new LatLng(latitude+.0015,longitude+.0015);	
			}
				else {
					// Edit mode parses the coordinate strings; the intent's place names are shown
					// only until getLocation below replaces them with geocoded text.
					pickupLatLng = new LatLng(Double.parseDouble(Lat),Double.parseDouble(Lng));
					dropLatLng = new LatLng(Double.parseDouble(Dlat),Double.parseDouble(Dlong));	
					pickuplocTxt.setText(Place);
					droplocTxt.setText(DPlace);
				}
			
			map.clear();
			p_marker = map.addMarker(new MarkerOptions()
					.position(pickupLatLng).title("Favourite Pickup Location")
					.icon(BitmapDescriptorFactory
							.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
					.draggable(true));
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(pickupLatLng,12));
			// getLocation must run after the marker exists because it reads the coordinates back
			// from the marker; flag 1 stores the result into the pickup fields.
			getLocation(pickupLatLng,1,p_marker);
			
			d_marker = map.addMarker(new MarkerOptions()
			.position(dropLatLng).title("Favourite Drop Location")
			.icon(BitmapDescriptorFactory
					.defaultMarker(BitmapDescriptorFactory.HUE_CYAN))
			.draggable(true));
	// Flag 2 stores the result into the drop fields.
	getLocation(dropLatLng,2,d_marker);
			
			map.setMyLocationEnabled(true);
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			map.setOnMapClickListener(this);
			map.setOnMapLongClickListener(this);
			map.setOnMarkerDragListener(this);
			
			
	   } catch(NullPointerException e) {
		   // A null map fragment or map ends up here: the user is told and the screen is left.
		   Log.e("Editfavourtie", ""+e.getMessage());
			ShowToast(EditFavouriteAct.this, "Device does not support map version");
			onBackPressed();
		}
		
		
		leftActionBarBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	
		DoneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both branches send the same place, coordinate and comment fields; only edit adds
				// p_favourite_id and uses the edit type. Place names and the comment are
				// Uri-encoded, while coordinates go as the strings built by getLocation or
				// onMarkerDragEnd.
				String url = null;
				if(!Add)
				{
				url = "type=edit_favourite&p_favourite_id=" + Id + "&passenger_id="+ SessionSave.getSession("Id", EditFavouriteAct.this)+"" +
						"&p_favourite_place="+Uri.encode(Place)+"&p_fav_latitude="+Lat+"&p_fav_longtitute="+Lng+"&d_favourite_place="+Uri.encode(DPlace)+"&d_fav_latitude="+Dlat+"&d_fav_longtitute="+Dlong+"&fav_comments="+Uri.encode(CommentEdt.getText().toString());
				}
				else{
				url =	"type=add_favourite&" + "passenger_id="+ SessionSave.getSession("Id", EditFavouriteAct.this)+"" +
					"&p_favourite_place="+Uri.encode(Place)+"&p_fav_latitude="+Lat+"&p_fav_longtitute="+Lng+"&d_favourite_place="+Uri.encode(DPlace)+"&d_fav_latitude="+Dlat+"&d_fav_longtitute="+Dlong+"&fav_comments="+Uri.encode(CommentEdt.getText().toString());	
					}
				new FavPlace(url);
			}
		});
		

	}
	
	
	/**
	 * Reverse-geocodes myLocation into a space-joined address (two results are requested, only the
	 * first is used), then reads the coordinates back from the marker and, by iFlag, stores them
	 * with the address into the pickup (1) or drop (2) fields. A geocoder exception is logged and
	 * leaves the address empty.
	 */
	private void getLocation(LatLng myLocation,int iFlag,Marker marker) {
		Geocoder geoCoder = new Geocoder(getBaseContext(),
				Locale.getDefault());
		String P_Address = "";
		try {
			List<Address> addresses = geoCoder.getFromLocation(
					myLocation.latitude, myLocation.longitude, 2);
			if (addresses.size() > 0) {
				for (int index = 0; index <= addresses.get(0)
						.getMaxAddressLineIndex(); index++) {
					P_Address += addresses.get(0).getAddressLine(index)
							+ " ";
				}
			}
		} catch (IOException ex) {
			Log.e("Exception @editfavourite geololocation", ""+ex.getMessage());	
		} catch (Exception e) {
			Log.e("Exception @editfavourite geololocation", ""+e.getMessage());
		}
		// LatLng.toString gives text like "lat/lng: (12.5,77.6)"; the part after the colon,
		// stripped of parentheses and split on the comma, yields 12.5 and 77.6, and parseDouble
		// ignores the leading space.
		String latandlong = marker.getPosition().toString().split(":")[1];
		if (latandlong.contains("(") && latandlong.contains(")")) {
			latandlong = latandlong.replace("(", "").replace(")", "");
		}
		String[] individuallat = latandlong.split(",");
		latitude = Double.parseDouble(individuallat[0]);
		longitude = Double.parseDouble(individuallat[1]);
		
		if(iFlag == 1)
		{
			Place = P_Address;
			Lat = ""+latitude;
			Lng = ""+longitude;
		}
		
		if(iFlag == 2)
		{
			DPlace = P_Address;
			Dlat = ""+latitude;
			Dlong = ""+longitude;
		}

		
		// Both labels are refreshed whatever the flag, so the other location's text is set again
		// unchanged.
		pickuplocTxt.setText(Place);
		droplocTxt.setText(DPlace);
	}

	

	
	@Override
	public void onMarkerDrag(Marker arg0) {

	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		Geocoder geoCoder = new Geocoder(getBaseContext(),
				Locale.getDefault());
		LatLng position = marker.getPosition();
		Address = "";
		try {
			List<Address> addresses = geoCoder.getFromLocation(
					position.latitude, position.longitude, 1);
			if (addresses.size() > 0) {
				for (int index = 0; index <= addresses.get(0)
						.getMaxAddressLineIndex(); index++) {
					Address += addresses.get(0).getAddressLine(index)+" ";
				}
			}
		} catch (IOException ex) {
			Log.e("Exception @editfavourite marker drag", ""+ex.getMessage());	
			ex.printStackTrace();
		} catch (Exception e) {
			Log.e("Exception @editfavourite marker drag", ""+e.getMessage());
			e.printStackTrace();
		}
		String latlng = marker.getPosition().toString();
		String latandlong = latlng.split(":")[1];
		if(latandlong.contains("(") && latandlong.contains(")"))
		{
			latandlong = latandlong.replace("(", "").replace(")", "");
		}
		String[] individuallat = latandlong.split(",");
		latitude = Double.parseDouble(individuallat[0]);
		longitude = Double.parseDouble(individuallat[1]);

		LatLng markerLatLng = new LatLng(latitude, longitude);
		
		try{
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(markerLatLng, 15));
		}
		catch(Exception e)
		{
			Log.e("Exception @editfavourite move camera", ""+e.getMessage());
		}
		
		// The dragged marker is compared against the two created in Initialize; one matching
		// neither only moves the camera.
		if (marker.equals(p_marker)) {
			Place = Address;
			Lat = ""+latitude;
			Lng = ""+longitude;
		}
		
		if (marker.equals(d_marker)) {
			DPlace = Address;
			Dlat = ""+latitude;
			Dlong = ""+longitude;
		}
		
		
		pickuplocTxt.setText(Place);
		droplocTxt.setText(DPlace);
	}
	
	@Override
	public void onMarkerDragStart(Marker arg0) {

	}

	@Override
	public void onMapLongClick(LatLng arg0) {


	}

	@Override
	public void onMapClick(LatLng arg0) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(this);
		super.onDestroy();
	}

	@Override
    public boolean onMarkerClick(final Marker marker) {
      return false;
    }
	
		/**
		 * The constructor fires the request at once; getResult shows the server message either way
		 * and closes the screen only on status 1, so on other statuses the user stays and can save
		 * again.
		 */
		private class FavPlace implements APIResult {
			private String Message;
			
			public FavPlace(String url) {
				new APIService(EditFavouriteAct.this, this, null, true).execute(url);
			}

			public void getResult(boolean pIsSuccess, String pResult) {
				if (pIsSuccess) {

					try {
						JSONObject json = new JSONObject(pResult);
						Message = json.getString("message");
						if (json.getInt("status") == 1) {
							ShowToast(EditFavouriteAct.this,Message);
							finish();
						} else {
							ShowToast(EditFavouriteAct.this,Message);
						}

					} catch (JSONException e) {
						Log.e("Exception @ Editfavouriteact", e.getMessage());
						e.printStackTrace();
					}

				} 
			}
		}
	

}
