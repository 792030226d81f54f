/*
 * Runs a try-on camera screen that shows a garment image over a live camera preview, takes a
 * photo, merges photo and garment into one picture and saves it as a JPEG. onCreate picks a layout
 * by screen width and wires the buttons, onResume opens the lens chosen by the static cameraId
 * through createCamera, and onPause releases it. A capture goes from capturePic to one of two
 * PictureCallbacks, which decode and turn the photo, snapshot the combined layout, hand the
 * snapshot to SaveFinalImageBitmap, write the file through saveandforward and move on to
 * PreviewActivity. Horizontal swipes on the garment step currentImagePos through clothIds, and
 * that index is passed on when the gallery opens.
 */
package com.velrenix.arabfashion;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Sensor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("NewApi")
@TargetApi(9)
public class DgCamActivity extends Activity {

	private Camera mCamera;
	public String FILE_PATH;
	private CameraPreview mPreview;
	private FrameLayout preview;

	private String fileName;
	private ExifInterface exif;
	private int orientation;
	private String dir;
	boolean flagSwitch = false;
	/**
	 * Static, so the decoded photo drawable stays reachable from other classes after this activity
	 * finishes.
	 */
	public static Drawable d, clothDrawable;
	public static File APP_FILE_PATH, APP_PATH;
	private Bitmap bmp;
	ImageView image;
	private int screenWidth, screenHeight, deviceHeight;
	private ImageView ibCapture, ibFrontCamera,imgCloth,imgBtnShow,pickFromGallery,imgDress;
	/**
	 * Ordered garment drawables; currentImagePos indexes into this array.
	 */
	static Integer clothIds[];
	/**
	 * Set to 1 at each capture request and not read anywhere in this class.
	 */
	static int camera_variable;
	int posCloth;
	boolean flag = false, flag1 = false;
	boolean inPreview = false;
	boolean checkImage = false;
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Dismisses m_ProgressDialog; it is posted to the UI thread by dismissProgressDialogLater.
	 */
	private Runnable returnRes = new Runnable() {
		public void run() {
			m_ProgressDialog.dismiss();
		}
	};
	private int currentImagePos = 0;		
	/**
	 * Static, so the chosen lens (0 or 1) carries over to new instances and to onResume.
	 */
	public static int cameraId=0;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With neither a back nor a front camera, the dialog's only button leads to the gallery.
		if(!checkBackCamera(DgCamActivity.this) && !checkFrontCamera(DgCamActivity.this)){
			showDialog();
		}
		clothIds = new Integer[] { 
					R.drawable.d1,
					R.drawable.d2,
					R.drawable.d3,
					R.drawable.d4,
					R.drawable.d5,
					R.drawable.d6,
					R.drawable.d7,
					R.drawable.d8,
					R.drawable.d9,
					R.drawable.d10,
					R.drawable.d11,
					R.drawable.d12,
					R.drawable.d13,
					R.drawable.d14,
					R.drawable.d15,
					R.drawable.d16,
					R.drawable.d17,
					R.drawable.d18,
					R.drawable.d19,
					R.drawable.d20,
					R.drawable.d21,
					R.drawable.d22,
					R.drawable.d23,
					R.drawable.d24,
					R.drawable.d25,
					R.drawable.d26,
					R.drawable.d27,
					R.drawable.d29,
					R.drawable.d30,};

		
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		// Widths under 735 px get the phone layout and wider screens get the tablet layout; for
		// example, 720 picks activity_dgcam and 800 picks activity_dgcam_tab.
		if(screenWidth<735){
		setContentView(R.layout.activity_dgcam);
		}
		else{
			setContentView(R.layout.activity_dgcam_tab);
		}
		APP_FILE_PATH = new File(getResources().getString(R.string.app_file_path));
		// mkdir creates only the last path level and its result is ignored, so later writes rely
		// on the parent already existing.
		APP_FILE_PATH.mkdir();
		ibFrontCamera = (ImageView) findViewById(R.id.ibFrontCamera);
		ibCapture = (ImageView) findViewById(R.id.imageView1);		
		imgBtnShow = (ImageView)findViewById(R.id.btnShow);
		image = (ImageView) findViewById(R.id.imageViewImage);
		
		Runnable returnRes = new Runnable() {
	 	    	public void run() {
	 	    		dismissProgressDialogLater();
	 	    	}
	 	    };
 		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display1 = wm.getDefaultDisplay();
		// deviceHeight sets the height of the camera preview in createCamera.
		deviceHeight = display1.getHeight();

		ibCapture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				capturePic();
				

			}
		});
				
ibFrontCamera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchCamera();
				
			}
		});
pickFromGallery = (ImageView)findViewById(R.id.ibGallery);
pickFromGallery.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		openGallery();
	}
});

