/*
 * Runs a Morse receiving drill: the user picks one of four letter groups, Start draws random
 * letters from that group, and their codes are played back symbol by symbol while the user taps
 * the letter they think they heard. Start builds two matching strings, the plain letters and their
 * codes looked up in shared preferences with a space after each letter, then hands control to
 * `_sonido`. Playback is a chain: `_sonido` times a tone or pause on the shared Timer, then writes
 * the next code character into a hidden EditText, and that EditText's TextWatcher calls `_sonido`
 * again for the character. Each space opens an answer window in which a tap on a letter view is
 * scored by `_entrena`. A letter left unanswered is scored wrong when the next symbol arrives or
 * when playback ends.
 */
package com.calteno.morse;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class ScrtrainActivity extends AppCompatActivity {
	
	/**
	 * One Timer per run. Start cancels it and puts in a new one, and each scheduled step compares
	 * the timer it began with against this field before doing anything.
	 */
	private Timer _timer = new Timer();
	
	private Toolbar _toolbar;
	
	/**
	 * Kept between 1 and 5 by the speed buttons. Each step above 1 shortens a dot by 60 ms, a dash
	 * by 180 ms and the gap after a symbol by 30 ms.
	 */
	private double velocidad = 0;
	/**
	 * Pause after each letter in seconds, kept between 1 and 5. This pause is also the time the
	 * user has to tap an answer.
	 */
	private double espera = 0;
	/**
	 * Flag for the collapsible panel: 0 means hidden and 1 means shown.
	 */
	private double oculta = 0;
	/**
	 * Index drawn for the current letter. It is matched against 1..26 in `_azarblock`, and an
	 * index outside that range adds nothing.
	 */
	private double azar = 0;
	/**
	 * Letters of the current run in the order drawn. `_entrena` reads them back by position.
	 */
	private String vartexto = "";
	/**
	 * Codes of those letters, each followed by one space. Playback walks this string one character
	 * at a time.
	 */
	private String vartxtmorse = "";
	/**
	 * Letters built so far in the Start loop. Playback begins only when this reaches bucle.
	 */
	private double contar = 0;
	/**
	 * Sound id returned by the SoundPool load and passed to play.
	 */
	private double sound1 = 0;
	/**
	 * Stream id of the tone now sounding. It is stopped by this id when the tone's time is up.
	 */
	private double stream1 = 0;
	/**
	 * Length of vartxtmorse, captured once at the end of the Start loop.
	 */
	private double longitud = 0;
	/**
	 * inicio and fin bound a one-character window over vartxtmorse. Playback ends when fin passes
	 * longitud.
	 */
	private double inicio = 0;
	private double fin = 0;
	/**
	 * velo, restar and calculo are scratch values for the timing in `_sonido`. They are recomputed
	 * at every step.
	 */
	private double velo = 0;
	private double restar = 0;
	private double calculo = 0;
	/**
	 * 1 while a tap will be scored. Any dot or dash clears it, and each space sets it again.
	 */
	private double respuesta = 0;
	/**
	 * Number of letters whose pause has started. It is the divisor of the percentage, and letra -
	 * 1 indexes vartexto.
	 */
	private double letra = 0;
	/**
	 * Right and wrong answer counts. porcentual is varok / letra * 100.
	 */
	private double varok = 0;
	private double varko = 0;
	private double porcentual = 0;
	/**
	 * Inclusive bounds of the index range for the selected group: 1-7, 8-13, 14-19 or 20-26.
	 */
	private double azara = 0;
	private double azarb = 0;
	/**
	 * 1 from a letter's space until that letter is scored, so an unanswered letter is counted
	 * wrong exactly once.
	 */
	private double contesta = 0;
	/**
	 * Letters per run, moved in steps of 5 between 5 and 20. It defaults to 10.
	 */
	private double bucle = 0;
	
	/**
	 * The three stages of one symbol step: start and tone, end of tone, and the gap before the
	 * next character. Each field holds only the latest task of its stage.
	 */
	private TimerTask timer1;
	private TimerTask timer2;
	private TimerTask timer3;
	private SoundPool sonidopool;
	
	private ScrollView vscroll1;
	private LinearLayout linear1;
	private LinearLayout linear13;
	private LinearLayout lnrg1a;
	private LinearLayout lnrg2a;
	private LinearLayout lnrg3a;
	private LinearLayout lnrg4a;
	private LinearLayout linear8;
	private LinearLayout linear17;
	private LinearLayout linear22;
	private LinearLayout lnrg1b;
	private LinearLayout lnrg2b;
	private LinearLayout lnrg3b;
	private LinearLayout lnrg4b;
	private LinearLayout lnoculta;
	private CheckBox chkgrp1;
	private CheckBox chkgrp2;
	private CheckBox chkgrp3;
	private CheckBox chkgrp4;
	private TextView textview33;
	private TextView textview34;
	private TextView textview35;
	private TextView textview36;
	private Button btnstart;
	private Button btnoculta;
	private TextView textview29;
	private TextView txtok;
	private TextView textview31;
	private TextView txtko;
	private TextView textview43;
	private TextView txtporcen;
	private TextView textview44;
	private TextView txte;
	private TextView txti;
	private TextView txts;
	private TextView txth;
	private TextView txtt;
	private TextView txtm;
	private TextView txto;
	private TextView txta;
	private TextView txtu;
	private TextView txtv;
	private TextView txtn;
	private TextView txtd;
	private TextView txtb;
	private TextView txtc;
	private TextView txtl;
	private TextView txtf;
	private TextView txtq;
	private TextView txty;
	private TextView txtx;
	private TextView txtw;
	private TextView txtj;
	private TextView txtr;
	private TextView txtk;
	private TextView txtg;
	private TextView txtz;
	private TextView txtp;
	private LinearLayout linear18;
	private LinearLayout linear19;
	private LinearLayout linear20;
	private LinearLayout linear21;
	private LinearLayout linear23;
	private LinearLayout linear24;
	private Button btnspeedmenos;
	private SeekBar seekbar1;
	private Button btnspeedmas;
	private TextView txtvelo;
	private EditText edtsonido;
	private TextView textview38;
	private Button btnspcmenos;
	private SeekBar seekbar3;
	private Button btnspcmas;
	private TextView txtspc;
	private TextView textview41;
	private Button btnrepeatmenos;
	private SeekBar seekbar4;
	private Button btnrepeatmas;
	private TextView txtrepeat;
	private TextView textview46;
	
	/**
	 * Preferences file "tablamorse", read with a lowercase letter as key to get that letter's code
	 * string.
	 */
	private SharedPreferences arraymorse;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.scrtrain);
		// initialize must run first, because initializeLogic uses the views it looks up.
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
		linear1 = findViewById(R.id.linear1);
		linear13 = findViewById(R.id.linear13);
		lnrg1a = findViewById(R.id.lnrg1a);
		lnrg2a = findViewById(R.id.lnrg2a);
		lnrg3a = findViewById(R.id.lnrg3a);
		lnrg4a = findViewById(R.id.lnrg4a);
		linear8 = findViewById(R.id.linear8);
		linear17 = findViewById(R.id.linear17);
		linear22 = findViewById(R.id.linear22);
		lnrg1b = findViewById(R.id.lnrg1b);
		lnrg2b = findViewById(R.id.lnrg2b);
		lnrg3b = findViewById(R.id.lnrg3b);
		lnrg4b = findViewById(R.id.lnrg4b);
		lnoculta = findViewById(R.id.lnoculta);
		chkgrp1 = findViewById(R.id.chkgrp1);
		chkgrp2 = findViewById(R.id.chkgrp2);
		chkgrp3 = findViewById(R.id.chkgrp3);
		chkgrp4 = findViewById(R.id.chkgrp4);
		textview33 = findViewById(R.id.textview33);
		textview34 = findViewById(R.id.textview34);
		textview35 = findViewById(R.id.textview35);
		textview36 = findViewById(R.id.textview36);
		btnstart = findViewById(R.id.btnstart);
		btnoculta = findViewById(R.id.btnoculta);
		textview29 = findViewById(R.id.textview29);
		txtok = findViewById(R.id.txtok);
		textview31 = findViewById(R.id.textview31);
		txtko = findViewById(R.id.txtko);
		textview43 = findViewById(R.id.textview43);
		txtporcen = findViewById(R.id.txtporcen);
		textview44 = findViewById(R.id.textview44);
		txte = findViewById(R.id.txte);
		txti = findViewById(R.id.txti);
		txts = findViewById(R.id.txts);
		txth = findViewById(R.id.txth);
		txtt = findViewById(R.id.txtt);
		txtm = findViewById(R.id.txtm);
		txto = findViewById(R.id.txto);
		txta = findViewById(R.id.txta);
		txtu = findViewById(R.id.txtu);
		txtv = findViewById(R.id.txtv);
		txtn = findViewById(R.id.txtn);
		txtd = findViewById(R.id.txtd);
		txtb = findViewById(R.id.txtb);
		txtc = findViewById(R.id.txtc);
		txtl = findViewById(R.id.txtl);
		txtf = findViewById(R.id.txtf);
		txtq = findViewById(R.id.txtq);
		txty = findViewById(R.id.txty);
		txtx = findViewById(R.id.txtx);
		txtw = findViewById(R.id.txtw);
		txtj = findViewById(R.id.txtj);
		txtr = findViewById(R.id.txtr);
		txtk = findViewById(R.id.txtk);
		txtg = findViewById(R.id.txtg);
		txtz = findViewById(R.id.txtz);
		txtp = findViewById(R.id.txtp);
		linear18 = findViewById(R.id.linear18);
		linear19 = findViewById(R.id.linear19);
		linear20 = findViewById(R.id.linear20);
		linear21 = findViewById(R.id.linear21);
		linear23 = findViewById(R.id.linear23);
		linear24 = findViewById(R.id.linear24);
		btnspeedmenos = findViewById(R.id.btnspeedmenos);
		seekbar1 = findViewById(R.id.seekbar1);
		btnspeedmas = findViewById(R.id.btnspeedmas);
		txtvelo = findViewById(R.id.txtvelo);
		edtsonido = findViewById(R.id.edtsonido);
		textview38 = findViewById(R.id.textview38);
		btnspcmenos = findViewById(R.id.btnspcmenos);
		seekbar3 = findViewById(R.id.seekbar3);
		btnspcmas = findViewById(R.id.btnspcmas);
		txtspc = findViewById(R.id.txtspc);
		textview41 = findViewById(R.id.textview41);
		btnrepeatmenos = findViewById(R.id.btnrepeatmenos);
		seekbar4 = findViewById(R.id.seekbar4);
		btnrepeatmas = findViewById(R.id.btnrepeatmas);
		txtrepeat = findViewById(R.id.txtrepeat);
		textview46 = findViewById(R.id.textview46);
		// A letter with no stored code yields an empty string here, so only its trailing space is
		// added.
		arraymorse = getSharedPreferences("tablamorse", Activity.MODE_PRIVATE);
		
		chkgrp1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _buttonView, boolean _isChecked) {
				// Unchecking the other boxes fires their own listeners, and their else branches
				// hide their rows. The result is that only this group's rows remain visible.
				if (chkgrp1.isChecked()) {
					chkgrp2.setChecked(false);
					chkgrp3.setChecked(false);
					chkgrp4.setChecked(false);
					lnrg1b.setVisibility(View.VISIBLE);
					lnrg2b.setVisibility(View.GONE);
					lnrg3b.setVisibility(View.GONE);
					lnrg4b.setVisibility(View.GONE);
					lnrg1a.setVisibility(View.VISIBLE);
					lnrg2a.setVisibility(View.GONE);
					lnrg3a.setVisibility(View.GONE);
					lnrg4a.setVisibility(View.GONE);
					azara = 1;
					azarb = 7;
				}
				else {
					lnrg1b.setVisibility(View.GONE);
					lnrg1a.setVisibility(View.GONE);
				}
				// Unchecking the only checked box checks it again, so a group and its index range
				// are always selected.
				if (!chkgrp1.isChecked() && !chkgrp2.isChecked() && !chkgrp3.isChecked() && !chkgrp4.isChecked()) {
					lnrg1a.setVisibility(View.VISIBLE);
					lnrg1b.setVisibility(View.VISIBLE);
					chkgrp1.setChecked(true);
					azara = 1;
					azarb = 7;
				}
			}
		});
		
		chkgrp2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _buttonView, boolean _isChecked) {
				// Same handling as group one, with the index range 8 to 13.
				if (chkgrp2.isChecked()) {
					chkgrp1.setChecked(false);
					chkgrp3.setChecked(false);
					chkgrp4.setChecked(false);
					lnrg1b.setVisibility(View.GONE);
					lnrg2b.setVisibility(View.VISIBLE);
					lnrg3b.setVisibility(View.GONE);
					lnrg4b.setVisibility(View.GONE);
					lnrg1a.setVisibility(View.GONE);
					lnrg2a.setVisibility(View.VISIBLE);
					lnrg3a.setVisibility(View.GONE);
					lnrg4a.setVisibility(View.GONE);
					azara = 8;
					azarb = 13;
				}
				else {
					lnrg2b.setVisibility(View.GONE);
					lnrg2a.setVisibility(View.GONE);
				}
				if (!chkgrp1.isChecked() && !chkgrp2.isChecked() && !chkgrp3.isChecked() && !chkgrp4.isChecked()) {
					lnrg2a.setVisibility(View.VISIBLE);
					lnrg2b.setVisibility(View.VISIBLE);
					chkgrp2.setChecked(true);
					azara = 8;
					azarb = 13;
				}
			}
		});
		
		chkgrp3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _buttonView, boolean _isChecked) {
				// Same handling as group one, with the index range 14 to 19.
				if (chkgrp3.isChecked()) {
					chkgrp1.setChecked(false);
					chkgrp2.setChecked(false);
					chkgrp4.setChecked(false);
					lnrg1b.setVisibility(View.GONE);
					lnrg2b.setVisibility(View.GONE);
					lnrg3b.setVisibility(View.VISIBLE);
					lnrg4b.setVisibility(View.GONE);
					lnrg1a.setVisibility(View.GONE);
					lnrg2a.setVisibility(View.GONE);
					lnrg3a.setVisibility(View.VISIBLE);
					lnrg4a.setVisibility(View.GONE);
					azara = 14;
					azarb = 19;
				}
				else {
					lnrg3b.setVisibility(View.GONE);
					lnrg3a.setVisibility(View.GONE);
				}
				if (!chkgrp1.isChecked() && !chkgrp2.isChecked() && !chkgrp3.isChecked() && !chkgrp4.isChecked()) {
					lnrg3a.setVisibility(View.VISIBLE);
					lnrg3b.setVisibility(View.VISIBLE);
					chkgrp3.setChecked(true);
					azara = 14;
					azarb = 19;
				}
			}
		});
		
		chkgrp4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _buttonView, boolean _isChecked) {
				// Same handling as group one, with the index range 20 to 26.
				if (chkgrp4.isChecked()) {
					chkgrp1.setChecked(false);
					chkgrp2.setChecked(false);
					chkgrp3.setChecked(false);
					lnrg1b.setVisibility(View.GONE);
					lnrg2b.setVisibility(View.GONE);
					lnrg3b.setVisibility(View.GONE);
					lnrg4b.setVisibility(View.VISIBLE);
					lnrg1a.setVisibility(View.GONE);
					lnrg2a.setVisibility(View.GONE);
					lnrg3a.setVisibility(View.GONE);
					lnrg4a.setVisibility(View.VISIBLE);
					azara = 20;
					azarb = 26;
				}
				else {
					lnrg4b.setVisibility(View.GONE);
					lnrg4a.setVisibility(View.GONE);
				}
				if (!chkgrp1.isChecked() && !chkgrp2.isChecked() && !chkgrp3.isChecked() && !chkgrp4.isChecked()) {
					lnrg4a.setVisibility(View.VISIBLE);
					lnrg4b.setVisibility(View.VISIBLE);
					chkgrp4.setChecked(true);
					azara = 20;
					azarb = 26;
				}
			}
		});
		
		btnstart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// A run still playing is stopped first, and its answer window closed, so only the
				// new run moves the shared positions and scores.
				_timer.cancel();
				_timer = new Timer();
				respuesta = 0;
				vartexto = "";
				vartxtmorse = "";
				contar = 0;
				letra = 0;
				varok = 0;
				varko = 0;
				porcentual = 0;
				contesta = 0;
				txtok.setText("0");
				txtko.setText("0");
				txtporcen.setText("0");
				// Each pass draws one letter, so bucle is how many letters the run holds. With 10,
				// the user hears and answers 10 letters.
				for (int _repeat = 0; _repeat < (int)(bucle); _repeat++) {
					// The draw uses the current group's bounds. With group one, only indices 1 to
					// 7 can come out: e, i, s, h, t, m, o.
					azar = SketchwareUtil.getRandom((int)(azara), (int)(azarb));
					// These 26 calls form the index-to-letter table. Changing a group's letters
					// means changing both this table and the checkbox bounds.
					_azarblock(1, "e");
					_azarblock(2, "i");
					_azarblock(3, "s");
					_azarblock(4, "h");
					_azarblock(5, "t");
					_azarblock(6, "m");
					_azarblock(7, "o");
					_azarblock(8, "a");
					_azarblock(9, "u");
					_azarblock(10, "v");
					_azarblock(11, "n");
					_azarblock(12, "d");
					_azarblock(13, "b");
					_azarblock(14, "c");
					_azarblock(15, "l");
					_azarblock(16, "f");
					_azarblock(17, "q");
					_azarblock(18, "y");
					_azarblock(19, "x");
					_azarblock(20, "w");
					_azarblock(21, "j");
					_azarblock(22, "r");
					_azarblock(23, "k");
					_azarblock(24, "g");
					_azarblock(25, "z");
					_azarblock(26, "p");
					contar++;
					// Playback begins only after the last letter is built, because longitud must
					// cover the whole code string.
					if (contar == bucle) {
						longitud = vartxtmorse.length();
						inicio = 0;
						fin = 1;
						// Zero is a silent step with no length. After the gap alone (90 ms at
						// speed 3), it writes the first character, which starts the chain.
						_sonido(0);
					}
				}
			}
		});
		
		btnoculta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Each tap toggles the panel and the flag together.
				if (oculta == 0) {
					lnoculta.setVisibility(View.VISIBLE);
					oculta = 1;
				}
				else {
					lnoculta.setVisibility(View.GONE);
					oculta = 0;
				}
			}
		});
		
		// Every letter view passes its own letter to `_entrena`. The tap counts only during a
		// letter's pause.
		txte.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("e");
			}
		});
		
		txti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("i");
			}
		});
		
		txts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("s");
			}
		});
		
		txth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("h");
			}
		});
		
		txtt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("t");
			}
		});
		
		txtm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("m");
			}
		});
		
		txto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("o");
			}
		});
		
		txta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("a");
			}
		});
		
		txtu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("u");
			}
		});
		
		txtv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("v");
			}
		});
		
		txtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("n");
			}
		});
		
		txtd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("d");
			}
		});
		
		txtb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("b");
			}
		});
		
		txtc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("c");
			}
		});
		
		txtl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("l");
			}
		});
		
		txtf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("f");
			}
		});
		
		txtq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("q");
			}
		});
		
		txty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("y");
			}
		});
		
		txtx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("x");
			}
		});
		
		txtw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("w");
			}
		});
		
		txtj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("j");
			}
		});
		
		txtr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("r");
			}
		});
		
		txtk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("k");
			}
		});
		
		txtg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("g");
			}
		});
		
		txtz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("z");
			}
		});
		
		txtp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_entrena("p");
			}
		});
		
		btnspeedmenos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				velocidad--;
				// Values below 2 snap to 1. For example, 1 minus 1 gives 0, which is shown and
				// stored as 1.
				if (velocidad < 2) {
					velocidad = 1;
					txtvelo.setText("1");
				}
				else {
					txtvelo.setText(String.valueOf((long)(velocidad)));
				}
				seekbar1.setProgress((int)(velocidad));
			}
		});
		
		btnspeedmas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				velocidad++;
				// Values above 4 snap to 5, so the speed never exceeds 5.
				if (velocidad > 4) {
					txtvelo.setText("5");
					velocidad = 5;
				}
				else {
					txtvelo.setText(String.valueOf((long)(velocidad)));
				}
				seekbar1.setProgress((int)(velocidad));
			}
		});
		
		edtsonido.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence _charSeq, int _start, int _before, int _count) {
				// The EditText is hidden and only carries the current symbol. This watcher is the
				// player's next step.
				// Any new symbol closes the answer window. Only the pause space reopens it below.
				respuesta = 0;
				// A dot while a letter is still unscored means the user let the pause pass without
				// tapping, so that letter counts as wrong.
				if (edtsonido.getText().toString().equals(".")) {
					if (contesta == 1) {
						contesta = 0;
						varko++;
						// letra is at least 1 here, because contesta is set only after the space
						// that increments letra.
						porcentual = (varok / letra) * 100;
						txtko.setText(String.valueOf((long)(varko)));
						txtporcen.setText(String.valueOf((long)(porcentual)));
					}
					// 300 marks a dot. `_sonido` turns it into a tone whose length depends on the
					// speed.
					_sonido(300);
				}
				if (edtsonido.getText().toString().equals("-")) {
					if (contesta == 1) {
						contesta = 0;
						varko++;
						porcentual = (varok / letra) * 100;
						txtko.setText(String.valueOf((long)(varko)));
						txtporcen.setText(String.valueOf((long)(porcentual)));
					}
					// 900 marks a dash, three times the dot length at every speed.
					_sonido(900);
				}
				if (edtsonido.getText().toString().equals(" ")) {
					respuesta = 1;
					contesta = 1;
					// Counting the letter when its space appears makes letra - 1 the position of
					// the letter just played.
					letra++;
					// 1000 marks the silent pause after a letter, which lasts espera seconds.
					_sonido(1000);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence _charSeq, int _start, int _count, int _after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable _editable) {
				
			}
		});
		
		btnspcmenos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				espera--;
				// Same clamp as speed: the pause stays between 1 and 5 seconds.
				if (espera < 2) {
					espera = 1;
					txtspc.setText("1");
				}
				else {
					txtspc.setText(String.valueOf((long)(espera)));
				}
				seekbar3.setProgress((int)(espera));
			}
		});
		
		btnspcmas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				espera++;
				if (espera > 4) {
					txtspc.setText("5");
					espera = 5;
				}
				else {
					txtspc.setText(String.valueOf((long)(espera)));
				}
				seekbar3.setProgress((int)(espera));
			}
		});
		
		btnrepeatmenos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Moves down by 5. From 10 it goes to 5, and 5 is the floor.
				for (int _repeat = 0; _repeat < 5; _repeat++) {
					bucle--;
				}
				if (bucle < 5) {
					bucle = 5;
					txtrepeat.setText("5");
				}
				else {
					txtrepeat.setText(String.valueOf((long)(bucle)));
				}
				seekbar4.setProgress((int)(bucle));
			}
		});
		
		btnrepeatmas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				for (int _repeat = 0; _repeat < 5; _repeat++) {
					bucle++;
				}
				// Moves up by 5. From 10 it goes to 15 and then 20, and 20 is the ceiling.
				if (bucle > 20) {
					txtrepeat.setText("20");
					bucle = 20;
				}
				else {
					txtrepeat.setText(String.valueOf((long)(bucle)));
				}
				seekbar4.setProgress((int)(bucle));
			}
		});
	}
	
	private void initializeLogic() {
		lnrg2a.setVisibility(View.GONE);
		lnrg3a.setVisibility(View.GONE);
		lnrg4a.setVisibility(View.GONE);
		lnrg2b.setVisibility(View.GONE);
		lnrg3b.setVisibility(View.GONE);
		lnrg4b.setVisibility(View.GONE);
		// Start-up defaults: speed 3, a 3-second pause, group one's range and 10 letters per run.
		velocidad = 3;
		espera = 3;
		edtsonido.setVisibility(View.INVISIBLE);
		oculta = 0;
		lnoculta.setVisibility(View.GONE);
		// Holds at most one stream, so only one tone can sound at a time.
		sonidopool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// The returned id is kept to play the tone later.
		sound1 = sonidopool.load(getApplicationContext(), R.raw.morsesonido, 1);
		edtsonido.setVisibility(View.INVISIBLE);
		velocidad = 3;
		espera = 3;
		stream1 = 0;
		azara = 1;
		azarb = 7;
		bucle = 10;
		txtrepeat.setText(String.valueOf((long)(bucle)));
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer drops any pending step, and releasing the pool frees the loaded
		// sound.
		_timer.cancel();
		sonidopool.release();
	}
	
	/**
	 * Times one symbol in three chained one-shot tasks: the tone or pause, a gap, then writing the
	 * next character. The tone lasts _duracion minus a fifth of it for each speed step above 1,
	 * and the gap lasts 150 minus 30 per step. At speed 3 a dot sounds for 300 - 60*2 = 180 ms, a
	 * dash for 900 - 180*2 = 540 ms, and the gap is 150 - 60 = 90 ms.
	 */
	private void _sonido(final double _duracion) {
		final Timer _carrera = _timer;
		if (velocidad > 0) {
			timer1 = new TimerTask() {
				@Override
				public void run() {
					// Every timer body hops to the UI thread, so the shared fields and views below
					// are only touched from that thread. A step already posted when Start replaced
					// its run's timer, or when the screen closed, ends there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (_carrera != _timer || isDestroyed()) return;
							// Only 300 and 900 produce a tone. Steps of 0 and 1000 are silent and
							// only wait.
							if (_duracion == 300 || _duracion == 900) {
								stream1 = sonidopool.play((int)(sound1), 1f, 1f, 1, 0, 1f);
							}
							velo = velocidad - 1;
							restar = (_duracion / 5) * velo;
							if (_duracion == 0) {
								restar = 0;
							}
							calculo = _duracion - restar;
							// The pause after a letter ignores speed and lasts 1000 times espera,
							// for example 3000 ms at the default of 3.
							if (_duracion == 1000) {
								calculo = _duracion * espera;
							}
							timer2 = new TimerTask() {
								@Override
								public void run() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (_carrera != _timer || isDestroyed()) return;
											if (_duracion == 300 || _duracion == 900) {
												sonidopool.stop((int)(stream1));
											}
											// restar is reused for the gap reduction, with the
											// velo computed in the first stage.
											restar = velo * 30;
											timer3 = new TimerTask() {
												@Override
												public void run() {
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															if (_carrera != _timer || isDestroyed()) return;
															// This holds only after the final space has been
															// written and its pause has run. At that point
															// inicio has reached longitud and fin is one past
															// it.
															if (fin > longitud) {
																// A letter whose pause ran out with no tap is
																// counted as wrong here and its answer window
																// closed, since no further symbol will arrive to
																// do either.
																if (contesta == 1) {
																	contesta = 0;
																	respuesta = 0;
																	varko++;
																	porcentual = (varok / letra) * 100;
																	txtko.setText(String.valueOf((long)(varko)));
																	txtporcen.setText(String.valueOf((long)(porcentual)));
																}
																SketchwareUtil.showMessage(getApplicationContext(), "Conversi\u00f3n finalizada");
															}
															else {
																// Writing the single character is what drives the
																// next step through the TextWatcher. Only ".", "-"
																// and " " lead to another `_sonido` call.
																edtsonido.setText(vartxtmorse.substring((int)(inicio), (int)(fin)));
																// Both ends move together, so the window stays one
																// character wide.
																inicio++;
																fin++;
															}
															timer3.cancel();
														}
													});
												}
											};
											// The gap is 150 ms at speed 1 and 30 ms at speed 5.
											_timer.schedule(timer3, (int)(150 - restar));
											timer2.cancel();
										}
									});
								}
							};
							_timer.schedule(timer2, (int)(calculo));
							timer1.cancel();
						}
					});
				}
			};
			_timer.schedule(timer1, 0);
		}
	}
	
	
	/**
	 * Scores one tap, and only while a pause is open. Clearing respuesta and contesta at once
	 * makes later taps on the same letter count for nothing, and stops the next dot or dash from
	 * counting that letter wrong again.
	 */
	private void _entrena(final String _simbolo) {
		if (respuesta == 1) {
			respuesta = 0;
			contesta = 0;
			// After the third space letra is 3, so the tap is checked against vartexto's third
			// letter, at index 2.
			if (vartexto.substring((int)(letra - 1), (int)(letra)).equals(_simbolo)) {
				varok++;
				// The percentage is truncated for display: 3 right out of 4 letters shows 75.
				porcentual = (varok / letra) * 100;
				txtok.setText(String.valueOf((long)(varok)));
				txtporcen.setText(String.valueOf((long)(porcentual)));
			}
			else {
				varko++;
				porcentual = (varok / letra) * 100;
				txtko.setText(String.valueOf((long)(varko)));
				txtporcen.setText(String.valueOf((long)(porcentual)));
			}
		}
	}
	
	
	/**
	 * Appends the letter and its code only when the drawn index equals _valor, so one draw adds at
	 * most one letter. The one space added per letter is what pairs each pause with its letter in
	 * vartexto, provided the stored codes hold no spaces.
	 */
	private void _azarblock(final double _valor, final String _simbolo) {
		if (azar == _valor) {
			vartexto = vartexto.concat(_simbolo);
			vartxtmorse = vartxtmorse.concat(arraymorse.getString(_simbolo, "").concat(" "));
		}
	}
	
	@Deprecated
	public void showMessage(String _s) {
		// Shows the text as a short toast.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// The coordinates are within the window, not the screen. Index 0 is x and index 1 is y.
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
		// Both ends are inclusive. For (1, 7), nextInt(7) gives 0 to 6, which the shift turns into
		// 1 to 7.
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// Keeps only the positions whose flag is true, in the sparse array's ascending key order,
		// stored as doubles.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input) {
		// Converts a value in dp to pixels using the display's density.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		// Pixel sizes come from the current display metrics.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
