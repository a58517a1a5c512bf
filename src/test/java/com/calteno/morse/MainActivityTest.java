/*
 * Robolectric tests of the home screen. Each test builds MainActivity through Screens and checks
 * the two tables it writes at launch. Buttons and drawer rows are followed by reading the next
 * intent a click started, then opening that screen with the same intent. The drawer test steps the
 * main looper by hand so that the open and close slides finish.
 */
package com.calteno.morse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchShowsHomeAndWritesBothTables() {
		MainActivity home = Screens.home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.btnmorse).getVisibility());
		Map<String, ?> morse = home.getSharedPreferences("tablamorse", Context.MODE_PRIVATE).getAll();
		SharedPreferences text = home.getSharedPreferences("arraytext", Context.MODE_PRIVATE);
		// Both files hold 37 entries, and each tablamorse code maps back to its own character in
		// arraytext, so each table is the inverse of the other.
		assertEquals(37, morse.size());
		assertEquals("--.--", morse.get("ñ"));
		assertEquals("----.", morse.get("9"));
		assertEquals(37, text.getAll().size());
		for (Map.Entry<String, ?> entry : morse.entrySet()) {
			assertEquals(entry.getKey(), text.getString((String) entry.getValue(), null));
		}
	}

	@Test
	public void morseButtonOpensSoundScreenWithWhatsAppFlag() {
		Intent without = Screens.click(Screens.home(), R.id.btnmorse);
		assertEquals(SonidoActivity.class.getName(), without.getComponent().getClassName());
		// appin is "0" with no package named com.whatsapp installed. A new home screen is built
		// after installWhatsApp, and its button sends "1".
		assertEquals("0", without.getStringExtra("appin"));

		Screens.installWhatsApp();
		assertEquals("1", Screens.click(Screens.home(), R.id.btnmorse).getStringExtra("appin"));
	}

	@Test
	public void trainButtonOpensTrainingScreen() {
		Intent train = Screens.click(Screens.home(), R.id.btntrain);
		assertEquals(ScrtrainActivity.class.getName(), train.getComponent().getClassName());
		// Opening the training screen with the click's own intent checks that the screen sets up
		// from what the home screen sends.
		Screens.open(ScrtrainActivity.class, train);
	}

	@Test
	public void alphabetRowOpensTableOfCodes() {
		Activity alphabet = openFromDrawer(R.id.txtalfabeto, ScrcodeActivity.class);
		String list = Screens.text(alphabet, R.id.txtcodigo);
		// The alphabet rows separate each character from its code with exactly three spaces.
		assertTrue(list, list.contains("s   ...\n"));
		assertTrue(list, list.contains("ñ   --.--\n"));
	}

	@Test
	public void helpRowOpensHelp() {
		Activity help = openFromDrawer(R.id.txtayuda, ScrayudaActivity.class);
		assertTrue(Screens.text(help, R.id.textview1).contains("Entrenamiento"));
	}

	@Test
	public void aboutRowOpensNameAndVersion() {
		Activity about = openFromDrawer(R.id.txtacerca, AcercadeActivity.class);
		// This check follows the build's version name, so changing that name in the build settings
		// breaks it.
		assertEquals("Morse\nVersión 1.0.12", Screens.text(about, R.id.txtversion));
	}

	private static Activity openFromDrawer(int row, Class<? extends Activity> screen) {
		MainActivity home = Screens.home();
		// Each row is looked up inside the navigation view, and clicking it is expected to start
		// the named screen.
		home.findViewById(R.id._nav_view).findViewById(row).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Screens.open(screen, intent);
	}

	@Test
	public void toggleOpensDrawerAndBackClosesItBeforeLeaving() {
		MainActivity home = Screens.home();
		DrawerLayout drawer = home.findViewById(R.id._drawer);
		ViewGroup toolbar = home.findViewById(R.id._toolbar);
		// The drawer toggle has no id, so every ImageButton in the toolbar is clicked, and the
		// navigation button is expected to be one of them.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));

		// The first Back only closes the open drawer and leaves the activity running. The second
		// Back finishes it.
		home.onBackPressed();
		settle(drawer);
		assertFalse(drawer.isDrawerVisible(GravityCompat.START));
		assertFalse(home.isFinishing());

		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	/** Robolectric draws no frames, so the drawer's slide is stepped by hand. */
	private static void settle(DrawerLayout drawer) {
		// Fifty steps of 20 ms give one second of looper time, and computeScroll moves the
		// drawer's slide forward at each step.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawer.computeScroll();
		}
	}
}
