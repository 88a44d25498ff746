/*
 * Copies every file in the "resource" assets folder into the app's private files directory once
 * per app version name. The constructor compares the installed versionName with the one saved in
 * the "setup" preferences. It runs copyAssets only when the two differ, and it saves the new name
 * only after the copy finishes without throwing.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetInstaller {
	AssetInstaller(Context context) {
		this.context = context;
		
		String currentVersion = "";
		PackageManager packageManager = context.getPackageManager();

		try {
			currentVersion = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
		} catch (PackageManager.NameNotFoundException nameNotFoundException) {
			nameNotFoundException.printStackTrace();
		}

		SharedPreferences sharedPreferences = this.context.getSharedPreferences("setup", Context.MODE_PRIVATE);

		if (!currentVersion.equals(sharedPreferences.getString("version", ""))) {
			try {
				copyAssets();
				SharedPreferences.Editor edit = this.context.getSharedPreferences("setup", Context.MODE_PRIVATE).edit();
				edit.putString("version", currentVersion);
				edit.commit();
			} catch (Exception exception) {
				// the version stays unsaved, so the next start copies again
				exception.printStackTrace();
			}
		}
	}

	private void copyAssets() throws IOException {
		// list returns names relative to "resource", so each file is opened with the "resource/"
		// prefix and written under its bare name, overwriting any earlier copy.
		String[] fileNames = context.getResources().getAssets().list("resource");

		if (fileNames != null && fileNames.length != 0) {
			AssetManager assetManager = context.getResources().getAssets();

			int size = fileNames.length;

			for (int pos = 0; pos < size; pos++) {
				String fileName = fileNames[pos];

				InputStream inputStream = assetManager.open("resource/" + fileName);
				FileOutputStream outputStream = null;

				try {
					// private to the app: BitmapUtil reads them back with openFileInput
					outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);

					// The loop copies in 4096-byte chunks until read returns -1. The finally block
					// closes both streams even if a write throws, and the IOException still
					// reaches the constructor's catch.
					byte buffer[] = new byte[4096];
					while (true) {
						int count = inputStream.read(buffer);
						if (-1 == count) {
							break;
						}

						outputStream.write(buffer, 0, count);
					}
				} finally {
					if (outputStream != null) {
						outputStream.close();
					}
					inputStream.close();
				}
			}
		}
	}
	
	/** コンテキスト */
	Context context;
}
