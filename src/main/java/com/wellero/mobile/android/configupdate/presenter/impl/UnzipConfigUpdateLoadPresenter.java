/*
 * Downloads a zipped configuration like its parent, then unpacks it into configDestinationFolder
 * before reporting success. onDownloadCompleted is overridden to start a DeCompress task instead
 * of saving the date at once. The date is saved only when unpacking completes, so a failed unpack
 * leaves the old date in place. Unpacking progress goes through the same updateProgress path as
 * download progress, and the view must implement IUnzipConfigUpdateLoadView.
 */
package com.wellero.mobile.android.configupdate.presenter.impl;

import com.cyneno.android.tool.utils.zip.DeCompress;
import com.wellero.mobile.android.configupdate.model.IConfigUpdateSaver;
import com.wellero.mobile.android.configupdate.view.IUnzipConfigUpdateLoadView;
import com.wellero.mobile.android.model.IConfigLoader;

import java.io.File;

public class UnzipConfigUpdateLoadPresenter extends ConfigUpdateLoadPresenter {
  private DeCompress deCompress;
  private File configDestinationFolder;
  /**
   * Separate from the parent's private field of the same name; it holds the date between the
   * download and the end of unpacking.
   */
  private long lastModified;

  public UnzipConfigUpdateLoadPresenter(File configFile, File configDestinationFolder,
      IUnzipConfigUpdateLoadView iUnzipConfigUpdateLoadView, IConfigLoader iConfigLoader) {
    this(configFile, configDestinationFolder, iUnzipConfigUpdateLoadView, iConfigLoader, null);
  }

  public UnzipConfigUpdateLoadPresenter(File configFile, File configDestinationFolder,
      IUnzipConfigUpdateLoadView iUnzipConfigUpdateLoadView, IConfigLoader iConfigLoader,
      IConfigUpdateSaver iConfigUpdateSaver) {
    super(configFile, iUnzipConfigUpdateLoadView, iConfigLoader, iConfigUpdateSaver);

    this.configDestinationFolder = configDestinationFolder;
  }

  @Override public void stopLoadConfig() {
    // Once unpacking has started, stopping cancels it and detaches its listener instead of
    // stopping the loader.
    if (deCompress != null) {
      deCompress.setOnDeCompressListener(null);
      deCompress.cancel(true);
    } else {
      super.stopLoadConfig();
    }
  }

  @Override protected void onDownloadCompleted(File configFile, long lastDate) {
    lastModified = lastDate;

    deCompress = new DeCompress(configFile.getAbsolutePath(), configDestinationFolder.getAbsolutePath());
    deCompress.setOnDeCompressListener(onDeCompressListener);
    deCompress.execute();

    ((IUnzipConfigUpdateLoadView) getConfigUpdateLoadView()).onStartUnZipConfig();
  }

  private DeCompress.OnDeCompressListener onDeCompressListener = new DeCompress.OnDeCompressListener() {

    private long maxLength;

    @Override public void onInitialDeCompressing(long maxLength) {
      // Kept so each later progress call can report against the total.
      this.maxLength = maxLength;
    }

    @Override public void onDeCompressing(long length) {
      updateProgress(length, maxLength);
    }

    @Override public void onDeCompressCompleted() {
      // Saves the date only after every file is unpacked, then reports success.
      setConfigLastModified(lastModified);
      updateSuccess();
    }

    @Override public void onDeCompressFailed(int errorCode, String error) {
      updateError(errorCode, error);
    }
  };
}
