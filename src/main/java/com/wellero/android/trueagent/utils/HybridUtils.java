/*
 * Connects the hybrid page's requests to native handlers by binding each component, on the given
 * presenter, to the action-and-type pairs it serves through ProtocolFilter. Routing depends on
 * both halves of a pair, so the single type TYPE_IMAGE reaches different components for
 * ACTION_VERIFY, ACTION_PREVIEW and ACTION_RESIZE. The card reader and barcode handler is chosen
 * from DeviceUtils.isSelderix at the moment init runs.
 */
package com.wellero.android.trueagent.utils;

import android.content.Context;

import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.ProtocolFilter;
import com.garvora.androidhybridprotocol.mvp.components.impl.DialogComponent;
import com.garvora.androidhybridprotocol.mvp.presenter.impl.ProtocolWindowViewPresenter;
import com.wellero.android.trueagent.hybrid.AllReaderProtocol;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocol;
import com.wellero.android.trueagent.hybrid.component.AllReaderUtilsComponent;
import com.wellero.android.trueagent.hybrid.component.TrueAgentCameraComponent3;
import com.wellero.android.trueagent.hybrid.component.TrueAgentConnectionComponent;
import com.wellero.android.trueagent.hybrid.component.TrueAgentDataCenterComponent;
import com.wellero.android.trueagent.hybrid.component.TrueAgentDeleteFileComponent;
import com.wellero.android.trueagent.hybrid.component.TrueAgentImageResizeComponent;
import com.wellero.android.trueagent.hybrid.component.TrueAgentLogComponent;
import com.wellero.android.trueagent.hybrid.component.TrueAgentMergePictureComponent;
import com.wellero.android.trueagent.hybrid.component.TrueAgentPermissionComponent;
import com.wellero.android.trueagent.hybrid.component.TrueAgentPreviewImageComponent;
import com.wellero.android.trueagent.hybrid.component.TrueAgentSignInComponent;
import com.wellero.android.trueagent.hybrid.component.TrueAgentSignOutComponent;
import com.wellero.android.trueagent.hybrid.component.TrueAgentUtilsComponent;
import com.wellero.android.trueagent.hybrid.component.TrueAgentVerifyImageComponent;
import com.wellero.android.trueagent.hybrid.component.SelderixHardwareComponent;
import com.wellero.android.trueagent.hybrid.component.VasHardwareComponent;
import com.wellero.android.trueagent.page.locationprovider.LocationProviderComponent;

public class HybridUtils {

