/*
 * Stores log entries in TrueAgentDataCenter as one JSON object per log type (transaction, debug,
 * error), keyed by dealer code. Each dealer holds an "index" array of entry ids in insertion order
 * and a "logs" object that maps each id to a serialized LogModel. write adds an entry, drops the
 * oldest ones over the configured limit, saves the result and then calls sendLog. Unless forced,
 * sendLog waits out a stored interval, then turns every stored dealer entry into a DealerLogModel
 * and passes the batch to SubmitLogThread, which sends them one by one and calls removeLog for
 * each one that succeeds. mSubmitting stops a second batch from starting while one is in progress,
 * and every read-modify-write of storage holds the instance lock.
 */
package com.wellero.android.trueagent.log;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyneno.android.tool.data.datareader.Xson;
import com.wellero.android.trueagent.ApplicationConfig;
import com.wellero.android.trueagent.hybrid.TrueAgentDataCenter;
import com.wellero.android.trueagent.log.LogSender.LogSenderListener;
import com.wellero.android.trueagent.log.Logging.LoggingTypeEnum;
import com.wellero.android.trueagent.utils.JSONArrayBuilder;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;
import com.wellero.android.trueagent.utils.TrueAgentUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class LogManager
{
    private static LogManager self;

    /**
     * Builds the single instance on the first call. Later calls return that same instance and
     * ignore the context they are given.
     */
    public static LogManager newInstance(Context context)
    {
        return self == null ? self = new LogManager(context) : self;
    }

    /**
     * Returns null until newInstance has been called once.
     */
    public static LogManager getInstance()
    {
        return self;
    }

    private LogManager(Context context)
    {
        mContext = context;
    }
    
    private Context mContext;
    
    /**
     * Set to true under the lock when a batch thread starts, and set back to false by that thread
     * after its last item. It is volatile because a thread other than the one that set it clears
     * it.
     */
    private volatile boolean mSubmitting;
    
    public void writeTransactionLog(Log log)
    {
        write(log, LoggingTypeEnum.Trans);
    }
    
    public void writeDebugLog(Log log)
    {
        write(log, LoggingTypeEnum.Debug);
    }
    
    public void writeErrorLog(Log log)
    {
        write(log, LoggingTypeEnum.Error);
    }
    
    /**
     * The whole stored JSON for the type is read, changed and written back under the instance
     * lock. This keeps a write from interleaving with removeLog or another write on the same
     * object, which would let one of them overwrite the other's change.
     */
    private void write(Log log, LoggingTypeEnum type)
    {
        synchronized (this)
        {
            String dealerCode = log.dealerCode();
            
            //get log from storage
            JSONObjectBuilder dealerLogsBuilder = TrueAgentDataCenter.getInstance().getLogByType(type);
            
            //get user log from log
            JSONObjectBuilder userLogBuilder = getUserLog(dealerCode, dealerLogsBuilder);
            
            JSONArrayBuilder indexsBuilder = JSONArrayBuilder.create(userLogBuilder.getJSONArray("index"));
            JSONObjectBuilder logsBuilder = JSONObjectBuilder.create(userLogBuilder.getJSONObject("logs"));
            
            java.util.List<String> indexList = indexsBuilder.toList();
            
            // Drops the oldest ids until one slot is free, so the dealer keeps at most
            // log_limit entries after the put below. With a limit of 3 and 3 stored, one is
            // removed and the new one makes 3 again. The limit must be at least 1, because with 0
            // or less the loop runs on until remove(0) hits an empty list and throws.
            while (indexList.size() >= ApplicationConfig.getInstance().getLogLimit())
            {
                String key = indexList.remove(0);
                logsBuilder.remove(key);
            }
            // Rebuilds the array from the trimmed list so that the saved index reflects the ids
            // removed above.
            indexsBuilder = JSONArrayBuilder.create(indexList);
            
            //extract log
            LogModel model = log.log();
            // This id is the key in both index and logs. For example, transactionid "T1" with
            // action "login" gives "T1_login".
            String transactionId = model.id();
            
            // Gson uses the public field names of LogModel exactly as written, such as
            // "ElapsedTime" and "resultstaus", so those names become the stored keys.
            JSONObjectBuilder newlog = JSONObjectBuilder.create(new Gson().toJson(model));
            
            //put log to user log
            indexsBuilder.put(transactionId);
            logsBuilder.put(transactionId, newlog.build());
            
            //put user log to log
            userLogBuilder.put("index", indexsBuilder.build());
            userLogBuilder.put("logs", logsBuilder.build());
            
            dealerLogsBuilder.put(dealerCode, userLogBuilder.build());
            
            //put log to storage
            putLogByType(dealerLogsBuilder.build(), type);
        }
        
        // Runs outside the lock. sendLog takes the lock itself and applies the interval check, so
        // a write only triggers a send once the interval has passed.
        sendLog();
    }
    
    /**
     * Deletes the given ids from one dealer's entry in the store for the given type.
     * SubmitLogThread calls this after a successful send. A blank dealer code or an empty id list
     * returns without touching storage. If the dealer's index ends up empty, the dealer key is
     * removed, and if no dealers are left, the store for that type is cleared.
     */
    public void removeLog(String dealerCode, java.util.List<String> indexs, LoggingTypeEnum type)
    {
        synchronized (this)
        {
            if(TextUtils.isEmpty(dealerCode) || indexs == null || indexs.size() == 0)
            {
                return;
            }

            //get log from storage
            JSONObjectBuilder dealerLogsBuilder = TrueAgentDataCenter.getInstance().getLogByType(type);
            
            //get user log from log
            JSONObjectBuilder userLogBuilder = getUserLog(dealerCode, dealerLogsBuilder);
            
            JSONArrayBuilder indexsBuilder = JSONArrayBuilder.create(userLogBuilder.getJSONArray("index"));
            JSONObjectBuilder logsBuilder = JSONObjectBuilder.create(userLogBuilder.getJSONObject("logs"));
            
            java.util.List<String> indexList = indexsBuilder.toList();
            
            for (String key : indexs)
            {
                com.cyneno.android.tool.Log.e("remove log " + dealerCode + "/" + key);
                indexList.remove(key);
                logsBuilder.remove(key);
            }
            
            if(indexList.size() == 0)
            {
                dealerLogsBuilder.remove(dealerCode);
                
                if(dealerLogsBuilder.length() == 0)
                {
                    removeLogByType(type);
                }
            }
            else
            {
                //put log to user log
                userLogBuilder.put("index", JSONArrayBuilder.create(indexList).build());
                userLogBuilder.put("logs", logsBuilder.build());
                
                dealerLogsBuilder.put(dealerCode, userLogBuilder.build());
            }
            
            //put log to storage
            putLogByType(dealerLogsBuilder.build(), type);
        }
    }
    
    /**
     * Skips the interval check only. It still returns early if a batch is already being submitted.
     */
    public void forceSendLog()
    {
        sendLog(false);
    }
    
    public void sendLog()
    {
        sendLog(true);
    }
    /**
     * With checkingInterv true, nothing is sent until getLogIntervalTime milliseconds have passed
     * since the stored send time. For example, with a last send at 1,000,000, an interval of
     * 60,000 and now at 1,030,000, diffTime is 30,000 and the method returns.
     */
    public void sendLog(boolean checkingInterv)
    {
        synchronized (this)
        {
            if(mSubmitting)
            {
                return;
            }
            
            if(checkingInterv)
            {
                //check log interval time
                ApplicationConfig config = ApplicationConfig.getInstance();
                
                long now = System.currentTimeMillis();
                long lastSendLogTime = TrueAgentDataCenter.getInstance().getLogTime();
                long intervalTime = config.getLogIntervalTime();
                
                long diffTime = now - lastSendLogTime;
                
                com.cyneno.android.tool.Log.e("lastSendLogTime = " + lastSendLogTime);
                com.cyneno.android.tool.Log.e("logIntervalTime = " + intervalTime);
                com.cyneno.android.tool.Log.e("diffTime = " + diffTime);
                
                if(diffTime < intervalTime)
                {
                    return;
                }
                
                // The time is saved before any logs are collected, so the interval restarts even
                // when nothing turns out to be sent.
                TrueAgentDataCenter.getInstance().setLogTime(now);
            }
            
            com.cyneno.android.tool.Log.e("send log");
            
            TrueAgentDataCenter dataCenter = TrueAgentDataCenter.getInstance();
            JSONObjectBuilder transactionLog = dataCenter.getLogByType(LoggingTypeEnum.Trans);
            JSONObjectBuilder debugLog = dataCenter.getLogByType(LoggingTypeEnum.Debug);
            JSONObjectBuilder errorLog = dataCenter.getLogByType(LoggingTypeEnum.Error);
            
            // One batch covers all three types. Each model carries its own type, so removeLog
            // later edits the right store.
            List<DealerLogModel> sendLog = new ArrayList<DealerLogModel>();
            
            // A store that is not empty but gives no parsable dealer entries is cleared, so it
            // does not stay behind forever.
            if (transactionLog != null && transactionLog.length() > 0)
            {
                List<DealerLogModel> log = groupLog(transactionLog, LoggingTypeEnum.Trans);
    
                if (log != null && log.size() > 0)
                {
                    sendLog.addAll(log);
                }
                else
                {
                    removeLogByType( LoggingTypeEnum.Trans);
                }
            }
    
            if (debugLog != null && debugLog.length() > 0)
            {
                List<DealerLogModel> log = groupLog(debugLog, LoggingTypeEnum.Debug);
    
                if (log != null && log.size() > 0)
                {
                    sendLog.addAll(log);
                }
                else
                {
                    removeLogByType(LoggingTypeEnum.Debug);
                }
            }
    
            if (errorLog != null && errorLog.length() > 0)
            {
                List<DealerLogModel> log = groupLog(errorLog, LoggingTypeEnum.Error);
    
                if (log != null && log.size() > 0)
                {
                    sendLog.addAll(log);
                }
                else
                {
                    removeLogByType( LoggingTypeEnum.Error);
                }
            }
    
            if(sendLog.size() > 0)
            {
                // The flag is set while still holding the lock and before the thread starts, so a
                // concurrent sendLog sees it and returns.
                mSubmitting = true;
                new SubmitLogThread(sendLog).start();
            }
        }
    }
    
    /**
     * Turns each non-empty dealer object into a DealerLogModel using Xson. The dealer code (which
     * is the key) and the type (which comes from the store it was read from) are set on the model
     * afterwards. Returns null rather than an empty list when no entry parses, which is why
     * callers check for both.
     */
    private List<DealerLogModel> groupLog(JSONObjectBuilder dealerLogsBuilder, LoggingTypeEnum type)
    {
        java.util.List<DealerLogModel> sendList = null;
        Iterator<String> iterator = dealerLogsBuilder.keys();
        
        while (iterator.hasNext())
        {
            String dealerCode = iterator.next();

            JSONObjectBuilder userLogBuilder = JSONObjectBuilder.create(dealerLogsBuilder.getJSONObject(dealerCode));
            
            if(userLogBuilder.length() > 0)
            {
                DealerLogModel dealerLogModel = new Xson<DealerLogModel>().fromJson(userLogBuilder.build(), DealerLogModel.class);
                
                if(dealerLogModel != null)
                {
                    if(sendList == null)
                    {
                        sendList = new ArrayList<DealerLogModel>();
                    }
                    
                    dealerLogModel.dealerCode(dealerCode);
                    dealerLogModel.logType(type);
                    
                    sendList.add(dealerLogModel);
                }
            }
        }
        
        return sendList;
    }
    
    /**
     * Clears the whole stored log for one type. The switch has no default, so a type outside these
     * three cases is ignored.
     */
    private void removeLogByType(LoggingTypeEnum type)
    {
        TrueAgentDataCenter dataCenter = TrueAgentDataCenter.getInstance();
        
        switch (type)
        {
            case Trans:
                dataCenter.removeTransactionLog();
                break;
                
            case Debug:
                dataCenter.removeDebugLog();
                break;
                
            case Error:
                dataCenter.removeErrorLog();
                break;
        }
    }
    
    private JSONObjectBuilder getUserLog(String dealerCode, JSONObjectBuilder dealerLogsBuilder)
    {
        return JSONObjectBuilder.create(dealerLogsBuilder.getJSONObject(dealerCode));
    }
    
    /**
     * Serializes the object to a string and saves it. Any type other than Trans or Debug, Error
     * included, goes through the default branch.
     */
    private void putLogByType(JSONObject json, LoggingTypeEnum type)
    {
        String log = json.toString();

        TrueAgentDataCenter dataCenter = TrueAgentDataCenter.getInstance();
        
        switch (type)
        {
            case Trans:
                dataCenter.setTransactionLog(log);
                break;
                
            case Debug:
                dataCenter.setDebugLog(log);
                break;
                
            default:
                dataCenter.setErrorLog(log);
                break;
        }
    }
    
	/**
	 * run calls next once, and each LogSender callback, success or failure, calls next again. The
	 * list is therefore walked one dealer at a time, and the next send starts only after the
	 * previous one has reported back.
	 */
	class SubmitLogThread extends Thread implements LogSenderListener
	{
	    private List<DealerLogModel> mSubmitLogList;
	    /**
	     * Starts at -1 so that the first next() call moves to index 0.
	     */
	    private int mCurrentLogIndex = -1;
	    private LogSender.Builder mLogSenderBuilder;
	
	    SubmitLogThread(List<DealerLogModel> submitLogList)
	    {
	        mSubmitLogList = submitLogList;
	    
	        // One builder is reused for every send. The token, UDID and app id are read once, when
	        // the thread is created, and only the dealer model changes between sends.
	        mLogSenderBuilder = new LogSender.Builder(mContext)
	        .token(TrueAgentDataCenter.getInstance().getLoginToken())
	        .udid(TrueAgentDataCenter.getInstance().getUDID())
	        .appId(TrueAgentUtils.getAppId())
	        .setLogSenderListener(this);
	    }
	
	    @Override
	    public void run()
	    {
	        if(mSubmitLogList != null && mSubmitLogList.size() > 0)
	        {
	            //send log
	            next();
	        }
	        else
	        {
	        	com.cyneno.android.tool.Log.e("no log to send");
	        }
	    }
	
	    private void next()
	    {
	    	mCurrentLogIndex++;
	        
	        if(mCurrentLogIndex < mSubmitLogList.size())
	        {
	            DealerLogModel dealerLogModel = mSubmitLogList.get(mCurrentLogIndex);
	            mLogSenderBuilder.dealerLogModel(dealerLogModel).build().send();
	        }
	        else
	        {
	            com.cyneno.android.tool.Log.e("send log finish");
	            // This is the only place the flag is cleared, after the last item, whether or not
	            // the items succeeded.
	            mSubmitting = false;
	        }
	    }

	    @Override
	    public void onSubmitLogSuccess(DealerLogModel dealerLogModel)
	    {
	    	com.cyneno.android.tool.Log.e("submit log success " + dealerLogModel.dealerCode() +"/"+dealerLogModel.dealerCode());
	        // Deletes the sent entries from the store for this model's type, then sends the next
	        // item.
	        removeLog( dealerLogModel.dealerCode(), dealerLogModel.logTransactions(), dealerLogModel.logType());
	        next();
	    }

	    @Override
	    public void onSubmitLogFailed(DealerLogModel dealerLogModel, int errorCode, String responseMessage)
	    {
	    	com.cyneno.android.tool.Log.e("submit log failed "+ responseMessage);
	        // Failed entries stay in storage, so a later sendLog includes them again.
	        next();
	    }
	}
}
