// Stand-in for the Firebase Realtime Database SDK: a failed read (never happens with the in-memory tree).
package com.google.firebase.database;

/**
 * There is no getCode, getMessage or toException here, all of which the SDK's class has.
 */
public class DatabaseError {
    private DatabaseError() {}
}
