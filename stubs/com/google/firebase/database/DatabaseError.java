package com.google.firebase.database;

/** Stand-in (see FirebaseDatabase): why a read failed. */
public class DatabaseError {
    private final Exception cause;

    DatabaseError(Exception cause) {
        this.cause = cause;
    }

    public DatabaseException toException() {
        return new DatabaseException(cause.getMessage(), cause);
    }
}
