/*
 * Runs a full-screen mirror: the front camera's live image fills the screen under an overlay with
 * a swipeable pager of frames, a photo button and a banner ad. onResume opens the camera and
 * builds the overlay, and onPause saves the pager page and releases the camera, so the camera is
 * open only between those two calls. A capture goes from the photo button or camera key through
 * takePicture to the JPG callback. That callback composes the photo, the current page's frame and
 * a chosen text image into a 480 by 800 bitmap, then shows it with cancel, save and share buttons.
 * The preview flag keeps captures one at a time and is read or set by each of these paths.
 */
package com.obvetro.cutemirror;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.appbrain.AppBrain;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.File;

public class CuteMirror extends Activity {
	private CamPreview mPreview;
	/**
	 * Opened in onResume and released and nulled in onPause; the click handlers and callbacks use
	 * it directly, so they rely on running while it is open.
	 */
	Camera mCamera;
	int numberOfCameras;
	int cameraCurrentlyLocked;
	int backCameraId;
	int frontCameraId;
	int defaultCameraId;
	ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9, iv10, ivText;
	View overlayControl;
	RelativeLayout llPreview;
	/**
	 * True while the camera shows its live image; cleared when a pager tap freezes it or a capture
	 * starts, and set again when the preview restarts or the activity resumes.
	 */
	boolean preview = true;
	/**
	 * Pager page saved under "pos" in onPause and read back by addViewPager on the next resume.
	 */
	int pageNo;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	AdView adView;
	String id = "YOUR_ADMOB_PUBLISHER_ID";
	LayoutInflater layoutInflater = null;
	/**
	 * Writes the composed picture to storage for the save and share buttons.
	 */
	Helper helper;

	ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		mPreview = new CamPreview(this);
		setContentView(mPreview);
		helper = new Helper(this);
		AppBrain.init(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		editor = prefs.edit();
	}

