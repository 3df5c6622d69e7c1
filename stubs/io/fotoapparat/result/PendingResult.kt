package io.fotoapparat.result

/**
 * Stand-in for Fotoapparat's PendingResult: a value that arrives later. whenDone() callbacks run on
 * the thread that delivers it, or at once when it is already there; a failed result delivers null.
 */
class PendingResult<T> internal constructor() {

    fun interface WhenDoneListener<T> {
        fun whenDone(result: T?)
    }

    private var done = false
    private var value: T? = null
    private val listeners = mutableListOf<WhenDoneListener<T>>()

    internal fun complete(result: T?) {
        val waiting = synchronized(this) {
            done = true
            value = result
            listeners.toList().also { listeners.clear() }
        }
        waiting.forEach { it.whenDone(result) }
    }

    fun whenDone(listener: WhenDoneListener<T>) {
        val now = synchronized(this) {
            if (!done) listeners.add(listener)
            done
        }
        if (now) listener.whenDone(value)
    }

    fun <R> transform(transformer: (T) -> R): PendingResult<R> {
        val next = PendingResult<R>()
        whenDone { result -> next.complete(result?.let { transformer(it) }) }
        return next
    }

    companion object {
        internal fun <T> of(result: T?) = PendingResult<T>().also { it.complete(result) }
    }
}
