/*
 * Robolectric tests of the sound screen. Every test reaches it through the home screen's Morse
 * button, so the screen gets the extras and tables that the home screen provides. The tests cover
 * the dot, dash, space and delete keys, conversion both ways, the speed stepper and its OFF state,
 * sound and light output, copying and the WhatsApp button.
 */
package com.calteno.morse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SonidoActivityTest {

	private static SonidoActivity typed(String text) {
		SonidoActivity sound = Screens.sound();
		((EditText) sound.findViewById(R.id.edttexto)).setText(text);
		return sound;
	}

	@Test
	public void keyerAppendsAndDeletesSymbols() {
		SonidoActivity sound = Screens.sound();
		sound.findViewById(R.id.btnborra).performClick();
		// Delete on an empty field leaves it empty instead of failing.
		assertEquals("", Screens.text(sound, R.id.edttexto));
		for (int id : new int[] {R.id.btnpunto, R.id.btnraya, R.id.btnspc, R.id.btnpunto, R.id.btnborra}) {
			sound.findViewById(id).performClick();
		}
		// The keys add a dot, a dash, a space and a dot, and the final delete removes only the
		// last dot.
		assertEquals(".- ", Screens.text(sound, R.id.edttexto));
	}

	@Test
	public void textToMorseSeparatesLettersAndWords() {
		SonidoActivity sound = typed("SOS e?");
		sound.findViewById(R.id.btntomorse).performClick();
		// Capital letters convert like small ones. Each code ends in a space, so the word gap
		// shows as four spaces in all, and "?", which has no code, leaves only blanks after the
		// final ".".
		assertEquals("... --- ...    .  ", Screens.text(sound, R.id.txtmorse));
	}

	@Test
	public void morseToTextDecodesEachGroup() {
		SonidoActivity sound = typed("... --- ...");
		sound.findViewById(R.id.btntexto).performClick();
		assertEquals("sos", Screens.text(sound, R.id.txtmorse));
		((EditText) sound.findViewById(R.id.edttexto)).setText("--.-- ...... -.-- ");
		sound.findViewById(R.id.btntexto).performClick();
		// A group missing from the table, such as six dots, gives no character, and a trailing
		// space adds nothing.
		assertEquals("ñy", Screens.text(sound, R.id.txtmorse));
		((EditText) sound.findViewById(R.id.edttexto)).setText("... --- ...    ... --- ... ");
		sound.findViewById(R.id.btntexto).performClick();
		// A run of spaces between groups becomes a single space in the text.
		assertEquals("sos sos", Screens.text(sound, R.id.txtmorse));
	}

	@Test
	public void speedStaysWithinOffAndFive() {
		SonidoActivity sound = Screens.sound();
		SeekBar seekbar = sound.findViewById(R.id.seekbar1);
		// The speed starts at 3, so three presses reach 0, shown as OFF, and the fourth press is
		// clamped.
		assertEquals(3, seekbar.getProgress());
		for (int i = 0; i < 4; i++) {
			sound.findViewById(R.id.btnmenos).performClick();
		}
		assertEquals("OFF", Screens.text(sound, R.id.txtvelo));
		assertEquals(0xFFF44336, ((ColorDrawable) sound.findViewById(R.id.txtvelo).getBackground()).getColor());
		assertEquals(0, seekbar.getProgress());
		// Seven presses from 0 go past 5, which is the ceiling. The label's background colour
		// differs at each end.
		for (int i = 0; i < 7; i++) {
			sound.findViewById(R.id.btnmas).performClick();
		}
		assertEquals("5", Screens.text(sound, R.id.txtvelo));
		assertEquals(0xFFFFF59D, ((ColorDrawable) sound.findViewById(R.id.txtvelo).getBackground()).getColor());
		assertEquals(5, seekbar.getProgress());
	}

	@Test
	public void soundPlaysToneForEachDotAndDashButNotAtOff() {
		SonidoActivity sound = typed("et");
		ShadowSoundPool pool = Screens.soundPool(sound);
		sound.findViewById(R.id.btnsonido).performClick();
		Screens.waitUntil(() -> "Conversión finalizada".equals(ShadowToast.getTextOfLatestToast()));
		// One tone plays for each symbol: "e" is one dot and "t" one dash, so two playbacks are
		// expected.
		assertEquals(2, pool.getResourcePlaybacks(R.raw.morsesonido).size());

		ShadowToast.reset();
		pool.clearPlayed();
		for (int i = 0; i < 3; i++) {
			sound.findViewById(R.id.btnmenos).performClick();
		}
		sound.findViewById(R.id.btnsonido).performClick();
		// At OFF the button does nothing: after half a second no tone has played and no toast has
		// appeared.
		Screens.idleFor(500);
		assertEquals(0, pool.getResourcePlaybacks(R.raw.morsesonido).size());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lightOpensLightScreenWithMorseAndSpeedButNotAtOff() {
		SonidoActivity sound = typed("ab");
		Intent light = Screens.click(sound, R.id.btnluz);
		assertEquals(ScrluzActivity.class.getName(), light.getComponent().getClassName());
		// The light screen receives the Morse of the typed text and the speed, both as strings.
		assertEquals(".- -... ", light.getStringExtra("param1"));
		assertEquals("3", light.getStringExtra("param2"));
		// At OFF no activity starts, so click returns null.
		for (int i = 0; i < 3; i++) {
			sound.findViewById(R.id.btnmenos).performClick();
		}
		assertNull(Screens.click(sound, R.id.btnluz));
	}

	@Test
	public void copyPutsResultOnClipboard() {
		SonidoActivity sound = typed("hola");
		sound.findViewById(R.id.btntomorse).performClick();
		sound.findViewById(R.id.btncopy).performClick();
		ClipboardManager clipboard = (ClipboardManager) sound.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the converted Morse on the clipboard, including its trailing space.
		assertEquals(".... --- .-.. .- ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void whatsAppShowsOnlyWhenInstalledAndSendsMorse() {
		// The button stays hidden while no package named com.whatsapp is installed.
		assertEquals(View.GONE, Screens.sound().findViewById(R.id.btnwhatsapp).getVisibility());
		Screens.installWhatsApp();
		SonidoActivity sound = Screens.sound();
		assertEquals(View.VISIBLE, sound.findViewById(R.id.btnwhatsapp).getVisibility());
		((EditText) sound.findViewById(R.id.edttexto)).setText("sos");
		Intent send = Screens.click(sound, R.id.btnwhatsapp);
		assertEquals(Intent.ACTION_VIEW, send.getAction());
		assertEquals("whatsapp://send?text=... --- ... ", send.getDataString());
	}

	@Test
	public void openButtonTogglesKeyerPanel() {
		SonidoActivity sound = Screens.sound();
		View panel = sound.findViewById(R.id.linear8);
		// The keyer panel starts hidden, and each press of btnopen switches it between hidden and
		// shown.
		assertEquals(View.GONE, panel.getVisibility());
		sound.findViewById(R.id.btnopen).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		sound.findViewById(R.id.btnopen).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}
}
