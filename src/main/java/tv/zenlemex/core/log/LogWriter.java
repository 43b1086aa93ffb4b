/*
 * Appends text to per-day, per-tag log files under a local directory, doing the disk work on its
 * own background thread so log calls return without file I/O. log formats the lines and posts them
 * to WriterHandler, whose looper handles messages one at a time in the order they were posted.
 * Each write picks its target through getLogFile and selectLogFile, which reuse today's newest
 * file for the current tag until it reaches 5 MB and otherwise make a new name. The constructor
 * also deletes files whose date prefix is more than a week old.
 */
package tv.zenlemex.core.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.util.UiUtils;

/**
 * 本地日志记录
 */
public class LogWriter {
    /**
     * 5 MB  5*1024*1024
     */
    private static final long MAX_FILE_SIZE = 1024 * 1024 * 5;
    /**
     * 一周时长
     */
    private static final long MAX_AGE_MS = 1000 * 60 * 60 * 24 * 7;

    private static final String LOG_SUFFIX = "_logs.txt";

    /**
     * Bare name relative to logDir, null until the first write; read and replaced on the handler
     * thread by getLogFile.
     */
    private String currentFileName;
    /**
     * Same pattern for naming files and for parsing their prefixes in cleanOldFiles, so both must
     * keep it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    private WriterHandler handler;
    private String logDir;
    /**
     * Used in file names and to decide which files are current; the prefix written before each
     * line comes from log's own tag argument instead.
     */
    private String tag;

    public LogWriter(String tag, String dir) {
        // A null or empty tag becomes "0", so every file name keeps a tag segment.
        this.tag = TextUtils.isEmpty(tag) ? "0" : tag;

        HandlerThread handlerThread = new HandlerThread("LogsWriterHandler");
        // Must be started before getLooper, which waits until the thread's looper exists.
        handlerThread.start();

        this.handler = new WriterHandler(handlerThread.getLooper());
        this.logDir = FileUtils.getSubDir(UiUtils.getContext(), dir).getAbsolutePath();

        // Runs on the constructing thread, once per instance.
        cleanOldFiles();
    }

    public LogWriter(String tag) {
        this(tag, "log");
    }

    public String getTag() {
        return tag;
    }

    /**
     * Takes effect on the next write: isCurrentFile then fails for the old name, so getLogFile
     * selects a file for the new tag.
     */
    public void setTag(String tag) {
        this.tag = TextUtils.isEmpty(tag) ? "0" : tag;
    }

    /**
     * log("Net", "a", "b") posts one message whose text is "Net: a\rNet: b\r"; with no items it
     * posts an empty string.
     */
    public void log(String tag, String... log) {
        handler.sendMessage(buildMessage(tag, log));
    }

    /**
     * 封装消息
     */
    private Message buildMessage(String prefix, String... log) {
        StringBuilder logAll = new StringBuilder();
        for (String logItem : log) {
            logAll.append(prefix).append(": ").append(logItem).append("\r");
        }

        return handler.obtainMessage(0, logAll.toString());
    }


    /**
     * 清除文件夹中7天之前的日志
     */
    private void cleanOldFiles() {
        File legacyFilesDir = new File(logDir);
        File[] files = legacyFilesDir.listFiles();
        if (files == null) return;

        String fileName;
        String createDate;
        for (File file : files) {
            fileName = file.getName();
            if (!fileName.contains("_")) {
                // Names without an underscore are skipped, and the scan goes on with the
                // remaining files in the listing.
                continue;
            }
            // For "20181106_1541489853534-net_logs.txt" this is "20181106".
            createDate = fileName.substring(0, fileName.indexOf("_"));
            try {
                Date date = dateFormat.parse(createDate);
                // The parsed value is midnight of that day, so a file named for day D is removed
                // by any construction more than seven days after D began.
                if ((new Date()).getTime() - date.getTime() > MAX_AGE_MS) {
                    file.delete();
                }
            } catch (Exception e) {
                // An unparseable prefix is printed, the file is kept and the scan goes on.
                e.printStackTrace();
            }
        }
    }

    /**
     * 如果找不到符合日期和tag的文件就新建一个，
     * 或者找到一个符合日期和tag但是大小超过限制的，都应该新建一个文件
     */
    private String selectLogFile() {
        String newFileName = newFileName();

        File legacyFilesDir = new File(logDir);
        File[] files = legacyFilesDir.listFiles();
        //如果目录下没有文件直接新建
        if (files == null || files.length == 0) return newFileName;

        //从后向前遍历，
        //如果找到一个文件符合当日、符合tag、未超过大小，就使用该文件
        //如果找到最后也没有，就使用新建的文件
        //如果找到一个相关的文件但是超过大小限制，也新建一个
        File selectedFile = null;
        // Keeps the most recently modified match; on equal times the higher index, seen first,
        // stays.
        for (int i = files.length - 1; i >= 0; i--) {
            // 如果文件名符合条件就检查一下是不是最新的
            if (isCurrentFile(files[i].getName()) &&
                    (selectedFile == null || (selectedFile.lastModified() < files[i].lastModified()))) {
                selectedFile = files[i];
            }
        }

        // A newest match at 5 MB or more yields a new name, never an older, smaller match.
        if (selectedFile != null && selectedFile.length() < MAX_FILE_SIZE) {
            return selectedFile.getName();
        }

        return newFileName;
    }

    /**
     * 文件名首先要符合格式，是当天的日志，对应tag
     */
    private boolean isCurrentFile(String fileName) {
        // Every name in logDir needs an underscore, or substring throws; for
        // "20181106_1541489853534-net_logs.txt", the text after the first "-", "net_logs.txt",
        // must equal tag plus LOG_SUFFIX.
        String createDate = fileName.substring(0, fileName.indexOf("_"));
        return todayDate().equals(createDate)
                && fileName.substring(fileName.indexOf("-") + 1).equals(tag + LOG_SUFFIX);
    }

    private String todayDate() {
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * 格式是20181106_1541489853534-tag_logs.txt
     */
    private String newFileName() {
        // The millisecond segment keeps a second file from the same day distinct.
        String fileName = todayDate() + "_" + System.currentTimeMillis() + "-" + tag + LOG_SUFFIX;
        new File(fileName).mkdir();
        return fileName;
    }

    class WriterHandler extends Handler {

        FileWriter writer;

        public WriterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            writeMessage(msg.obj.toString());
        }

        private void writeMessage(String log) {
            try {
                // Opened in append mode and closed for each message, so no handle stays open
                // between writes.
                writer = new FileWriter(getLogFile(), true);
                writer.write(log);
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            writer = null;
        }

        /**
         * Uses the same file choice as writeMessage, through a buffered stream closed in finally.
         */
        public void appendText(String message) {
            BufferedWriter out = null;
            try {
                out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(getLogFile(), true)));
                out.write(message);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private File getLogFile() {
            // 如果当前日志文件不符合要求:不是当前日志 或者不存在
            if (currentFileName == null || !isCurrentFile(currentFileName)) {
                currentFileName = selectLogFile();
            }
            //判断父目录是否存在
            File legacyFilesDir = new File(logDir);
            if (!legacyFilesDir.exists()) legacyFilesDir.mkdirs();
            File logFile = new File(logDir + "/" + currentFileName);

            //如果超过5M，新建一个文件
            if (logFile.length() > MAX_FILE_SIZE) {
                currentFileName = selectLogFile();
                logFile = new File(logDir + "/" + currentFileName);
            }

            return logFile;
        }
    }

}
