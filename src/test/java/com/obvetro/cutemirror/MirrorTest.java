/*
 * Drives CuteMirror through Robolectric with a chosen set of cameras and checks what the user sees
 * and what is stored: which camera opens, the window and view layout, the frame pages and their
 * captions, tap-to-freeze, the photo panel, pause and resume, keys and the exit reminder. Every
 * test except aboutButtonEndsTheReminder first registers cameras with Start.addCameras and then
 * calls Start.launch, which builds the activity and fires surfaceCreated; that order matters
 * because CamPreview starts the preview only in surfaceCreated. The tests read the activity's
 * state through default shared preferences and the package-visible fields mCamera, pager,
 * overlayControl and llPreview.
 */
package com.obvetro.cutemirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class MirrorTest {
	/**
	 * Facing values for Start.addCameras, where a value's position in the argument list becomes
	 * its camera id.
	 */
	private static final int BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
	private static final int FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

	@Test
	public void opensTheLastFrontCameraUnderTheOverlay() {
		// Ids 0, 1 and 2 face back, front and front, so expecting id 2 shows that the last front
		// camera is opened, not the first.
		Start.addCameras(BACK, FRONT, FRONT);
		CuteMirror mirror = Start.launch().get();

		assertEquals(2, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(mirror.mCamera).isPreviewing());
		assertEquals(90, shadowOf(mirror.mCamera).getDisplayOrientation());
		assertTrue(mirror.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		int flags = mirror.getWindow().getAttributes().flags;
		// Masking with the wanted bits lets the window carry other flags while still requiring all
		// three.
		int wanted = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		assertEquals(wanted, flags & wanted);

		ViewGroup content = (ViewGroup) mirror.findViewById(android.R.id.content);
		// The preview is the first child, so it is drawn beneath the overlay added after it.
		assertEquals(2, content.getChildCount());
		assertTrue(content.getChildAt(0) instanceof CamPreview);
		assertSame(mirror.overlayControl, content.getChildAt(1));
		assertTrue(mirror.findViewById(R.id.indicator).isShown());
		assertTrue(mirror.findViewById(R.id.btPic).isShown());
		assertTrue(((LinearLayout) mirror.findViewById(R.id.ll)).getChildAt(0) instanceof AdView);
		assertEquals(View.GONE, mirror.llPreview.getVisibility());
	}

	@Test
	public void opensCameraZeroWhenNoneFacesFront() {
		// With no front camera among ids 0 and 1, the expected fallback is id 0.
		Start.addCameras(BACK, BACK);
		Start.launch();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void eachFramePageShowsTheCaptionRecordedForIt() {
		Start.addCameras(FRONT);
		CuteMirror mirror = Start.launch().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mirror);
		String[] titles = mirror.getResources().getStringArray(R.array.modes_array);
		// The frame and caption prefixes differ only on page 2, where the diamond frame takes the
		// white captions.
		String[] frames = {"cute", "gold", "diamond", "ocean"};
		String[] captions = {"cute", "gold", "white", "ocean"};
		assertEquals(4, mirror.pager.getAdapter().getCount());

		for (int page = 0; page < 4; page++) {
			mirror.pager.setCurrentItem(page);
			assertEquals(titles[page], mirror.pager.getAdapter().getPageTitle(page));
			int frameId = drawable(mirror, "layout_" + frames[page]);
			// A stored 0 selects caption 7, so page 2 with textNo 0 expects white7 and with textNo
			// 3 expects white3.
			int textNo = prefs.getInt("textNo" + page, -1);
			int captionId = drawable(mirror, captions[page] + (textNo == 0 ? 7 : textNo));
			boolean found = false;
			// Pager children are not kept in page order, so the page is found by the drawable its
			// background was built from.
			for (int i = 0; i < mirror.pager.getChildCount(); i++) {
				View view = mirror.pager.getChildAt(i);
				if (shadowOf(view.getBackground()).getCreatedFromResId() == frameId) {
					ImageView iv = (ImageView) view.findViewById(R.id.iv);
					assertEquals(captionId, shadowOf(iv.getDrawable()).getCreatedFromResId());
					found = true;
				}
			}
			assertTrue("page " + page + " is built", found);
		}
	}

	@Test
	public void aTapFreezesTheImageAndTheNextRestartsIt() {
		Start.addCameras(FRONT);
		CuteMirror mirror = Start.launch().get();

		// A tap on the pager stops the preview, so the image stays still.
		tap(mirror.pager);
		assertFalse(shadowOf(mirror.mCamera).isPreviewing());
		// The stopped camera can take no picture, so the photo button waits for the live image.
		mirror.findViewById(R.id.btPic).performClick();
		assertEquals(View.GONE, mirror.llPreview.getVisibility());
		tap(mirror.pager);
		assertTrue(shadowOf(mirror.mCamera).isPreviewing());
	}

	@Test
	public void photoButtonShowsTheMergedPicture() {
		Start.addCameras(FRONT);
		CuteMirror mirror = Start.launch().get();

		mirror.findViewById(R.id.btPic).performClick();

		assertEquals(View.VISIBLE, mirror.llPreview.getVisibility());
	}

	@Test
	public void pauseStoresThePageAndReleasesTheCameraAndResumeReopensIt() {
		Start.addCameras(FRONT);
		ActivityController<CuteMirror> controller = Start.launch();
		CuteMirror mirror = controller.get();
		mirror.pager.setCurrentItem(2);
		// Kept because mCamera may hold a new camera after resume, and the release check needs the
		// one in use before the pause.
		Camera camera = mirror.mCamera;

		controller.pause();
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(mirror).getInt("pos", -1));
		assertTrue(shadowOf(camera).isReleased());

		controller.resume();
		// Robolectric creates no surface by itself, so the preview restarts only once
		// Start.createSurface calls surfaceCreated again.
		Start.createSurface(mirror);
		assertTrue(shadowOf(mirror.mCamera).isPreviewing());
		assertEquals(2, mirror.pager.getCurrentItem());
	}

	@Test
	public void menuKeyIsTakenAndCameraKeyTakesAPicture() {
		Start.addCameras(FRONT);
		CuteMirror mirror = Start.launch().get();

		// True means the menu key is consumed, and it must not open the photo panel.
		assertTrue(mirror.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertEquals(View.GONE, mirror.llPreview.getVisibility());
		assertTrue(mirror.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA)));
		assertEquals(View.VISIBLE, mirror.llPreview.getVisibility());
	}

	@Test
	public void backFinishesAndEveryFifthExitOpensAboutWhileNagIsOn() {
		Start.addCameras(FRONT);
		CuteMirror mirror = Start.launch().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mirror);

		// Exits 1 to 4 only raise times by one each and start nothing.
		for (int exit = 1; exit <= 4; exit++) {
			mirror.onBackPressed();
			assertTrue(mirror.isFinishing());
			assertNull(shadowOf(mirror).getNextStartedActivity());
			assertEquals(exit, prefs.getInt("times", -1));
		}
		// The fifth exit opens About and resets times to 0.
		mirror.onBackPressed();
		assertEquals(About.class.getName(), shadowOf(mirror).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, prefs.getInt("times", -1));

		// With nag off, times goes from 4 to 5 and About stays closed, so the count alone does not
		// bring the reminder.
		prefs.edit().putInt("times", 4).putBoolean("nag", false).commit();
		mirror.onBackPressed();
		assertNull(shadowOf(mirror).getNextStartedActivity());
		assertEquals(5, prefs.getInt("times", -1));
	}

	@Test
	public void aboutButtonEndsTheReminder() {
		About about = Robolectric.buildActivity(About.class).setup().get();

		about.findViewById(R.id.btNoNag).performClick();

		// The default true means this passes only if the button wrote false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(about).getBoolean("nag", true));
		assertTrue(about.isFinishing());
	}

	private static int drawable(CuteMirror mirror, String name) {
		// getIdentifier returns 0 for an unknown name, so a wrong name makes the id comparisons
		// fail rather than match by chance.
		return mirror.getResources().getIdentifier(name, "drawable", mirror.getPackageName());
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart make a tap rather than a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 300, 0));
	}
}
