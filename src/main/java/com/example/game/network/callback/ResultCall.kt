package com.example.game.network.callback

/**
 * What a request ends in: the reply's payload as a bean, the payload as raw JSON (when asked for a
 * string or when it does not fit the bean), a failure, or a cancel.
 */
sealed class ResultCall<out T, out E> {
    class Success<out T>(val value: T) : ResultCall<T, Nothing>()
    class SuccessRaw(val raw: String) : ResultCall<Nothing, Nothing>()
    class Failure<out E>(val error: E) : ResultCall<Nothing, E>()
    object Cancel : ResultCall<Nothing, Nothing>()

    companion object {
        fun <E> error(error: E): Failure<E> = Failure(error)
        fun <E> cancel(): ResultCall<Nothing, E> = Cancel
    }
}

inline fun <T> ResultCall<T, *>.success(block: (T) -> Unit) {
    if (this is ResultCall.Success) block(value)
}

inline fun ResultCall<*, *>.successRaw(block: (String) -> Unit) {
    if (this is ResultCall.SuccessRaw) block(raw)
}

inline fun <E> ResultCall<*, E>.failure(block: (E) -> Unit) {
    if (this is ResultCall.Failure) block(error)
}

inline fun ResultCall<*, *>.cancel(block: () -> Unit) {
    if (this is ResultCall.Cancel) block()
}

// The same four, taking the result as their first argument.
@JvmName("successOf")
inline fun <T> success(result: ResultCall<T, *>, block: (T) -> Unit) = result.success(block)

@JvmName("successRawOf")
inline fun successRaw(result: ResultCall<*, *>, block: (String) -> Unit) = result.successRaw(block)

@JvmName("failureOf")
inline fun <E> failure(result: ResultCall<*, E>, block: (E) -> Unit) = result.failure(block)

@JvmName("cancelOf")
inline fun cancel(result: ResultCall<*, *>, block: () -> Unit) = result.cancel(block)