	/**
	 * Every entry but the last passes a component class. The dialog entry at the end passes a
	 * ready instance, and it is the only use of context.
	 */
	public static void init(final Context context, ProtocolWindowViewPresenter presenter) {
		// Five GET queries share one utility component, so a change to any of these types lands in
		// TrueAgentUtilsComponent.
		presenter.registerComponent(TrueAgentUtilsComponent.class,
				ProtocolFilter.create(
						BasicProtocol.ACTION_GET,
						TrueAgentProtocol.TYPE_INTERNET
				),
				ProtocolFilter.create(
						BasicProtocol.ACTION_GET,
						TrueAgentProtocol.TYPE_APP_VERSION
				),
				ProtocolFilter.create(
						BasicProtocol.ACTION_GET,
						TrueAgentProtocol.TYPE_DATETIME
				),
				ProtocolFilter.create(
						BasicProtocol.ACTION_GET,
						TrueAgentProtocol.TYPE_UDID
				),
				ProtocolFilter.create(
						BasicProtocol.ACTION_GET,
						TrueAgentProtocol.TYPE_TOKEN
				)
		);

		// Every ACTION_CALL on TYPE_API goes through the connection component.
		presenter.registerComponent(TrueAgentConnectionComponent.class,
				ProtocolFilter.create(
						BasicProtocol.ACTION_CALL,
						BasicProtocol.TYPE_API
				)
		);

		// Reads and writes of TYPE_STORAGE share one component, so both directions go to the same
		// handler.
		presenter.registerComponent(TrueAgentDataCenterComponent.class,
				ProtocolFilter.create(
						BasicProtocol.ACTION_GET,
						BasicProtocol.TYPE_STORAGE
				),
				ProtocolFilter.create(
						BasicProtocol.ACTION_SET,
						BasicProtocol.TYPE_STORAGE
				)
		);

		// Permission requests use this app's own ACTION_REQUEST rather than a BasicProtocol
		// action.
		presenter.registerComponent(TrueAgentPermissionComponent.class,
				ProtocolFilter.create(
						TrueAgentProtocol.ACTION_REQUEST,
						TrueAgentProtocol.TYPE_PERMISSION
				)
		);

		// Location is served by a component from the page package, not the hybrid component
		// package.
		presenter.registerComponent(LocationProviderComponent.class,
				ProtocolFilter.create(
						BasicProtocol.ACTION_GET,
						TrueAgentProtocol.TYPE_LOCATION
				)
		);

		// Sign-in and sign-out both pair their action with TYPE_NONE, so the action alone selects
		// the handler.
		presenter.registerComponent(TrueAgentSignInComponent.class,
				ProtocolFilter.create(
						TrueAgentProtocol.ACTION_SIGNIN,
						BasicProtocol.TYPE_NONE
				)
		);

		presenter.registerComponent(TrueAgentSignOutComponent.class,
				ProtocolFilter.create(
						TrueAgentProtocol.ACTION_SIGNOUT,
						BasicProtocol.TYPE_NONE
				)
		);

		// Inserting logs and reading them both reach the same log component.
		presenter.registerComponent(TrueAgentLogComponent.class,
				ProtocolFilter.create(
						TrueAgentProtocol.ACTION_INSERT,
						TrueAgentProtocol.TYPE_LOG
				),
				ProtocolFilter.create(
						BasicProtocol.ACTION_GET,
						TrueAgentProtocol.TYPE_LOG
				)
		);

		// Both camera types route to the same component, TrueAgentCameraComponent3.
		presenter.registerComponent(TrueAgentCameraComponent3.class,
				ProtocolFilter.create(
						BasicProtocol.ACTION_CALL,
						TrueAgentProtocol.TYPE_CAMERA
				),
				ProtocolFilter.create(
						BasicProtocol.ACTION_CALL,
						TrueAgentProtocol.TYPE_CAMERA2
				)
		);

		// Verification is one of three TYPE_IMAGE handlers, told apart only by action.
		presenter.registerComponent(TrueAgentVerifyImageComponent.class,
				ProtocolFilter.create(
						TrueAgentProtocol.ACTION_VERIFY,
						TrueAgentProtocol.TYPE_IMAGE
				)
		);

		// Merge requests arrive as ACTION_CALL on TYPE_MERGE, just as camera requests do on their
		// types.
		presenter.registerComponent(TrueAgentMergePictureComponent.class,
				ProtocolFilter.create(
						BasicProtocol.ACTION_CALL,
						TrueAgentProtocol.TYPE_MERGE
				)
		);

		presenter.registerComponent(TrueAgentDeleteFileComponent.class,
				ProtocolFilter.create(
						TrueAgentProtocol.ACTION_DELETE,
						TrueAgentProtocol.TYPE_FILE
				)
		);

		// Preview shares TYPE_IMAGE with verify and resize but has its own component.
		presenter.registerComponent(TrueAgentPreviewImageComponent.class,
				ProtocolFilter.create(
						TrueAgentProtocol.ACTION_PREVIEW,
						TrueAgentProtocol.TYPE_IMAGE
				)
		);

		// Codes 1812 and 1813 always go to exactly one hardware component, chosen by whether the
		// device is Selderix.
		if (DeviceUtils.isSelderix()) {
			presenter.registerComponent(SelderixHardwareComponent.class,
					ProtocolFilter.create(
							BasicProtocol.ACTION_CALL,
							TrueAgentProtocol.TYPE_CARD_READER
					),
					ProtocolFilter.create(
							BasicProtocol.ACTION_CALL,
							TrueAgentProtocol.TYPE_BARCODE
					)
			);
		} else {
			presenter.registerComponent(VasHardwareComponent.class,
					ProtocolFilter.create(
							BasicProtocol.ACTION_CALL,
							TrueAgentProtocol.TYPE_CARD_READER
					),
					ProtocolFilter.create(
							BasicProtocol.ACTION_CALL,
							TrueAgentProtocol.TYPE_BARCODE
					)
			);
		}

		// Device info is keyed by a type from AllReaderProtocol, not TrueAgentProtocol.
		presenter.registerComponent(AllReaderUtilsComponent.class,
				ProtocolFilter.create(
						BasicProtocol.ACTION_GET,
						AllReaderProtocol.TYPE_DEVICE_INFO
				)
		);

		// Resize is the third TYPE_IMAGE handler, separated from verify and preview by its action.
		presenter.registerComponent(TrueAgentImageResizeComponent.class,
				ProtocolFilter.create(
						TrueAgentProtocol.ACTION_RESIZE,
						TrueAgentProtocol.TYPE_IMAGE
				)
		);

		// One DialogComponent instance serves showing and hiding of both dialogs and progress
		// indicators, so a HIDE reaches the same object that handled the matching ALERT.
		presenter.addComponent(new DialogComponent(context),
				ProtocolFilter.create(
						BasicProtocol.ACTION_ALERT,
						BasicProtocol.TYPE_DIALOG
				),
				ProtocolFilter.create(
						BasicProtocol.ACTION_ALERT,
						BasicProtocol.TYPE_PROGRESS
				),
				ProtocolFilter.create(
						BasicProtocol.ACTION_HIDE,
						BasicProtocol.TYPE_DIALOG
				),
				ProtocolFilter.create(
						BasicProtocol.ACTION_HIDE,
						BasicProtocol.TYPE_PROGRESS
				)
		);
	}
}
