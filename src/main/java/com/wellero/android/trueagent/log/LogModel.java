/*
 * Holds one log record as public string fields that LogManager serializes with Gson. Typed getters
 * and setters convert the monitor type, the result status, the elapsed time and the timestamp to
 * and from those strings. A single shared SimpleDateFormat, fixed to THAI_TIMEZONE, is created
 * lazily by the constructor, and every use of it holds the LogModel class lock because
 * SimpleDateFormat is not thread-safe. toLog copies the record into a Logging object using the
 * typed getters.
 */
package com.wellero.android.trueagent.log;

import android.text.TextUtils;

import com.wellero.android.trueagent.TrueAgentApplication;
import com.wellero.android.trueagent.log.Logging.MonitorTypeEnum;
import com.wellero.android.trueagent.log.Logging.ResultStatusEnum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogModel
{
	/**
	 * These field names are the JSON keys when the model is serialized, so renaming a field
	 * changes the stored format.
	 */
	public String transactionid;
	public String productname;
	public String monitortype;
    public String sourcename;
    public String sourceendpoint;
    public String targetname;
    public String targetendpoint;
    public String action;
    public String ElapsedTime;
    public String resultstaus;
    public String logid;
    public String code;
    public String description;
    public String remark;
    public String timestamp;
    public String version;
    public String requestorId;
    public String requestcontent;
    public String responsecontent;
    public String stacktrace;
    
    /**
     * getMonitorType can only return values in this list. Any other stored string gives null.
     */
    private static final java.util.List<Logging.MonitorTypeEnum> sMonitorTypeEnumList = Arrays.asList(
            MonitorTypeEnum.APP,
            MonitorTypeEnum.RSC,
            MonitorTypeEnum.RSP,
            MonitorTypeEnum.WSC,
            MonitorTypeEnum.WSP,
            MonitorTypeEnum.DBC,
            MonitorTypeEnum.DBE,
            MonitorTypeEnum.P,
            MonitorTypeEnum.C,
            MonitorTypeEnum.WS,
            MonitorTypeEnum.RS);
    
    private static final java.util.List<Logging.ResultStatusEnum> sResultStatusEnumList = Arrays.asList(
            ResultStatusEnum.S,
            ResultStatusEnum.F);
    
    /**
     * Shared by all instances and set once. Reads and writes of it hold the LogModel class lock.
     */
    private static SimpleDateFormat sTimeStampFormat;
    
    /**
     * Creating the formatter here means any instance, including one Gson builds through this
     * no-arg constructor, finds it ready for getTimeStamp and setTimeStamp.
     */
    public LogModel()
    {
        synchronized (LogModel.class)
        {
            if(sTimeStampFormat == null)
            {
                // Parses and formats with millisecond precision in THAI_TIMEZONE, whatever the
                // device time zone is.
                sTimeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
                sTimeStampFormat.setTimeZone(TrueAgentApplication.THAI_TIMEZONE);
            }
        }
    }
    
    /**
     * Builds the key LogManager stores the entry under. For example, "T1" and "login" give
     * "T1_login", and a null field shows up as "null".
     */
    public String id()
    {
        return transactionid + "_" + action;
    }
    
    /**
     * A null or empty timestamp gives null. A string that does not match the pattern prints its
     * stack trace and also gives null.
     */
    public Date getTimeStamp()
    {
    	if(!TextUtils.isEmpty(timestamp))
        {
            try {
                synchronized (LogModel.class) {
                    return sTimeStampFormat.parse(timestamp);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setTimeStamp(Date timeStamp)
    {
        synchronized (LogModel.class) {
            timestamp = sTimeStampFormat.format(timeStamp);
        }
    }
    
    public String getTransactionID() {
        return transactionid;
    }
    
    public void setTransactionID(String transactionID) {
        transactionid = transactionID;
    }
    
    public String getProductName() {
        return productname;
    }
    
    public void setProductName(String productName) {
        productname = productName;
    }
    
    /**
     * Compares each listed enum's toString with the stored string. The match is exact and
     * case-sensitive, and it returns null if nothing matches.
     */
    public Logging.MonitorTypeEnum getMonitorType() {
    	for (MonitorTypeEnum monitorTypeEnum :sMonitorTypeEnumList)
        {
            if(monitorTypeEnum.toString().equals(monitortype))
            {
                return monitorTypeEnum;
            }
        }
        return null;
    }
    
    /**
     * monitorType must not be null, because toString is called on it.
     */
    public void setMonitorType(Logging.MonitorTypeEnum monitorType) {
        monitortype = monitorType.toString();
    }

    
    public String getSourceName() {
        return sourcename;
    }
    
    public void setSourceName(String sourceName) {
        sourcename = sourceName;
    }

    
    public String getSourceEndpoint() {
        return sourceendpoint;
    }
    
    public void setSourceEndpoint(String sourceEndpoint) {
        sourceendpoint = sourceEndpoint;
    }
    
    public String getTargetName() {
        return targetname;
    }
    
    public void setTargetName(String targerName) {
        targetname = targerName;
    }
    
    public String getTargetEndpoint() {
        return targetendpoint;
    }
    
    public void setTargetEndpoint(String targetEndpoint) {
        targetendpoint = targetEndpoint;
    }
    
    public String getAction() {
        return action;
    }
    
    public void setAction(String action) {
        this.action = action;
    }
    
    /**
     * For example, "120" gives 120L, while "abc" prints a stack trace and gives null. The string
     * "null", which setElapsedTime(Long) stores for a null argument, also fails to parse and gives
     * null.
     */
    public Long getElapsedTime() {
    	if(!TextUtils.isEmpty(ElapsedTime))
        {
            try {
                return Long.parseLong(ElapsedTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setElapsedTime(Long elapsedTime) {
        // String.valueOf turns a null Long into the text "null".
        ElapsedTime = String.valueOf(elapsedTime);
    }

    public void setElapsedTime(String elapsedTime) {
        ElapsedTime = elapsedTime;
    }
    
    /**
     * Works the same way as getMonitorType: only S or F match, and any other value gives null.
     */
    public Logging.ResultStatusEnum getResultStaus() {
        for (ResultStatusEnum resultStatusEnum :sResultStatusEnumList)
        {
            if(resultStatusEnum.toString().equals(resultstaus))
            {
                return resultStatusEnum;
            }
        }
        return null;    
    }
    
    public void setResultStaus(Logging.ResultStatusEnum resultStaus) {
        resultstaus = resultStaus.toString();
    }
    
    public String getLogID() {
        return logid;
    }
    
    public void setLogID(String logId) {
        logid = logId;
    }
    
    public String getCode() {
        return code;
    }
    
    public void setCode(String code) {
        this.code = code;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public String getVersion() {
        return version;
    }
    
    public void setVersion(String version) {
        this.version = version;
    }

    //***************************
    //**** requestorId **********
    //***************************
    public String requestorId()
    {
        return requestorId;
    }

    public void requestorId(String requestorId)
    {
        this.requestorId = requestorId;
    }
    
    //***************************
    //**** requestContent *******
    //***************************
    public String getRequestContent() 
    {
        return requestcontent;
    }

    public void setRequestContent(String requestContent)
    {
        requestcontent = requestContent;
    }

    //***************************
    //**** responseContent *******
    //***************************
    public String getResponseContent()
    {
        return responsecontent;
    }

    public void setResponseContent(String responseContent)
    {
        responsecontent = responseContent;
    }
    
    //***************************
    //****** remark *************
    //***************************
    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }
    
    //***************************
    //****** stackTrace *********
    //***************************
    public String getStackTrace()
    {
        return stacktrace;
    }

    public void setStackTrace(String StackTrace)
    {
        this.stacktrace = StackTrace;
    }
    
    /**
     * Reads through the typed getters, so an unknown monitor type or status, or an unparsable
     * timestamp, becomes null. A missing elapsed time is passed on as the text "null".
     */
    public Logging toLog()
    {
        Logging log = new Logging();
        log.setTransactionID(getTransactionID());
        log.setLogID(getLogID());
        log.setElapsedTime(getElapsedTime() + "");
        log.setAction(getAction());
        log.setCode(getCode());
        log.setRequestorId(requestorId);
        log.setDescription(getDescription());
        log.setMonitorType(getMonitorType());
        log.setProductName(getProductName());
        log.setRemark(getRemark());
        log.setRequestContent(getRequestContent());
        log.setResponseContent(getResponseContent());
        log.setResultStatus(getResultStaus());
        log.setSourceName(getSourceName());
        log.setSourceEndpoint(getSourceEndpoint());
        log.setTargetName(getTargetName());
        log.setTargetEndpoint(getTargetEndpoint());
        log.setTimeStamp(getTimeStamp());
        log.setVersion(getVersion());
        log.setStackTrace(getStackTrace());
        
        return log;
    }
}
