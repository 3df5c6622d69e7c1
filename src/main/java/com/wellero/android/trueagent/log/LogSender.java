/*
 * Turns one DealerLogModel into a text file and uploads it. send() names a file in the temporary
 * folder after the current minute and the log type. It then starts a SendThread that writes each
 * LogModel as one LogBuilder line, logs the file's contents and submits the file through a
 * SubmitLogRequest that reports back to this object. onApiResponse clears the running-thread
 * handle, deletes the file and passes success or failure to the LogSenderListener. Because
 * mSendThread and mTargetFile are shared across these steps, one sender handles one submission at
 * a time.
 */
package com.wellero.android.trueagent.log;

import android.content.Context;

import com.cyneno.android.tool.api.IApiRequest;
import com.cyneno.android.tool.api.IApiResponse;
import com.cyneno.android.tool.utils.FileUtil;
import com.cyneno.android.tool.utils.IOUtils;
import com.wellero.android.trueagent.TrueAgentApplication;
import com.wellero.android.trueagent.api.request.SubmitLogRequest;
import com.wellero.android.trueagent.utils.TrueAgentUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogSender implements IApiRequest.OnApiResponseListener {

    /**
     * Receives the outcome of a submission along with the DealerLogModel that was sent; it is
     * called only for responses whose source is SubmitLogRequest.
     */
    public interface LogSenderListener {
        void onSubmitLogSuccess(DealerLogModel logModel);
        void onSubmitLogFailed(DealerLogModel logModel, int errCode, String errMessage);
    }

    /**
     * Collects settings before a LogSender exists. Every setter is optional, but send()
     * dereferences the DealerLogModel, so dealerLogModel must be set before sending.
     */
    public static class Builder {
        private String mToken;
        private String mUdid;
        private String mAppId;
        private String mTransactionId;
        private DealerLogModel mDealerLogModel;
        private Context mContext;
        private LogSenderListener mLogSenderListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder dealerLogModel(DealerLogModel dealerLogModel) {
            mDealerLogModel = dealerLogModel;
            return this;
        }

        public Builder token(String token) {
            mToken = token;
            return this;
        }

        public Builder udid(String udid) {
            mUdid = udid;
            return this;
        }

        public Builder appId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder transactionId(String transactionId) {
            mTransactionId = transactionId;
            return this;
        }

        public Builder setLogSenderListener(LogSenderListener listener) {
            this.mLogSenderListener = listener;
            return this;
        }

        /**
         * Copies each collected value into a new sender; the builder keeps its values, so each
         * call to build yields a separate sender with the same settings.
         */
        public LogSender build() {
            LogSender sender = new LogSender(mContext);
            sender.mToken = mToken;
            sender.mUdid = mUdid;
            sender.mAppId = mAppId;
            sender.mTransactionId = mTransactionId;
            sender.mDealerLogModel = mDealerLogModel;
            sender.mLogSenderListener = mLogSenderListener;
            return sender;
        }
    }

    private Context mContext;
    private String mToken;
    private String mUdid;
    private String mAppId;
    private String mTransactionId;
    private DealerLogModel mDealerLogModel;
    /**
     * Non-null from send() until the next onApiResponse; it is the only guard against overlapping
     * submissions.
     */
    private SendThread mSendThread;
    private LogSenderListener mLogSenderListener;
    /**
     * Set in send() and read in onApiResponse, so the file deleted there is the one named by the
     * latest send.
     */
    private File mTargetFile;
    private SimpleDateFormat mLogNameFormat;

    private LogSender(Context context) {
        mContext = context;
        // A fixed locale and the Thai time zone keep file names independent of device settings; a
        // Trans send at 14:05 Thai time gives a name ending in "_1405_tran.txt".
        mLogNameFormat = new SimpleDateFormat("yyyy-MM-dd_HHmm", Locale.ENGLISH);
        mLogNameFormat.setTimeZone(TrueAgentApplication.THAI_TIMEZONE);
    }

    public void send() {
        // A second call while a submission is pending returns silently; the handle is reset only
        // when a response arrives.
        if (mSendThread != null)
            return;

        SubmitLogRequest.Builder builder =
                new SubmitLogRequest.Builder(mContext)
                .token(mToken)
                .udid(mUdid)
                .appId(mAppId)
                .transactionId(mTransactionId)
                .dealerCode(mDealerLogModel.dealerCode())
                .setOnApiResponseListener(this);

        List<LogModel> logModelList = mDealerLogModel.logByTransactionIds();
        // Each of the three enum values maps to the suffix used in the file name, such as "debug".
        String logType = null;
        switch (mDealerLogModel.logType()) {
            case Trans: logType = "tran"; break;
            case Debug: logType = "debug"; break;
            case Error: logType = "error"; break;
        }

        // Names have minute resolution, so two sends of the same type within one minute target the
        // same file; saveLogToFile deletes an existing file before writing.
        mTargetFile = new File(TrueAgentApplication.TMP_FILE_FOLDER ,mLogNameFormat.format(new Date()) + "_" + logType + ".txt");
        // Writing and uploading run off the calling thread; the builder still carries the
        // transaction id given above, which submitLog replaces.
        mSendThread = new SendThread(builder, logModelList, mDealerLogModel.logType(), mTargetFile);
        mSendThread.start();
    }

    @Override
    public void onApiResponse(IApiResponse response) {
        // Cleared for any response so that send() can run again, even when the response is not
        // from SubmitLogRequest.
        mSendThread = null;

        // The temporary file is deleted whenever the response comes from SubmitLogRequest.
        if (response.isSource(SubmitLogRequest.TAG)) {
            // delete file
            FileUtil.deleteFile(mTargetFile);
        }

        // The listener is optional; both the file deletion above and this callback require the
        // response to come from SubmitLogRequest.
        if (mLogSenderListener != null && response.isSource(SubmitLogRequest.TAG)) {

            if (response.isSuccess()) {
                mLogSenderListener.onSubmitLogSuccess(mDealerLogModel);
            } else {
                mLogSenderListener.onSubmitLogFailed(mDealerLogModel,
                        response.getErrorCode(), response.getError());
            }
        }
    }

    /**
     * Holds its own references to the builder, list, type and file captured in send(), so
     * reassigning the sender's fields does not redirect a running upload.
     */
    private class SendThread extends Thread {
        private SubmitLogRequest.Builder mBuilder;
        private List<LogModel> mLogModelList;
        private Logging.LoggingTypeEnum mLoggingTypeEnum;
        private File mTargetFile;

        SendThread(SubmitLogRequest.Builder builder, List<LogModel> logModelList, Logging.LoggingTypeEnum loggingTypeEnum, File targetFile) {
            mBuilder = builder;
            mLogModelList = logModelList;
            mLoggingTypeEnum = loggingTypeEnum;
            mTargetFile = targetFile;
        }

        @Override
        public void run() {
            // write log to file
            saveLogToFile(mTargetFile);

            try {
                // Logs the whole file content at error level before the upload; a missing file
                // lands in the FileNotFoundException branch and the upload still follows.
                com.cyneno.android.tool.Log.e("log file = "
                    + IOUtils.readStringFromInputStream(new FileInputStream(mTargetFile)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // submit all log
            submitLog(mTargetFile);
        }

        private void submitLog(File targetFile) {
            // Calls transactionId again on the shared builder with a freshly generated id,
            // attaches the file and fires the request, whose response reaches the enclosing
            // sender's onApiResponse.
            mBuilder.transactionId(TrueAgentUtils.generateTransactionId())
                    .logFile(targetFile)
                    .build().request();
        }

        private boolean saveLogToFile(File targetFile) {
            // A null or empty list writes nothing and returns false, leaving any file of that name
            // untouched.
            if (mLogModelList != null && mLogModelList.size() > 0) {
                if (targetFile.exists())
                    targetFile.delete();

                BufferedWriter bw = null;
                FileOutputStream fileOutputStream = null;

                try {
                    fileOutputStream = new FileOutputStream(targetFile);
                    bw = new BufferedWriter(new OutputStreamWriter(fileOutputStream));

                    String log = null;

                    com.cyneno.android.tool.Log.e("write to file " + targetFile.getName() + "/" + mLogModelList.size());
                    for (LogModel logModel : mLogModelList) {
                        // Each LogModel becomes one line formatted for the sender's log type,
                        // followed by the platform line separator.
                        log = LogBuilder.create(logModel)
                                .type(mLoggingTypeEnum)
                                .build();
                        com.cyneno.android.tool.Log.e("write " + log);
                        bw.write(log);
                        bw.newLine();
                    }
                    // Flushing pushes the buffered lines into the stream before returning; the
                    // finally block then closes the writer and the stream, printing but swallowing
                    // any close failure.
                    bw.flush();
                    com.cyneno.android.tool.Log.e("end write to file " + targetFile.getName());

                    // Reached only after every line is written; an IOException along the way falls
                    // through to return false.
                    return true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (bw != null) {
                        try {
                            bw.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
            return false;
        }
    }
}
