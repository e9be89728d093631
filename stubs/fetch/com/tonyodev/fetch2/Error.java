/*
 * Stand-in for the Fetch download library (com.tonyodev.fetch2), which no registry here serves: only the
 * members that the app calls.
 */
package com.tonyodev.fetch2;

public enum Error {
    NONE, UNKNOWN, REQUEST_WITH_FILE_PATH_ALREADY_EXIST, HTTP_NOT_FOUND, FETCH_ALREADY_CLOSED, REQUEST_DOES_NOT_EXIST
}
