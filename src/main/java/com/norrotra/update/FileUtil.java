/*
 * Resolves one base directory for downloaded files and writes streams into files beneath it. init
 * picks the base once and creates it. Every public method except createDir calls init first, then
 * appends the caller's relative name to SDPATH by plain string concatenation. checkInSDPath
 * rejects names that would resolve outside the base before any file is created. write2SDFromInput
 * is the main entry: it ensures the parent directories, creates the file and copies the stream in
 * 1 KB chunks.
 */
package com.norrotra.update;

import android.os.Environment;
import android.util.Log;

import com.norrotra.GameConfig;
import com.norrotra.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /**
     * Set once init has chosen SDPATH, so later calls keep the first choice even if
     * Global.activity changes.
     */
    private static Boolean isInit = false;
    private static String SDPATH;

    public static void init() {
        if (!isInit) {
            if (Global.activity != null) {
            	// With an activity the base is its app-specific external files directory,
            	// otherwise the shared external storage root; GameConfig.preloadPath is appended
            	// in both cases.
            	SDPATH = Global.activity.getExternalFilesDir(null) + GameConfig.preloadPath;
            	Log.d("SDPATH1", SDPATH);
            } else {
            	SDPATH = Environment.getExternalStorageDirectory() + GameConfig.preloadPath;
            	Log.d("SDPATH2", SDPATH);
            }
            isInit = true;
            // An empty name leaves the path equal to SDPATH, so this creates the base directory
            // itself.
            createDir("");
        }
    }

    public static String getSDPATH() {
        init();
        return SDPATH;
    }

    public static File createSDFile(String fileName) throws IOException {
        init();
        checkInSDPath(fileName);
        File file = new File(SDPATH + fileName);
        file.createNewFile();
        return file;
    }

    /**
     * Missing directories are made with mkdirs, and the File is returned whether or not creation
     * worked. This method does not call init, so SDPATH must already be set.
     */
    public static File createDir(String dir) {
        File file = new File(SDPATH + dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static boolean isFileExist(String fileName) {
        init();
        File file = new File(SDPATH + fileName);
        return file.exists();
    }

    public static File write2SDFromInput(String path, InputStream input) {
        init();
        File file = null;
        OutputStream output = null;
        try {
            // The parent directory is split off at the last slash, so "res/img/a.png" gives
            // "res/img". A bare "a.png" leaves it empty, so only the base is ensured.
            int idx_split = path.lastIndexOf("/");
            String fir_dir = "";
            if (idx_split >= 0) {
                fir_dir = path.substring(0, idx_split);
            }
            checkInSDPath(path);
            createDir(fir_dir);
            file = createSDFile(path);
            // FileOutputStream truncates, so an existing file from an earlier download is
            // overwritten.
            output = new FileOutputStream(file);
            byte buffer[] = new byte[1024];
            int len = 0;
            while ((len = (input.read(buffer))) != -1) {
                output.write(buffer, 0, len);
                output.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy deletes the partial file and returns null, which callers read as
            // failure.
            if (file != null) {
                file.delete();
                file = null;
            }
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Canonical paths resolve ".." and links, so a name such as "../x" ends outside base and
     * throws. The trailing separator also rejects an empty name and sibling directories whose
     * names merely start with base.
     */
    private static void checkInSDPath(String name) throws IOException {
        String base = new File(SDPATH).getCanonicalPath();
        String target = new File(SDPATH + name).getCanonicalPath();
        if (!target.startsWith(base + File.separator)) {
            throw new IOException("Path is outside of " + base + ": " + name);
        }
    }
}
