// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: a lock between processes, on a file beside the given one
package com.alibaba.ariver.kernel.common.io;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class ProcessLock {
    private final File lockFile;
    private RandomAccessFile file;
    private FileLock lock;

    public ProcessLock(File target) {
        lockFile = new File(target.getAbsolutePath() + ".lock");
    }

    public void lock() {
        try {
            file = new RandomAccessFile(lockFile, "rw");
            FileChannel channel = file.getChannel();
            lock = channel.lock();
        } catch (Exception e) {
            unlock();
        }
    }

    public void unlock() {
        try {
            if (lock != null) {
                lock.release();
            }
            if (file != null) {
                file.close();
            }
        } catch (Exception ignored) {
            // quiet
        }
        lock = null;
        file = null;
        lockFile.delete();
    }
}
