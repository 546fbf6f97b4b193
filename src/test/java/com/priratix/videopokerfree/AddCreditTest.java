/*
 * Drives the AddCredit screen under Robolectric and checks the credit and purchase history that
 * DbHandler stores. Each test builds a fresh activity with start(), taps buttons with Ecran's
 * apasa, which first asserts the button is enabled, and then reads the shown amount or the
 * database. Between them the tests cover the amount stepper, the daily cap, Done against Cancel,
 * and the store link.
 */
package com.priratix.videopokerfree;

import static com.priratix.videopokerfree.Ecran.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddCreditTest {

	private AddCredit start() {
		return Robolectric.buildActivity(AddCredit.class).setup().get();
	}

	@Test
	public void plusAndMinusStepByAHundredFromAHundred() {
		AddCredit ac = start();
		// The amount starts at 100. Two pluses give 300. Three minuses bring it back to 100, not
		// 0, so minus stops at 100.
		assertEquals("100", text(ac, R.id.addcreditval));
		apasa(ac, R.id.addcreditplus);
		apasa(ac, R.id.addcreditplus);
		assertEquals("300", text(ac, R.id.addcreditval));
		apasa(ac, R.id.addcreditminus);
		apasa(ac, R.id.addcreditminus);
		apasa(ac, R.id.addcreditminus);
		assertEquals("100", text(ac, R.id.addcreditval));
	}

	@Test
	public void todaysAllowanceCapsPlusAndDone() {
		// With 4700 already recorded today, the first plus (to 200) raises no toast. The third
		// plus leaves the amount at 300, which brings the day to 5000, and shows maxDailyCredit.
		db().insIstoric(4700);
		AddCredit ac = start();
		apasa(ac, R.id.addcreditplus);
		assertNull(ShadowToast.getLatestToast());
		apasa(ac, R.id.addcreditplus);
		apasa(ac, R.id.addcreditplus);
		assertEquals("300", text(ac, R.id.addcreditval));
		assertEquals(ac.getString(R.string.maxDailyCredit), ShadowToast.getTextOfLatestToast());

		// With today's history at 5000, Done on a new screen adds nothing: credit stays 250 and
		// today's expenses stay 5000.
		db().insIstoric(300);
		db().setCredit(250);
		apasa(start(), R.id.addcreditdone);
		assertEquals(250, db().getCredit());
		assertEquals(5000, db().getTodaysExpenses());
	}

	@Test
	public void doneAddsTheAmountAndRecordsItCancelChangesNothing() {
		db().setCredit(250);
		AddCredit ac = start();
		apasa(ac, R.id.addcreditplus);
		// Plus moves the amount from 100 to 200, so Done gives 250 + 200 = 450 and records 200
		// both for today and in total. Cancel afterwards leaves both unchanged.
		apasa(ac, R.id.addcreditdone);
		assertTrue(ac.isFinishing());
		assertEquals(450, db().getCredit());
		assertEquals(200, db().getTodaysExpenses());
		assertEquals(200, db().getTotalExpenses());

		ac = start();
		apasa(ac, R.id.addcreditplus);
		apasa(ac, R.id.addcreditcancel);
		assertTrue(ac.isFinishing());
		assertEquals(450, db().getCredit());
		assertEquals(200, db().getTotalExpenses());
	}

	@Test
	public void buyOpensTheGamesStorePage() {
		AddCredit ac = start();
		apasa(ac, R.id.btnBuyVPoker);
		Intent magazin = shadowOf(ac).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, magazin.getAction());
		assertEquals("market://details?id=com.priratix.videopokerfree", magazin.getDataString());

		// SAMSUNG is a static flag, so it is restored in finally; otherwise later tests in the
		// same run would see the other store link.
		VideoPoker.SAMSUNG = true;
		try {
			apasa(ac, R.id.btnBuyVPoker);
			assertEquals("samsungapps://ProductDetail/com.priratix.videopokerfree",
					shadowOf(ac).getNextStartedActivity().getDataString());
		} finally {
			VideoPoker.SAMSUNG = false;
		}
	}
}
