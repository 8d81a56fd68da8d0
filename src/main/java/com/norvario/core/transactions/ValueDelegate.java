/*
 * A Delegate with an extra execute overload that takes a non-null value, so a concrete subclass
 * implements both.
 */
package com.norvario.core.transactions;

import androidx.annotation.NonNull;

// A Delegate that can also be handed a value, such as the row that was tapped.
public abstract class ValueDelegate<T> implements Delegate {
    public abstract void execute(@NonNull T value);
}
