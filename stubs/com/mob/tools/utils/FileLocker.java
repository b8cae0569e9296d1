/*
 * Stand-in for the maker's tool library, which can't be had here: a lock on a file, shared by the
 * app's processes, through java.nio.
 */
package com.mob.tools.utils;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileLocker {
	private String path;
	private FileChannel channel;
	private FileLock lock;

	public void setLockFile(String path) {
		this.path = path;
	}

	/** Waits for the lock when block is set; else takes it only when it is free. */
	public synchronized boolean lock(boolean block) {
		try {
			channel = new RandomAccessFile(path, "rw").getChannel();
			lock = block ? channel.lock() : channel.tryLock();
		} catch (Exception e) {
			lock = null;
		}
		return lock != null;
	}

	public synchronized void unlock() {
		try {
			if (lock != null) {
				lock.release();
			}
			if (channel != null) {
				channel.close();
			}
		} catch (Exception e) {
			// already released
		}
		lock = null;
		channel = null;
	}
}
