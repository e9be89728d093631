/*
 * Stand-in for the Fetch download library (com.tonyodev.fetch2), which no registry here serves: only the
 * members that the app calls.
 */
package com.tonyodev.fetch2;

public enum Priority {
    LOW, NORMAL, HIGH
}
