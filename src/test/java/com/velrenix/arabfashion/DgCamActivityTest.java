/*
 * Drives the camera screen under Robolectric. startCamera sets which cameras the package manager
 * reports, resets the static camera id and builds the activity. The tests then click its views,
 * fling over the dress image, and read back toasts, dialogs, opened camera ids and started
 * intents. The helpers startCamera, fling and dressShown are shared with the other screen tests.
 */
package com.velrenix.arabfashion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DgCamActivityTest {

	/** Starts the launcher activity, as the device would, on a device with the given cameras. */
	static DgCamActivity startCamera(boolean back, boolean front, Intent intent) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, back);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, front);
		// cameraId is static and outlives each test in the same JVM. After a test switches to
		// camera 1, the next test would open camera 1 unless the id is reset here.
		DgCamActivity.cameraId = 0;
		// setup() runs the start-up lifecycle through resume, so the camera is already opened and
		// the preview attached when this returns.
		return Robolectric.buildActivity(DgCamActivity.class, intent).setup().get();
	}

	static DgCamActivity startCamera(boolean back, boolean front) {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolving the launcher intent checks that the app's entry screen is DgCamActivity.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		assertEquals(DgCamActivity.class.getName(), info.activityInfo.name);
		return startCamera(back, front, launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name));
	}

	static void fling(View v, float fromX, float toX) {
		// Sends a down, a midpoint move and an up at y 100, 10 ms apart, as one horizontal swipe
		// from fromX to toX. For example, 50 to 250 is left to right.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	static int dressShown(View cloth) {
		// Reads which drawable resource the background was created from, so the dress shown can be
		// compared with R.drawable ids.
		return shadowOf(cloth.getBackground()).getCreatedFromResId();
	}

	@Test
	public void startShowsCameraZeroPreviewFourByThreeOnDeviceHeight() {
		DgCamActivity activity = startCamera(true, false);
		FrameLayout preview = (FrameLayout) activity.findViewById(R.id.camera_preview);
		CameraPreview cameraPreview = (CameraPreview) preview.getChildAt(0);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// 627 is 470 × 4 / 3 rounded up, so the preview frame keeps a 4:3 shape at this height.
		assertEquals(470, preview.getLayoutParams().height);
		assertEquals(627, preview.getLayoutParams().width);

		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(cameraPreview).getFakeSurfaceHolder();
		// surfaceCreated is fired by hand on every callback the fake holder has, and those
		// callbacks include the CameraPreview itself.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		// mCamera is read by reflection to reach the camera the activity opened. The test then
		// checks that this camera is bound to the holder and previewing.
		ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(activity, "mCamera"));
		assertEquals(holder, camera.getPreviewDisplay());
		assertTrue(camera.isPreviewing());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void wideScreenStartsWithTabletLayout() {
		DgCamActivity activity = startCamera(true, false);
		FrameLayout preview = (FrameLayout) activity.findViewById(R.id.camera_preview);
		assertTrue(preview.getChildAt(0) instanceof CameraPreview);
		// The tablet layout's preview width differs from the 627 of the phone layout.
		assertEquals(1707, preview.getLayoutParams().width);
	}

	@Test
	public void noCameraShowsDialogWhoseOkOpensGallery() {
		DgCamActivity activity = startCamera(false, false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sorry!!!", shadowOf(dialog).getTitle().toString());
		assertEquals(0, ((FrameLayout) activity.findViewById(R.id.camera_preview)).getChildCount());
		// Drains any activity started during setup, so the next call sees only what the dialog
		// button starts.
		shadowOf(activity).getNextStartedActivity();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Dialog button clicks reach their listener through a message on the main looper, so
		// idling the looper runs the listener before the check.
		ShadowLooper.idleMainLooper();
		assertEquals(GalleryImageActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void btnShowShowsTheButtons() {
		DgCamActivity activity = startCamera(true, false);
		// These four buttons stay GONE until btnShow is clicked.
		int[] buttons = { R.id.imageView1, R.id.ibFrontCamera, R.id.ibGallery, R.id.imgDresses };
		for (int id : buttons)
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
		activity.findViewById(R.id.btnShow).performClick();
		for (int id : buttons)
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
	}

	@Test
	public void frontCameraButtonSwapsCameras() {
		DgCamActivity activity = startCamera(true, true);
		View button = activity.findViewById(R.id.ibFrontCamera);
		button.performClick();
		// The chosen camera id survives a pause: resume reopens camera 1.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		activity.onPause();
		activity.onResume();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		button.performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		FrameLayout preview = (FrameLayout) activity.findViewById(R.id.camera_preview);
		// After two switches there is still one child, because each switch replaces the old
		// preview instead of adding another.
		assertEquals(1, preview.getChildCount());
	}

	/** A camera that another app holds: opening it fails, as on a device. */
	@Implements(Camera.class)
	public static class ShadowBusyCamera extends ShadowCamera {
		/**
		 * Replaces the static Camera.open(int) in tests that name this shadow, so every open
		 * attempt throws.
		 */
		@Implementation
		protected static Camera open(int cameraId) {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = ShadowBusyCamera.class)
	public void busyCameraToastsAndCaptureDoesNothing() {
		// Both cameras are reported but none can be opened. The screen only toasts, and the
		// capture button then starts no activity.
		DgCamActivity activity = startCamera(true, true);
		assertEquals("Camera is not available", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.btnShow).performClick();
		activity.findViewById(R.id.imageView1).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void frontCameraButtonToastsWhenACameraIsMissing() {
		DgCamActivity activity = startCamera(true, false);
		View button = activity.findViewById(R.id.ibFrontCamera);
		button.performClick();
		assertEquals("No front camera on this device", ShadowToast.getTextOfLatestToast());
		// The failed switch leaves camera 0 as the last camera opened.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		// Turning off the back-camera feature on the live activity makes the same button report
		// the back camera as missing.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		button.performClick();
		assertEquals("Your Device does not have a BACK CAMERA ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void flingStepsThroughTheDresses() {
		DgCamActivity activity = startCamera(true, false);
		View cloth = activity.findViewById(R.id.imageViewCloth);
		// At the first dress, a left-to-right fling toasts and keeps d1. A right-to-left fling
		// moves on to the next dress.
		fling(cloth, 50, 250);
		assertEquals("Swipe Left", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.d1, dressShown(cloth));
		fling(cloth, 250, 50);
		assertEquals(R.drawable.d2, dressShown(cloth));
		fling(cloth, 50, 250);
		assertEquals(R.drawable.d1, dressShown(cloth));

		// From d1, clothIds.length - 1 right-to-left flings reach the last dress, d30. One more
		// fling toasts and stays on d30.
		for (int i = 1; i < DgCamActivity.clothIds.length; i++)
			fling(cloth, 250, 50);
		assertEquals(R.drawable.d30, dressShown(cloth));
		ShadowToast.reset();
		fling(cloth, 250, 50);
		assertEquals("Swipe Right", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.d30, dressShown(cloth));
	}
}
