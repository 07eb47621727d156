/*
 * Lets the user choose an address either by moving a map or by typing, then stores the choice in
 * the static SearchLocationAct fields of TaxiUtil before going back. Each camera change
 * reverse-geocodes the map centre on a background task and writes the address into the text field.
 * Typing feeds an autocomplete adapter whose filter forward-geocodes the text near the last map
 * centre. Closing with the done key, the two choice views or back converts the text to coordinates
 * only when it was typed by hand. The isMaptouched and isAddressManuallEditing flags, switched by
 * these paths, decide which source is kept.
 */
package com.lornebex;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lornebex.data.MapWrapperLayout;
import com.lornebex.service.GpsLocationTracker;
import com.lornebex.util.TaxiUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchLocationAct extends MainActivity implements GoogleMap.OnMapClickListener,
GoogleMap.OnMarkerClickListener,GoogleMap.OnMapLongClickListener,GoogleMap.OnMarkerDragListener, GoogleMap.OnCameraChangeListener {
	
	/**
	 * Read from the "pickup" intent extra; when true, the static marker and the field hint switch
	 * to the pickup versions.
	 */
	private boolean ispickup=false;
	private GoogleMap map;
	private ImageView markerstatic;
	private ImageView radarAnimationImageView;
	private Button addLocationBtn;
	private AutoCompleteTextView editTextAddress;
	private ProgressBar progressBar;
	private ImageView Location_correctImg;
	private GpsLocationTracker mGpsLocationTracker;
	private MapWrapperLayout mapWrapperLayout;
	
	@Override
	public int setLayout() {
		return R.layout.search_addlay;
	}

	@Override
	public void Initialize() {
		
		Intent in=getIntent();
		if(in != null)
		{
			ispickup=in.getBooleanExtra("pickup", false);
		}
		
		Log.e("ispickup", ""+ispickup);
		// Added to TaxiUtil.mActivitylist here and removed in onDestroy, so the two calls must
		// stay paired.
		TaxiUtil.mActivitylist.add(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		mGpsLocationTracker = new GpsLocationTracker(SearchLocationAct.this);
		editTextAddress = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		editTextAddress.setAdapter(new AutoCompleteAdapter(this));
		// Suggestions are requested only once the field holds at least four characters.
		editTextAddress.setThreshold(4);
		Location_correctImg = (ImageView) findViewById(R.id.location_correctImg);
		addLocationBtn = (Button) findViewById(R.id.addLocationBtn);
		markerstatic = (ImageView) findViewById(R.id.markerstatic);
		radarAnimationImageView = (ImageView) findViewById(R.id.radarAnimationImageView);
		initRadarAnimation();
		Location_correctImg.setOnClickListener(getChoiceAddressElementClickListener());
		addLocationBtn.setOnClickListener(getChoiceAddressElementClickListener());
		editTextAddress.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the field clears isMaptouched, so the next map-driven address is stored
				// with myLocation and getView stops dismissing the suggestion list. Returning
				// false lets the field handle the touch as usual.
				isMaptouched = false;
				return false;
			}
		});
		
		editTextAddress.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {
				// Any key press marks the text as typed by hand, so closing geocodes the text
				// instead of keeping the map result. Returning false passes the key on to the
				// field.
				isAddressManuallEditing = true;
				return false;
			}
		});
		
		editTextAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				isAddressManuallEditing = true;
				// A hardware Enter key or the keyboard's Done action closes the screen through the
				// same path as the choice views.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
					finishWithConvertingAddressFromTextIfNeed();
				}
				return false;
			}
		});
		
		// The whole map setup shares one try block, so an exception at any step, for example a
		// null map, skips every later step, including registering the map listeners.
		try {

			if (mGpsLocationTracker.canGetLocation()) {
				Latitude = mGpsLocationTracker.getLatitude();
				Longitude = mGpsLocationTracker.getLongitude();
			} else {
				// Can't get location.
				// GPS or network is not enabled.
				// Ask user to enable GPS/network in
				// settings.
				mGpsLocationTracker.showSettingsAlert();
			}

			SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			map = mapFrag.getMap();
			map.setMyLocationEnabled(true);
			// A latitude of zero is treated as having no fix yet; the map's own fix is used when
			// it has one.
			if(Latitude == 0 && map.getMyLocation() != null){
				Location loc=map.getMyLocation();
				Latitude = loc.getLatitude();
				Longitude = loc.getLongitude();
			}

			if(ispickup)
			{
				markerstatic.setBackgroundResource(R.drawable.map_pick);
				editTextAddress.setHint(R.string.pickupAddresString);
			}
			
			GooglePlayServicesUtil.isGooglePlayServicesAvailable(SearchLocationAct.this);

					mapWrapperLayout= (MapWrapperLayout) findViewById(R.id.map_relative_layout);
					// 59 dp is converted to pixels for the wrapper. At density 2.0 that is 59 × 2
					// + 0.5 = 118.5, truncated to 118 px.
					mapWrapperLayout.init(map, getPixelsFromDp(this, 59));

					LatLng latLng =new LatLng(Latitude,Longitude);
					// Opens at zoom 17 on the resolved position; if no fix was ever found,
					// Latitude and Longitude are still 0.
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
					map.setOnMapClickListener(this);
					map.setOnMarkerClickListener(this);
					map.setOnMapLongClickListener(this);
					map.setOnMarkerDragListener(this);
					map.setOnCameraChangeListener(this);
					Log.d("tag", "check" + latLng);
		} catch (Exception e) {
			Log.d("tag", "bundle Error:" + e.toString());
		}

	}
	
	/**
	 * Typed text that is empty clears the stored result and goes back. Non-empty typed text is
	 * geocoded first and goes back only on success. Without manual editing, the address last
	 * written by the map or by a picked suggestion is kept.
	 */
	private void finishWithConvertingAddressFromTextIfNeed(){
		if (isAddressManuallEditing) {
			if (editTextAddress.getText().toString().trim().length() == 0) {
				clearReturnAddress();
				onBackPressed();
			} else {
				AsyncTask<String, Void, Address> asyncTask = getAsyncTaskForConvertAddressToLocation();
				// SERIAL_EXECUTOR runs this task after any queued camera-change tasks, one task at
				// a time.
				asyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, editTextAddress.getText().toString());
			}
		} else {
			onBackPressed();
		}
	}
	
	/**
	 * Return async task for convert address to location
	 */
	private AsyncTask<String, Void, Address> getAsyncTaskForConvertAddressToLocation() {
		// Runs the forward lookup off the UI thread with the progress bar shown. The first match
		// is stored and the screen closes. No match or an IOException leaves the screen open and
		// shows a toast.
		return new AsyncTask<String, Void, Address>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressBar();
			}
			
			@Override
			protected Address doInBackground(String... address) {
				Geocoder mGeocoder = new Geocoder(SearchLocationAct.this, Locale.getDefault());
				List<Address> addresses = null;
				String s = address[0];
				try {
					if (s != null) {
						// Searches around myLocation when a map centre is known, and the first of
						// up to five matches wins.
						addresses = getFromLocationName(mGeocoder, address[0], myLocation);
						if (addresses.size() > 0) {
							return addresses.get(0);
						} else {
							System.err.println("addresses" + addresses);
						}
					}
				} catch (IOException e) {
					Log.e("tag", "geocoding failed: " + e);
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Address address) {
				super.onPostExecute(address);
				hideProgressBar();
				if (address != null) {
					setReturnAddress(address);
					onBackPressed();
				} else {
					Toast.makeText(SearchLocationAct.this, getResources().getString(R.string.address_not_converted), Toast.LENGTH_LONG).show();
				}
			}
		};
	}
	/**
	 * Set address and location in static class
	 * @param address converted address and location
	 */
	private void setReturnAddress(Address address) {
		// Writes the same three TaxiUtil fields that clearReturnAddress resets and
		// updateAddressAndLocation fills from the map, using the space-joined address lines.
		TaxiUtil.SearchLocationActLatitude = address.getLatitude();
		TaxiUtil.SearchLocationActLongitude = address.getLongitude();
		TaxiUtil.SearchLocationActAddress = getFormatedAddress(address);
	}
	
	/**
	 * Start the radar frame animation
	 */
	private void initRadarAnimation() {
		// Deferred with post so the frame animation starts after the current setup pass. An
		// OutOfMemoryError while loading the frames is reported to Crashlytics and the radar stays
		// still.
		radarAnimationImageView.post(new Runnable() {
			@Override
			public void run() {
				try {
					radarAnimationImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					radarAnimationImageView.setImageResource(R.drawable.radar_animation);
					AnimationDrawable frameAnimation = (AnimationDrawable) radarAnimationImageView.getDrawable();
					frameAnimation.start();
				} catch (OutOfMemoryError e) {
					Crashlytics.logException(e);
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * click listener for choice address element
	 */
	private View.OnClickListener getChoiceAddressElementClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on an empty field does nothing, unlike the back key, which clears the
				// stored result.
				if(editTextAddress.getText().toString().trim().length()>0){
				finishWithConvertingAddressFromTextIfNeed();
				}
			}
		};
	}
	
	/**
	 * Last map centre, written by the camera-change task on a background thread. It is null until
	 * the first camera change, and while null the searches are unbounded.
	 */
	LatLng myLocation;
	/**
	 * With a known centre the search is limited to a box HALF_SIDE degrees around it. For example,
	 * centre (12.0, 77.0) gives latitudes 11.25 to 12.75 and longitudes 76.25 to 77.75. At most
	 * five results are returned.
	 */
	private List<Address> getFromLocationName(Geocoder mGeocoder, String constraint, LatLng myLocation) throws IOException {
		List<Address> address;
		if (myLocation != null) {
			double latitude = myLocation.latitude;
			double longitude = myLocation.longitude;
			address = mGeocoder.getFromLocationName(constraint, 5, latitude - HALF_SIDE, longitude - HALF_SIDE, latitude + HALF_SIDE,
					longitude + HALF_SIDE);
			Log.i("test log","use bound");
		} else {
			address = mGeocoder.getFromLocationName(constraint, 5);
		}
		return address;
	}
	
	private static final double HALF_SIDE = 0.75;
public void place_details(){
}


/** Method to calculate pixels from given dp */
public static int getPixelsFromDp(Context context, float dp) {
	final float scale = context.getResources().getDisplayMetrics().density;
	return (int) (dp * scale + 0.5f);
}


@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back with empty text clears the stored result and then leaves the key to the superclass.
	// With text, it takes the same path as the done key and consumes the event, so the screen
	// closes only when that path calls onBackPressed.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		if( editTextAddress.getText().toString().trim().length() == 0){
			clearReturnAddress();
		}else {
			finishWithConvertingAddressFromTextIfNeed();
			return true;
		}
	}
	return super.onKeyDown(keyCode, event);
}

