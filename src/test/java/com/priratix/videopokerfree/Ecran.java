package com.priratix.videopokerfree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/**
 * What a player sees and does on a screen, for the tests.
 */
final class Ecran {

	private Ecran() {
	}

	static DbHandler db() {
		return new DbHandler(RuntimeEnvironment.getApplication());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a view the way a player can: only while it is enabled. */
	static void apasa(Activity a, int id) {
		assertTrue("enabled: " + a.getResources().getResourceEntryName(id), a.findViewById(id).isEnabled());
		a.findViewById(id).performClick();
	}

	/** Presses and releases a key on the screen. */
	static void tasta(Activity a, int cod) {
		a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, cod));
		a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, cod));
	}

	static boolean activ(Activity a, int id) {
		return a.findViewById(id).isEnabled();
	}

	static void asteapta(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The drawable resource an ImageView shows. */
	static int imagine(Activity a, int id) {
		return shadowOf(((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap())
				.getCreatedFromResId();
	}

	static int fundal(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	static Object camp(Object o, String nume) {
		try {
			Field f = o.getClass().getDeclaredField(nume);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void seteaza(Object o, String nume, Object valoare) {
		try {
			Field f = o.getClass().getDeclaredField(nume);
			f.setAccessible(true);
			f.set(o, valoare);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Puts the given carti indexes on top of the deck, in order. */
	static void pachet(Object joc, int... carti) {
		System.arraycopy(carti, 0, (int[]) camp(joc, "cartiInt"), 0, carti.length);
	}
}
