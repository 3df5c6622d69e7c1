/*
 * Pairs a LogModel with the dealer code it belongs to. The single-argument create reads the dealer
 * id from TrueAgentDataCenter at the moment it is called.
 */
package com.wellero.android.trueagent.log;

import android.text.TextUtils;

import com.wellero.android.trueagent.hybrid.TrueAgentDataCenter;

public class Log
{
    private String mDealerCode;
    private LogModel mLogModel;

    public static Log create(LogModel logModel)
    {
        return create(TrueAgentDataCenter.getInstance().getDealerId(), logModel);
    }

    public static Log create(String dealerCode, LogModel logModel)
    {
        Log log = new Log();
        log.mDealerCode = dealerCode;
        log.mLogModel = logModel;
        return log;
    }

    public String dealerCode()
    {
        // A null or empty dealer code is reported as "anonymous", so dealerCode never returns
        // empty.
        if (TextUtils.isEmpty(mDealerCode)) return LogConstant.USER_ANONYMOUS;
        return mDealerCode;
    }

    public LogModel log()
    {
        return mLogModel;
    }
}
