package com.pelnemex.chakrirkhoborjokhontokhon;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends Screens {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherListsEveryPostLastKeyFirst() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity home = launch((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch);

        assertEquals(Arrays.asList("Accounts clerk", "Walk-in interview: data entry operator",
                "Written test result", "Preparation: general knowledge", "Assistant teacher",
                "Soldier recruitment", "Cash officer", "Field officer", "Sales executive",
                "Office assistant, Ministry of Education"), rows(home, R.id.home_recyclerId));
    }
}
