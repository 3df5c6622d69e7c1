/*
 * Drives a two-stage load in one kept UnzipConfigUpdateLoadView: first the constant file, then the
 * zipped config, which starts only after the constant stage succeeds. Each stage builds a
 * LoadConfigUpdatePresenter over a default and an external presenter from the adapter's files,
 * loaders and savers. It installs that presenter on the view and starts the view's load. Constant
 * failures go to the constant listener and stop the chain, while config success and failure go to
 * the config listener. The adapter must be set before the view is created.
 */
package com.wellero.android.trueagent.page.config;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyneno.android.tool.utils.ViewUtils;
import com.wellero.mobile.android.configupdate.model.IConfigUpdateSaver;
import com.wellero.mobile.android.configupdate.presenter.IConfigUpdateLoadPresenter;
import com.wellero.mobile.android.configupdate.presenter.impl.ConfigUpdateLoadPresenter;
import com.wellero.mobile.android.configupdate.presenter.impl.LoadConfigUpdatePresenter;
import com.wellero.mobile.android.configupdate.presenter.impl.UnzipConfigUpdateLoadPresenter;
import com.wellero.mobile.android.configupdate.view.fragment.ConfigLoadFragment;
import com.wellero.mobile.android.configupdate.view.impl.UnzipConfigUpdateLoadView;
import com.wellero.mobile.android.model.IConfigLoader;

import java.io.File;

public class TrueAgentConfigLoadFragment extends Fragment
{
    /**
     * Receives the outcome of the config stage; when this is null, outcomes are dropped.
     */
    private ConfigLoadFragment.OnConfigUpdateLoadListener onConfigUpdateLoadListener;
    /**
     * Receives only constant-stage failures; constant success is not forwarded here but starts the
     * config stage instead.
     */
    private ConfigLoadFragment.OnConfigUpdateLoadListener onConstantUpdateLoadListener;

    private ITrueAgentUpdateLoadAdapter configUpdateLoadFragmentAdapter;

    /**
     * Created once and kept across view recreation, so the load runs only on the first
     * onCreateView.
     */
    private UnzipConfigUpdateLoadView unzipConfigUpdateLoadView;

    private IConfigUpdateLoadPresenter.OnLoadConfigUpdateListener mOnLoadConfigUpdateListener = new IConfigUpdateLoadPresenter.OnLoadConfigUpdateListener()
    {
        @Override
        public boolean onLoadConfigSuccess(IConfigUpdateLoadPresenter presenter)
        {
            if (onConfigUpdateLoadListener != null)
            {
                onConfigUpdateLoadListener.onConfigUpdateLoadSuccess();
            }
            return false;
        }

        @Override
        public boolean onLoadConfigFailed(IConfigUpdateLoadPresenter presenter, int code, String message)
        {
            if (onConfigUpdateLoadListener != null)
            {
                onConfigUpdateLoadListener.onConfigUpdateLoadFailed(code, message);
            }
            return false;
        }
    };

