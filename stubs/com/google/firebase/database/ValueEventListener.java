package com.google.firebase.database;

/** Stand-in (see FirebaseDatabase): hears of a query's whole value. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
