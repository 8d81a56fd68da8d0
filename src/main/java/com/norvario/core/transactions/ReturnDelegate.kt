/*
 * Answers a call: receive gets the result and error gets a message that may be null.
 */
package com.norvario.core.transactions

// Receives the answer of a call, or its error message.
interface ReturnDelegate<T> {
    fun receive(result: T)
    fun error(result: String?)
}
