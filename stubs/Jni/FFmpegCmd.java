// Stand-in for the native FFmpegCmd library: runs Debian's ffmpeg program (cmds[0] is "ffmpeg")
// as a process on a thread of its own and reports progress, then success or failure, from it.
package Jni;

import com.elrotro.satussaverapp.Jni.OnEditorListener;

import java.io.InputStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegCmd {
    private static final Pattern TIME = Pattern.compile("time=(-?)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    // duration is the output's expected length in ms; progress is the share of it written so far.
    public static void exec(String[] cmds, long duration, OnEditorListener listener) {
        String[] command = Arrays.copyOf(cmds, cmds.length);
        new Thread(() -> {
            int status;
            try {
                Process process = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                process.getOutputStream().close();
                InputStream err = process.getErrorStream();
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = err.read()) != -1) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    Matcher m = TIME.matcher(line);
                    if (m.find() && duration > 0) {
                        double ms = m.group(1).isEmpty() ? (Long.parseLong(m.group(2)) * 3600
                                + Long.parseLong(m.group(3)) * 60 + Double.parseDouble(m.group(4))) * 1000 : 0;
                        listener.onProgress((float) Math.min(1.0, ms / duration));
                    }
                    line.setLength(0);
                }
                status = process.waitFor();
            } catch (Exception e) {
                e.printStackTrace();
                status = -1;
            }
            if (status == 0) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }, "FFmpegCmd").start();
    }
}
