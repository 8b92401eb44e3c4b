package com.GalvoTia.depremverileri.ui.main.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import com.GalvoTia.depremverileri.R;

import config.AppConfig;
import config.Prefs;

/**
 * The main screen, opened by InitialConfiguration once a template is saved.
 */
public class MainActivity extends BaseActivity {
    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        AppConfig.context = getApplicationContext();
        Prefs.init(getApplicationContext());
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }
}
