/*
 * Follows a dress choice round trip. The camera screen opens the grid, a tap on the third cell
 * sends its index back, and a new camera screen built from that intent shows that dress and steps
 * on from it.
 */
package com.velrenix.arabfashion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DressGridActivityTest {

	@Test
	public void pickedDressComesBackToCameraScreen() {
		DgCamActivity activity = DgCamActivityTest.startCamera(true, false);
		activity.findViewById(R.id.imgDresses).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DressGridActivity.class.getName(), intent.getComponent().getClassName());
		// The camera screen marks the grid intent with CHECKACTIVITY set to "DGACTIVITY".
		assertEquals("DGACTIVITY", intent.getStringExtra("CHECKACTIVITY"));

		DressGridActivity grid = Robolectric.buildActivity(DressGridActivity.class, intent).setup().get();
		GridView gridview = (GridView) grid.findViewById(R.id.gridview);
		// Child 2 is the third cell, whose image comes from clothIds[2], which is d3.
		View third = gridview.getChildAt(2);
		assertEquals(R.drawable.d3, shadowOf(((ImageView) third).getDrawable()).getCreatedFromResId());
		// The position, not the item id, decides the extra, so "2" is expected.
		gridview.performItemClick(third, 2, 2);
		intent = shadowOf(grid).getNextStartedActivity();
		assertEquals(DgCamActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("POSITION_CLOTH"));

		// The grid's own intent is reused to build the camera screen, so POSITION_CLOTH "2"
		// reaches it. The screen then shows d3, and one right-to-left fling moves it to d4.
		activity = DgCamActivityTest.startCamera(true, false, intent);
		View cloth = activity.findViewById(R.id.imageViewCloth);
		assertEquals(R.drawable.d3, DgCamActivityTest.dressShown(cloth));
		DgCamActivityTest.fling(cloth, 250, 50);
		assertEquals(R.drawable.d4, DgCamActivityTest.dressShown(cloth));
	}
}
