/*
 * Plays the VideoPoker screen end to end: stored credit and bet, the pay table, deal and draw,
 * holding, collecting, double-up into Moara, the back-key menu, sounds, and hand ranking. start()
 * stores credit and bet, builds the activity, then replaces its rndGen with a Random whose nextInt
 * returns 0, so the shuffle keeps cartiInt as pachet arranged it. deal() and draw() tap btnDeal
 * and wait out the card reveal on the main looper, and randAprins reads which pay-table row is
 * red. rank() skips the screen: it puts Carte objects in the mana field and calls verificaMana
 * directly.
 */
package com.priratix.videopokerfree;

import static com.priratix.videopokerfree.Ecran.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoPokerTest {

	/**
	 * This is the deck index of the joker, right after the 52 cards that k() maps to 0 through 51.
	 */
	private static final int JOKER = 52;
	/**
	 * The array is indexed by the rank verificaMana returns, so slot 0 (no win) holds no row id.
	 */
	private static final int[] RANDURI = { 0, R.id.layout_opereche, R.id.layout_douaperechi,
			R.id.layout_treibucati, R.id.layout_chinta, R.id.layout_culoare, R.id.layout_full,
			R.id.layout_careu, R.id.layout_royala, R.id.layout_royalamare, R.id.layout_cincibucati };

	private VideoPoker vp;

	/** Index in the deck of a card: suit 0 trefla, 1 negru, 2 rosu, 3 duba; value 1 (ace) to 13. */
	private static int k(int valoare, int suit) {
		// For example, k(13, 0) = 12 shows as c113, and k(2, 2) = 27 shows as c302; the drawable
		// name is suit + 1 followed by the two-digit value.
		return 13 * suit + valoare - 1;
	}

	/** Starts the game on a stored credit and bet, with a shuffle that keeps the deck's order. */
	private VideoPoker start(int credit, int bet) {
		db().setCredit(credit);
		db().setBet(bet);
		vp = Robolectric.buildActivity(VideoPoker.class).setup().get();
		// Returning 0 for every bound is what makes the shuffle keep the order pachet wrote.
		seteaza(vp, "rndGen", new Random() {
			@Override
			public int nextInt(int n) {
				return 0;
			}
		});
		return vp;
	}

	private void deal(int... carti) {
		pachet(vp, carti);
		apasa(vp, R.id.btnDeal);
		// Cards show face down (cb2) right after Deal and face up after 1000 ms. draw waits 1250
		// ms for the replaced cards.
		asteapta(1000);
	}

	private void draw() {
		apasa(vp, R.id.btnDeal);
		asteapta(1250);
	}

	/** The pay-table row that is lit, 0 when none is. */
	private int randAprins() {
		int aprins = 0;
		for (int r = 1; r < RANDURI.length; r++) {
			// Every row background must be a ColorDrawable. The inner assert fails if a second row
			// is red.
			if (((ColorDrawable) vp.findViewById(RANDURI[r]).getBackground()).getColor() == Color.RED) {
				assertEquals("one row lit", 0, aprins);
				aprins = r;
			}
		}
		return aprins;
	}

	private Menu meniu() {
		// On this screen Back opens the options menu instead of finishing the activity.
		tasta(vp, KeyEvent.KEYCODE_BACK);
		return shadowOf(vp).getOptionsMenu();
	}

	private String dialog(Menu m, int item) {
		assertTrue(m.performIdentifierAction(item, 0));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// The result reads as "Title: message", e.g. "Balance: 1000".
		return shadowOf(d).getTitle() + ": " + ((TextView) shadowOf(d).getView()).getText();
	}

	@Test
	public void startShowsStoredCreditBetPayTableAndOpeningCards() {
		// The package's launch intent resolves to VideoPoker.
		Intent lansare = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.priratix.videopokerfree");
		assertEquals(VideoPoker.class.getName(), lansare.getComponent().getClassName());
		start(500, 3);
		assertTrue(vp.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((vp.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("500", text(vp, R.id.credit));
		assertEquals("3", text(vp, R.id.bet));
		int[] cl = { R.id.cl_opereche, R.id.cl_douaperechi, R.id.cl_treibucati, R.id.cl_chinta,
				R.id.cl_culoare, R.id.cl_full, R.id.cl_careu, R.id.cl_royala, R.id.cl_royalamare,
				R.id.cl_cincibucati };
		int[] c = { R.id.c_opereche, R.id.c_douaperechi, R.id.c_treibucati, R.id.c_chinta,
				R.id.c_culoare, R.id.c_full, R.id.c_careu, R.id.c_royala, R.id.c_royalamare,
				R.id.c_cincibucati };
		// At bet 3, each cell is 3 times its multiplier, from Jacks or better at 3 up to Five of a
		// kind at 900.
		int[] multipli = { 1, 2, 3, 4, 6, 9, 25, 50, 150, 300 };
		String[] nume = { "Jacks or better", "Two pairs", "Three of a kind", "Straight", "Flush",
				"Full house", "Four of a kind", "Straight flush", "Royal flush", "Five of a kind" };
		for (int i = 0; i < c.length; i++) {
			assertEquals(nume[i], text(vp, cl[i]));
			assertEquals("" + 3 * multipli[i], text(vp, c[i]));
		}
		int[] carti = { R.id.carte1, R.id.carte2, R.id.carte3, R.id.carte4, R.id.carte5 };
		// Before any deal, the five cards show c101, c113, c112, c111 and c110.
		int[] deschidere = { R.drawable.c101, R.drawable.c113, R.drawable.c112, R.drawable.c111, R.drawable.c110 };
		for (int i = 0; i < carti.length; i++)
			assertEquals(deschidere[i], imagine(vp, carti[i]));
		assertEquals(0, randAprins());
		assertTrue(activ(vp, R.id.btnDeal));
		assertFalse(activ(vp, R.id.btnCollect) || activ(vp, R.id.btnDoubleUp));
	}

	@Test
	public void emptyBalanceIsRefilledWithBetOne() {
		// A stored credit of 0 is refilled to 1000 and the bet reset to 1, so Five of a kind shows
		// 1 × 300.
		start(0, 3);
		assertEquals("1000", text(vp, R.id.credit));
		assertEquals("1", text(vp, R.id.bet));
		assertEquals("300", text(vp, R.id.c_cincibucati));
		assertEquals(1000, db().getCredit());
	}

	@Test
	public void betButtonsStepStoreAndRescaleThePayTable() {
		// The bet wraps both ways: from 2, two minuses go 1 then 50, and plus from 50 returns to
		// 1. Each change is stored and rescales the pay table.
		start(1000, 1);
		apasa(vp, R.id.btnBetPlus);
		assertEquals("2", text(vp, R.id.bet));
		assertEquals(2, db().getBet());
		assertEquals("600", text(vp, R.id.c_cincibucati));
		apasa(vp, R.id.btnBetMinus);
		apasa(vp, R.id.btnBetMinus);
		assertEquals("50", text(vp, R.id.bet));
		assertEquals("50", text(vp, R.id.c_opereche));
		apasa(vp, R.id.btnBetPlus);
		assertEquals("1", text(vp, R.id.bet));
		assertEquals(1, db().getBet());
	}

	@Test
	public void betNeverPassesCreditAndStaysWithNoCredit() {
		// With credit 5 and bet 4, plus stops at 5. Five minuses go 4, 3, 2, 1, and then wrap to 5
		// instead of 50, since the bet is capped by credit.
		start(5, 4);
		apasa(vp, R.id.btnBetPlus);
		apasa(vp, R.id.btnBetPlus);
		assertEquals("5", text(vp, R.id.bet));
		apasa(vp, R.id.btnBetMinus);
		apasa(vp, R.id.btnBetMinus);
		apasa(vp, R.id.btnBetMinus);
		apasa(vp, R.id.btnBetMinus);
		apasa(vp, R.id.btnBetMinus);
		assertEquals("5", text(vp, R.id.bet));
		// a losing hand leaves 2 of 5: the bet is lowered to what credit covers
		apasa(vp, R.id.btnBetMinus);
		apasa(vp, R.id.btnBetMinus);
		// The bet is 3 after two more minuses. Deal takes it, leaving 2, and the ten indexes give
		// a hand that still loses after a draw with nothing held.
		deal(k(2, 0), k(5, 1), k(9, 2), k(11, 3), k(13, 0), k(3, 3), k(7, 1), k(4, 2), k(6, 0), k(8, 1));
		draw();
		assertEquals("2", text(vp, R.id.credit));
		assertEquals("2", text(vp, R.id.bet));
		assertEquals(2, db().getBet());
		// a second loss empties the credit: Deal and the bet buttons change nothing
		deal(k(2, 0), k(5, 1), k(9, 2), k(11, 3), k(13, 0), k(3, 3), k(7, 1), k(4, 2), k(6, 0), k(8, 1));
		draw();
		assertEquals("0", text(vp, R.id.credit));
		// With credit 0, Deal keeps its "Deal" label and takes nothing. The bet buttons leave bet
		// 2, and Two pairs still shows 2 × 2 = 4.
		apasa(vp, R.id.btnDeal);
		assertEquals("Deal", text(vp, R.id.btnDeal));
		assertEquals("0", text(vp, R.id.credit));
		apasa(vp, R.id.btnBetPlus);
		apasa(vp, R.id.btnBetMinus);
		assertEquals("2", text(vp, R.id.bet));
		assertEquals("4", text(vp, R.id.c_douaperechi));
	}

	@Test
	public void dealTakesTheBetShowsFiveCardsWithTheJokerAndLightsAWin() {
		start(1000, 2);
		// The joker is second. Deal takes bet 2 at once (998), and after the reveal, king plus
		// joker lights row 1, Jacks or better. The bet buttons stay disabled during the draw
		// phase.
		pachet(vp, k(13, 0), JOKER, k(2, 2), k(5, 3), k(9, 0));
		apasa(vp, R.id.btnDeal);
		assertEquals("998", text(vp, R.id.credit));
		assertEquals("Draw", text(vp, R.id.btnDeal));
		assertEquals(R.drawable.cb2, imagine(vp, R.id.carte1));
		asteapta(1000);
		assertEquals(R.drawable.c113, imagine(vp, R.id.carte1));
		assertEquals(R.drawable.cjr, imagine(vp, R.id.carte2));
		assertEquals(R.drawable.c302, imagine(vp, R.id.carte3));
		assertEquals(R.drawable.c405, imagine(vp, R.id.carte4));
		assertEquals(R.drawable.c109, imagine(vp, R.id.carte5));
		assertEquals(1, randAprins());
		assertEquals(998, db().getCredit());
		assertFalse(activ(vp, R.id.btnBetPlus) || activ(vp, R.id.btnBetMinus));
	}

	@Test
	public void tappingACardTogglesHoldOnlyInTheDrawPhase() {
		start(1000, 1);
		// Before a deal, tapping a card sets no HOLD.
		apasa(vp, R.id.carte3);
		assertEquals("", text(vp, R.id.holdtextc3));
		deal(k(2, 0), k(5, 1), k(9, 2), k(11, 3), k(13, 0));
		apasa(vp, R.id.carte3);
		assertEquals("HOLD", text(vp, R.id.holdtextc3));
		apasa(vp, R.id.carte3);
		assertEquals("", text(vp, R.id.holdtextc3));
	}

	@Test
	public void drawReplacesUnheldCardsAndALosingHandEndsIt() {
		start(1000, 1);
		// Cards 1 and 3 (the 2 and the 9) are held. Draw fills slots 2, 4 and 5 with the next deck
		// entries, k(3, 3), k(7, 1) and k(4, 2), shown as c403, c207 and c304. The hold marks are
		// cleared and credit stays 1000 − 1 = 999.
		deal(k(2, 0), k(5, 1), k(9, 2), k(11, 3), k(13, 0), k(3, 3), k(7, 1), k(4, 2));
		apasa(vp, R.id.carte1);
		apasa(vp, R.id.carte3);
		draw();
		assertEquals(R.drawable.c102, imagine(vp, R.id.carte1));
		assertEquals(R.drawable.c403, imagine(vp, R.id.carte2));
		assertEquals(R.drawable.c309, imagine(vp, R.id.carte3));
		assertEquals(R.drawable.c207, imagine(vp, R.id.carte4));
		assertEquals(R.drawable.c304, imagine(vp, R.id.carte5));
		assertEquals("", text(vp, R.id.holdtextc1));
		assertEquals(0, randAprins());
		assertEquals("Deal", text(vp, R.id.btnDeal));
		assertTrue(activ(vp, R.id.btnDeal) && activ(vp, R.id.btnBetPlus) && activ(vp, R.id.btnBetMinus));
		assertFalse(activ(vp, R.id.btnCollect));
		assertEquals(999, db().getCredit());
	}

	@Test
	public void collectPaysBetTimesTheMultiplierAndStartsANewHand() {
		start(1000, 2);
		// The two kings are held and the draw brings two more, making four of a kind, row 7. Deal
		// stays disabled until Collect pays 25 × 2 = 50 onto 998, giving 1048.
		deal(k(13, 0), k(13, 1), k(2, 2), k(5, 3), k(9, 0), k(13, 2), k(13, 3), k(3, 0));
		apasa(vp, R.id.carte1);
		apasa(vp, R.id.carte2);
		draw();
		assertEquals(7, randAprins());
		assertFalse(activ(vp, R.id.btnDeal));
		apasa(vp, R.id.btnCollect);
		assertEquals("1048", text(vp, R.id.credit));
		assertEquals(1048, db().getCredit());
		assertEquals("Deal", text(vp, R.id.btnDeal));
		assertTrue(activ(vp, R.id.btnDeal) && activ(vp, R.id.btnBetPlus));
		assertFalse(activ(vp, R.id.btnCollect) || activ(vp, R.id.btnDoubleUp));
	}

	@Test
	public void doubleUpPlaysTheWinningsInMoaraAndReadsCreditOnReturn() {
		Constante.index = 0;
		start(1000, 5);
		// Holding all five keeps a pair of kings at bet 5, a win of 5 on credit 995. Double-up
		// passes 5 to Moara, and Cash there stores 995 + 5 = 1000.
		deal(k(13, 0), k(13, 1), k(2, 2), k(5, 3), k(9, 0));
		for (int carte : new int[] { R.id.carte1, R.id.carte2, R.id.carte3, R.id.carte4, R.id.carte5 })
			apasa(vp, carte);
		draw();
		apasa(vp, R.id.btnDoubleUp);
		Intent spreMoara = shadowOf(vp).getNextStartedActivity();
		assertEquals(Moara.class.getName(), spreMoara.getComponent().getClassName());
		assertEquals(5, spreMoara.getIntExtra("winnings", 0));

		Moara moara = Robolectric.buildActivity(Moara.class, spreMoara).setup().get();
		apasa(moara, R.id.btnCash);
		assertTrue(moara.isFinishing());
		// The Moara result is delivered by hand. VideoPoker then shows the stored 1000 and is back
		// in the deal phase.
		shadowOf(vp).receiveResult(spreMoara, shadowOf(moara).getResultCode(), shadowOf(moara).getResultIntent());
		assertEquals("1000", text(vp, R.id.credit));
		assertTrue(activ(vp, R.id.btnDeal) && activ(vp, R.id.btnBetPlus));
		assertFalse(activ(vp, R.id.btnCollect));
	}

	@Test
	public void backKeyOpensTheMenuWithBalanceHelpAboutAndExit() {
		start(1500, 1);
		// Credit is 1500 with 500 recorded in history, and the Balance dialog shows 1000.
		db().insIstoric(500);
		Menu m = meniu();
		assertNotNull(m);
		assertFalse(vp.isFinishing());
		assertEquals("Balance: 1000", dialog(m, R.id.menu_balance));
		assertEquals("Help: " + vp.getText(R.string.msg_help), dialog(m, R.id.menu_help));
		assertEquals("About: " + vp.getText(R.string.about), dialog(m, R.id.menu_about));
		m.performIdentifierAction(R.id.menu_exit, 0);
		assertTrue(vp.isFinishing());
	}

	@Test
	public void soundItemTogglesTheStoredSettingAndNamesTheAction() {
		start(1000, 1);
		Menu m = meniu();
		// The item's title names the action, so it reads "Sound off" while sound is on. Each tap
		// flips the stored setting.
		assertEquals("Sound off", m.findItem(R.id.menu_settings).getTitle());
		m.performIdentifierAction(R.id.menu_settings, 0);
		assertFalse(db().isSoundEnabled());
		assertEquals("Sound on", meniu().findItem(R.id.menu_settings).getTitle());
		meniu().performIdentifierAction(R.id.menu_settings, 0);
		assertTrue(db().isSoundEnabled());
	}

	@Test
	public void addCreditItemOpensAddCreditAndCreditIsReadOnReturn() {
		start(1000, 1);
		meniu().performIdentifierAction(R.id.menu_addcredit, 0);
		Intent spreAddCredit = shadowOf(vp).getNextStartedActivity();
		assertEquals(AddCredit.class.getName(), spreAddCredit.getComponent().getClassName());
		AddCredit ac = Robolectric.buildActivity(AddCredit.class, spreAddCredit).setup().get();
		apasa(ac, R.id.addcreditdone);
		// Credit is reread even for RESULT_CANCELED with no data: 1000 + 100 = 1100.
		shadowOf(vp).receiveResult(spreAddCredit, Activity.RESULT_CANCELED, null);
		assertEquals("1100", text(vp, R.id.credit));
	}

	@Test
	public void soundsPlayThroughSoundPoolAndNoneWhileSoundIsOff() {
		start(1000, 1);
		deal(k(13, 0), k(13, 1), k(2, 2), k(5, 3), k(9, 0));
		apasa(vp, R.id.carte1);
		// The first deal plays deal and lowwin (the pair of kings), and the tap plays hold. The
		// same SoundPool instance is kept after Collect. With sound stored off, neither deal nor
		// cashin is played.
		SoundPool sunete = (SoundPool) camp(vp, "sounds");
		assertTrue(shadowOf(sunete).wasResourcePlayed(R.raw.deal));
		assertTrue(shadowOf(sunete).wasResourcePlayed(R.raw.lowwin));
		assertTrue(shadowOf(sunete).wasResourcePlayed(R.raw.hold));
		apasa(vp, R.id.btnCollect);
		assertSame("one pool for every hand", sunete, camp(vp, "sounds"));
		shadowOf(sunete).clearPlayed();
		db().setSound(false);
		deal(k(13, 0), k(13, 1), k(2, 2), k(5, 3), k(9, 0));
		apasa(vp, R.id.btnCollect);
		assertFalse(shadowOf(sunete).wasResourcePlayed(R.raw.deal));
		assertFalse(shadowOf(sunete).wasResourcePlayed(R.raw.cashin));
	}

	/**
	 * The hand notation: the rank letter is indexed in "A23456789TJQK" (T is 10), and the suit
	 * letter in "TNRD", the same suit order as k(). "X" is the joker, built with valoare 100 and
	 * culoare 4.
	 */
	private int rank(String mana) {
		Carte[] carti = new Carte[5];
		String[] parti = mana.split(" ");
		for (int i = 0; i < 5; i++) {
			Carte c = new Carte();
			if (parti[i].equals("X")) {
				c.valoare = 100;
				c.culoare = 4;
			} else {
				c.valoare = "A23456789TJQK".indexOf(parti[i].charAt(0)) + 1;
				c.culoare = "TNRD".indexOf(parti[i].charAt(1));
			}
			carti[i] = c;
		}
		seteaza(vp, "mana", carti);
		return vp.verificaMana();
	}

	@Test
	public void handsRankFromJacksOrBetterToRoyalFlush() {
		start(1000, 1);
		assertEquals(0, rank("2T 5N 9R JD KT"));
		// A pair of fives is below jacks and scores 0.
		assertEquals(0, rank("5T 5N 9R JD KT"));
		assertEquals(1, rank("JT JN 3R 5D 9T"));
		assertEquals(1, rank("AT AN 3R 5D 9T"));
		assertEquals(2, rank("5T 5N 9R 9D KT"));
		assertEquals(3, rank("5T 5N 5R 9D KT"));
		assertEquals(4, rank("4T 5N 6R 7D 8T"));
		assertEquals(5, rank("2T 5T 9T JT KT"));
		assertEquals(6, rank("5T 5N 5R 9D 9T"));
		assertEquals(7, rank("5T 5N 5R 5D KT"));
		assertEquals(8, rank("4T 5T 6T 7T 8T"));
		assertEquals(9, rank("TT JT QT KT AT"));
	}

	@Test
	public void theJokerCompletesEachRank() {
		start(1000, 1);
		// King plus joker pairs to Jacks or better, while 2, 5, 7, 9 plus joker scores 0. Four
		// fives plus joker reach rank 10, Five of a kind.
		assertEquals(1, rank("KT X 3R 5D 9T"));
		assertEquals(0, rank("2T 5N 7R 9D X"));
		assertEquals(3, rank("5T 5N X 9D KT"));
		assertEquals(4, rank("4T 5N X 7D 8T"));
		assertEquals(5, rank("2T 5T 9T X KT"));
		assertEquals(6, rank("5T 5N 9R 9D X"));
		assertEquals(7, rank("5T 5N 5R X KT"));
		assertEquals(8, rank("4T 5T X 7T 8T"));
		assertEquals(9, rank("X JT QT KT AT"));
		assertEquals(10, rank("5T 5N 5R 5D X"));
	}

	@Test
	public void theAceIsLowOrHighInAStraightButDoesNotWrap() {
		start(1000, 1);
		// The ace counts low (A to 5) or high (T to A), but Q K A 2 3 does not wrap and scores 0.
		// A to 5 all in one suit ranks 9, the same as T to A.
		assertEquals(4, rank("AT 2N 3R 4D 5T"));
		assertEquals(4, rank("TT JN QR KD AT"));
		assertEquals(0, rank("QT KN AR 2D 3T"));
		assertEquals(4, rank("AT 2N 3R X 5D"));
		assertEquals(4, rank("AT TN QR X KD"));
		assertEquals(9, rank("AT 2T 3T 4T 5T"));
	}
}
