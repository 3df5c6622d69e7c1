/*
 * Runs the configuration update as a blocking screen. It records the saved config timestamps and
 * hosts a ConfigLoadFragment that uses this activity both as its source of files, loaders and
 * savers and as its result listener. It finishes with RESULT_OK and a HAS_UPDATE flag once loading
 * succeeds, or once the user skips after a failure. On failure a dialog offers a retry, which
 * replaces the fragment with a new one. Resources and application config are reloaded from the
 * config folder before returning.
 */
package com.wellero.android.trueagent.page.config;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.cyneno.android.tool.utils.AppUtils;
import com.garvora.tool.extraresource.ExtraResource;
import com.wellero.android.dialog.ToolAlertDialog;
import com.wellero.android.trueagent.ApplicationConfig;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.Setting;
import com.wellero.android.trueagent.TrueAgentApplication;
import com.wellero.android.trueagent.page.base.BaseActivity;
import com.wellero.mobile.android.configupdate.model.IConfigUpdateSaver;
import com.wellero.mobile.android.configupdate.model.impl.ConfigUpdateLoader;
import com.wellero.mobile.android.configupdate.view.fragment.ConfigLoadFragment;
import com.wellero.mobile.android.model.IConfigLoader;
import com.wellero.mobile.android.model.impl.DefaultConfigLoader;

import java.io.File;

public class ConfigUpdateActivity extends BaseActivity implements ConfigLoadFragment.IConfigUpdateLoadFragmentAdapter, ConfigLoadFragment.OnConfigUpdateLoadListener
{
    /**
     * Result extra key holding whether a saved config timestamp changed during this load.
     */
    public static final String HAS_UPDATE = "HAS_UPDATE";

    private long mPrevDefaultSaveTime;
    private long mPrevExternalSaveTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_update_layout);

        // Snapshots are taken before loading so that onConfigUpdateLoadSuccess can detect a
        // change; both saver getters return the same Setting instance, so both read the same
        // value.
        mPrevDefaultSaveTime = getDefaultConfigDateSaver().getConfigLastModified();
        mPrevExternalSaveTime = getExternalConfigDateSaver().getConfigLastModified();

        loadConfig();
    }

    private void loadConfig()
    {
        ConfigLoadFragment fragment = new ConfigLoadFragment();
        fragment.setConfigUpdateLoadFragmentAdapter(this);
        fragment.setOnConfigUpdateLoadListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Clears any back stack before replacing the body, so a retry swaps the old fragment for a
        // fresh one that starts loading again.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction()
                .replace(R.id.config_update_layout_framelayout_body, fragment)
                .commit();
    }

    @Override
    public void onBackPressed()
    {
        // Back is ignored while the config is loading
    }

    @Override
    public File getConfigZipFile()
    {
        return new File(TrueAgentApplication.CONFIG_FILE);
    }

    @Override
    public File getConfigDestinationFolder()
    {
        return new File(TrueAgentApplication.CONFIG_FOLDER);
    }

    @Override
    public IConfigLoader getDefaultConfigLoader()
    {
        // Appends the value of AppUtils.getUniqueId() as a query parameter to the download
        // address.
        String url = "https://config.example/taa-fn/config.zip?unused=" + AppUtils.getUniqueId();
        return ConfigUpdateLoader.loadFromHttp(this, url);
    }

    @Override
    public IConfigUpdateSaver getDefaultConfigDateSaver()
    {
        return Setting.getInstance();
    }

    @Override
    public IConfigLoader getExternalConfigLoader()
    {
        // Reads config.zip together with config.properties from the app's assets.
        return DefaultConfigLoader.loadFromAsset(this, "config.zip", "config.properties");
    }

    @Override
    public IConfigUpdateSaver getExternalConfigDateSaver()
    {
        return Setting.getInstance();
    }

    @Override
    public void onConfigUpdateLoadSuccess()
    {
        ExtraResource.getInstance().loadResourceFromFile(TrueAgentApplication.CONFIG_FOLDER);

        long defaultLastModified = getDefaultConfigDateSaver().getConfigLastModified();
        long externalLastModified = getExternalConfigDateSaver().getConfigLastModified();
        // True when either timestamp differs from its snapshot, e.g. 1000 before and 2000 after
        // yields true; unchanged timestamps yield false.
        boolean hasUpdate = mPrevDefaultSaveTime != defaultLastModified || mPrevExternalSaveTime != externalLastModified;

        ApplicationConfig.getInstance().loadConfig();

        Intent intent = new Intent();
        intent.putExtra(HAS_UPDATE, hasUpdate);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onConfigUpdateLoadFailed(int code, String message)
    {
        new ToolAlertDialog.Builder(this)
                .message(R.string.config_string_update_failed)
                .choices(R.array.config_update_failed_choices)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .setOnClickListener(new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The positive choice retries with a new fragment. Any other choice
                        // continues as if loading had succeeded, using whatever the config folder
                        // holds and still computing HAS_UPDATE.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            loadConfig();
                        }
                        else
                        {
                            onConfigUpdateLoadSuccess();
                        }
                    }
                })
                .build()
                .show();
    }
}
