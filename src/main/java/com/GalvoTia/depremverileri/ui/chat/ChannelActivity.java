/*
 * Shows the activity_channel layout on creation and adds nothing beyond what BaseActivity already
 * does.
 */
package com.GalvoTia.depremverileri.ui.chat;

import android.os.Bundle;

import com.GalvoTia.depremverileri.R;

import base.BaseActivity;

public class ChannelActivity extends BaseActivity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);

	}
}
