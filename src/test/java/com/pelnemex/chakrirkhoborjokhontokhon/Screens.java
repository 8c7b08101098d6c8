/*
 * Base class for the Robolectric screen tests. Before each test it copies the sample JSON files
 * into a temporary folder and points the two file properties at the copies, so write can change a
 * test's data without touching stubs/data. launch sets a screen up and then idles the main looper,
 * so the database reads it posted have run before any assertion. The helpers then read the list's
 * rows top first, the texts of the dialogs that are showing, and how many listeners Query's static
 * sets hold.
 */
package com.pelnemex.chakrirkhoborjokhontokhon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.Query;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/** Test helper: the stand-ins' data in a temporary folder, and the screens as the app opens them. */
public abstract class Screens {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startHost() throws IOException {
        System.setProperty("firebase.database.file", data("database.json"));
        System.setProperty("firebase.firestore.file", data("firestore.json"));
        // Picasso's provider has to exist before a screen loads a picture; its authority is the
        // app package followed by com.squareup.picasso.
        Robolectric.setupContentProvider(PicassoProvider.class,
                "com.pelnemex.chakrirkhoborjokhontokhon.com.squareup.picasso");
    }

    /** Copies a sample file of stubs/data into the test's folder, where a test may change it. */
    private String data(String name) throws IOException {
        File copy = folder.newFile(name);
        // REPLACE_EXISTING is needed because newFile has already created an empty file at that
        // path, and Files.copy would otherwise throw FileAlreadyExistsException.
        Files.copy(new File("stubs/data", name).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return copy.getPath();
    }

    static void write(String property, String json) throws IOException {
        // Replaces the whole content of the file the property names; it only reaches screens
        // launched, or reads posted, after the call.
        Files.write(new File(System.getProperty(property)).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start, resume and visible.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names the screen's list shows, top first. */
    static List<String> rows(Activity activity) {
        RecyclerView list = list(activity);
        List<View> children = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) children.add(list.getChildAt(i));
        // Child order is not screen order when a list is laid out reversed, so rows are sorted by
        // their top edge.
        children.sort(Comparator.comparingInt(View::getTop));
        List<String> names = new ArrayList<>();
        // Each row must have a sample_nameId text view, or this throws.
        for (View row : children) names.add(((TextView) row.findViewById(R.id.sample_nameId)).getText().toString());
        return names;
    }

    /** The screen's list, laid out tall enough to show every row. */
    static RecyclerView list(Activity activity) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof RecyclerView) {
                // An exact 480×4000 layout keeps rows from being cut off at the screen's own
                // height; rows lying below 4000 px would still be missed.
                view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 480, 4000);
                return (RecyclerView) view;
            }
        }
        throw new AssertionError("no list");
    }

    /** The texts of every dialog that is showing. */
    static List<String> dialogTexts() {
        List<View> views = new ArrayList<>();
        // getShownDialogs still holds dialogs that were dismissed, hence the isShowing check; only
        // ShadowDialog.reset empties it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) collect(dialog.getWindow().getDecorView(), views);
        }
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /**
     * Adds the view, then its children in order, depth first.
     */
    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), views);
        }
    }

    /** How many listeners the local database holds, of every screen opened in this run. */
    static int databaseListeners() {
        // Reads Query's private static sets by reflection; they are identity sets, so one listener
        // added twice counts once.
        return ReflectionHelpers.<Set<?>>getStaticField(Query.class, "childListeners").size()
                + ReflectionHelpers.<Set<?>>getStaticField(Query.class, "valueListeners").size();
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }
}
