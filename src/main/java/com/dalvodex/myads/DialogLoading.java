/*
 * Builds a title-less dialog in code that holds a large spinner, used as a modal busy indicator,
 * with size converting dp to pixels for both layout boxes.
 */
package com.dalvodex.myads;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class DialogLoading extends Dialog {

	RelativeLayout relativeLayoutRoot;
	ProgressBar progressBar;
	Context context;
	public DialogLoading(Context context) {
		super(context, android.R.style.Theme_Dialog);
		this.context=context;
		// The no-title feature has to be requested before initViewDialog calls setContentView,
		// because a window rejects feature requests once content is set.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		initViewDialog(context);
	}
	/**
	 * Converts dp to whole pixels for the current screen density, e.g. 40 dp at density 2.0 gives
	 * 80 px.
	 */
	private int size(int d) {
		Resources r = context.getResources();
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, d,r.getDisplayMetrics()));
	}
	private void initViewDialog(Context context){
		try {
			relativeLayoutRoot = new RelativeLayout(context);
			ViewGroup.LayoutParams paramsrelativeLayoutRoot = new ViewGroup.LayoutParams(size(40),size(40));
			relativeLayoutRoot.setLayoutParams(paramsrelativeLayoutRoot);

			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
			// The progress bar takes the same 40 dp box as the root and is centered horizontally
			// in it.
			RelativeLayout.LayoutParams paramprogressBar = new RelativeLayout.LayoutParams(size(40),size(40));
			paramprogressBar.addRule(RelativeLayout.CENTER_HORIZONTAL);
			progressBar.setLayoutParams(paramprogressBar);
			relativeLayoutRoot.addView(progressBar);
			setContentView(relativeLayoutRoot);
		} catch (Exception e) {
		}
	}
}
