package com.caldador.security.mgr;

import android.content.Context;

import com.caldador.security.MyApp;

import java.io.File;

/**
 * Gives access to the app's own files.
 */
public class ResourceManager {

    private static ResourceManager instance;

    private final FileStore fileStore;

    private ResourceManager() {
        fileStore = new FileStore(MyApp.getContext());
    }

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public FileStore getFileStore() {
        return fileStore;
    }

    /**
     * Files kept in the app's internal files directory.
     */
    public static class FileStore {

        private final Context context;

        FileStore(Context context) {
            this.context = context;
        }

        /**
         * Returns the path the named file has in the files directory, whether it exists or not.
         */
        public String getFilePath(String name) {
            return new File(context.getFilesDir(), name).getPath();
        }
    }
}
