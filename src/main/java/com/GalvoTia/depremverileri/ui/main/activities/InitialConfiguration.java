/*
 * Handles the first-run country choice and its later reconfiguration. On a normal start it runs a
 * splash screen chosen by API level, and if SCREEN_SELECTION already holds a value it forwards
 * straight to MainActivity. Otherwise, or when started with EXTRA_RECONFIGURE, it shows a
 * three-column grid of thirteen entries through CountryAdapter. The save button is handled by
 * ScreenSelectionClickListener. Back presses only show a reminder toast.
 */
package com.GalvoTia.depremverileri.ui.main.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quake.list.CountryAdapter;

import base.BaseActivity;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.IndexedEntry;

import config.AppConfig;
import config.Prefs;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import app.listeners.ScreenSelectionClickListener;

import splash.SplashScreenApi31;
import splash.SplashScreenLegacy;

public class InitialConfiguration extends BaseActivity {

	public InitialConfiguration activity;
	public Button saveButton;
	/**
	 * Starts as the same "NOT_SELECTED" string that the preference lookup uses as its default.
	 */
	public String selectedScreen = "NOT_SELECTED";
	public boolean reconfigure = false;
	@Override
	public final void onBackPressed() {
		// super is not called, so the back key cannot leave this screen before a choice is made.
		Toasty.info(this.activity, getString(R.string.lutfen_secim_yap),
				Toast.LENGTH_SHORT, true).show();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate because setTheme and the splash screen must be set up before
		// the activity's window is created.
		reconfigure = getIntent().getBooleanExtra("EXTRA_RECONFIGURE", false);

		if(reconfigure) {
			setTheme(R.style.AppTheme_NoActionBar);
		}else {
			(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
					new SplashScreenApi31(this) : new SplashScreenLegacy(this)).start();
		}
		super.onCreate(savedInstanceState);
		this.activity = this;
		// AppConfig.context is set before Prefs.init, so both hold the application context rather
		// than this activity.
		AppConfig.context = getApplicationContext();
		Prefs.init(getApplicationContext());

		final String savedScreen =
				Prefs.preferences.getString("SCREEN_SELECTION", "NOT_SELECTED");


		// For example, on a normal start with "NOT_SELECTED" stored, the grid is shown; with a
		// stored SELECT_3 string, MainActivity opens instead. A reconfigure start always shows the
		// grid.
		if(!reconfigure && savedScreen.compareTo("NOT_SELECTED") != 0) {
			Intent intent = new Intent(this.activity, MainActivity.class);
			activity.startActivity(intent);
			// finish plus return ensures the setup layout is never inflated when forwarding.
			finish();
			return;
		}
		setContentView(R.layout.activity_initial_setup_v2);


		saveButton = (Button)findViewById(R.id.save);
		saveButton.setOnClickListener(new ScreenSelectionClickListener(this));

		RecyclerView rv = (RecyclerView) findViewById(R.id.recycler_countries);
		// Three columns hold the thirteen entries in five rows, with one item alone on the last
		// row.
		rv.setLayoutManager(new GridLayoutManager(this, 3));
		ArrayList<IndexedEntry> countries = new ArrayList<IndexedEntry>();
		// Each entry pairs a label, a flag drawable and the value to store; the order matches the
		// ChangeTemplate buttons, SELECT_1 through SELECT_13.
		countries.add(new IndexedEntry(getString(R.string.SELECT_1_TEXT),
				R.drawable.by_tr,
				getString(R.string.SELECT_1)));
		countries.add(new IndexedEntry(getString(R.string.SELECT_2_TEXT),
				R.drawable.by_europe,
				getString(R.string.SELECT_2)));
		countries.add(new IndexedEntry(getString(R.string.SELECT_3_TEXT),
				R.drawable.by_de,
				getString(R.string.SELECT_3)));
		countries.add(new IndexedEntry(getString(R.string.SELECT_4_TEXT),
				R.drawable.by_el,
				getString(R.string.SELECT_4)));
		countries.add(new IndexedEntry(getString(R.string.SELECT_5_TEXT),
				R.drawable.by_usa,
				getString(R.string.SELECT_5)));
		countries.add(new IndexedEntry(getString(R.string.SELECT_6_TEXT),
				R.drawable.by_canada,
				getString(R.string.SELECT_6)));
		countries.add(new IndexedEntry(getString(R.string.SELECT_7_TEXT),
				R.drawable.by_id,
				getString(R.string.SELECT_7)));
		countries.add(new IndexedEntry(getString(R.string.SELECT_8_TEXT),
				R.drawable.by_newzealand,
				getString(R.string.SELECT_8)));
		countries.add(new IndexedEntry(getString(R.string.SELECT_9_TEXT),
				R.drawable.by_hi,
				getString(R.string.SELECT_9)));
		countries.add(new IndexedEntry(getString(R.string.SELECT_10_TEXT),
				R.drawable.by_mx,
				getString(R.string.SELECT_10)));
		countries.add(new IndexedEntry(getString(R.string.SELECT_11_TEXT),
				R.drawable.by_cl,
				getString(R.string.SELECT_11)));
		countries.add(new IndexedEntry(getString(R.string.SELECT_12_TEXT),
				R.drawable.by_ja,
				getString(R.string.SELECT_12)));
		countries.add(new IndexedEntry(getString(R.string.SELECT_13_TEXT),
				R.drawable.world_48_48,
				getString(R.string.SELECT_13)));

		CountryAdapter adapter = new CountryAdapter(countries, this);
		rv.setAdapter(adapter);

	}

}
