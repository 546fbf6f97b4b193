/*
 * Lets the player choose a credit top-up in steps of 100 and adds it to the stored balance, within
 * a daily limit. onCreate wires up the buttons, font and sounds. Plus and minus change the pending
 * amount shown in tvCredit. Done checks that amount against what today's history rows leave of
 * maxDaily, then writes the new balance and a history row through DbHandler and closes. Each limit
 * check and each sound play reads the database again, so credit added earlier today counts too.
 */
package com.priratix.videopokerfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class AddCredit extends Activity {
	private DbHandler dbman;
	private Typeface fontDigi;
	private Button btnDone, btnCancel, btnPlus, btnMinus, btnBuyVPoker;
	private TextView tvCredit;
	private String DTAG;

	/**
	 * Selectors passed to play and compared with its argument; they are not SoundPool ids.
	 */
	private int BEEP = 0, CASHIN = 1;
	private SoundPool sounds;
	/**
	 * Sample ids returned by SoundPool.load and used by play.
	 */
	private int sBeep, sCashin;

	/**
	 * Daily cap compared against today's rows in the istoric table, which fctDone writes on each
	 * confirm it accepts.
	 */
	private int maxDaily = 5000;

	/**
	 * Pending top-up amount; these buttons keep it a multiple of 100 and never below 100.
	 */
	private int credit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcredit);
		setTitle(R.string.menu_addcredit);
		DTAG = getResources().getString(R.string.debugStr);
		dbman = new DbHandler(this);

		// buttons
		btnDone = (Button) findViewById(R.id.addcreditdone);
		btnCancel = (Button) findViewById(R.id.addcreditcancel);
		btnPlus = (Button) findViewById(R.id.addcreditplus);
		btnMinus = (Button) findViewById(R.id.addcreditminus);
		btnBuyVPoker = (Button) findViewById(R.id.btnBuyVPoker);
		tvCredit = (TextView) findViewById(R.id.addcreditval);

		// listeners
		btnDone.setOnClickListener(fctDone);
		btnCancel.setOnClickListener(fctCancel);
		btnPlus.setOnClickListener(fctPlus);
		btnMinus.setOnClickListener(fctMinus);
		btnBuyVPoker.setOnClickListener(fctBuyVPoker);

		// initials
		credit = 100;

		// fonts
		fontDigi = Typeface
				.createFromAsset(getAssets(), "fonts/digital.ttf");
		tvCredit.setTypeface(fontDigi);

		// sounds
		sounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		sBeep = sounds.load(this, R.raw.beep, 1);
		sCashin = sounds.load(this, R.raw.cashin, 1);

	}

	@Override
	protected void onDestroy() {
		sounds.release();
		super.onDestroy();
	}

	private OnClickListener fctDone = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The starting 100 must fit what is left of today's allowance too.
			if (credit > maxDaily - dbman.getTodaysExpenses()) {
				Toast.makeText(getApplicationContext(),
						getText(R.string.maxDailyCredit), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			play(CASHIN);
			// The balance is written first, then the history row that later getTodaysExpenses
			// calls add up.
			dbman.setCredit(dbman.getCredit() + credit);
			dbman.insIstoric(credit);
			finish();
		}

	};

	private OnClickListener fctCancel = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}

	};

	private OnClickListener fctPlus = new OnClickListener() {

		@Override
		public void onClick(View v) {
			play(BEEP);
			// Example: with 4800 already added today the room is 200, so a pending 100 becomes
			// 200, and the next press shows the limit toast instead.
			if (credit < maxDaily - dbman.getTodaysExpenses()) {
				credit += 100;
			} else {
				Toast.makeText(getApplicationContext(),
						getText(R.string.maxDailyCredit), Toast.LENGTH_SHORT)
						.show();
			}
			tvCredit.setText(credit + "");
		}

	};

	private OnClickListener fctMinus = new OnClickListener() {

		@Override
		public void onClick(View v) {
			play(BEEP);
			// Lowers the amount only while it is above 100, and refreshes the display only when
			// the value changes.
			if (credit > 100) {
				credit -= 100;
				tvCredit.setText(credit + "");
			}
		}

	};

	/**
	 * Plays nothing when the stored sound setting is off; any value other than BEEP or CASHIN
	 * matches neither branch.
	 */
	public void play(int soundfile) {
		if (dbman.isSoundEnabled()) {
			if (soundfile == BEEP)
				sounds.play(sBeep, 1.0f, 1.0f, 0, 0, 1.0f);

			if (soundfile == CASHIN)
				sounds.play(sCashin, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}

	private OnClickListener fctBuyVPoker = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Chooses which store page to open: when VideoPoker.SAMSUNG is set, a custom-scheme
			// URI in a new, cleared task; otherwise an ACTION_VIEW market URI.
			if (VideoPoker.SAMSUNG) {
				Log.d(DTAG, "Samsung, opening Samsung store");
				Intent intent = new Intent();
				intent.setData(Uri
						.parse("samsungapps://ProductDetail/com.priratix.videopokerfree"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {

				Log.d(DTAG, "Opening Play store");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("market://details?id=com.priratix.videopokerfree"));
				startActivity(intent);
			}
		}

	};

}
