/*
 * Lets the user pick one of thirteen list choices. Each of the thirteen buttons stores its
 * SELECT_n resource string under SCREEN_SELECTION, shows a toast with the matching label and
 * enables the save button. The value stored when the screen opened is captured once in
 * savedScreen. The save button compares that value with the current one, shows a restart notice
 * only when they differ, and finishes in every case. Choices reach preferences at the moment of
 * the tap, not when save is pressed.
 */
package com.GalvoTia.depremverileri.ui.main.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import base.BaseActivity;

import com.GalvoTia.depremverileri.R;

import config.Prefs;

import es.dmoral.toasty.Toasty;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Uygulama içerisinden Deprem listesi şablonunun seçilmesi
 * işlemleri için sayfa
 */
public class ChangeTemplate extends BaseActivity {
    /**
     * Inside the anonymous click listeners `this` is the listener, so this field supplies the
     * activity as the Toasty context.
     */
    public ChangeTemplate activity;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this;

        // Preferences are initialised before the stored selection is read just below.
        Prefs.init(getApplicationContext());
        setContentView(R.layout.activity_initial_configuration);
        // Declared final so every choice listener can enable it; the layout must hold this id and
        // all thirteen button ids, or the lookups below return null.
        final Button okButton = (Button)findViewById(R.id.save);

