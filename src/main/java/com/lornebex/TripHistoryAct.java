/*
 * Shows a passenger's completed trips, either for one calendar day or for one month. A month grid
 * marks calendar events, and the tab buttons, arrows and grid taps each build a query string and
 * hand it to getHistory. getHistory sends the query through APIService, and its getResult parses
 * the JSON reply into the shared TaxiUtil.mTripHistorylist, then switches the screen from the
 * calendar to the summary list. mHandler message 0 binds that list to a TripHistoryAdapter, and
 * message 1 switches back to the calendar. The flags isBack and misMonthwise carry state from the
 * request to the result handler, the back key and the left action-bar button. Initialize creates
 * the views, month, df and df_ym that every later handler reads.
 */
package com.lornebex;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornebex.adapter.CalendarAdapter;
import com.lornebex.adapter.TripHistoryAdapter;
import com.lornebex.data.TripHistoryData;
import com.lornebex.interfaces.APIResult;
import com.lornebex.service.APIService;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;
import com.lornebex.util.UIUtils;
import com.lornebex.util.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripHistoryAct extends MainActivity {
	public static TripHistoryAct mTriphistory;
	private TextView HeadTitle;
	private LinearLayout CalendarLay, SummaryLay;
	/**
	 * Holds the last compareDate result, which is negative, zero or positive. The handlers treat 1
	 * as "the chosen day or month is after today". Because the field is static, a failed
	 * comparison in the Summary handler leaves the value from the previous comparison in place.
	 */
	private static int Summary = 0;
	private ListView Summarylist;
	private TextView TodayBtn;
	private TextView MonthBtn;
	private TextView SummaryBtn;
	private LinearLayout leftActionBarBtn;
	private TextView leftActionBarBtnTxt;
	private LinearLayout bottomlay;

	private TaxiUtil mUtil;

	@Override
	public int setLayout() {
		return R.layout.triphistorylay;
	}

	@Override
	public void Initialize() {
		 // The static reference and the shared activity list let other screens reach this
		 // activity; onDestroy removes it from the list again and clears mTriphistory.
		 mTriphistory = this;
		TaxiUtil.mActivitylist.add(this);
		mUtil = new TaxiUtil(TripHistoryAct.this);
		// This changes the process-wide default locale. As a result, date formatting that names no
		// locale, such as df1 in getResult, uses US conventions.
		Locale.setDefault(Locale.US);

		 leftActionBarBtn = (LinearLayout)
		 findViewById(R.id.leftIconTxt);
		 bottomlay = (LinearLayout) findViewById(R.id.bottomlay);
		 HeadTitle = (TextView)
		 findViewById(R.id.header_titleTxt);
		 TextView rightActionBarBtn = (TextView)
		 findViewById(R.id.rightIconTxt);
		 rightActionBarBtn.setVisibility(View.GONE);
		 HeadTitle.setText(getResources().getString(R.string.m_history));
		 leftActionBarBtnTxt = (TextView)
		 findViewById(R.id.leftIcon);
		 nodataTxt = (TextView)
		 findViewById(R.id.nodataTxt);
		 UIUtils.initLeftActionBarBtnTextAsBackOrMainMenu(leftActionBarBtnTxt);


		SummaryLay = (LinearLayout) this
				.findViewById(R.id.summarylay);
		CalendarLay = (LinearLayout) this
				.findViewById(R.id.calendarlay);
		Summarylist = (ListView) findViewById(R.id.summarylist);
		Summarylist.setDivider(null);

		// The calendar is shown first; the summary layout appears only after a request returns
		// trips or a monthwise "no data" message.
		SummaryLay.setVisibility(View.GONE);
		CalendarLay.setVisibility(View.VISIBLE);

		rLayout = (LinearLayout) findViewById(R.id.text);
		// month is the calendar that the arrows move and the titles display; itemmonth is a
		// separate copy that only calendarUpdater advances.
		month = (GregorianCalendar) GregorianCalendar.getInstance();
		itemmonth = (GregorianCalendar) month.clone();

		Title_month = (TextView) findViewById(R.id.title_month);
		Title_month1 = (TextView) findViewById(R.id.title_month1);
		TodayBtn = (TextView) findViewById(R.id.todayBtn);
		MonthBtn = (TextView) findViewById(R.id.monthBtn);
		MonthBtn.setBackgroundResource(R.drawable.tab2_unfocus);
		SummaryBtn = (TextView) findViewById(R.id.summaryBtn);

		leftActionBarBtn.setVisibility(View.VISIBLE);
		bottomlay.setVisibility(View.VISIBLE);
		headerMonth = (RelativeLayout) findViewById(R.id.headerMonth);

		items = new ArrayList<String>();

		// The adapter receives month; after each month change, refreshCalendar asks it to rebuild
		// its days.
		adapter = new CalendarAdapter(this, month);

		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);

		// The updater is posted rather than called, so it runs on a later pass of this thread's
		// message loop, after Initialize has returned.
		handler = new Handler();
		handler.post(calendarUpdater);

		// df reads and writes day strings, and df_ym reads year-month strings so that whole months
		// can be compared.
		df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		df_ym = new SimpleDateFormat("yyyy-MM", Locale.US);

		TextView title = (TextView) findViewById(R.id.title_month);
		TextView title1 = (TextView) findViewById(R.id.title_month1);

		String sDate = "" + DateFormat.format("MMMM-yyyy", month);
		// Only the first character is uppercased; unlike refreshCalendar, the rest is not
		// lowercased first.
		sDate = sDate.substring(0, 1).toUpperCase() + sDate.substring(1);

		title.setText(sDate);
		title1.setText(sDate);

		// The previous and next arrows on the calendar only move the grid, while previous1 and
		// next1 on the list header also fetch the new month's trips.
		RelativeLayout previous = (RelativeLayout) findViewById(R.id.previous);
		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPreviousMonth();
				refreshCalendar();
				Log.e("tag previous", "click calender previous");

			}
		});

		RelativeLayout previous1 = (RelativeLayout) findViewById(R.id.previous1);
		previous1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPreviousMonth();
				refreshCalendar();
				// Formatting month as "MM-yyyy" and splitting at the dash yields par[0] as the
				// two-digit month and par[1] as the four-digit year for the query.
				String[] par = ("" + DateFormat.format("MM-yyyy", month))
						.split("-");
				String url = "type=completed_journey_monthwise&passenger_id="
						+ SessionSave.getSession("Id", TripHistoryAct.this)
						+ "&start=0&limit=31&month=" +par[0] + "&year=" +par[1]
						+ "&device_type=1";
				// Setting monthwise makes the result handler show headerMonth, so these arrows
				// stay available over the list.
				isMonthwise = true;
				new getHistory(url,  isMonthwise);
				Log.e("tag previous", "click list");
			}
		});
		RelativeLayout next = (RelativeLayout) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNextMonth();
				refreshCalendar();
				Log.e("tag nezt", "click calender next");
			}
		});

		RelativeLayout next1 = (RelativeLayout) findViewById(R.id.next1);
		next1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNextMonth();
				refreshCalendar();
				String[] par = ("" + DateFormat.format("MM-yyyy", month))
						.split("-");
				String url = "type=completed_journey_monthwise&passenger_id="
						+ SessionSave.getSession("Id", TripHistoryAct.this)
						+ "&start=0&limit=31&month=" +par[0] + "&year=" +par[1]
						+ "&device_type=1";
				isMonthwise = true;
				new getHistory(url, isMonthwise);
				Log.e("tag next", "click list next");
			}
		});

		leftActionBarBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// isBack is true while the summary layout is showing, so this button returns to
				// the calendar; otherwise it closes the activity.
				if (isBack) {
					SummaryBtn.setBackgroundResource(R.drawable.tab3_unfocus);
					TodayBtn.setBackgroundResource(R.drawable.tab1_unfocus);
					MonthBtn.setBackgroundResource(R.drawable.tab2_focus);
					CalendarLay.setVisibility(View.VISIBLE);
					SummaryLay.setVisibility(View.GONE);
					Summarylist.setVisibility(View.GONE);
					bottomlay.setVisibility(View.VISIBLE);
					headerMonth.setVisibility(View.GONE);
					isBack = false;
				} else {
					finish();
				}

			}
		});

		SummaryBtn.setOnClickListener(new View.OnClickListener() {

			private Date a_time;
			private String curDate;

			@Override
			public void onClick(View arg0) {
				// a_time ends up as the first instant of the displayed month, parsed from
				// "yyyy-MM", and it is compared with the first instant of the current month. Any
				// displayed month equal to the current one gives 0, earlier months give a negative
				// value and later months give a positive one. If the parse at 220 fails, a_time
				// keeps the current instant.
				final Calendar c = Calendar.getInstance();
				a_time = c.getTime();
				curDate = "" + DateFormat.format("yyyy-MM", a_time);
				try {
					a_time = df_ym.parse(""
							+ DateFormat.format("yyyy-MM", month));
				} catch (ParseException e) {
					System.err.println("There's an error in the Date!"
							+ e.getMessage());
				}
				try {

					Summary = compareDate(a_time, df_ym.parse(curDate));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				String[] par = ("" + DateFormat.format("MM-yyyy", month))
						.split("-");
				String url;

				isMonthwise = true;
				// The current month and earlier months are requested monthwise, while later months
				// only get a toast.
				if (Summary <= 0) {
					SummaryBtn.setBackgroundResource(R.drawable.tab3_focus);
					TodayBtn.setBackgroundResource(R.drawable.tab1_unfocus);
					MonthBtn.setBackgroundResource(R.drawable.tab2_unfocus);
					url = "type=completed_journey_monthwise&passenger_id="
							+ SessionSave
									.getSession("Id", TripHistoryAct.this)
							+ "&start=0&limit=31&month=" +par[0] + "&year="
							+ par[1] + "&device_type=1";
					new getHistory(url, isMonthwise);
				} else if (Summary == 1) {
					SummaryBtn.setBackgroundResource(R.drawable.tab3_focus);
					TodayBtn.setBackgroundResource(R.drawable.tab1_unfocus);
					MonthBtn.setBackgroundResource(R.drawable.tab2_unfocus);
					ShowToast(TripHistoryAct.this,
							"Date is greater than Current Date");

				}

			}
		});

		TodayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SummaryBtn.setBackgroundResource(R.drawable.tab3_unfocus);
				TodayBtn.setBackgroundResource(R.drawable.tab1_focus);
				MonthBtn.setBackgroundResource(R.drawable.tab2_unfocus);
				final Calendar c = Calendar.getInstance();
				// The Today tab asks for up to 15 completed trips dated today, starting at record
				// 0.
				String url = "type=completed_journey_datewise&passenger_id="
						+ SessionSave.getSession("Id", TripHistoryAct.this)
						+ "&start=0&limit="
						+ "15"
						+ "&date="
						+ DateFormat.format("yyyy-MM-dd", c.getTime())
						+ "&device_type=1";
				isMonthwise = false;
				new getHistory(url, isMonthwise);
			}
		});

		MonthBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When the summary is visible, message 1 restores the calendar and clears isBack
				// before the tabs are restyled.
				if (SummaryLay.isShown()) {
					mHandler.sendEmptyMessage(1);
				}
				SummaryBtn.setBackgroundResource(R.drawable.tab3_unfocus);
				TodayBtn.setBackgroundResource(R.drawable.tab1_unfocus);
				MonthBtn.setBackgroundResource(R.drawable.tab2_focus);

				headerMonth.setVisibility(View.GONE);

			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			private Date actual_time;

			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {
				// This removes the event rows left from the previous tap before new ones are
				// added.
				if (rLayout.getChildCount() > 0) {
					rLayout.removeAllViews();
				}
				desc = new ArrayList<String>();
				date = new ArrayList<String>();

				((CalendarAdapter) parent.getAdapter()).setSelected(v);
				// dayString is indexed by grid position and holds "yyyy-MM-dd" strings, so
				// splitting at the dash gives year, month and day.
				String selectedGridDate = CalendarAdapter.dayString.get(position);
				String[] separatedTime = selectedGridDate.split("-");
				String gridvalueString = separatedTime[2].replaceFirst("^0*",
						"");// taking last part of date. ie; 2 from 2012-12-02.

				int gridvalue = Integer.parseInt(gridvalueString);

				// The grid includes trailing days of the previous month and leading days of the
				// next. A day above 10 in the first eight cells must belong to the previous month,
				// so the calendar steps back; for example, a 29 at position 2 does this. A day
				// below 7 after position 28 belongs to the next month, so the calendar steps
				// forward.
				if ((gridvalue > 10) && (position < 8)) {

					setPreviousMonth();
					refreshCalendar();
				} else if ((gridvalue < 7) && (position > 28)) {

					setNextMonth();
					refreshCalendar();

				}

				((CalendarAdapter) parent.getAdapter()).setSelected(v);

				// Utility.startDates and Utility.nameOfEvent are read as parallel lists, and each
				// event whose start string equals the tapped day adds one black row to rLayout.
				for (int i = 0; i < Utility.startDates.size(); i++) {
					if (Utility.startDates.get(i).equals(selectedGridDate)) {
						desc.add(Utility.nameOfEvent.get(i));
					}
				}

				if (desc.size() > 0) {
					for (int i = 0; i < desc.size(); i++) {
						TextView rowTextView = new TextView(TripHistoryAct.this);
						rowTextView.setText("" + desc.get(i));

						rowTextView.setTextColor(Color.BLACK);
						rLayout.addView(rowTextView);

					}
				}

				desc = null;

				// Today is formatted to "yyyy-MM-dd" and parsed back, so it becomes midnight, just
				// like the tapped day. Tapping today therefore compares equal (0), and only later
				// days yield 1.
				final Calendar c = Calendar.getInstance();
				actual_time = c.getTime();
				curentDateString = df.format(actual_time);

				try {
					selected_time = df.parse(selectedGridDate);
				} catch (ParseException e) {
					System.err.println("There's an error in the Date!"
							+ e.getMessage());
				}
				try {
					Summary = compareDate(selected_time,
							df.parse(curentDateString));
				} catch (Exception e) {
					Summary = -4;
				}
				if (Summary == 1) {
					ShowToast(TripHistoryAct.this,
							"You are selected greater than Current Date");

				} else {

					String url = "type=completed_journey_datewise&passenger_id="
							+ SessionSave.getSession("Id", TripHistoryAct.this)
							+ "&start=0&limit="
							+ "15"
							+ "&date="
							+ DateFormat.format("yyyy-MM-dd", selected_time)
							+ "&device_type=1";
					isMonthwise = false;
					new getHistory(url, isMonthwise);
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(this);
		// A newer instance may already have replaced the static reference in its Initialize, so
		// the reference is cleared only if it still points at this instance.
		if (mTriphistory == this) mTriphistory = null;
		super.onDestroy();
	}

	/**
	 * This returns Date.compareTo, which is negative, zero or positive. Callers test for exactly 1
	 * to detect a date after today.
	 */
	protected int compareDate(Date first, Date second) {
		return first.compareTo(second);
	}

	/**
	 * At the last month the year is advanced; otherwise the month field. The day is reset to 1
	 * first, so that 31 January does not roll over to 3 March.
	 */
	protected void setNextMonth() {
		// For GregorianCalendar the actual maximum of MONTH is 11 (December) and the minimum is 0,
		// so these tests detect the year boundary.
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMaximum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) + 1),
					month.getActualMinimum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.DAY_OF_MONTH, 1);
			month.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) + 1);
		}
	}

	/**
	 * Mirrors setNextMonth: January steps back to December of the previous year on day 1, other
	 * months decrement the month field from day 1.
	 */
	protected void setPreviousMonth() {
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMinimum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) - 1),
					month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.DAY_OF_MONTH, 1);
			month.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) - 1);
		}
	}

	public void refreshCalendar() {
		TextView title = (TextView) findViewById(R.id.title_month);
		TextView title1 = (TextView) findViewById(R.id.title_month1);

		// The days are rebuilt first; then calendarUpdater reloads the event markers for the new
		// grid.
		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		handler.post(calendarUpdater); // generate some calendar items

		String sDate = "" + DateFormat.format("MMMM-yyyy", month);
		// The text is lowercased before the first character is uppercased, so only the first
		// letter of the month name is capitalized.
		sDate = sDate.toLowerCase();
		sDate = sDate.substring(0, 1).toUpperCase() + sDate.substring(1);
		title.setText(sDate);
		title1.setText(sDate);
	}

	/**
	 * The updater calls Utility.readCalendarEvent, then copies every entry of Utility.startDates,
	 * in order, into items. It hands items to the adapter and advances itemmonth by one day per
	 * entry.
	 */
	public Runnable calendarUpdater = new Runnable() {

		@Override
		public void run() {
			items.clear();
			event = Utility.readCalendarEvent(TripHistoryAct.this);

			for (int i = 0; i < Utility.startDates.size(); i++) {
				itemmonth.add(GregorianCalendar.DATE, 1);
				items.add(Utility.startDates.get(i));
			}
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	};

	public GregorianCalendar month, itemmonth;// calendar instances.

	public CalendarAdapter adapter;// adapter instance
	public Handler handler;// for grabbing some event values for showing the dot marker.
	private Date selected_time;
	private String curentDateString;
	ArrayList<String> event;
	LinearLayout rLayout;
	ArrayList<String> desc;
	ArrayList<String> date;
	public ArrayList<String> items;

	private SimpleDateFormat df;
	private SimpleDateFormat df_ym;
	private RelativeLayout headerMonth;
	private TextView Title_month, Title_month1;
	/**
	 * isBack is true while the trip list or the monthwise "no data" message is shown. The back key
	 * and the left button rely on it.
	 */
	private boolean isBack;
	private boolean isMonthwise;
	/**
	 * misMonthwise is a snapshot of isMonthwise taken when getHistory is created, and it tells
	 * getResult which layout to show.
	 */
	private boolean misMonthwise;
	private TextView nodataTxt;

	/**
	 * Message 0 binds the freshly filled trip list, and message 1 returns the screen to the
	 * calendar and clears isBack.
	 */
	Handler mHandler = new Handler() {
		private TripHistoryAdapter trip_adapter;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				trip_adapter = new TripHistoryAdapter(
						TripHistoryAct.this);
				Summarylist.setAdapter(trip_adapter);
				Summarylist
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int pos, long id) {
								Intent i = new Intent(
										TripHistoryAct.this,
										TripDetailsAct.class);
								// The tapped position indexes TaxiUtil.mTripHistorylist directly,
								// so the list's rows must match that list index for index.
								i.putExtra("Tripid",
										TaxiUtil.mTripHistorylist.get(pos)
												.getTripid());
								i.putExtra("status", "1");
								startActivity(i);

							}
						});
				break;

			case 1:
				isBack = false;
				SummaryLay.setVisibility(View.GONE);
				CalendarLay.setVisibility(View.VISIBLE);
				leftActionBarBtn.setVisibility(View.VISIBLE);
				bottomlay.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the summary is on screen, Back returns to the calendar and consumes the key by
		// returning true; otherwise the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && SummaryLay.isShown()) {
			mHandler.sendEmptyMessage(1);
			SummaryBtn.setBackgroundResource(R.drawable.tab3_unfocus);
			TodayBtn.setBackgroundResource(R.drawable.tab1_unfocus);
			MonthBtn.setBackgroundResource(R.drawable.tab2_focus);
			headerMonth.setVisibility(View.GONE);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	// //////////////////////////////Get Triphistory Data/////////////////////////////////
	private class getHistory implements APIResult {

		private String createdate = "";
		private String place = "";
		private String fare = "";
		private String time = "";
		private String tripid = "";
		/**
		 * d is 1 for the first trip under each display date and 0 for any later trip with the same
		 * date.
		 */
		int d;

		public getHistory(String str, boolean isMonthwise) {
			new APIService(TripHistoryAct.this, this, null, true).execute(str);
			misMonthwise = isMonthwise;
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			// previousDate starts empty, so the first trip parsed always gets d = 1.
			String previousDate = "";
			if (isSuccess) {
				// The shared list is emptied on every successful reply before parsing, so a non-1
				// status leaves it empty.
				if (TaxiUtil.mTripHistorylist.size() != 0) {
					TaxiUtil.mTripHistorylist.clear();
				}
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) {
						JSONArray arry = json.getJSONArray("detail");
						int length = arry.length();
						for (int i = 0; i < length; i++) {
							Log.i("array values", "" + i);
							createdate = arry.getJSONObject(i).getString(
									"trip_Date");
							Log.i("createdate", "" + createdate);
							JSONArray jarry = arry.getJSONObject(i)
									.getJSONArray("trip_details");
							int l = jarry.length();
							for (int k = 0; k < l; k++) {
								// The currency is saved once per trip, so the last trip in the
								// reply decides the stored value.
								SessionSave
										.saveSession("Currency", jarry
												.getJSONObject(k).getString(
														"site_currency"),
												TripHistoryAct.this);
								Log.e(
										"site currency:",
										""
												+ jarry.getJSONObject(k)
														.getString(
																"site_currency"));

								tripid = jarry.getJSONObject(k).getString(
										"trip_id");
								createdate = jarry.getJSONObject(k).getString(
										"pickup_time");
								place = jarry.getJSONObject(k).getString(
										"place");
								fare = jarry.getJSONObject(k).getString("fare");
								// pickup_time is parsed twice. df reads only its leading
								// "yyyy-MM-dd" part, because SimpleDateFormat.parse ignores
								// trailing text, and df1 also reads hours and minutes. df1 has no
								// seconds, so a pickup at 14:05 is shown as "02:05:00 PM".
								Calendar c = Calendar.getInstance();
								c.setTime(df.parse(createdate));
								SimpleDateFormat df1 = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm");
								Calendar c1 = Calendar.getInstance();
								c1.setTime(df1.parse(createdate));
								// The reformatted date string is both the displayed date and the
								// key compared with previousDate for grouping.
								createdate = ""
										+ DateFormat.format("d MMM yyyy, EEE",
												c.getTime());
								time = ""
										+ DateFormat.format("hh:mm:ss a",
												c1.getTime());
								d = 1;
								if (previousDate != null
										&& previousDate.equals(createdate)) {
									d = 0;
								}
								previousDate = createdate;
								TripHistoryData data = new TripHistoryData(
										createdate, place, fare, time, d,
										tripid);
								TaxiUtil.mTripHistorylist.add(data);
							}
						}
						// A status-1 reply with no trips changes nothing on screen.
						if (TaxiUtil.mTripHistorylist.size() != 0) {
							if (misMonthwise) {
								headerMonth.setVisibility(View.VISIBLE);

							} else {
								headerMonth.setVisibility(View.GONE);

							}
							SummaryLay.setVisibility(View.VISIBLE);
							Summarylist.setVisibility(View.VISIBLE);
							CalendarLay.setVisibility(View.GONE);
							bottomlay.setVisibility(View.VISIBLE);
							mHandler.sendEmptyMessage(0);
							nodataTxt.setVisibility(View.GONE);
							isBack = true;
						}
					} else {
						isBack = false;
						Log.i("isMonthwise", "" + misMonthwise);
						if (misMonthwise) {
							Log.i("inside", "" + misMonthwise);
							if (json.getInt("status") == 0) {
								isBack = true;
								TaxiUtil.mTripHistorylist.clear();
								SummaryLay.setVisibility(View.VISIBLE);
								Summarylist .setVisibility(View.GONE);
								bottomlay.setVisibility(View.VISIBLE);
								nodataTxt.setText(json.getString("message"));
								nodataTxt.setVisibility(View.VISIBLE);
								headerMonth.setVisibility(View.VISIBLE);
							}

						} else {
							Log.i("outside", "" + misMonthwise);
							ShowToast(TripHistoryAct.this,
									json.getString("message"));
							CalendarLay.setVisibility(View.VISIBLE);
							SummaryLay.setVisibility(View.GONE);
							Summarylist.setVisibility(View.GONE);
							headerMonth.setVisibility(View.GONE);
						}

					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(1);
					ShowToast(TripHistoryAct.this, getResources().getString(R.string.tryagain));
				}

			} else {
				// On a failed call, result is shown directly as the toast text.
				ShowToast(TripHistoryAct.this, result);
			}
		}

	}

}
