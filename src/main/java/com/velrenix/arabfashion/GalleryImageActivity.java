/*
 * Lets the user put a gallery picture under the chosen dress. onCreate shows the dress named by
 * the CLOTH_POSITION extra and at once asks the media gallery for a picture. onActivityResult
 * decodes the picked picture into the photo area. Done captures the whole layout as a bitmap into
 * the shared SaveFinalImageBitmap singleton and then opens PreviewActivity.
 */
package com.velrenix.arabfashion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import java.io.InputStream;

public class GalleryImageActivity extends Activity {

	private static final int SELECT_PICTURE = 1;
	private ImageView image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_image);
		image = (ImageView) findViewById(R.id.camera_preview1);
		ImageView imgCloth = (ImageView) findViewById(R.id.photoSorter);
		// The extra is read as an int. A missing extra falls back to 0, the first dress.
		imgCloth.setBackgroundResource(DgCamActivity.clothIds[getIntent().getIntExtra("CLOTH_POSITION", 0)]);

		findViewById(R.id.btnDone).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				View layout = findViewById(R.id.galleryImageLayout);
				// PreviewActivity reads this bitmap from the singleton in its onCreate, so it must
				// be stored before that activity starts.
				SaveFinalImageBitmap.getInstance().setFirstBitmap(DgCamActivity.loadBitmapFromView(layout));
				startActivity(new Intent(GalleryImageActivity.this, PreviewActivity.class));
			}
		});

		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, SELECT_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result for another request, skips decoding and leaves the photo
		// area empty.
		if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				image.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
