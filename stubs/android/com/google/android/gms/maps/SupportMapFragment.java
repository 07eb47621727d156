// Stand-in for Google Play services maps (not served by any registry): a support Fragment holding an in-memory map.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private GoogleMap mMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}

	/** The fragment's map, made once the fragment is attached; null before that. */
	public GoogleMap getMap() {
		if (mMap == null && getActivity() != null) mMap = new GoogleMap(getActivity());
		return mMap;
	}
}
