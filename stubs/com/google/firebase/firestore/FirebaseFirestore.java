package com.google.firebase.firestore;

/**
 * Stand-in for the Cloud Firestore client: a local document store read from the JSON file
 * ({"collection": {"document": {"field": value}}}) that the system property
 * "firebase.firestore.file" names.
 */
public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
