package com.obvetro.cutemirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Stores the merged pictures on external storage. */
public class Helper {

	public Helper(Context context) {
	}

	/**
	 * Writes the bitmap as a JPEG into the folder name on external storage, under a new file
	 * name holding the frame number, and returns its path without the final "jpg".
	 */
	public String saveFrames(Bitmap bitmap, int frame, String name) {
		File folder = new File(Environment.getExternalStorageDirectory(), name);
		folder.mkdirs();
		try {
			File file = File.createTempFile(name + "_" + frame + "_", ".jpg", folder);
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			String path = file.getPath();
			return path.substring(0, path.length() - "jpg".length());
		} catch (IOException e) {
			Log.e("Helper", "picture not saved", e);
			return null;
		}
	}
}
