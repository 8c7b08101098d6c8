package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** Stand-in (see FirebaseFirestore): one document of the local store. */
public class DocumentReference {
    private final String collection, document;

    DocumentReference(String collection, String document) {
        this.collection = collection;
        this.document = document;
    }

    /**
     * Reads the document from the file. A missing document succeeds with an empty snapshot; a file
     * that can't be read fails the task with that error.
     */
    public Task<DocumentSnapshot> get() {
        String file = System.getProperty("firebase.firestore.file", "firestore.json");
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonElement node = JsonParser.parseReader(reader);
            for (String key : new String[]{collection, document}) {
                node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
            }
            return Tasks.forResult(new DocumentSnapshot(node != null && node.isJsonObject() ? (JsonObject) node : null));
        } catch (IOException | JsonParseException e) {
            return Tasks.forException(e);
        }
    }
}
