package com.elnetor.exception

/**
 * Message texts for ElneTorException, e.g. OPEN_FAIL when USB permission is missing.
 */
val CLOSE_FAIL = "Close failed"
val FAIL = "Failed"
val OPEN_FAIL = "Open failed"
val READ_FAIL = "Read failed"
val SELECT_SMCR_FAIL = "Select Smart Card Reader failed"
val SEND_FAIL = "Send failed"
val START_FAIL = "Start failed"
val INVALID_CHECKSUM = "Invalid checksum"
val INVALID_HEADER = "Invalid header"
val INVALID_READ_SIZE = "Invalid read size"
val INVALID_HEADER_SIZE = "Invalid header size"
val INVALID_SESSION_SIZE = "Invalid session size"
