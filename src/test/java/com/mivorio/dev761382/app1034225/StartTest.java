/*
 * Checks that the launch intent resolves to MainActivity and that its list has one row per
 * gallery, each labelled with that gallery's title. Tapping row g must start Screens.GALLERIES[g].
 * A second test checks the title of each gallery screen and its detail screen against fixed
 * expected strings.
 */
package com.mivorio.dev761382.app1034225;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theLauncherListsTheGalleriesAndATapOpensThatGallery() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Assumes the list is the first child of the content view, so a wrapping layout would
        // break this cast.
        ListView list = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);

        assertEquals(3, list.getCount());
        for (int g = 0; g < 3; g++) {
            Activity gallery = Screens.open(Screens.GALLERIES[g], null);
            // Row text must equal the title the opened gallery shows, keeping list labels and
            // screen titles in step.
            assertEquals(gallery.getTitle(), ((TextView) list.getChildAt(g)).getText().toString());
            // Position and id are both g; the next started activity must be that gallery.
            list.performItemClick(list.getChildAt(g), g, g);
            assertEquals(Screens.GALLERIES[g].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void everyScreenIsCreatedStartedAndResumedUnderItsGallerysTitle() {
        // Expected titles, in the same order as Screens.GALLERIES and Screens.DETAILS.
        String[] titles = {"Galería 1", "Galería 2", "Galería 3"};
        for (int g = 0; g < 3; g++) {
            assertEquals(titles[g], Screens.open(Screens.GALLERIES[g], null).getTitle().toString());
            // Each detail screen is opened at photo index 1 and must show the same title as its
            // gallery.
            assertEquals(titles[g], Screens.open(Screens.DETAILS[g], 1).getTitle().toString());
        }
    }
}
