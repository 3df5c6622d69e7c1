/*
 * Fills a LogModel through chained setters and either hands it to LogManager (save) or formats it
 * as a log line (build). The Context factory presets app version, product "TAA", APP monitor type,
 * the current time, generated transaction and log ids, the source name, a one-space request
 * content, an empty JSON remark and zero elapsed time. start and end record wall-clock times, and
 * the elapsed time becomes end minus start once both are positive. The logging type defaults to
 * Trans and decides which LogManager write save performs.
 */
package com.wellero.android.trueagent.log;

import android.content.Context;

import com.cyneno.android.tool.connection2.IConnection2;
import com.garvora.tool.extraresource.ExtraResource;
import com.wellero.android.trueagent.utils.AppUtils;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;
import com.wellero.android.trueagent.utils.TrueAgentUtils;

import java.util.Date;

public class LogBuilder
{
    private Logging.LoggingTypeEnum mLoggingTypeEnum = Logging.LoggingTypeEnum.Trans;
    private LogModel mLogModel;
    private long mStartTime;
    private long mEndTime;

    /**
     * A null model is replaced with a new one, so no setter ever runs on null.
     */
    private LogBuilder(LogModel logModel)
    {
        mLogModel = logModel;
        if (mLogModel == null) mLogModel = new LogModel();
    }

    public static LogBuilder create(LogModel logModel)
    {
        return new LogBuilder(logModel);
    }

    public static LogBuilder create(Context context)
    {
        return new LogBuilder(context);
    }

    private LogBuilder(Context context)
    {
        this(new LogModel());

        version(AppUtils.getAppVersion());
        productName("TAA");
        monitorType(Logging.MonitorTypeEnum.APP);
        timeStamp(System.currentTimeMillis());
        transactionId(TrueAgentUtils.generateTransactionId());
        logID(TrueAgentUtils.generateTransactionId());
        sourceName(TrueAgentUtils.getSourceName());
        requestContent(" ");
        remark(JSONObjectBuilder.create().build().toString());

        // Set to zero explicitly, so a log that never calls start and end reports zero elapsed
        // time.
        mLogModel.setElapsedTime(0L);
    }

    /**
     * The new builder starts from fresh defaults, including a new log id, a new timestamp and type
     * Trans, but keeps this builder's transaction id and requestor id so related entries share
     * them.
     */
    public LogBuilder newBuilder(Context context)
    {
        return LogBuilder.create(context)
                .transactionId(mLogModel.getTransactionID())
                .requestorId(mLogModel.requestorId());
    }

    public LogBuilder timeStamp(long timeStamp)
    {
        mLogModel.setTimeStamp(new Date(timeStamp));
        return this;
    }

    public LogBuilder start()
    {
        return startTime(System.currentTimeMillis());
    }

    public LogBuilder end()
    {
        return endTime(System.currentTimeMillis());
    }

    /**
     * Either call may come first, and the elapsed time is set when the second arrives. For
     * example, start at 1000 and end at 1250 gives 250. The order of the two times is not checked.
     */
    private LogBuilder startTime(long startTime)
    {
        mStartTime = startTime;

        if (mStartTime > 0 && mEndTime > 0)
            mLogModel.setElapsedTime(mEndTime - mStartTime);

        return this;
    }

    private LogBuilder endTime(long endTime)
    {
        mEndTime = endTime;

        if (mStartTime > 0 && mEndTime > 0)
            mLogModel.setElapsedTime(mEndTime - mStartTime);

        return this;
    }

    public LogBuilder transactionId(String transactionId)
    {
        mLogModel.setTransactionID(transactionId);
        return this;
    }

    public LogBuilder productName(String productName)
    {
        mLogModel.setProductName(productName);
        return this;
    }

    public LogBuilder monitorType(Logging.MonitorTypeEnum monitorType)
    {
        mLogModel.setMonitorType(monitorType);
        return this;
    }

    public LogBuilder sourceName(String sourceName)
    {
        mLogModel.setSourceName(sourceName);
        return this;
    }

    public LogBuilder sourceEndPoint(String sourceEndpoint)
    {
        mLogModel.setSourceEndpoint(sourceEndpoint);
        return this;
    }

    public LogBuilder targetName(String targetName)
    {
        mLogModel.setTargetName(targetName);
        return this;
    }

    public LogBuilder targetEndpoint(String targetEndpoint)
    {
        mLogModel.setTargetEndpoint(targetEndpoint);
        return this;
    }

    public LogBuilder action(String action)
    {
        mLogModel.setAction(action);
        return this;
    }

    public LogBuilder requestorId(String requestorId)
    {
        mLogModel.requestorId(requestorId);
        return this;
    }

    public LogBuilder success()
    {
        return resultStatus(Logging.ResultStatusEnum.S);
    }

