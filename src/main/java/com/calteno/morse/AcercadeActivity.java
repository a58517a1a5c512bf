/*
 * Shows the about screen. onCreate sets the layout, then initialize binds the toolbar and the
 * version view before initializeLogic writes into that view, so the two calls must keep this
 * order. The toolbar's up arrow acts like the system Back key.
 */
package com.calteno.morse;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * About screen: the app's name and version.
 */
public class AcercadeActivity extends AppCompatActivity {
	
	private Toolbar _toolbar;
	private TextView txtversion;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.acercade);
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
		txtversion = findViewById(R.id.txtversion);
	}
	
	private void initializeLogic() {
		// The version name comes from BuildConfig at build time, so a version name of 1.0.12 shows
		// "Morse\nVersión 1.0.12".
		txtversion.setText(getString(R.string.app_name).concat("\nVersión ").concat(BuildConfig.VERSION_NAME));
	}
}
