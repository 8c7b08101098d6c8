package com.google.firebase.firestore;

/** Stand-in (see FirebaseFirestore): one collection of the local store. */
public class CollectionReference {
    private final String collection;

    CollectionReference(String collection) {
        this.collection = collection;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(collection, documentPath);
    }
}
