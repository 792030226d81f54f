/*
 * Shows every dress in DgCamActivity.clothIds as a grid of images. Tapping one starts the camera
 * screen with the tapped index and closes the grid, so the camera screen opens on that dress.
 */
package com.velrenix.arabfashion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

public class DressGridActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dress_grid);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new DressAdapter());
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(DressGridActivity.this, DgCamActivity.class);
				// The index travels as a String under POSITION_CLOTH. For example, position 2
				// sends "2", which the camera screen then shows as d3.
				intent.putExtra("POSITION_CLOTH", String.valueOf(position));
				startActivity(intent);
				// Finishing here takes the grid off the back stack, so Back on the camera screen
				// does not return to it.
				finish();
			}
		});
	}

	class DressAdapter extends BaseAdapter {

		public int getCount() {
			return DgCamActivity.clothIds.length;
		}

		public Object getItem(int position) {
			return DgCamActivity.clothIds[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * The cell at a position always shows clothIds[position], whether the cell is new or
		 * reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			// convertView is a recycled cell. Only new cells need the fixed 150 by 200 size;
			// reused ones already have it.
			if (imageView == null) {
				imageView = new ImageView(DressGridActivity.this);
				imageView.setLayoutParams(new GridView.LayoutParams(150, 200));
			}
			imageView.setImageResource(DgCamActivity.clothIds[position]);
			return imageView;
		}
	}
}
