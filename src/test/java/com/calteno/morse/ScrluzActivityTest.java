/*
 * Robolectric test of the light screen. It opens ScrluzActivity with a Morse string and a speed as
 * extras, samples the background colour while Screens.waitUntil runs the timers, then checks the
 * colour sequence and the closing toast.
 */
package com.calteno.morse;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrluzActivityTest {

	@Test
	public void flashesWhiteForEachSymbolThenFinishes() {
		// param1 ".- " is one dot, one dash and a letter gap. param2 "1" is the speed, sent as a
		// string in the same way the sound screen's light button sends it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrluzActivity.class)
				.putExtra("param1", ".- ").putExtra("param2", "1");
		ScrluzActivity light = Screens.open(ScrluzActivity.class, intent);
		View screen = light.findViewById(R.id.linear1);
		List<Integer> colours = new ArrayList<>();
		Screens.waitUntil(() -> {
			int colour = ((ColorDrawable) screen.getBackground()).getColor();
			// Only changes of colour are recorded, so each flash counts once however often it is
			// sampled. The two symbols give black, white, black, white, black.
			if (colours.isEmpty() || colours.get(colours.size() - 1) != colour) {
				colours.add(colour);
			}
			return light.isFinishing();
		});
		assertEquals(List.of(0xFF000000, 0xFFFFFFFF, 0xFF000000, 0xFFFFFFFF, 0xFF000000), colours);
		assertEquals("Conversión finalizada", ShadowToast.getTextOfLatestToast());
	}
}
