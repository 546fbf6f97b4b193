/*
 * Runs a single-screen video poker game with a 53-card deck that includes one joker, reading and
 * writing credit and bet through DbHandler. A hand takes two taps of the Deal button: the first
 * shuffles cartiInt, takes the bet and reveals mana's five cards on timed Handler callbacks; the
 * second replaces every card whose hold flag is off with the next entries of cartiInt. After each
 * tap postDeal waits for the animation, ranks the hand with verificaMana and stores the category
 * in tmpIntRez, which drives the pay-table highlight, the sounds and which buttons are enabled. A
 * winning final hand is either collected, adding bet times its matriceCastig entry to credit, or
 * handed to the Moara activity as "winnings", after which onActivityResult reloads credit. endMana
 * then resets and reshuffles cartiInt so the next Deal starts a new hand.
 */
package com.priratix.videopokerfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class VideoPoker extends Activity {

	/**
	 * Log tag, loaded from a string resource in init; every Log.d call in this class uses it.
	 */
	private String DTAG;
	/**
	 * False between hands and true after the first Deal tap while the player picks holds; dealFct
	 * flips it after each tap, and the hold listeners and postDeal read it.
	 */
	private boolean canDraw;
	/**
	 * Hold flags for the five card slots; a true flag keeps that slot's card on the draw. dealFct
	 * clears all five when a new hand is dealt.
	 */
	private boolean c1hold;
	private boolean c2hold;
	private boolean c3hold;
	private boolean c4hold;
	private boolean c5hold;
	/**
	 * Number of replacement cards taken on the current draw; each unheld slot increments it, takes
	 * cartiInt[nrCartiDate + 4], and the final value sets postDeal's delay of nrCartiDate * 250
	 * ms.
	 */
	private int nrCartiDate;
	/**
	 * Category of the last hand scored by postDeal, from NIMIC to CINCIBUCATI; highlightCastig,
	 * Collect and Double Up read it to pick the row and the payout.
	 */
	private int tmpIntRez;

	/**
	 * Store for credit, bet, the sound switch and total expenses; each change to credit or bet is
	 * written back through it.
	 */
	private DbHandler dbman;

	/**
	 * Labels of the pay-table rows; only their text size changes, in initEcranMic.
	 */
	private TextView cl5Bucati;
	private TextView clRoyalaMare;
	private TextView clRoyala;
	private TextView clCareu;
	private TextView clFull;
	private TextView clCuloare;
	private TextView clChinta;
	private TextView cl3Bucati;
	private TextView cl2Perechi;
	private TextView clOPereche;

	/**
	 * Row containers of the pay table; the background is black normally and red for the row
	 * matching tmpIntRez.
	 */
	private LinearLayout l5Bucati;
	private LinearLayout lRoyalaMare;
	private LinearLayout lRoyala;
	private LinearLayout lCareu;
	private LinearLayout lFull;
	private LinearLayout lCuloare;
	private LinearLayout lChinta;
	private LinearLayout l3Bucati;
	private LinearLayout l2Perechi;
	private LinearLayout lOPereche;

	public static boolean SAMSUNG;

	/**
	 * Payout cells of the pay table, filled by setCastiguri with bet times the matching
	 * matriceCastig entry.
	 */
	private TextView c5Bucati;
	private TextView cRoyalaMare;
	private TextView cRoyala;
	private TextView cCareu;
	private TextView cFull;
	private TextView cCuloare;
	private TextView cChinta;
	private TextView c3Bucati;
	private TextView c2Perechi;
	private TextView cOPereche;

	/**
	 * Text under each card, set to the hold string or to the nul string.
	 */
	private TextView tHold1;
	private TextView tHold2;
	private TextView tHold3;
	private TextView tHold4;
	private TextView tHold5;

	private TextView tCredit;
	private TextView tBet;

	/**
	 * Sample IDs returned by SoundPool.load in init; play passes them to SoundPool.play.
	 */
	private int sDeal;
	private int sBeep;
	private int sHold;
	private int sLowwin;
	private int sMedwin;
	private int sHighwin;
	private int sCashIn;
	private SoundPool sounds;
	/**
	 * Stream ID of the last high-win sound, kept so Collect and Double Up can stop it through
	 * stopPlay; zero means no stream is tracked.
	 */
	private int soundID;

	private Typeface fontDigi;

	private Button btnDeal;
	private Button btnDoubleUp;
	private Button btnCollect;
	private Button btnPlus;
	private Button btnMinus;

	/**
	 * Suit codes stored in Carte.culoare: 0 to 3 for the four suits that build the deck and 4 for
	 * the single joker.
	 */
	private int TREFLA = 0;
	private int NEGRU = 1;
	private int ROSU = 2;
	private int DUBA = 3;
	private int JOKER = 4;

	/**
	 * Hand categories in ascending rank; each value indexes both matriceCastig and vectorMainiStr,
	 * and verificaMana relies on the ascending order when later checks overwrite earlier ones.
	 */
	private int NIMIC = 0;
	private int OPERECHE = 1;
	private int DOUAPERECHI = 2;
	private int TREIBUCATI = 3;
	private int CHINTA = 4;
	private int CULOARE = 5;
	private int FULL = 6;
	private int CAREU = 7;
	private int ROYALA = 8;
	private int ROYALAMARE = 9;
	private int CINCIBUCATI = 10;

	/**
	 * Sound event codes accepted by play; HOLD1 to HOLD5 give each card slot its own pitch.
	 */
	private int DEAL = 1;
	private int DRAW = 2;
	private int BEEP = 3;
	private int HOLD1 = 4;
	private int HOLD2 = 5;
	private int HOLD3 = 6;
	private int HOLD4 = 7;
	private int HOLD5 = 8;
	private int LOWWIN = 9;
	private int MEDWIN = 10;
	private int HIGHWIN = 11;
	private int CASHIN = 12;

	/**
	 * credit is the player's balance and bet the stake per hand; lBet (50) is the highest bet the
	 * plus and minus buttons reach before wrapping.
	 */
	private int credit;
	private int bet;
	private int lBet = 50;

	/**
	 * Deck of Carte objects filled by init in suit order; entries are reached only through the
	 * shuffled indexes in cartiInt.
	 */
	private ArrayList<Carte> carti = new ArrayList<Carte>();
	private int[] culori = { TREFLA, NEGRU, ROSU, DUBA };// Pentru a verifica
															// culoarea
	private int[] imgTrefla = { R.drawable.c101, R.drawable.c102,
			R.drawable.c103, R.drawable.c104, R.drawable.c105, R.drawable.c106,
			R.drawable.c107, R.drawable.c108, R.drawable.c109, R.drawable.c110,
			R.drawable.c111, R.drawable.c112, R.drawable.c113 };
	/**
	 * Card images per suit, ordered by value: index v holds the picture for valoare v + 1.
	 */
	private int[] imgNegru = { R.drawable.c201, R.drawable.c202,
			R.drawable.c203, R.drawable.c204, R.drawable.c205, R.drawable.c206,
			R.drawable.c207, R.drawable.c208, R.drawable.c209, R.drawable.c210,
			R.drawable.c211, R.drawable.c212, R.drawable.c213 };
	private int[] imgRosu = { R.drawable.c301, R.drawable.c302,
			R.drawable.c303, R.drawable.c304, R.drawable.c305, R.drawable.c306,
			R.drawable.c307, R.drawable.c308, R.drawable.c309, R.drawable.c310,
			R.drawable.c311, R.drawable.c312, R.drawable.c313 };
	private int[] imgDuba = { R.drawable.c401, R.drawable.c402,
			R.drawable.c403, R.drawable.c404, R.drawable.c405, R.drawable.c406,
			R.drawable.c407, R.drawable.c408, R.drawable.c409, R.drawable.c410,
			R.drawable.c411, R.drawable.c412, R.drawable.c413 };

	/**
	 * The five card slots on screen, matching mana[0] to mana[4] and the hold flags c1hold to
	 * c5hold.
	 */
	private ImageView carte1;
	private ImageView carte2;
	private ImageView carte3;
	private ImageView carte4;
	private ImageView carte5;

	/**
	 * cartiInt is a permutation of 0..52 pointing into carti: positions 0 to 4 are the dealt hand
	 * and positions 5 to 9 supply replacements on the draw. mana holds the Carte objects that the
	 * checks score.
	 */
	private int cartiInt[] = new int[53];
	private Carte mana[] = new Carte[5];

	/**
	 * Card slot height and width in pixels, applied only by initEcranMic on extra large screens.
	 */
	private int dCH = 200;
	private int dCW = 157;

	/**
	 * Random source for the swaps in amesteca.
	 */
	private Random rndGen = new Random();
	/**
	 * Display names of the hand categories, filled in onCreate at the index of each category
	 * constant.
	 */
	private String[] vectorMainiStr = new String[11];
	/**
	 * Payout multiplier per category, indexed by the NIMIC..CINCIBUCATI constants; for example a
	 * FULL (index 6) at bet 5 pays 5 * 9 = 45.
	 */
	private int[] matriceCastig = { 0, 1, 2, 3, 4, 6, 9, 25, 50, 150, 300 };

	// Timing for dealing cards
	private int f = 200; // timp int. carti
	/**
	 * Each deal sound fires avs ms before its card is revealed at a multiple of f, so with f = 200
	 * the first sound plays at 100 ms and the first card shows at 200 ms.
	 */
	private int avs = 100;// deplasare dealsound fata de imagine
	/**
	 * Sizes used by initEcranMic on extra large screens: tM for pay-table text, dB for the toolbar
	 * height and the plus and minus button side, tB for button text and tH for hold text.
	 */
	private int tM = 20;
	private int dB = 80;
	private int tB = 30;
	private int tH = 30;

	private WindowManager windowManager;
	private Display display;
	private LinearLayout lButoane;

	/**
	 * Screen size class from the configuration, masked with SCREENLAYOUT_SIZE_MASK in
	 * initEcranMic.
	 */
	private int tipEcran;
	/**
	 * Options menu kept from onCreateOptionsMenu so updateMenuTitles can find the sound item.
	 */
	private Menu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Both window calls come before setContentView, since requestWindowFeature has to run
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_poker_layout);

		// manager for shared values
		dbman = new DbHandler(this);

		// init must run before afiseazaCartiStart below: it fills carti, resets cartiInt and loads
		// the sounds the listeners play.
		fontDigi = Typeface.createFromAsset(getAssets(),
				"fonts/digital.ttf"); // digits
		init();

		// assigning global variables to xml components
		carte1 = (ImageView) findViewById(R.id.carte1);
		carte2 = (ImageView) findViewById(R.id.carte2);
		carte3 = (ImageView) findViewById(R.id.carte3);
		carte4 = (ImageView) findViewById(R.id.carte4);
		carte5 = (ImageView) findViewById(R.id.carte5);

		btnDeal = (Button) findViewById(R.id.btnDeal);
		btnDoubleUp = (Button) findViewById(R.id.btnDoubleUp);
		btnCollect = (Button) findViewById(R.id.btnCollect);
		btnPlus = (Button) findViewById(R.id.btnBetPlus);
		btnMinus = (Button) findViewById(R.id.btnBetMinus);

		tHold1 = (TextView) findViewById(R.id.holdtextc1);
		tHold2 = (TextView) findViewById(R.id.holdtextc2);
		tHold3 = (TextView) findViewById(R.id.holdtextc3);
		tHold4 = (TextView) findViewById(R.id.holdtextc4);
		tHold5 = (TextView) findViewById(R.id.holdtextc5);

		tCredit = (TextView) findViewById(R.id.credit);
		tBet = (TextView) findViewById(R.id.bet);

		c5Bucati = (TextView) findViewById(R.id.c_cincibucati);
		cRoyalaMare = (TextView) findViewById(R.id.c_royalamare);
		cRoyala = (TextView) findViewById(R.id.c_royala);
		cCareu = (TextView) findViewById(R.id.c_careu);
		cFull = (TextView) findViewById(R.id.c_full);
		cCuloare = (TextView) findViewById(R.id.c_culoare);
		cChinta = (TextView) findViewById(R.id.c_chinta);
		c3Bucati = (TextView) findViewById(R.id.c_treibucati);
		c2Perechi = (TextView) findViewById(R.id.c_douaperechi);
		cOPereche = (TextView) findViewById(R.id.c_opereche);

		cl5Bucati = (TextView) findViewById(R.id.cl_cincibucati);
		clRoyalaMare = (TextView) findViewById(R.id.cl_royalamare);
		clRoyala = (TextView) findViewById(R.id.cl_royala);
		clCareu = (TextView) findViewById(R.id.cl_careu);
		clFull = (TextView) findViewById(R.id.cl_full);
		clCuloare = (TextView) findViewById(R.id.cl_culoare);
		clChinta = (TextView) findViewById(R.id.cl_chinta);
		cl3Bucati = (TextView) findViewById(R.id.cl_treibucati);
		cl2Perechi = (TextView) findViewById(R.id.cl_douaperechi);
		clOPereche = (TextView) findViewById(R.id.cl_opereche);

		l5Bucati = (LinearLayout) findViewById(R.id.layout_cincibucati);
		lRoyalaMare = (LinearLayout) findViewById(R.id.layout_royalamare);
		lRoyala = (LinearLayout) findViewById(R.id.layout_royala);
		lCareu = (LinearLayout) findViewById(R.id.layout_careu);
		lFull = (LinearLayout) findViewById(R.id.layout_full);
		lCuloare = (LinearLayout) findViewById(R.id.layout_culoare);
		lChinta = (LinearLayout) findViewById(R.id.layout_chinta);
		l3Bucati = (LinearLayout) findViewById(R.id.layout_treibucati);
		l2Perechi = (LinearLayout) findViewById(R.id.layout_douaperechi);
		lOPereche = (LinearLayout) findViewById(R.id.layout_opereche);

		lButoane = (LinearLayout) findViewById(R.id.layout_toolbarJos);

		tCredit.setTypeface(fontDigi);
		tBet.setTypeface(fontDigi);

		// click listeners for cards,buttons:
		carte1.setOnClickListener(c1Fct);
		carte2.setOnClickListener(c2Fct);
		carte3.setOnClickListener(c3Fct);
		carte4.setOnClickListener(c4Fct);
		carte5.setOnClickListener(c5Fct);
		btnDeal.setOnClickListener(dealFct);
		btnPlus.setOnClickListener(plusFct);
		btnMinus.setOnClickListener(minusFct);
		btnDoubleUp.setOnClickListener(doubleupFct);
		btnCollect.setOnClickListener(collectFct);
		// Adding results-text to the first column
		vectorMainiStr[0] = getResources().getString(R.string.nothing);
		vectorMainiStr[1] = getResources().getString(R.string.pair);
		vectorMainiStr[2] = getResources().getString(R.string.twopairs);
		vectorMainiStr[3] = getResources().getString(R.string.treeofakind);
		vectorMainiStr[4] = getResources().getString(R.string.straight);
		vectorMainiStr[5] = getResources().getString(R.string.flush);
		vectorMainiStr[6] = getResources().getString(R.string.fullhouse);
		vectorMainiStr[7] = getResources().getString(R.string.fourofakind);
		vectorMainiStr[8] = getResources().getString(R.string.straightflush);
		vectorMainiStr[9] = getResources().getString(R.string.royalflush);
		vectorMainiStr[10] = getResources().getString(R.string.fiveofakind);

		// loading data from database
		credit = dbman.getCredit();
		// Saved credit and bet are read before the first-run block and the empty-balance check,
		// which both use them.
		bet = dbman.getBet();
		// Setting visual value for credit and bet
		tCredit.setText("" + credit);
		tBet.setText("" + bet);
		// to be executed only once, at start
		if (savedInstanceState == null) {
			// This block runs only when there is no saved state, so the screen sizing, cleared
			// highlights, button states and start picture are applied on first creation only.
			canDraw = false;
			initEcranMic();
			stergeHighlightCastig();
			activeazaButoaneCastig(false);
			afiseazaCartiStart();
		}
		// An empty balance is refilled here: credit becomes 1000 and bet 1, and both are saved.
		if (credit < 1) {
			credit = 1000;
			dbman.setCredit(credit);
			tCredit.setText("" + credit);
			bet = 1;
			tBet.setText("" + bet);
			dbman.setBet(bet);
		}
		// setting the values of winnings, depending on your current bet
		setCastiguri();

		// Initialize the Google Mobile Ads SDK
		MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
	}

	@Override
	protected void onDestroy() {
		// Frees the SoundPool loaded in init; play cannot be used after this.
		sounds.release();
		super.onDestroy();
	}

	// the back button opens the options menu
	@Override
	public void onBackPressed() {
		// Back opens the options menu instead of finishing the activity; leaving goes through the
		// exit item.
		Log.d(DTAG, "Back Pressed");
		openOptionsMenu();
	}

	@Override
	public void openOptionsMenu() {
		super.openOptionsMenu();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		// Credit is reloaded from dbman, not from the returned Intent, and requestCode is not
		// checked, so both the add-credit request (0) and the Double Up request (2) land here.
		credit = dbman.getCredit();
		tCredit.setText("" + credit);
		// Any result other than RESULT_CANCELED closes the hand and reshuffles.
		if (resultCode != RESULT_CANCELED)
			// have to resume/cancel game
			endMana();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.video_poker_layout, menu);
		// Stored for updateMenuTitles, which onPrepareOptionsMenu calls each time the menu is
		// shown.
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Refreshes the sound item title before each display so it matches the current setting.
		updateMenuTitles();
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handle item selection
		switch (item.getItemId()) {
		case R.id.menu_balance: {
			// Shown balance is credit minus the total expenses stored by dbman.
			TextView tBalance = new TextView(this);
			tBalance.setText("" + (credit - dbman.getTotalExpenses()));
			tBalance.setTextSize(50);
			tBalance.setTextColor(Color.RED);
			tBalance.setTypeface(fontDigi);
			tBalance.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.title_balance);
			builder.setIcon(R.drawable.ic_launcher_f);
			builder.setPositiveButton(getText(R.string.OK), null);
			builder.setView(tBalance);
			builder.show();
			return true;
		}
		case R.id.menu_settings: {
			// Flips the stored sound switch; play checks it on every call and the item title
			// follows it through updateMenuTitles.
			dbman.setSound(!dbman.isSoundEnabled());
			return true;
		}
		case R.id.menu_addcredit: {
			// startActivityForResult returns at once, so the credit and bet read right after it
			// are the values from before AddCredit runs; onActivityResult reads credit again when
			// that activity closes.
			Intent addCredit = new Intent(this, AddCredit.class);
			startActivityForResult(addCredit, 0);
			credit = dbman.getCredit();
			tCredit.setText("" + credit);
			btnDeal.setEnabled(true);
			bet = dbman.getBet();
			tBet.setText("" + bet);
			setCastiguri();
			return true;
		}
		case R.id.menu_help: {
			TextView helpWindow = new TextView(this);
			helpWindow.setMovementMethod(new ScrollingMovementMethod());
			helpWindow.setText(getText(R.string.msg_help));
			helpWindow.setTextColor(Color.WHITE);
			helpWindow.setGravity(Gravity.LEFT);
			helpWindow.setBackgroundColor(Color.BLACK);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.title_help);
			builder.setIcon(R.drawable.ic_launcher_f);
			builder.setPositiveButton(getText(R.string.OK), null);
			builder.setView(helpWindow);
			builder.show();

		}
			return true;
		case R.id.menu_about: {
			TextView aboutWindow = new TextView(this);
			final SpannableString buf = new SpannableString(
					getText(R.string.about));
			// Turns web addresses in the about text into clickable spans; LinkMovementMethod lets
			// the TextView act on taps.
			Linkify.addLinks(buf, Linkify.WEB_URLS);
			aboutWindow.setText(buf);
			aboutWindow.setMovementMethod(LinkMovementMethod.getInstance());
			aboutWindow.setBackgroundColor(Color.BLACK);
			aboutWindow.setTextColor(Color.WHITE);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.menu_about);
			builder.setIcon(R.drawable.ic_launcher_f);
			builder.setPositiveButton(getText(R.string.OK), null);
			builder.setView(aboutWindow);
			builder.show();
		}
			return true;
		case R.id.menu_exit:
			// After finish() the switch falls through to the superclass call below.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	// changes the menu item which turns the sound ON/Off
	private void updateMenuTitles() {
		// Relies on menu having been stored by onCreateOptionsMenu, which the framework calls
		// before onPrepareOptionsMenu.
		MenuItem item = menu.findItem(R.id.menu_settings);
		if (dbman.isSoundEnabled())
			item.setTitle(R.string.menu_soundOff);
		else
			item.setTitle(R.string.menu_soundOn);
	}

	/**
	 * Resizes text, buttons and card slots only on extra large screens whose display is at most
	 * 1024 pixels wide; every other screen keeps the inflated sizes. Text sizes use the TextView
	 * default unit, while layout heights and widths are in pixels.
	 */
	public void initEcranMic() {
		tipEcran = getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		Log.d(DTAG, "tip ecran: " + tipEcran);

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();

		// adjust dimensions of the views on extra large screens up to 1024 px wide
		if (tipEcran == Configuration.SCREENLAYOUT_SIZE_XLARGE
				&& display.getWidth() < 1025) {
			c5Bucati.setTextSize(tM);
			cRoyalaMare.setTextSize(tM);
			cRoyala.setTextSize(tM);
			cCareu.setTextSize(tM);
			cFull.setTextSize(tM);
			cCuloare.setTextSize(tM);
			cChinta.setTextSize(tM);
			c3Bucati.setTextSize(tM);
			c2Perechi.setTextSize(tM);
			cOPereche.setTextSize(tM);

			cl5Bucati.setTextSize(tM);
			clRoyalaMare.setTextSize(tM);
			clRoyala.setTextSize(tM);
			clCareu.setTextSize(tM);
			clFull.setTextSize(tM);
			clCuloare.setTextSize(tM);
			clChinta.setTextSize(tM);
			cl3Bucati.setTextSize(tM);
			cl2Perechi.setTextSize(tM);
			clOPereche.setTextSize(tM);

			btnDeal.setTextSize(tB);
			btnDoubleUp.setTextSize(tB);
			btnCollect.setTextSize(tB);

			btnPlus.setTextSize(tB);
			btnMinus.setTextSize(tB);

			// The LayoutParams are edited in place while still in onCreate, before the first
			// layout pass, so the new sizes take effect without another layout request.
			ViewGroup.LayoutParams LP_lButoane = lButoane.getLayoutParams();
			ViewGroup.LayoutParams LP_btnAdd = btnPlus.getLayoutParams();
			ViewGroup.LayoutParams LP_btnMinus = btnMinus.getLayoutParams();

			ViewGroup.LayoutParams LP1 = carte1.getLayoutParams();
			ViewGroup.LayoutParams LP2 = carte2.getLayoutParams();
			ViewGroup.LayoutParams LP3 = carte3.getLayoutParams();
			ViewGroup.LayoutParams LP4 = carte4.getLayoutParams();
			ViewGroup.LayoutParams LP5 = carte5.getLayoutParams();

			LP_lButoane.height = dB;

			LP_btnAdd.height = dB;
			LP_btnAdd.width = dB;
			LP_btnMinus.height = dB;
			LP_btnMinus.width = dB;

			LP1.height = dCH;
			LP1.width = dCW;
			LP2.height = dCH;
			LP2.width = dCW;
			LP3.height = dCH;
			LP3.width = dCW;
			LP4.height = dCH;
			LP4.width = dCW;
			LP5.height = dCH;
			LP5.width = dCW;
			tHold1.setTextSize(tH);
			tHold2.setTextSize(tH);
			tHold3.setTextSize(tH);
			tHold4.setTextSize(tH);
			tHold5.setTextSize(tH);
		}
	}

	/**
	 * Loads the sounds once, then appends one Carte per suit and value plus the joker to carti and
	 * resets cartiInt to the order 0..52; cartiInt only ever indexes the first 53 entries of
	 * carti.
	 */
	public void init() {

		DTAG=getResources().getString(R.string.debugStr);
		// The pool allows up to 10 streams at once. Each load returns a sample ID that play()
		// uses.
		// endMana calls init each hand, so the pool is made only once.
		if (sounds == null) {
			sounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			sDeal = sounds.load(this, R.raw.deal, 1);
			sBeep = sounds.load(this, R.raw.beep, 1);
			sHold = sounds.load(this, R.raw.hold, 1);
			sLowwin = sounds.load(this, R.raw.lowwin, 1);
			sMedwin = sounds.load(this, R.raw.medwin, 1);
			sHighwin = sounds.load(this, R.raw.highwin, 1);
			sCashIn = sounds.load(this, R.raw.cashin, 1);
		}

		// Build a new deck of cards
		for (int v = 0; v < 13; v++) {
			// Each suit loop gives valoare 1 to 13, with 1 treated as the ace and 11 to 13 as J, Q
			// and K by the hand checks, and the image at index v.
			Carte c = new Carte();
			c.culoare = culori[0];
			c.valoare = v + 1;
			c.imagine = imgTrefla[v];
			carti.add(c);
		}
		for (int v = 0; v < 13; v++) {
			Carte c = new Carte();
			c.culoare = culori[1];
			c.valoare = v + 1;
			c.imagine = imgNegru[v];
			carti.add(c);
		}
		for (int v = 0; v < 13; v++) {
			Carte c = new Carte();
			c.culoare = culori[2];
			c.valoare = v + 1;
			c.imagine = imgRosu[v];
			carti.add(c);
		}
		for (int v = 0; v < 13; v++) {
			Carte c = new Carte();
			c.culoare = culori[3];
			c.valoare = v + 1;
			c.imagine = imgDuba[v];
			carti.add(c);
		}
		// adding joker
		Carte c = new Carte();
		// The joker's value 100 sorts after every real card, and the hand checks test for exactly
		// 100 to find it.
		c.culoare = JOKER;
		c.valoare = 100;
		c.imagine = R.drawable.cjr;
		carti.add(c);

		// Identity order: before any shuffle, cartiInt[i] points at carti.get(i).
		for (int i = 0; i < 53; i++) {
			cartiInt[i] = i; // retine cartiInt mainile in format 'int':0-52
		}

	}

	// assigns winning values to the right cells
	public void setCastiguri() {

		// Example: with bet 3 the CINCIBUCATI cell shows 3 * 300 = 900 and the OPERECHE cell 3 * 1
		// = 3.
		c5Bucati.setText("" + (bet * matriceCastig[CINCIBUCATI]));
		cRoyalaMare.setText("" + (bet * matriceCastig[ROYALAMARE]));
		cRoyala.setText("" + (bet * matriceCastig[ROYALA]));
		cCareu.setText("" + (bet * matriceCastig[CAREU]));
		cFull.setText("" + (bet * matriceCastig[FULL]));
		cCuloare.setText("" + (bet * matriceCastig[CULOARE]));
		cChinta.setText("" + (bet * matriceCastig[CHINTA]));
		c3Bucati.setText("" + (bet * matriceCastig[TREIBUCATI]));
		c2Perechi.setText("" + (bet * matriceCastig[DOUAPERECHI]));
		cOPereche.setText("" + (bet * matriceCastig[OPERECHE]));
	}

	// returns all the cards to the deck, re - shuffles them
	public void endMana() {

		// Hold labels are cleared here, but the hold flags themselves are reset only when dealFct
		// deals the next hand.
		canDraw = false;
		tHold1.setText(R.string.nul);
		tHold2.setText(R.string.nul);
		tHold3.setText(R.string.nul);
		tHold4.setText(R.string.nul);
		tHold5.setText(R.string.nul);
		// putem activa butoanele de bet
		activeazaButoaneBet(true);
		// init resets cartiInt to 0..52 before amesteca, so each new hand is shuffled from the
		// sorted order.
		init();
		amesteca();
	}

	// randomly shuffles the array, containing the integers / cards
	public void amesteca() {
		// Makes 500 to 999 swaps of two positions drawn independently from 0..52; a swap may pick
		// the same position twice and leave the array unchanged.
		int nrAmestecari = rndGen.nextInt(500) + 500;
		Log.d(DTAG,"nrAmestecari: " + nrAmestecari);
		for (int i = 0; i < nrAmestecari; i++) {
			int nr1 = rndGen.nextInt(53);
			int nr2 = rndGen.nextInt(53);
			int tmp = cartiInt[nr2];
			cartiInt[nr2] = cartiInt[nr1];
			cartiInt[nr1] = tmp;
		}
		Log.d(DTAG,"Cartile sunt amestecate");
	}

	// used at the beginning, at the first run
	public void afiseazaCartiStart() {
		// Called right after init with no shuffle, so cartiInt is the identity order: the slots
		// show carti entries 0, 12, 11, 10 and 9, the TREFLA cards with values 1, 13, 12, 11 and
		// 10.
		carte1.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				carti.get(cartiInt[0]).imagine));
		carte2.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				carti.get(cartiInt[12]).imagine));
		carte3.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				carti.get(cartiInt[11]).imagine));
		carte4.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				carti.get(cartiInt[10]).imagine));
		carte5.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				carti.get(cartiInt[9]).imagine));
	}

	// afiseaza toate cartile simultan, cu spatele in sus(5)
	public void afiseazaCarti() {
		// All five slots first show the back image cb2; the Runnables below turn them face up one
		// by one.
		carte1.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.cb2));
		carte2.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.cb2));
		carte3.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.cb2));
		carte4.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.cb2));
		carte5.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.cb2));

		// One Handler on the main thread schedules every step: card k is revealed at f * k ms
		// (200, 400 up to 1000) and its deal sound at f * k - avs ms, 100 ms earlier.
		Handler h = new Handler(); // carte 1
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				carte1.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), carti.get(cartiInt[0]).imagine));
			}
		}, f);
		h.postDelayed(new Runnable() {
			// audio r1 - cand este virata cartea
			@Override
			public void run() {
				play(DEAL);
			}
		}, f - avs);

		// carte 2
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				carte2.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), carti.get(cartiInt[1]).imagine));
			}
		}, f * 2);

		h.postDelayed(new Runnable() {
			// audio r2 - cand este virata cartea
			@Override
			public void run() {
				play(DEAL);
			}
		}, f * 2 - avs);

		// carte 3
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				carte3.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), carti.get(cartiInt[2]).imagine));
			}
		}, f * 3);

		h.postDelayed(new Runnable() {
			// audio r3 - cand este virata cartea
			@Override
			public void run() {
				play(DEAL);
			}
		}, f * 3 - avs);

		// carte 4
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				carte4.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), carti.get(cartiInt[3]).imagine));
			}
		}, f * 4);

		h.postDelayed(new Runnable() {
			// audio r4 - cand este virata cartea
			@Override
			public void run() {
				play(DEAL);
			}
		}, f * 4 - avs);
		// carte 5
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The last reveal also repaints the highlight from tmpIntRez, which postDeal's own
				// delayed task sets at the same 1000 ms mark.
				carte5.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), carti.get(cartiInt[4]).imagine));
				// punem highlight pe castiguri
				highlightCastig();
			}
		}, f * 5);

		h.postDelayed(new Runnable() {
			// audio r5 - cand este virata cartea
			@Override
			public void run() {
				play(DEAL);
			}
		}, f * 5 - avs);

		// salvam mana
		mana[0] = carti.get(cartiInt[0]);
		// mana is filled at once, before any card is shown, so postDeal can score the hand as soon
		// as its delay ends.
		mana[1] = carti.get(cartiInt[1]);
		mana[2] = carti.get(cartiInt[2]);
		mana[3] = carti.get(cartiInt[3]);
		mana[4] = carti.get(cartiInt[4]);
	}

	/**
	 * Enables or disables the bet plus and minus buttons together; they stay off from Deal until
	 * the hand ends.
	 */
	private void activeazaButoaneBet(boolean activ) {
		btnPlus.setEnabled(activ);
		btnMinus.setEnabled(activ);
	}

	// enables - disables buttons :DoubleUp,Collect and Deal when you have won
	// so you can't Deal in the middle of run
	private void activeazaButoaneCastig(boolean activ) {
		// Both branches put Collect and Double Up in the opposite state to Deal.
		if (activ == true) {
			btnCollect.setEnabled(true);
			btnDoubleUp.setEnabled(true);
			btnDeal.setEnabled(false);
		}
		if (activ == false) {
			btnCollect.setEnabled(false);
			btnDoubleUp.setEnabled(false);
			btnDeal.setEnabled(true);
		}
	}

	// deletes all highlights
	private void stergeHighlightCastig() {
		// Resets all ten pay-table rows to the black background.
		lOPereche.setBackgroundColor(Color.BLACK);
		l2Perechi.setBackgroundColor(Color.BLACK);
		l3Bucati.setBackgroundColor(Color.BLACK);
		lCuloare.setBackgroundColor(Color.BLACK);
		lChinta.setBackgroundColor(Color.BLACK);
		lFull.setBackgroundColor(Color.BLACK);
		lCareu.setBackgroundColor(Color.BLACK);
		lRoyala.setBackgroundColor(Color.BLACK);
		lRoyalaMare.setBackgroundColor(Color.BLACK);
		l5Bucati.setBackgroundColor(Color.BLACK);
	}

	// highlight only row for current result
	private void highlightCastig() {

		// The rows are cleared first, so at most one row is red. NIMIC leaves all of them black.
		stergeHighlightCastig();
		// afisare castig vizual
		if (tmpIntRez == OPERECHE)
			lOPereche.setBackgroundColor(Color.RED);
		if (tmpIntRez == DOUAPERECHI)
			l2Perechi.setBackgroundColor(Color.RED);
		if (tmpIntRez == TREIBUCATI)
			l3Bucati.setBackgroundColor(Color.RED);
		if (tmpIntRez == CHINTA)
			lChinta.setBackgroundColor(Color.RED);
		if (tmpIntRez == CULOARE)
			lCuloare.setBackgroundColor(Color.RED);
		if (tmpIntRez == FULL)
			lFull.setBackgroundColor(Color.RED);
		if (tmpIntRez == CAREU)
			lCareu.setBackgroundColor(Color.RED);
		if (tmpIntRez == ROYALA)
			lRoyala.setBackgroundColor(Color.RED);
		if (tmpIntRez == ROYALAMARE)
			lRoyalaMare.setBackgroundColor(Color.RED);
		if (tmpIntRez == CINCIBUCATI)
			l5Bucati.setBackgroundColor(Color.RED);

	}

	// ascultatori OnClick pentru carti: comuta HOLD-ul cartii
	private View.OnClickListener c1Fct = new View.OnClickListener() {
		// The flag flips on every tap, but the sound and label change only while canDraw is true;
		// taps made between hands are discarded when dealFct clears the flags on the next deal.
		@Override
		public void onClick(View v) {
			c1hold = !c1hold;
			if (canDraw) {
				play(HOLD1);
				if (c1hold)
					tHold1.setText(R.string.hold);
				else
					tHold1.setText(R.string.nul);
			}
		}
	};

	/**
	 * Same toggle as the first slot, for slot 2 with its own pitch through HOLD2; slots 3 to 5
	 * below follow the same pattern.
	 */
	private View.OnClickListener c2Fct = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			c2hold = !c2hold;
			if (canDraw) {
				play(HOLD2);
				if (c2hold)
					tHold2.setText(R.string.hold);
				else
					tHold2.setText(R.string.nul);
			}
		}
	};

	private View.OnClickListener c3Fct = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			c3hold = !c3hold;
			if (canDraw) {
				play(HOLD3);
				if (c3hold)
					tHold3.setText(R.string.hold);
				else
					tHold3.setText(R.string.nul);
			}
		}
	};

	private View.OnClickListener c4Fct = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			c4hold = !c4hold;
			if (canDraw) {
				play(HOLD4);
				if (c4hold)
					tHold4.setText(R.string.hold);
				else
					tHold4.setText(R.string.nul);
			}
		}
	};

	private View.OnClickListener c5Fct = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			c5hold = !c5hold;
			if (canDraw) {
				play(HOLD5);
				if (c5hold)
					tHold5.setText(R.string.hold);
				else
					tHold5.setText(R.string.nul);
			}
		}
	};

	// ascultator OnClick pentru butonul DEAL
	private View.OnClickListener dealFct = new View.OnClickListener() {
		// Handles both taps of a hand: with canDraw false it deals, with canDraw true it draws;
		// either way canDraw is flipped and postDeal scores the result.
		@Override
		public void onClick(View v) {
			btnCollect.setEnabled(false);
			btnDoubleUp.setEnabled(false);

			// sterge highlight de la postdeal
			stergeHighlightCastig();

			// A draw is allowed even with no credit left, since the stake was already taken when
			// the hand was dealt.
			if (credit >= 1 || canDraw) {
				if (canDraw == false) {
					// Shuffles the current cartiInt order before dealing; after endMana this is a
					// second shuffle, and on the first hand after launch it is the only one.
					amesteca();
					afiseazaCarti();
					// The bet is taken here, at deal time; winnings come back only through Collect
					// or Double Up.
					credit = credit - bet;
					tCredit.setText("" + credit);
					// se suprima hold-urile anterioare
					c1hold = false;
					c2hold = false;
					c3hold = false;
					c4hold = false;
					c5hold = false;
					activeazaButoaneBet(false);
					btnCollect.setEnabled(false);
					btnDoubleUp.setEnabled(false);
					// The same button reads as Draw until the draw tap sets the Deal text back.
					btnDeal.setText(R.string.btnDrawText);

				} else {
					// reseteaza nr de carti date
					nrCartiDate = 0;
					// ascunde textul 'hold'
					tHold1.setText(R.string.nul);
					tHold2.setText(R.string.nul);
					tHold3.setText(R.string.nul);
					tHold4.setText(R.string.nul);
					tHold5.setText(R.string.nul);
					// handler
					Handler h = new Handler();
					// With all five held no card is replaced, nrCartiDate stays 0 and the
					// highlight is repainted at once instead of from a reveal task.
					if ((c1hold == true) && (c2hold == true)
							&& (c3hold == true) && (c4hold == true)
							&& (c5hold == true)) {
						highlightCastig();
					}
					// Each unheld slot takes the next replacement, cartiInt[nrCartiDate + 4], so
					// the first comes from position 5. Example: holding slots 1, 3 and 5 gives
					// slot 2 cartiInt[5] at 250 ms and slot 4 cartiInt[6] at 500 ms, each with its
					// draw sound 100 ms earlier.
					if (c1hold == false) {
						nrCartiDate++;
						carte1.setImageBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.cb2));
						// crtCarte freezes this slot's count for the delayed Runnable, because
						// nrCartiDate keeps rising as later slots are processed.
						final int crtCarte = nrCartiDate;
						h.postDelayed(new Runnable() {
							@Override
							public void run() {
								carte1.setImageBitmap(BitmapFactory
										.decodeResource(getResources(), carti
												.get(cartiInt[crtCarte + 4])
												.imagine));
								// Only the last slot to be revealed repaints the highlight: here
								// that is slot 1, when slots 2 to 5 are all held.
								if ((c2hold == true) && (c3hold == true)
										&& (c4hold == true) && (c5hold == true))
									highlightCastig();
							}
						}, nrCartiDate * 250);

						// The draw sound leads its card reveal by 100 ms.
						h.postDelayed(new Runnable() {
							@Override
							public void run() {
								play(DRAW);
							}
						}, nrCartiDate * 250 - 100);

						// placing drawn card into hand
						mana[0] = carti.get(cartiInt[nrCartiDate + 4]);
					}

					if (c2hold == false) {
						nrCartiDate++;
						carte2.setImageBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.cb2));
						final int crtCarte = nrCartiDate;
						h.postDelayed(new Runnable() {
							@Override
							public void run() {
								carte2.setImageBitmap(BitmapFactory
										.decodeResource(getResources(), carti
												.get(cartiInt[crtCarte + 4])
												.imagine));
								if ((c3hold == true) && (c4hold == true)
										&& (c5hold == true))
									highlightCastig();
							}
						}, nrCartiDate * 250);

						h.postDelayed(new Runnable() {
							@Override
							public void run() {
								play(DRAW);
							}
						}, nrCartiDate * 250 - 100);

						// placing drawn card into hand
						mana[1] = carti.get(cartiInt[nrCartiDate + 4]);
					}

					if (c3hold == false) {
						nrCartiDate++;
						carte3.setImageBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.cb2));
						final int crtCarte = nrCartiDate;
						h.postDelayed(new Runnable() {
							@Override
							public void run() {
								carte3.setImageBitmap(BitmapFactory
										.decodeResource(getResources(), carti
												.get(cartiInt[crtCarte + 4])
												.imagine));
								if ((c4hold == true) && (c5hold == true))
									highlightCastig();
							}
						}, nrCartiDate * 250);

						h.postDelayed(new Runnable() {
							@Override
							public void run() {
								play(DRAW);
							}
						}, nrCartiDate * 250 - 100);

						// placing drawn card into hand
						mana[2] = carti.get(cartiInt[nrCartiDate + 4]);
					}

					if (c4hold == false) {
						nrCartiDate++;
						carte4.setImageBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.cb2));
						final int crtCarte = nrCartiDate;
						h.postDelayed(new Runnable() {
							@Override
							public void run() {
								carte4.setImageBitmap(BitmapFactory
										.decodeResource(getResources(), carti
												.get(cartiInt[crtCarte + 4])
												.imagine));
								if ((c5hold == true))
									highlightCastig();
							}
						}, nrCartiDate * 250);

						h.postDelayed(new Runnable() {
							@Override
							public void run() {
								play(DRAW);
							}
						}, nrCartiDate * 250 - 100);

						// placing drawn card into hand
						mana[3] = carti.get(cartiInt[nrCartiDate + 4]);
					}

					if (c5hold == false) {
						nrCartiDate++;
						carte5.setImageBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.cb2));
						final int crtCarte = nrCartiDate;
						h.postDelayed(new Runnable() {
							@Override
							public void run() {
								carte5.setImageBitmap(BitmapFactory
										.decodeResource(getResources(), carti
												.get(cartiInt[crtCarte + 4])
												.imagine));
								highlightCastig();
							}
						}, nrCartiDate * 250);

						h.postDelayed(new Runnable() {
							@Override
							public void run() {
								play(DRAW);
							}
						}, nrCartiDate * 250 - 100);

						// placing drawn card into hand
						mana[4] = carti.get(cartiInt[nrCartiDate + 4]);
					}
					btnDeal.setText(R.string.btnDealText);
				}
				// Flipped after either branch: true now means the player may pick holds and draw,
				// false means the hand is over.
				canDraw = !canDraw;
				// calling the method for processing/executing results
				postDeal();
			}
		}
	};

	// ascultator OnClick pentru butonul + (add) BET
	private View.OnClickListener plusFct = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The beep plays even when the bet cannot change.
			play(BEEP);
			// verificam daca avem credit in cont, minim 1. Altfel, nu putem
			// adauga!
			if (credit > 0) {
				// Below lBet the bet rises by one only while it is under credit; at lBet it wraps
				// to 1. Example: bet 50 becomes 1, and with credit 10 a bet of 10 stays 10.
				if (bet < lBet) { // sub limita pariului se poate creste
					if (bet < credit) // nu se poate paria mai mult decat creditul
						bet += 1;
				} else
					bet = 1;

				tBet.setText("" + bet);
				dbman.setBet(bet);
				setCastiguri();
			}
		}
	};

	// ascultator OnClick pentru butonul - (minus) BET
	private View.OnClickListener minusFct = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			play(BEEP);
			// verificam daca avem credit in cont, minim 1. Altfel, nu putem
			// extrage!
			if (credit > 0) {
				// Above 1 the bet drops by one; at 1 it wraps to lBet when credit exceeds lBet,
				// else to the whole credit. Example: credit 30 gives 30, credit 200 gives 50.
				if (bet > 1) {
					bet -= 1;
				} else if (credit > lBet) {
					bet = lBet;
				} else
					bet = credit;

				tBet.setText("" + bet);
				dbman.setBet(bet);
				setCastiguri();
			}
		}
	};

	// ascultator OnClick pentru butonul Collect
	private View.OnClickListener collectFct = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Stops the tracked high-win stream before the cash-in sound plays.
			if (soundID != 0)
				stopPlay();
			activeazaButoaneCastig(false);
			play(CASHIN);
			// Payout is bet times the multiplier of the last scored category, e.g. bet 2 with
			// CAREU (25) adds 50; credit is saved before endMana starts a fresh deck.
			int nrCastig = bet * matriceCastig[tmpIntRez];
			credit += nrCastig;
			dbman.setCredit(credit);
			btnDeal.setEnabled(true);
			btnDeal.setText(R.string.btnDealText);
			tCredit.setText(credit + "");
			endMana();
		}
	};

	// ascultator OnClick pentru butonul DoubleUp
	private View.OnClickListener doubleupFct = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (soundID != 0)
				stopPlay();
			// The winnings are computed as for Collect but not added here; Moara gets them as the
			// "winnings" extra, and onActivityResult reloads credit from dbman when it returns.
			int nrCastig = bet * matriceCastig[tmpIntRez];
			activeazaButoaneCastig(false);
			Intent intent = new Intent(VideoPoker.this, Moara.class);
			btnDeal.setText(R.string.btnDealText);
			intent.putExtra("winnings", nrCastig);
			startActivityForResult(intent, 2);
		}
	};

	// evaluates the hand after the cards have been shown
	private void postDeal() {
		// Waits until the last card is face up before scoring: 5 * f = 1000 ms after a deal, or
		// nrCartiDate * 250 ms after a draw, which is 0 when every card is held.
		int intarziere;
		if (canDraw == true) {
			intarziere = f * 5;
		} else {
			intarziere = nrCartiDate * 250;
		}
		// disable Deal; user has to collect or doubleup
		btnDeal.setEnabled(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// VERIFICAM castig
				tmpIntRez = verificaMana();

				// afisam vizual castigul, daca exista
				if (tmpIntRez != NIMIC) {
					// A win lights its row and turns on Collect and Double Up; after the deal tap
					// Deal is re-enabled as well, so the player can still draw.
					highlightCastig();
					btnDeal.setEnabled(false);
					activeazaButoaneCastig(true);
					if (canDraw == true) {
						btnDeal.setEnabled(true);
					}
					// The high-win sound plays only for final hands above FULL and its stream ID
					// is kept; other wins play the medium sound above OPERECHE and the low one
					// otherwise. soundID is cleared first, so with sound off no old stream is left
					// to stop.
					if ((tmpIntRez > FULL) && (canDraw == false)) {
						soundID = 0;
						play(HIGHWIN);
					} else {
						if (tmpIntRez > OPERECHE) {
							play(MEDWIN);
						} else{
							play(LOWWIN);
						}
					}
				}
				// End-of-hand checks: a loss re-enables Deal, no credit disables it, and a bet
				// above the remaining credit is cut to the credit. Example: credit 3 with bet 5
				// leaves bet 3, saved and shown.
				if (canDraw == false) {
					if (tmpIntRez == NIMIC) {
						btnDeal.setEnabled(true);
					}
					if (credit < 1) {
						btnDeal.setEnabled(false);
					} else {
						if (credit < bet) {
							bet = credit;
							tBet.setText("" + bet);
							dbman.setBet(bet);
							setCastiguri();
						}
					}
				}
				// salvare credit in baza de date
				dbman.setCredit(credit);

				tCredit.setText("" + credit);
				// A losing final hand unlocks the bet buttons at once; after a win they stay
				// locked until endMana runs.
				if ((tmpIntRez == NIMIC) && (canDraw == false)) {
					activeazaButoaneBet(true);
					btnDeal.setEnabled(true);
				}

				/*
				 * E sigur: daca exista castig, doubleup/Collect sunt active;
				 * daca nu exista castig; oricum nu se pot activa altfel.
				 * ramane doar ca userul sa apese DEAL
				 */
				if (tmpIntRez == NIMIC) {
					// stergem highlight-ul de pe castiguri
					stergeHighlightCastig();
				}
				// After the deal tap Deal stays usable so the draw can always be made.
				if (canDraw == true) {
					btnDeal.setEnabled(true);
				}
			}

		}, intarziere);
	}

	// metoda de verificare a rezultatului dupa DEAL
	public int verificaMana() {
		// Runs every check in ascending rank and lets each true result overwrite the last, so the
		// highest matching category wins. Example: 3,3,3,5,5 passes treiBucati and full, and
		// returns FULL.
		int tmpIntRez=NIMIC;
		if (oPereche())
			tmpIntRez = OPERECHE;
		if (douaPerechi())
			tmpIntRez = DOUAPERECHI;
		if (treiBucati())
			tmpIntRez = TREIBUCATI;
		if (chinta())
			tmpIntRez = CHINTA;
		if (culoare())
			tmpIntRez = CULOARE;
		if (full())
			tmpIntRez = FULL;
		if (careu())
			tmpIntRez = CAREU;
		if (royala())
			tmpIntRez = ROYALA;
		if (royalaMare())
			tmpIntRez = ROYALAMARE;
		if (cinciBucati())
			tmpIntRez = CINCIBUCATI;
		return tmpIntRez;
	}

	// metoda de apelare a efectelor sonore in diferite momente
	public void play(int event) {
		// With the sound switch off no event plays and soundID is not updated.
		if (dbman.isSoundEnabled()) {
			if (event == DEAL) {
				// Arguments are left and right volume, priority, loop count (0 plays once) and
				// rate; DEAL and DRAW share the deal sample at rates 1.2 and 0.8.
				sounds.play(sDeal, 1, 1, 0, 0, (float) 1.2);
			}
			if (event == DRAW) {
				sounds.play(sDeal, 1, 1, 0, 0, (float) 0.8);
			}
			if (event == BEEP) {
				sounds.play(sBeep, 1, 1, 0, 0, 1);
			}
			// Each hold slot uses the hold sample at a rising rate, from 0.7 for slot 1 to 1.1 for
			// slot 5.
			if (event == HOLD1) {
				sounds.play(sHold, 1, 1, 0, 0, (float) .7);
			}
			if (event == HOLD2) {
				sounds.play(sHold, 1, 1, 0, 0, (float) .8);
			}
			if (event == HOLD3) {
				sounds.play(sHold, 1, 1, 0, 0, (float) .9);
			}
			if (event == HOLD4) {
				sounds.play(sHold, 1, 1, 0, 0, (float) 1);
			}
			if (event == HOLD5) {
				sounds.play(sHold, 1, 1, 0, 0, (float) 1.1);
			}
			if (event == LOWWIN) {
				sounds.play(sLowwin, 1, 1, 0, 0, 1);
			}
			if (event == MEDWIN) {
				sounds.play(sMedwin, 1, 1, 0, 0, 1);
			}
			// Only this event keeps its stream ID, so stopPlay can halt it.
			if (event == HIGHWIN) {
				soundID = sounds.play(sHighwin, 1, 1, 0, 0, 1);
			}

			if (event == CASHIN) {
				sounds.play(sCashIn, 1, 1, 0, 0, 1);
			}

		}
	}
	/**
	 * Stops the stream in soundID; callers skip the call when soundID is 0.
	 */
	public void stopPlay() {
		sounds.stop(soundID);
	}

	// Conditii pentru O PERECHE
	public boolean oPereche() {
		// Counts only pairs of J, Q, K (values 11 to 13) or aces, plus a joker that follows such a
		// card. nrPerechi starts at 1, so exactly one qualifying match makes 2 and returns true.
		Boolean rez = false;
		int[] vectCartiVal = new int[5];
		vectCartiVal[0] = mana[0].getValoare();
		vectCartiVal[1] = mana[1].getValoare();
		vectCartiVal[2] = mana[2].getValoare();
		vectCartiVal[3] = mana[3].getValoare();
		vectCartiVal[4] = mana[4].getValoare();

		// sort vectCartiVal crescator pentru usura verificarea:
		Arrays.sort(vectCartiVal);
		int nrPerechi = 1;
		// pair of figures (J, Q, K) or of aces
		for (int i = 1; i < vectCartiVal.length; i++) {
			// Adjacent equal values after sorting form a match. Example: 4,5,8,11,11 gives one
			// match, nrPerechi 2 and true; a pair of 10s gives none.
			if (vectCartiVal[i] == vectCartiVal[i - 1]&&((vectCartiVal[i]>10&&vectCartiVal[i]<100)|| vectCartiVal[i - 1]==1))
				nrPerechi++;
		}
		//joker with a figure
		boolean figura=false;
		// The joker sorts last, so when it is reached figura already tells whether any J, Q, K or
		// ace is in the hand. Example: 5,7,9,12,100 gives nrPerechi 2 and true.
		for(int i=0;i<vectCartiVal.length;i++){
			if((vectCartiVal[i]>10&&vectCartiVal[i]<100)|| vectCartiVal[i]==1)
				figura=true;
			if(vectCartiVal[i]==100&&figura==true)
				nrPerechi++;
		}

		if (nrPerechi == 2) {
			Log.d(DTAG,"O Pereche!");
			rez = true;
		}
		return rez;
	}

	// Conditii pentru DOUA PERECHI
	public boolean douaPerechi() {
		// Counts the cards whose value appears exactly twice; two distinct pairs give 4. Any value
		// counts and the joker is not used. Example: 3,3,8,8,13 gives 4 and true, while 3,3,3,8,8
		// gives 2 and false.
		Boolean rez = false;
		int[] vectCartiVal = new int[5];
		vectCartiVal[0] = mana[0].getValoare();
		vectCartiVal[1] = mana[1].getValoare();
		vectCartiVal[2] = mana[2].getValoare();
		vectCartiVal[3] = mana[3].getValoare();
		vectCartiVal[4] = mana[4].getValoare();
		// sort vectCartiVal crescator pentru usura verificarii:
		Arrays.sort(vectCartiVal);

		int nrPerechi = 0;
		for (int i = 0; i < vectCartiVal.length; i++) {
			int contor = 1;
			for (int j = 0; j < vectCartiVal.length; j++) {
				if (vectCartiVal[j] == vectCartiVal[i] && i != j) {
					contor++;
				}
			}
			if (contor == 2) {
				nrPerechi++;
			}
		}
		if (nrPerechi == 4) {
			Log.d(DTAG,"Doua Perechi!");
			rez = true;
		}
		return rez;
	}

	// Conditii pentru TREI BUCATI
	public boolean treiBucati() {
		// Takes the largest number of equal values and adds one per joker; exactly 3 is required,
		// so four of a kind does not match. Example: 4,4,7,9,100 gives 2 + 1 = 3 and true;
		// 4,7,8,9,100 gives 1 + 1 = 2.
		Boolean rez = false;
		int[] vectCartiVal = new int[5];
		vectCartiVal[0] = mana[0].getValoare();
		vectCartiVal[1] = mana[1].getValoare();
		vectCartiVal[2] = mana[2].getValoare();
		vectCartiVal[3] = mana[3].getValoare();
		vectCartiVal[4] = mana[4].getValoare();
		// sort vectCartiVal crescator pentru usura verificarii:
		Arrays.sort(vectCartiVal);

		int nrPerechi = 0;
		for (int i = 0; i < vectCartiVal.length; i++) {
			int contor = 1;
			for (int j = 0; j < vectCartiVal.length; j++) {
				if (vectCartiVal[j] == vectCartiVal[i] && i != j) {
					contor++;
				}
			}
			if (nrPerechi <= contor)
				nrPerechi = contor;
		}
		// tricky case when there is a joker involved
		for (int i = 0; i < vectCartiVal.length; i++) {
			if (vectCartiVal[i] == 100)
				nrPerechi++;
		}
		if (nrPerechi == 3) {
			Log.d(DTAG,"Trei Bucati!");
			rez = true;
		}

		return rez;
	}

	// Conditii pentru CHINTA
	public boolean chinta() {
		boolean rez = false;
		int[] vectCartiVal = new int[5];
		vectCartiVal[0] = mana[0].getValoare();
		vectCartiVal[1] = mana[1].getValoare();
		vectCartiVal[2] = mana[2].getValoare();
		vectCartiVal[3] = mana[3].getValoare();
		vectCartiVal[4] = mana[4].getValoare();
		Arrays.sort(vectCartiVal);

		boolean jokerPresent = false;
		for (int i = 0; i < vectCartiVal.length; i++) { // verify if Joker is
														// present
			if (vectCartiVal[i] == 100)
				jokerPresent = true;
		}

		if (jokerPresent == false) {

			// No ace: the sorted values must rise by exactly one, so duplicates also fail.
			// Example: 5,6,7,8,9 is true.
			if (vectCartiVal[0] != 1) {
				// fara as
				boolean areSecv = true;
				for (int i = 0; i < vectCartiVal.length - 1; i++) {
					if (vectCartiVal[i] != vectCartiVal[i + 1] - 1)
						areSecv = false;
				}
				if (areSecv)
					rez = true;
			} else { // contine As

				// replace as with 14
				if (vectCartiVal[4] == 13)
					vectCartiVal[0] = 14;
				// With a K in the hand the ace counts as 14 and sorts to the top; otherwise it
				// stays 1. Example: 1,10,11,12,13 becomes 10,11,12,13,14 and is true; 1,2,3,4,5 is
				// true with the ace left as 1.
				Arrays.sort(vectCartiVal); // sort din nou
				boolean areSecv = true;
				for (int i = 0; i < vectCartiVal.length - 1; i++) {
					if (vectCartiVal[i] != vectCartiVal[i + 1] - 1)
						areSecv = false;
				}
				if (areSecv)
					rez = true;
			}
		} else { // joker involved: it may fill one single gap
			// exempl : 2 3 5 6 Joker
			if (vectCartiVal[0] != 1) {
				// fara ACE
				boolean doarUnBreak = false;
				// The joker is last after sorting, so only the first four values are compared:
				// neighbours may differ by one, and a single step of two is allowed for the joker
				// to fill. Example: 2,3,5,6,100 is true; 2,4,6,7,100 has two such steps and is
				// false.
				boolean areSecv = true;
				for (int i = 0; i < vectCartiVal.length - 2; i++) {

					if (vectCartiVal[i] == vectCartiVal[i + 1] - 2
							&& doarUnBreak == false) {
						doarUnBreak = true;
					} else if ((vectCartiVal[i] != vectCartiVal[i + 1] - 2 || doarUnBreak == true)
							&& (vectCartiVal[i] != vectCartiVal[i + 1] - 1))
						areSecv = false;

				}

				if (areSecv) {
					rez = true;
				}

			} else { // contine As

				// replace as with 14, daca a patra carte este cel putin Q
				if (vectCartiVal[3] >= 12)
					vectCartiVal[0] = 14;
				// A Q or K in position 3 lets the ace count as 14. Example: 1,11,12,13,100 becomes
				// 11,12,13,14,100 and is true.
				Arrays.sort(vectCartiVal);

				boolean doarUnBreak = false;
				boolean areSecv = true;
				for (int i = 0; i < vectCartiVal.length - 2; i++) {

					if (vectCartiVal[i] == vectCartiVal[i + 1] - 2
							&& doarUnBreak == false) {
						doarUnBreak = true;
					} else if ((vectCartiVal[i] != vectCartiVal[i + 1] - 2 || doarUnBreak == true)
							&& (vectCartiVal[i] != vectCartiVal[i + 1] - 1))
						areSecv = false;

				}

				if (areSecv) {
					rez = true;
				}
			}

		}
		if (rez) {
			Log.d(DTAG,"Chinta!");
		}
		return rez;
	}

	// Conditii pentru CULOARE
	public boolean culoare() {
		// Checks for a flush on the suit codes; when the last sorted code is JOKER only the first
		// four have to match.
		boolean rez = false;
		int[] vectCartiCol = new int[5];
		vectCartiCol[0] = mana[0].getCuloare();
		vectCartiCol[1] = mana[1].getCuloare();
		vectCartiCol[2] = mana[2].getCuloare();
		vectCartiCol[3] = mana[3].getCuloare();
		vectCartiCol[4] = mana[4].getCuloare();
		Arrays.sort(vectCartiCol);
		// daca exita un joker;
		boolean jokerInMana = false;
		// JOKER is the highest suit code, so the joker sorts to the end of the suit array.
		if (vectCartiCol[4] == JOKER) {
			jokerInMana = true;
		}
		if (jokerInMana == false) {
			rez = true;
			for (int i = 0; i < vectCartiCol.length - 1; i++) {
				if (vectCartiCol[i] != vectCartiCol[i + 1])
					rez = false;
			}
		} else { //there is a joker in hand!
			// Example: four cards of suit 2 plus the joker sort to 2,2,2,2,4 and return true.
			rez = true;
			for (int i = 0; i < vectCartiCol.length - 2; i++) {
				if (vectCartiCol[i] != vectCartiCol[i + 1])
					rez = false;
			}
		}
		if (rez) {
			Log.d(DTAG,"Culoare!");
		}
		return rez;
	}

	// Conditii pentru FULL HOUSE (1 pereche+1trei)
	public boolean full() {
		// Without the joker a full house needs a value seen exactly twice and one seen exactly
		// three times; with it, two different pairs in positions 0-1 and 2-3, the joker raising
		// one pair to three. Example: 4,4,9,9,100 is true.
		int[] vectCartiVal = new int[5];
		vectCartiVal[0] = mana[0].getValoare();
		vectCartiVal[1] = mana[1].getValoare();
		vectCartiVal[2] = mana[2].getValoare();
		vectCartiVal[3] = mana[3].getValoare();
		vectCartiVal[4] = mana[4].getValoare();
		boolean rez = true;
		Arrays.sort(vectCartiVal);

		boolean jokerPresent = false;
		for (int i = 0; i < vectCartiVal.length; i++) { // verify if Joker is
														// present
			if (vectCartiVal[i] == 100)
				jokerPresent = true;
		}
		if (jokerPresent == false) {
			int counter2 = 0, counter3 = 0;
			// Daca exista in mana o pereche si un trei
			for (int i = 0; i < vectCartiVal.length; i++) {
				int contor = 1;
				for (int j = 0; j < vectCartiVal.length; j++) {
					if (vectCartiVal[j] == vectCartiVal[i] && i != j) {
						contor++;
					}
				}
				if (contor == 2)
					counter2 = 1;
				if (contor == 3)
					counter3 = 1;
			}
			if (counter2 != 0 && counter3 != 0) {
				Log.d(DTAG,"Full!");
				return true;
			} else
				rez = false;
		} else { //joker is present: two different pairs are enough
			if (vectCartiVal[0] == vectCartiVal[1]
					&& vectCartiVal[2] == vectCartiVal[3]
					&& vectCartiVal[1] != vectCartiVal[2]) {
				Log.d(DTAG,"Full!");
				return true;
			}else
				rez = false;
		}
		return rez;
	}

	// Conditii pentru CAREU
	public boolean careu() {
		// Counts adjacent equal values after sorting, starting at 1, and adds one for a joker; 4
		// means four of a kind unless full also matches. Example: 6,6,6,9,100 gives 3 + 1 = 4 and
		// true; 3,3,8,8,8 also gives 4 but full excludes it; 7,7,7,7,100 reaches 5 and is left to
		// cinciBucati.
		boolean rez = false;
		int[] vectCartiVal = new int[5];
		vectCartiVal[0] = mana[0].getValoare();
		vectCartiVal[1] = mana[1].getValoare();
		vectCartiVal[2] = mana[2].getValoare();
		vectCartiVal[3] = mana[3].getValoare();
		vectCartiVal[4] = mana[4].getValoare();

		// sort vectCartiVal crescator pentru usura verificarii:
		Arrays.sort(vectCartiVal);
		int nrCartiEgale = 1;
		for (int i = 1; i < vectCartiVal.length; i++) {
			if (vectCartiVal[i] == vectCartiVal[i - 1]) {
				nrCartiEgale++;
			}
		}

		if (vectCartiVal[4] == 100) { // daca exista un joker care poate fi
										// folosit
			nrCartiEgale++;
		}
		if (nrCartiEgale == 4 && full() == false) {
			Log.d(DTAG,"Careu!");
			rez = true;
		}
		return rez;
	}

	// Conditii pentru ROYALA (chinta de culoare fara As)
	public boolean royala() {
		// Straight flush without an ace: no card of value 1, and both chinta and culoare pass, so
		// the joker may fill both the straight gap and the suit.
		boolean rez = false;
		int[] vectCartiVal = new int[5];
		vectCartiVal[0] = mana[0].getValoare();
		vectCartiVal[1] = mana[1].getValoare();
		vectCartiVal[2] = mana[2].getValoare();
		vectCartiVal[3] = mana[3].getValoare();
		vectCartiVal[4] = mana[4].getValoare();
		boolean nuEsteAs = true;
		for (int i = 0; i < vectCartiVal.length; i++) {
			if (vectCartiVal[i] == 1) {
				nuEsteAs = false;
			}
		}
		if (nuEsteAs && chinta() && culoare()) {
			Log.d(DTAG,"Royala!");
			rez = true;
		}
		return rez;
	}

	// Conditii pentru ROYALA MARE (chinta de culoare cu As)
	public boolean royalaMare() {
		// Same test as royala but requires an ace, so both A with 10 to K and A to 5 straight
		// flushes land here; verificaMana ranks this above ROYALA.
		boolean rez = false;
		int[] vectCartiVal = new int[5];
		vectCartiVal[0] = mana[0].getValoare();
		vectCartiVal[1] = mana[1].getValoare();
		vectCartiVal[2] = mana[2].getValoare();
		vectCartiVal[3] = mana[3].getValoare();
		vectCartiVal[4] = mana[4].getValoare();
		boolean esteAs = false;
		for (int i = 0; i < vectCartiVal.length; i++) {
			if (vectCartiVal[i] == 1) {
				esteAs = true;
			}
		}
		if (esteAs && chinta() && culoare()) {
			Log.d(DTAG,"Royala Mare!");
			rez = true;
		}
		return rez;
	}

	// Conditii pentru CINCI BUCATI (are un Joker)
	public boolean cinciBucati() {
		// Counts adjacent equal values plus one for the joker, which is checked only from position
		// 1 onward; 5 means four of a kind with the joker. Example: 8,8,8,8,100 gives 4 + 1 = 5
		// and true.
		boolean rez = false;
		int[] vectCartiVal = new int[5];
		vectCartiVal[0] = mana[0].getValoare();
		vectCartiVal[1] = mana[1].getValoare();
		vectCartiVal[2] = mana[2].getValoare();
		vectCartiVal[3] = mana[3].getValoare();
		vectCartiVal[4] = mana[4].getValoare();
		Arrays.sort(vectCartiVal);
		int nrCartiEgale = 1;
		for (int i = 1; i < vectCartiVal.length; i++) {
			if (vectCartiVal[i] == vectCartiVal[i - 1]) {
				nrCartiEgale++;
			}
			if (vectCartiVal[i] == 100) {
				nrCartiEgale++;
			}
		}
		if (nrCartiEgale == 5) {
			Log.d(DTAG,"5 Bucati!");
			rez = true;
		}
		return rez;
	}
}
