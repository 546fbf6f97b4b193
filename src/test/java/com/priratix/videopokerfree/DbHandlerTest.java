/*
 * Checks that stored state outlives the activities: credit, bet, the sound setting, and the dated
 * istoric rows that expenses are summed from. Tests write either through the screens or straight
 * through DbHandler and SQLite. They then read back through a new DbHandler from Ecran.db().
 */
package com.priratix.videopokerfree;

import static com.priratix.videopokerfree.Ecran.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DbHandlerTest {

	/**
	 * The menu key makes the activity build its options menu, and the Robolectric shadow then
	 * hands back that menu.
	 */
	private static Menu meniu(VideoPoker vp) {
		tasta(vp, KeyEvent.KEYCODE_MENU);
		return shadowOf(vp).getOptionsMenu();
	}

	@Test
	public void creditBetSoundAndHistoryOutliveTheScreens() {
		// On the first screen, bet goes from 1 to 2, the sound item is toggled, and AddCredit's
		// Done adds its default 100. After this screen is destroyed, a new one shows credit 1100,
		// bet 2, and the title "Sound on", meaning sound is now off.
		ActivityController<VideoPoker> prima = Robolectric.buildActivity(VideoPoker.class).setup();
		VideoPoker vp = prima.get();
		apasa(vp, R.id.btnBetPlus);
		meniu(vp).performIdentifierAction(R.id.menu_settings, 0);
		AddCredit ac = Robolectric.buildActivity(AddCredit.class).setup().get();
		apasa(ac, R.id.addcreditdone);
		prima.pause().stop().destroy();

		vp = Robolectric.buildActivity(VideoPoker.class).setup().get();
		assertEquals("1100", text(vp, R.id.credit));
		assertEquals("2", text(vp, R.id.bet));
		assertEquals("Sound on", meniu(vp).findItem(R.id.menu_settings).getTitle());
		assertEquals(100, db().getTodaysExpenses());
	}

	@Test
	public void defaultsBeforeAnythingIsStored() {
		// Before anything is stored: credit 0, bet 1, sound enabled. A bet of 0 is not kept and
		// reads back as 1.
		DbHandler db = db();
		assertEquals(0, db.getCredit());
		assertEquals(1, db.getBet());
		assertTrue(db.isSoundEnabled());
		db.setBet(0);
		assertEquals(1, db.getBet());
	}

	@Test
	public void todaysExpensesCountOnlyTodaysRows() {
		DbHandler db = db();
		// The same vpoker.db file is opened directly to insert a row dated 19991231, outside
		// today. Its 500 then counts only in the total: 300 + 500 = 800.
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("vpoker.db").toString(), null,
				SQLiteDatabase.OPEN_READWRITE);
		ContentValues ieri = new ContentValues();
		ieri.put("credit", 500);
		ieri.put("data", "19991231");
		sql.insert("istoric", null, ieri);
		sql.close();
		db.insIstoric(300);
		assertEquals(300, db.getTodaysExpenses());
		assertEquals(800, db.getTotalExpenses());
	}
}
