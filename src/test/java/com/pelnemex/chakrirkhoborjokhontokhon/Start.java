/*
 * Runs the app once as its launcher would, saves a picture of the first screen and prints that
 * screen's rows, for inspection by eye; it asserts nothing.
 */
package com.pelnemex.chakrirkhoborjokhontokhon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its host would (run: mvn test -Dtest=Start): the stand-ins read the sample
 * data in stubs/data, the manifest's content providers are installed, and the launcher activity
 * opens. Writes a picture of its screen to target/start.png and prints the rows of its list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Points at the sample files themselves rather than copies, so they are read where they
        // lie.
        System.setProperty("firebase.database.file", new File("stubs/data/database.json").getAbsolutePath());
        System.setProperty("firebase.firestore.file", new File("stubs/data/firestore.json").getAbsolutePath());
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // providers is null when the manifest declares none, hence the empty array.
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            // Each provider class is loaded by name and created under the authority the manifest
            // gives it.
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }

        // Gives null when no activity is marked as launcher, and the next line then throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the posted database reads, so the list is filled before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode is what makes this draw produce real pixels.
        screen.draw(new Canvas(picture));
        // FileOutputStream throws when the target folder does not exist.
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);

        RecyclerView list = activity.findViewById(R.id.home_recyclerId);
        // Walks the children from the last index down, in child order and not sorted by position,
        // and without the tall layout Screens.list applies, so only rows that fit the default
        // window are printed.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.sample_nameId)).getText() + "  |  "
                    + ((TextView) row.findViewById(R.id.sample_lastDateId)).getText());
        }
    }
}
