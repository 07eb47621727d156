/*
 * Builds the side navigation drawer for an activity and marks the entry that belongs to that
 * activity. The constructor stores the context and at once calls slidemenu. That method creates a
 * new SlidingMenu on the context, configures it, attaches it to the activity and loads the
 * sliderlay layout. It then looks up the entry labels, icons and row layouts. It compares the
 * context by reference with a static field exposed by each screen class, and a matching entry gets
 * white text, the selected background and its icon. The context must be an Activity because
 * slidemenu casts it.
 */
package com.lornebex.data;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornebex.AboutAct;
import com.lornebex.CancelTripAct;
import com.lornebex.FavouritesAct;
import com.lornebex.FeedbackAct;
import com.lornebex.HelpAct;
import com.lornebex.OngoingTrip;
import com.lornebex.PaymentOptionsAct;
import com.lornebex.ProfileAct;
import com.lornebex.R;
import com.lornebex.TagmyTaxiAct;
import com.lornebex.TellfriendAct;
import com.lornebex.TripHistoryAct;
import com.lornebex.UpComingTripAct;
import com.lornebex.menu.SlidingMenu;

public class MenuSlider {

	/**
	 * Public and set once in the constructor. slidemenu reads this field, not its parameter, both
	 * to construct the menu and to compare against each screen.
	 */
	public Context mContext;
	private SlidingMenu menu;

	// Constructor
	public MenuSlider(Context _context, SlidingMenu _menu) {
		mContext = _context;
		// This value does not outlive construction, because slidemenu, called next, assigns a
		// newly built SlidingMenu to the same field.
		menu = _menu;
		slidemenu(mContext);
	}

