/*
 * Keeps a single shared Settings instance that holds the app folder path on external storage, and
 * offers a static typeface lookup and an update-info fetch. The instance is created when the class
 * loads, so the storage path is read at that moment; setMainFolderPath changes it for every
 * caller.
 */
package com.cybefen.cafebaaz.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;

import com.cybefen.cafebaaz.data.UpdateInfo;

public class Settings {

	private String mainFolderPath;

	private static Settings _instance = new Settings();

/**
 * Codes 4, 8 and 9 load nazaninbold.ttf; every other code, including any outside 1 to 9, loads
 * ADastNevis.ttf. Each call builds a new Typeface from the assets.
 */
public static Typeface getTF (Activity ac , int f){
	switch (f) {
	case 1:
		return Typeface.createFromAsset(ac.getAssets(), "ADastNevis.ttf");
	case 2:
		return Typeface.createFromAsset(ac.getAssets(), "ADastNevis.ttf");
	case 3:
		return Typeface.createFromAsset(ac.getAssets(), "ADastNevis.ttf");
	case 4:
		return Typeface.createFromAsset(ac.getAssets(), "nazaninbold.ttf");
	case 5:
		return Typeface.createFromAsset(ac.getAssets(), "ADastNevis.ttf");
	case 6:
		return Typeface.createFromAsset(ac.getAssets(), "ADastNevis.ttf");
	case 7:
		return Typeface.createFromAsset(ac.getAssets(), "ADastNevis.ttf");
	case 8:
		return Typeface.createFromAsset(ac.getAssets(), "nazaninbold.ttf");
	case 9:
		return Typeface.createFromAsset(ac.getAssets(), "nazaninbold.ttf");
	}
	return Typeface.createFromAsset(ac.getAssets(), "ADastNevis.ttf");

}
	private Settings() {
		// The path ends with a slash, so file names can be appended directly.
		mainFolderPath = Environment.getExternalStorageDirectory().getPath()
				+ "/cafebaaz/";
	}

	public static Settings getInstance() {
		return _instance;
	}

	public String getMainFolderPath() {
		return mainFolderPath;
	}

	public void setMainFolderPath(String mainFolderPath) {
		this.mainFolderPath = mainFolderPath;
	}

	public UpdateInfo getUpdateInfo(Context context) {
		ContentValues info = new ContentValues();

		// Passes empty ContentValues to UpdateInfo.get and returns element 0 of the result, which
		// must be an UpdateInfo array with at least one entry.
		return ((UpdateInfo[]) new UpdateInfo(context).get(info))[0];

	}

}
