/*
 * Converts typed text to morse and morse back to text, plays morse as tones, and passes it to a
 * light screen, the clipboard or WhatsApp. Encoding looks each lowercased character up in the
 * "tablamorse" preferences, and decoding looks space-separated groups up in "arraytext". Sound
 * playback is a loop across two pieces: _sonido runs timed steps on _timer, and its last step
 * writes the next symbol into the hidden edtsonido, whose text watcher calls _sonido again for
 * that symbol. The converters and that loop share longitud, inicio, fin and vartxtmorse, so a
 * convert button pressed during playback changes what the loop reads next. The speed velocidad,
 * from 0 to 5, shortens every wait, and 0 turns sound and light off.
 */
package com.calteno.morse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SonidoActivity extends AppCompatActivity {
	
	/**
	 * Every scheduled task runs on this one background thread, and each task hands its work to the
	 * UI thread with runOnUiThread, so views and the fields below are changed only there.
	 */
	private Timer _timer = new Timer();
	
	/**
	 * longitud, inicio and fin are scratch state for every converter and for the playback loop:
	 * inicio and fin bound a one-character substring and move together, so fin stays inicio + 1,
	 * and longitud is the length being walked.
	 */
	private double longitud = 0;
	private String letra = "";
	private double inicio = 0;
	private double fin = 0;
	/**
	 * Holds the last conversion result; for sound it is the string the playback loop walks.
	 */
	private String vartxtmorse = "";
	private double sound1 = 0;
	private double stream1 = 0;
	/**
	 * Kept between 0 and 5 by btnmenos and btnmas, and set to 3 at start; 0 shows "OFF".
	 */
	private double velocidad = 0;
	private String punray = "";
	/**
	 * Start index of the morse group being read by the decoder in btntexto.
	 */
	private double iniletra = 0;
	private double finletra = 0;
	private double comenzar = 0;
	/**
	 * velo is velocidad - 1, from 0 to 4; restar holds the milliseconds taken off each wait in
	 * _sonido and is recomputed before each use.
	 */
	private double velo = 0;
	private double restar = 0;
	private double amplia = 0;
	private String appinst = "";
	
	private Intent acercade = new Intent();
	private Intent code = new Intent();
	private Intent ayuda = new Intent();
	private Intent scrluz = new Intent();
	private Intent scrtraining = new Intent();
	private Intent whats = new Intent();
	
	/**
	 * Built in initializeLogic and released in onDestroy.
	 */
	private SoundPool sonidopool;
	
	private Toolbar _toolbar;
	private ScrollView vscroll1;
	private LinearLayout linear3;
	private LinearLayout linear1;
	private LinearLayout linear8;
	private LinearLayout linear4;
	private LinearLayout linear6;
	private LinearLayout linear2;
	private LinearLayout linear7;
	private TextView txtmorse;
	private EditText edttexto;
	private Button btnopen;
	private Button btnpunto;
	private Button btnraya;
	private Button btnspc;
	private Button btnborra;
	private Button btnmenos;
	private SeekBar seekbar1;
	private Button btnmas;
	private TextView txtvelo;
	private EditText edtsonido;
	private TextView textview1;
	private Button btntomorse;
	private Button btnsonido;
	private Button btnluz;
	private Button btntexto;
	private Button btncopy;
	private Button btnwhatsapp;
	
	private SharedPreferences arraymorse;
	private SharedPreferences arraytexto;
	private TimerTask timer1;
	private TimerTask timer2;
	private TimerTask timer3;
	private TimerTask timer4;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.sonido);
		initialize();
		initializeLogic();
	}
	
	private void initialize() {
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _v) {
				onBackPressed();
			}
		});
		
		vscroll1 = findViewById(R.id.vscroll1);
		linear3 = findViewById(R.id.linear3);
		linear1 = findViewById(R.id.linear1);
		linear8 = findViewById(R.id.linear8);
		linear4 = findViewById(R.id.linear4);
		linear6 = findViewById(R.id.linear6);
		linear2 = findViewById(R.id.linear2);
		linear7 = findViewById(R.id.linear7);
		txtmorse = findViewById(R.id.txtmorse);
		edttexto = findViewById(R.id.edttexto);
		btnopen = findViewById(R.id.btnopen);
		btnpunto = findViewById(R.id.btnpunto);
		btnraya = findViewById(R.id.btnraya);
		btnspc = findViewById(R.id.btnspc);
		btnborra = findViewById(R.id.btnborra);
		btnmenos = findViewById(R.id.btnmenos);
		seekbar1 = findViewById(R.id.seekbar1);
		btnmas = findViewById(R.id.btnmas);
		txtvelo = findViewById(R.id.txtvelo);
		edtsonido = findViewById(R.id.edtsonido);
		textview1 = findViewById(R.id.textview1);
		btntomorse = findViewById(R.id.btntomorse);
		btnsonido = findViewById(R.id.btnsonido);
		btnluz = findViewById(R.id.btnluz);
		btntexto = findViewById(R.id.btntexto);
		btncopy = findViewById(R.id.btncopy);
		btnwhatsapp = findViewById(R.id.btnwhatsapp);
		// Keys of "tablamorse" are lowercased single characters and values their morse codes;
		// "arraytext" maps a code back to text; both are only read in this class, with an empty
		// default.
		arraymorse = getSharedPreferences("tablamorse", Activity.MODE_PRIVATE);
		arraytexto = getSharedPreferences("arraytext", Activity.MODE_PRIVATE);
		
		btnopen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// amplia holds 0 or 1 and tracks whether linear8 is shown.
				if (amplia == 0) {
					amplia = 1;
					linear8.setVisibility(View.VISIBLE);
				}
				else {
					amplia = 0;
					linear8.setVisibility(View.GONE);
				}
			}
		});
		
		// The dot, dash and space buttons each append one symbol by replacing the whole text of
		// edttexto.
		btnpunto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				edttexto.setText(edttexto.getText().toString().concat("."));
			}
		});
		
		btnraya.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				edttexto.setText(edttexto.getText().toString().concat("-"));
			}
		});
		
		btnspc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				edttexto.setText(edttexto.getText().toString().concat(" "));
			}
		});
		
		btnborra.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Drops the last character; empty text is left as it is.
				longitud = edttexto.getText().toString().length();
				if (longitud > 0) {
					edttexto.setText(edttexto.getText().toString().substring(0, (int)(longitud - 1)));
				}
			}
		});
		
		btnmenos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Going below 1 pins velocidad at 0 and shows OFF on red; seekbar1 mirrors the new
				// value.
				velocidad--;
				if (velocidad < 1) {
					txtvelo.setText("OFF");
					velocidad = 0;
					txtvelo.setBackgroundColor(0xFFF44336);
				}
				else {
					txtvelo.setText(String.valueOf((long)(velocidad)));
					txtvelo.setBackgroundColor(0xFFFFF59D);
				}
				seekbar1.setProgress((int)velocidad);
			}
		});
		
		btnmas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				velocidad++;
				// Clamps at 5, so pressing again at 5 still shows 5; any value here is at least 1,
				// so the red OFF background turns back to yellow.
				if (velocidad > 4) {
					txtvelo.setText("5");
					velocidad = 5;
				}
				else {
					txtvelo.setText(String.valueOf((long)(velocidad)));
				}
				seekbar1.setProgress((int)velocidad);
				txtvelo.setBackgroundColor(0xFFFFF59D);
			}
		});
		
		edtsonido.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence _charSeq, int _start, int _before, int _count) {
				// A new task is scheduled on every text change, including each setText made by
				// _sonido.
				timer4 = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isDestroyed()) return;
								if (edtsonido.getText().toString().equals(".")) {
									_sonido(300);
								}
								if (edtsonido.getText().toString().equals("-")) {
									_sonido(900);
								}
								if (edtsonido.getText().toString().equals(" ")) {
									_sonido(600);
								}
								comenzar = 0;
								timer4.cancel();
							}
						});
					}
				};
				_timer.schedule(timer4, 0);
			}
			
			@Override
			public void beforeTextChanged(CharSequence _charSeq, int _start, int _count, int _after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable _editable) {
				
			}
		});
		
		btntomorse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				longitud = edttexto.getText().toString().length();
				inicio = 0;
				fin = 1;
				vartxtmorse = "";
				// Each character becomes its table code plus one space, and a space becomes three
				// spaces, so a word break is four spaces in all; a character missing from the
				// table adds only the single space. Example: "a b" gives code(a) + " " + "   " +
				// code(b) + " ".
				for(int _repeat = 0; _repeat < (int)(longitud); _repeat++) {
					letra = edttexto.getText().toString().substring((int)(inicio), (int)(fin)).toLowerCase();
					if (letra.equals(" ")) {
						vartxtmorse = vartxtmorse.concat("   ");
					}
					else {
						vartxtmorse = vartxtmorse.concat(arraymorse.getString(letra, "").concat(" "));
					}
					inicio++;
					fin++;
				}
				txtmorse.setText(vartxtmorse);
			}
		});
		
		btnsonido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				longitud = edttexto.getText().toString().length();
				inicio = 0;
				fin = 1;
				vartxtmorse = "";
				for(int _repeat = 0; _repeat < (int)(longitud); _repeat++) {
					letra = edttexto.getText().toString().substring((int)(inicio), (int)(fin)).toLowerCase();
					if (letra.equals(" ")) {
						vartxtmorse = vartxtmorse.concat("   ");
					}
					else {
						vartxtmorse = vartxtmorse.concat(arraymorse.getString(letra, "").concat(" "));
					}
					inicio++;
					fin++;
				}
				// Points the shared indices at the morse string so the loop walks vartxtmorse one
				// character per step from index 0; _sonido(0) sounds nothing and only starts the
				// first step.
				longitud = vartxtmorse.length();
				inicio = 0;
				fin = 1;
				_sonido(0);
			}
		});
		
		btnluz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				longitud = edttexto.getText().toString().length();
				inicio = 0;
				fin = 1;
				vartxtmorse = "";
				for(int _repeat = 0; _repeat < (int)(longitud); _repeat++) {
					letra = edttexto.getText().toString().substring((int)(inicio), (int)(fin)).toLowerCase();
					if (letra.equals(" ")) {
						vartxtmorse = vartxtmorse.concat("   ");
					}
					else {
						vartxtmorse = vartxtmorse.concat(arraymorse.getString(letra, "").concat(" "));
					}
					inicio++;
					fin++;
				}
				// Light needs a speed above 0; ScrluzActivity gets the morse as param1 and the
				// speed as a whole-number string such as "3" in param2.
				if (velocidad > 0) {
					scrluz.setAction(Intent.ACTION_VIEW);
					scrluz.putExtra("param1", vartxtmorse);
					scrluz.putExtra("param2", String.valueOf((long)(velocidad)));
					scrluz.setClass(getApplicationContext(), ScrluzActivity.class);
					startActivity(scrluz);
				}
			}
		});
		
		btntexto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				longitud = edttexto.getText().toString().length();
				inicio = 0;
				fin = 1;
				iniletra = 0;
				finletra = 0;
				vartxtmorse = "";
				// This decodes morse: the groups between single spaces are looked up in
				// "arraytext", and a group without an entry adds nothing. A second space straight
				// after a letter's separator becomes one space in the output, marking a word break;
				// the further spaces of that break add nothing.
				for(int _repeat = 0; _repeat < (int)(longitud); _repeat++) {
					if (edttexto.getText().toString().substring((int)(inicio), (int)(fin)).equals(" ")) {
						// The group runs from iniletra up to, but not including, this space, since
						// fin - 1 equals inicio here.
						punray = edttexto.getText().toString().substring((int)(iniletra), (int)(fin - 1));
						vartxtmorse = vartxtmorse.concat(arraytexto.getString(punray, ""));
						// iniletra moves past the space, and the two increments step onto the next
						// character, which the nested check looks at.
						iniletra = inicio + 1;
						inicio++;
						fin++;
						// Guards against reading past the end when the space is the last
						// character, and against a space that only ends an empty group.
						if (!(fin > longitud) && !punray.equals("")) {
							if (edttexto.getText().toString().substring((int)(inicio), (int)(fin)).equals(" ")) {
								vartxtmorse = vartxtmorse.concat(" ");
							}
						}
					}
					else {
						inicio++;
						fin++;
					}
				}
				// After the loop fin is longitud + 1, so the last group, which no space closed,
				// runs to the end of the text. Example: for ".- ." the loop looks up ".-" at the
				// space and leaves iniletra at 3, and this looks up ".".
				if (fin > iniletra) {
					punray = edttexto.getText().toString().substring((int)(iniletra), (int)(fin - 1));
					vartxtmorse = vartxtmorse.concat(arraytexto.getString(punray, ""));
				}
				txtmorse.setText(vartxtmorse);
			}
		});
		
		btncopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Copies whatever txtmorse shows, which is the last encode or decode result.
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("clipboard", txtmorse.getText().toString());
				cmb.setPrimaryClip(clip);
			}
		});
		
		btnwhatsapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Encodes the same way as btntomorse, shows the result, then opens a whatsapp send
				// link with that morse appended as its text.
				longitud = edttexto.getText().toString().length();
				inicio = 0;
				fin = 1;
				vartxtmorse = "";
				for(int _repeat = 0; _repeat < (int)(longitud); _repeat++) {
					letra = edttexto.getText().toString().substring((int)(inicio), (int)(fin)).toLowerCase();
					if (letra.equals(" ")) {
						vartxtmorse = vartxtmorse.concat("   ");
					}
					else {
						vartxtmorse = vartxtmorse.concat(arraymorse.getString(letra, "").concat(" "));
					}
					inicio++;
					fin++;
				}
				txtmorse.setText(vartxtmorse);
				whats.setAction(Intent.ACTION_VIEW);
				whats.setData(Uri.parse("whatsapp://send?text=".concat(txtmorse.getText().toString())));
				startActivity(whats);
			}
		});
	}
	
	private void initializeLogic() {
		// One stream at a time on the music stream; load returns a sound ID, kept in the double
		// sound1 and cast back to int when played.
		sonidopool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		
		sound1 = sonidopool.load(getApplicationContext(), R.raw.morsesonido, 1);
		// edtsonido stays invisible; it only carries the current symbol from the playback loop to
		// its text watcher.
		edtsonido.setVisibility(View.INVISIBLE);
		velocidad = 3;
		comenzar = 500;
		stream1 = 0;
		amplia = 0;
		linear8.setVisibility(View.GONE);
		// Expects a string extra "appin" on the launching intent: "0" hides the WhatsApp button
		// and any other value shows it.
		appinst = getIntent().getStringExtra("appin");
		if (appinst.equals("0")) {
			btnwhatsapp.setVisibility(View.GONE);
		}
		else {
			btnwhatsapp.setVisibility(View.VISIBLE);
		}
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
		sonidopool.release();
	}
	
	// Plays one symbol, then after a pause writes the next morse character to edtsonido,
	// whose text watcher calls this again for that character.
	private void _sonido(final double _duracion) {
		// With velocidad 0 nothing is scheduled, so setting the speed to OFF during playback ends
		// the loop at its next symbol.
		if (velocidad > 0) {
			timer1 = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isDestroyed()) return;
							// Only a dot or a dash makes a tone; a space (600) and the starting
							// call (0) go through the same timing in silence.
							if (_duracion == 300 || _duracion == 900) {
								stream1 = sonidopool.play((int)sound1, 1f, 1f, 1, 0, 1f);
							}
							// A symbol lasts _duracion minus a fifth of it for each speed step
							// above 1. Example at velocidad 3: velo is 2, so a dot sounds 300 -
							// 120 = 180 ms, a dash 900 - 360 = 540 ms and a space waits 600 - 240
							// = 360 ms; at velocidad 1 the full 300, 900 and 600 ms are used.
							velo = velocidad - 1;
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
												// Stops the tone once the computed time has passed.
												sonidopool.stop((int)stream1);
											}
											// The gap after each symbol shrinks by 30 ms per speed
											// step: 150 ms at velocidad 1, 90 at 3 and 30 at 5.
											restar = velo * 30;
											timer3 = new TimerTask() {
												@Override
												public void run() {
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															if (isDestroyed()) return;
															// fin goes past longitud once every character of
															// vartxtmorse has been written; nothing more goes to
															// edtsonido, so the loop ends with the message.
															if (fin > longitud) {
																SketchwareUtil.showMessage(getApplicationContext(), "Conversión finalizada");
															}
															else {
																// Writing the next character fires the watcher on
																// edtsonido, which calls _sonido for it.
																edtsonido.setText(vartxtmorse.substring((int)(inicio), (int)(fin)));
																inicio++;
																fin++;
															}
															timer3.cancel();
														}
													});
												}
											};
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
		// Coordinates are in the window, with x in the first slot and y in the second.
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
		// Both bounds are inclusive: with min 1 and max 6 this is nextInt(6) + 1, from 1 to 6.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// Keeps only positions whose checked flag is true, stored as doubles in the ascending key
		// order of the SparseBooleanArray.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input) {
		// Converts dp to pixels using the current display density.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
}