	// Slide Menu
	public SlidingMenu slidemenu(Context _context) {

		// configure the SlidingMenu
		menu = new SlidingMenu(mContext);
		// Each call to this method builds a new SlidingMenu and replaces the field, so calling it
		// again gives another instance instead of reconfiguring the first.
		menu.setMode(0);
		menu.setTouchModeAbove(2);
		menu.setBehindOffset(50);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		// The cast throws ClassCastException if the given context is not an Activity, so the menu
		// can only be built from an activity context.
		menu.attachToActivity((Activity) _context, 1);
		// The id lookups below come after this call, which supplies the sliderlay layout where
		// those ids are expected.
		menu.setMenu(R.layout.sliderlay);

		// Menu Slider find Id's
		TextView aboutTxt = (TextView) menu.findViewById(R.id.menu_aboutTxt);
		// Every view used by a highlight block below must exist in sliderlay: a failed lookup
		// returns null, and that block would throw NullPointerException when it matches.
		TextView txt1 = (TextView) menu.findViewById(R.id.Txt1);
		TextView meTxt = (TextView) menu.findViewById(R.id.menu_meTxt);
		TextView paymentTxt = (TextView) menu
				.findViewById(R.id.menu_paymentTxt);
		TextView historyTxt = (TextView) menu
				.findViewById(R.id.menu_historyTxt);
		TextView feedbackTxt = (TextView) menu
				.findViewById(R.id.menu_feedbackTxt);
		TextView favTxt = (TextView) menu.findViewById(R.id.menu_favouritesTxt);
		TextView txt2 = (TextView) menu.findViewById(R.id.Txt2);
		TextView tellfrdTxt = (TextView) menu.findViewById(R.id.menu_tellFrdTxt);
		TextView helpTxt = (TextView) menu.findViewById(R.id.menu_helpTxt);
		// Logout
		TextView logoutTxt = (TextView) menu.findViewById(R.id.menu_logoutTxt);
		TextView gettaxiTxt = (TextView) menu
				.findViewById(R.id.menu_gettaxiTxt);
        TextView upcomingTxt = (TextView) menu
                .findViewById(R.id.menu_upcomingTxt);
        TextView cancelTxt = (TextView) menu
                .findViewById(R.id.menu_cancelledTxt);
        TextView ongoingTxt = (TextView) menu
                .findViewById(R.id.menu_ongoingTxt);

		// Image Icon id's
		ImageView imgmeTxt = (ImageView) menu.findViewById(R.id.img_meTxt);
		ImageView imgpaymentTxt = (ImageView) menu
				.findViewById(R.id.img_paymentTxt);
		ImageView imghistoryTxt = (ImageView) menu
				.findViewById(R.id.img_historyTxt);
		ImageView imgfeedbackTxt = (ImageView) menu
				.findViewById(R.id.img_feedbackTxt);
        ImageView imggettaxiTxt = (ImageView) menu
                .findViewById(R.id.img_gettaxiTxt);
        ImageView imgongoingTxt = (ImageView) menu
                .findViewById(R.id.img_ongoingTxt);
        ImageView imgupcomingTxt = (ImageView) menu
                .findViewById(R.id.img_upcomingTxt);
        ImageView imgcancelledTxt = (ImageView) menu
                .findViewById(R.id.img_cancelledTxt);
		ImageView imgfavouritesTxt = (ImageView) menu
				.findViewById(R.id.img_favouritesTxt);
		ImageView imgtellFrdTxt = (ImageView) menu
				.findViewById(R.id.img_tellFrdTxt);
		ImageView imgaboutTxt = (ImageView) menu
				.findViewById(R.id.img_aboutTxt);
		ImageView imghelpTxt = (ImageView) menu.findViewById(R.id.img_helpTxt);
		ImageView imglogoutTxt = (ImageView) menu
				.findViewById(R.id.img_logoutTxt);

		// Slider layout Id's
		LinearLayout getTaxilay = (LinearLayout) menu
				.findViewById(R.id.menu_gettaxi);
		LinearLayout aboutlay = (LinearLayout) menu.findViewById(R.id.menu_about);
		LinearLayout helplay = (LinearLayout) menu.findViewById(R.id.menu_help);
		LinearLayout favlay = (LinearLayout) menu.findViewById(R.id.menu_favourites);
		LinearLayout feedlay = (LinearLayout) menu.findViewById(R.id.menu_feedback);
		LinearLayout historylay = (LinearLayout) menu.findViewById(R.id.menu_history);
		LinearLayout melay = (LinearLayout) menu.findViewById(R.id.menu_me);
		LinearLayout paymentlay = (LinearLayout) menu.findViewById(R.id.menu_payment);
		LinearLayout telllay = (LinearLayout) menu.findViewById(R.id.menu_tellFrd);
		LinearLayout upcominglay = (LinearLayout) menu.findViewById(R.id.menu_upcoming);
		LinearLayout cancellay = (LinearLayout) menu.findViewById(R.id.menu_cancelled);
		LinearLayout ongoinglay = (LinearLayout) menu.findViewById(R.id.menu_ongoing);

		// Tag My Taxi
		if (mContext == TagmyTaxiAct.mTag) {
			// Highlighting works the same way for each entry: white text from resources,
			// menu_select_bg as the row background, and the entry's icon. Entries with no match
			// keep whatever the layout sets.
			gettaxiTxt.setTextColor(mContext.getResources().getColor(
					R.color.white));
			getTaxilay.setBackgroundResource(R.drawable.menu_select_bg);
			imggettaxiTxt.setImageResource(R.drawable.menu_car);
		}
		// Each check uses reference equality (==) against a screen's static field, so a row is
		// highlighted only when that field holds this very context object. For example, when the
		// menu is built in the instance stored in AboutAct.mAbout, only the About row turns white.
		if (mContext == AboutAct.mAbout) {
			aboutTxt.setTextColor(mContext.getResources().getColor(
					R.color.white));
			aboutlay.setBackgroundResource(R.drawable.menu_select_bg);
			imgaboutTxt.setImageResource(R.drawable.menu_about);
		}
		if (mContext == FavouritesAct.mFavourite) {
			favTxt.setTextColor(mContext.getResources().getColor(
					R.color.white));
			favlay.setBackgroundResource(R.drawable.menu_select_bg);
			imgfavouritesTxt.setImageResource(R.drawable.menu_favourites);
		}
		if (mContext == FeedbackAct.mFeedback) {
			feedbackTxt.setTextColor(mContext.getResources().getColor(
					R.color.white));
			feedlay.setBackgroundResource(R.drawable.menu_select_bg);
			imgfeedbackTxt.setImageResource(R.drawable.menu_addfeedback);
		}
		if (mContext == HelpAct.mHelp) {
			helpTxt.setTextColor(mContext.getResources().getColor(
					R.color.white));
			helplay.setBackgroundResource(R.drawable.menu_select_bg);
			imghelpTxt.setImageResource(R.drawable.menu_help);
		}
		// These are independent if statements, not else-if, so every check runs. If two static
		// fields referred to the same context, both rows would be highlighted; if none does, no
		// row is.
		if (mContext == PaymentOptionsAct.mPayment) {
			paymentTxt.setTextColor(mContext.getResources().getColor(
					R.color.white));
			paymentlay.setBackgroundResource(R.drawable.menu_select_bg);
			imgpaymentTxt.setImageResource(R.drawable.menu_paymentoption);
		}
		if (mContext == ProfileAct.mProfile) {
			meTxt.setTextColor(mContext.getResources().getColor(
					R.color.white));
			melay.setBackgroundResource(R.drawable.menu_select_bg);
			imgmeTxt.setImageResource(R.drawable.menu_me);
		}
		if (mContext == TellfriendAct.mTellfrd) {
			tellfrdTxt.setTextColor(mContext.getResources().getColor(
					R.color.white));
			telllay.setBackgroundResource(R.drawable.menu_select_bg);
			imgtellFrdTxt.setImageResource(R.drawable.menu_tellfrd);
		}
		if (mContext == TripHistoryAct.mTriphistory) {
			historyTxt.setTextColor(mContext.getResources().getColor(
					R.color.white));
			historylay.setBackgroundResource(R.drawable.menu_select_bg);
			imghistoryTxt.setImageResource(R.drawable.menu_triphistory);
		}
		if (mContext == UpComingTripAct.mUpcoming) {
			upcomingTxt.setTextColor(mContext.getResources().getColor(
					R.color.white));
			upcominglay.setBackgroundResource(R.drawable.menu_select_bg);
			imgupcomingTxt.setImageResource(R.drawable.menu_uptrip);
		}
		if (mContext == CancelTripAct.mCancelact) {
			cancelTxt.setTextColor(mContext.getResources().getColor(
					R.color.white));
			cancellay.setBackgroundResource(R.drawable.menu_select_bg);
			imgcancelledTxt.setImageResource(R.drawable.menu_canceltrip);
		}
		// Like the other checks, this relies on the static field being set before the menu is
		// built, since a null field never matches a non-null context.
		if (mContext == OngoingTrip.mOngoing) {
			ongoingTxt.setTextColor(mContext.getResources().getColor(
					R.color.white));
			ongoinglay.setBackgroundResource(R.drawable.menu_select_bg);
			imgongoingTxt.setImageResource(R.drawable.menu_ontrip);
		}

		// Returns the same instance now held in the menu field, so callers using the return value
		// and the field see one object.
		return menu;
	}

}
