/*
 * Drives the Moara double-up screen. The pot comes in the "winnings" extra and is staked on
 * whether the next card is low or high, lighting one level per win and paying the jackpot on the
 * seventh. start() resets Constante.index, stores the credit, builds the activity, and overwrites
 * the cartiInt deck so that card values come out in the order given. Tests tap buttons, advance
 * the main looper with asteapta to reach delayed closing, and check text, level backgrounds, card
 * images and the stored credit.
 */
package com.priratix.videopokerfree;

import static com.priratix.videopokerfree.Ecran.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoaraTest {

	/**
	 * These are the seven level rows, the last being the jackpot row. niveleAprinse counts those
	 * whose background is elementaprins.
	 */
	private static final int[] NIVELE = { R.id.LayoutLvl1, R.id.LayoutLvl2, R.id.LayoutLvl3,
			R.id.LayoutLvl4, R.id.LayoutLvl5, R.id.LayoutLvl6, R.id.LayoutJackPot };

	private ActivityController<Moara> controller;
	private Moara moara;

	/**
	 * Opens a new round with the winnings on a stored credit; the cards come in the given values.
	 */
	private Moara start(int winnings, int credit, int... valori) {
		Constante.index = 0;
		db().setCredit(credit);
		controller = Robolectric.buildActivity(Moara.class, new Intent().putExtra("winnings", winnings)).setup();
		moara = controller.get();
		// The deck holds zero-based values, so value 2 is stored as 1.
		for (int i = 0; i < valori.length; i++)
			((int[]) camp(moara, "cartiInt"))[i] = valori[i] - 1;
		return moara;
	}

	private int niveleAprinse() {
		int aprinse = 0;
		for (int nivel : NIVELE)
			if (fundal(moara, nivel) == R.drawable.elementaprins)
				aprinse++;
		return aprinse;
	}

	@Test
	public void startShowsPotCreditJackpotUnlitLevelsAndAFaceDownCard() {
		// No cards are forced here. The screen shows pot 5, credit 100 and jackpot 10000, all
		// levels unlit, the first card face down (cb2), and a result code of RESULT_OK from the
		// start.
		start(5, 100);
		assertEquals("5", text(moara, R.id.winning));
		assertEquals("100", text(moara, R.id.credit));
		assertEquals("10000", text(moara, R.id.jackpot));
		for (int nivel : NIVELE)
			assertEquals(R.drawable.elementstins, fundal(moara, nivel));
		assertEquals(R.drawable.cb2, imagine(moara, R.id.carte1));
		assertEquals(Activity.RESULT_OK, shadowOf(moara).getResultCode());
	}

	@Test
	public void lowWinsOnTwoToEightElseThePotIsLostAndTheScreenCloses() {
		// A 2 on Low doubles 5 to 10 and lights level 1. A 13 on the next Low loses the pot and
		// disables Cash. The screen is still open at 1900 ms and closes by 2000 ms, with credit
		// left at 100.
		start(5, 100, 2, 13);
		apasa(moara, R.id.btnLow);
		assertEquals(R.drawable.c102, imagine(moara, R.id.carte1));
		assertEquals("10", text(moara, R.id.winning));
		assertEquals(R.drawable.elementaprins, fundal(moara, R.id.LayoutLvl1));
		assertEquals(1, niveleAprinse());
		assertEquals(R.drawable.cb2, imagine(moara, R.id.carte2));
		apasa(moara, R.id.btnLow);
		assertEquals("0", text(moara, R.id.winning));
		assertFalse(activ(moara, R.id.btnCash));
		asteapta(1900);
		assertFalse(moara.isFinishing());
		asteapta(100);
		assertTrue(moara.isFinishing());
		assertEquals(100, db().getCredit());
	}

	@Test
	public void highWinsOnAceAndEightToKingElseThePotIsLost() {
		// 13 and then 1 both win on High (5 to 10 to 20). A 2 then loses.
		start(5, 100, 13, 1, 2);
		apasa(moara, R.id.btnHigh);
		apasa(moara, R.id.btnHigh);
		assertEquals("20", text(moara, R.id.winning));
		assertEquals(2, niveleAprinse());
		apasa(moara, R.id.btnHigh);
		assertEquals("0", text(moara, R.id.winning));
		asteapta(2000);
		assertTrue(moara.isFinishing());
	}

	@Test
	public void lowAndHighMeetAtEight() {
		// Each case lists card value, button, and expected pot from a pot of 2. 8 wins on both
		// buttons, ace wins only on High, 9 loses on Low and 7 loses on High.
		int[][] cazuri = { { 1, R.id.btnLow, 0 }, { 8, R.id.btnLow, 4 }, { 9, R.id.btnLow, 0 },
				{ 1, R.id.btnHigh, 4 }, { 7, R.id.btnHigh, 0 }, { 8, R.id.btnHigh, 4 } };
		for (int[] caz : cazuri) {
			start(2, 0, caz[0]);
			apasa(moara, caz[1]);
			assertEquals("card " + caz[0], "" + caz[2], text(moara, R.id.winning));
		}
	}

	@Test
	public void halfPaysHalfAnOddPotAndKeepsTheOtherHalf() {
		// A pot of 7 pays 3 into credit (100 to 103), and the shown pot becomes 3. The screen
		// stays open.
		start(7, 100);
		apasa(moara, R.id.btnCashHalf);
		assertEquals("3", text(moara, R.id.winning));
		assertEquals("103", text(moara, R.id.credit));
		assertEquals(103, db().getCredit());
		assertFalse(moara.isFinishing());
	}

	@Test
	public void halfOfAPotUnderTwoOnlyShowsAMessage() {
		// With a pot of 1, half only shows the tolowforhalf toast; pot and credit are unchanged.
		start(1, 100);
		apasa(moara, R.id.btnCashHalf);
		assertEquals(moara.getString(R.string.tolowforhalf), ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(moara, R.id.winning));
		assertEquals(100, db().getCredit());
	}

	@Test
	public void cashPaysThePotAndCloses() {
		// Cash adds the whole pot (100 + 40 = 140), stores it, and closes the screen at once.
		start(40, 100);
		apasa(moara, R.id.btnCash);
		assertEquals("140", text(moara, R.id.credit));
		assertEquals(140, db().getCredit());
		assertTrue(moara.isFinishing());
	}

	@Test
	public void theSeventhWinPaysTheJackpotAndClosesAfterSixteenSecondsOrOnCash() {
		// Seven eights each win on Low, so pot 1 doubles seven times to 128, and the credit
		// becomes 10000 + 128 = 10128. Low and High are then disabled and the screen closes at
		// 16000 ms, not at 15900.
		start(1, 0, 8, 8, 8, 8, 8, 8, 8);
		for (int i = 0; i < 7; i++)
			apasa(moara, R.id.btnLow);
		assertEquals(7, niveleAprinse());
		assertEquals("10128", text(moara, R.id.credit));
		assertEquals(10128, db().getCredit());
		assertFalse(activ(moara, R.id.btnLow) || activ(moara, R.id.btnHigh));
		asteapta(15900);
		assertFalse(moara.isFinishing());
		asteapta(100);
		assertTrue(moara.isFinishing());

		// The same run on High, ended by Cash, closes at once. Credit still reads 10128, so Cash
		// after the jackpot adds nothing more.
		start(1, 0, 8, 8, 8, 8, 8, 8, 8);
		for (int i = 0; i < 7; i++)
			apasa(moara, R.id.btnHigh);
		apasa(moara, R.id.btnCash);
		assertTrue(moara.isFinishing());
		assertEquals(10128, db().getCredit());
	}

	@Test
	public void leavingAndReturningKeepsTheRoundAndBackDoesNothing() {
		// 3 and 4 both win on Low (5 to 20). After recreate, the pot, the two lit levels and the
		// face-down third card are all kept. Back does not close the screen, and Cash then stores
		// 100 + 20 = 120.
		start(5, 100, 3, 4);
		apasa(moara, R.id.btnLow);
		apasa(moara, R.id.btnLow);
		controller.recreate();
		moara = controller.get();
		assertEquals("20", text(moara, R.id.winning));
		assertEquals(2, niveleAprinse());
		assertEquals(R.drawable.cb2, imagine(moara, R.id.carte3));
		tasta(moara, KeyEvent.KEYCODE_BACK);
		assertFalse(moara.isFinishing());
		apasa(moara, R.id.btnCash);
		assertEquals(120, db().getCredit());
	}
}
