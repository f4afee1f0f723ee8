// Stand-in for the com.android.pc IoC framework: a download's state, posted on the EventBus.
package com.android.pc.ioc.download;

import java.io.File;

public class FileResultEntity {
    static final int STATUS_PROGRESS = 0;
    static final int STATUS_STARTED = 1;
    static final int STATUS_FAILED = 2;
    static final int STATUS_DONE = 3;

    private final int status;
    private final int progress;
    private final File file;

    FileResultEntity(int status, int progress, File file) {
        this.status = status;
        this.progress = progress;
        this.file = file;
    }

    /** 0 progress, 1 started (or already running), 2 failed or stopped, 3 done. */
    public int getStatus() {
        return status;
    }

    /** 0..100. */
    public int getProgress() {
        return progress;
    }

    /** The downloaded file. */
    public File getFile() {
        return file;
    }
}
