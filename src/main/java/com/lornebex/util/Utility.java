/*
 * Two static helpers. inputStreamToString collects a stream's text. readCalendarEvent fills the
 * shared static lists nameOfEvent and startDates from the device calendar, keeping them parallel
 * so that index i in both describes the same event.
 */
package com.lornebex.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Utility {

	public static ArrayList<String> nameOfEvent = new ArrayList<String>();
	public static ArrayList<String> startDates = new ArrayList<String>();

	public static StringBuilder inputStreamToString(InputStream is) {
		StringBuilder answer = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		String line;
		try {
			// readLine strips line endings, so lines are joined with nothing between them; for
			// example, "{\"a\":" and "1}" become {"a":1}. An IOException keeps whatever was read
			// so far, and the stream is left open for the caller to close.
			while ((line = rd.readLine()) != null)
				answer.append(line);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return answer;
	}

	/**
	 * Reads the device calendar's events: titles into nameOfEvent, start days ("yyyy-MM-dd")
	 * into startDates. Without a calendar (or its permission) both stay empty.
	 */
	public static ArrayList<String> readCalendarEvent(Context context) {
		nameOfEvent.clear();
		startDates.clear();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
					new String[] { CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				nameOfEvent.add(cursor.getString(0));
				// DTSTART is milliseconds since the epoch, formatted in the default time zone; for
				// example, 0 under UTC gives "1970-01-01".
				startDates.add(df.format(new Date(cursor.getLong(1))));
			}
		} catch (Exception e) {
			// Clearing both lists here keeps them the same length if reading fails partway
			// through.
			nameOfEvent.clear();
			startDates.clear();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Returns the shared list itself, so a later call changes the list the caller already
		// holds.
		return nameOfEvent;
	}
}
