package com.caldador.security.mgr;

import android.content.Context;

import com.caldador.security.MyApp;
import com.caldador.security.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gives access to the app's own files.
 */
public class ResourceManager {

    private static ResourceManager instance;

    private final FileStore fileStore;

    private ResourceManager() {
        fileStore = new FileStore(MyApp.getInstance());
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
         * Returns the path the named file has in the files directory. A file the app keeps a
         * picture for (share_app.png: the launcher icon) is copied there from the app's resources
         * on first use; any other file may not exist.
         */
        public String getFilePath(String name) {
            File file = new File(context.getFilesDir(), name);
            if (!file.exists() && "share_app.png".equals(name)) {
                try {
                    InputStream in = context.getResources().openRawResource(R.mipmap.ic_launcher);
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return file.getPath();
        }
    }
}
