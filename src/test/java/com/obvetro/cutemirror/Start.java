package com.obvetro.cutemirror;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The start (mvn test -Dtest=Start): Robolectric is the host and its camera shadow the device.
 * It registers a front camera, launches CuteMirror as Android does, creates the preview surface
 * as the system would, and prints what the mirror shows. The tests start the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Registers one camera per facing, in id order, as the device would have them. */
	static void addCameras(int... facings) {
		for (int id = 0; id < facings.length; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facings[id];
			ShadowCamera.addCameraInfo(id, info);
		}
	}

	/** Launches CuteMirror as Android does and creates its preview surface. */
	static ActivityController<CuteMirror> launch() {
		ActivityController<CuteMirror> controller = Robolectric.buildActivity(CuteMirror.class).setup();
		createSurface(controller.get());
		return controller;
	}

	/** Does what the system does once the preview's window shows: it creates the surface. */
	static void createSurface(CuteMirror mirror) {
		ViewGroup content = (ViewGroup) mirror.findViewById(android.R.id.content);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) content.getChildAt(0)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	@Test
	public void start() {
		addCameras(Camera.CameraInfo.CAMERA_FACING_FRONT);
		CuteMirror mirror = launch().get();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < mirror.pager.getAdapter().getCount(); i++) {
			titles.append(i == 0 ? "" : ", ").append(mirror.pager.getAdapter().getPageTitle(i));
		}
		System.out.println("CuteMirror frames: " + titles + "; page shown: "
				+ mirror.pager.getAdapter().getPageTitle(mirror.pager.getCurrentItem())
				+ "; camera preview running: " + shadowOf(mirror.mCamera).isPreviewing());
	}
}
