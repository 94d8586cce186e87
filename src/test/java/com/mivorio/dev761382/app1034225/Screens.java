/*
 * Test helpers that open screens with Robolectric and read back what they show. GALLERIES, DETAILS
 * and FOLDERS are parallel arrays indexed by gallery. A folder's prefix before its first slash
 * also names that gallery's resource arrays. Opening a screen runs the main looper until idle.
 * Images that ImageCache decodes on its background thread are awaited by waitFor, which alternates
 * short sleeps with looper runs so the posted hand-over can happen.
 */
package com.mivorio.dev761382.app1034225;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The screens as the manifest joins them, and what the tests read off them. */
final class Screens {

    /**
     * Index g here, in DETAILS and in FOLDERS must all refer to the same gallery.
     */
    static final Class<?>[] GALLERIES = {
            Photogallery_1618513672_b19370b6dc.class,
            Photogallery_1618547491_c7fa710c43.class,
            Photogallery_1618549047_c66768f63c.class,
    };
    static final Class<?>[] DETAILS = {
            Photogallery_1618513672_b19370b6dc_Content.class,
            Photogallery_1618547491_c7fa710c43_Content.class,
            Photogallery_1618549047_c66768f63c_Content.class,
    };
    /**
     * Each entry ends in a slash, so a file name from a resource array can be appended directly.
     */
    static final String[] FOLDERS = {
            "Photogallery_1618513672_b19370b6dc/gallery_0/",
            "Photogallery_1618547491_c7fa710c43/gallery_1/",
            "Photogallery_1618549047_c66768f63c/gallery_2/",
    };

    private Screens() {
    }

    /** A gallery (index null) or detail screen, created, started, resumed and shown. */
    static Activity open(Class<?> screen, Integer index) {
        // FileProvider keeps the first files folder it sees in a static cache, while Robolectric
        // gives each test a new one
        try {
            // Reads the private static field by name through reflection; if the field is absent,
            // the helper fails with an AssertionError.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (index != null) {
            // Detail screens take their starting photo from this extra; galleries are opened with
            // a null index and get none.
            intent.putExtra("index_position", index);
        }
        Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
        // Runs work posted during setup before the caller inspects the screen.
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task queued on the main looper, including ImageCache's posted callbacks, but
        // does not wait for the background decoder.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ImageCache's background decoding and its main-thread hand-over run until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep, about 5 s in all. Each round idles the main looper so
        // a finished decode's posted callback can run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        assertTrue("condition not met in 5 s", condition.getAsBoolean());
    }

    static View cell(Activity gallery, int position) {
        RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static View currentPage(Activity detail) {
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        // Returns the fragment the adapter already holds for the current item, not a new page.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** The view's image once it is shown: its centre pixel. */
    static int shownColor(final ImageView view) throws InterruptedException {
        waitFor(() -> view.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Centre pixel by integer halving. For example, a 100×60 bitmap is sampled at (50, 30).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int assetColor(String path) throws IOException {
        byte[] bytes = asset(path);
        // The asset is decoded here on the test thread to compare against what the screen shows.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static byte[] asset(String path) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at end of stream; every other count is copied as read.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Long-presses the view and picks the context menu's item at itemIndex. */
    static AlertDialog longPressAndChoose(View view, int itemIndex) {
        // performLongClick must report the press as handled, or no menu opened.
        assertTrue(view.performLongClick());
        idle();
        // The context menu is expected to be the last dialog shown.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(itemIndex);
        idle();
        return menu;
    }

    /** The chooser that the screen started last, after checking its title. */
    static Intent chooser(Activity activity, int titleRes) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertTrue("no chooser started: " + chooser, chooser != null && Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        // String.valueOf turns a missing title into "null", so a chooser without a title fails the
        // comparison instead of throwing.
        assertEquals(activity.getString(titleRes), String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
        return chooser;
    }

    static Intent target(Intent chooser) {
        // The intent the chooser wraps, meaning what the user would share.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The gallery's resource array of that kind (photo_files, photo_titles, ...). */
    static String[] array(int gallery, String kind) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Gallery 0 with kind photo_titles gives Photogallery_1618513672_b19370b6dc_photo_titles.
        String name = FOLDERS[gallery].substring(0, FOLDERS[gallery].indexOf('/')) + "_" + kind;
        // getIdentifier returns 0 for an unknown name, and getStringArray then throws
        // Resources.NotFoundException.
        return res.getStringArray(res.getIdentifier(name, "array", RuntimeEnvironment.getApplication().getPackageName()));
    }
}
