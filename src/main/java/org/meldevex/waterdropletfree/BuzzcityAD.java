package org.meldevex.waterdropletfree;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BuzzcityAD{

	public static int partnerid = 54883;
	public static int imageSize = 4;
	public static String browser = "app_android";
	/**
	 * Built once when the class loads, so changing partnerid, imageSize or browser later does not
	 * change this URL.
	 */
	public static String imageUrl = "http://ads.buzzcity.net/show.php?partnerid="+partnerid+"&imgsize="+imageSize+"&browser="+browser;
	public static String downloadUrl = "http://click.buzzcity.net/click.php?partnerid="+partnerid+"&browser="+browser;
	public ImageView imgViewAD = null;
	private int imgHeight = 48;
	private int imgWidth = 320;
	private boolean rotate = false;

	/**
	 * A zero width and height make resizeBitmap return downloaded images at their own size.
	 */
	public BuzzcityAD() {
		this.imgWidth = 0;
		this.imgHeight = 0;
	}

	public BuzzcityAD(int width ,int height, ImageView imgView, boolean r) {
		this.imgWidth = width;
		this.imgHeight = height;
		this.imgViewAD = imgView;
		this.rotate = r;
	}

	/**
	 * Downloads over the network on the calling thread and leaves the view unchanged when no
	 * bitmap comes back.
	 */
	public void fillADImage() {

		Bitmap resultImage = getBitmapFromURL(imageUrl);

		if(resultImage != null) {
			imgViewAD.setImageBitmap(resultImage);
		}

	}

	/**
	 * Returns null when the stream does not decode or any IOException occurs; resize runs before
	 * rotate, so a rotated image ends up with width and height swapped relative to the requested
	 * size.
	 */
	public Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap temp = BitmapFactory.decodeStream(input);
			if(temp != null){
				bitmap = resizeBitmap(temp);
			}
			if((rotate) && (bitmap != null)){
				bitmap = rotateImage(bitmap);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		return bitmap;
	}

	/**
	 * 
	 * ************************************ IMAGE FUNCTIONS ********************************************
	 */

	/**
	 * 
	 * 
	 * rotateImage(Bitmap bm)
	 * 
	 * <br>
	 * Rotates the image by 90° counterclockwise around the center.
	 * 
	 */
	private Bitmap rotateImage(Bitmap bm) {

		Matrix matrix = new Matrix();
		matrix.postRotate(-90);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	/**
	 * 
	 * 
	 * resizeBitmap(Bitmap img)
	 * 
	 * <br>
	 * Sets the height and the width of an image to imgWidth and imgHeight. <br>
	 * If the current height or width of the image differs from the given values,
	 * the image will be resized.
	 * 
	 */
	private Bitmap resizeBitmap(Bitmap img) {

		//check if curret iamge size = requested size
		if(!((img.getWidth() == imgWidth) && (img.getHeight() == imgHeight)) && !((imgWidth == 0) && (imgHeight == 0))){

			// get current size
			int width = img.getWidth();
			int height = img.getHeight();

			// calculate scaling rate
			float scaleWidth = ((float) imgWidth) / width;
			float scaleHeight = ((float) imgHeight) / height;

			// create matrix
			Matrix matrix = new Matrix();

			// resize the bitmap
			matrix.postScale(scaleWidth, scaleHeight);

			// recreate the new Bitmap
			img = Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
		}

		return img;

	}
}
