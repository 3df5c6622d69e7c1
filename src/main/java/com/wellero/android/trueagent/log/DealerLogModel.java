/*
 * Holds a deserialized bundle of logs: an ordered list of transaction ids and a JSON object of log
 * entries keyed by those ids. It also carries a logging type and a dealer code, set through
 * chained setters. Lookups convert matching entries to LogModel with Xson, skip ids that have no
 * entry, and return null rather than an empty list when nothing matches.
 */
package com.wellero.android.trueagent.log;

import android.text.TextUtils;

import com.cyneno.android.tool.data.annotations.SerializedName;
import com.cyneno.android.tool.data.datareader.Xson;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class DealerLogModel {

    private Logging.LoggingTypeEnum mLoggingTypeEnum;
    private String mDealerCode;

    @SerializedName(LogConstant.LOG_INDEX)
    public List<String> mLogTransactionList;

    @SerializedName(LogConstant.LOGS)
    public JSONObject mLogList;

    public List<String> logTransactions()
    {
        return mLogTransactionList;
    }

    public List<LogModel> logByTransactionIds()
    {
        return logByTransactionIds(mLogTransactionList);
    }

    /**
     * A null or empty varargs call returns null without any lookup.
     */
    public List<LogModel> logByTransactionIds(String... transactionIds)
    {
        if (transactionIds != null && transactionIds.length > 0)
            return logByTransactionIds(Arrays.asList(transactionIds));

        return null;
    }

    /**
     * Results keep the order of the ids. For example, ids [a, b, c] where only a and c have
     * entries give [logA, logC]. If no id matches, the result is null.
     */
    public List<LogModel> logByTransactionIds(List<String> transactionIds)
    {
        List<LogModel> logModels = null;

        if (transactionIds != null && transactionIds.size() > 0)
        {
            for (String transactionId : transactionIds)
            {
                LogModel logModel = logByTransactionId(transactionId);
                if (logModel != null)
                {
                    if (logModels == null) logModels = new ArrayList<>();
                    logModels.add(logModel);
                }
            }
        }

        return logModels;
    }

    public LogModel logByTransactionId(String key)
    {
        // An empty key, or a null or empty mLogList, returns null without any lookup.
        if (!TextUtils.isEmpty(key) && mLogList != null && mLogList.length() > 0)
        {
            JSONObject json = JSONObjectBuilder.create(mLogList).getJSONObject(key);

            if (json != null)
            {
                // Each call creates a new Xson and a new LogModel, so repeated lookups of one id
                // return separate objects.
                Xson xson = new Xson();
                return (LogModel) xson.fromJson(json, LogModel.class);
            }
        }

        return null;
    }

    public DealerLogModel logType(Logging.LoggingTypeEnum loggingType)
    {
        mLoggingTypeEnum = loggingType;
        return this;
    }

    public Logging.LoggingTypeEnum logType()
    {
        return mLoggingTypeEnum;
    }

    public DealerLogModel dealerCode(String dealerCode)
    {
        mDealerCode = dealerCode;
        return this;
    }

    public String dealerCode()
    {
        return mDealerCode;
    }
}
