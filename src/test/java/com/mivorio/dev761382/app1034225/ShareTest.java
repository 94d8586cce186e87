package com.mivorio.dev761382.app1034225;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Prefix of every asset URI; a full URI appends folder and file, e.g. ASSETS + FOLDERS[0] +
     * "photo_2.jpg".
     */
    private static final String ASSETS = "content://com.mivorio.dev761382.app1034225.provider.FileAssetProvider/";

    /**
     * Resolver of the test application, used to read each shared URI's type and bytes.
     */
    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void aGalleryShareOffersThePhotoAssetThroughFileAssetProvider() throws Exception {
        for (int g = 0; g < 3; g++) {
            Activity gallery = Screens.open(Screens.GALLERIES[g], null);
            // Long-presses cell 1, the second photo, and picks menu item 1; item 0 is the
            // wallpaper action used in WallpaperTest.
            Screens.longPressAndChoose(Screens.cell(gallery, 1), 1);

            Intent send = Screens.target(Screens.chooser(gallery, R.string.share_using));
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            String asset = Screens.FOLDERS[g] + "photo_2.jpg";
            // The stream must be exactly the prefix plus the folder path, with no copy made.
            assertEquals(ASSETS + asset, stream.toString());
            assertEquals("image/jpeg", resolver().getType(stream));
            // The provider must serve the same bytes as the bundled asset.
            assertArrayEquals(Screens.asset(asset), Screens.read(resolver().openInputStream(stream)));
        }
    }

    @Test
    public void aDetailShareOffersACopyOfThePhotoThroughFileProvider() throws Exception {
        for (int g = 0; g < 3; g++) {
            Activity detail = Screens.open(Screens.DETAILS[g], 1);
            // Entry 0 shares from the options menu and entry 1 from a long-press on the current
            // page's photo; both must produce the same intent.
            for (int entry = 0; entry < 2; entry++) {
                if (entry == 0) {
                    shadowOf(detail).clickMenuItem(R.id.share);
                } else {
                    Screens.longPressAndChoose(Screens.currentPage(detail).findViewById(R.id.photo), 1);
                }
                Intent send = Screens.target(Screens.chooser(detail, R.string.share_using));
                assertEquals(Intent.ACTION_SEND, send.getAction());
                assertEquals("image/*", send.getType());
                // The read grant must be set or the receiving app could not open the file provider
                // URI.
                assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

                Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
                assertEquals("com.mivorio.dev761382.app1034225.provider", stream.getAuthority());
                String name = stream.getLastPathSegment();
                // The name must be digits plus .jpg, e.g. "1234.jpg", and exist as a file in the
                // files folder; the name is the failure message.
                assertTrue(name, name.matches("\\d+\\.jpg") && new File(detail.getFilesDir(), name).isFile());
                assertArrayEquals(Screens.asset(Screens.FOLDERS[g] + "photo_2.jpg"), Screens.read(resolver().openInputStream(stream)));
            }
        }
    }

    @Test
    public void aDetailShareThatCannotCopyThePhotoStartsNothing() throws Exception {
        for (int g = 0; g < 3; g++) {
            Activity detail = Screens.open(Screens.DETAILS[g], 1);
            // A plain file where the files folder should be, so the copy can't be written
            File files = detail.getFilesDir();
            // Both the delete and the create must succeed, or the setup did not take place.
            assertTrue(files.delete() && files.createNewFile());
            shadowOf(detail).clickMenuItem(R.id.share);
            Screens.longPressAndChoose(Screens.currentPage(detail).findViewById(R.id.photo), 1);
            // Neither entry point may have started an activity, not even the chooser.
            assertNull(shadowOf(detail).getNextStartedActivity());
        }
    }

    @Test
    public void fileAssetProviderHasNothingForAMissingAsset() {
        try {
            // A URI under a real folder whose file is absent must raise FileNotFoundException.
            resolver().openInputStream(Uri.parse(ASSETS + Screens.FOLDERS[0] + "missing.jpg"));
            fail("opened a missing asset");
        } catch (FileNotFoundException expected) {
        }
    }
}
