/*
 * Builds new File paths under the app's internal files directory, in one subfolder per media kind;
 * only the folder is created, not the file.
 */
package com.vk.core.util;

import java.io.File;

/**
 * Files that the app makes in its own storage.
 */
public class FileUtils {

    private static File newFile(String dir, String ext) {
        File folder = new File(AppContextHolder.context.getFilesDir(), dir);
        folder.mkdirs();
        // Joins the millisecond time with a nanoTime remainder to make the name, so two calls in
        // one millisecond rarely collide.
        return new File(folder, System.currentTimeMillis() + "_" + System.nanoTime() % 100000 + ext);
    }

    public static File createImageFile() {
        return newFile("images", ".jpg");
    }

    public static File createVideoFile() {
        return newFile("videos", ".mp4");
    }

    public static boolean delete(File file) {
        return file != null && file.delete();
    }
}
