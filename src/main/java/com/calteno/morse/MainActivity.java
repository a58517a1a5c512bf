/*
 * Serves as the app's home screen. It wires a toolbar, a navigation drawer and two buttons to open
 * the other screens. On every creation it writes two SharedPreferences files that form a two-way
 * lookup: "tablamorse" maps a character to its Morse code, and "arraytext" maps a code back to its
 * character. It also records whether a fixed package is installed, and the Morse button passes
 * that as a "1"/"0" flag. initialize() must run before initializeLogic(), because the latter
 * writes through the preference handles that initialize() opens.
 */
package com.calteno.morse;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
	
	/**
	 * Cancelled in onDestroy; no task in this class is scheduled on it.
	 */
	private Timer _timer = new Timer();
	
	private Toolbar _toolbar;
	
	private DrawerLayout _drawer;
	
	private LinearLayout linear2;
	private LinearLayout linear6;
	private LinearLayout linear3;
	private LinearLayout linear4;
	private LinearLayout linear7;
	private ImageView imageview1;
	private TextView textview1;
	private Button btnmorse;
	private Button btntrain;
	private LinearLayout _drawer_linear1;
	private LinearLayout _drawer_linear2;
	private LinearLayout _drawer_linear3;
	private TextView _drawer_txtalfabeto;
	private TextView _drawer_txtayuda;
	private TextView _drawer_txtacerca;
	
	private TimerTask timer1;
	/**
	 * Holds "1" or "0" as text, set by initializeLogic and read only when the Morse button is
	 * clicked.
	 */
	private String appinst = "";
	/**
	 * These Intents are fields reused on every click, so each click sets the action and class
	 * again over the values left by the previous click.
	 */
	private Intent morsescreen = new Intent();
	private Intent trainscreen = new Intent();
	private Intent alfabscreen = new Intent();
	private Intent ayudascreen = new Intent();
	private Intent acercascreen = new Intent();
	private SharedPreferences arraymorse;
	private SharedPreferences arraytexto;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.main);
		initialize();
		initializeLogic();
	}
	
	private void initialize() {
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		// Must come after setSupportActionBar, otherwise getSupportActionBar() has no bar to
		// return.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _v) {
				onBackPressed();
			}
		});
		_drawer = findViewById(R.id._drawer);
		// The toggle ties the drawer's open/close state to the toolbar icon, and syncState() draws
		// the icon for the drawer's current state; both accessibility strings reuse app_name.
		ActionBarDrawerToggle _toggle = new ActionBarDrawerToggle(MainActivity.this, _drawer, _toolbar, R.string.app_name, R.string.app_name);
		_drawer.addDrawerListener(_toggle);
		_toggle.syncState();
		
		LinearLayout _nav_view = findViewById(R.id._nav_view);
		linear2 = findViewById(R.id.linear2);
		linear6 = findViewById(R.id.linear6);
		linear3 = findViewById(R.id.linear3);
		linear4 = findViewById(R.id.linear4);
		linear7 = findViewById(R.id.linear7);
		imageview1 = findViewById(R.id.imageview1);
		textview1 = findViewById(R.id.textview1);
		btnmorse = findViewById(R.id.btnmorse);
		btntrain = findViewById(R.id.btntrain);
		// The drawer is searched through _nav_view because the ids linear2 and linear3 are also
		// looked up in the main layout; a search from the activity would return those views
		// instead of the drawer's.
		_drawer_linear1 = _nav_view.findViewById(R.id.linear1);
		_drawer_linear2 = _nav_view.findViewById(R.id.linear2);
		_drawer_linear3 = _nav_view.findViewById(R.id.linear3);
		_drawer_txtalfabeto = _nav_view.findViewById(R.id.txtalfabeto);
		_drawer_txtayuda = _nav_view.findViewById(R.id.txtayuda);
		_drawer_txtacerca = _nav_view.findViewById(R.id.txtacerca);
		// Any code that reads these tables must open the same file names; MODE_PRIVATE limits them
		// to this app.
		arraymorse = getSharedPreferences("tablamorse", Activity.MODE_PRIVATE);
		arraytexto = getSharedPreferences("arraytext", Activity.MODE_PRIVATE);
		
		btnmorse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				morsescreen.setAction(Intent.ACTION_VIEW);
				// The receiving screen gets the installed flag under the key "appin" as the string
				// "1" or "0".
				morsescreen.putExtra("appin", appinst);
				morsescreen.setClass(getApplicationContext(), SonidoActivity.class);
				startActivity(morsescreen);
			}
		});
		
		btntrain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				trainscreen.setAction(Intent.ACTION_VIEW);
				trainscreen.setClass(getApplicationContext(), ScrtrainActivity.class);
				startActivity(trainscreen);
			}
		});
		
		_drawer_txtalfabeto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				alfabscreen.setAction(Intent.ACTION_VIEW);
				alfabscreen.setClass(getApplicationContext(), ScrcodeActivity.class);
				startActivity(alfabscreen);
			}
		});
		
		_drawer_txtayuda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				ayudascreen.setAction(Intent.ACTION_VIEW);
				ayudascreen.setClass(getApplicationContext(), ScrayudaActivity.class);
				startActivity(ayudascreen);
			}
		});
		
		_drawer_txtacerca.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				acercascreen.setAction(Intent.ACTION_VIEW);
				acercascreen.setClass(getApplicationContext(), AcercadeActivity.class);
				startActivity(acercascreen);
			}
		});
	}
	
	/**
	 * Each of the 74 puts (37 per table: a–z, ñ and 0–9) opens its own editor and commits
	 * synchronously, so all of them write on the main thread every time the screen is created.
	 * Rewriting the same keys leaves identical contents, so repeated runs are harmless. Keys are
	 * lowercase only, so for example "s" gives "..." and "..." gives "s", but "S" has no entry.
	 */
	private void initializeLogic() {
		//tabla morse
		arraymorse.edit().putString("a", ".-").commit();
		arraymorse.edit().putString("b", "-...").commit();
		arraymorse.edit().putString("c", "-.-.").commit();
		arraymorse.edit().putString("d", "-..").commit();
		arraymorse.edit().putString("e", ".").commit();
		arraymorse.edit().putString("f", "..-.").commit();
		arraymorse.edit().putString("g", "--.").commit();
		arraymorse.edit().putString("h", "....").commit();
		arraymorse.edit().putString("i", "..").commit();
		arraymorse.edit().putString("j", ".---").commit();
		arraymorse.edit().putString("k", "-.-").commit();
		arraymorse.edit().putString("l", ".-..").commit();
		arraymorse.edit().putString("m", "--").commit();
		arraymorse.edit().putString("n", "-.").commit();
		arraymorse.edit().putString("ñ", "--.--").commit();
		arraymorse.edit().putString("o", "---").commit();
		arraymorse.edit().putString("p", ".--.").commit();
		arraymorse.edit().putString("q", "--.-").commit();
		arraymorse.edit().putString("r", ".-.").commit();
		arraymorse.edit().putString("s", "...").commit();
		arraymorse.edit().putString("t", "-").commit();
		arraymorse.edit().putString("u", "..-").commit();
		arraymorse.edit().putString("v", "...-").commit();
		arraymorse.edit().putString("w", ".--").commit();
		arraymorse.edit().putString("x", "-..-").commit();
		arraymorse.edit().putString("y", "-.--").commit();
		arraymorse.edit().putString("z", "--..").commit();
		arraymorse.edit().putString("0", "-----").commit();
		arraymorse.edit().putString("1", ".----").commit();
		arraymorse.edit().putString("2", "..---").commit();
		arraymorse.edit().putString("3", "...--").commit();
		arraymorse.edit().putString("4", "....-").commit();
		arraymorse.edit().putString("5", ".....").commit();
		arraymorse.edit().putString("6", "-....").commit();
		arraymorse.edit().putString("7", "--...").commit();
		arraymorse.edit().putString("8", "---..").commit();
		arraymorse.edit().putString("9", "----.").commit();
		
		//tabla texto
		arraytexto.edit().putString(".-", "a").commit();
		arraytexto.edit().putString("-...", "b").commit();
		arraytexto.edit().putString("-.-.", "c").commit();
		arraytexto.edit().putString("-..", "d").commit();
		arraytexto.edit().putString(".", "e").commit();
		arraytexto.edit().putString("..-.", "f").commit();
		arraytexto.edit().putString("--.", "g").commit();
		arraytexto.edit().putString("....", "h").commit();
		arraytexto.edit().putString("..", "i").commit();
		arraytexto.edit().putString(".---", "j").commit();
		arraytexto.edit().putString("-.-", "k").commit();
		arraytexto.edit().putString(".-..", "l").commit();
		arraytexto.edit().putString("--", "m").commit();
		arraytexto.edit().putString("-.", "n").commit();
		arraytexto.edit().putString("--.--", "ñ").commit();
		arraytexto.edit().putString("---", "o").commit();
		arraytexto.edit().putString(".--.", "p").commit();
		arraytexto.edit().putString("--.-", "q").commit();
		arraytexto.edit().putString(".-.", "r").commit();
		arraytexto.edit().putString("...", "s").commit();
		arraytexto.edit().putString("-", "t").commit();
		arraytexto.edit().putString("..-", "u").commit();
		arraytexto.edit().putString("...-", "v").commit();
		arraytexto.edit().putString(".--", "w").commit();
		arraytexto.edit().putString("-..-", "x").commit();
		arraytexto.edit().putString("-.--", "y").commit();
		arraytexto.edit().putString("--..", "z").commit();
		arraytexto.edit().putString("-----", "0").commit();
		arraytexto.edit().putString(".----", "1").commit();
		arraytexto.edit().putString("..---", "2").commit();
		arraytexto.edit().putString("...--", "3").commit();
		arraytexto.edit().putString("....-", "4").commit();
		arraytexto.edit().putString(".....", "5").commit();
		arraytexto.edit().putString("-....", "6").commit();
		arraytexto.edit().putString("--...", "7").commit();
		arraytexto.edit().putString("---..", "8").commit();
		arraytexto.edit().putString("----.", "9").commit();
		// The flag comes from appInstalledOrNot and is ready before any click can read it, because
		// onCreate finishes before input is handled.
		appinst = "0";
		if (appInstalledOrNot("com.whatsapp")) {
			appinst = "1";
		}
		else {
			appinst = "0";
		}
	}
	
	/**
	 * Returns true when PackageManager finds info for the package and false when it throws
	 * NameNotFoundException; the GET_ACTIVITIES flag only widens the returned info, which is
	 * discarded.
	 */
	private boolean appInstalledOrNot(String packageName) {
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		_timer.cancel();
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; only when the drawer is closed does the default
		// behavior finish the screen.
		if(_drawer.isDrawerOpen(GravityCompat.START)) {_drawer.closeDrawer(GravityCompat.START);}
		else {
			super.onBackPressed();
		}
	}
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// getLocationInWindow fills the array with x at index 0 and y at index 1, in window
		// coordinates.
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
		// The range is inclusive at both ends: for min 1 and max 6, nextInt(6) gives 0..5, and
		// adding 1 gives 1..6. max must be at least min, because a bound of zero or less makes
		// nextInt throw IllegalArgumentException.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// The sparse array can hold positions whose flag is false, so only entries whose value is
		// true are copied, and they are returned as doubles.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels with the screen density; for example, 10 dp at density 2.0 gives
		// 20.0.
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
