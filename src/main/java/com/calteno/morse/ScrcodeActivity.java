/*
 * Lists the Morse alphabet from the "tablamorse" preferences file, which the home screen fills
 * with character-to-code pairs. The list is read once in onCreate, so it shows what the file held
 * when the screen opened.
 */
package com.calteno.morse;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Map;
import java.util.TreeMap;

/**
 * Alphabet screen. Lists each character of the "tablamorse" table that MainActivity fills, with
 * its Morse code.
 */
public class ScrcodeActivity extends AppCompatActivity {
	
	private Toolbar _toolbar;
	private TextView txtcodigo;
	
	private SharedPreferences arraymorse;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.scrcode);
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
		txtcodigo = findViewById(R.id.txtcodigo);
		arraymorse = getSharedPreferences("tablamorse", Activity.MODE_PRIVATE);
	}
	
	private void initializeLogic() {
		String lista = "";
		// getAll has no set order, so the entries are copied into a TreeMap to sort them by key in
		// char order: "9" (57) comes before "a" (97), and "ñ" (241) comes after "z".
		for (Map.Entry<String, ?> _entry : new TreeMap<String, Object>(arraymorse.getAll()).entrySet()) {
			// Each row is the key, three spaces, the value and a newline, so "s" with "..." gives
			// "s   ...\n". An empty file leaves the view empty.
			lista = lista.concat(_entry.getKey().concat("   ").concat(String.valueOf(_entry.getValue())).concat("\n"));
		}
		txtcodigo.setText(lista);
	}
}
