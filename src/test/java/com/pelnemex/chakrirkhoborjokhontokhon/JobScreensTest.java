/*
 * Robolectric tests of the list, search, notification and details screens, launched through
 * Screens against the sample data or data a test writes first. They check which rows each screen
 * shows, that an empty or unreadable database leaves every list empty with no dialog, that each
 * screen holds its database listeners only while it is alive, and that the details screen shows a
 * post's fields and the picture at its link.
 */
package com.pelnemex.chakrirkhoborjokhontokhon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class JobScreensTest extends Screens {
    /**
     * Every screen that shows a list of posts; used by both the empty-database test and the
     * listener test.
     */
    private static final List<Class<? extends Activity>> LISTS = Arrays.asList(HomeActivity.class,
            GovtJobDisplayActivity.class, NonGovtJobDisplayActivity.class, MainActivity.class,
            BankDisplayActivity.class, BahiniDisplayActivity.class, SchoolDisplayActivity.class,
            WalkInInterViewDisplayActivity.class, StudyMainActivity.class, ResultActivity.class,
            NotificationActivity.class, SearchActivity.class);

    @Test
    public void notificationsListThePostsWhoseJobIsNew() {
        assertEquals(Arrays.asList("Assistant teacher", "Field officer", "Office assistant, Ministry of Education"),
                rows(launch(NotificationActivity.class, intent(NotificationActivity.class))));
    }

    @Test
    public void searchListsTheLastDatesThatStartWithTheTextInDateOrder() throws Exception {
        // Only a, b and c have a lastdate that starts with "1"; d starts with "2" and e has none.
        // Sorted as text they run 11-03, 12-01, 12-02, so the expected a, c, b is that order
        // reversed.
        write("firebase.database.file", "{\"Jobs\": {"
                + "\"a\": {\"name\": \"a\", \"lastdate\": \"12-02-2027\"},"
                + "\"b\": {\"name\": \"b\", \"lastdate\": \"11-03-2027\"},"
                + "\"c\": {\"name\": \"c\", \"lastdate\": \"12-01-2027\"},"
                + "\"d\": {\"name\": \"d\", \"lastdate\": \"21-01-2027\"},"
                + "\"e\": {\"name\": \"e\"}}}");
        SearchActivity search = launch(SearchActivity.class, intent(SearchActivity.class));
        ((EditText) search.findViewById(R.id.searchId)).setText("1");
        search.findViewById(R.id.search_btn).performClick();
        // The click posts the database read, and idle runs it before the rows are read.
        idle();

        assertEquals(Arrays.asList("a", "c", "b"), rows(search));
        assertEquals(Collections.emptyList(), dialogTexts());
    }

    @Test
    public void aTappedRowOpensItsDetails() {
        MainActivity ngo = launch(MainActivity.class, intent(MainActivity.class));
        // The sample data gives this screen a single row, Field officer, so child 0 is that row.
        list(ngo).getChildAt(0).performClick();
        Intent started = shadowOf(ngo).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), started.getComponent().getClassName());

        DetailsActivity details = launch(DetailsActivity.class, started);
        // The details screen must label the quantity, source and post date with these exact
        // prefixes, spacing included.
        assertEquals(Arrays.asList("Field officer", "Posts: 5", "Source :Daily newspaper", "Job Post :01-12-2026"),
                Arrays.asList(text(details, R.id.details_title_id), text(details, R.id.details_quantity_id),
                        text(details, R.id.details_source_id), text(details, R.id.details_postDate_id)));
        assertEquals(Collections.emptyList(), dialogTexts());
    }

    @Test
    public void anEmptyOrUnreadableDatabaseLeavesEachListEmptyAndNotLoading() throws Exception {
        // An empty Jobs object, and a file cut off mid-object that fails to parse; the query
        // reports the parse failure through onCancelled, and the screens must still show no
        // dialog.
        for (String database : Arrays.asList("{\"Jobs\": {}}", "{\"Jobs\": ")) {
            write("firebase.database.file", database);
            for (Class<? extends Activity> screen : LISTS) {
                ShadowDialog.reset();
                Activity list = launch(screen, intent(screen));
                // The search screen lists nothing until its button is clicked, so it is searched
                // with an empty box.
                if (list instanceof SearchActivity) {
                    list.findViewById(R.id.search_btn).performClick();
                    idle();
                }
                assertEquals(Collections.emptyList(), rows(list));
                assertEquals(screen.getSimpleName() + " " + database, Collections.emptyList(), dialogTexts());
            }
        }
    }

    @Test
    public void detailsOfAPidWithNoRecordStopLoading() {
        // Pid 9999 has no record, so the snapshot does not exist and getValue gives null; the
        // title must stay blank with no error dialog.
        DetailsActivity details = launch(DetailsActivity.class, intent(DetailsActivity.class).putExtra("pid", "9999"));

        assertEquals("", text(details, R.id.details_title_id));
        assertEquals(Collections.emptyList(), dialogTexts());
    }

    @Test
    public void eachScreenListensOnceWhileOpenAndNoMoreOnceClosed() {
        int before = databaseListeners();
        List<Class<? extends Activity>> screens = new ArrayList<>(LISTS);
        screens.add(DetailsActivity.class);
        for (Class<? extends Activity> screen : screens) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(screen, intent(screen).putExtra("pid", "1003")).setup();
            if (controller.get() instanceof SearchActivity) {
                // A second search replaces the first one's list.
                controller.get().findViewById(R.id.search_btn).performClick();
                controller.get().findViewById(R.id.search_btn).performClick();
            }
            idle();
            // The details screen must hold one listener while open and every other screen two; for
            // search, this holds only if the second click removed the first click's listener.
            assertEquals(screen.getSimpleName(), before + (screen == DetailsActivity.class ? 1 : 2), databaseListeners());
            // Once destroyed, the count must be back to where it started, so each screen removes
            // every listener it added by then.
            controller.pause().stop().destroy();
            assertEquals(screen.getSimpleName(), before, databaseListeners());
        }
    }

    @Test
    public void detailsShowThePictureAtTheLinkAndTheBackImageLeaves() throws Exception {
        File picture = folder.newFile("post.png");
        // An 8×8 PNG in the test's folder; its file URI becomes the post's link, so the picture
        // loads from disk.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        write("firebase.database.file", "{\"Jobs\": {\"7\": {\"name\": \"n\", \"link\": \"" + picture.toURI() + "\"}}}");
        DetailsActivity details = launch(DetailsActivity.class, intent(DetailsActivity.class).putExtra("pid", "7"));

        View progress = details.findViewById(R.id.progressId);
        // The picture loads off the main thread and posts back, so this waits in real time, up to
        // 500 rounds of 10 ms, while idleFor runs whatever has been posted, until the progress
        // view is gone.
        for (int step = 0; step < 500 && progress.getVisibility() != View.GONE; step++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(View.GONE, progress.getVisibility());
        // The loaded picture must be set on the details image view.
        assertNotNull(((PhotoView) details.findViewById(R.id.details_item_thumbnail_id)).getDrawable());

        details.findViewById(R.id.details_bckId).performClick();
        assertTrue(details.isFinishing());
    }

    /**
     * Throws ClassCastException when the id is not a TextView, and NullPointerException when the
     * screen has no view with that id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
