/*
 * Shows the help menu with an ad banner at the bottom and opens HelpSubAct for whichever entry is
 * tapped, passing an "op" code that selects the page. onCreate wires up the entries and the ad
 * view, and onResume recolours the toolbar from the current theme. onPause and onDestroy pause and
 * destroy the ad, and the ad listener's onComplete resumes it.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.ads.container.AdContainer;
import app.ads.listener.AdListener;

public class HelpMainAct extends Activity implements AdListener, View.OnClickListener {

	/**
	 * Null until onCreate runs, so the lifecycle methods check it before use.
	 */
	AdContainer adContainer = null;

	@Override
	public final void onComplete() {
		if (adContainer != null) {
			adContainer.resume();
		}
	}

	@Override
	public void onClick(View v) {
		// Open a new activity on top of this one
		Intent openNewActivity = new Intent(this, HelpSubAct.class);

		// The op codes are 0, 2, 3, 4, 5 and 7, and they match HelpSubAct's switch. A click on any
		// other view builds the intent but starts nothing.
		switch (v.getId()) {
		case R.id.vgHelp1:
			openNewActivity.putExtra("op", 0);
			startActivity(openNewActivity);
			break;
		case R.id.vgHelp3:
			openNewActivity.putExtra("op", 2);
			startActivity(openNewActivity);
			break;
		case R.id.vgHelp4:
			openNewActivity.putExtra("op", 3);
			startActivity(openNewActivity);
			break;
		case R.id.vgHelp5:
			openNewActivity.putExtra("op", 4);
			startActivity(openNewActivity);
			break;
		case R.id.vgHelp6:
			openNewActivity.putExtra("op", 5);
			startActivity(openNewActivity);
			break;
		case R.id.vgHelpOther1:
			openNewActivity.putExtra("op", 7);
			startActivity(openNewActivity);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_main);

		// These lookups need the layout inflated by setContentView just above; before that,
		// findViewById returns null.
		findViewById(R.id.vgHelp1).setOnClickListener(this);
		findViewById(R.id.vgHelp3).setOnClickListener(this);
		findViewById(R.id.vgHelp4).setOnClickListener(this);
		findViewById(R.id.vgHelp5).setOnClickListener(this);
		findViewById(R.id.vgHelp6).setOnClickListener(this);
		findViewById(R.id.vgHelpOther1).setOnClickListener(this);

		/* ads */
		adContainer = new AdContainer(this, "YOUR_MEDIA_ID", "YOUR_API_KEY");
		adContainer.setListener(this); /* 広告の状態を取得 */

		RelativeLayout relativeLayoutAds = (RelativeLayout) this.findViewById(R.id.relativeLayoutTop);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The ad view is added to the layout's relativeLayoutTop, stretched to its width and
		// pinned to its bottom.
		relativeLayoutAds.addView(adContainer.getView(), params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adContainer != null) {
			adContainer.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adContainer != null) {
			adContainer.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Index 0 is used as the toolbar background resource and index 3 as the title text colour
		// resource.
		final int themeResources[] = ThemeHelper.getThemeResources(this);
		this.findViewById(R.id.linearLayoutToolbar).setBackgroundResource(themeResources[0]);
		((TextView) this.findViewById(R.id.textViewTitle)).setTextColor(getResources().getColor(themeResources[3]));
	}
}
