/*
 * Runs the system ping tool and extracts the round-trip summary from its output. pingHost builds
 * the command line and execCommand runs it and collects standard output. pingHost then splits the
 * text after the min/avg/max/mdev label into its slash-separated figures.
 */
package com.ellario.tvhot.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PingUtils {

    /**
     * 构建ping的shell命令
     */
    private static String buildPingCommand(int packageSize, int pingCount, String ip) {
        // The first argument becomes the -c value, the number of echo requests, and the second
        // becomes the -w value, the deadline in seconds.
        String command = "ping -c " + packageSize + " -w "
                + pingCount + " " + ip;
        return command;
    }

    /**
     * Ping
     */
    public static String[] pingHost(String ip, int packageSize, int pingCount) {
        String command = PingUtils.buildPingCommand(packageSize, pingCount, ip);
        String resultStr = execCommand(command);
        if (resultStr != null) {
            try {
                // Skips the 16-character label plus " = " (16 + 3 = 19) to reach the first number.
                // In the result, the last element still carries the unit and the newline. Output
                // without that summary line (no reply) gives null.
                int fromIdx = resultStr.indexOf("min/avg/max/mdev") + 19;
                // indexOf gives -1 when the label is missing, so fromIdx is then 18.
                if (fromIdx < 19)
                    return null;
                resultStr = resultStr.substring(fromIdx);
                return resultStr.split("/");
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private static String execCommand(String command) {
        BufferedReader reader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            InputStream inputStream = process.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            StringBuilder sb = new StringBuilder();
            // Reading to end of stream blocks until ping closes its output, so the call lasts as
            // long as the ping run.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();
            inputStream.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) process.destroy();
        }

        // Reached only after an IOException from starting or reading the process.
        return null;
    }
}
