package com.jalvadex.listeneertv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * A zip with GBK-encoded names, as Chinese archivers write them; a name ending in "/" is a
     * folder.
     */
    private File gbkZip(String... names) throws IOException {
        File zip = temp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.setEncoding("GBK");
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write(("内容:" + name).getBytes(StandardCharsets.UTF_8));
                }
                out.closeEntry();
            }
        }
        return zip;
    }

    private static String read(File dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void unzipExtractsGbkNamesAndNestedFoldersAndRefusesAnEscapingEntry() throws Exception {
        File dir = temp.newFolder();
        ZipUtil.unzip(gbkZip("音乐/", "音乐/歌曲.txt", "音乐/子目录/", "音乐/子目录/深.txt", "根.txt"), dir.getPath());
        assertEquals("内容:音乐/子目录/深.txt", read(dir, "音乐/子目录/深.txt"));
        assertEquals("内容:根.txt", read(dir, "根.txt"));

        File evil = gbkZip("../逃逸.txt");
        assertThrows(IOException.class, () -> ZipUtil.unzip(evil, dir.getPath()));
        assertFalse(new File(dir.getParentFile(), "逃逸.txt").exists());
    }

    @Test
    public void unZipFilesReturnsTheTopFoldersInOrderAndNullWhenAnEntryFails() throws Exception {
        File dir = new File(temp.getRoot(), "out");
        List<String> tops = ZipUtil.unZipFiles(gbkZip("图片/a/b.txt", "音乐/歌.txt", "图片/c.txt", "根.txt").getPath(), dir.getPath());
        assertEquals(Arrays.asList("图片", "音乐"), tops);
        assertEquals("内容:图片/a/b.txt", read(dir, "图片/a/b.txt"));
        assertEquals("内容:根.txt", read(dir, "根.txt"));
        assertNull(ZipUtil.unZipFiles(gbkZip("../逃逸.txt", "图片/d.txt").getPath(), dir.getPath()));
        assertEquals("内容:图片/d.txt", read(dir, "图片/d.txt"));
        assertFalse(new File(temp.getRoot(), "逃逸.txt").exists());
        assertNull(ZipUtil.unZipFiles(new File(temp.getRoot(), "missing.zip").getPath(), dir.getPath()));

        // Damaged compressed data, here a reserved block type, breaks the copy: no partly written
        // file stays behind.
        File damaged = gbkZip("大.txt");
        byte[] bytes = Files.readAllBytes(damaged.toPath());
        bytes[30 + (bytes[26] & 0xff) + (bytes[28] & 0xff)] |= 0x06;
        Files.write(damaged.toPath(), bytes);
        assertNull(ZipUtil.unZipFiles(damaged.getPath(), dir.getPath()));
        assertFalse(new File(dir, "大.txt").exists());
    }

    @Test
    public void zipFileWritesAFolderWithItsFilesAndAnEmptySubfolderThatUnzipBringsBack() throws Exception {
        File folder = temp.newFolder("src");
        Files.write(new File(folder, "a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        new File(folder, "empty").mkdir();
        File zip = temp.newFile("out.zip");
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(zip))) {
            assertTrue(ZipUtil.zipFile(folder, out, "note"));
        }
        try (ZipFile read = new ZipFile(zip)) {
            List<String> names = new ArrayList<>();
            read.stream().forEach(entry -> names.add(entry.getName()));
            Collections.sort(names);
            assertEquals(Arrays.asList(new File(folder, "a.txt").getAbsolutePath(), new File(folder, "empty").getAbsolutePath() + "/"), names);
            assertEquals("hello", new String(read.getInputStream(read.getEntry(names.get(0))).readAllBytes(), StandardCharsets.UTF_8));
        }
        File unzipped = temp.newFolder("unzip");
        ZipUtil.unzip(zip, unzipped.getPath());
        File extracted = temp.newFolder("unZipFiles");
        ZipUtil.unZipFiles(zip.getPath(), extracted.getPath());
        for (File dir : Arrays.asList(unzipped, extracted)) {
            assertEquals("hello", read(dir, new File(folder, "a.txt").getAbsolutePath()));
            assertTrue(new File(dir, new File(folder, "empty").getAbsolutePath()).isDirectory());
        }
    }

    @Test
    public void unzipFileExtractsOnItsOwnThreadDeletesTheZipAndCallsBack() throws Exception {
        File zip = gbkZip("音乐/歌.txt");
        File dir = new File(temp.getRoot(), "target");
        CompletableFuture<String> done = new CompletableFuture<>();
        ZipUtil.unzipFile(zip.getPath(), dir.getPath(), result -> done.complete(result + " " + Thread.currentThread().getName()));
        String answer = done.get(5, TimeUnit.SECONDS);
        assertTrue(answer.startsWith("true") && !answer.endsWith(Thread.currentThread().getName()));
        assertFalse(zip.exists());
        assertEquals("内容:音乐/歌.txt", read(dir, "音乐/歌.txt"));

        CompletableFuture<Boolean> missing = new CompletableFuture<>();
        ZipUtil.unzipFile(zip.getPath(), new File(temp.getRoot(), "other").getPath(), missing::complete);
        assertFalse(missing.get(5, TimeUnit.SECONDS));

        // A zip that fails to open, lying in a target dir that is not empty, is kept and fails.
        File junk = new File(dir, "junk.zip");
        Files.write(junk.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        CompletableFuture<Boolean> failed = new CompletableFuture<>();
        ZipUtil.unzipFile(junk.getPath(), dir.getPath(), failed::complete);
        assertFalse(failed.get(5, TimeUnit.SECONDS));
        assertTrue(junk.exists());
    }
}
