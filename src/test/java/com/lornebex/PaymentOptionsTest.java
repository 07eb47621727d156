/*
 * Tests the payment screen's card list and its card form for passenger 1. openPayment runs before
 * each test, setting the shared fields once the list has loaded; the helpers lay out and click
 * rows, save with a fresh toast record and pick an expiry through the date dialog. The list ends
 * with an "Add New Card" row that opens an empty form, while a card row opens the form filled with
 * masked values.
 */
package com.lornebex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Payment options, the card list with adding and editing a card. */
public class PaymentOptionsTest extends AppTestBase {

	/**
	 * Set by openPayment before every test and used by all helpers.
	 */
	private PaymentOptionsAct pay;
	private ListView list;

	@Before
	public void openPayment() {
		session("Id", "1");
		pay = open(PaymentOptionsAct.class);
		list = pay.findViewById(R.id.list);
		await(() -> list.getAdapter() != null);
	}

	private List<String> rows() {
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			l.add(((TextView) list.getChildAt(i).findViewById(R.id.cardTxt)).getText().toString());
		return l;
	}

	private void row(int i) {
		rows();
		list.performItemClick(list.getChildAt(i), i, i);
	}

	private EditText edit(int id) {
		return pay.findViewById(id);
	}

	/** Saves and returns the toast it gives at once (the checks), or null. */
	private String save() {
		// Reset so a save with no immediate toast returns null rather than an older toast.
		ShadowToast.reset();
		pay.findViewById(R.id.rightIconTxt).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The month is zero-based, so (2031, 4) shows "5/2031"; idling the main looper runs the posted
	 * field update.
	 */
	private void pickExpiry(int year, int month) {
		edit(R.id.expiryEdt).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addCardWithEveryCheckThenListReloads() throws Exception {
		// Cards show only their last four digits; the add row is last.
		assertEquals(List.of("XXXXXXXXXXXX1111", "XXXXXXXXXXXX0004", "Add New Card"), rows());
		row(2);
		// Idling lets the form appear before it is used.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Enter the Card Number", save());
		edit(R.id.cardnoEdt).setText("42424242");
		// Eight digits are refused as an invalid number.
		assertEquals("Enter the valid Card Number", save());
		edit(R.id.cardnoEdt).setText("4111111111111111");
		assertEquals("Enter the Expiry Date", save());
		pickExpiry(2031, 4);
		assertEquals("5/2031", edit(R.id.expiryEdt).getText().toString());
		assertEquals("Enter the CVV", save());
		edit(R.id.cvvEdt).setText("12");
		// A two-digit CVV is refused.
		assertEquals("Enter the valid CVV", save());
		edit(R.id.cvvEdt).setText("999");
		// 4111111111111111 is already passenger 1's first card, so the server refuses it.
		save();
		awaitToast("This card is already added");
		edit(R.id.cardnoEdt).setText("4242424242424242");
		save();
		awaitToast("Card added");
		// The list returns with four rows (three cards and the add row) and the new card at index
		// 2.
		await(() -> list.isShown() && list.getAdapter().getCount() == 4);
		assertEquals("XXXXXXXXXXXX4242", rows().get(2));
		JSONObject c = server.cardsOf("1").get(2);
		// The server stores the full number, CVV, card type P and the picked month and year.
		assertEquals("4242424242424242 999 P 5 2031", c.getString("creditcard_no") + " " + c.getString("creditcard_cvv")
				+ " " + c.getString("card_type") + " " + c.getString("expdatemonth") + " " + c.getString("expdateyear"));
	}

	@Test
	public void editShowsMaskedValuesAndSendsOriginals() throws Exception {
		row(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Editing shows masked number and CVV but the stored expiry in plain.
		assertEquals("XXXXXXXXXXXX0004 XXXX 6/2029", edit(R.id.cardnoEdt).getText() + " " + edit(R.id.cvvEdt).getText()
				+ " " + edit(R.id.expiryEdt).getText());
		edit(R.id.cvvEdt).setText("321");
		edit(R.id.expiryEdt).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		save();
		awaitToast("Card updated");
		await(() -> list.isShown());
		JSONObject c = server.cardsOf("1").get(1);
		// The update sends the original full number, the new CVV and the old expiry.
		assertEquals("5500000000000004 321 B 6 2029", c.getString("creditcard_no") + " " + c.getString("creditcard_cvv")
				+ " " + c.getString("card_type") + " " + c.getString("expdatemonth") + " " + c.getString("expdateyear"));
	}
}
