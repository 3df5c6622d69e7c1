/*
 * Hosts a config update screen in a fragment: the host supplies files, loaders and savers through
 * an adapter, and the fragment builds the progress view plus two unzip presenters, one for the
 * default source and one for the external source, joined by a combining presenter. On the first
 * onCreateView it wires everything and starts loading; later calls reuse the same view, so loading
 * starts only once per fragment instance. Outcome callbacks from the presenter are relayed to an
 * optional outer listener.
 */
package com.wellero.mobile.android.configupdate.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyneno.android.tool.utils.ViewUtils;
import com.wellero.mobile.android.configupdate.model.IConfigUpdateSaver;
import com.wellero.mobile.android.configupdate.presenter.IConfigUpdateLoadPresenter;
import com.wellero.mobile.android.configupdate.presenter.impl.LoadConfigUpdatePresenter;
import com.wellero.mobile.android.configupdate.presenter.impl.UnzipConfigUpdateLoadPresenter;
import com.wellero.mobile.android.configupdate.view.impl.UnzipConfigUpdateLoadView;
import com.wellero.mobile.android.model.IConfigLoader;

import java.io.File;

public class ConfigLoadFragment extends Fragment {

    /**
     * Outer listener told of the final result; errorCode and error are passed on unchanged from
     * the presenter.
     */
    public interface OnConfigUpdateLoadListener {

        void onConfigUpdateLoadSuccess();

        void onConfigUpdateLoadFailed(int errorCode, String error);

    }

    /**
     * Supplies everything the fragment needs; it is read only once, on the first onCreateView, so
     * later changes to what it returns are not seen.
     */
    public interface IConfigUpdateLoadFragmentAdapter {

        File getConfigZipFile();

        File getConfigDestinationFolder();

        IConfigLoader getDefaultConfigLoader();

        IConfigUpdateSaver getDefaultConfigDateSaver();

        IConfigLoader getExternalConfigLoader();

        IConfigUpdateSaver getExternalConfigDateSaver();

    }

    /**
     * Built on the first onCreateView and kept across view recreation, so the same view and its
     * running load survive; null means not yet built.
     */
    private UnzipConfigUpdateLoadView unzipConfigUpdateLoadView;

    private IConfigUpdateLoadFragmentAdapter configUpdateLoadFragmentAdapter;
    private OnConfigUpdateLoadListener onConfigUpdateLoadListener;

    /**
     * Bridges presenter results to onConfigUpdateLoadListener; when no outer listener is set, the
     * result is dropped.
     */
    private IConfigUpdateLoadPresenter.OnLoadConfigUpdateListener mOnLoadconfigUpdateListener = new IConfigUpdateLoadPresenter.OnLoadConfigUpdateListener() {

        @Override
        public boolean onLoadConfigSuccess(IConfigUpdateLoadPresenter presenter) {
            if (onConfigUpdateLoadListener != null) {
                onConfigUpdateLoadListener.onConfigUpdateLoadSuccess();
            }
            return false;
        }

        @Override
        public boolean onLoadConfigFailed(IConfigUpdateLoadPresenter presenter, int errorCode, String error) {
            if (onConfigUpdateLoadListener != null) {
                onConfigUpdateLoadListener.onConfigUpdateLoadFailed(errorCode, error);
            }
            return false;
        }

    };

    /**
     * Must be called before the fragment's view is created, or onCreateView throws.
     */
    public void setConfigUpdateLoadFragmentAdapter(IConfigUpdateLoadFragmentAdapter configUpdateLoadFragmentAdapter) {
        this.configUpdateLoadFragmentAdapter = configUpdateLoadFragmentAdapter;
    }

    public void setOnConfigUpdateLoadListener(OnConfigUpdateLoadListener onConfigUpdateLoadListener) {
        this.onConfigUpdateLoadListener = onConfigUpdateLoadListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (configUpdateLoadFragmentAdapter == null)
            throw new RuntimeException("Must call setConfigUpdateLoadFragmentAdapter() first");
        if (unzipConfigUpdateLoadView == null) {
            File configZipFile = configUpdateLoadFragmentAdapter.getConfigZipFile();
            File configDestinationFolder = configUpdateLoadFragmentAdapter.getConfigDestinationFolder();
            IConfigLoader defaultConfigLoader = configUpdateLoadFragmentAdapter.getDefaultConfigLoader();
            IConfigUpdateSaver defaultConfigDateSaver = configUpdateLoadFragmentAdapter.getDefaultConfigDateSaver();
            IConfigLoader externalConfigLoader = configUpdateLoadFragmentAdapter.getExternalConfigLoader();
            IConfigUpdateSaver externalConfigDateSaver = configUpdateLoadFragmentAdapter.getExternalConfigDateSaver();

            // The view takes its context from container, so the fragment has to be added to a
            // container rather than used without a view parent.
            unzipConfigUpdateLoadView = new UnzipConfigUpdateLoadView(container.getContext());
            unzipConfigUpdateLoadView.setLayoutParams(ViewUtils.getLayoutParams(container,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            // Both unzip presenters share the zip file, destination folder and view; they differ
            // only in which loader and date saver they use.
            UnzipConfigUpdateLoadPresenter unzipConfigUpdateLoadDefaultPresenter = new UnzipConfigUpdateLoadPresenter(
                    configZipFile, configDestinationFolder, unzipConfigUpdateLoadView, defaultConfigLoader,
                    defaultConfigDateSaver);
            UnzipConfigUpdateLoadPresenter unzipConfigUpdateLoadExternalPresenter = new UnzipConfigUpdateLoadPresenter(
                    configZipFile, configDestinationFolder, unzipConfigUpdateLoadView, externalConfigLoader,
                    externalConfigDateSaver);
            // The combining presenter receives both unzip presenters, default first, and drives
            // the same view.
            IConfigUpdateLoadPresenter configUpdateLoadPresenter = new LoadConfigUpdatePresenter(
                    unzipConfigUpdateLoadView, unzipConfigUpdateLoadDefaultPresenter,
                    unzipConfigUpdateLoadExternalPresenter);
            // Listener and presenter are set before loadConfig, because the view's loadConfig
            // throws when no presenter is attached.
            configUpdateLoadPresenter.setOnLoadConfigUpdateListener(mOnLoadconfigUpdateListener);
            unzipConfigUpdateLoadView.setPresenter(configUpdateLoadPresenter);
            unzipConfigUpdateLoadView.loadConfig();
        }
        return unzipConfigUpdateLoadView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept view from its old parent so the next onCreateView can return it;
        // Android refuses to add a view that already has a parent.
        if (unzipConfigUpdateLoadView != null) {
            ((ViewGroup) unzipConfigUpdateLoadView.getParent()).removeView(unzipConfigUpdateLoadView);
        }
    }

}
