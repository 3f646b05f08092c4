/*
 * Shows a white full-screen splash with a centred "Tap to Play" label, and a tap anywhere routes
 * the user by purchase state. If either Config product is owned, it finishes and opens MainUnity;
 * otherwise it opens MainInapp. Back is ignored, so the tap is the only way forward.
 */
package com.ralratia.niahg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvodex.myads.MainUnity;

import java.util.Random;

public class IntroActivity extends BaseActivity {
	RelativeLayout rootView;
	TextView txtPlay;
	String path = "";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView(this);
	}
	private void initView(Context context)
	{
		try {
			// Any exception here, such as a missing font asset, is discarded by the catch below
			// before setContentView runs, which leaves the activity with no content.
			Typeface typeregular = Typeface.createFromAsset(getAssets(), path + "rubik_regular.ttf");
			rootView = new RelativeLayout(context);
			RelativeLayout.LayoutParams paramsRoot = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			rootView.setBackgroundColor(Color.parseColor("#ffffff"));
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					nextActivity();
				}
			});
			rootView.setLayoutParams(paramsRoot);
			txtPlay = new TextView(context);
			RelativeLayout.LayoutParams paramstxtPlay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramstxtPlay.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			txtPlay.setLayoutParams(paramstxtPlay);
			txtPlay.setText("Tap to Play");
			txtPlay.setTypeface(typeregular);
			// Each creation picks red or black with even odds.
			if (new Random().nextBoolean()) {
				txtPlay.setTextColor(Color.parseColor("#FF0000"));
			} else {
				txtPlay.setTextColor(Color.parseColor("#000000"));
			}
			txtPlay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			rootView.addView(txtPlay);
			setContentView(rootView);
		}catch (Exception e){}
	}
	private void nextActivity() {
		try{
			// Ownership comes from bp, so this relies on BaseActivity.onCreate having run; taps
			// can only arrive after onCreate, so it has.
			if (checkPayIAP(Config.PRODUCT_ID_IAP) || checkPayIAP(Config.PRODUCT_ID_IAP_2)){
				finish();
				Intent intent = new Intent(this, MainUnity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}else {
				finish();
				Intent intent = new Intent(this, MainInapp.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
		}catch (Exception e){}
	}
	/**
	 * The empty body keeps the splash on screen.
	 */
	@Override
	public void onBackPressed() {	}
}
