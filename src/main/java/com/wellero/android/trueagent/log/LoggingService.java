/*
 * Thin wrapper returning Logging.toStringELK for the given log type.
 */
package com.wellero.android.trueagent.log;

public class LoggingService {
	
	public String GetLogLine(Logging logging,Logging.LoggingTypeEnum loggingTypeEnum) {
		return logging.toStringELK(loggingTypeEnum);
	}
}