private void clearReturnAddress() {
	TaxiUtil.SearchLocationActLatitude = 0.0d;
	TaxiUtil.SearchLocationActLongitude = 0.0d;
	TaxiUtil.SearchLocationActAddress = "";
}

@Override
protected void onDestroy() {
	TaxiUtil.mActivitylist.remove(this);
	super.onDestroy();
}


@Override
public void onMarkerDrag(Marker marker) {
	
}

/**
 * Static, so the last camera position carries over into later instances of this activity. Written
 * by Initialize and by the camera task.
 */
private static double Latitude;
/**
 * Set when the user presses a key or an editor action, and cleared when the map refills the text
 * or a suggestion is picked.
 */
private Boolean isAddressManuallEditing = false;
/**
 * Volatile because the camera task sets it on a background thread while the touch listener and the
 * adapter read it on the UI thread. Set after a reverse lookup and cleared by touching the text
 * field.
 */
private volatile boolean isMaptouched;
private static double Longitude;
@Override
public void onMarkerDragEnd(Marker marker) {

}

@Override
public void onMarkerDragStart(Marker marker) {

}

private void updateAddressAndLocation(LatLng myLocation, String address) {
	// An empty address, from a failed lookup or from a camera move while the map is touched,
	// leaves the stored result unchanged.
	if (!address.equals("")) {
		if (!isMaptouched) {
			TaxiUtil.SearchLocationActLatitude = myLocation.latitude;
			TaxiUtil.SearchLocationActLongitude = myLocation.longitude;
			TaxiUtil.SearchLocationActAddress = address;
		} else {
			TaxiUtil.SearchLocationActLatitude = Latitude;
			TaxiUtil.SearchLocationActLongitude = Longitude;
			TaxiUtil.SearchLocationActAddress = address;
		}
		Log.d("tag0:","SearchLocationActAddress ************* : lat"+ TaxiUtil.SearchLocationActLatitude + "lng" + TaxiUtil.SearchLocationActLongitude + TaxiUtil.SearchLocationActAddress);
	}
}

