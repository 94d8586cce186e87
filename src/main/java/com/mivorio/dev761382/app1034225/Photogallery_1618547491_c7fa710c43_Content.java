/*
 * Shows a swipeable pager of photos bundled as app assets, one page per entry in a string-array
 * resource, with captions the user can toggle and actions to set a photo as wallpaper or share it.
 * A page index becomes an asset path through getPhotoPath. That asset is then copied to a public
 * Pictures folder for the wallpaper chooser, copied to the private files folder for sharing, or
 * streamed to WallpaperManager directly. captionsVisible is shared by the activity, the adapter's
 * getItem and the saved instance state. wallpaperPending is set when a direct wallpaper set starts
 * and is cleared by the change receiver, which then shows a success toast.
 */
package com.mivorio.dev761382.app1034225;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen that hosts the photo pager and listens to its page changes, so caption state is
 * pushed to each page as it comes into view.
 */
public class Photogallery_1618547491_c7fa710c43_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
   /**
    * One static helper shared by every instance; only isParentReachable uses it.
    */
   private static MivorioActivity.ActivityHelper parentChecker = new MivorioActivity.ActivityHelper();
   Photogallery_1618547491_c7fa710c43_Content.PhotoPagerAdapter pagerAdapter;
   PhotoViewPager viewPager;
   int initialIndex = -1;
   /**
    * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
    */
   private boolean restoreIndex = true;
   /**
    * Feature switches that decide which menu items appear and whether the matching actions run;
    * wallpaper support is off when DebugFlags reports it disabled.
    */
   private boolean wallpaperEnabled;
   private boolean shareEnabled;
   private boolean captionsEnabled;
   /**
    * Created once here, registered in onCreate and unregistered in onDestroy.
    */
   private final BroadcastReceiver wallpaperReceiver;
   /**
    * True from the start of a direct WallpaperManager set until the wallpaper-changed broadcast
    * arrives or the set fails with IOException.
    */
   private boolean wallpaperPending;
   /**
    * Current caption state, saved and restored under the "CaptionState" key.
    */
   private boolean captionsVisible;
   /**
    * Stays null until onCreate; getItem hands it to every fragment it creates.
    */
   private ImageCache photoLoader;
   /**
    * Set to 2 before any permission request; onRequestPermissionsResult matches on the same code
    * 2.
    */
   private int permissionRequestCode;

   /**
    * Sets the defaults; captionsVisible starts equal to captionsEnabled, and onCreate may then
    * override it from saved state.
    */
   public Photogallery_1618547491_c7fa710c43_Content() {
      this.wallpaperEnabled = !DebugFlags.isWallpaperDisabled();
      this.shareEnabled = true;
      this.captionsEnabled = true;
      this.wallpaperReceiver = new Photogallery_1618547491_c7fa710c43_Content.WallpaperChangeReceiver();
      this.wallpaperPending = false;
      this.captionsVisible = this.captionsEnabled;
      this.photoLoader = null;
   }

   @Override
   public void onDelayedAdLoad() {
      super.onDelayedAdLoad();
      AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
   }

   @Override
   public final void onPageSelected(int position) {
      // Clears the pager's active view before refreshing the captions for the given page.
      this.viewPager.activeView = null;
      this.refreshFragment(position, this.captionsVisible, false);
   }

   @Override
   public final void onPageScrolled(int position, float offset, int offsetPixels) {
      this.refreshFragment(position, this.captionsVisible, false);
      this.refreshFragment(position + 1, this.captionsVisible, false);
   }

   @Override
   public final void onPageScrollStateChanged(int state) {
   }

   private Uri exportPhoto(int index, boolean asWallpaper) {
      String photoPath = this.getPhotoPath(index);
      File outputFile = null;
      if(photoPath != "") {
         Uri photoUri = Uri.parse(photoPath);
         if(photoUri != null) {
            String baseName = photoUri.getLastPathSegment();
            // The extension keeps its dot and is taken from the last '.', so "a.b.jpg" gives
            // ".jpg".
            String extension = baseName.substring(baseName.lastIndexOf("."));
            if(asWallpaper) {
               if(baseName != null && !"".equals(baseName)) {
                  extension = baseName.substring(baseName.lastIndexOf("."));
                  baseName = "wallpaper";
               } else {
                  baseName = "wallpaper";
                  extension = ".jpg";
               }
            } else if(baseName == null || "".equals(baseName)) {
               baseName = "image";
               extension = ".jpg";
            }

            File directory;
            // API 8 and later use the platform's public pictures directory; older versions build
            // the same path by hand under external storage.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
               directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Decoraciones para Eventos");
            } else {
               directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Decoraciones para Eventos");
            }

            // If the folder still can't be made, creating the output file fails and the catch
            // below deletes it and logs the error.
            if(!directory.exists()) {
               directory.mkdirs();
            }

            String targetPath = directory.getAbsolutePath();
            if(targetPath != null) {
               targetPath = uniqueFileUri(targetPath, baseName, extension);
            }

            Uri fileUri;
            if(targetPath != null) {
               fileUri = Uri.parse(targetPath);
               if(fileUri != null) {
                  outputFile = new File(fileUri.getPath());
               }
            } else {
               fileUri = null;
            }

            if(outputFile != null) {
               try {
                  // openFd only works on assets stored uncompressed and throws IOException
                  // otherwise. On any failure the error is printed, the partial copy is deleted
                  // and fileUri is still returned.
                  copyStream(this.getResources().getAssets().openFd(photoPath), outputFile);
                  // The scan makes the copy known to the media store; getMediaStoreUri inserts a
                  // row itself if the scan has not finished yet.
                  Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                  this.sendBroadcast(scanIntent);
               } catch (IOException e) {
                  e.printStackTrace();
                  outputFile.delete();
               }
            }

            return fileUri;
         }
      }

      return null;
   }

   /**
    * Finds the content Uri of an image by matching the DATA column against the file's absolute
    * path. A hit gives EXTERNAL_CONTENT_URI with the row id appended, for example
    * ".../images/media/42". With no hit, an existing file gets a new row holding only its path,
    * and a missing file gives null. The cursor is closed after the result is chosen, whichever
    * branch produced it.
    */
   private static Uri getMediaStoreUri(Context context, File file) {
      String absolutePath = file.getAbsolutePath();
      String[] projection = new String[]{MediaStore.Images.Media._ID};
      String[] selectionArgs = new String[]{absolutePath};
      Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "=? ", selectionArgs, null);
      Uri result;
      if(cursor != null && cursor.moveToFirst()) {
         // _ID is the only projected column, so its index is always found.
         int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
         result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
      } else if(file.exists()) {
         ContentValues values = new ContentValues();
         values.put(MediaStore.Images.Media.DATA, absolutePath);
         result = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      } else {
         result = null;
      }

      if(cursor != null) {
         cursor.close();
      }
      return result;
   }

   // Appends a counter to the base name until no file of that name exists in the directory.
   private static String uniqueFileUri(String directory, String baseName, String extension) {
      String fileName = baseName + extension;
      int counter = 0;

      File file;
      // The counter starts at 0, but the first retry already uses 1. For baseName "wallpaper" and
      // ".jpg", the names tried are wallpaper.jpg, then wallpaper1.jpg, then wallpaper2.jpg, until
      // one is free.
      for(file = new File(directory, fileName); file.exists(); file = new File(directory, fileName)) {
         counter = counter + 1;
         fileName = baseName + counter + extension;
      }

      StringBuilder suffix = new StringBuilder(File.separator);
      suffix.append(fileName);
      return "file://" + directory + suffix.toString();
   }

   /**
    * Exporting for wallpaper writes to public external storage, so the write permission is checked
    * first. If it is granted, the current page is set at once. If not, either a rationale dialog
    * appears and its OK button sends the request, or the request goes out directly. Either way,
    * the answer comes back through onRequestPermissionsResult with code 2.
    */
   private void setWallpaperWithPermission() {
      this.permissionRequestCode = 2;
      if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
         // True when the user has refused before without choosing to stop being asked.
         boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
         if(showRationale) {
            DialogInterface.OnClickListener rationaleListener = new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  // The same listener serves OK and Cancel; only the positive button goes on to
                  // request the permission.
                  if(which == DialogInterface.BUTTON_POSITIVE) {
                     ActivityCompat.requestPermissions(Photogallery_1618547491_c7fa710c43_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Photogallery_1618547491_c7fa710c43_Content.this.permissionRequestCode);
                  }

               }
            };
            this.showPermissionRationale(this.getString(R.string.file_save_permission_request), rationaleListener);
         } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
         }
      } else {
         int currentItem = this.viewPager.getCurrentItem();
         this.setWallpaper(currentItem);
      }

   }

   /**
    * Both buttons share one listener, which tells them apart by the which argument.
    */
   private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
      new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
   }

   private Intent createShareIntent(int index) {
        if (!this.shareEnabled) {
            return null;
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String photoPath = this.getPhotoPath(index);
            if (photoPath == "") {
                return null;
            } else {
                String ext = photoPath.substring(photoPath.lastIndexOf("."));
                String outputFileName = System.currentTimeMillis() + ext;
                File outputFile = new File(this.getFilesDir(), outputFileName);

                try {
                    InputStream stream = this.getAssets().open(photoPath);
                    byte[] buffer = new byte[1024];
                    FileOutputStream fos = new FileOutputStream(outputFile);

                    int bytesRead;
                    // Copies in 1024-byte chunks; the loop ends at the first read that returns 0
                    // or -1.
                    while ((bytesRead = stream.read(buffer, 0, 1024)) > 0) {
                        fos.write(buffer, 0, bytesRead);
                    }

                    fos.close();
                    stream.close();

                    // The authority is the package name followed by ".provider".
                    Uri providerUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(),
                    this.getPackageName() + ".provider", outputFile);
                    // The read grant lets the receiving app read the provider URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, providerUri);
                    return shareIntent;
                } catch (Exception e) {
                    return null;
                }
            }
        }
    }

    /**
     * Wraps the share intent in the system chooser titled by share_using; a null intent gives a
     * null chooser, and the callers then start nothing.
     */
    private Intent createShareChooser(int index) {
        if (!this.shareEnabled) {
            return null;
        } else {
            Intent shareIntent = this.createShareIntent(index);
            return shareIntent != null ? Intent.createChooser(shareIntent, this.getString(R.string.share_using)) : null;
        }
    }

   /**
    * Builds the asset path "Photogallery_1618547491_c7fa710c43/gallery_1/<entry>" from the
    * photo_files array. With entry "p1.jpg" at index 0, it returns ".../gallery_1/p1.jpg". It
    * returns "" for an out-of-range index or an empty entry, and every caller checks for that "".
    */
   private String getPhotoPath(int index) {
      Resources resources = this.getResources();
      String[] photoFiles = resources.getStringArray(R.array.Photogallery_1618547491_c7fa710c43_photo_files);
      if(index >= 0 && index < photoFiles.length) {
         String photoFile = photoFiles[index];
         if(!"".equals(photoFile)) {
            StringBuilder path = new StringBuilder("Photogallery_1618547491_c7fa710c43/");
            path.append("gallery_1").append("/");
            path.append(photoFiles[index]);
            return path.toString();
         }
      }

      return "";
   }

   /**
    * Does nothing when wallpaper support is off. Otherwise it either streams the asset straight to
    * WallpaperManager or hands off to the "Set as" chooser.
    */
   private void setWallpaper(int index) {
      if(this.wallpaperEnabled) {
         // On SDK below 9, and only when WallpaperSupport.useSetAsIntent() is false, the asset is
         // streamed straight to WallpaperManager; every other case goes through the chooser.
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.useSetAsIntent()) {
            String photoPath = this.getPhotoPath(index);
            if(photoPath != "") {
               try {
                  // Set before setStream, so the WALLPAPER_CHANGED broadcast that the set triggers
                  // finds it true and shows the success toast.
                  this.wallpaperPending = true;
                  InputStream stream = this.getResources().getAssets().open(photoPath);
                  try {
                     WallpaperManager.getInstance(this).setStream(stream);
                  } finally {
                     // The asset stream is closed even when setStream throws.
                     stream.close();
                  }
                  this.getActivityTitleForAnalytics();
                  return;
               } catch (IOException e) {
                  this.wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  return;
               }
            }
            return;
         }

         this.setWallpaperViaChooser(index);
      }

   }

   /**
    * Exports the photo, looks up its MediaStore Uri and offers an ACTION_ATTACH_DATA chooser so
    * another app can apply it. If no MediaStore Uri is found, nothing happens. If no activity
    * handles the chooser, WallpaperSupport's fallback opens when one exists. Otherwise the asset
    * is streamed straight to WallpaperManager, the same way setWallpaper does it.
    */
   private void setWallpaperViaChooser(int index) {
      if(this.wallpaperEnabled) {
         String photoPath = this.getPhotoPath(index);
         if(photoPath != "") {
            // wallpaperEnabled is always true inside this guard, so the export is always named
            // "wallpaper".
            Uri exportedUri = this.exportPhoto(index, this.wallpaperEnabled);
            Uri mediaUri = getMediaStoreUri(this, new File(exportedUri.getPath()));
            if(mediaUri != null) {
               Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
               String mimeType = "image/*";
               attachIntent.setDataAndType(mediaUri, mimeType);
               // The MIME type is sent both as the intent type and as a "mimeType" string extra.
               attachIntent.putExtra("mimeType", mimeType);
               // The read and write URI permission grants for the receiving app.
               attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
               String chooserTitle = this.getString(R.string.set_as_chooser_title);
               Intent chooser = Intent.createChooser(attachIntent, chooserTitle);
               // NEW_TASK starts the chooser in its own task.
               chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               this.getActivityTitleForAnalytics();

               try {
                  this.startActivity(chooser);
                  return;
               } catch (ActivityNotFoundException notFound) {
                  if(WallpaperSupport.hasFallback()) {
                     WallpaperSupport.openFallback(this);
                     return;
                  }

                  // Any NullPointerException thrown during this direct set ends the method without
                  // a message.
                  try {
                     if(photoPath != "") {
                        try {
                           this.wallpaperPending = true;
                           InputStream stream = this.getResources().getAssets().open(photoPath);
                           try {
                              WallpaperManager.getInstance(this).setStream(stream);
                           } finally {
                              stream.close();
                           }
                           this.getActivityTitleForAnalytics();
                           return;
                        } catch (IOException e) {
                           this.wallpaperPending = false;
                           Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                           return;
                        }
                     }
                     return;
                  } catch (NullPointerException e) {
                     return;
                  }
               }
            }
         }
      }

   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
      if(menu != null) {
         if(!this.captionsEnabled) {
            menu.removeItem(R.id.captions);
         }

         if(!this.wallpaperEnabled) {
            menu.removeItem(R.id.set_as_wallpaper);
         }
      }

      // The share item is added in code rather than from the menu resource and is always shown as
      // an action with an icon.
      if(this.shareEnabled) {
         MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
         if(shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if(shareItem != null) {
               shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
               shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
         }
      }

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      switch(itemId) {
      case R.id.captions:
         // The current page animates its caption change. The other live pages, reached through
         // weak references, switch without animation. Pages whose reference has been cleared are
         // skipped, and pages created later read captionsVisible in getItem.
         this.captionsVisible = !this.captionsVisible;
         int currentItem = this.viewPager.getCurrentItem();
         this.refreshFragment(currentItem, this.captionsVisible, true);
         int position = 0;

         for(int count = this.pagerAdapter.getCount(); position < count; ++position) {
            Fragment fragment = null;
            WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(position);
            if(reference != null) {
               fragment = reference.get();
            }

            PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
            if(position != currentItem && photoFragment != null) {
               photoFragment.setCaptionsVisible(this.captionsVisible, false);
            }
         }

         return true;
      case R.id.set_as_wallpaper:
         this.setWallpaperWithPermission();
         return true;
      case R.id.share:
         Intent shareChooser = this.createShareChooser(this.viewPager.getCurrentItem());
         if(shareChooser != null) {
            this.startActivity(shareChooser);
         }
         return true;
      default:
         return super.onOptionsItemSelected(item);
      }
   }

   /**
    * Positions outside 0..count-1 do nothing. FragmentStatePagerAdapter.instantiateItem returns
    * the fragment that already exists for that position, or creates one through getItem; the
    * override below also records it in fragmentRefs.
    */
   private void refreshFragment(int position, boolean showCaptions, boolean animate) {
      if(position >= 0 && position < this.pagerAdapter.getCount()) {
         PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, position);
         if(fragment != null) {
            fragment.setCaptionsVisible(showCaptions, animate);
         }
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setToolbarTitle(R.string.Photogallery_1618547491_c7fa710c43_activity_title);
      if(savedInstanceState != null) {
         this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
      } else {
         this.captionsVisible = this.captionsEnabled;
      }

      this.photoLoader = ImageCache.getInstance(this);
      IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
      this.registerReceiver(this.wallpaperReceiver, filter);
      this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
      this.viewPager = this.findViewById(R.id.pager);
      // 16 dp between pages, converted to pixels.
      int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics());
      this.viewPager.setPageMargin(pageMargin);
      this.viewPager.setAdapter(this.pagerAdapter);
      this.viewPager.setOnPageChangeListener(this);
      if(this.restoreIndex) {
         Bundle extras = this.getIntent().getExtras();
         int startIndex;
         if(extras != null) {
            startIndex = extras.getInt("index_position", -1);
         } else {
            startIndex = -1;
         }

         // -1 means no start page was given; the jump has no scroll animation.
         if(startIndex != -1) {
            this.viewPager.setCurrentItem(startIndex, false);
         }
      }

      LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
      AdLoader.loadAd(this, adLayout, AdSettings.Placement.CONTENT);
   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      if(savedInstanceState != null) {
         this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
      }

      super.onRestoreInstanceState(savedInstanceState);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      this.unregisterReceiver(this.wallpaperReceiver);
   }

   @Override
   protected int getDetailOverridesResId() {
      int resId = super.getDetailOverridesResId();
      if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
         resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
      } else if(resId == R.style.DetailOverrides_UnpinnedNoImage) {
         resId = R.style.DetailOverrides_PinnedNoImage;
      }

      return resId;
   }

   @Override
   protected boolean getHandleCustomWindowColor() {
      return false;
   }

   @Override
   public String[] getParentClassNamesArray() {
      return this.getResources().getStringArray(R.array.activity_000_classes);
   }

   @Override
   protected boolean isDetailActivity() {
      return true;
   }

   @Override
   protected boolean isParentReachable() {
      // Delegates to the shared static helper with the key "material".
      return parentChecker.isReachable(this, "material");
   }

   @Override
   protected boolean isToolbarEnabled() {
      return true;
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if(outState != null) {
         outState.putBoolean("CaptionState", this.captionsVisible);
      }

   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, view, menuInfo);
      menu.setHeaderTitle(R.string.photo_context_menu_title);
      if(this.wallpaperEnabled) {
         menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
      }

      if(this.shareEnabled) {
         menu.add(3, 0, 0, R.string.photo_context_menu_share);
      }

   }

   @Override
   public boolean onContextItemSelected(MenuItem item) {
      boolean handled;
      int currentItem = this.viewPager.getCurrentItem();
      if(currentItem != -1) {
         switch(item.getGroupId()) {
         case 1:
            if(this.wallpaperEnabled) {
               this.setWallpaperWithPermission();
            }
            break;
         case 2:
            break;
         case 3:
            if(this.shareEnabled) {
                Intent shareChooser = this.createShareChooser(currentItem);
                if (shareChooser != null) {
                    this.startActivity(shareChooser);
                }
            }
            break;
         default:
            return super.onContextItemSelected(item);
         }

         handled = true;
      } else {
         handled = super.onContextItemSelected(item);
      }

      return handled;
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      if(requestCode != 2) {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
         return;
      }

      // An empty result array counts as refused.
      if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
         this.setWallpaper(this.viewPager.getCurrentItem());
      }
   }

   @Override
   protected void setContentView() {
      // Supplies the views that onCreate looks up, R.id.pager and R.id.contentAdLayout.
      this.setContentView(R.layout.photo_main);
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   @Override
   public void onStart() {
      super.onStart();
   }

   @Override
   public void onStop() {
      super.onStop();
   }

   @Override
   protected String getActivityTitleForAnalytics() {
      return this.getString(R.string.Photogallery_1618547491_c7fa710c43_activity_title);
   }

   @Override
   protected String getActivityTypeForAnalytics() {
      return "Photo";
   }

   /**
    * Copies in 8 KB chunks until read returns -1, then closes both streams in finally. An
    * IOException is printed and rethrown. If closing also throws, that exception is rethrown and
    * replaces any earlier one.
    */
   private static void copyStream(AssetFileDescriptor descriptor, File file) throws IOException {
      InputStream input = null;
      OutputStream output = null;

      try {
         byte[] buffer = new byte[8192];
         input = new BufferedInputStream(descriptor.createInputStream());
         output = new BufferedOutputStream(new FileOutputStream(file));

         while(true) {
            int read = input.read(buffer);
            if(read == -1) {
               break;
            }

            output.write(buffer, 0, read);
         }
      } catch (IOException e) {
         e.printStackTrace();
         throw e;
      } finally {
         try {
            if(input != null) {
               input.close();
            }

            if(output != null) {
               output.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
            throw e;
         }
      }

   }

   /**
    * Gives one PhotoViewerFragment per entry in photo_files. It keeps weak references by position,
    * so the activity can reach live fragments without keeping them alive.
    */
   public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
      /**
       * Keyed by page position; a destroyed page keeps its entry, but its reference is cleared, so
       * get() returns null.
       */
      Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

      public PhotoPagerAdapter(FragmentManager manager) {
         super(manager);
      }

      @Override
      public final void destroyItem(ViewGroup container, int position, Object object) {
         super.destroyItem(container, position, object);
         WeakReference<Fragment> reference = this.fragmentRefs.get(position);
         if(reference != null) {
            reference.clear();
         }

      }

      @Override
      public final int getCount() {
         return Photogallery_1618547491_c7fa710c43_Content.this.getResources().getStringArray(R.array.Photogallery_1618547491_c7fa710c43_photo_files).length;
      }

      @Override
      public final Fragment getItem(int position) {
         Resources resources = Photogallery_1618547491_c7fa710c43_Content.this.getResources();
         if(resources != null) {
            String[] files = resources.getStringArray(R.array.Photogallery_1618547491_c7fa710c43_photo_files);
            String[] titles = resources.getStringArray(R.array.Photogallery_1618547491_c7fa710c43_photo_titles);
            String[] captions = resources.getStringArray(R.array.Photogallery_1618547491_c7fa710c43_photo_captions);
            if(files != null && titles != null && captions != null) {
               StringBuilder path = new StringBuilder("Photogallery_1618547491_c7fa710c43/");
               path.append("gallery_1").append("/");
               path.append(files[position]);
               String photoPath = path.toString();
               String title = titles[position];
               String caption = captions[position];
               // Captures the caption state at the moment the fragment is created; later toggles
               // reach it through setCaptionsVisible.
               boolean showCaptions = Photogallery_1618547491_c7fa710c43_Content.this.captionsVisible;
               ImageCache loader = Photogallery_1618547491_c7fa710c43_Content.this.photoLoader;
               return PhotoViewerFragment.newInstance(photoPath, title, caption, showCaptions, loader);
            } else {
               return null;
            }
         } else {
            return null;
         }
      }

      @Override
      public final Object instantiateItem(ViewGroup container, int position) {
         Object item = super.instantiateItem(container, position);
         if(item != null) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)item;
            WeakReference<Fragment> reference = this.fragmentRefs.get(position);
            if(reference != null) {
               reference.clear();
            }

            this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
         }

         return item;
      }
   }

   /**
    * Receives every ACTION_WALLPAPER_CHANGED broadcast while the activity exists. It shows the
    * success toast only when a direct set from this activity is pending. The chooser path never
    * sets the flag, so it never shows this toast.
    */
   final class WallpaperChangeReceiver extends BroadcastReceiver {
      private WallpaperChangeReceiver() {
      }

      @Override
      public final void onReceive(Context context, Intent intent) {
         if(Photogallery_1618547491_c7fa710c43_Content.this.wallpaperPending) {
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            Photogallery_1618547491_c7fa710c43_Content.this.wallpaperPending = false;
         }

      }
   }
}