final GestureDetector gdt = new GestureDetector(new MyGestureListener());
imgCloth = (ImageView) findViewById(R.id.imageViewCloth);
// The starting garment arrives as a string extra, so "3" selects clothIds[3]; without the extra
// the index stays 0.
String s = getIntent().getStringExtra("POSITION_CLOTH");
if (s != null) {
	int i = Integer.parseInt(s);
	currentImagePos = i;
	imgCloth.setBackgroundResource(clothIds[i]);
}

// Returning true for every event, ACTION_DOWN included, makes the view receive the whole gesture,
// which the detector needs before onFling can fire.
imgCloth.setOnTouchListener(new OnTouchListener() {
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gdt.onTouchEvent(event);
		return true;
	}
});
imgDress = (ImageView)findViewById(R.id.imgDresses);
// Opens the garment grid with a marker naming this screen as the caller, then finishes this
// activity.
imgDress.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		Intent intent= new Intent(DgCamActivity.this, DressGridActivity.class);
		intent.putExtra("CHECKACTIVITY", "DGACTIVITY");
		startActivity(intent);
		finish();
		
	}
});
// Shows the capture, switch, gallery and garment buttons again.
imgBtnShow.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		ibCapture.setVisibility(View.VISIBLE);
		ibFrontCamera.setVisibility(View.VISIBLE);
		pickFromGallery.setVisibility(View.VISIBLE);
		imgDress.setVisibility(View.VISIBLE);
	}
});
		
	}
	
	/**
	 * Toggles between lens 0 and lens 1, but only when the back-camera feature is present. The
	 * open camera is stopped, released and its preview view removed first, because Camera.open
	 * fails while the device is still held. From 0 it goes to 1 if a front camera exists and
	 * otherwise reopens 0; from 1 it always returns to 0.
	 */
	protected void switchCamera() {
		
		if (checkBackCamera(DgCamActivity.this)){
		 
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;  
			preview.removeView(mPreview);
		}
		 if(cameraId==0){
			 if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
				Toast.makeText(getApplicationContext(), 
						"No front camera on this device", Toast.LENGTH_LONG).show();
				cameraId = 0;
				createCamera(cameraId);
			  }
			  else
			  { 
			     cameraId = 1;
			     Toast.makeText(getApplicationContext(), 
							" camera on this device", Toast.LENGTH_LONG).show();
			     createCamera(cameraId);
				}
			  flagSwitch=true;
		 }
		  else
		  {
			  cameraId = 0;
			  createCamera(cameraId);
		  }
		}
		else
			Toast.makeText(getApplicationContext(),"Your Device does not have a BACK CAMERA ", Toast.LENGTH_SHORT).show();
	}	
		
	

	/**
	 * The back-camera feature selects the mPicture callback and a front-only device uses
	 * mTabPicture; with no camera the gallery opens instead. takePicture is skipped when no camera
	 * is open.
	 */
	protected void capturePic() {		
		if (checkBackCamera(DgCamActivity.this)){
				camera_variable = 1;
				if (mCamera != null) mCamera.takePicture(null, null, mPicture);
		}
		else if(checkFrontCamera(DgCamActivity.this)){
			camera_variable = 1;
			if (mCamera != null) mCamera.takePicture(null, null, mTabPicture);
		}
		else openGallery();
	}

	/**
	 * Non-cancelable alert whose single button opens the gallery, which also finishes this
	 * activity.
	 */
	private void showDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				DgCamActivity.this);
		alertDialog.setTitle("Sorry!!!");

			alertDialog
					.setMessage(
							"Your device does not have a Camera")
					.setCancelable(false)
					.setNegativeButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									openGallery();
									dialog.cancel();
									}
							});
			AlertDialog alert = alertDialog.create();
			alert.show();
	}

	/**
	 * Passes the current garment index as an int extra and finishes, so Back does not return to
	 * this camera screen.
	 */
	protected void openGallery() {
		Intent intent = new Intent(DgCamActivity.this,
				GalleryImageActivity.class);
		intent.putExtra("CLOTH_POSITION", currentImagePos);
		startActivity(intent);
		finish();
	}

	/**
	 * Names the file from the current time to the second (yyyyMMddHHmmss), snapshots imageLayout
	 * and writes it at full JPEG quality into APP_FILE_PATH. Two saves within the same second
	 * target the same file name. Any exception is only logged, so a failed write never interrupts
	 * the capture flow.
	 */
	void saveandforward() {

		try {

			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			fileName = sdf.format(cal.getTime());

			FileOutputStream out = new FileOutputStream(new File(APP_FILE_PATH,
					fileName + ".jpg"));
			
			View v = findViewById(R.id.imageLayout);
			Bitmap bm = loadBitmapFromView(v);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			// Announces media-mounted for the external storage root so media listeners can notice
			// the new file.
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://"
							+ Environment.getExternalStorageDirectory())));
			
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

      /**
       * Capture path used when only a front camera feature is present. Lens 1 is copied with an
       * identity matrix, while other lenses are mirrored horizontally and queued for a 90° turn.
       */
      private PictureCallback mTabPicture = new PictureCallback() {        	

          @Override
          public void onPictureTaken(byte[] data, Camera camera) {          	
        	
        	checkImage = true;
          	
          	BitmapFactory.Options options = new BitmapFactory.Options();
          	// Decodes at roughly preview scale: a 3264 px wide picture over a 960 px preview gives
          	// 3, which BitmapFactory rounds down to the power of two 2, and a result of 1 or less
          	// decodes at full size.
          	options.inSampleSize = camera
          			.getParameters().getPictureSize().width
          			/ preview.getMeasuredWidth();
          	
          	bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
             

          	Matrix m = new Matrix();
          	Matrix mat = new Matrix();
             if(cameraId == 1){
              m = new Matrix();              
       
              bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
              		bmp.getHeight(), m, true);
            
          	}
             else{
            	 m = new Matrix();			
                  m.preScale(-1, 1);

                  bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                  		bmp.getHeight(), m, true);
                  mat.postRotate(90);
             	}
             // landscape captures are turned upright
             if(bmp.getWidth()>(bmp.getHeight())) {
                  bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                  		bmp.getHeight(), mat, true);
                  m = new Matrix();
             }
         
             d = new BitmapDrawable(getResources(), bmp);
             
             image.setBackgroundDrawable(d);
              View v = findViewById(R.id.imageLayout);
         	  // The layout is drawn after the photo is set as a background, so the snapshot holds
         	  // photo and garment together.
         	  v.setDrawingCacheEnabled(true);
	  	      Bitmap bm = loadBitmapFromView(v);
	  	      SaveFinalImageBitmap.getInstance().setFirstBitmap(bm);
	  	      saveandforward();
             
             Intent intent = new Intent(DgCamActivity.this,PreviewActivity.class);
             intent.putExtra("DG_CAM", "DGCAM");
	         startActivity(intent);
	         finish();
            
            try {
        		  exif =  new ExifInterface("/sdcard/"+dir+fileName);
        		  exif.setAttribute(ExifInterface.TAG_ORIENTATION, ""+orientation);
        		  exif.saveAttributes();
        	
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
     
          }

      };
      
      /**
       * Capture path used when the back-camera feature is present. Lens 1 is flipped vertically
       * and queued for a 270° turn, and other lenses are queued for 90°.
       */
      private PictureCallback mPicture = new PictureCallback() {

          @Override
          public void onPictureTaken(byte[] data, Camera camera) {
       	
        	checkImage = true;
          	
          	BitmapFactory.Options options = new BitmapFactory.Options();
          	options.inSampleSize = camera
          			.getParameters().getPictureSize().width
          			/ preview.getMeasuredWidth();
          	
          	bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
         
          	Matrix m = new Matrix();
            if(cameraId == 1){
             Matrix flip = new Matrix();			
             flip.preScale(1, -1);

             bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
             		bmp.getHeight(), flip, true);
             m.postRotate(270);
         
         	}
            else
            {
                m.postRotate(90);
            	}
            // landscape captures are turned upright
            if(bmp.getWidth()>(bmp.getHeight())) {
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
            		bmp.getHeight(), m, true);
            m = new Matrix();
            }
         
            d = new BitmapDrawable(getResources(), bmp);
            
            image.setBackgroundDrawable(d);
             View v = findViewById(R.id.imageLayout);
        	  v.setDrawingCacheEnabled(true);
	  	      Bitmap bm = loadBitmapFromView(v);
	  	      SaveFinalImageBitmap.getInstance().setFirstBitmap(bm);
	  	      saveandforward();
            
            Intent intent = new Intent(DgCamActivity.this,PreviewActivity.class);
            intent.putExtra("DG_CAM", "DGCAM");
	         startActivity(intent);
	         finish();
           
            try {
        		  exif =  new ExifInterface("/sdcard/"+dir+fileName);
        		  exif.setAttribute(ExifInterface.TAG_ORIENTATION, ""+orientation);
        		  exif.saveAttributes();
        	
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
            
          }

      };

    /**
     * Renders the view's current drawing into a new RGB_565 bitmap at its laid-out size, at 2
     * bytes per pixel with no alpha. The view must already be measured, because createBitmap
     * rejects a width or height of zero.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);       
        v.draw(c);
       
        return b;
    }
    
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	/**
	 * Blocks the calling thread for 3 seconds and then posts returnRes to the UI thread; called on
	 * the UI thread it would freeze the screen for that time.
	 */
	private void dismissProgressDialogLater() {		 
	 		 try{ 		     
	  			Thread.sleep(3000);
	  			 
	  		 } catch(Exception e ) {
	  			 
	  		 }
	  		 runOnUiThread(returnRes); 
	 	}
	
	/**
	 * True only for MEDIA_MOUNTED, so storage mounted read-only counts as unavailable.
	 */
	private boolean checkSDCard(){
    	boolean state=false;
      	String sd= Environment.getExternalStorageState();
      	if(Environment.MEDIA_MOUNTED.equals(sd))state=true;
      	return state;
    }

	/**
	 * Opens the given lens, asks for JPEG output at quality 100 and attaches a new CameraPreview
	 * at index 0 of the preview frame, beneath any overlays. A failed open shows a toast and
	 * leaves mCamera null.
	 */
	private void createCamera(int camid) {

		mCamera = getCameraInstance(camid);
		if (mCamera == null) {
			Toast.makeText(getApplicationContext(), "Camera is not available", Toast.LENGTH_SHORT).show();
			return;
		}
		Camera.Parameters params = mCamera.getParameters();
        params.setPictureFormat(ImageFormat.JPEG);
        params.setJpegQuality(100); // set JPEG quality to 100%
		mCamera.setParameters(params);
		mPreview = new CameraPreview(DgCamActivity.this,mCamera);
		preview = (FrameLayout) findViewById(R.id.camera_preview);

		// preview gets a 4:3 frame at the full device height
		float widthFloat = (float) (deviceHeight*4)/3;
		// Gives the preview a 4:3 frame across the full device height; for example, a height of
		// 720 gives a width of 720 × 4 / 3 = 960.
		int width = Math.round(widthFloat);
		RelativeLayout.LayoutParams layoutParams = 
				   new RelativeLayout.LayoutParams(width, deviceHeight);
		preview.setLayoutParams(layoutParams);
		preview.addView(mPreview,0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is reopened on every resume because onPause releases it; devices without any
		// camera go straight to the gallery.
		if(!checkBackCamera(DgCamActivity.this) && !checkFrontCamera(DgCamActivity.this)){
			openGallery();
		}
		else
			createCamera(cameraId);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing here lets other apps use the camera while this screen is in the background.
		releaseCamera();
		((FrameLayout) findViewById(R.id.camera_preview)).removeView(mPreview);
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.release();
			// Clearing the reference makes the null checks in capturePic and switchCamera skip the
			// released camera.
			mCamera = null;
		}
	}

	/**
	 * A leftward swipe of more than 10 px moves to the next garment and a rightward swipe to the
	 * previous one. At either end the index stays and a toast points the other way; for example, a
	 * swipe from x=500 to x=300 moves index 4 to index 5.
	 */
	class MyGestureListener extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			float sensitvity = 10;
			
						if ((e1.getX() - e2.getX()) > sensitvity) {
				if (currentImagePos <= (clothIds.length - 1)) {
					if (currentImagePos == (clothIds.length - 1)) {
						imgCloth.setBackgroundResource(clothIds[currentImagePos]);
						flag = true;
					} else {
						flag = false;
						currentImagePos = currentImagePos + 1;
						imgCloth.setBackgroundResource(clothIds[currentImagePos]);
					}
					if (flag) {
						Toast.makeText(getApplicationContext(),
								"Swipe Right", Toast.LENGTH_SHORT).show();
						}
				}
				
			} else if ((e2.getX() - e1.getX()) > sensitvity) {

				if (currentImagePos <= (clothIds.length) && currentImagePos >= 0) {
					if (currentImagePos == 0) {
						imgCloth.setBackgroundResource(clothIds[currentImagePos]);
						flag1 = true;
					} else {
						flag1 = false;
						currentImagePos = currentImagePos - 1;
						imgCloth.setBackgroundResource(clothIds[currentImagePos]);
					}
					if (flag1) {
						Toast.makeText(getApplicationContext(),
								"Swipe Left", Toast.LENGTH_SHORT).show();
						}
				}
			}
			
			// Returns the base class result, so the fling is not reported as consumed.
			return super.onFling(e1, e2, velocityX, velocityY);
		} 
		
	}

	
	private boolean checkBackCamera(Context context) {
		// FEATURE_CAMERA refers to the back-facing camera, so a front-only device returns false
		// here.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
	
	private boolean checkFrontCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
	}
	
	/**
	 * Camera.open throws a RuntimeException when the lens is busy or absent; that exception is
	 * swallowed, and callers must check for null.
	 */
	public static Camera getCameraInstance(int cameraid) {
		Camera c = null;
		try {
			c = Camera.open(cameraid); 
			// attempt to get a Camera instance
		} catch (Exception e) {			
			// Camera is not available (in use or does not exist)				
		}
		return c; // returns null if camera is unavailable
	}
	
	
}
