/*
 * Builds a purchase screen entirely in code, picking one of two layouts by the screen's pixel
 * height. Both layouts stack a title, a banner, a two-line description, a divider, a row of two
 * image buttons, an underlined continue link and a renewal notice, each chained below the one
 * before by view ids 10 to 15. The left button buys the second Config product and the right one
 * buys the first, both through BaseActivity's paymentIAP; the continue link finishes and opens
 * MainUnity. Back is ignored, and every dimension passes through size, which turns dp into pixels
 * by screen density.
 */
package com.ralratia.niahg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvodex.myads.MainUnity;

public class MainInapp extends BaseActivity {
	RelativeLayout rootView;
	Button btn_9, btn_19;
    ImageView img_banner;
    LinearLayout ln_button;
    TextView txt_continue;
	/**
	 * Empty prefix, so every asset name below is opened from the assets root.
	 */
	private String path="";
	
	/**
	 * Overrides Activity.onCreate; super.onCreate must run first because it creates the billing
	 * processor that the buy buttons use.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Tall screens get the enlarged layout
		if(metrics.heightPixels > 2000){
			initview2x(this);
		}else{
			initview(this);
		}
	}

	/**
	 * Finishing first removes this screen from the back stack, so leaving MainUnity does not
	 * return here.
	 */
	protected void closeClick(){
		finish();
		Intent intent = new Intent(this, MainUnity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}
	
	/**
	 * Starts a purchase of the first Config product; bound to btn_19.
	 */
	protected void lifetimeClick(){
		paymentIAP(Config.PRODUCT_ID_IAP);
	}

	/**
	 * Starts a purchase of the second Config product; bound to btn_9.
	 */
	protected void yearClick(){
		paymentIAP(Config.PRODUCT_ID_IAP_2);
	}

	/**
	 * The empty body ignores back, so the continue link is the way out without buying.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Builds the standard layout from top to bottom, anchoring each view below the one whose id it
	 * names, so ids 10 to 15 must stay distinct and match the BELOW rules. Any exception, such as
	 * a missing asset, is discarded by the catch. Because setContentView is the final step, the
	 * screen then stays empty.
	 */
	private void initview(Context context) {
		try {
			Typeface type_bold = Typeface.createFromAsset(getAssets(), path + "rubik_bold.ttf");
			Typeface type_regular = Typeface.createFromAsset(getAssets(), path + "rubik_regular.ttf");
			rootView = new RelativeLayout(context);
			RelativeLayout.LayoutParams paramsRoot = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The stream comes from the app's assets, and null is passed as the source name; a
			// missing file throws IOException and aborts the whole build.
			Drawable bg_rootView = Drawable.createFromStream(getAssets().open(path + "background.png"), null);
			rootView.setBackground(bg_rootView);
			rootView.setLayoutParams(paramsRoot);
			TextView txt_title_top = new TextView(context);
			RelativeLayout.LayoutParams params_txt_title_top = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params_txt_title_top.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			params_txt_title_top.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			// Margins go through size so they scale with density: 15 dp on a 480 dpi screen is 15
			// × 480 / 160 = 45 px.
			params_txt_title_top.setMargins(0, size(context, 15), 0, 0);
			txt_title_top.setLayoutParams(params_txt_title_top);
			txt_title_top.setText("Get Premium Access");
			txt_title_top.setTypeface(type_bold);
			txt_title_top.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
			txt_title_top.setTextColor(Color.parseColor("#FFFFFF"));
			// Id 10 is the anchor for the banner's BELOW rule.
			txt_title_top.setId(10);
			rootView.addView(txt_title_top);
			img_banner = new ImageView(context);
			// Square banner, 240 dp a side, which is 720 px at 480 dpi.
			RelativeLayout.LayoutParams params_img_banner = new RelativeLayout.LayoutParams(size(context, 240), size(context, 240));
			params_img_banner.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params_img_banner.addRule(RelativeLayout.BELOW, 10);
			params_img_banner.setMargins(0, size(context, 30), 0, 0);
			img_banner.setLayoutParams(params_img_banner);
			Drawable bg_img_banner = Drawable.createFromStream(getAssets().open(path + "banner.png"), null);
			img_banner.setBackground(bg_img_banner);
			// Id 11 anchors the description.
			img_banner.setId(11);
			rootView.addView(img_banner);
			TextView txt_des = new TextView(context);
			RelativeLayout.LayoutParams params_txt_des = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params_txt_des.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params_txt_des.setMargins(0, size(context, 10), 0, 0);
			params_txt_des.addRule(RelativeLayout.BELOW, 11);
			txt_des.setLayoutParams(params_txt_des);
			// The newline splits the text into two lines, and CENTER gravity centres each line
			// inside the wrapped view.
			txt_des.setText("Unlock MAP and ITEM\nMany new features, speed up and Remove Ads");
			txt_des.setTypeface(type_regular);
			txt_des.setGravity(Gravity.CENTER);
			txt_des.setTextColor(Color.parseColor("#FFFFFF"));
			// Id 12 anchors the divider.
			txt_des.setId(12);
			rootView.addView(txt_des);
			ImageView img_view_line = new ImageView(context);
			// Width matches the parent and the 60 dp side margins shrink it, so on a 360 dp wide
			// screen the divider is 360 − 120 = 240 dp long and 3 dp tall.
			RelativeLayout.LayoutParams params_img_view_line = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size(context, 3));
			params_img_view_line.addRule(RelativeLayout.BELOW, 12);
			params_img_view_line.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params_img_view_line.setMargins(size(context, 60), size(context, 20), size(context, 60), 0);
			img_view_line.setLayoutParams(params_img_view_line);
			img_view_line.setId(13);
			Drawable bg_img_view_line = Drawable.createFromStream(getAssets().open(path + "line.png"), null);
			img_view_line.setBackground(bg_img_view_line);
			rootView.addView(img_view_line);
			// Horizontal row that wraps the two buttons; its id 14 anchors the continue link, so
			// the link moves down if the buttons grow.
			ln_button = new LinearLayout(context);
			RelativeLayout.LayoutParams params_ln_button = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params_ln_button.addRule(RelativeLayout.BELOW, 13);
			params_ln_button.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params_ln_button.setMargins(0, size(context, 35), 0, 0);
			ln_button.setLayoutParams(params_ln_button);
			ln_button.setOrientation(LinearLayout.HORIZONTAL);
			ln_button.setId(14);
			rootView.addView(ln_button);
			btn_9 = new Button(context);
			// Each button is 140 × 40 dp. With margins of 16 + 8 on the left button and 8 + 16 on
			// the right, the row is 140 + 140 + 48 = 328 dp wide.
			RelativeLayout.LayoutParams params_btn_9 = new RelativeLayout.LayoutParams(size(context, 140), size(context, 40));
			params_btn_9.setMargins(size(context, 16), 0, size(context, 8), 0);
			btn_9.setLayoutParams(params_btn_9);
			// The asset image is the button's whole face; no text is set on it.
			Drawable bg_btn_9 = Drawable.createFromStream(getAssets().open(path + "btn_999.png"), null);
			btn_9.setBackground(bg_btn_9);
			btn_9.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The left button buys the second Config product through yearClick.
					yearClick();
				}
			});
			ln_button.addView(btn_9);
			btn_19 = new Button(context);
			RelativeLayout.LayoutParams params_btn_19 = new RelativeLayout.LayoutParams(size(context, 140), size(context, 40));
			params_btn_19.setMargins(size(context, 8), 0, size(context, 16), 0);
			btn_19.setLayoutParams(params_btn_19);
			Drawable bg_btn_19 = Drawable.createFromStream(getAssets().open(path + "btn_1999.png"), null);
			btn_19.setBackground(bg_btn_19);
			btn_19.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The right button buys the first Config product through lifetimeClick.
					lifetimeClick();
				}
			});
			ln_button.addView(btn_19);
			txt_continue = new TextView(context);
			RelativeLayout.LayoutParams params_txt_continue = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params_txt_continue.addRule(RelativeLayout.BELOW, 14);
			params_txt_continue.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params_txt_continue.setMargins(0, size(context, 25), 0, 0);
			txt_continue.setLayoutParams(params_txt_continue);
			// Html.fromHtml turns the u tags into an underline span, so the label reads as a link.
			txt_continue.setText(Html.fromHtml("<u>Or continue with limited version</u>"));
			txt_continue.setTypeface(type_regular);
			txt_continue.setGravity(Gravity.CENTER);
			txt_continue.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			txt_continue.setTextColor(Color.parseColor("#FFD707"));
			txt_continue.setId(15);
			// Only this link leaves the screen: the buy buttons start a purchase flow but do not
			// navigate, and back is ignored.
			txt_continue.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					closeClick();
				}
			});
			rootView.addView(txt_continue);
			TextView txt_full_des = new TextView(context);
			RelativeLayout.LayoutParams params_txt_full_des = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Placed below id 15, the notice comes last; it has no id because nothing is anchored
			// to it.
			params_txt_full_des.addRule(RelativeLayout.BELOW, 15);
			params_txt_full_des.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			// 15 dp side margins keep the long notice off the screen edges as it wraps.
			params_txt_full_des.setMargins(size(context, 15), size(context, 15), size(context, 15), 0);
			txt_full_des.setLayoutParams(params_txt_full_des);
			txt_full_des.setText("Unless you cancel before the end of the current subscription period, you will be automatically billed %1$s for a %2$s subscription. The subscription renews automatically at the end of each period, until you cancel. To avoid being charged, cancel the subscription in your Google Account before the end of the trial or the current subscription billing period, and the cancellation will apply to the next period.");
			txt_full_des.setTypeface(type_regular);
			txt_full_des.setGravity(Gravity.CENTER);
			txt_full_des.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			txt_full_des.setTextColor(Color.parseColor("#FFFFFF"));
			// setContentView comes only after every child is added, so a failure midway shows
			// nothing rather than a partial screen.
			rootView.addView(txt_full_des);	setContentView(rootView);
		}catch (Exception e){}
	}

	/**
	 * Builds the same view tree, ids and click bindings as initview, scaled up for tall screens: a
	 * 23 sp title with a 30 dp top margin, a 285 dp banner, 170 × 50 dp buttons and wider gaps.
	 * The two builders share no code, so a change to one layout usually needs the same change in
	 * the other.
	 */
	private void initview2x(Context context) {
		try {
			Typeface type_bold = Typeface.createFromAsset(getAssets(), path + "rubik_bold.ttf");
			Typeface type_regular = Typeface.createFromAsset(getAssets(), path + "rubik_regular.ttf");
			rootView = new RelativeLayout(context);
			RelativeLayout.LayoutParams paramsRoot = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			Drawable bg_rootView = Drawable.createFromStream(getAssets().open(path + "background.png"), null);
			rootView.setBackground(bg_rootView);
			rootView.setLayoutParams(paramsRoot);
			TextView txt_title_top = new TextView(context);
			RelativeLayout.LayoutParams params_txt_title_top = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params_txt_title_top.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			params_txt_title_top.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			// Double the standard 15 dp top margin.
			params_txt_title_top.setMargins(0, size(context, 30), 0, 0);
			txt_title_top.setLayoutParams(params_txt_title_top);
			txt_title_top.setText("Get Premium Access");
			txt_title_top.setTypeface(type_bold);
			txt_title_top.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
			txt_title_top.setTextColor(Color.parseColor("#FFFFFF"));
			txt_title_top.setId(10);
			rootView.addView(txt_title_top);
			img_banner = new ImageView(context);
			// A 285 dp square, 45 dp more a side than the standard 240 dp banner.
			RelativeLayout.LayoutParams params_img_banner = new RelativeLayout.LayoutParams(size(context, 285), size(context, 285));
			params_img_banner.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params_img_banner.addRule(RelativeLayout.BELOW, 10);
			params_img_banner.setMargins(0, size(context, 45), 0, 0);
			img_banner.setLayoutParams(params_img_banner);
			Drawable bg_img_banner = Drawable.createFromStream(getAssets().open(path + "banner.png"), null);
			img_banner.setBackground(bg_img_banner);
			img_banner.setId(11);
			rootView.addView(img_banner);
			TextView txt_des = new TextView(context);
			RelativeLayout.LayoutParams params_txt_des = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params_txt_des.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			// 20 dp gap under the banner, against 10 dp in initview.
			params_txt_des.setMargins(0, size(context, 20), 0, 0);
			params_txt_des.addRule(RelativeLayout.BELOW, 11);
			txt_des.setLayoutParams(params_txt_des);
			txt_des.setText("Unlock MAP and ITEM\nMany new features, speed up and Remove Ads");
			txt_des.setTypeface(type_regular);
			txt_des.setGravity(Gravity.CENTER);
			txt_des.setTextColor(Color.parseColor("#FFFFFF"));
			txt_des.setId(12);
			rootView.addView(txt_des);
			ImageView img_view_line = new ImageView(context);
			RelativeLayout.LayoutParams params_img_view_line = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size(context, 3));
			params_img_view_line.addRule(RelativeLayout.BELOW, 12);
			params_img_view_line.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params_img_view_line.setMargins(size(context, 60), size(context, 20), size(context, 60), 0);
			img_view_line.setLayoutParams(params_img_view_line);
			img_view_line.setId(13);
			Drawable bg_img_view_line = Drawable.createFromStream(getAssets().open(path + "line.png"), null);
			img_view_line.setBackground(bg_img_view_line);
			rootView.addView(img_view_line);
			ln_button = new LinearLayout(context);
			RelativeLayout.LayoutParams params_ln_button = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params_ln_button.addRule(RelativeLayout.BELOW, 13);
			params_ln_button.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			// 50 dp above the buttons, against 35 dp in initview.
			params_ln_button.setMargins(0, size(context, 50), 0, 0);
			ln_button.setLayoutParams(params_ln_button);
			ln_button.setOrientation(LinearLayout.HORIZONTAL);
			ln_button.setId(14);
			rootView.addView(ln_button);
			btn_9 = new Button(context);
			// Row width here is 20 + 170 + 10 + 10 + 170 + 20 = 400 dp, against 328 dp in
			// initview.
			RelativeLayout.LayoutParams params_btn_9 = new RelativeLayout.LayoutParams(size(context, 170), size(context, 50));
			params_btn_9.setMargins(size(context, 20), 0, size(context, 10), 0);
			btn_9.setLayoutParams(params_btn_9);
			Drawable bg_btn_9 = Drawable.createFromStream(getAssets().open(path + "btn_999.png"), null);
			btn_9.setBackground(bg_btn_9);
			btn_9.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Same binding as the standard layout: the left button buys the second Config
					// product.
					yearClick();
				}
			});
			ln_button.addView(btn_9);
			btn_19 = new Button(context);
			RelativeLayout.LayoutParams params_btn_19 = new RelativeLayout.LayoutParams(size(context, 170), size(context, 50));
			params_btn_19.setMargins(size(context, 10), 0, size(context, 20), 0);
			btn_19.setLayoutParams(params_btn_19);
			Drawable bg_btn_19 = Drawable.createFromStream(getAssets().open(path + "btn_1999.png"), null);
			btn_19.setBackground(bg_btn_19);
			btn_19.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The right button buys the first Config product, as in initview.
					lifetimeClick();
				}
			});
			ln_button.addView(btn_19);
			txt_continue = new TextView(context);
			RelativeLayout.LayoutParams params_txt_continue = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params_txt_continue.addRule(RelativeLayout.BELOW, 14);
			params_txt_continue.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params_txt_continue.setMargins(0, size(context, 35), 0, 0);
			txt_continue.setLayoutParams(params_txt_continue);
			txt_continue.setText(Html.fromHtml("<u>Or continue with limited version</u>"));
			txt_continue.setTypeface(type_regular);
			txt_continue.setGravity(Gravity.CENTER);
			// 13 sp, one step above the 12 sp of the standard layout.
			txt_continue.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
			txt_continue.setTextColor(Color.parseColor("#FFD707"));

			txt_continue.setId(15);
			txt_continue.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Finishes and opens MainUnity, exactly as from the standard layout.
					closeClick();
				}
			});
			rootView.addView(txt_continue);
			TextView txt_full_des = new TextView(context);
			RelativeLayout.LayoutParams params_txt_full_des = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params_txt_full_des.addRule(RelativeLayout.BELOW, 15);
			params_txt_full_des.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params_txt_full_des.setMargins(size(context, 15), size(context, 15), size(context, 15), 0);
			txt_full_des.setLayoutParams(params_txt_full_des);
			txt_full_des.setText("Unless you cancel before the end of the current subscription period, you will be automatically billed %1$s for a %2$s subscription. The subscription renews automatically at the end of each period, until you cancel. To avoid being charged, cancel the subscription in your Google Account before the end of the trial or the current subscription billing period, and the cancellation will apply to the next period.");
			txt_full_des.setTypeface(type_regular);
			txt_full_des.setGravity(Gravity.CENTER);
			// The notice also grows from 12 sp to 13 sp here.
			txt_full_des.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			txt_full_des.setTextColor(Color.parseColor("#FFFFFF"));
			// Content is set last here too, so a failed asset leaves the screen empty.
			rootView.addView(txt_full_des);	setContentView(rootView);
		}catch (Exception e){}
	}

	// Converts dp to pixels using the screen density
	public int size(Context context, int dp) {
		// Starts at dp so that, if reading the display metrics throws, the unscaled value is
		// returned.
		int result = dp;
		try {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Multiplying before dividing truncates only once: densityDpi 420 and dp 3 give 1260 /
			// 160 = 7 px, whereas 420 / 160 × 3 would give 6. DENSITY_DEFAULT is 160, so a 160 dpi
			// screen returns dp unchanged.
			result = ((metrics.densityDpi * dp) / DisplayMetrics.DENSITY_DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