private String getLocation(LatLng myLocation) {
	// Reverse-geocode the position into an address string

	Geocoder geoCoder = new Geocoder(getBaseContext(), Locale.getDefault());
	String addressText = "";
	
	try {
		  // Asks for up to five results but uses only the first. No results or any exception
		  // leaves the empty string.
		  List<Address> addresses = geoCoder.getFromLocation(myLocation.latitude, myLocation.longitude,5);
		  
		  if (addresses.size() > 0) {
			  Address address = addresses.get(0);
			  
			  addressText = getFormatedAddress(address);
		  }
		  
		 } catch (IOException ex) {
			 Log.e("Error tag","getlocation error :"+ ex.toString());
		 }catch(Exception e){
			 Log.e("error ","exception error : "+e.toString());
		 }
		
	return addressText;
}

private String getFormatedAddress( Address address) {
	 String addressText="";
	 // Each line is followed by one space, so "12 Main St" and "Springfield" give "12 Main St
	 // Springfield ". An address with no lines (max index -1) adds nothing.
	 for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
		  addressText += address.getAddressLine(i) + " ";
	 return addressText;
}


@Override
public void onMapLongClick(LatLng point) {
	
}


@Override
public boolean onMarkerClick(Marker marker) {
	return false;
}


@Override
public void onMapClick(LatLng point) {
	System.err.println("map is clicked");
	
}

