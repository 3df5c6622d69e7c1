/*
 * Runs a configuration and constant update screen that hosts a TrueAgentConfigLoadFragment and
 * supplies it, through the adapter methods, with the files, loaders and date savers it works with.
 * onCreate records the last-modified times from both config date savers, then loadConfig installs
 * a fresh fragment wired to two listeners. When the config load succeeds, the resources and
 * ApplicationConfig are reloaded and the recorded times are compared with the current ones. The
 * activity then finishes with RESULT_OK and a HAS_UPDATE flag. Failures show a non-cancelable
 * dialog whose choices retry through loadConfig or, for the config step, go on as if loading had
 * succeeded.
 */
package com.wellero.android.trueagent.page.config;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.utils.AppUtils;
import com.cyneno.android.tool.utils.IOUtils;
import com.garvora.tool.extraresource.ExtraResource;
import com.wellero.android.dialog.ToolAlertDialog;
import com.wellero.android.trueagent.ApplicationConfig;
import com.wellero.android.trueagent.ConstantSetting;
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
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class TrueAgentConfigUpdateActivity extends BaseActivity implements TrueAgentConfigLoadFragment.ITrueAgentUpdateLoadAdapter {
    /**
     * Key of the boolean extra in the result Intent; it is true when either config timestamp
     * differs from the one read in onCreate.
     */
    public static final String HAS_UPDATE = "HAS_UPDATE";
    /**
     * Last-modified time read from the default date saver in onCreate, before any loading starts;
     * it is compared with the value read again after a successful config load.
     */
    private long mPrevDefaultSaveTime;
    private long mPrevExternalSaveTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_update_layout);
        // These reads must come before loadConfig so that the baseline holds the state from before
        // this update run.
        mPrevDefaultSaveTime = getDefaultConfigDateSaver().getConfigLastModified();
        mPrevExternalSaveTime = getExternalConfigDateSaver().getConfigLastModified();
        loadConfig();
    }

    private void loadConfig() {
        // A new fragment is built on every call, so each retry starts over with the same adapter
        // and listeners.
        final TrueAgentConfigLoadFragment f = new TrueAgentConfigLoadFragment();
        f.setConfigUpdateLoadFragmentAdapter(this);
        f.setOnConfigUpdateLoadListener(mOnConfigUpdateLoadListener);
        f.setOnConstantUpdateLoadListener(mOnConstantUpdateLoadListener);
        FragmentManager fm = getSupportFragmentManager();
        // Pops every back stack entry, including the first, so a retry leaves no earlier fragment
        // transaction behind before the body is replaced.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction()
                .replace(R.id.config_update_layout_framelayout_body, f)
                .commit();
    }

    /**
     * Handles the constant load; success needs no action here because the config listener sets the
     * result and finishes.
     */
    private ConfigLoadFragment.OnConfigUpdateLoadListener mOnConstantUpdateLoadListener = new ConfigLoadFragment.OnConfigUpdateLoadListener() {
        @Override
        public void onConfigUpdateLoadSuccess() {

        }

        @Override
        public void onConfigUpdateLoadFailed(int step, String e) {
            new ToolAlertDialog.Builder(TrueAgentConfigUpdateActivity.this)
                    .message(R.string.config_string_update_failed)
                    .choices(R.array.constant_update_failed_choices)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .setOnClickListener((dialog, which) -> {
                        // A new load fragment is installed whichever choice is clicked.
                        TrueAgentConfigUpdateActivity.this.loadConfig();
                    })
                    .build()
                    .show();
        }
    };

    private ConfigLoadFragment.OnConfigUpdateLoadListener mOnConfigUpdateLoadListener = new ConfigLoadFragment.OnConfigUpdateLoadListener() {
        @Override
        public void onConfigUpdateLoadSuccess() {
            // Resources are reloaded from the same folder that getConfigDestinationFolder returns,
            // before ApplicationConfig reloads.
            ExtraResource.getInstance()
                    .loadResourceFromFile(
                            TrueAgentApplication.CONFIG_FOLDER);
            final long currentDefaultSaveTime = getDefaultConfigDateSaver().getConfigLastModified();
            final long currentExternalSaveTime = getExternalConfigDateSaver().getConfigLastModified();
            // For example, baselines 1000 and 1000 with current values 1000 and 1500 give true;
            // the result is false only when both pairs match.
            final boolean changed = mPrevDefaultSaveTime != currentDefaultSaveTime || mPrevExternalSaveTime != currentExternalSaveTime;
            ApplicationConfig.getInstance().loadConfig();
            final Intent data = new Intent();
            data.putExtra(HAS_UPDATE, changed);
            Log.e("test constant " + TrueAgentApplication.CONSTANT_FILE + "/" + new File(TrueAgentApplication.CONSTANT_FILE).exists());
            // A missing constant file only prints a stack trace; the result is still set and the
            // activity still finishes.
            try {
                Log.e("test constant2 " + IOUtils.readStringFromInputStream(new FileInputStream(TrueAgentApplication.CONSTANT_FILE)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        public void onConfigUpdateLoadFailed(int step, String error) {
            new ToolAlertDialog.Builder(TrueAgentConfigUpdateActivity.this)
                    .message(R.string.config_string_update_failed)
                    .choices(R.array.config_update_failed_choices)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .setOnClickListener((dialog, which) -> {
                        // The positive button retries by installing a new load fragment; any other
                        // choice runs the success path, loading from whatever files are already in
                        // the config folder.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            loadConfig();
                        } else {
                            onConfigUpdateLoadSuccess();
                        }
                    })
                    .build()
                    .show();
        }
    };

    /**
     * super is not called, so the default back handling never runs; in the shown code the activity
     * closes only through finish in the config success path.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is blocked while the configuration is updating.
    }

    @Override
    public File getConfigZipFile() {
        return new File(TrueAgentApplication.CONFIG_FILE);
    }

    @Override
    public File getConfigDestinationFolder() {
        return new File(TrueAgentApplication.CONFIG_FOLDER);
    }

    @Override
    public IConfigLoader getDefaultConfigLoader() {
        // The value of AppUtils.getUniqueId is appended as a query parameter value to the download
        // URL.
        return ConfigUpdateLoader.loadFromHttp(
                this,
                "https://config-server.example/taa-fn/config.zip?unused=" + AppUtils.getUniqueId());
    }

    @Override
    public IConfigUpdateSaver getDefaultConfigDateSaver() {
        // Both the default and the external date saver return this same Setting singleton, so the
        // two baselines in onCreate come from one object.
        return Setting.getInstance();
    }

    @Override
    public IConfigLoader getExternalConfigLoader() {
        // Reads the bundled config.zip from the app assets together with config.properties, in
        // place of the HTTP loader used for the default source.
        return DefaultConfigLoader.loadFromAsset(TrueAgentConfigUpdateActivity.this,
                "config.zip",
                "config.properties");
    }

    @Override
    public IConfigUpdateSaver getExternalConfigDateSaver() {
        return Setting.getInstance();
    }

    @Override
    public File getConstantFile() {
        return new File(TrueAgentApplication.CONSTANT_FILE);
    }

    @Override
    public IConfigLoader getDefaultConstantLoader() {
        return ConfigUpdateLoader.loadFromHttp(
                this,
                "https://config-server.example/taa-fn/config/global-variable.js?unused=" + AppUtils.getUniqueId());
    }

    @Override
    public IConfigLoader getExternalConstantLoader() {
        return DefaultConfigLoader.loadFromAsset(TrueAgentConfigUpdateActivity.this,
                "constant/global-variable.js",
                "constant/global-variable.properties");
    }

    @Override
    public IConfigUpdateSaver getConstantDateSaver() {
        // Constant timestamps live in ConstantSetting, apart from the Setting object used for
        // config, and take no part in the HAS_UPDATE comparison.
        return ConstantSetting.getInstance();
    }
}
