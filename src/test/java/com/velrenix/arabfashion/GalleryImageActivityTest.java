/*
 * Tests the gallery screen as reached from the camera screen. pick builds the gallery from the
 * intent the camera screen sends, checks that it shows the current dress and asks the media
 * gallery for a picture, then delivers a chosen result code and data. One test feeds a real PNG
 * through the content resolver and follows Done to the preview; the other cancels the pick.
 */
package com.velrenix.arabfashion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class GalleryImageActivityTest {

	/** Opens the gallery screen from the camera screen showing dress d6, and answers its pick. */
	private GalleryImageActivity pick(int resultCode, Intent result) {
		// POSITION_CLOTH "5" makes the camera screen show the sixth dress. The gallery intent it
		// sends must therefore carry index 5, and the gallery must show d6.
		Intent start = new Intent().putExtra("POSITION_CLOTH", "5");
		DgCamActivity activity = DgCamActivityTest.startCamera(true, false, start);
		activity.findViewById(R.id.ibGallery).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(GalleryImageActivity.class.getName(), intent.getComponent().getClassName());

		GalleryImageActivity gallery = Robolectric.buildActivity(GalleryImageActivity.class, intent).setup().get();
		assertEquals(R.drawable.d6, DgCamActivityTest.dressShown(gallery.findViewById(R.id.photoSorter)));
		// onCreate fires the pick request at once, so the request is already recorded when setup()
		// returns.
		IntentForResult asked = shadowOf(gallery).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, asked.intent.getData());
		// receiveResult calls onActivityResult with the request code that went with this intent,
		// here SELECT_PICTURE.
		shadowOf(gallery).receiveResult(asked.intent, resultCode, result);
		return gallery;
	}

	@Test
	public void pickedPictureShowsUnderDressAndGoesToPreview() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40 by 30 PNG is encoded with ImageIO and registered under a content URI.
		// openInputStream in onActivityResult then returns these bytes, so the decoded bitmap's
		// size can be checked.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

		GalleryImageActivity gallery = pick(Activity.RESULT_OK, new Intent().setData(uri));
		Bitmap picture = ((BitmapDrawable) ((ImageView) gallery.findViewById(R.id.camera_preview1)).getDrawable()).getBitmap();
		assertEquals(40, picture.getWidth());
		assertEquals(30, picture.getHeight());

		gallery.findViewById(R.id.btnDone).performClick();
		assertEquals(PreviewActivity.class.getName(),
				shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
		View layout = gallery.findViewById(R.id.galleryImageLayout);
		// The stored bitmap is a capture of the whole galleryImageLayout, so its width equals the
		// layout's width.
		assertEquals(layout.getWidth(), SaveFinalImageBitmap.getInstance().getFirstBitmap().getWidth());
		// Unlike the dress grid, the gallery stays open beneath the preview.
		assertFalse(gallery.isFinishing());
	}

	@Test
	public void cancelledPickShowsNoPicture() {
		GalleryImageActivity gallery = pick(Activity.RESULT_CANCELED, null);
		// With RESULT_CANCELED and null data, onActivityResult skips decoding, so the photo area
		// keeps no drawable.
		assertNull(((ImageView) gallery.findViewById(R.id.camera_preview1)).getDrawable());
	}
}
