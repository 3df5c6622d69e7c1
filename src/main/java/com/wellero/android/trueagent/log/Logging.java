/*
 * Holds the fields of one monitoring log entry and renders them as a single pipe-separated line.
 * toStringELK first builds the full line with genLogLine, which reads the fields named in
 * FIELD_NAMES by reflection in that order, escapes each value and ends every column with a pipe.
 * It then checks the fields required for the given LoggingTypeEnum. On a gap, it returns the line
 * wrapped in a timestamped failure message that lists the missing names from
 * CheckMissingRequireParam. On a remark that is not a JSON object, it returns a similar message. A
 * complete entry is returned without its final pipe.
 */
package com.wellero.android.trueagent.log;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Logging  {

    /**
     * Selects the required-field rules in toStringELK; Debug and Error also need LogID,
     * RequestContent and ResponseContent.
     */
    public enum LoggingTypeEnum {
        Debug,
        Error,
        Trans
    }
    
    public enum MonitorTypeEnum {
        APP,
        RSC,
        RSP,
        WSC,
        WSP,
        DBC,
        DBE,
        P,
        C,
        WS,
        RS;
    }
    public enum ResultStatusEnum {
        S, F 
    }

    /**
     * Fixes the order and number of the twenty output columns; each name must match a field
     * declared in this class, because genLogLine looks them up by name. The first column comes
     * from timeStamp2, not the Date field.
     */
    private static List<String> FIELD_NAMES;
    static {
        FIELD_NAMES = Arrays.asList(
                "timeStamp2",
                "transactionID",
                "productName",
                "monitorType",
                "sourceName",
                "sourceEndpoint",
                "targetName",
                "targetEndpoint",
                "requestorId",
                "action",
                "elapsedTime",
                "resultStatus",
                "logID",
                "code",
                "description",
                "version",
                "requestContent",
                "responseContent",
                "remark",
                "stackTrace"
                );
    }
    
    /**
     * Checked as required but never written directly; genLogLine renders it into timeStamp2.
     */
    private Date timeStamp;
    private String transactionID;
    private String productName;
    private MonitorTypeEnum monitorType;
    private String sourceName;
    private String sourceEndpoint;
    private String targetName;
    private String targetEndpoint;
    private String requestorId;
    private String action;
    /**
     * Only null counts as missing for this String, because it is tested with == null rather than
     * isBlank, so an empty value passes validation.
     */
    private String elapsedTime;
    private ResultStatusEnum resultStatus;
    private String logID;
    private String code;
    private String description;
    private String version;
    private String requestContent;
    private String responseContent;
    private String remark;
    private String stackTrace;
    /**
     * Derived column filled by genLogLine and without accessors; while timeStamp is null it keeps
     * whatever value it last held.
     */
    private String timeStamp2;

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public MonitorTypeEnum getMonitorType() {
        return monitorType;
    }

    public void setMonitorType(MonitorTypeEnum monitorType) {
        this.monitorType = monitorType;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceEndpoint() {
        return sourceEndpoint;
    }

    public void setSourceEndpoint(String sourceEndpoint) {
        this.sourceEndpoint = sourceEndpoint;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetEndpoint() {
        return targetEndpoint;
    }

    public void setTargetEndpoint(String targetEndpoint) {
        this.targetEndpoint = targetEndpoint;
    }

    public String getRequestorId() {
        return requestorId;
    }

    public void setRequestorId(String requestorId) {
        this.requestorId = requestorId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(String elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public ResultStatusEnum getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(ResultStatusEnum resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getLogID() {
        return logID;
    }

    public void setLogID(String logID) {
        this.logID = logID;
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

    public String getRequestContent() {
        return requestContent;
    }

    public void setRequestContent(String requestContent) {
        this.requestContent = requestContent;
    }

    public String getResponseContent() {
        return responseContent;
    }

    public void setResponseContent(String responseContent) {
        this.responseContent = responseContent;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public String toStringELK(LoggingTypeEnum lte) {

        StringBuilder validateLog = new StringBuilder();
        // Formats the moment of rendering, which prefixes failure messages; the entry's own
        // timestamp is formatted in genLogLine.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Bangkok"));

        String nowDateStr = simpleDateFormat.format(new Date());
        // Built before validation so that even a rejected entry carries its full content inside
        // the braces of the failure message.
        String realLog = genLogLine();

        // Base checks for every log type. For example, a Trans entry lacking transactionID and
        // action yields "<now>|Logging Fail : Invalid Log Format [missing required value
        // {TransactionID,Action} ] {<line>}".
        if (getTimeStamp() == null //
                || isBlank(getTransactionID()) //
                || isBlank(getSourceName()) //
                || isBlank(getTargetName()) //
                || isBlank(getAction()) //
                || isBlank(getCode()) //
                || isBlank(getDescription()) //
                || isBlank(getVersion()) //
                || getResultStatus() == null //
                || getElapsedTime() == null) {
            // The list also names blank Debug/Error-only fields, so a Debug entry missing both
            // version and logID reports both here.
            String paramHasBlank = CheckMissingRequireParam(this, lte);
            validateLog.append(String.format("%s", nowDateStr) //
                    + "|Logging Fail : Invalid Log Format [missing required value " //
                    + paramHasBlank //
                    + "] {" + realLog + "}");
        } else if (lte == LoggingTypeEnum.Debug || lte == LoggingTypeEnum.Error) {
            // Reached only when all base fields are present, so any list built here names only
            // LogID, RequestContent or ResponseContent.
            if (isBlank(getLogID()) //
                    || isBlank(getRequestContent()) //
                    || isBlank(getResponseContent())) {
                String paramHasBlank = CheckMissingRequireParam(this, lte);
                validateLog.append(String.format("%s", nowDateStr) //
                        + "|Logging Fail : Invalid Log Format [missing required value " //
                        + paramHasBlank //
                        + "] {" + realLog + "}");
            } else if (getRemark() != null && !CheckJSonFormat(getRemark())) {
                // A non-null remark must parse as a JSON object; a JSON array or plain text is
                // rejected, while a null remark is accepted.
                validateLog.append(String.format("%s", nowDateStr) //
                        + "|Logging Fail : Invalid Log Format [remark must be json format] {" //
                        + realLog + "}");
            } else {
                validateLog.append(realLog);
            }
        } else if (getRemark() != null && !CheckJSonFormat(getRemark())) {
            // Trans entries skip the content checks and are tested only for the remark format.
            validateLog.append(String.format("%s", nowDateStr) //
                    + "|Logging Fail : Invalid Log Format [remark must be json format] {" + realLog //
                    + "}");
        } else {
            // Failure messages end with "}" and pass the step below unchanged; only this plain
            // line loses a character there.
            validateLog.append(realLog);
        }

        // Drop the trailing pipe of a plain log line
        String logLine = validateLog.toString();
        // Twenty columns give twenty pipes, so nineteen separators remain; when stackTrace is null
        // the line ends "remark||" and becomes "remark|", keeping the empty last column.
        return logLine.endsWith("|") ? logLine.substring(0, logLine.length() - 1) : logLine;
    }
    
    private String genLogLine() {
    	StringBuilder sb = new StringBuilder();
    	SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    	simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Bangkok"));
    	
    	// Reformat the timestamp to 24 hours
		if(timeStamp != null) {
			// Overwrites timeStamp2 on every render, so a later change to timeStamp is reflected
			// in the next line.
			timeStamp2 = simpleDateFormat.format(timeStamp);
		}
    	
    	// getDeclaredField on the runtime class sees only fields declared by that exact class.
    	Class<?> c = getClass();
    	
    	for (String fieldName: FIELD_NAMES) {
			try {
				Field fldName = c.getDeclaredField(fieldName);
				// A null field adds nothing, leaving an empty column between two pipes; enum
				// values are written through toString, such as "S" or "RSP".
				Object obj = fldName.get(this);
				if(obj != null)
					sb.append(ReplaceEscapeCharacter(obj.toString()));
			} catch (NoSuchFieldException e) {
				// A name missing from the class is printed and skipped, but the pipe below is
				// still appended, so the column count stays at twenty.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			sb.append("|");
    	}
    	return sb.toString();
    }
    
    // Replace invalid char of ELK Logging to Escape

    /**
     * @param input
     *            text whose "|" is replaced by "&amp;pipe;" and whose CRLF is removed
     * @return the escaped and trimmed text, or the input itself when blank
     */
    private static String ReplaceEscapeCharacter(String input) {
        String output = input;
        // Only the CRLF pair is removed, so a lone "\n" or "\r" remains, and trimming happens
        // after both replacements.
        if (!isBlank(input)) {
            output = input.replace("|", "&pipe;");
            output = output.replace("\r\n", "");
            output = output.trim();
        }
        return output;
    }
    
    public static boolean isBlank(String input) {

        // Whitespace-only text is not blank here, so "  " passes every required-field check.
        return input == null || "".equals(input) ? true : false;
    }
    
    /**
     * Tests the same conditions as toStringELK, in column order, and returns the names wrapped as
     * " {A,B} " with a space on each side, or an empty string when nothing is missing.
     */
    public static String CheckMissingRequireParam(Logging logging, LoggingTypeEnum lte) {
        List<String> listOfMissingParam = new ArrayList<>();
        if (logging.getTimeStamp() == null) {
            listOfMissingParam.add("TimeStamp");
        }
        if (isBlank(logging.getTransactionID())) {
            listOfMissingParam.add("TransactionID");
        }
        if (isBlank(logging.getSourceName())) {
            listOfMissingParam.add("SourceName");
        }
        if (isBlank(logging.getTargetName())) {
            listOfMissingParam.add("TargetName");
        }
        if (isBlank(logging.getAction())) {
            listOfMissingParam.add("Action");
        }
        if (isBlank(logging.getCode())) {
            listOfMissingParam.add("Code");
        }
        if (isBlank(logging.getDescription())) {
            listOfMissingParam.add("Description");
        }
        if (isBlank(logging.getVersion())) {
            listOfMissingParam.add("Version");
        }
        if (logging.getResultStatus() == null) {
            listOfMissingParam.add("ResultStaus");
        }
        if (logging.getElapsedTime() == null) {
            listOfMissingParam.add("ElapsedTime");
        }
        // The three content fields are listed only for Debug and Error, matching the second stage
        // of toStringELK.
        if ((lte == LoggingTypeEnum.Debug || lte == LoggingTypeEnum.Error)&& isBlank(logging.getLogID())) {
            listOfMissingParam.add("LogID");
        }
        if ((lte == LoggingTypeEnum.Debug || lte == LoggingTypeEnum.Error) && isBlank(logging.getRequestContent())) {
            listOfMissingParam.add("RequestContent");
        }
        if ((lte == LoggingTypeEnum.Debug || lte == LoggingTypeEnum.Error)&& isBlank(logging.getResponseContent())) {
            listOfMissingParam.add("ResponseContent");
        }
        
        return listOfMissingParam.size() > 0 ? " {" + TextUtils.join(",", listOfMissingParam) + "} " : "";
    }
    
    /**
     * Accepts only text that org.json parses as an object; a parse failure is printed and reported
     * as false rather than thrown.
     */
    public static boolean CheckJSonFormat(String data) {
        try {
            new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
}
