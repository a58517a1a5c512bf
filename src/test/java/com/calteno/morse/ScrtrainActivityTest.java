/*
 * Robolectric tests of the training screen, opened from the home screen's train button. listen
 * adds a TextWatcher to the sound field and decodes each letter the player writes through the
 * arraytext table. tap clicks the letter view whose id is "txt" plus the letter. The timing tests
 * rely on quickTrain's short settings and on Screens.waitUntil running the screen's timers on the
 * main looper.
 */
package com.calteno.morse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrtrainActivityTest {

	private static ScrtrainActivity train() {
		return Screens.open(ScrtrainActivity.class, Screens.click(Screens.home(), R.id.btntrain));
	}

	private static void click(ScrtrainActivity train, int id, int times) {
		for (int i = 0; i < times; i++) {
			train.findViewById(id).performClick();
		}
	}

	/** Five letters at speed 5 with a pause of one second, so a run is short. */
	private static ScrtrainActivity quickTrain() {
		ScrtrainActivity train = train();
		// Each setting in the comment above is a stepper's end, as steppersKeepTheirBounds shows:
		// five letters is the lowest count, 5 the top speed and 1 the shortest pause.
		click(train, R.id.btnrepeatmenos, 1);
		click(train, R.id.btnspeedmas, 2);
		click(train, R.id.btnspcmenos, 2);
		return train;
	}

	/** Decodes the symbols that the player writes, one letter at each pause. */
	private static List<String> listen(ScrtrainActivity train) {
		SharedPreferences table = train.getSharedPreferences("arraytext", Context.MODE_PRIVATE);
		List<String> heard = new ArrayList<>();
		StringBuilder code = new StringBuilder();
		((EditText) train.findViewById(R.id.edtsonido)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence symbol, int start, int before, int count) {
				// symbol is the field's whole text, so a letter ends only when that text is
				// exactly one space. The code gathered so far is then looked up in arraytext (code
				// to character) and cleared. A code missing from the table is recorded as "?".
				if (symbol.toString().equals(" ")) {
					heard.add(table.getString(code.toString(), "?"));
					code.setLength(0);
				} else {
					code.append(symbol);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence symbol, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable symbol) {
			}
		});
		return heard;
	}

	private static void tap(ScrtrainActivity train, String letter) {
		// Letter views are found by resource name, so a heard "a" clicks the view with id txta.
		train.findViewById(train.getResources().getIdentifier("txt" + letter, "id", train.getPackageName())).performClick();
	}

	private static final int[] ROWS = {R.id.lnrg1a, R.id.lnrg1b, R.id.lnrg2a, R.id.lnrg2b, R.id.lnrg3a, R.id.lnrg3b, R.id.lnrg4a, R.id.lnrg4b};

	private static String shownRows(ScrtrainActivity train) {
		String shown = "";
		for (int i = 0; i < ROWS.length; i++) {
			if (train.findViewById(ROWS[i]).getVisibility() == View.VISIBLE) {
				// Each group has two rows, so index i belongs to group i / 2 + 1. With group 1
				// checked, rows 0 and 1 are shown and the result is "11".
				shown += i / 2 + 1;
			}
		}
		return shown;
	}

	@Test
	public void groupBoxesActAsRadioButtons() {
		ScrtrainActivity train = train();
		assertEquals("11", shownRows(train));
		click(train, R.id.chkgrp3, 1);
		// Checking group 3 hides group 1's rows. Clicking it again leaves it checked instead of
		// clearing it, so exactly one box stays checked, as with radio buttons.
		assertEquals("33", shownRows(train));
		click(train, R.id.chkgrp3, 1);
		assertEquals("33", shownRows(train));
		int checked = 0;
		for (int id : new int[] {R.id.chkgrp1, R.id.chkgrp2, R.id.chkgrp3, R.id.chkgrp4}) {
			checked += ((CheckBox) train.findViewById(id)).isChecked() ? 1 : 0;
		}
		assertEquals(1, checked);
		assertTrue(((CheckBox) train.findViewById(R.id.chkgrp3)).isChecked());
	}

	@Test
	public void startPlaysChosenNumberOfLettersFromCheckedGroup() {
		ScrtrainActivity train = quickTrain();
		click(train, R.id.chkgrp2, 1);
		List<String> heard = listen(train);
		((TextView) train.findViewById(R.id.txtko)).setText("3");
		// The wrong count is set to 3 first to check that Start resets it to "0".
		train.findViewById(R.id.btnstart).performClick();
		assertEquals("0", Screens.text(train, R.id.txtko));
		Screens.waitUntil(() -> "Conversión finalizada".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, heard.size());
		for (String letter : heard) {
			// Every heard letter must come from group 2's six letters, "auvndb".
			assertTrue(letter, "auvndb".contains(letter));
		}
		assertTrue(Screens.soundPool(train).wasResourcePlayed(R.raw.morsesonido));
	}

	@Test
	public void tapsScoreRightWrongAndUnanswered() {
		ScrtrainActivity train = quickTrain();
		List<String> heard = listen(train);
		train.findViewById(R.id.btnstart).performClick();
		// Waiting for the first decoded letter places the tap inside that letter's answer window.
		Screens.waitUntil(() -> heard.size() == 1);
		tap(train, heard.get(0));
		assertEquals("1", Screens.text(train, R.id.txtok));
		assertEquals("100", Screens.text(train, R.id.txtporcen));

		Screens.waitUntil(() -> heard.size() == 2);
		// The wrong tap comes first, and the tap letter is chosen so it always differs from the
		// heard one. The right tap after it adds nothing, so only the first tap in a window
		// counts: 1 right and 1 wrong give 50 percent.
		tap(train, heard.get(1).equals("e") ? "t" : "e");
		tap(train, heard.get(1));
		assertEquals("1", Screens.text(train, R.id.txtok));
		assertEquals("1", Screens.text(train, R.id.txtko));
		assertEquals("50", Screens.text(train, R.id.txtporcen));

		Screens.waitUntil(() -> "Conversión finalizada".equals(ShadowToast.getTextOfLatestToast()));
		// After the run ends, a tap no longer scores. The three unanswered letters count as wrong,
		// so 1 right and 4 wrong out of 5 give 20 percent.
		tap(train, heard.get(4));
		assertEquals("1", Screens.text(train, R.id.txtok));
		assertEquals("4", Screens.text(train, R.id.txtko));
		assertEquals("20", Screens.text(train, R.id.txtporcen));
	}

	@Test
	public void startAgainStopsTheRunThatIsPlaying() {
		ScrtrainActivity train = quickTrain();
		click(train, R.id.chkgrp4, 1);
		List<String> heard = listen(train);
		train.findViewById(R.id.btnstart).performClick();
		Screens.waitUntil(() -> heard.size() == 1);
		// Pressing Start during a run begins a new run. The earlier run must stop, or its symbols
		// would mix into the new run's answer windows.
		train.findViewById(R.id.btnstart).performClick();
		tap(train, heard.get(0));
		Screens.waitUntil(() -> heard.size() == 2);
		// Late in the new run's one-second answer window. A first run still playing would have
		// written its next symbol by then and closed the window.
		long late = System.currentTimeMillis() + 800;
		Screens.waitUntil(() -> System.currentTimeMillis() > late);
		tap(train, heard.get(1));
		assertEquals("1", Screens.text(train, R.id.txtok));
		assertEquals("0", Screens.text(train, R.id.txtko));
		Screens.waitUntil(() -> "Conversión finalizada".equals(ShadowToast.getTextOfLatestToast()));
		// Six letters are heard: one from the stopped run and five from the new run. Only the new
		// run's first letter was answered, so its other four count as wrong.
		assertEquals(6, heard.size());
		assertEquals("4", Screens.text(train, R.id.txtko));
	}

	@Test
	public void steppersKeepTheirBounds() {
		ScrtrainActivity train = train();
		// Each stepper is pressed past its lower end to check the clamp: speed stops at 1, pause
		// at 5 and letters at 5, and the seek bars show the same values.
		click(train, R.id.btnspeedmenos, 3);
		click(train, R.id.btnspcmas, 3);
		click(train, R.id.btnrepeatmenos, 2);
		assertEquals("1", Screens.text(train, R.id.txtvelo));
		assertEquals("5", Screens.text(train, R.id.txtspc));
		assertEquals("5", Screens.text(train, R.id.txtrepeat));
		assertEquals(1, ((SeekBar) train.findViewById(R.id.seekbar1)).getProgress());
		assertEquals(5, ((SeekBar) train.findViewById(R.id.seekbar3)).getProgress());
		assertEquals(5, ((SeekBar) train.findViewById(R.id.seekbar4)).getProgress());
		// Upper ends: speed stops at 5, pause at 1 and letters at 20.
		click(train, R.id.btnspeedmas, 5);
		click(train, R.id.btnspcmenos, 5);
		click(train, R.id.btnrepeatmas, 4);
		assertEquals("5", Screens.text(train, R.id.txtvelo));
		assertEquals("1", Screens.text(train, R.id.txtspc));
		assertEquals("20", Screens.text(train, R.id.txtrepeat));
		assertEquals(20, ((SeekBar) train.findViewById(R.id.seekbar4)).getProgress());
	}

	@Test
	public void settingsButtonTogglesPanel() {
		ScrtrainActivity train = train();
		// The settings panel starts hidden, and each press of btnoculta switches it between hidden
		// and shown.
		View panel = train.findViewById(R.id.lnoculta);
		assertEquals(View.GONE, panel.getVisibility());
		click(train, R.id.btnoculta, 1);
		assertEquals(View.VISIBLE, panel.getVisibility());
		click(train, R.id.btnoculta, 1);
		assertEquals(View.GONE, panel.getVisibility());
	}
}
