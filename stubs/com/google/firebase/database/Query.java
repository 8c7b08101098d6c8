package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in (see FirebaseDatabase): a query on the children of one node. Each listener gets the
 * file as it is when the listener is added, on the main thread after the call returns; children
 * come in Firebase's order: by the ordered child's value (none, booleans, numbers, strings,
 * objects), then by key (integer keys first, by number).
 */
public class Query {
    private static final String INTEGER_KEY = "-?[1-9]\\d{0,8}|0";
    private static final Handler mainThread = new Handler(Looper.getMainLooper());
    private static final Set<ChildEventListener> childListeners =
            Collections.newSetFromMap(new IdentityHashMap<>());
    private static final Set<ValueEventListener> valueListeners =
            Collections.newSetFromMap(new IdentityHashMap<>());

    final String path;
    private final String orderBy, start, end;

    Query(String path, String orderBy, String start, String end) {
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
    }

    public Query orderByChild(String child) {
        return new Query(path, child, start, end);
    }

    public Query startAt(String value) {
        return new Query(path, orderBy, value, end);
    }

    public Query endAt(String value) {
        return new Query(path, orderBy, start, value);
    }

    public Query equalTo(String value) {
        return new Query(path, orderBy, value, value);
    }

    /**
     * Reads the file once, in a posted task, and reports each child as added; unlike Firebase,
     * which keeps a listener live until it is removed, later changes to the file never reach it,
     * and onChildChanged, onChildRemoved and onChildMoved are never called.
     */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        childListeners.add(listener);
        mainThread.post(() -> {
            JsonElement node;
            try {
                node = read();
            } catch (IOException e) {
                if (childListeners.contains(listener)) listener.onCancelled(new DatabaseError(e));
                return;
            }
            String previous = null;
            for (Map.Entry<String, JsonElement> child : children(node)) {
                if (!childListeners.contains(listener)) return;
                listener.onChildAdded(new DataSnapshot(reference().child(child.getKey()), child.getValue()), previous);
                previous = child.getKey();
            }
        });
        return listener;
    }

    /**
     * Likewise delivers a single snapshot; Firebase calls onDataChange again on each change under
     * the path.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        valueListeners.add(listener);
        mainThread.post(() -> {
            if (!valueListeners.contains(listener)) return;
            JsonElement node;
            try {
                node = read();
            } catch (IOException e) {
                listener.onCancelled(new DatabaseError(e));
                return;
            }
            if (node != null && node.isJsonObject()) {
                JsonObject value = new JsonObject();
                for (Map.Entry<String, JsonElement> child : children(node)) value.add(child.getKey(), child.getValue());
                node = value;
            }
            listener.onDataChange(new DataSnapshot(reference(), node));
        });
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        childListeners.remove(listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        valueListeners.remove(listener);
    }

    private DatabaseReference reference() {
        return new DatabaseReference(path);
    }

    /** The node at this query's path in the file, or null where there is none. */
    private JsonElement read() throws IOException {
        JsonElement node;
        String file = System.getProperty("firebase.database.file", "database.json");
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            node = JsonParser.parseReader(reader);
        } catch (JsonParseException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
        }
        return node;
    }

    private List<Map.Entry<String, JsonElement>> children(JsonElement node) {
        List<Map.Entry<String, JsonElement>> children = new ArrayList<>();
        if (node == null || !node.isJsonObject()) return children;
        for (Map.Entry<String, JsonElement> child : node.getAsJsonObject().entrySet()) {
            JsonElement value = orderValue(child.getValue());
            if ((start == null || compareValues(value, new JsonPrimitive(start)) >= 0)
                    && (end == null || compareValues(value, new JsonPrimitive(end)) <= 0)) {
                children.add(child);
            }
        }
        children.sort((a, b) -> {
            int byValue = compareValues(orderValue(a.getValue()), orderValue(b.getValue()));
            return byValue != 0 ? byValue : compareKeys(a.getKey(), b.getKey());
        });
        return children;
    }

    private JsonElement orderValue(JsonElement child) {
        return orderBy != null && child.isJsonObject() ? child.getAsJsonObject().get(orderBy) : null;
    }

    private static int rank(JsonElement value) {
        if (value == null || value.isJsonNull()) return 0;
        if (!value.isJsonPrimitive()) return 4;
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        return primitive.isBoolean() ? 1 : primitive.isNumber() ? 2 : 3;
    }

    private static int compareValues(JsonElement a, JsonElement b) {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0) return byRank;
        switch (rank(a)) {
            case 1: return Boolean.compare(a.getAsBoolean(), b.getAsBoolean());
            case 2: return Double.compare(a.getAsDouble(), b.getAsDouble());
            case 3: return a.getAsString().compareTo(b.getAsString());
            default: return 0;
        }
    }

    private static int compareKeys(String a, String b) {
        boolean aInteger = a.matches(INTEGER_KEY), bInteger = b.matches(INTEGER_KEY);
        if (aInteger && bInteger) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        if (aInteger != bInteger) return aInteger ? -1 : 1;
        return a.compareTo(b);
    }
}
