/*
 * Drives the set-as-wallpaper flow for photo 2 from nine entry points: three gallery long-presses,
 * three detail long-presses and three detail options items. With storage write permission granted,
 * each request exports a copy under Pictures/"Decoraciones para Eventos" and offers it through a
 * chooser wrapping an ATTACH_DATA intent on a MediaStore URI. Without the permission, a rationale
 * dialog or a direct request with code 2 comes first; cancel, denial or an empty result start
 * nothing. Subclassed screens cover the fallback to the system wallpaper picker and an empty photo
 * entry. Tests delete their exported files so each entry starts from the first copy name.
 */
package com.mivorio.dev761382.app1034225;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Grants on the shared application, so the grant lasts until a test denies it again.
     */
    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
    }

    /**
     * Makes the screens see a rationale as due, so they show the dialog before asking.
     */
    private static void rationaleDue() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
    }

    /**
     * Location of an exported copy, e.g. exported("wallpaper1.jpg") for the second.
     */
    private static File exported(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Decoraciones para Eventos"), name);
    }

    /** Asks for photo 2 (index 1) as wallpaper from entry point 0-2 (gallery long-press menus), 3-5 (detail long-press menus) or 6-8 (detail options items). */
    private static Activity request(int entry, Activity screen) {
        // Entries 0-2 long-press gallery cell 1 and entries 3-5 the detail photo, both choosing
        // item 0; the rest use the options item.
        if (entry < 3) {
            Screens.longPressAndChoose(Screens.cell(screen, 1), 0);
        } else if (entry < 6) {
            Screens.longPressAndChoose(Screens.currentPage(screen).findViewById(R.id.photo), 0);
        } else {
            shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        }
        return screen;
    }

    private static Activity open(int entry) {
        // Entry 3 and entry 6 both open DETAILS[0], entry 7 opens DETAILS[1], always at photo
        // index 1.
        return entry < 3 ? Screens.open(Screens.GALLERIES[entry], null) : Screens.open(Screens.DETAILS[entry % 3], 1);
    }

    /** The screen offered its copy name of photo 2 through a set-as chooser on a MediaStore URI. */
    private static void assertOffered(Activity screen, int entry, String name) throws Exception {
        Intent chooser = Screens.chooser(screen, R.string.set_as_chooser_title);
        // The chooser must carry NEW_TASK.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent attach = Screens.target(chooser);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The type is given both as the intent type and as a "mimeType" extra.
        assertEquals("image/*", attach.getStringExtra("mimeType"));
        // The data must be a row of the external images table, i.e. the table URI plus "/" and an
        // id.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking both grants and comparing to both requires read and write to be set together.
        assertEquals(grants, attach.getFlags() & grants);
        // Entry % 3 picks the folder, so the exported file must match the asset of the gallery
        // that was opened.
        assertArrayEquals(Screens.asset(Screens.FOLDERS[entry % 3] + "photo_2.jpg"),
                Screens.read(new FileInputStream(exported(name))));
    }

    /** Nothing but the permission request was started. */
    private static void assertNothingStarted(Activity screen) {
        // Drains every started intent; any intent other than the permission request fails.
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }
    }

    @Test
    public void withThePermissionEachEntryPointExportsTwoCopiesAndOffersThem() throws Exception {
        grant();
        // The second request on the same screen gets wallpaper1.jpg because wallpaper.jpg still
        // exists; deleting both lets the next entry start again at wallpaper.jpg.
        for (int entry = 0; entry < 9; entry++) {
            Activity screen = open(entry);
            request(entry, screen);
            assertOffered(screen, entry, "wallpaper.jpg");
            request(entry, screen);
            assertOffered(screen, entry, "wallpaper1.jpg");
            assertTrue(exported("wallpaper.jpg").delete() && exported("wallpaper1.jpg").delete());
        }
    }

    @Test
    public void aCopyThatMediaStoreAlreadyListsIsOfferedUnderItsRow() {
        grant();
        // A one-row cursor with _ID 42 on the external images URI makes the offered data end in
        // /42, taken from the existing row.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList(MediaStore.Images.Media._ID));
        row.setResults(new Object[][]{{42}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // Only the long-press entries 0-5 are run here.
        for (int entry = 0; entry < 6; entry++) {
            Activity screen = request(entry, open(entry));
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/42",
                    Screens.target(Screens.chooser(screen, R.string.set_as_chooser_title)).getData().toString());
        }
    }

    @Test
    public void theRationaleOkRequestsThePermissionAndTheGrantGoesOnWithTheSamePhoto() throws Exception {
        rationaleDue();
        for (int entry = 0; entry < 9; entry++) {
            Activity screen = request(entry, open(entry));
            AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(screen.getString(R.string.file_save_permission_request),
                    ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
            // Pressing OK, then idling so any posted work runs before the permission request is
            // read.
            rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Screens.idle();

            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            // Request code 2 is the one that the later result call must repeat.
            assertEquals(2, asked.requestCode);
            assertArrayEquals(new String[]{PERMISSION}, asked.requestedPermissions);
            assertNothingStarted(screen);
            grant();
            // Grants first, then delivers the result, so the screen continues with the photo it
            // was asked for.
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            assertOffered(screen, entry, "wallpaper.jpg");
            assertTrue(exported("wallpaper.jpg").delete());
            // Revokes the grant so the next entry again starts without the permission.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSION);
        }
    }

    @Test
    public void theRationaleCancelRequestsNothing() {
        rationaleDue();
        for (int entry = 0; entry < 9; entry++) {
            Activity screen = request(entry, open(entry));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            Screens.idle();
            // Cancelling must leave no permission request recorded at all.
            assertNull(shadowOf(screen).getLastRequestedPermission());
            assertNothingStarted(screen);
        }
    }

    @Test
    public void withoutARationaleThePermissionIsAskedAtOnceAndADenialOrEmptyResultDoesNothing() {
        for (int entry = 0; entry < 9; entry++) {
            Activity screen = request(entry, open(entry));
            // With no rationale due, no alert dialog appears; the permission is requested at once.
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            assertEquals(2, asked.requestCode);

            // A denial and then an empty result are delivered; neither may start anything or write
            // a copy.
            screen.onRequestPermissionsResult(2, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            screen.onRequestPermissionsResult(2, new String[0], new int[0]);
            assertNothingStarted(screen);
            assertFalse(exported("wallpaper.jpg").exists());
        }
    }

    /** A gallery and a detail screen where no activity takes the set-as chooser. */
    public static class GalleryWithoutSetAs extends Photogallery_1618513672_b19370b6dc {
        /**
         * Throws before delegating only when the intent's target is ATTACH_DATA; every other start
         * goes through.
         */
        @Override
        public void startActivity(Intent intent) {
            refuseSetAs(intent);
            super.startActivity(intent);
        }
    }

    /**
     * Detail screen whose starts are filtered through refuseSetAs, like GalleryWithoutSetAs.
     */
    public static class DetailWithoutSetAs extends Photogallery_1618547491_c7fa710c43_Content {
        @Override
        public void startActivity(Intent intent) {
            refuseSetAs(intent);
            super.startActivity(intent);
        }
    }

    /**
     * A plain intent without a target passes; a chooser wrapping ATTACH_DATA throws
     * ActivityNotFoundException.
     */
    static void refuseSetAs(Intent intent) {
        Intent target = Screens.target(intent);
        if (target != null && Intent.ACTION_ATTACH_DATA.equals(target.getAction())) {
            throw new ActivityNotFoundException();
        }
    }

    @Test
    public void whenNoActivityTakesTheChooserTheSystemWallpaperPickerOpens() {
        grant();
        Activity gallery = Robolectric.buildActivity(GalleryWithoutSetAs.class).setup().get();
        // Built directly with the "index_position" extra set to 1, the same photo the other tests
        // use.
        Activity detail = Robolectric.buildActivity(DetailWithoutSetAs.class,
                new Intent().putExtra("index_position", 1)).setup().get();
        // Covers the gallery long-press route (entry 0) and the detail options route (entry 6).
        for (Activity screen : new Activity[]{request(0, gallery), request(6, detail)}) {
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            // After the refusal, the next started intent must be a NEW_TASK chooser targeting
            // ACTION_SET_WALLPAPER, with no toast shown.
            assertEquals(Intent.ACTION_SET_WALLPAPER, Screens.target(chooser).getAction());
            assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertNull(ShadowToast.getLatestToast());
        }
    }

    /** The screens (detail 3 runs detail 1's code), their photo_files giving photo 2 as an empty entry. */
    public static class Gallery1WithEmptyEntry extends Photogallery_1618513672_b19370b6dc {
        @Override
        public Resources getResources() {
            return emptySecondPhoto(super.getResources());
        }
    }

    /**
     * Second gallery with photo 2's entry emptied.
     */
    public static class Gallery2WithEmptyEntry extends Photogallery_1618547491_c7fa710c43 {
        @Override
        public Resources getResources() {
            return emptySecondPhoto(super.getResources());
        }
    }

    /**
     * Third gallery with photo 2's entry emptied.
     */
    public static class Gallery3WithEmptyEntry extends Photogallery_1618549047_c66768f63c {
        @Override
        public Resources getResources() {
            return emptySecondPhoto(super.getResources());
        }
    }

    /**
     * Detail screen for gallery 1 with photo 2's entry emptied.
     */
    public static class Detail1WithEmptyEntry extends Photogallery_1618513672_b19370b6dc_Content {
        @Override
        public Resources getResources() {
            return emptySecondPhoto(super.getResources());
        }
    }

    /**
     * Detail screen for gallery 2 with photo 2's entry emptied.
     */
    public static class Detail2WithEmptyEntry extends Photogallery_1618547491_c7fa710c43_Content {
        @Override
        public Resources getResources() {
            return emptySecondPhoto(super.getResources());
        }
    }

    /**
     * Returns resources built from the same assets, metrics and configuration whose string arrays
     * are looked up normally, except that any array whose entry name ends in "_photo_files" gets
     * index 1 replaced.
     */
    static Resources emptySecondPhoto(Resources res) {
        return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                String[] array = super.getStringArray(id);
                if (getResourceEntryName(id).endsWith("_photo_files")) {
                    // Read from a resource, an empty entry is a new string, not the literal ""
                    array[1] = new String();
                }
                return array;
            }
        };
    }

    @Test
    public void anEmptyPhotoEntryIsNotSetAsWallpaper() {
        grant();
        // Indexes 0-2 are galleries opened without a photo, and 3-4 are details opened at photo 1,
        // both on request's long-press routes.
        Class<?>[] screens = {Gallery1WithEmptyEntry.class, Gallery2WithEmptyEntry.class, Gallery3WithEmptyEntry.class,
                Detail1WithEmptyEntry.class, Detail2WithEmptyEntry.class};
        for (int entry = 0; entry < screens.length; entry++) {
            Activity screen = request(entry, Screens.open(screens[entry], entry < 3 ? null : 1));
            // An empty entry must start nothing and export no file.
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertFalse(exported("wallpaper.jpg").exists());
        }
    }

    @Test
    public void aWallpaperChangeThatTheScreenDidNotCauseShowsNoToast() {
        for (int entry = 0; entry < 6; entry++) {
            Activity screen = open(entry);
            // A change broadcast not caused by any request is sent, and idling lets the screen
            // receive it before the toast check.
            screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            Screens.idle();
            assertNull(ShadowToast.getLatestToast());
        }
    }
}
