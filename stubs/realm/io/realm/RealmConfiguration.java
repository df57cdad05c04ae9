/*
 * Stand-in for Realm 0.8x's RealmConfiguration: the file that a Realm opens, in the app's files
 * folder.
 */
package io.realm;

import android.content.Context;

import java.io.File;

public class RealmConfiguration {
    private final String mPath;

    private RealmConfiguration(Builder builder) {
        mPath = new File(builder.mFolder, builder.mFileName).getAbsolutePath();
    }

    public String getPath() {
        return mPath;
    }

    public static class Builder {
        private final File mFolder;
        private String mFileName = "default.realm";

        public Builder(Context context) {
            mFolder = context.getFilesDir();
        }

        /**
         * Does no check on the name, unlike Realm, which rejects a null or empty name with
         * IllegalArgumentException.
         */
        public Builder name(String filename) {
            mFileName = filename;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
