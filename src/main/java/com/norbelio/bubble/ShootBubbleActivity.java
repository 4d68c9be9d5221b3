package com.norbelio.bubble;

import android.os.Bundle;

/**
 * The arcade, started by the launcher's Arcade button: MainActivity playing in style SEASON2,
 * whose progress is kept under "level-acarde".
 */
public class ShootBubbleActivity extends MainActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("style", GameStyle.SEASON2);
		super.onCreate(savedInstanceState);
	}
}
