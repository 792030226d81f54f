/*
 * Keeps two bitmaps and a frame number in one shared, lazily created instance, so separate parts
 * of the app can store images and read them back later; setters replace the stored reference, and
 * getters return null or 0 until set.
 */
package com.velrenix.arabfashion;

import android.graphics.Bitmap;

public class SaveFinalImageBitmap {

		
		private static SaveFinalImageBitmap instance = null;
		private Bitmap savedFirstBitmap;
		private Bitmap savedSecondBitmap;
		/**
		 * Stays 0 until setFrameNumber is called.
		 */
		private int frameno;
		
	    
	    public static SaveFinalImageBitmap getInstance()
	    {
	        // The first call creates the instance, and every later call returns that same object.
	        if (instance == null)
	        { 
	        	instance = new SaveFinalImageBitmap();
	        } 
	        return instance; 
	    }
	    
	    public void setFirstBitmap( Bitmap savedFirstBitmap)
		{
			this.savedFirstBitmap = savedFirstBitmap;
		}
		
		public Bitmap getFirstBitmap()
		{
			return savedFirstBitmap;
		}
		
		public void setSecondBitmap( Bitmap savedSecondBitmap)
		{
			this.savedSecondBitmap = savedSecondBitmap;
		}
		
		public Bitmap getSecondBitmap()
		{
			return savedSecondBitmap;
		}
		
		public void setFrameNumber( int frameno)
		{
			this.frameno = frameno;
		}
		
		public int getFrameNumber()
		{
			return frameno;
		}
		
}
