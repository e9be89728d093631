/*
 * Stand-in for the Fetch download library (com.tonyodev.fetch2), which no registry here serves: only the
 * members that the app calls.
 */
package com.tonyodev.fetch2core;

import org.jetbrains.annotations.NotNull;

public interface Func<R> {
    void call(@NotNull R result);
}
