/*
 * A callback with no arguments; as a fun interface it can be written as a lambda.
 */
package com.norvario.core.transactions

// An action run on tap, such as a settings row's.
fun interface Delegate {
    fun execute()
}
