/*
 * Robolectric tests of the three gallery grids and of ImageCache. They check the cell count,
 * column count and spacing, and thumbnails matching their assets. They also cover a cache hit on
 * rebind, the tag check that skips a moved view, a tap opening the detail screen on the tapped
 * photo, and Up leading from both gallery and detail screens back to MainActivity.
 */
package com.mivorio.dev761382.app1034225;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void eachGalleryShowsEveryPhotoInItsColumnsWithSpacing() throws Exception {
        for (int g = 0; g < 3; g++) {
            Activity gallery = Screens.open(Screens.GALLERIES[g], null);
            RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
            // The grid is checked against photo_index_files, not the detail screens' photo_files.
            String[] files = Screens.array(g, "photo_index_files");
            assertEquals(files.length, recycler.getAdapter().getItemCount());

            // A third of the shorter side, the count rounded up to fill the width
            Display display = gallery.getWindowManager().getDefaultDisplay();
            // A cell is a third of the display's shorter side. For example, 480×800 gives min(160,
            // 266) = 160.
            int width = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Integer ceiling of width over cell size. For example, 480 gives (480 + 159) / 160 =
            // 3 columns, and 800 gives 959 / 160 = 5.
            int columns = (display.getWidth() + width - 1) / width;
            GridLayoutManager layout = (GridLayoutManager) recycler.getLayoutManager();
            assertEquals(columns, layout.getSpanCount());

            Set<Integer> colors = new HashSet<>();
            for (int i = 0; i < files.length; i++) {
                View cell = Screens.cell(gallery, i);
                // The decoration insets each side by 4 px, so the left and bottom checks stand for
                // all four.
                assertEquals(4, layout.getLeftDecorationWidth(cell));
                assertEquals(4, layout.getBottomDecorationHeight(cell));
                int shown = Screens.shownColor((ImageView) cell.findViewById(R.id.thumbnail));
                assertEquals(Screens.assetColor(Screens.FOLDERS[g] + files[i]), shown);
                colors.add(shown);
            }
            // As many distinct colours as files shows each cell got its own photo, which assumes
            // the assets differ at their centre pixels.
            assertEquals(files.length, colors.size());
        }
    }

    @Test
    public void aRebindOfADecodedPathIsServedFromTheCacheAtOnce() throws Exception {
        for (Class<?> screen : Screens.GALLERIES) {
            Activity gallery = Screens.open(screen, null);
            RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
            ImageView thumbnail = (ImageView) Screens.cell(gallery, 0).findViewById(R.id.thumbnail);
            // Waits for the first decode, which also fills the cache; clearing the view then
            // leaves only the cache to refill it on rebind.
            Screens.shownColor(thumbnail);
            thumbnail.setImageDrawable(null);

            // The drawable must be present and the tag cleared right after the rebind, with no
            // looper run in between.
            recycler.getAdapter().bindViewHolder(recycler.findViewHolderForAdapterPosition(0), 0);
            assertNotNull(thumbnail.getDrawable());
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void aDecodedImageSkipsAViewWhoseTagMovedOn() throws Exception {
        // Robolectric gives each test a new application, so getInstance returns a fresh, empty
        // cache here.
        ImageCache cache = ImageCache.getInstance(RuntimeEnvironment.getApplication());
        String path = Screens.FOLDERS[0] + "photo_1.jpg";
        String otherPath = Screens.FOLDERS[0] + "photo_2.jpg";
        ImageView moved = new ImageView(RuntimeEnvironment.getApplication());
        final ImageView waiting = new ImageView(RuntimeEnvironment.getApplication());
        moved.setTag(path);
        waiting.setTag(path);
        assertNull(cache.loadImage(path, new ImageLoadCallback(moved, path)));
        // Both requests miss, so two decodes of the same path are queued.
        assertNull(cache.loadImage(path, new ImageLoadCallback(waiting, path)));
        // The first view's tag moves on after its request, as a recycled cell's would.
        moved.setTag(otherPath);

        // The waiting view gets the image and its tag cleared, while the moved view stays empty
        // and keeps its new tag.
        Screens.waitFor(() -> waiting.getDrawable() != null);
        assertNull(waiting.getTag());
        assertNull(moved.getDrawable());
        assertEquals(otherPath, moved.getTag());
        // By now the decode is cached, so the same path returns at once.
        assertNotNull(cache.loadImage(path, new ImageLoadCallback(moved, path)));
    }

    @Test
    public void aTapOnTheSecondCellOpensTheDetailScreenOnTheSecondPhoto() {
        for (int g = 0; g < 3; g++) {
            Activity gallery = Screens.open(Screens.GALLERIES[g], null);
            Screens.cell(gallery, 1).performClick();
            Intent next = shadowOf(gallery).getNextStartedActivity();
            // Only the started intent's target class is checked here; the position it carries is
            // checked by building the screen from it.
            assertEquals(Screens.DETAILS[g].getName(), next.getComponent().getClassName());

            Activity detail = Robolectric.buildActivity(Screens.DETAILS[g].asSubclass(Activity.class), next).setup().get();
            assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
        }
    }

    @Test
    public void upOnAGalleryOrADetailScreenLeadsToTheStartScreen() {
        for (int g = 0; g < 3; g++) {
            // Each gallery is checked together with its own detail screen.
            for (Activity screen : new Activity[]{Screens.open(Screens.GALLERIES[g], null), Screens.open(Screens.DETAILS[g], 1)}) {
                ActionBar actionBar = ((AppCompatActivity) screen).getSupportActionBar();
                // Up must be shown in the action bar before it is tapped.
                assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
                shadowOf(screen).clickMenuItem(android.R.id.home);

                Intent up = shadowOf(screen).getNextStartedActivity();
                assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
                // Up must bring back the existing start screen with CLEAR_TOP and finish the
                // current one.
                assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
                assertTrue(screen.isFinishing());
            }
        }
    }
}
