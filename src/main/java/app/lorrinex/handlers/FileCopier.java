/*
 * Copies a file or directory tree and reports whole-number percent progress. copyDirectory resets
 * the counters, sums the source size with scanSize into totalBytes, and then walks the tree with
 * copyEntry. copyEntry creates directories and skips files whose name and modification time
 * already match. It copies the rest in 2048-byte chunks, stamps the source time on each target,
 * and calls the listener only when the percent changes. Because the stamped time matches, a later
 * run over the same target skips those files. The counters are instance fields shared by all three
 * methods, so two copies running at once on one instance would mix their counts.
 */
package app.lorrinex.handlers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.jvm.internal.Intrinsics;

public final class FileCopier {
    /**
     * Receives the percent as an Integer.
     */
    public Function1 progressListener;
    public long totalBytes;
    public long copiedBytes;
    public long scannedBytes;
    /**
     * Starting at -1 makes the first computed percent, even 0, reach the listener.
     */
    public int lastPercent = -1;
    public int writtenBytes;

    /**
     * Any exception, including a failed directory creation, is printed and swallowed, which leaves
     * a partial copy and gives the caller no signal.
     */
    public final void copyDirectory(File source, File target, Function1 progressListener) {
        try {
            String sourcePath = source.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(sourcePath, "getAbsolutePath(...)");
            this.scannedBytes = 0;
            this.copiedBytes = 0;
            this.writtenBytes = 0;
            this.lastPercent = -1;
            // Must run before copyEntry because progress divides by totalBytes. scannedBytes is
            // reset above because scanSize only adds to it.
            this.scanSize(sourcePath);
            this.totalBytes = this.scannedBytes;
            this.progressListener = progressListener;
            this.copyEntry(source, target);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public final void copyEntry(File source, File target) throws IOException {
        if (source.isDirectory()) {
            // An existing target directory is reused; a failed mkdirs aborts the whole copy
            // through the exception.
            if (!target.exists() && !target.mkdirs()) {
                throw new IOException("Cannot create directory " + target.getAbsolutePath());
            }

            // A null listing, as for an unreadable directory, copies no children but keeps the
            // created directory.
            String[] list = source.list();
            if (list != null) {
                Iterator iterator = ArrayIteratorKt.iterator(list);
                while (iterator.hasNext()) {
                    String element = (String) iterator.next();
                    File childSource = new File(source, element);
                    File childTarget = new File(target, element);
                    this.copyEntry(childSource, childTarget);
                }
            }

        } else {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Cannot create directory " + parent.getAbsolutePath());
            }

            // Skip copying when the names and modification times match
            if (Intrinsics.areEqual(source.getName(), target.getName()) && source.lastModified() == target.lastModified()) {
                // Skipped bytes still count as copied, so progress can reach 100 over a partly
                // current target. With totalBytes 4000 and one skipped 1000-byte file, the percent
                // becomes 25. If totalBytes is 0, 0/0 is NaN, which the int cast turns into 0.
                this.copiedBytes += (int) source.length();
                this.writtenBytes += (int) target.length();
                int progress = (int) ((double) this.copiedBytes / (double) this.totalBytes * 100.0);
                if (progress != this.lastPercent) {
                    this.lastPercent = progress;
                    Function1 listener = this.progressListener;
                    if (listener != null) {
                        listener.invoke(progress);
                    }
                }
            } else {
                // Copy file content
                InputStream inputStream = new FileInputStream(source);
                OutputStream outputStream = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[2048];

                    int bytesRead;
                    // read returns -1 at end of stream, which ends the loop. A 5000-byte file
                    // takes chunks of 2048, 2048 and 904, and each chunk updates the percent.
                    while ((bytesRead = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                        this.copiedBytes += bytesRead;
                        this.writtenBytes += bytesRead;
                        int progress = (int) ((double) this.copiedBytes / (double) this.totalBytes * 100.0);
                        if (progress != this.lastPercent) {
                            this.lastPercent = progress;
                            Function1 listener = this.progressListener;
                            if (listener != null) {
                                listener.invoke(progress);
                            }
                        }
                    }
                } finally {
                    inputStream.close();
                    outputStream.close();
                }
            }

            // Preserve the last modified time
            target.setLastModified(source.lastModified());
        }
    }

    /**
     * Adds to scannedBytes without resetting it and recurses into subdirectories; a plain file
     * path adds only its own length.
     */
    public final void scanSize(String path) {
        File target = new File(path);
        if (target.isDirectory()) {
            File[] listFiles = target.listFiles();
            // A null listing adds nothing.
            if (listFiles != null) {
                Iterator iterator = ArrayIteratorKt.iterator(listFiles);
                while (iterator.hasNext()) {
                    File nestedFile = (File) iterator.next();
                    if (nestedFile.isDirectory()) {
                        String nestedPath = nestedFile.getAbsolutePath();
                        Intrinsics.checkNotNullExpressionValue(nestedPath, "getAbsolutePath(...)");
                        this.scanSize(nestedPath);
                    } else {
                        this.scannedBytes += (int) nestedFile.length();
                    }
                }
            }

        } else {
            this.scannedBytes += (int) target.length();
        }
    }
}
