/*
 * Plays a Morse string as full-screen flashes. The symbols arrive as "param1" and the speed as
 * "param2". _luz writes one symbol at a time into a hidden EditText, and its text watcher maps "."
 * to 300, "-" to 900 and " " to 600 and calls _luz again, which closes the loop. Inside _luz,
 * nested timer tasks turn the background white, then black, then write the next symbol after a
 * gap. All view work runs through runOnUiThread, and each step first checks isDestroyed. The
 * fields inicio and fin keep a one-character window that advances once per step.
 */
package com.calteno.morse;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ScrluzActivity extends AppCompatActivity {
	
	private Timer _timer = new Timer();
	
	/**
	 * longitud is the symbol count; inicio and fin bound the current character; empezar is the
	 * delay before the watcher reacts; velo and restar shorten each timing as velocidad rises.
	 */
	private double longitud = 0;
	private double inicio = 0;
	private double fin = 0;
	private String vartxtmorse = "";
	private double velocidad = 0;
	private double empezar = 0;
	private double restar = 0;
	private double velo = 0;
	
	private LinearLayout linear1;
	private EditText edttexto;
	
	private TimerTask timer1;
	private TimerTask timer2;
	private TimerTask timer3;
	private TimerTask timer4;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.scrluz);
		initialize();
		initializeLogic();
	}
	
	private void initialize() {
		linear1 = findViewById(R.id.linear1);
		edttexto = findViewById(R.id.edttexto);
		edttexto.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence _charSeq, int _start, int _before, int _count) {
				// Fires for every setText from _luz. The first time, the delay is empezar = 500
				// ms; after the first run, empezar is reset to 0.
				timer4 = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isDestroyed()) return;
								// Any character other than ".", "-" or " " calls nothing further,
								// so playback stops there without the end message.
								if (edttexto.getText().toString().equals(".")) {
									_luz(300);
								}
								if (edttexto.getText().toString().equals("-")) {
									_luz(900);
								}
								if (edttexto.getText().toString().equals(" ")) {
									_luz(600);
								}
								empezar = 0;
								timer4.cancel();
							}
						});
					}
				};
				_timer.schedule(timer4, (int)(empezar));
			}
			@Override
			public void beforeTextChanged(CharSequence _charSeq, int _start, int _count, int _after) {
				
			}
			@Override
			public void afterTextChanged(Editable _editable) {
				
			}
		});
	}
	
	private void initializeLogic() {
		inicio = 0;
		fin = 1;
		// Both extras must be present, and "param2" must parse as a double; a missing "param1"
		// gives null, and length() on null throws.
		vartxtmorse = getIntent().getStringExtra("param1");
		longitud = vartxtmorse.length();
		velocidad = Double.parseDouble(getIntent().getStringExtra("param2"));
		empezar = 500;
		edttexto.setVisibility(View.INVISIBLE);
		// _luz(0) starts the chain: no flash, restar = 0, so the first symbol is written after 150
		// - velo*30 ms.
		_luz(0);
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A step that was already posted ends at its isDestroyed check instead of scheduling on
		// the stopped timer.
		_timer.cancel();
	}
	
	// Flashes the screen for one symbol, then shows the next symbol of the message
	private void _luz(final double _duracion) {
		// A speed of zero or less schedules nothing, so the screen never plays or finishes.
		if (velocidad > 0) {
			timer1 = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isDestroyed()) return;
							// A space (600) leaves the color unchanged and only waits.
							if (_duracion == 300 || _duracion == 900) {
								linear1.setBackgroundColor(0xFFFFFFFF);
							}
							velo = velocidad - 1;
							// For velocidad 3, velo = 2: a dot stays white for 300 - 120 = 180 ms
							// and a dash for 900 - 360 = 540 ms. The delays stay non-negative only
							// while velocidad ≤ 6, because Timer.schedule rejects a negative
							// delay.
							restar = (_duracion / 5) * velo;
							if (_duracion == 0) {
								restar = 0;
							}
							timer2 = new TimerTask() {
								@Override
								public void run() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (isDestroyed()) return;
											if (_duracion == 300 || _duracion == 900) {
												linear1.setBackgroundColor(0xFF000000);
											}
											restar = velo * 30;
											timer3 = new TimerTask() {
												@Override
												public void run() {
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															if (isDestroyed()) return;
															// For "..-" (length 3), the steps write substrings
															// (0,1), (1,2) and (2,3); then fin becomes 4 > 3, so
															// the screen reports the end and finishes.
															if (fin > longitud) {
																SketchwareUtil.showMessage(getApplicationContext(), "Conversión finalizada");
																finish();
															}
															else {
																edttexto.setText(vartxtmorse.substring((int)(inicio), (int)(fin)));
																inicio++;
																fin++;
															}
															timer3.cancel();
														}
													});
												}
											};
											// For velocidad 3, the gap is 150 - 60 = 90 ms before
											// the next symbol.
											_timer.schedule(timer3, (int)(150 - restar));
											timer2.cancel();
										}
									});
								}
							};
							_timer.schedule(timer2, (int)(_duracion - restar));
							timer1.cancel();
						}
					});
				}
			};
			_timer.schedule(timer1, 0);
		}
	}
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
}
