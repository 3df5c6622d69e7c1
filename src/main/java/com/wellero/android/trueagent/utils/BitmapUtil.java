/*
 * Static helpers that measure, crop, compose and save Android bitmaps, plus a face check built on
 * the Play Services vision detector. Several helpers allocate a new bitmap and recycle their
 * input, so a caller must not draw a passed bitmap again after those calls. checkFaces turns each
 * detected face into a MyFace through toMyFace, and checkFaceNum counts that result.
 * drawHalfPerson uses getScale to fit an image into the right half of a canvas, and the merge
 * helpers stack decoded images vertically into one RGB_565 bitmap.
 */
package com.wellero.android.trueagent.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.Landmark;
import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.utils.BitmapUtils;
import com.cyneno.android.tool.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BitmapUtil {

	/**
	 * Landmark type codes that count toward a face's confidence. The twelve entries form the
	 * denominator in checkFaces, and their order does not matter because only contains is used.
	 */
	private static final List<Integer> ACCEPT_FACE_LANMARKS = Arrays.asList(
			0, 1, 3, 2, 4, 5, 6, 7, 9, 8, 10, 11
	);

	/**
	 * Uses a solid black fill paint for the right half, then delegates to the overload below.
	 */
	public static void drawHalfPerson(Canvas c, final int screenWidth, final int screenHeight,
									  Bitmap bitmap, final int orientation) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		drawHalfPerson(c, screenWidth, screenHeight, bitmap, orientation, paint);
	}

	/**
	 * Fills the right half of the canvas with paint, then draws the bitmap rotated by orientation
	 * and scaled to fit, centred in that half. For a 1080x1920 screen the centre is (810, 960),
	 * and a 1000x2000 bitmap in portrait must fit 540x1920, so getScale gives 0.54. A null bitmap
	 * leaves only the filled half.
	 */
	public static void drawHalfPerson(Canvas c, final int screenWidth, final int screenHeight,
									  Bitmap bitmap, final int orientation, Paint paint) {
		// Multiples of 180 keep the image upright or flipped. Any other value, such as 90 or 270,
		// turns it sideways, so the fitting box below swaps its axes.
		boolean isSportrait = orientation % 180 == 0;

		int mHalfScreenWidth = screenWidth / 2;
		int mHalfScreenHeight = screenHeight / 2;
		c.drawRect(mHalfScreenWidth, 0, screenWidth, screenHeight, paint);
		if (bitmap != null) {
			int xc;
			int yc = mHalfScreenHeight;
			int maxWidth;
			int maxHeight;
			if (isSportrait) {
				xc = mHalfScreenWidth + mHalfScreenWidth / 2;
				maxWidth = mHalfScreenWidth;
				maxHeight = screenHeight;
			} else {
				xc = mHalfScreenWidth + mHalfScreenWidth / 2;
				// After a quarter turn the bitmap's width runs vertically, so the width must fit
				// the screen height and the height must fit the half width.
				maxWidth = screenHeight;
				maxHeight = mHalfScreenWidth;
			}

			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			float scale = getScale(w, maxWidth, h, maxHeight);
			// Transforms take effect in reverse of reading order: scale, shift the scaled image so
			// it is centred on the origin, rotate about that origin, then move it to (xc, yc).
			// restore undoes all of them before later drawing.
			c.save();
			c.translate(xc, yc);
			c.rotate(orientation);
			c.translate(-(int) (w * scale) / 2, -(int) (h * scale) / 2);
			c.scale(scale, scale);
			c.drawBitmap(bitmap, 0, 0, null);
			c.restore();
		}
	}

	/**
	 * Returns a fraction from 0 to 1, not a percentage. For example, 250 matching pixels in a
	 * 40x25 bitmap give 0.25.
	 */
	public static float hueColorCountAsPercent(Bitmap bitmap, float startHue, float endHue) {
		return (float) hueColorCount(bitmap, startHue, endHue) / (bitmap.getWidth() * bitmap.getHeight());
	}

	/**
	 * Counts pixels whose hue, in degrees from Color.colorToHSV, lies in the inclusive range
	 * startHue to endHue. A range with startHue greater than endHue matches nothing, so a band
	 * that crosses 0 degrees needs two calls. Each pixel is read with getPixel, so the cost grows
	 * with width times height.
	 */
	public static int hueColorCount(Bitmap bitmap, float startHue, float endHue) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int countColorGreen = 0;
		float[] hsv = new float[3];
		for (int i=0;i<width;i++) {
			for (int j=0;j<height;j++) {
				int pixel = bitmap.getPixel(i, j);
				Color.colorToHSV(pixel, hsv);
				if (hsv[0] >= startHue && hsv[0] <= endHue) {
					countColorGreen++;
				}
			}
		}
		return countColorGreen;
	}

	/**
	 * Plain arithmetic mean of the hue angle over all pixels, accumulated in a float.
	 */
	public static float averageHue(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		float total = 0;
		float[] hsv = new float[3];
		for (int i=0;i<width;i++) {
			for (int j=0;j<height;j++) {
				int pixel = bitmap.getPixel(i, j);
				Color.colorToHSV(pixel, hsv);
				total += hsv[0];
			}
		}
		return total / (width * height);
	}

	/**
	 * Returns per-channel totals in the order alpha, red, green, blue; divide by the pixel count
	 * to get means. Longs hold sums that an int would overflow past about 8.4 million pixels at
	 * 255.
	 */
	public static long[] sumColor(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		long[] total = new long[4];
		for (int i=0;i<width;i++) {
			for (int j=0;j<height;j++) {
				int pixel = bitmap.getPixel(i, j);
				total[0] += Color.alpha(pixel);
				total[1] += Color.red(pixel);
				total[2] += Color.green(pixel);
				total[3] += Color.blue(pixel);
			}
		}
		return total;
	}

	/**
	 * Runs a one-shot, non-tracking detector with all landmarks on the bitmap. It returns null,
	 * not an empty array, when the detector is not operational or finds no face.
	 */
	public static IFace[] checkFaces(Context context, Bitmap bitmap) {
		FaceDetector detector = new FaceDetector.Builder(context)
				.setTrackingEnabled(false)
				.setLandmarkType(FaceDetector.ALL_LANDMARKS)
				.build();

		Frame frame = new Frame.Builder().setBitmap(bitmap).build();

		SparseArray<Face> faces = null;

		if (detector.isOperational()) {
			faces = detector.detect(frame);
		}

		// A new detector is built on every call, so it is released whether or not detection ran.
		detector.release();

		IFace[] ret = null;
		if (faces != null && faces.size() != 0) {
			ret = new IFace[faces.size()];
			for(int i=0;i<faces.size();i++) {
				Face face = faces.valueAt(i);

				// The face centre is its top-left position plus half its width and height.
				PointF pface = new PointF(face.getPosition().x + face.getWidth() / 2, face.getPosition().y + face.getHeight() / 2);
				float distance = 0;
				float confident = 0;

				List<Landmark> lanmarks = face.getLandmarks();
				if (lanmarks != null && lanmarks.size() > 0) {
					List<Integer> marks = new ArrayList<>();
					Landmark leftEye = null;
					Landmark rightEye = null;
					for (Landmark landmark : lanmarks) {
						int type = landmark.getType();
						// Each type is counted once even if reported twice, which keeps confidence
						// at or below 1. Types outside the accepted list are ignored.
						if (!marks.contains(type) && ACCEPT_FACE_LANMARKS.contains(type)) {
							marks.add(type);

							if (type == Landmark.LEFT_EYE) {
								leftEye = landmark;
							} else if (type == Landmark.RIGHT_EYE) {
								rightEye = landmark;
							}
						}
					}
					// confidence is the share of distinct accepted landmarks found
					confident = (float) marks.size() / ACCEPT_FACE_LANMARKS.size();

					// Eye distance stays 0 unless both eyes were found. For example, eyes at (100,
					// 200) and (160, 280) give sqrt(3600 + 6400) = 100.
					if (leftEye != null && rightEye != null) {
						PointF p1 = leftEye.getPosition();
						PointF p2 = rightEye.getPosition();
						double d1 = Math.pow(p2.x - p1.x, 2);
						double d2 = Math.pow(p2.y - p1.y, 2);
						distance = (float)Math.sqrt(d1 + d2);
					}
				}

				ret[i] = toMyFace(confident, distance, pface);
			}
		}

		return ret;
	}

	/**
	 * Copies the three measurements into a new MyFace. center must not be null, because its fields
	 * are read directly.
	 */
	public static MyFace toMyFace(float confidence, float eyeDistance, PointF center) {
		MyFace face = new MyFace();
		face.mConfidence = confidence;
		face.mEyeDistance = eyeDistance;
		face.mFaceMidX = center.x;
		face.mFaceMidY = center.y;
		return face;
	}

	public static int checkFaceNum(Context context, Bitmap bitmap) {
		IFace[] faces = checkFaces(context, bitmap);

		// A null result from checkFaces means no face, so it maps to 0.
		return faces == null ? 0 : faces.length;
	}

	/**
	 * rect holds fractions of the bitmap size, not pixels, and values are truncated toward zero.
	 * For a 400x300 bitmap, (0.25, 0.1, 0.75, 0.9) becomes left 100, top 30, right 300, bottom
	 * 270, which is a 200x240 crop.
	 */
	public static Bitmap cropImage(Bitmap bitmap, RectF rect) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int left = (int) (rect.left * width);
		int top =  (int) (rect.top * height);
		int right = (int) (rect.right * width);
		int bottom =  (int) (rect.bottom * height);

		return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
	}

	/**
	 * Centre-crops a landscape bitmap to width:height = ratio[1]:ratio[0] and recycles the input.
	 * A bitmap that is not wider than tall is left untouched, and the method returns null.
	 */
	public static Bitmap getBitmapScale(Bitmap bitmap, int[] ratio) {
		Bitmap result = null;
		if (bitmap.getWidth() > bitmap.getHeight()) {
			int height = bitmap.getHeight();
			// Integer division truncates. For 1600x900 and ratio {3, 4}, width is 900 * 4 / 3 =
			// 1200, so the crop starts at x = 800 - 600 = 200.
			int width = height * ratio[1] / ratio[0];
			if (width < bitmap.getWidth()) {
				result = Bitmap.createBitmap(bitmap, bitmap.getWidth()/2 - width/2, 0, width, height);
				bitmap.recycle();
			} else {
				// The ratio would need more width than exists, so the method keeps the full width
				// and crops the height, centred, instead.
				width = bitmap.getWidth();
				height = width * ratio[0] / ratio[1];
				result = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight()/2 - height/2, width, height);
				// createBitmap can return the source itself when the crop covers all of it, and
				// recycling it then would destroy the result.
				if (result != bitmap) {
					bitmap.recycle();
				}
			}
		}
		return result;
	}

	/**
	 * Same cropping as the int[] overload, but ratio is given directly as width over height. For
	 * 1600x900 and 1.5, the width is 1350 and the crop starts at x = 125.
	 */
	public static Bitmap getBitmapScale(Bitmap bitmap, float ratio) {
		Bitmap result = null;
		if (bitmap.getWidth() > bitmap.getHeight()) {
			int height = bitmap.getHeight();
			int width = (int) (height * ratio);
			if (width < bitmap.getWidth()) {
				result = Bitmap.createBitmap(bitmap, bitmap.getWidth()/2 - width/2, 0, width, height);
				bitmap.recycle();
			} else {
				width = bitmap.getWidth();
				height = (int) (width / ratio);
				result = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight()/2 - height/2, width, height);
				if (result != bitmap) {
					bitmap.recycle();
				}
			}
		}
		return result;
	}

	/**
	 * Renders the view at its current size. createBitmap throws for a zero width or height, as in
	 * a view not yet laid out, and that case returns null.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		Bitmap b;
		try {
			b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	}

	/**
	 * Stretches watermark to the full size of src, so the vertical offset below works out to 0,
	 * then blends it at alpha 63 of 255, about a quarter opacity. The output is RGB_565, so any
	 * transparency in src is lost. src is recycled; the caller's watermark is kept.
	 */
	public static Bitmap addWatermark(Bitmap src, Bitmap watermark) {
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.RGB_565);
		Canvas cv = new Canvas(result);
		Paint paint = new Paint();
		cv.drawBitmap(src, 0, 0, paint);
		Bitmap mark = Bitmap.createScaledBitmap(watermark, src.getWidth(), src.getHeight(), true);
		Log.e("watermark.getWidth = " + mark.getWidth() + ", watermark.getHeight = " + mark.getHeight());
		paint.setAlpha(63);
		cv.drawBitmap(mark, 0, src.getHeight() - mark.getHeight(), paint);
		src.recycle();
		// createScaledBitmap may return the watermark itself when its size already matches, and
		// that instance still belongs to the caller.
		if (mark != watermark) {
			mark.recycle();
		}
		return result;
	}

	/**
	 * Draws the text in white at alpha 63, wrapped to the image width and placed against the
	 * bottom edge. A null bitmap or empty text returns the input untouched and not recycled.
	 * Otherwise the input is recycled and an RGB_565 copy is returned.
	 */
	public static Bitmap addWatermark(Bitmap bitmap, String watermark, float textSize) {
		if (bitmap == null || TextUtils.isEmpty(watermark)) {
			return bitmap;
		}

		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
		Canvas cv = new Canvas(result);
		Paint paint = new Paint();
		cv.drawBitmap(bitmap, 0, 0, paint);

		TextPaint textPaint = new TextPaint();
		textPaint.setColor(Color.WHITE);
		textPaint.setAlpha(63);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setAntiAlias(true);
		int width = cv.getWidth();
		StaticLayout layout = new StaticLayout(watermark, textPaint, width,
				Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
		// Shifts the canvas so the layout's last line ends at the bottom edge. Text taller than
		// the image gets a negative offset, and its top lines fall off the image.
		cv.translate(0, cv.getHeight() - layout.getHeight());
		layout.draw(cv);
		bitmap.recycle();
		return result;
	}

	/**
	 * Encodes at quality 100 and writes the bytes to fileName. An IOException is printed and not
	 * rethrown.
	 */
	public static void saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, String fileName) {
		byte[] dataBitmap = BitmapUtils.getByteArrayFromBitmap(bitmap, format, 100);
		try {
			FileUtil.saveFile(fileName, dataBitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes in two passes: the first reads only the dimensions so calculateInSampleSize can pick
	 * a subsampling factor, and the second decodes at that factor. A result smaller than the
	 * target in either dimension is stretched to exactly targetWidth by targetHeight, ignoring
	 * aspect ratio. A larger result is returned as decoded, and an undecodable file gives null.
	 */
	public static Bitmap getBitmapTargetSize(String fileName, int targetWidth, int targetHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		options.inSampleSize = BitmapUtils.calculateInSampleSize(options, targetWidth, targetHeight);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
		if (bitmap != null && (bitmap.getWidth() < targetWidth || bitmap.getHeight() < targetHeight)) {
			bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
		}
		return bitmap;
	}

	/**
	 * Stacks the images top to bottom in an RGB_565 bitmap, each scaled to the narrowest width.
	 * The first pass reads only dimensions and returns null if any file is missing. For widths
	 * 1000 and 500 with heights 800 and 400, the scales are 0.5 and 1, both heights become 400,
	 * and the canvas is 500x800.
	 */
	public static Bitmap mergeBitmapWithMinWidth(String... paths) {
		if (paths == null || paths.length <= 0) {
			return null;
		}
		int[] widths = new int[paths.length];
		int[] heights = new int[paths.length];
		int min = Integer.MAX_VALUE;
		final int minWidth;
		for (int i=0;i<paths.length;i++) {
			String path = paths[i];
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				ImageReduce.decodeAndClose(new File(path), options);
				int width = options.outWidth;
				int height = options.outHeight;
				min = width < min ? width : min;
				widths[i] = width;
				heights[i] = height;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		}
		minWidth = min;
		float[] scale = new float[paths.length];
		int maxHeight = 0;
		for (int i=0;i<widths.length;i++) {
			int width = widths[i];
			int height = heights[i];
			scale[i] = (float)minWidth / width;
			int newHeight = (int) (height * scale[i]);
			heights[i] = newHeight;
			maxHeight += newHeight;
		}

		Bitmap bitmap = Bitmap.createBitmap(minWidth, maxHeight, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bitmap);

		for (int i=0;i<paths.length;i++) {
			Bitmap temp = BitmapFactory.decodeFile(paths[i]);
			float s = scale[i];
			int height = heights[i];

			// save and restore confine the scale to this one image. The translate after restore
			// builds up across iterations, so the next image starts below this one's scaled
			// height.
			c.save();
			c.scale(s, s);
			c.drawBitmap(temp, 0, 0, null);
			c.restore();
			c.translate(0, height);

			temp.recycle();
		}

		return bitmap;
	}

	/**
	 * Decodes every file at full size and passes them to getMergeBitmap, which recycles them. A
	 * missing file returns null.
	 */
	public static Bitmap mergeBitmapWithMaxWidth(String... paths) {
		Bitmap[] bitmapArr = new Bitmap[paths.length];
		for (int i=0; i<paths.length; i++) {
			String path = paths[i];
			try {
				bitmapArr[i] = ImageReduce.decodeAndClose(new File(path), null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		}

		return getMergeBitmap(bitmapArr);
	}
	
	/**
	 * Stacks the bitmaps top to bottom on a canvas as wide as the widest one, centring narrower
	 * ones horizontally. With widths 800 and 600, the second is drawn at x = 400 - 300 = 100.
	 * Every input is recycled once drawn.
	 */
	public static Bitmap getMergeBitmap(Bitmap... array) {
		int allHeight = 0;
		int width = 0;
		for (int i=0; i<array.length; i++) {
			allHeight += array[i].getHeight();
			width = array[i].getWidth() > width ? array[i].getWidth() : width;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, allHeight, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bitmap);
		int fromY = 0;
		Paint paint = new Paint();
		for (int i=0; i<array.length; i++) {
			Bitmap temp = array[i];
			c.drawBitmap(temp, c.getWidth()/2 - temp.getWidth()/2, fromY, paint);
			fromY += temp.getHeight();
			temp.recycle();
		}
		return bitmap;
	}

	/**
	 * Picks the smaller ratio so the scaled source fits inside both bounds. For example, 1000x2000
	 * into 540x1920 gives min(0.54, 0.96) = 0.54.
	 */
	public static float getScale(int srcWidth, int dstWidth, int srcheight, int dstHeight) {
		float scaleX = (float) dstWidth / srcWidth;
		float scaleY = (float) dstHeight / srcheight;

		return (scaleX < scaleY) ? scaleX : scaleY;
	}

	/**
	 * Returns an ARGB_8888 copy whose corners, rounded to the given radius, are transparent, and
	 * recycles the input.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = radius;

		paint.setAntiAlias(true);
		// Clears the canvas to fully transparent so everything outside the rounded mask stays
		// clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the destination is opaque, so the bitmap shows
		// only inside the rounded rectangle. The mask's own colour never appears in the output.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		bitmap.recycle();

		return output;
	}

	/**
	 * Mutable holder filled by toMyFace; each accessor returns its public field unchanged.
	 */
	public static class MyFace implements IFace{
		public float mConfidence;
		public float mEyeDistance;
		public float mFaceMidX;
		public float mFaceMidY;

		@Override
		public float faceMidX() {
			return mFaceMidX;
		}

		@Override
		public float faceMidY() {
			return mFaceMidY;
		}

		@Override
		public float confidence() {
			return mConfidence;
		}

		@Override
		public float eyeDistance() {
			return mEyeDistance;
		}
	}

	/**
	 * Read-only view of a detected face. As filled by checkFaces, it holds the centre point, a
	 * landmark-based confidence from 0 to 1, and the eye distance in bitmap coordinates, which is
	 * 0 when either eye is missing.
	 */
	public interface IFace {
		float faceMidX();
		float faceMidY();

		float confidence();
		float eyeDistance();
	}
}