@Override
public void onCameraChange(CameraPosition position) {
	// A new task is queued on every camera change, and the serial executor runs them one at a time
	// in order.
	AsyncTask<CameraPosition, Void, String> asyncTask = new AsyncTask<CameraPosition, Void, String>() {
		@Override
		protected String doInBackground(CameraPosition... cameraPositions) {
			CameraPosition position = cameraPositions[0];
			String address = "";
			if (position != null) {
				myLocation = new LatLng(position.target.latitude, position.target.longitude);
				System.err.println("latlng map"+myLocation);
				Latitude=myLocation.latitude;
				Longitude=myLocation.longitude;
				// The reverse lookup runs only when MapWrapperLayout reports no touch. Otherwise
				// the position is still recorded but the address stays empty.
				if(!MapWrapperLayout.ismMapIsTouched())
				{
					address = getLocation(myLocation);
					isMaptouched = true;
				}
			}
			return address;
		}

		@Override
		protected void onPostExecute(String address) {
			super.onPostExecute(address);
			updateAddressAndLocation(myLocation, address);
			// The field is refilled from the stored address even when this lookup returned
			// nothing. The manual flag is cleared, so closing keeps the map result instead of
			// geocoding the text.
			editTextAddress.setText(TaxiUtil.SearchLocationActAddress);
			isAddressManuallEditing = false;
		}
	};
	
	asyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, position);
}

private class AutoCompleteAdapter extends ArrayAdapter<Address> implements Filterable {
	
