/*
 * Checks capture from the camera screen end to end. captureAndPreview sends saved files to a
 * temporary folder, clears the shared bitmap and taps the capture button. It then checks the
 * composed bitmap, the single saved JPEG, and a preview that shows that same bitmap. The tests run
 * this with each camera alone, then check Back from the preview.
 */
package com.velrenix.arabfashion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Takes a picture on the camera screen and opens the preview that it forwards to. */
	private PreviewActivity captureAndPreview(boolean back, boolean front) {
		DgCamActivity activity = DgCamActivityTest.startCamera(back, front);
		// APP_FILE_PATH is static and read when capturing. Setting it after start-up still sends
		// the saved file into the folder that JUnit removes after the test.
		DgCamActivity.APP_FILE_PATH = folder.getRoot();
		// Clearing the singleton ensures the bitmap checked below was stored by this capture and
		// not by an earlier test.
		SaveFinalImageBitmap.getInstance().setFirstBitmap(null);
		activity.findViewById(R.id.btnShow).performClick();
		// The capture button stays GONE until btnShow reveals it.
		activity.findViewById(R.id.imageView1).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("DGCAM", intent.getStringExtra("DG_CAM"));
		View imageLayout = activity.findViewById(R.id.imageLayout);
		Bitmap composed = SaveFinalImageBitmap.getInstance().getFirstBitmap();
		// The composed bitmap has exactly the size of imageLayout, so it is a capture of that
		// layout.
		assertEquals(imageLayout.getWidth(), composed.getWidth());
		assertEquals(imageLayout.getHeight(), composed.getHeight());
		File[] saved = folder.getRoot().listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);

		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
		ImageView image = (ImageView) preview.findViewById(R.id.imgImage);
		// assertSame shows that the preview displays the very object held by the singleton.
		assertSame(composed, ((BitmapDrawable) image.getDrawable()).getBitmap());
		return preview;
	}

	@Test
	public void captureWithBackCameraShowsPreview() {
		captureAndPreview(true, false);
	}

	@Test
	public void captureWithOnlyFrontCameraShowsPreview() {
		captureAndPreview(false, true);
	}

	@Test
	public void backFromPreviewStartsCameraScreen() {
		PreviewActivity preview = captureAndPreview(true, false);
		// The intent carries DG_CAM, so Back starts the camera screen again rather than only
		// closing the preview.
		preview.onBackPressed();
		assertEquals(DgCamActivity.class.getName(),
				shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
	}
}
