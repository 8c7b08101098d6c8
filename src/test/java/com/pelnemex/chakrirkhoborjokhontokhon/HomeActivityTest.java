/*
 * Robolectric tests of the home screen and the screens it opens. Each test launches through
 * Screens, which first points the two data-file properties at fresh copies of the sample JSON,
 * then reads the list rows, the notice text or the dialogs that are showing. A test that needs
 * other data rewrites its copy with write before launching, because each database listener reads
 * the file only when its posted task runs. The drawer, action-menu and back tests drive views
 * directly and check the next started activity or the drawer state, with settle letting the drawer
 * animation finish first.
 */
package com.pelnemex.chakrirkhoborjokhontokhon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Extends Screens for its temporary folder, the data-file properties set before each test, and the
 * row, dialog and listener helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends Screens {
    /**
     * %1$s fills both pid and name with the same value, so each row shows its own key as its name.
     * For example, String.format(POST, "10") gives pid "10" and name "10", which lets a test read
     * key order straight from rows().
     */
    private static final String POST = "{\"pid\": \"%1$s\", \"name\": \"%1$s\", \"lastdate\": \"01-01-2027\"}";

    @Test
    @SuppressWarnings("unchecked")
    public void launcherListsEveryPostLastKeyFirstWithTheNotice() throws Exception {
        // Taken from the package manager so the test opens whichever activity the manifest marks
        // as the launcher, not a class it names itself.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity home = launch((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch);

        // With the sample files unchanged, these are all the rows, top first.
        assertEquals(Arrays.asList("Accounts clerk", "Walk-in interview: data entry operator",
                "Written test result", "Preparation: general knowledge", "Assistant teacher",
                "Soldier recruitment", "Cash officer", "Field officer", "Sales executive",
                "Office assistant, Ministry of Education"), rows(home));
        assertEquals("New circulars are added every day.",
                ((TextView) home.findViewById(R.id.notificationsId)).getText().toString());
        // No dialog, neither an error nor the no-network alert, may be showing after a normal
        // start.
        assertEquals(Collections.emptyList(), dialogTexts());
    }

    @Test
    public void integerKeysComeFirstInNumberOrder() throws Exception {
        // Key order puts the integer keys first, by number, so the query delivers 9, 10, then x;
        // as text "10" would sort before "9". The expected rows x, 10, 9 are that delivery order
        // reversed, with the last key on top.
        write("firebase.database.file", "{\"Jobs\": {\"x\": " + String.format(POST, "x") + ", \"10\": "
                + String.format(POST, "10") + ", \"9\": " + String.format(POST, "9") + "}}");

        assertEquals(Arrays.asList("x", "10", "9"), rows(launch(HomeActivity.class, intent(HomeActivity.class))));
    }

    @Test
    public void noticeReadErrorShowsItsMessageAndAMissingNoticeShowsNothing() throws Exception {
        // A file that does not exist makes the notice read fail, and the dialog must show "Error!"
        // and a message that names the file.
        System.setProperty("firebase.firestore.file", folder.getRoot() + "/absent.json");
        launch(HomeActivity.class, intent(HomeActivity.class));
        List<String> texts = dialogTexts();
        assertTrue(texts.contains("Error!"));
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.contains("absent.json")));

        // Clears the dialogs from the first launch, so dialogTexts sees only those of the second.
        ShadowDialog.reset();
        // A Notification collection whose only document is "02" must leave the notice blank and
        // raise no error dialog.
        write("firebase.firestore.file", "{\"Notification\": {\"02\": {\"message\": \"other\"}}}");
        HomeActivity home = launch(HomeActivity.class, intent(HomeActivity.class));
        assertEquals("", ((TextView) home.findViewById(R.id.notificationsId)).getText().toString());
        assertEquals(Collections.emptyList(), dialogTexts());
    }

    @Test
    public void eachDrawerItemOpensItsScreenWithItsList() {
        // Each row holds a drawer item id, the activity it must start, and the names that activity
        // must list; the search screen lists nothing until a search runs, hence its empty list.
        Object[][] items = {
                {R.id.menu_mobile_Id, GovtJobDisplayActivity.class, Arrays.asList("Accounts clerk", "Office assistant, Ministry of Education")},
                {R.id.menu_motorcycle_Id, NonGovtJobDisplayActivity.class, Arrays.asList("Sales executive")},
                {R.id.menu_ngo_Id, MainActivity.class, Arrays.asList("Field officer")},
                {R.id.menu_bank_Id, BankDisplayActivity.class, Arrays.asList("Cash officer")},
                {R.id.menu_bahini_Id, BahiniDisplayActivity.class, Arrays.asList("Soldier recruitment")},
                {R.id.menu_school_Id, SchoolDisplayActivity.class, Arrays.asList("Assistant teacher")},
                {R.id.menu_medicine_Id, WalkInInterViewDisplayActivity.class, Arrays.asList("Walk-in interview: data entry operator")},
                {R.id.menu_new_Id, StudyMainActivity.class, Arrays.asList("Preparation: general knowledge")},
                {R.id.menu_result_Id, ResultActivity.class, Arrays.asList("Written test result")},
                {R.id.menu_gov_Id, SearchActivity.class, Collections.emptyList()},
        };
        HomeActivity home = launch(HomeActivity.class, intent(HomeActivity.class));
        NavigationView navigation = home.findViewById(R.id.navigationView_Id);
        // Checks that the table covers every item in the drawer menu, so a newly added item fails
        // here until it is listed above.
        assertEquals(items.length, navigation.getMenu().size());
        for (Object[] item : items) {
            // Runs the item's action as a tap would, without opening the drawer.
            navigation.getMenu().performIdentifierAction((int) item[0], 0);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own item started.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
            assertEquals(R.anim.slide_from_right, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
            @SuppressWarnings("unchecked")
            Activity screen = launch((Class<Activity>) item[1], started);
            assertEquals(item[2], rows(screen));
        }
    }

    @Test
    public void actionMenuOpensSearchAndNotificationsAndHomeButtonTogglesTheDrawer() {
        HomeActivity home = launch(HomeActivity.class, intent(HomeActivity.class));
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.admin_menu_searchId).performClick();
        assertEquals(SearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.notifications_menu_Id).performClick();
        assertEquals(NotificationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        DrawerLayout drawer = home.findViewById(R.id.drawerId);
        // The toggle's content description is nav_open while the drawer is closed and nav_close
        // once it is open, so each click looks the button up by the description it should have at
        // that moment.
        homeButton(home, R.string.nav_open).performClick();
        // The drawer slides in by animation, and isDrawerOpen is true only after the slide ends.
        settle(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        homeButton(home, R.string.nav_close).performClick();
        settle(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void swipeDownLoadsTheListAgain() throws Exception {
        write("firebase.database.file", "{\"Jobs\": {\"1\": " + String.format(POST, "1") + "}}");
        HomeActivity home = launch(HomeActivity.class, intent(HomeActivity.class));
        assertEquals(Arrays.asList("1"), rows(home));
        // Rewritten after the first load, so only the refresh can bring in the second post.
        write("firebase.database.file", "{\"Jobs\": {\"1\": " + String.format(POST, "1") + ", \"2\": "
                + String.format(POST, "2") + "}}");

        // The listener that a finished pull-down calls; a test has no display to run its animation.
        SwipeRefreshLayout swipe = home.findViewById(R.id.home_swipe_layoutId);
        // Counted before the refresh and compared after it: the refresh must drop the old listener
        // when it adds a new one, or the count would grow by one each time.
        int listeners = databaseListeners();
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        idle();
        assertFalse(swipe.isRefreshing());
        // The query delivers keys 1 then 2; as on launch, the newest is expected on top.
        assertEquals(Arrays.asList("2", "1"), rows(home));
        assertEquals(listeners, databaseListeners());
    }

    @Test
    public void backClosesTheDrawerThenAsksNoStaysYesLeaves() {
        HomeActivity home = launch(HomeActivity.class, intent(HomeActivity.class));
        DrawerLayout drawer = home.findViewById(R.id.drawerId);
        // Opened without animation, so no settling is needed before the first back press.
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        settle(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press must only close the drawer; the exit dialog, whose button reads
        // "Yes", must not appear.
        assertFalse(dialogTexts().contains("Yes"));

        home.onBackPressed();
        // The second back press opens the exit dialog. "No" must dismiss it and keep the activity,
        // and on the third press "Yes" must finish it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.customNoId).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.customYesId).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void withoutNetworkTheAlertShowsAndTheListStillLoads() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the screens see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Both the home screen and a list screen must show the no-connection alert and still list
        // rows read from the database file.
        for (Class<? extends Activity> screen : Arrays.asList(HomeActivity.class, GovtJobDisplayActivity.class)) {
            ShadowDialog.reset();
            Activity activity = launch(screen, intent(screen));
            assertTrue(dialogTexts().contains("Please check data connections"));
            assertTrue(rows(activity).contains("Accounts clerk"));
        }
    }

    private static View homeButton(Activity activity, int description) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(description),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // get(0) throws when no view has that description, which fails the test there.
        return found.get(0);
    }

    /** Runs two seconds of frames, drawing the screen as a display would, so animations end. */
    private static void settle(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws when either side is 0, so the window must already be laid out, as
        // launch's setup leaves it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screen.draw(canvas);
        }
    }
}
