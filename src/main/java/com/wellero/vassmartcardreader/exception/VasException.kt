/*
 * A runtime exception that carries a numeric code. The secondary constructor takes both the code
 * and the message from an Error.
 */
package com.wellero.vassmartcardreader.exception

class VasException(val code: Int, message: String?) : RuntimeException(message) {

    constructor(pError: Error) : this(pError.code, pError.message)
}
