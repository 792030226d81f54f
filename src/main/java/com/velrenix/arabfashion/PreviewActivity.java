/*
 * Displays the bitmap last stored in SaveFinalImageBitmap. When the intent carries a DG_CAM extra,
 * Back starts the camera screen again instead of simply closing.
 */
package com.velrenix.arabfashion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

public class PreviewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		ImageView image = (ImageView) findViewById(R.id.imgImage);
		image.setImageBitmap(SaveFinalImageBitmap.getInstance().getFirstBitmap());
	}

	@Override
	public void onBackPressed() {
		// the camera screen finished as it opened the preview
		if (getIntent().getStringExtra("DG_CAM") != null) {
			startActivity(new Intent(PreviewActivity.this, DgCamActivity.class));
			finish();
		} else
			super.onBackPressed();
	}
}
