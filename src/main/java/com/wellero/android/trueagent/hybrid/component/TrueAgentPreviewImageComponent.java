/*
 * Opens a modal image preview for the hybrid layer and passes its outcome back. A preview action
 * of type image copies imagePath, needConfirm and imageUsable into the params of a modal
 * PreviewFragment opened for a result. The callback matching PREVIEW_IMAGE_REQUEST_CODE posts that
 * page's result code and data to the original caller.
 */
package com.wellero.android.trueagent.hybrid.component;

import android.content.Context;

import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.components.impl.Component;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocol;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocolBuilder;
import com.wellero.android.trueagent.page.preview.PreviewFragment;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

public class TrueAgentPreviewImageComponent extends Component {
	private static final String PREVIEW_IMAGE_REQUEST_CODE = "PREVIEW_IMAGE_REQUEST_CODE";
	public TrueAgentPreviewImageComponent(Context context) {
		super(context);
	}

	@Override
	protected boolean onHandlerProtocol(Protocol protocol) {
		if (protocol.action == TrueAgentProtocol.ACTION_PREVIEW &&
				protocol.type == TrueAgentProtocol.TYPE_IMAGE) {
			String imagePath = protocol.getStringParam("imagePath");
			// needConfirm and imageUsable are read and forwarded as strings, without conversion.
			String needConfirm = protocol.getStringParam("needConfirm");
			String imageUsable = protocol.getStringParam("imageUsable");
			JSONObjectBuilder params = JSONObjectBuilder.create()
					.put("imagePath", imagePath)
					.put("needConfirm", needConfirm)
					.put("imageUsable", imageUsable);
			String previewImageProtocol = TrueAgentProtocolBuilder.create()
					.modalView(PreviewFragment.class)
					.forResult(PREVIEW_IMAGE_REQUEST_CODE, params.build())
					.build();
			// Returns at once; the caller's answer arrives later through onCallback.
			postSendProtocol(previewImageProtocol);
			return true;
		}
		return super.onHandlerProtocol(protocol);
	}

	@Override
	protected boolean onCallback(String code, int resultCode, String resultData) {
		if (PREVIEW_IMAGE_REQUEST_CODE.equals(code)) {
			postSendResult(resultCode, resultData);
			return true;
		}
		return super.onCallback(code, resultCode, resultData);
	}
}