	/**
	 * Shared by every call of createFormattedAddressFromAddress, which resets it first.
	 */
	private final StringBuilder mSb = new StringBuilder();
	private final LayoutInflater mInflater;
	private final Geocoder mGeocoder;
	private final Context context;
	
	
	public AutoCompleteAdapter(Context context) {
		super(context, -1);
		mInflater = LayoutInflater.from(context);
		mGeocoder = new Geocoder(context, Locale.getDefault());
		this.context = context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TextView tv;
		if (convertView != null) {
			tv = (TextView) convertView;
		} else {
			tv = (TextView) mInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		}
		// Picking a row stores that Address directly and clears the manual flag, so the call that
		// follows goes straight back without a second lookup.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editTextAddress.setText(createFormattedAddressFromAddress(getItem(position)));
				isAddressManuallEditing = false;
				setReturnAddress(getItem(position));
				finishWithConvertingAddressFromTextIfNeed();
			}
		});
		
		tv.setText(createFormattedAddressFromAddress(getItem(position)));
		tv.setTextColor(context.getResources().getColor(R.color.header_bgColor));

		// When the text was last filled from the map, the suggestion list is closed on the next UI
		// pass so map-driven text leaves no suggestions open.
		if(isMaptouched){
			editTextAddress.post(new Runnable() {
				@Override
				public void run() {
					editTextAddress.dismissDropDown();
				}
			});

			
		}
		return tv;
	}
	
	/**
	 * Create address from object Address
	 *
	 * @param address object from which will be created address
	 * @return created address from Object Address
	 */
	private String createFormattedAddressFromAddress(Address address) {
		// Lines are joined with ", " and no trailing separator, so "12 Main St" and "Springfield"
		// give "12 Main St, Springfield".
		mSb.setLength(0);
		int addressLineSize = address.getMaxAddressLineIndex();
		for (int i = 0; i <= addressLineSize; i++) {
			mSb.append(address.getAddressLine(i));
			if (i != addressLineSize) {
				mSb.append(", ");
			}
		}
		return mSb.toString();
	}
	
	@Override
	public Filter getFilter() {
		Filter myFilter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Runs on the filter's worker thread. A null constraint or an IOException yields
				// an empty list rather than null.
				List<Address> addressList = null;
				if (constraint != null) {
					try {
						addressList = getFromLocationName(mGeocoder, (String) constraint, myLocation);
						System.err.println("addresses" + addressList);
					} catch (IOException e) {
						Log.e("tag", "geocoding failed: " + e);
					}
				}
				if (addressList == null) {
					addressList = new ArrayList<>();
				}

				// Drop results whose joined address lines repeat the previous result
				String Add="";
				for(int i=0;i<addressList.size();i++)
				{
					String dupAdd="";
					int maxindex=addressList.get(i).getMaxAddressLineIndex();
					// The duplicate key joins address lines 0 to max. It is compared, ignoring
					// case, with the key of the previous result.
					for(int j=0;j<=maxindex;j++)
					{
						dupAdd+=addressList.get(i).getAddressLine(j);
						
					}
					// Once a repeat is found, the inner loop also removes any later result whose
					// lines, joined so far, match Add. For example, keys A, A, B, A end as A, B,
					// while A, B, A stay as they are because no result repeats the one before it.
					if(Add.equalsIgnoreCase(dupAdd))
					{
						// Removing at i shifts the later items down one place, so i and k step back.
						addressList.remove(i);
						for(int k=i;k<addressList.size();k++)
						{
							String dupAdd1="";
							int maxindex1=addressList.get(k).getMaxAddressLineIndex();
							for(int j=0;j<=maxindex1;j++)
							{
								dupAdd1+=addressList.get(k).getAddressLine(j);
								Log.e("add"+Add, "duplicate"+dupAdd1);
								if(Add.equalsIgnoreCase(dupAdd1))
								{
									addressList.remove(k);
									k--;
									break;
								}
							}
						}
						i--;
					}
					else
					{
						
						System.err.println("not dublicate");
						
					}
					Add=dupAdd;
				}

				FilterResults filterResults = new FilterResults();
				filterResults.values = addressList;
				filterResults.count = addressList.size();
				return filterResults;
				
			}
			
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Results with null values leave the current list untouched. Otherwise the list is
				// replaced, and an empty result invalidates the dropdown.
				if (results != null && results.values != null) {
					clear();
					for (Address address : (List<Address>) results.values) {
						add(address);
					}
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			}
			
			@Override
			public CharSequence convertResultToString(Object resultValue) {
				if(resultValue.equals("")){
				}
				// When a suggestion is chosen, the field shows only its first address line, not
				// the full joined address.
				return resultValue == null ? "" : ((Address) resultValue).getAddressLine(0);
			}
		};
		return myFilter;
	}

}

private void showProgressBar() {
	progressBar.setVisibility(View.VISIBLE);
}

private void hideProgressBar() {
	progressBar.setVisibility(View.GONE);
}



}
