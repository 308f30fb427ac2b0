/*
 * Progress listener for an extraction that writes each entry into a temporary directory and moves
 * it into a target directory. The constructor makes sure the target directory exists. onBegin
 * returns 1 to skip an entry whose target already exists or whose name resolves outside the
 * target. onEnd renames the temporary file into place only when the entry succeeded and a
 * temporary directory was given. clean deletes the whole temporary tree once extraction is over.
 */
package com.qihoo.antivirus.update;

import java.io.File;
import java.io.IOException;

class NzExtractor$ExtractCallback implements INzProgress {
    private final String targetDir;
    private final String tempDir;

    public NzExtractor$ExtractCallback(String targetDir, String tempDir) {
        this.targetDir = targetDir;
        this.tempDir = tempDir;
        File targetDirFile = new File(this.targetDir);
        if (!targetDirFile.exists()) {
            // mkdir creates only the last path component, so the parent of targetDir must already
            // exist.
            targetDirFile.mkdir();
        }
    }

    @Override
    public int onProgress(int current) {
        // Progress is not tracked. Returning 0 for every value leaves the extraction to continue.
        return 0;
    }

    // 目标文件已存在时返回1
    @Override
    public int onBegin(String filename, int size, int crc32, int id) {
        File target = resolveInside(this.targetDir, filename);
        if (target == null) {
            // A name that cannot be resolved inside the target gets the same answer as an existing
            // file, so the entry is skipped rather than written elsewhere.
            return 1;
        }
        return target.exists() ? 1 : 0;
    }

    @Override
    public int onEnd(String filename, int result) {
        // Moves the file only when there is a temporary directory and the entry finished with
        // result 0. Failed entries stay in the temporary directory until clean.
        if (!(this.tempDir == null || result != 0)) {
            File src = resolveInside(this.tempDir, filename);
            File dst = resolveInside(this.targetDir, filename);
            // Both paths must resolve inside their base directories and the source must exist.
            // Otherwise nothing is moved and 0 is still returned.
            if (src != null && dst != null && src.exists()) {
                src.renameTo(dst);
            }
        }
        return 0;
    }

    private static File resolveInside(String baseDir, String name) {
        File base = new File(baseDir);
        File file = new File(base, name);
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // With base /a/t, the name "../x" resolves to /a/x and is rejected. A name resolving
            // to /a/tx is rejected too, because the required prefix is "/a/t/" and not "/a/t". An
            // empty name resolves to the base itself, which lacks the separator, so null is
            // returned.
            if (filePath.startsWith(basePath + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            // ignore
        }
        // Reached both when the path escapes the base and when canonicalizing fails, so callers
        // see both cases as null.
        return null;
    }

    public void clean() {
        if (this.tempDir != null) {
            deleteRecursive(new File(this.tempDir));
        }
    }

    /**
     * Children are removed before their directory because File.delete does not remove a non-empty
     * directory.
     */
    private void deleteRecursive(File dir) {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        deleteRecursive(f);
                    } else {
                        f.delete();
                    }
                }
            }
        }
        // Deletes the directory itself after its contents. If dir is a plain file, this is the
        // only step taken.
        dir.delete();
    }
}
