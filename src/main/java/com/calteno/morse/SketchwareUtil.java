package com.calteno.morse;

import android.content.Context;
import android.widget.Toast;

import java.util.Random;

/**
 * Helpers shared by the screens.
 */
public class SketchwareUtil {
	
	public static void showMessage(Context _context, String _s) {
		Toast.makeText(_context, _s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Both bounds are inclusive: getRandom(1, 7) returns 1 through 7.
	 */
	public static int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
}
