/*
 * Parses the Nidek box's buffered text into an EyeResultEntity through ParseMachineUtils.Readings,
 * which normalises each value and builds the per-eye maps and messages. Only the block between the
 * last two "#" lines, or from the start up to the only "#", is read, and each eye's plain lines
 * are numbered as they arrive.
 */
package com.elsania.device.analysize.util;

import com.elsania.device.analysize.entity.EyeResultEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Nidek Bluetooth box (Bluetooth socket, the refractometer's print-out as text): "NIDEK" line;
 * "[R]" / "[L]" opens an eye; up to three reading lines "sph cyl axis" ("-1.25 -0.50 180"), the
 * average in angle brackets ("<-1.25 -0.50 179>"), "ERROR" for a reading the device flagged;
 * "PD 62"; a line "#" ends the measurement.
 */
public class ParseHeZiData {

    private static final String NUMBERS = "([+-]?\\d+\\.\\d{2})\\s+([+-]?\\d+\\.\\d{2})\\s+(\\d{1,3})";
    private static final Pattern READING = Pattern.compile(NUMBERS);
    private static final Pattern AVERAGE = Pattern.compile("<\\s*" + NUMBERS + "\\s*>");
    private static final Pattern PD = Pattern.compile("PD\\s+(\\d{2,3})");

    /**
     * The box keeps sending into one buffer, so the last measurement closed by "#" is read; null
     * while none is closed or it holds no reading.
     */
    public static EyeResultEntity parseNidek(String text) {
        if (text == null) {
            return null;
        }
        String[] lines = text.split("[\\r\\n]+");
        int end = -1;
        int start = 0;
        for (int i = 0; i < lines.length; i++) {
            // Each "#" moves the window: start goes just after the previous "#" and end to this
            // one, so "A, #, B, #" leaves only B.
            if (lines[i].trim().equals("#")) {
                start = end + 1;
                end = i;
            }
        }
        if (end < 0) {
            return null;
        }
        ParseMachineUtils.Readings readings = new ParseMachineUtils.Readings();
        String eye = null;
        int no = 0;
        for (int i = start; i < end; i++) {
            String line = lines[i].trim();
            Matcher m;
            if (line.equals("[R]") || line.equals("[L]")) {
                eye = line.substring(1, 2);
                no = 0;
            } else if ((m = PD.matcher(line)).matches()) {
                readings.pd = m.group(1);
            } else if ((m = AVERAGE.matcher(line)).matches() && eye != null) {
                readings.add(eye, "A", m.group(1), m.group(2), m.group(3), null);
            } else if (eye != null && !line.isEmpty() && no < 3) {
                no++;
                if ((m = READING.matcher(line)).matches()) {
                    readings.add(eye, String.valueOf(no), m.group(1), m.group(2), m.group(3), null);
                } else {
                    // A value with other than two decimals, such as "-1.5", fails READING and is
                    // stored as incomplete rather than flagged.
                    readings.add(eye, String.valueOf(no), null, null, null, line.equals("ERROR") ? "测量失败" : "数据不完整");
                }
            }
        }
        return readings.toEntity();
    }
}
