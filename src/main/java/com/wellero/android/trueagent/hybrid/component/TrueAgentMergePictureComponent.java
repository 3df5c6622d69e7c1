/*
 * Merges several image files into one JPEG for the hybrid layer. The call action reads "method",
 * "imagePaths", "needReduce" (default true) and "kbyteSize". It then runs a max-width or min-width
 * merge and saves the bitmap as a timestamped .jpg in the document image folder. When needReduce
 * is set, the file is recompressed in place. The reply carries code "200" with "resultPath", or
 * "500" with a failure message. Both merge methods share the same save and reduce steps and differ
 * only in the BitmapUtil merge they call. Unhandled protocols return false without reaching the
 * base class.
 */
package com.wellero.android.trueagent.hybrid.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.utils.BitmapUtils;
import com.cyneno.android.tool.utils.FileUtil;
import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.components.impl.Component;
import com.wellero.android.trueagent.TrueAgentApplication;
import com.wellero.android.trueagent.hybrid.ResultBuilder;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocol;
import com.wellero.android.trueagent.utils.BitmapUtil;
import com.wellero.android.trueagent.utils.ImageReduce;
import com.wellero.android.trueagent.utils.JSONArrayBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TrueAgentMergePictureComponent extends Component {

	private static final String MERGE_WITH_MIN_WIDTH = "mergeWithMinWidth";
	private static final String MERGE_WITH_MAX_WIDTH = "mergeWithMaxWidth";
	private static final String SUCCESS = "200";
	private static final String SUCESS_MESSAGE = "Success";
	private static final String FAIL = "500";
	private static final String FAIL_MESSAGE = "Can not merge image.";
	public TrueAgentMergePictureComponent(Context context) {
		super(context);
	}

	@Override
	protected boolean onHandlerProtocol(Protocol protocol) {
		if (protocol.type == TrueAgentProtocol.TYPE_MERGE) {
			switch (protocol.action) {
				case BasicProtocol.ACTION_CALL:
					String method = protocol.getStringParam("method");
					boolean needReduce = protocol.getBooleanParam("needReduce", true);
					int kbyteSize = protocol.getIntParam("kbyteSize", 0);
					// Values below 100, including the default of 0 when the parameter is absent,
					// are raised to 100. For example, 40 becomes 100, while 250 stays 250.
					if (kbyteSize < 100) {
						kbyteSize = 100;
					}
					// The "imagePaths" value is cast to JSONArray, so a value of any other type
					// throws ClassCastException here.
					JSONArrayBuilder jsonArrayBuilder = JSONArrayBuilder.create((JSONArray) protocol.getParam("imagePaths"));
					List<String> pathList = new ArrayList<String>();
					for (int i = 0; i < jsonArrayBuilder.length(); i++) {
						String imagePath = jsonArrayBuilder.getString(i);
						pathList.add(imagePath);
					}
					String path;
					// Only the max-width name is compared. Any other method value, including null,
					// goes to the min-width merge.
					if (MERGE_WITH_MAX_WIDTH.equals(method)) {
						path = mergeWithWidth(pathList, needReduce, kbyteSize);
					} else {
						path = merge(pathList, needReduce, kbyteSize);
					}
					ResultBuilder resultBuilder = ResultBuilder.create();
					if (!TextUtils.isEmpty(path)) {
						resultBuilder.code(SUCCESS).message(SUCESS_MESSAGE).put("resultPath", path);
					} else {
						resultBuilder.code(FAIL).message(FAIL_MESSAGE);
					}
					// The channel result is 1 on both outcomes; success or failure is told only by
					// the code inside the payload.
					postSendResult(1, resultBuilder.build());
					return true;
			}
		}
		return false;
	}
	
	private String merge(List<String> pathList) {
		return merge(pathList, false, 0);
	}

	/**
	 * Writes the merged bitmap once at JPEG quality 100. When reduction is on, it rereads that
	 * file and overwrites the same path with the reduced bytes, so the returned path always points
	 * at the final file. If either write fails, it returns null, which the caller reports as
	 * "500".
	 */
	private String merge(List<String> pathList, boolean needReduce, int kbyteSize) {
		String[] paths = new String[pathList.size()];
		pathList.toArray(paths);
		Bitmap bitmap = BitmapUtil.mergeBitmapWithMinWidth(paths);
		// The file name is the current time in milliseconds plus ".jpg".
		File file = new File(TrueAgentApplication.DOCUMENT_IMAGE_FOLDER, System.currentTimeMillis() + ".jpg");
		String path = file.getAbsolutePath();
		if (!saveBitmap(bitmap, path)) {
			return null;
		}
		if (needReduce) {
			file = new File(path);
			// ImageReduce gets the full-quality file just written and kbyteSize, and its bytes
			// replace that file's content.
			byte[] data = ImageReduce.decodeFileCompressToByte(file, kbyteSize);
			if (!saveBitmap(data, path)) {
				return null;
			}
			file = new File(path);
			Log.e("merge file size = " + file.length());
		} else {
			Log.e("merge file size = " + file.length());
		}
		return path;
	}


	private String mergeWithWidth(List<String> pathList) {
		return mergeWithWidth(pathList, false, 0);
	}
	/**
	 * Follows the same save-then-reduce steps as merge, but combines the images with
	 * BitmapUtil.mergeBitmapWithMaxWidth.
	 */
	private String mergeWithWidth(List<String> pathList, boolean needReduce, int kbyteSize) {
		String[] paths = new String[pathList.size()];
		pathList.toArray(paths);
		Bitmap bitmap = BitmapUtil.mergeBitmapWithMaxWidth(paths);
		File file = new File(TrueAgentApplication.DOCUMENT_IMAGE_FOLDER, System.currentTimeMillis() + ".jpg");
		String path = file.getAbsolutePath();
		if (!saveBitmap(bitmap, path)) {
			return null;
		}
		if (needReduce) {
			file = new File(path);
			byte[] data = ImageReduce.decodeFileCompressToByte(file, kbyteSize);
			if (!saveBitmap(data, path)) {
				return null;
			}
			file = new File(path);
			Log.e("merge file size = " + file.length());
		} else {
			Log.e("merge file size = " + file.length());
		}
		return path;
	}


	/**
	 * On IOException this returns false and leaves any partial file in place. The callers here
	 * return no path when it does.
	 */
	private boolean saveBitmap(Bitmap bitmap, String path) {
		try {
			byte[] data   = BitmapUtils.getByteArrayFromBitmap(bitmap, Bitmap.CompressFormat.JPEG, 100);
			FileUtil.saveFile(path, data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes already-encoded bytes as they are, without decoding or recompressing. Used for the
	 * reduced image data.
	 */
	private boolean saveBitmap(byte[] data, String path) {
		try {
			FileUtil.saveFile(path, data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