	protected void onResume() {
		super.onResume();
		unlockScreen();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

		// Get the number of cameras
		numberOfCameras = Camera.getNumberOfCameras();

		// For Each Camera
		for (int i = 0; i < numberOfCameras; i++) {
			// Get the info
			Camera.getCameraInfo(i, cameraInfo);

			// If the camera is facing front, remember its id.
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
				// If several cameras face front, the last one found is used; with none, the field
				// keeps its earlier value, which starts at 0.
				frontCameraId = i;
			}

		}
		mCamera = Camera.open(frontCameraId);
		Camera.Parameters p = mCamera.getParameters();
		// Rotation 0 leaves the JPEG unrotated; createPhoto turns it upright itself.
		p.setRotation(0);
		mCamera.setParameters(p);
		cameraCurrentlyLocked = defaultCameraId;
		// Setting the preview as content again removes the overlay added on an earlier resume, so
		// addCameraOverlay below does not stack a second copy on top.
		setContentView(mPreview);
		mPreview.setCamera(mCamera);
		// The reopened camera shows its live image again, even if it was frozen or capturing.
		preview = true;
		addCameraOverlay();
		photoButton();
	}



	protected void onPause() {
		super.onPause();

		pageNo = pager.getCurrentItem();
		editor.putInt("pos", pageNo);
		editor.commit();

		if (mCamera != null) {
			mPreview.setCamera(null);
			mCamera.release();
			mCamera = null;
		}
	}

	private void unlockScreen() {
		// Full brightness plus these flags let the mirror show over the lock screen and keep the
		// screen lit while it is open.
		getWindow().getAttributes().screenBrightness = 1f;
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void addCameraOverlay() {
		overlayControl = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.mirror, null);

		// The overlay fills the window so its controls lie over the whole camera preview.
		WindowManager.LayoutParams overlayParamsControl = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT, // width
				WindowManager.LayoutParams.FILL_PARENT // height
				);
		addContentView(overlayControl, overlayParamsControl);

		// The pager and indicator are looked up only after the overlay is added, since
		// findViewById searches the activity's current views.
		addViewPager();

		llPreview = (RelativeLayout) findViewById(R.id.llPreview);

		// Create the adView
		adView = new AdView(this, AdSize.BANNER, id);
		// Find the layout that holds the banner
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll);
		// Add the adView to it
		layout.addView(adView);
		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
	}

	private void addViewPager(){
		ViewPagerAdapter adapter = new ViewPagerAdapter(this);

		pager = (ViewPager) findViewById(R.id.viewpager);
		TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		// Restores the page saved by onPause, or page 0 on first run.
		int position = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("pos", 0);
		pager.setCurrentItem(position);
		pager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap freezes the mirror on its current image, and the next tap resumes the live
				// image.
				if(preview){
					preview = false;
					mCamera.stopPreview();
					
				}else{
					preview = true;
					mCamera.startPreview();
				}
			}
		});
		// The pager takes every touch for swiping and never clicks itself, so a tap is turned
		// into its click here; the touch still goes on to the pager.
		final GestureDetector tapDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return pager.performClick();
					}
				});
		pager.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				tapDetector.onTouchEvent(event);
				// Returning false leaves the touch unconsumed, so the pager still swipes.
				return false;
			}
		});
	}

	private void showNag(){
		// Counts exits; every fifth one, while "nag" is true, opens About instead of just closing.
		int times = prefs.getInt("times", 0);
		boolean nag = prefs.getBoolean("nag", true);
		// Example: stored 4 becomes 5, so with nag true the count is reset to 0 and About starts;
		// stored 2 becomes 3 and is simply saved. With nag false the count keeps rising past 5.
		if(++times  == 5 && nag == true){
			times = 0;
			editor.putInt("times", times);
			editor.commit();
			Intent intent = new Intent(CuteMirror.this,
					About.class);
			startActivity(intent);
			finish();
		}else{
			editor.putInt("times", times);
			editor.commit();
			finish();
		}
	}
	
	private void photoButton() {
		Button btPhoto = (Button) findViewById(R.id.btPic);
		btPhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The camera takes a picture only from its live image and one at a time: a frozen
				// image or a capture under way leaves preview false until the camera runs again.
				if (preview) {
					preview = false;
					mCamera.takePicture(myShutterCallback, myPictureCallback_RAW,
							myPictureCallback_JPG);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The interstitial is requested before showNag, which finishes the activity.
		AppBrain.getAds().maybeShowInterstitial(CuteMirror.this);
		showNag();
		super.onBackPressed();
	}

	/**
	 * Empty shutter and raw callbacks: only the JPEG callback does work.
	 */
	Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {

		}
	};

	Camera.PictureCallback myPictureCallback_RAW = new Camera.PictureCallback() {

		public void onPictureTaken(byte[] arg0, Camera arg1) {

		}
	};

	Camera.PictureCallback myPictureCallback_JPG = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			// The JPEG bytes become a bitmap that createPhoto composes and shows for saving or
			// sharing.
			Bitmap bitmapPicture = BitmapFactory.decodeByteArray(data, 0,
					data.length);
			createPhoto(bitmapPicture);
			// The camera stops its preview after takePicture, so it is restarted here and preview
			// with it. Exceptions are ignored so a failed restart does not end the callback.
			try {
				mCamera.startPreview();
				preview = true;

			} catch (Exception e) {
			}
		}
	};

	private void createPhoto(Bitmap photo) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics); 
		// Divisor for the text image size: density 1.5 gives 1.0 and keeps its size, density 2.0
		// gives 1.5 and shrinks it, density 1.0 gives 0.5 and doubles it.
		double dens = metrics.density - 0.5;

		Matrix matrix = new Matrix();
		// Turning the camera image 270 degrees swaps its width and height into portrait.
		matrix.postRotate(270);
		photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(),
				photo.getHeight(), matrix, true);
		final int width = photo.getWidth();
		final int height = photo.getHeight();
		final float smallestDimension = 480;

		// Both factors equal 480 divided by the width, so the photo is always scaled to 480 wide.
		// Example: 1280x960 rotates to 960x1280, scales by 0.5 and becomes 480x640.
		float scaleWidth = smallestDimension / width;
		float scaleHeight = smallestDimension / width;
		final float scaleFactor = Math.min(scaleWidth, scaleHeight);

		final int newWidth = Math.round(width * scaleFactor);
		final int newHeight = Math.round(height * scaleFactor);
		Bitmap image = Bitmap.createScaledBitmap(photo, newWidth, newHeight,
				true);

		// Centres the photo vertically in the 800-high canvas: 640 high gives offset 80. A photo
		// taller than 800 gets a negative offset and loses equal parts top and bottom.
		int offSet = (800 - newHeight)/2;

		Bitmap myBitmap = Bitmap.createBitmap(480, 800,Bitmap.Config.ARGB_8888);
		Canvas myCanvas = new Canvas(myBitmap);

		int widthPhoto= 480;
		Rect src = new Rect(0, 0, widthPhoto, newHeight);
		Rect dst = new Rect(0, offSet, widthPhoto, offSet + newHeight);
		myCanvas.drawBitmap(image, src, dst, null);


		Rect tempSrc = new Rect(0, 0,480, 800);
		Rect tempDst = new Rect(0, 0, 480, 800);
		// The frame for the current page is stretched to the full canvas and drawn over the photo.
		Bitmap tempImage = Bitmap.createScaledBitmap(getFrame(), 480, 800, true);
		myCanvas.drawBitmap(tempImage, tempSrc, tempDst, null);

