/*
 * Shows one help page, chosen by the integer "op" extra of the starting intent, with an ad banner
 * at the bottom. Codes 0, 2, 3, 4 and 5 fill the shared help_sub layout with a title plus that
 * page's subtitle and detail strings. Code 7 shows the app's version name and makes its row open a
 * web link. onResume applies the theme colours and resumes the ad, while onPause and onDestroy
 * pause and destroy it.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.ads.container.AdContainer;
import app.ads.listener.AdListener;

public class HelpSubAct extends Activity implements AdListener, View.OnClickListener {

	/**
	 * Null until the end of onCreate, so every lifecycle method checks it first.
	 */
	AdContainer adContainer = null;

	/**
	 * Nothing happens when the ad reports completion; here the ad is resumed in onResume instead.
	 */
	@Override
	public final void onComplete() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the version row registers this listener, and only for code 7, so this is the single
		// case handled.
		case R.id.linearLayoutVersion:
			// The link is read from a string resource and handed to any activity that can view
			// that URI.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getText(R.string.version_website_link).toString()));
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = this.getIntent().getExtras();
		// A missing "op" key gives 0, the first usage page.
		int op = extras.getInt("op", 0);

		switch (op) {
		case 0:
			setContentView(R.layout.help_sub);

			((TextView) findViewById(R.id.textViewTitle)).setText(R.string.help_use);
			((TextView) findViewById(R.id.textViewSubTitle)).setText(getText(R.string.help_use1).toString());
			((TextView) findViewById(R.id.textViewDetail)).setText(R.string.help_use1_detail);

			break;
		case 2:
			setContentView(R.layout.help_sub);

			((TextView) findViewById(R.id.textViewTitle)).setText(R.string.help_use);
			((TextView) findViewById(R.id.textViewSubTitle)).setText(getText(R.string.help_use3).toString());
			((TextView) findViewById(R.id.textViewDetail)).setText(R.string.help_use3_detail);
			break;
		case 3:
			setContentView(R.layout.help_sub);

			((TextView) findViewById(R.id.textViewTitle)).setText(R.string.help_use);
			((TextView) findViewById(R.id.textViewSubTitle)).setText(getText(R.string.help_use4).toString());
			((TextView) findViewById(R.id.textViewDetail)).setText(R.string.help_use4_detail);
			break;
		case 4:
			setContentView(R.layout.help_sub);

			((TextView) findViewById(R.id.textViewTitle)).setText(R.string.help_use);
			((TextView) findViewById(R.id.textViewSubTitle)).setText(getText(R.string.help_use5).toString());
			((TextView) findViewById(R.id.textViewDetail)).setText(R.string.help_use5_detail);
			break;
		case 5:
			setContentView(R.layout.help_sub);

			((TextView) findViewById(R.id.textViewTitle)).setText(R.string.help_use);
			((TextView) findViewById(R.id.textViewSubTitle)).setText(getText(R.string.help_use6).toString());
			((TextView) findViewById(R.id.textViewDetail)).setText(R.string.help_use6_detail);
			break;

		case 7:
			setContentView(R.layout.help_sub_version);

			((TextView) findViewById(R.id.textViewTitle)).setText(R.string.help_other1);
			// Filled with the versionName that the package manager reports for this app's own
			// package.
			TextView tv = (TextView) findViewById(R.id.textViewVersion);
			String version = null;
			PackageManager pm = this.getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(getPackageName(),
						PackageManager.GET_ACTIVITIES);
				version = pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			tv.setText(version);
			findViewById(R.id.linearLayoutVersion).setOnClickListener(this);

			break;
		// Any other code, including 1 and 6, sets no content view, so none of the views above are
		// filled.
		default:
			break;
		}

		/* ads */
		adContainer = new AdContainer(this, "YOUR_MEDIA_ID", "YOUR_API_KEY");
		adContainer.setListener(this); /* 広告の状態を取得 */

		// The banner goes into relativeLayoutTop of whichever layout was set, full width and
		// pinned to the bottom.
		RelativeLayout relativeLayoutAds = (RelativeLayout) this.findViewById(R.id.relativeLayoutTop);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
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

		final int themeResources[] = ThemeHelper.getThemeResources(this);
		this.findViewById(R.id.linearLayoutToolbar).setBackgroundResource(themeResources[0]);
		((TextView) this.findViewById(R.id.textViewTitle)).setTextColor(getResources().getColor(themeResources[3]));

		// The ad resumes on every return to the foreground, after the theme colours are applied.
		if (adContainer != null) {
			adContainer.resume();
		}
	}
}
