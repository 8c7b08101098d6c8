package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database client: a local database read from the JSON file
 * (Firebase's export form) that the system property "firebase.database.file" names.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
