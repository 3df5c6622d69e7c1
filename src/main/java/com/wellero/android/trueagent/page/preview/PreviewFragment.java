/*
 * Shows an image from the path given in the protocol data and lets the user close, retake or
 * accept it. onProtocolCreateView reads imagePath, needConfirm and imageUsable, sets the confirm
 * views to match and starts the image load. onClick sends the choice back through setResult, with
 * the path in a JSON object.
 */
package com.wellero.android.trueagent.page.preview;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.cyneno.android.tool.utils.BitmapUtils;
import com.cyneno.android.tool.widget.LazyImageView;
import com.garvora.androidhybridprotocol.mvp.view.impl.ProtocolFragment;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.databinding.PreviewFragmentBinding;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewFragment extends ProtocolFragment implements OnClickListener {

	private PreviewFragmentBinding mBinding;

	private String mImagePath;

	@Override
	protected View onProtocolCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		mBinding = DataBindingUtil.inflate(inflater, R.layout.preview_fragment, container, false);

		JSONObjectBuilder builder = JSONObjectBuilder.create(getPresenter().getProtocolData());

		mImagePath = builder.getString("imagePath");
		// Only a case-insensitive "yes" turns confirmation on. Any other value or a missing key
		// leaves the confirm buttons unwired, so only the close button responds.
		boolean needConfirm = "yes".equalsIgnoreCase(builder.getString("needConfirm"));
		// A missing imageUsable counts as "yes". When it is not, the warning replaces the
		// use-photo button, so the user can only retake or close.
		boolean imageUsable = "yes".equalsIgnoreCase(builder.getString("imageUsable", "yes"));
		if (needConfirm) {
			mBinding.previewFragmentBtnRetake.setVisibility(View.VISIBLE);
			mBinding.layoutWarning.setVisibility(imageUsable ? View.GONE : View.VISIBLE);
			mBinding.previewFragmentBtnUsePhoto.setVisibility(imageUsable ? View.VISIBLE : View.GONE);
			mBinding.previewFragmentBtnRetake.setOnClickListener(this);
			mBinding.previewFragmentBtnUsePhoto.setOnClickListener(this);
		}

		mBinding.previewFragmentCloseBtn.setOnClickListener(this);

		previewImageFromPath(mImagePath);

		return mBinding.getRoot();
	}

	@Override
	public void onClick(final View v) {
		// Close finishes without setting a result, and every other click takes the result path
		// below.
		if (v.equals(mBinding.previewFragmentCloseBtn)) {
			finish();
		} else {
			JSONObject object = new JSONObject();
			// If putting the path fails, the error is only logged and the object goes back without
			// imagePath.
			try {
				object.put("imagePath", mImagePath);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// R ids are not constants in this build, so the ids are compared with if, not switch.
			if (v.getId() == R.id.preview_fragment_btn_retake) {
				// Retake reports Activity.RESULT_OK (-1) and use-photo reports 1, so the caller
				// tells them apart by result code. Any other id finishes with no result.
				setResult(Activity.RESULT_OK, object);
			} else if (v.getId() == R.id.preview_fragment_btn_use_photo) {
				setResult(1, object);
			}
			finish();
		}
	}

	private void previewImageFromPath(final String path) {
		mBinding.previewFragmentImvPreview.setUrl(path);
		mBinding.previewFragmentImvPreview.setLazyImageViewListener(new LazyImageView.LazyImageViewListener() {
			@Override
			public void onBitmapLoaded(final LazyImageView imageView, final String url, final Bitmap bitmap) {
				if (bitmap != null) {
					int layoutWidth = mBinding.previewFragmentImvPreview.getWidth();
					int bitWidth = bitmap.getWidth();
					if (bitWidth != layoutWidth) {
						// One factor on both axes matches the bitmap width to the view width and
						// keeps the aspect ratio, e.g. a 540-pixel bitmap in a 1080-pixel view
						// gives 2.0.
						float scale = (float) layoutWidth / (float) bitWidth;
						Bitmap rescaleBitmap = BitmapUtils.rescale(bitmap, scale, scale);
						mBinding.previewFragmentImvPreview.setImageBitmap(rescaleBitmap);
					}
				}
			}
		});
		mBinding.previewFragmentImvPreview.reload();
	}
}
