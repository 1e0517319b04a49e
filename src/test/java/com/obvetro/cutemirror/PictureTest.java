/*
 * Feeds JPEGs straight into CuteMirror's picture callback and checks the merged picture shown in
 * the preview panel: its 480x800 size, where the turned photo lands, the frame, the caption picked
 * by the page's stored textNo, and what the save, share and cancel buttons leave behind. Native
 * graphics mode makes Robolectric decode and draw real pixels, so colours can be read back with
 * getPixel. Before each test a fresh activity with one front camera is launched, and each test
 * calls capture before clicking a panel button, because capture is what brings the panel up.
 */
package com.obvetro.cutemirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest {
	private CuteMirror mirror;

	@Before
	public void launch() {
		Start.addCameras(Camera.CameraInfo.CAMERA_FACING_FRONT);
		mirror = Start.launch().get();
	}

	@Test
	public void captureIsTurnedScaledCentredFramedAndCaptioned() {
		PreferenceManager.getDefaultSharedPreferences(mirror).edit().putInt("textNo0", 3).commit();

		// 1280x960 turned upright is 960x1280, halving it to 480 wide gives 480x640, and (800 -
		// 640) / 2 = 80 places the photo between y 80 and 720.
		Bitmap merged = capture(jpeg(1280, 960));

		assertEquals(480, merged.getWidth());
		assertEquals(800, merged.getHeight());
		// The photo's right half (blue) comes out on top after the turn, 80 px down; its left half (red) below.
		assertNear(Color.BLUE, merged.getPixel(240, 300));
		assertNear(Color.RED, merged.getPixel(240, 700));
		// y 740 lies below the photo's last row at 720, where a fully transparent pixel is
		// expected.
		assertEquals(0, merged.getPixel(240, 740));
		// At x 5 the merged pixel must match the cute frame drawn for page 0.
		assertEquals(pixel(R.drawable.layout_cute), merged.getPixel(5, 400));
		// The caption, 30 px from the top, lies over the photo where they meet.
		assertEquals(pixel(R.drawable.cute3), merged.getPixel(240, 35));
		assertEquals(pixel(R.drawable.cute3), merged.getPixel(240, 100));
	}

	@Test
	public void captionFollowsThePagesRecordedPick() {
		String[] prefixes = {"cute", "gold", "white", "ocean"};
		for (int page = 0; page < 4; page++) {
			mirror.pager.setCurrentItem(page);
			// Every pick on the first page, pick 0 on the others: 0 is caption 7, 1 to 6 their own.
			for (int textNo = 0; textNo < (page == 0 ? 7 : 1); textNo++) {
				PreferenceManager.getDefaultSharedPreferences(mirror).edit().putInt("textNo" + page, textNo).commit();
				String name = prefixes[page] + (textNo == 0 ? 7 : textNo);
				int id = mirror.getResources().getIdentifier(name, "drawable", mirror.getPackageName());
				// A 64x48 photo scaled to 480 wide is also 480x640 and starts at y 80, so y 60
				// lies above the photo and samples the caption.
				assertEquals(name, pixel(id), capture(jpeg(64, 48)).getPixel(240, 60));
			}
		}
	}

	@Test
	public void cancelHidesThePanel() {
		capture(jpeg(64, 48));
		mirror.findViewById(R.id.btCan).performClick();
		assertEquals(View.GONE, mirror.llPreview.getVisibility());
	}

	@Test
	public void saveWritesTheMergedJpegAndHidesThePanel() throws IOException {
		capture(jpeg(64, 48));
		mirror.findViewById(R.id.btSav).performClick();

		// Helper.saveFrames writes into a folder on external storage, and the save is expected as
		// a single .jpg in the one named CuteMirror.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "CuteMirror").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		byte[] stored = Files.readAllBytes(saved[0].toPath());
		// Decoding the stored bytes checks that a readable JPEG of the full merged size was
		// written.
		Bitmap picture = BitmapFactory.decodeByteArray(stored, 0, stored.length);
		assertEquals(480, picture.getWidth());
		assertEquals(800, picture.getHeight());
		assertEquals(View.GONE, mirror.llPreview.getVisibility());
	}

	@Test
	public void shareOffersTheSavedFileAndHidesThePanel() {
		capture(jpeg(64, 48));
		mirror.findViewById(R.id.btShare).performClick();

		Intent chooser = shadowOf(mirror).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared Uri carries a file path, and that file must already exist in the save folder.
		File shared = new File(stream.getPath());
		assertTrue(shared.isFile());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "CuteMirror"), shared.getParentFile());
		assertEquals(View.GONE, mirror.llPreview.getVisibility());
	}

	/** Hands the picture callback a JPEG as the camera would; returns the picture the panel shows. */
	private Bitmap capture(byte[] jpeg) {
		// Calls the JPEG callback directly with the activity's own camera, so no picture is taken
		// through the camera.
		mirror.myPictureCallback_JPG.onPictureTaken(jpeg, mirror.mCamera);
		assertEquals(View.VISIBLE, mirror.llPreview.getVisibility());
		return ((BitmapDrawable) ((ImageView) mirror.findViewById(R.id.ivPreview)).getDrawable()).getBitmap();
	}

	/** A landscape JPEG, as the camera takes it: its left half red, its right half blue. */
	private static byte[] jpeg(int width, int height) {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		Paint blue = new Paint();
		blue.setColor(Color.BLUE);
		new Canvas(photo).drawRect(width / 2, 0, width, height, blue);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps JPEG colour drift small, and assertNear absorbs what remains.
		photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	private int pixel(int drawableId) {
		// Only the resource's top-left pixel is read, so callers compare it with merged pixels
		// where the drawable shows that same colour.
		return BitmapFactory.decodeResource(mirror.getResources(), drawableId).getPixel(0, 0);
	}

	private static void assertNear(int expected, int actual) {
		int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual));
		// JPEG compression shifts colours a little, so a summed channel difference under 48 counts
		// as a match; for example 250,5,10 against pure red differs by 5 + 5 + 10 = 20.
		assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected), diff < 48);
	}
}