//		Text
		int nw = (int)(getText().getWidth()/dens);
		int nh = (int)(getText().getHeight()/dens);
		Bitmap txtBitmap = Bitmap.createScaledBitmap(getText(), nw, nh,true);

		// Centres the text horizontally 30 pixels below the top: 200 wide gives offset 140.
		int textOffset = (480 - txtBitmap.getWidth())/2;
		Rect textSrc = new Rect(0, 0, txtBitmap.getWidth(), txtBitmap.getHeight());
		Rect textDest = new Rect(textOffset, 30, txtBitmap.getWidth() + textOffset, txtBitmap.getHeight() + 30);
		myCanvas.drawBitmap(txtBitmap, textSrc, textDest, null);

		buttons(myBitmap);
	}

	private Bitmap getFrame(){
		// Pages 0 to 3 each select a frame; any other page keeps the first one.
		Bitmap bitmapFrame = BitmapFactory.decodeResource(getResources(),R.drawable.layout_cute);
		Log.d("item", String.valueOf(pager.getCurrentItem()));
		switch (pager.getCurrentItem()) {
		case 0:
			bitmapFrame = BitmapFactory.decodeResource(getResources(),R.drawable.layout_cute);
			break;
		case 1:
			bitmapFrame = BitmapFactory.decodeResource(getResources(),R.drawable.layout_gold);
			break;
		case 2:
			bitmapFrame = BitmapFactory.decodeResource(getResources(),R.drawable.layout_diamond);
			break;
		case 3:
			bitmapFrame = BitmapFactory.decodeResource(getResources(),R.drawable.layout_ocean);
			break;
		default:
			break;
		}

		return bitmapFrame;
	}

	private Bitmap getText(){
		// The page picks a set of text images and the stored "textNoN" index picks one of it:
		// index 0 selects the image numbered 7 and 1 to 6 select the same number. Other indexes or
		// pages keep this initial image.
		Bitmap bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.cute1);

		switch (pager.getCurrentItem()) {
			case 0:
				int text0 = prefs.getInt("textNo0", 0);
				switch(text0){
					case 0:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.cute7);
						break;
					case 1:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.cute1);
						break;
					case 2:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.cute2);
						break;
					case 3:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.cute3);
						break;
					case 4:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.cute4);
						break;
					case 5:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.cute5);
						break;
					case 6:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.cute6);
						break;
				}
				break;
			case 1:
				int text1 = prefs.getInt("textNo1", 0);
				switch(text1){
					case 0:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.gold7);
						break;
					case 1:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.gold1);
						break;
					case 2:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.gold2);
						break;
					case 3:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.gold3);
						break;
					case 4:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.gold4);
						break;
					case 5:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.gold5);
						break;
					case 6:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.gold6);
						break;
				}
				break;
			case 2:
				int text2 = prefs.getInt("textNo2", 0);
				switch(text2){
					case 0:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.white7);
						break;
					case 1:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.white1);
						break;
					case 2:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.white2);
						break;
					case 3:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.white3);
						break;
					case 4:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.white4);
						break;
					case 5:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.white5);
						break;
					case 6:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.white6);
						break;
				}
				break;
			case 3:
				int text3 = prefs.getInt("textNo3", 0);
				switch(text3){
					case 0:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.ocean7);
						break;
					case 1:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.ocean1);
						break;
					case 2:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.ocean2);
						break;
					case 3:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.ocean3);
						break;
					case 4:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.ocean4);
						break;
					case 5:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.ocean5);
						break;
					case 6:
						bitmapText = BitmapFactory.decodeResource(getResources(),R.drawable.ocean6);
						break;
				}
				break;
			default:
				break;
		}

		return bitmapText;
	}
	
	private void buttons(final Bitmap bitmap) {

		// Shows the result panel; the listeners are set anew on each capture so they hold the
		// latest composed bitmap.
		llPreview.setVisibility(LinearLayout.VISIBLE);
		
		ImageView ivPreview = (ImageView) findViewById(R.id.ivPreview);
		ivPreview.setImageBitmap(bitmap);
		
		Button btCan = (Button) findViewById(R.id.btCan);
		btCan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				llPreview.setVisibility(LinearLayout.GONE);
			}
		});

		Button btSav = (Button) findViewById(R.id.btSav);
		btSav.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Saving and sharing both write the bitmap through the helper before the panel is
				// hidden.
				helper.saveFrames(bitmap, 0, "CuteMirror");
				llPreview.setVisibility(LinearLayout.GONE);
			}
		});
		
		Button btShare = (Button) findViewById(R.id.btShare);
		btShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The shared file is the path returned by saveFrames with "jpg" appended, sent as
				// a file URI in a chooser.
				String imgPath = helper.saveFrames(bitmap, 0, "CuteMirror");
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpeg");
				File f = new File(imgPath + "jpg");
				Uri uri = Uri.fromFile(f);
				share.putExtra(Intent.EXTRA_TITLE, "The Cute Mirror App");
				share.putExtra(Intent.EXTRA_SUBJECT, "I made this with Cute Mirror!");
				share.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(share, "Share Image"));
				llPreview.setVisibility(LinearLayout.GONE);
			}
		});
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The menu key is consumed to show an interstitial instead of a menu.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			AppBrain.getAds().showInterstitial(CuteMirror.this);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			// The camera key takes a picture just as the photo button does, under the same
			// one-at-a-time rule.
			if (preview) {
				preview = false;
				mCamera.takePicture(myShutterCallback, myPictureCallback_RAW,
						myPictureCallback_JPG);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