        // Read once before any tap, so it stays the baseline the save button compares against,
        // even after several choices have been written.
        final String savedScreen =
                Prefs.preferences.getString("SCREEN_SELECTION", "NOT_SELECTED");

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-zero compareTo means the strings differ. For example, if the screen opened
                // with "NOT_SELECTED" and the turkey button was tapped, the stored value is now
                // the SELECT_1 string and the restart toast appears. Tapping the already saved
                // choice leaves them equal, and no toast is shown.
                if (savedScreen.compareTo(
                        Prefs.preferences.getString("SCREEN_SELECTION",
                                "NOT_SELECTED")) != 0) {
                    Toasty.success(activity, getString(R.string.changes_will_take_effect_when_the_application_is_restarted),
                            Toast.LENGTH_SHORT, true).show();
                }
                // Runs whether or not the selection changed; nothing is written here because each
                // choice button already stored its value.
                finish();
            }
        });

        FancyButton turkey = (FancyButton) findViewById(R.id.turkey);
        // The button label and the toast both come from SELECT_1_TEXT, while the stored value
        // comes from SELECT_1, so translating the label does not change what is saved.
        turkey.setText(getString(R.string.SELECT_1_TEXT));
        turkey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Overwrites any earlier choice; with several taps, only the last one stays
                // stored.
                Prefs.putString("SCREEN_SELECTION", getString(R.string.SELECT_1));
                Toasty.success(activity, getString(R.string.SELECT_1_TEXT),
                        Toast.LENGTH_SHORT, true).show();
                // Enabling is all this does to the save button; saving itself happened in the put
                // above.
                okButton.setEnabled(true);
            }
        });

        // Follows the same pattern as the first button, using the SELECT_2 pair of strings.
        FancyButton europe = (FancyButton) findViewById(R.id.europe);
        europe.setText(getString(R.string.SELECT_2_TEXT));
        europe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SELECT_n index here must match the one used for the same entry in
                // InitialConfiguration's list, so both screens store the same value.
                Prefs.putString("SCREEN_SELECTION", getString(R.string.SELECT_2));
                Toasty.success(activity, getString(R.string.SELECT_2_TEXT),
                        Toast.LENGTH_SHORT, true).show();
                okButton.setEnabled(true);
            }
        });

        FancyButton germany = (FancyButton) findViewById(R.id.germany);
        germany.setText(getString(R.string.SELECT_3_TEXT));
        germany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the SELECT_3 string; this write happens immediately, even if the user
                // never presses save.
                Prefs.putString("SCREEN_SELECTION", getString(R.string.SELECT_3));
                Toasty.success(activity, getString(R.string.SELECT_3_TEXT),
                        Toast.LENGTH_SHORT, true).show();
                okButton.setEnabled(true);
            }
        });

        FancyButton greece = (FancyButton) findViewById(R.id.greece);
        greece.setText(getString(R.string.SELECT_4_TEXT));
        greece.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Prefs.putString("SCREEN_SELECTION", getString(R.string.SELECT_4));
                Toasty.success(activity, getString(R.string.SELECT_4_TEXT),
                        Toast.LENGTH_SHORT, true).show();
                okButton.setEnabled(true);
            }
        });

        FancyButton usa = (FancyButton) findViewById(R.id.usa);
        usa.setText(getString(R.string.SELECT_5_TEXT));
        usa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Prefs.putString("SCREEN_SELECTION", getString(R.string.SELECT_5));
                Toasty.success(activity, getString(R.string.SELECT_5_TEXT),
                        Toast.LENGTH_SHORT, true).show();
                okButton.setEnabled(true);
            }
        });

        FancyButton canada = (FancyButton) findViewById(R.id.canada);
        canada.setText(getString(R.string.SELECT_6_TEXT));
        canada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the SELECT_6 string in the same key, replacing whatever an earlier tap
                // wrote.
                Prefs.putString("SCREEN_SELECTION", getString(R.string.SELECT_6));
                Toasty.success(activity, getString(R.string.SELECT_6_TEXT),
                        Toast.LENGTH_SHORT, true).show();
                okButton.setEnabled(true);
            }
        });

        FancyButton indonesia = (FancyButton) findViewById(R.id.indonesia);
        indonesia.setText(getString(R.string.SELECT_7_TEXT));
        indonesia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Prefs.putString("SCREEN_SELECTION", getString(R.string.SELECT_7));
                Toasty.success(activity, getString(R.string.SELECT_7_TEXT),
                        Toast.LENGTH_SHORT, true).show();
                okButton.setEnabled(true);
            }
        });

        FancyButton newzealand = (FancyButton) findViewById(R.id.newzealand);
        newzealand.setText(getString(R.string.SELECT_8_TEXT));
        newzealand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Prefs.putString("SCREEN_SELECTION", getString(R.string.SELECT_8));
                Toasty.success(activity, getString(R.string.SELECT_8_TEXT),
                        Toast.LENGTH_SHORT, true).show();
                okButton.setEnabled(true);
            }
        });

        FancyButton india = (FancyButton) findViewById(R.id.india);
        india.setText(getString(R.string.SELECT_9_TEXT));
        india.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Prefs.putString("SCREEN_SELECTION", getString(R.string.SELECT_9));
                Toasty.success(activity, getString(R.string.SELECT_9_TEXT),
                        Toast.LENGTH_SHORT, true).show();
                okButton.setEnabled(true);
            }
        });

        FancyButton mexico = (FancyButton) findViewById(R.id.mexico);
        mexico.setText(getString(R.string.SELECT_10_TEXT));
        mexico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the SELECT_10 string; the toast confirms the tap but does not mean the
                // change is applied yet.
                Prefs.putString("SCREEN_SELECTION", getString(R.string.SELECT_10));
                Toasty.success(activity, getString(R.string.SELECT_10_TEXT),
                        Toast.LENGTH_SHORT, true).show();
                okButton.setEnabled(true);
            }
        });

        FancyButton chile = (FancyButton) findViewById(R.id.chile);
        chile.setText(getString(R.string.SELECT_11_TEXT));
        chile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Prefs.putString("SCREEN_SELECTION", getString(R.string.SELECT_11));
                Toasty.success(activity, getString(R.string.SELECT_11_TEXT),
                        Toast.LENGTH_SHORT, true).show();
                okButton.setEnabled(true);
            }
        });

        FancyButton japan = (FancyButton) findViewById(R.id.japan);
        japan.setText(getString(R.string.SELECT_12_TEXT));
        japan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Prefs.putString("SCREEN_SELECTION", getString(R.string.SELECT_12));
                Toasty.success(activity, getString(R.string.SELECT_12_TEXT),
                        Toast.LENGTH_SHORT, true).show();
                okButton.setEnabled(true);
            }
        });

        // The last of the thirteen choices uses SELECT_13, the entry InitialConfiguration shows
        // with the world icon.
        FancyButton world = (FancyButton) findViewById(R.id.world);
        world.setText(getString(R.string.SELECT_13_TEXT));
        world.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like every other choice, a value different from savedScreen makes the save
                // button show the restart toast.
                Prefs.putString("SCREEN_SELECTION", getString(R.string.SELECT_13));
                Toasty.success(activity, getString(R.string.SELECT_13_TEXT),
                        Toast.LENGTH_SHORT, true).show();
                okButton.setEnabled(true);
            }
        });



    }
}
