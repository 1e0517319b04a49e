package com.obvetro.cutemirror;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the live image of the camera it is given once its surface exists, turned for the
 * portrait screen.
 */
public class CamPreview extends SurfaceView implements SurfaceHolder.Callback {
	private Camera mCamera;

	public CamPreview(Context context) {
		super(context);
		getHolder().addCallback(this);
		// Needed for camera previews before Android 3.0.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/** Takes the camera to show, or null to let go of it before it is released. */
	public void setCamera(Camera camera) {
		mCamera = camera;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e("CamPreview", "preview display not set", e);
			return;
		}
		mCamera.setDisplayOrientation(90);
		mCamera.startPreview();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
}
