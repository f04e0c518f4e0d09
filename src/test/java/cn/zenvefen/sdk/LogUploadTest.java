/*
 * Tests the upload of finished log files and the millisecond field of SDKDateFormat. Log files are
 * written straight into FileLogger's per-type directories, and the upload flag selects error logs
 * only. The test then waits until the background upload deletes the finished file before checking
 * what the server received.
 */
package cn.zenvefen.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenvefen.sdk.controller.LogUploadCtrl;
import cn.zenvefen.sdk.log.FileLogger;
import cn.zenvefen.sdk.log.LogType;
import cn.zenvefen.sdk.util.SDKDateFormat;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest extends SdkTestBase {

    /**
     * Writes a file with a finished log's name into the directory FileLogger uses for the type,
     * creating the directory first if needed.
     */
    private static File finishedLog(LogType type, String name, String text) throws Exception {
        File file = new File(FileLogger.getLogDirByLogType(type), name);
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    @Test
    public void finishedErrorLogsAreSentAndDeletedAndTheCurrentOneStays() throws Exception {
        initedGame();
        // Each line holds two backtick-separated fields and ends in CRLF. The server must receive
        // the lines with their line ends dropped.
        final File old = finishedLog(LogType.ERROR, "error_201901010000.log", "t1`first error\r\nt2`second error\r\n");
        File stat = finishedLog(LogType.STAT, "stat_201901010000.log", "t3`a stat\r\n");
        // Writing through FileLogger creates the current error log, which the upload has to leave
        // in place.
        FileLogger.writeLog("current error", LogType.ERROR);
        File current = new File(FileLogger.getLogDirByLogType(LogType.ERROR), FileLogger.getLogNameByLogType(LogType.ERROR));

        LogUploadCtrl.setLogUploadFlag(LogUploadCtrl.UPLOAD_ERR_LOG_FLAG);
        LogUploadCtrl.upload();
        // upload works in the background, so deletion of the finished file is the signal that it
        // has been sent.
        await(() -> !old.exists());

        assertArrayEquals(new Object[] {"t1`first error", "t2`second error"}, server.getLogLines().toArray());
        assertTrue(current.exists());
        assertTrue(stat.exists());
        // Only the current error log remains in the error directory, and the STAT file is
        // untouched because only the error flag was set.
        assertEquals(1, new File(FileLogger.getLogDirByLogType(LogType.ERROR)).listFiles().length);
    }

    @Test
    public void logTimeFillsTheMillisecondsAfterAFullDayName() {
        // The last three digits of the time, 007, are the milliseconds. fff pads them to three
        // digits even after a full day name.
        assertEquals("Tuesday 007", SDKDateFormat.format("EEEE fff", new Date(1546344000007L)).toString());
    }
}
