package com.wellero.android.trueagent.utils;

import android.content.Context;

import com.garvora.androidhybridprotocol.mvp.ProtocolFilter;
import com.garvora.androidhybridprotocol.mvp.components.impl.DialogComponent;
import com.garvora.androidhybridprotocol.mvp.presenter.impl.ProtocolWindowViewPresenter;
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
	 * Each ProtocolFilter pairs two codes. A component receives only messages matching one of its
	 * filters.
	 */
	public static void init(final Context context, ProtocolWindowViewPresenter presenter) {
		presenter.registerComponent(TrueAgentUtilsComponent.class,
				ProtocolFilter.create(
						262158,
						1814
				),
				ProtocolFilter.create(
						262158,
						1815
				),
				ProtocolFilter.create(
						262158,
						1816
				),
				ProtocolFilter.create(
						262158,
						1817
				),
				ProtocolFilter.create(
						262158,
						1818
				)
		);

		presenter.registerComponent(TrueAgentConnectionComponent.class,
				ProtocolFilter.create(
						262152,
						589834
				)
		);

		presenter.registerComponent(TrueAgentDataCenterComponent.class,
				ProtocolFilter.create(
						262158,
						589832
				),
				ProtocolFilter.create(
						262159,
						589832
				)
		);

		presenter.registerComponent(TrueAgentPermissionComponent.class,
				ProtocolFilter.create(
						1307,
						1819
				)
		);

		presenter.registerComponent(LocationProviderComponent.class,
				ProtocolFilter.create(
						262158,
						1820
				)
		);

		presenter.registerComponent(TrueAgentSignInComponent.class,
				ProtocolFilter.create(
						1308,
						589824
				)
		);

		presenter.registerComponent(TrueAgentSignOutComponent.class,
				ProtocolFilter.create(
						1309,
						589824
				)
		);

		presenter.registerComponent(TrueAgentLogComponent.class,
				ProtocolFilter.create(
						1310,
						1821
				),
				ProtocolFilter.create(
						262158,
						1821
				)
		);

		presenter.registerComponent(TrueAgentCameraComponent3.class,
				ProtocolFilter.create(
						262152,
						1822
				),
				ProtocolFilter.create(
						262152,
						1823
				)
		);

		// The second code 1826 is shared with the preview and resize components. Only the first
		// code tells the three apart.
		presenter.registerComponent(TrueAgentVerifyImageComponent.class,
				ProtocolFilter.create(
						1314,
						1826
				)
		);

		presenter.registerComponent(TrueAgentMergePictureComponent.class,
				ProtocolFilter.create(
						262152,
						1824
				)
		);

		presenter.registerComponent(TrueAgentDeleteFileComponent.class,
				ProtocolFilter.create(
						1312,
						1825
				)
		);

		presenter.registerComponent(TrueAgentPreviewImageComponent.class,
				ProtocolFilter.create(
						1313,
						1826
				)
		);

		// Codes 1812 and 1813 always go to exactly one hardware component, chosen by whether the
		// device is Selderix.
		if (DeviceUtils.isSelderix()) {
			presenter.registerComponent(SelderixHardwareComponent.class,
					ProtocolFilter.create(
							262152,
							1812
					),
					ProtocolFilter.create(
							262152,
							1813
					)
			);
		} else {
			presenter.registerComponent(VasHardwareComponent.class,
					ProtocolFilter.create(
							262152,
							1812
					),
					ProtocolFilter.create(
							262152,
							1813
					)
			);
		}

		presenter.registerComponent(AllReaderUtilsComponent.class,
				ProtocolFilter.create(
						262158,
						1828
				)
		);

		presenter.registerComponent(TrueAgentImageResizeComponent.class,
				ProtocolFilter.create(
						1315,
						1826
				)
		);

		// Unlike the components above, which are registered by class, this one is added as an
		// instance built with the given context.
		presenter.addComponent(new DialogComponent(context),
				ProtocolFilter.create(
						262149,
						589828
				),
				ProtocolFilter.create(
						262149,
						589829
				),
				ProtocolFilter.create(
						262150,
						589828
				),
				ProtocolFilter.create(
						262150,
						589829
				)
		);
	}
}
