/*
 * Unchecked exception the link code throws with a failure text.
 */
package com.elnetor.exception

class ElneTorException(message: String?) : RuntimeException(message)
