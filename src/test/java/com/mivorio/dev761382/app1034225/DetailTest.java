/*
 * Robolectric tests of the three detail screens, each opened through Screens. They cover the photo
 * chosen by the index_position extra and after a swipe, the caption toggle across held pages and
 * through recreation, the long-press context menu, and the options menu items. Each test loops
 * over every gallery, comparing what a page shows with that gallery's resource arrays and the
 * centre pixel of the matching asset.
 */
package com.mivorio.dev761382.app1034225;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * Checks the pager's position, then the current page's title and caption against the gallery's
     * arrays at that index. The photo is checked by comparing the shown bitmap's centre pixel with
     * that of the decoded asset.
     */
    private static void assertShowsPhoto(Activity detail, int g, int index) throws Exception {
        assertEquals(index, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
        View page = Screens.currentPage(detail);
        assertEquals(Screens.array(g, "photo_titles")[index], ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(Screens.array(g, "photo_captions")[index], ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertEquals(Screens.assetColor(Screens.FOLDERS[g] + Screens.array(g, "photo_files")[index]),
                Screens.shownColor((ImageView) page.findViewById(R.id.photo)));
    }

    private static int captionsVisibility(Activity detail, int index) {
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        // For an index the adapter already holds, instantiateItem returns the existing fragment,
        // so the pages beside the current one can be read too.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
        int title = page.findViewById(R.id.title).getVisibility();
        // Title and caption must always share one visibility.
        assertEquals(title, page.findViewById(R.id.caption).getVisibility());
        return title;
    }

    @Test
    public void opensOnTheGivenPhotoAndASwipeShowsTheNext() throws Exception {
        for (int g = 0; g < 3; g++) {
            // Opened on photo 2 so the swipe should reach photo 3; each gallery needs at least
            // four photos.
            Activity detail = Screens.open(Screens.DETAILS[g], 2);
            assertShowsPhoto(detail, g, 2);

            ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
            pager.beginFakeDrag();
            // Dragging left by 60% of the pager's width, more than half a page, makes the pager
            // settle on the next page when the drag ends.
            pager.fakeDragBy(-0.6f * pager.getWidth());
            pager.endFakeDrag();
            // Lets the pager's settling and the new page's setup run on the main looper before
            // checking.
            Screens.idle();
            assertShowsPhoto(detail, g, 3);
        }
        // Without the extra, the screen opens on photo 0.
        assertShowsPhoto(Screens.open(Screens.DETAILS[0], null), 0, 0);
    }

    @Test
    public void captionsToggleOnEveryHeldPageSurviveRecreationAndFollowOnNewPages() {
        for (Class<?> screen : Screens.DETAILS) {
            // Built directly instead of through Screens.open, so the controller is kept for
            // recreate below.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("index_position", 1);
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup();
            Activity detail = controller.get();
            assertEquals(View.VISIBLE, captionsVisibility(detail, 1));

            // The current page and the pages beside it that the adapter holds
            shadowOf(detail).clickMenuItem(R.id.captions);
            for (int index = 0; index < 3; index++) {
                assertEquals(View.GONE, captionsVisibility(detail, index));
            }

            // recreate destroys and rebuilds the activity. The hidden state must return on the
            // current page and on its neighbour.
            detail = controller.recreate().get();
            Screens.idle();
            assertEquals(View.GONE, captionsVisibility(detail, 1));
            assertEquals(View.GONE, captionsVisibility(detail, 0));
            ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
            // Jumping to page 3 without animation creates a page the toggle never saw, which must
            // also start hidden.
            pager.setCurrentItem(3, false);
            Screens.idle();
            assertEquals(View.GONE, captionsVisibility(detail, 3));

            // Toggling again shows the captions on page 3 and on its held neighbour, page 2.
            shadowOf(detail).clickMenuItem(R.id.captions);
            assertEquals(View.VISIBLE, captionsVisibility(detail, 3));
            assertEquals(View.VISIBLE, captionsVisibility(detail, 2));
        }
    }

    @Test
    public void aLongPressOnThePhotoOpensTheScreensMenu() {
        for (Class<?> screen : Screens.DETAILS) {
            Activity detail = Screens.open(screen, 1);
            // Item 1 is Share, per the order checked below.
            AlertDialog menu = Screens.longPressAndChoose(Screens.currentPage(detail).findViewById(R.id.photo), 1);

            assertEquals(detail.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
            Adapter items = shadowOf(menu).getAdapter();
            // Exactly two items, Wallpaper first and Share second.
            assertEquals(2, items.getCount());
            assertEquals(detail.getString(R.string.photo_context_menu_wallpaper), items.getItem(0).toString());
            assertEquals(detail.getString(R.string.photo_context_menu_share), items.getItem(1).toString());
            // The chosen item reached the screen: Share started its chooser
            Screens.chooser(detail, R.string.share_using);
        }
    }

    @Test
    public void theOptionsMenuOffersCaptionsWallpaperAndTheShareAction() {
        for (Class<?> screen : Screens.DETAILS) {
            Activity detail = Screens.open(screen, 1);
            // The options menu that the screen built during setup.
            Menu menu = shadowOf(detail).getOptionsMenu();
            assertNotNull(menu.findItem(R.id.captions));
            assertNotNull(menu.findItem(R.id.set_as_wallpaper));
            MenuItem share = menu.findItem(R.id.share);
            assertEquals(detail.getString(R.string.options_menu_share), share.getTitle().toString());
            // Share must carry an icon as well as its title.
            assertNotNull(share.getIcon());
        }
    }
}
