/*
 * Lists the passenger's saved pickup and drop pairs and opens EditFavouriteAct, either blank to
 * add a pair or filled in to edit a tapped one. Each time the screen resumes, GetFavlist sends the
 * get_favourite_list request for the session's passenger Id. Its callback refills the shared
 * TaxiUtil.mFavouritelist, toggles between the list and the no-data text, and sets a new
 * FavouriteAdapter. The item click maps the tapped position straight into TaxiUtil.mFavouritelist.
 * Coming back from the editor resumes this screen, which reloads the list without any result being
 * passed back.
 */
package com.lornebex;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornebex.adapter.FavouriteAdapter;
import com.lornebex.data.FavouriteData;
import com.lornebex.interfaces.APIResult;
import com.lornebex.service.APIService;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;
import com.lornebex.util.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * My trips: the passenger's favourite pickup/drop pairs, reloaded on every resume.
 */
public class FavouritesAct extends MainActivity {
	private TextView leftActionBarBtnTxt, HeadTitle, DoneBtn, nodataTxt;
	private LinearLayout leftActionBarBtn;
	private ImageView AddFavImg;
	private ListView List;
	/**
	 * Static handle to this screen, set in Initialize; it keeps pointing at the most recently
	 * created instance.
	 */
	public static FavouritesAct mFavourite;

	@Override
	public int setLayout() {
		return R.layout.favourite_driver_lay;
	}

	@Override
	public void Initialize() {
		mFavourite = this;
		// Added here and removed in onDestroy, so the shared activity list tracks this screen only
		// while it is alive.
		TaxiUtil.mActivitylist.add(this);
		leftActionBarBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		leftActionBarBtnTxt = (TextView) findViewById(R.id.leftIcon);
		UIUtils.initLeftActionBarBtnTextAsBackOrMainMenu(leftActionBarBtnTxt);
		DoneBtn = (TextView) findViewById(R.id.rightIconTxt);
		DoneBtn.setVisibility(View.GONE);
		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		HeadTitle.setText(getResources().getString(R.string.m_favourites));
		nodataTxt = (TextView) findViewById(R.id.nodataTxt);
		AddFavImg = (ImageView) findViewById(R.id.addIconTxt);
		AddFavImg.setVisibility(View.VISIBLE);
		findViewById(R.id.editIconTxt).setVisibility(View.GONE);
		List = (ListView) findViewById(R.id.list);
		List.setDivider(null);

		leftActionBarBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		AddFavImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(FavouritesAct.this, EditFavouriteAct.class);
				// ADD true with no other extras tells the editor there is no existing favourite to
				// load.
				i.putExtra("ADD", true);
				startActivity(i);
			}
		});
		List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The position indexes the shared list directly: tapping the third row (pos 2)
				// opens the third favourite from the last refresh.
				FavouriteData fav = TaxiUtil.mFavouritelist.get(pos);
				Intent i = new Intent(FavouritesAct.this, EditFavouriteAct.class);
				// ADD false plus the favourite's Id and all of its pickup, drop and comment
				// values, so the editor receives the whole entry.
				i.putExtra("ADD", false);
				i.putExtra("Id", fav.getId());
				i.putExtra("Lat", fav.getLat());
				i.putExtra("Lng", fav.getLng());
				i.putExtra("Place", fav.getPlace());
				i.putExtra("D_place", fav.getD_place());
				i.putExtra("D_lat", fav.getD_lat());
				i.putExtra("D_long", fav.getD_long());
				i.putExtra("Cmt", fav.getComments());
				startActivity(i);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first resume after Initialize and on every return to this screen, so adds
		// and edits made elsewhere show up here.
		new GetFavlist("type=get_favourite_list&passenger_id=" + SessionSave.getSession("Id", this));
	}

	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(this);
		super.onDestroy();
	}

	/**
	 * Sends its request from the constructor, so creating an instance is enough; getResult
	 * receives the response text, or on failure a message that is toasted.
	 */
	private class GetFavlist implements APIResult {
		public GetFavlist(String url) {
			new APIService(FavouritesAct.this, this, null, true).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			if (!isSuccess) {
				ShowToast(FavouritesAct.this, result);
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				// Cleared before the status check, so a status other than 1 leaves the list empty
				// and hides it behind the server's message.
				TaxiUtil.mFavouritelist.clear();
				if (json.getInt("status") == 1) {
					JSONArray jArry = json.getJSONArray("detail");
					for (int i = 0; i < jArry.length(); i++) {
						JSONObject c = jArry.getJSONObject(i);
						// Each key must be present; a missing one throws JSONException, which ends
						// the loop with only the rows parsed so far and skips the visibility and
						// adapter updates.
						TaxiUtil.mFavouritelist.add(new FavouriteData(c.getString("p_favourite_id"),
								c.getString("p_favourite_place"), c.getString("p_fav_latitude"),
								c.getString("p_fav_longtitute"), c.getString("d_favourite_place"),
								c.getString("d_fav_latitude"), c.getString("d_fav_longtitute"),
								c.getString("fav_comments")));
					}
					nodataTxt.setVisibility(View.GONE);
					List.setVisibility(View.VISIBLE);
				} else {
					nodataTxt.setVisibility(View.VISIBLE);
					List.setVisibility(View.GONE);
					nodataTxt.setText(json.getString("message"));
				}
				// Set on both branches, so an emptied list also gets a fresh adapter.
				List.setAdapter(new FavouriteAdapter(FavouritesAct.this));
			} catch (JSONException e) {
				Log.e("Exception @ favourite list", e.toString());
			}
		}
	}
}
