/*
 * Fetches a configuration through an IConfigLoader and saves it to configFile only when it is
 * newer than the last saved one. The loader's callbacks reach onGetConfig and onGetConfigFailed
 * through a listener set in the constructor. onGetConfig compares the received date with the
 * saver's date and either reports success at once or copies the stream to the file with a
 * ProgressDownloader. The downloader reports progress, completion or failure through
 * onProgressListener. On completion, onDownloadCompleted stores the date and reports success, and
 * subclasses override it to process the file further.
 */
package com.wellero.mobile.android.configupdate.presenter.impl;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.connection2.IConnection2;
import com.cyneno.android.tool.connection2.ProgressDownloader;
import com.garvora.android.tool.logviewer.xlog.XLog;
import com.wellero.mobile.android.configupdate.model.IConfigUpdateSaver;
import com.wellero.mobile.android.configupdate.view.IConfigUpdateLoadView;
import com.wellero.mobile.android.model.IConfigLoadListener;
import com.wellero.mobile.android.model.IConfigLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConfigUpdateLoadPresenter extends BaseConfigUpdateLoadPresenter {
  private IConfigLoader iConfigLoader;
  private IConfigUpdateSaver iConfigUpdateSaver;
  private File configFile;
  /**
   * Date of the configuration being fetched, kept from onGetConfig until the download finishes so
   * it can be saved then.
   */
  private long lastModified;

  public ConfigUpdateLoadPresenter(File configFile, IConfigUpdateLoadView iConfigUpdateLoadView,
      IConfigLoader iConfigLoader) {
    // Without a saver, no date is compared or stored, so every received configuration is written
    // to the file.
    this(configFile, iConfigUpdateLoadView, iConfigLoader, null);
  }

  public ConfigUpdateLoadPresenter(File configFile, IConfigUpdateLoadView iConfigUpdateLoadView,
      IConfigLoader iConfigLoader, IConfigUpdateSaver iConfigUpdateSaver) {
    super(iConfigUpdateLoadView);

    this.configFile = configFile;
    this.iConfigLoader = iConfigLoader;
    this.iConfigUpdateSaver = iConfigUpdateSaver;
    // Routes the loader's results into this presenter, so the loader must be non-null.
    this.iConfigLoader.setConfigLoadListener(mConfigLoadListener);
  }

  @Override public void loadConfig() {
    getConfigUpdateLoadView().onStartLoadConfig();
    iConfigLoader.loadConfig();
  }

  @Override public void stopLoadConfig() {
    iConfigLoader.stopLoadConfig();
  }

  protected void onGetConfig(long longDate, InputStream inputStream, long fileSize) {
    Log.e("Config load presenter " + longDate);
    XLog.e("Config update", "onGetConfig " + longDate);

    // hh gives a 12-hour clock, so the logged times carry no AM/PM marker.
    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss zzz");
    Log.e("Config load presenter2 " + simpleDateFormat.format(new Date(longDate)));
    XLog.e("Config update", "onGetConfig date " + simpleDateFormat.format(new Date(longDate)));

    if (iConfigUpdateSaver != null) {
      Log.e("iConfigUpdateSaver.getConfigLastModified() " + iConfigUpdateSaver.getConfigLastModified());

      XLog.e("Config update", "config last modified " + iConfigUpdateSaver.getConfigLastModified());
      XLog.e("Config update", "config last modified date " + simpleDateFormat.format(new Date(iConfigUpdateSaver.getConfigLastModified())));
    }
    Log.e("iConfigUpdateSaver.getConfigLastModified()2 " + (iConfigUpdateSaver != null
    && longDate <= iConfigUpdateSaver.getConfigLastModified()));

    XLog.e("Config update", "is config newer then get config " + (iConfigUpdateSaver != null
            && longDate <= iConfigUpdateSaver.getConfigLastModified()));

    // Set before the date check because the finish callback reads it after the download.
    lastModified = longDate;
    // Example: saved date 1000 and received 1000 or less means no download and an immediate
    // success; received 1001 means the file is replaced.
    if (iConfigUpdateSaver != null
            && longDate <= iConfigUpdateSaver.getConfigLastModified()) {
      updateSuccess();
      return;
    }

    // The old file is removed so the copy starts from an empty file.
    if (configFile.exists()) {
      configFile.delete();
    }

    try {
      configFile.createNewFile();

      ProgressDownloader pd =
          new ProgressDownloader(inputStream, new FileOutputStream(configFile), fileSize);
      // The stream is copied in 2048-byte chunks.
      pd.setBufferSize(1024 * 2);
      pd.setOnProgressListener(onProgressListener);
      // The copy's outcome comes back through onProgressListener, not from this call.
      pd.execute();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      updateError(IConnection2.ERROR_FILE_NOT_FOUND, e.toString());
    } catch (IOException e) {
      e.printStackTrace();
      updateError(LOAD_CONFIG_ERROR_CODE, e.toString());
    }
  }

  protected void onGetConfigFailed(IConnection2 iConnection2, int errorCode, String response) {
    Log.e("ConfigLoadresenter onGetConfigFailed = " + response);
    updateError(errorCode, response);
  }

  /**
   * The date is saved only after the file is fully written, so a failed download leaves the old
   * date and the next load tries again.
   */
  protected void onDownloadCompleted(File configFile, long lastDate) {
    setConfigLastModified(lastDate);
    updateSuccess();
  }

  protected void setConfigLastModified(long lastDate) {
    if (iConfigUpdateSaver != null) {
      iConfigUpdateSaver.setConfigLastModified(lastDate);
    }
  }

  private ProgressDownloader.OnProgressListener onProgressListener =
      new ProgressDownloader.OnProgressListener() {

        @Override public void onProgressUpdate(long downloadLength, long fileSize) {
          updateProgress(downloadLength, fileSize);
        }

        @Override public void onFinishLoad() {
          // Passes the presenter's fields, so completion uses the file and date fixed in
          // onGetConfig.
          onDownloadCompleted(configFile, lastModified);
        }

        @Override public void onLoadFailed(int errorCode, String error) {
          updateError(errorCode, error);
        }
      };

  /**
   * Forwards to the protected methods so that subclasses can override how results are handled.
   */
  private IConfigLoadListener mConfigLoadListener = new IConfigLoadListener() {
    @Override public void onGetConfig(long longDate, InputStream inputStream, long fileSize) {
      Log.e("ConfigLoadPresenter onGetConfig = " + longDate);

      ConfigUpdateLoadPresenter.this.onGetConfig(longDate, inputStream, fileSize);
    }

    @Override
    public void onGetConfigFailed(final IConnection2 iConnection2, int errorCode, String response) {
      Log.e("ConfigLoadPresenter onGetConfigFailed = " + response);

      ConfigUpdateLoadPresenter.this.onGetConfigFailed(iConnection2, errorCode, response);
    }
  };
}
