/*
 * Builds a side-by-side image: a crop of the captured frame at top left and the reference image
 * from the protocol's imagePath centred in the right half. doInitialView reads that path and shows
 * it before running the base initialisation. After composing, checkResult runs optional face
 * detection on the crop, saves the composite, and returns its path and any faces as the result
 * before finishing.
 */
package com.wellero.android.trueagent.page.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;
import com.wellero.android.trueagent.mvp.view.ICameraPersonView;
import com.wellero.android.trueagent.utils.BitmapUtil;
import com.wellero.android.trueagent.utils.JSONArrayBuilder;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

import org.json.JSONObject;

public class CameraPersonPresenter<T extends ICameraPersonView & IProtocolView> extends CameraPresenter<T> {

	/**
	 * Reference image path from the protocol; it is used both for the preview and for decoding the
	 * right half of the composite.
	 */
	private String mPreviewPath;

	public CameraPersonPresenter(T view) {
		super(view);
	}

	@Override
	public void doInitialView(Context context) {
		JSONObject protocolData = getProtocolData();
		ICameraPersonView cameraPersonView = (ICameraPersonView) getProtocolView();
		if (protocolData != null) {
			JSONObjectBuilder builder = JSONObjectBuilder.create(protocolData);
			mPreviewPath = builder.getString("imagePath");
			cameraPersonView.showPreviewImage(mPreviewPath);

		}

		super.doInitialView(context);
	}

	public void onTakePhoto(Bitmap bitmap) {
		Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);

		Bitmap bmp1 = BitmapUtil.cropImage(bitmap, new RectF(0f, 0f, 0.5f, 1f));
		// BitmapFactory.decodeFile returns null when the path is missing or undecodable, and the
		// right half then stays black.
		Bitmap bmp2 = BitmapFactory.decodeFile(mPreviewPath);
		bitmap.recycle();

		int width = resultBitmap.getWidth();
		int height = resultBitmap.getHeight();

		int wh = width / 2;
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);

		Canvas canvas = new Canvas(resultBitmap);
		// Black fill first, so any area not covered by the crop or the reference image ends up
		// black rather than transparent.
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
		canvas.drawBitmap(bmp1, 0, 0, null);

		if (bmp2 != null) {
			// The reference image is scaled to the half width and centred in the right half. For
			// example, width 1200 gives wh 600, and a 300x400 image gets s 2, is drawn 600x800,
			// and is translated to x 600. A tall image can spill above and below the canvas.
			float s = wh / (float) bmp2.getWidth();
			canvas.translate(wh + wh / 2 - bmp2.getWidth() * s / 2f, height / 2 - bmp2.getHeight()
					* s / 2f);
			canvas.scale(s, s);
			canvas.drawBitmap(bmp2, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
		}

		// Face detection receives the crop, not the composite, so face coordinates refer to the
		// cropped frame.
		checkResult(resultBitmap, bmp1);
	}

	private void checkResult(Bitmap bitmap, Bitmap previewBitmap) {
		JSONObjectBuilder resultBuilder = JSONObjectBuilder.create();
		if (isEnableFaceDetect()) {
			JSONArrayBuilder facesBuilder = detectFace(previewBitmap);
			if (facesBuilder != null) {
				resultBuilder.put("faces", facesBuilder.build());
			}
		}

		String path = saveBitmap(bitmap);

		// Both bitmaps are recycled only after saving and detection have finished with them.
		bitmap.recycle();
		previewBitmap.recycle();

		resultBuilder.put("imagePath", path);

		setResult(1, resultBuilder.build());
		finish();
	}
}
