package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/** Stand-in (see FirebaseDatabase): a node's value as it was read. */
public class DataSnapshot {
    private static final Gson gson = new Gson();
    private final DatabaseReference ref;
    private final JsonElement value;

    DataSnapshot(DatabaseReference ref, JsonElement value) {
        this.ref = ref;
        this.value = value;
    }

    public boolean exists() {
        return value != null && !value.isJsonNull();
    }

    public String getKey() {
        return ref.getKey();
    }

    public <T> T getValue(Class<T> valueType) {
        // Maps with Gson, straight into fields; Firebase's own client uses its own class mapper.
        return exists() ? gson.fromJson(value, valueType) : null;
    }

    public DatabaseReference getRef() {
        return ref;
    }
}
