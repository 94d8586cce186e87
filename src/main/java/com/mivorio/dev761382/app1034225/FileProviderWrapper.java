/*
 * Hands a file to the support library's FileProvider to get a content Uri under the given
 * authority; that call throws if the file lies outside the provider's configured paths.
 */
package com.mivorio.dev761382.app1034225;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

final class FileProviderWrapper {

    private FileProviderWrapper() {
    }

    static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