    public LogBuilder fail()
    {
        return resultStatus(Logging.ResultStatusEnum.F);
    }

    public LogBuilder resultStatus(Logging.ResultStatusEnum resultStatus)
    {
        mLogModel.setResultStaus(resultStatus);
        return this;
    }

    public LogBuilder logID(String logID)
    {
        mLogModel.setLogID(logID);
        return this;
    }

    /**
     * Copies both the code string and the enum's current description, which
     * fromConnectionErrorCode may have overwritten.
     */
    public LogBuilder code(Code code)
    {
        code(code.code());
        description(code.description());
        return this;
    }

    public LogBuilder code(String code)
    {
        mLogModel.setCode(code);
        return this;
    }

    public LogBuilder description(String description)
    {
        mLogModel.setDescription(description);
        return this;
    }

    public LogBuilder version(String version)
    {
        mLogModel.setVersion(version);
        return this;
    }

    public LogBuilder requestContent(String requestContent)
    {
        mLogModel.setRequestContent(requestContent);
        return this;
    }

    public LogBuilder responseContent(String responseContent)
    {
        mLogModel.setResponseContent(responseContent);
        return this;
    }

    public LogBuilder remark(String remark)
    {
        mLogModel.setRemark(remark);
        return this;
    }

    public LogBuilder stackTrace(String stackTrace)
    {
        mLogModel.setStackTrace(stackTrace);
        return this;
    }

    /**
     * Only affects which writer save uses and how build formats the line; it does not change the
     * model.
     */
    public LogBuilder type(Logging.LoggingTypeEnum loggingTypeEnum)
    {
        mLoggingTypeEnum = loggingTypeEnum;
        return this;
    }

    /**
     * The model is wrapped in a Log whose dealer id is read at save time. The builder is returned,
     * so the same model can still be changed or built afterwards.
     */
    public LogBuilder save()
    {
        LogManager logManager = LogManager.getInstance();
        Log log = Log.create(model());

        switch (mLoggingTypeEnum)
        {
            case Trans:
                logManager.writeTransactionLog(log);
                break;
            case Debug:
                logManager.writeDebugLog(log);
                break;
            case Error:
                logManager.writeErrorLog(log);
                break;
        }

        return this;
    }

    public LogModel model()
    {
        return mLogModel;
    }

    /**
     * Recomputes the elapsed time and formats the model's toLog output for the current type.
     * Nothing is written.
     */
    public String build()
    {
        if (mStartTime > 0 && mEndTime > 0)
            mLogModel.setElapsedTime(mEndTime - mStartTime);

        LoggingService loggingService = new LoggingService();
        return loggingService.GetLogLine(mLogModel.toLog(), mLoggingTypeEnum);
    }

    /**
     * Fixed result codes, each paired with a default description.
     */
    public enum Code {
        Success("0000", "Success"),
        NoInternetConnection("0999", "Unknown internet"),
        InternetTimeout("0522", "Connection timeout"),
        InternetResponseError("0503", "Service unavailable"),
        UnknownError("0520", "Unknown Error"),
        Unfortunately("9900", "App has stopped");

        /**
         * These fields belong to enum constants, so a change made through description(String) is
         * visible to every later user of that constant in the process.
         */
        String mCode;
        String mDescription;

        /**
         * Maps IConnection2 error codes to a Code; any other value becomes UnknownError. For
         * example, ERROR_TIME_OUT gives InternetTimeout "0522", with its description read from
         * ExtraResource key "connection_error_string_time_out". ExtraResource.getInstance() must
         * return non-null here.
         */
        public static Code fromConnectionErrorCode(int connectionErrorCode)
        {
            String service;
            Code code;
            switch (connectionErrorCode)
            {
                case IConnection2.ERROR_NO_INTERNET_CONNECTION:
                    code = LogBuilder.Code.NoInternetConnection;
                    service = "connection_error_string_no_internet_connection";
                    break;
                case IConnection2.ERROR_RESPONSE:
                    code = LogBuilder.Code.InternetResponseError;
                    service = "connection_error_string_service_unavailable";
                    break;
                case IConnection2.ERROR_TIME_OUT:
                    code = LogBuilder.Code.InternetTimeout;
                    service = "connection_error_string_time_out";
                    break;
                default:
                    code = LogBuilder.Code.UnknownError;
                    service = "connection_error_string_unknown_error";
                    break;
            }

            // This overwrites the description of the shared constant itself, not of a copy.
            code.description(ExtraResource.getInstance().getString(service));

            return code;
        }

        Code(String code, String description)
        {
            mCode = code;
            mDescription = description;
        }

        public Code description(String description)
        {
            mDescription = description;
            return this;
        }

        public String code()
        {
            return mCode;
        }

        public String description()
        {
            return mDescription;
        }
    }
}
