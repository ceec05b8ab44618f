package com.jalvadex.listeneertv.utils;

import com.jalvadex.listeneertv.log4j.Logger;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    private static final String TAG = "ZipUtil";

    /**
     * unZip zipFile in desDir
     *
     * @param zipFile input file
     * @param desDir  objective file
     */
    public static void unzip(File zipFile, String desDir) throws IOException {
        // encoding, prevent garbled; the archive is closed however the loop ends
        try (ZipFile zf = new ZipFile(zipFile, "GBK")) {
            Enumeration<ZipEntry> en = zf.getEntries();
            // buffer
            byte[] buffer = new byte[1024];
            while (en.hasMoreElements()) {
                ZipEntry entry = en.nextElement();
                String name = entry.getName();
                File outFile = new File(desDir + "/" + name);
                // Rejects entries whose canonical path escapes desDir, such as names containing "../",
                // before anything is created on disk.
                ensureInside(new File(desDir + "/"), outFile);

                // if is direcotry, create in desDir
                if (entry.isDirectory()) {
                    // Missing parent directories are created too, so entries may arrive in any order.
                    if (!outFile.exists()) {
                        outFile.mkdirs();
                    }
                    continue;
                }

                // FileOutputStream truncates an existing file anyway, so an existing file is simply
                // overwritten.
                if (!outFile.exists()) {
                    outFile.getParentFile().mkdirs();
                    outFile.createNewFile();
                }

                // Both the entry stream and the output stream are closed, also when a write throws.
                try (InputStream is = zf.getInputStream(entry);
                     BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outFile))) {
                    int len;
                    // Stops on 0 as well as -1, so a read that returns 0 bytes ends the copy early.
                    while ((len = is.read(buffer)) > 0) {
                        bos.write(buffer, 0, len);
                    }
                    bos.flush();
                }
            }
        }
    }

    /**
     * get all dirs
     *
     * @param zipFileStr unzip file
     * @param fileDir    designated dir
     * @return unZip dirs, or null when the archive could not be opened or an entry failed
     */
    public static List<String> unZipFiles(String zipFileStr, String fileDir) {
        File zipFile = new File(zipFileStr);
        File fileDirFile = new File(fileDir);
        if (!fileDirFile.exists()) {
            fileDirFile.mkdirs();
        }
        // record all top-level dirs
        List<String> dirList = new ArrayList<>();
        boolean failed = false;
        FileOutputStream out = null;
        InputStream in = null;
        ZipFile zif = null;
        try {
            // encoding, prevent garbled
            zif = new ZipFile(zipFile, "GBK");
            Enumeration<ZipEntry> entries = zif.getEntries();// entries of file
            while (entries.hasMoreElements()) {
                try {
                    ZipEntry entry = entries.nextElement();
                    String fileName = entry.getName();
                    String unzipFilePath = fileDir + File.separator + fileName;
                    // Same containment rule as unzip; here the thrown IOException is caught below,
                    // that entry is skipped before its folder is recorded, and the result is null.
                    ensureInside(new File(fileDir + File.separator), new File(unzipFilePath));
                    in = zif.getInputStream(entry);
                    if (fileName.contains("/")) {
                        // Keeps the first path segment only: "a/b/c.txt" records "a", and a name
                        // without "/" records nothing.
                        String preDir = fileName.substring(0, fileName.indexOf("/"));

                        if (!dirList.contains(preDir)) {
                            dirList.add(preDir);
                        }
                    }

                    // Creates the parent directories, so entries may arrive in any order; an entry
                    // name ending in "/" makes this the directory itself.
                    File desFile = new File(unzipFilePath.substring(0, unzipFilePath.lastIndexOf(File.separator)));
                    if (!desFile.exists()) {
                        desFile.mkdirs();
                    }
                    // A directory entry is already created by the mkdirs above, so only files are
                    // written.
                    if (new File(unzipFilePath).isDirectory()) {
                        continue;
                    }
                    out = new FileOutputStream(unzipFilePath);
                    try {
                        byte[] buf = new byte[1024];
                        int count = 0;
                        while ((count = in.read(buf)) > 0) {
                            out.write(buf, 0, count);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The partly written file is removed and the entry counts as failed.
                        out.close();
                        new File(unzipFilePath).delete();
                        throw e;
                    } finally {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                } finally {
                    // Streams are closed a second time here; closing an already closed stream has
                    // no effect.
                    try {
                        if (null != out) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            failed = true;
        } finally {
            try {
                if (zif != null) {
                    zif.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        // Holds distinct top-level names in first-seen order, empty if the archive has only
        // root-level files; null if the archive could not be opened or an entry failed.
        return failed ? null : dirList;
    }

    /**
     * Adds a file, or a directory recursively, to the zip stream; empty directories get an entry of their own.
     */
    public static boolean zipFile(File inputFile, ZipOutputStream out, String description) throws IOException {
        if (inputFile.isDirectory()) {
            File[] contents = inputFile.listFiles();
            if (contents != null && contents.length > 0) {
                for (File file : contents) {
                    // Only the recursion returns false, so in practice the result is always true
                    // or an exception.
                    if (!zipFile(file, out, description)) {
                        return false;
                    }
                }
            } else {
                // The entry is named by its absolute path, so extracting it recreates the full
                // source path under the target dir; the trailing "/" marks it as a folder.
                java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(inputFile.getAbsolutePath() + "/");
                entry.setComment(description);
                out.putNextEntry(entry);
                out.closeEntry();
            }
        } else {
            // Try-with-resources closes the input even when writing fails; the entry is then left
            // open.
            try (InputStream in = new BufferedInputStream(new FileInputStream(inputFile))) {
                java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(inputFile.getAbsolutePath());
                entry.setComment(description);
                out.putNextEntry(entry);
                int count;
                byte data[] = new byte[4096];
                while ((count = in.read(data, 0, 4096)) != -1) {
                    out.write(data, 0, count);
                }
                out.closeEntry();
            }
        }
        return true;
    }

    /**
     * unzip zip file to target dir,if unzip success,listen callback
     *
     * @param filePath zip path
     * @param moveFile target dir
     * @param unZipCb  unzip callback
     */
    public static void unzipFile(final String filePath, final String moveFile, final UnZipCallback unZipCb) {
        // Directory is made on the caller's thread so it exists before the worker starts.
        Logger.d("filePath-->" + filePath);
        final File parentFile = new File(moveFile);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // Extraction runs on a new thread; the callback also fires on that thread, never the
        // caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long start = System.currentTimeMillis();
                    List<String> dirs = ZipUtil.unZipFiles(filePath, parentFile.getAbsolutePath());
                    long cost = System.currentTimeMillis() - start;
                    Logger.d("unZip cost -->" + cost);
                    long start1 = System.currentTimeMillis();
                    // Listed before deleting the zip, so the zip itself is counted if it sits
                    // inside the target dir.
                    File[] unzipFiles = parentFile.listFiles();
                    // The zip is deleted only when every entry was extracted.
                    boolean deleteResult = dirs != null && new File(filePath).delete();
                    long cost2 = System.currentTimeMillis() - start1;
                    Logger.d("unZip delete zip cost-->" + cost2);
                    // Success means every entry was extracted and the target dir is not empty.
                    if (dirs != null && unzipFiles != null && unzipFiles.length > 0) {
                        unZipCb.callback(true);
                    } else {
                        unZipCb.callback(false);
                    }
                    Logger.d("deleteResult-->" + deleteResult);
                    Logger.d("unZip all cost -->" + (System.currentTimeMillis() - start));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("unzip exception-->" + e.getMessage());
                    unZipCb.callback(false);
                }
            }
        }).start();
    }

    public interface UnZipCallback {
        void callback(boolean result);
    }

    /**
     * Canonical paths resolve "..", "." and symlinks before comparing.
     */
    private static void ensureInside(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops "/data/app2" from matching base "/data/app".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + target.getPath());
        }
    }
}