    private IConfigUpdateLoadPresenter.OnLoadConfigUpdateListener mOnLoadConstantUpdateListener = new IConfigUpdateLoadPresenter.OnLoadConfigUpdateListener()
    {
        @Override
        public boolean onLoadConfigSuccess(IConfigUpdateLoadPresenter presenter)
        {
            // Chains the second stage: the config load begins only here, after the constants have
            // loaded.
            loadConfig();

            return false;
        }

        @Override
        public boolean onLoadConfigFailed(IConfigUpdateLoadPresenter presenter, int code, String message)
        {
            if (onConstantUpdateLoadListener != null)
            {
                onConstantUpdateLoadListener.onConfigUpdateLoadFailed(code, message);
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Fails fast because both presenter factories read every source from the adapter.
        if (configUpdateLoadFragmentAdapter == null)
        {
            throw new RuntimeException("Must call setConfigUpdateLoadFragmentAdapter() first");
        }

        if (unzipConfigUpdateLoadView == null)
        {
            // A later onCreateView returns this same view without starting another load.
            unzipConfigUpdateLoadView = new UnzipConfigUpdateLoadView(container.getContext());
            unzipConfigUpdateLoadView.setLayoutParams(ViewUtils.getLayoutParams(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            loadConstant();
        }

        return unzipConfigUpdateLoadView;
    }

    private void loadConstant()
    {
        IConfigUpdateLoadPresenter presenter = createConstantUpdateLoadPresenter();
        presenter.setOnLoadConfigUpdateListener(mOnLoadConstantUpdateListener);
        // The view is shared by both stages; setting a new presenter replaces the previous stage's
        // presenter before the load starts.
        unzipConfigUpdateLoadView.setPresenter(presenter);
        unzipConfigUpdateLoadView.loadConfig();
    }

    private void loadConfig()
    {
        IConfigUpdateLoadPresenter presenter = createConfigUpdateLoadPresenter();
        presenter.setOnLoadConfigUpdateListener(mOnLoadConfigUpdateListener);
        unzipConfigUpdateLoadView.setPresenter(presenter);
        unzipConfigUpdateLoadView.loadConfig();
    }

    private IConfigUpdateLoadPresenter createConfigUpdateLoadPresenter()
    {
        // Adapter getters are read each time a presenter is built, so every stage start gets fresh
        // loaders.
        File file = configUpdateLoadFragmentAdapter.getConfigZipFile();
        File destinationFolder = configUpdateLoadFragmentAdapter.getConfigDestinationFolder();
        IConfigLoader defaultConfigLoader = configUpdateLoadFragmentAdapter.getDefaultConfigLoader();
        IConfigUpdateSaver defaultConfigDateSaver = configUpdateLoadFragmentAdapter.getDefaultConfigDateSaver();
        IConfigLoader externalConfigLoader = configUpdateLoadFragmentAdapter.getExternalConfigLoader();
        IConfigUpdateSaver externalConfigDateSaver = configUpdateLoadFragmentAdapter.getExternalConfigDateSaver();

        // Both presenters unzip the same file into the same folder and differ only in their loader
        // and date saver.
        IConfigUpdateLoadPresenter defaultPresenter = new UnzipConfigUpdateLoadPresenter(file, destinationFolder, unzipConfigUpdateLoadView, defaultConfigLoader, defaultConfigDateSaver);
        IConfigUpdateLoadPresenter externalPresenter = new UnzipConfigUpdateLoadPresenter(file, destinationFolder, unzipConfigUpdateLoadView, externalConfigLoader, externalConfigDateSaver);
        // Combines the default and external presenters into the single presenter that the stage
        // installs on the view.
        return new LoadConfigUpdatePresenter(unzipConfigUpdateLoadView, defaultPresenter, externalPresenter);
    }

    private IConfigUpdateLoadPresenter createConstantUpdateLoadPresenter()
    {
        File file = configUpdateLoadFragmentAdapter.getConstantFile();
        IConfigLoader defaultConfigLoader = configUpdateLoadFragmentAdapter.getDefaultConstantLoader();
        IConfigLoader externalConfigLoader = configUpdateLoadFragmentAdapter.getExternalConstantLoader();
        IConfigUpdateSaver constantDateSaver = configUpdateLoadFragmentAdapter.getConstantDateSaver();

        // Unlike the config stage, no destination folder is given, and both sources share one date
        // saver.
        IConfigUpdateLoadPresenter defaultPresenter = new ConfigUpdateLoadPresenter(file, unzipConfigUpdateLoadView, defaultConfigLoader, constantDateSaver);
        IConfigUpdateLoadPresenter externalPresenter = new ConfigUpdateLoadPresenter(file, unzipConfigUpdateLoadView, externalConfigLoader, constantDateSaver);
        return new LoadConfigUpdatePresenter(unzipConfigUpdateLoadView, defaultPresenter, externalPresenter);
    }

    public void setOnConfigUpdateLoadListener(ConfigLoadFragment.OnConfigUpdateLoadListener onConfigUpdateLoadListener)
    {
        this.onConfigUpdateLoadListener = onConfigUpdateLoadListener;
    }

    public void setOnConstantUpdateLoadListener(ConfigLoadFragment.OnConfigUpdateLoadListener onConstantUpdateLoadListener)
    {
        this.onConstantUpdateLoadListener = onConstantUpdateLoadListener;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        if (unzipConfigUpdateLoadView != null)
        {
            // Detached here so the kept view can be attached to a new container next time, since a
            // view may have only one parent.
            ViewGroup parent = (ViewGroup) unzipConfigUpdateLoadView.getParent();
            parent.removeView(unzipConfigUpdateLoadView);
        }
    }

    public void setConfigUpdateLoadFragmentAdapter(ITrueAgentUpdateLoadAdapter configUpdateLoadFragmentAdapter)
    {
        // Must be called before the fragment creates its view, or onCreateView throws.
        this.configUpdateLoadFragmentAdapter = configUpdateLoadFragmentAdapter;
    }

    /**
     * Adds to the base adapter the file, the default and external loaders and the date saver for
     * the constant stage.
     */
    interface ITrueAgentUpdateLoadAdapter extends ConfigLoadFragment.IConfigUpdateLoadFragmentAdapter
    {
        File getConstantFile();

        IConfigLoader getDefaultConstantLoader();

        IConfigLoader getExternalConstantLoader();

        IConfigUpdateSaver getConstantDateSaver();
    }
}
