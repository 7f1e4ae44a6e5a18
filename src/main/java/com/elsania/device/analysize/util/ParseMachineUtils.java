/*
 * Turns the output of two refractometers into one EyeResultEntity. getRM800FormatData and
 * getNidekAllDatas pick the last record from a buffer that may hold several and pass each matched
 * line to Readings. Readings normalises the numbers, flags bad ones, joins the error lines and
 * keys the readings for toEntity. ParseHeZiData and ParseRefractorData reuse the hex decoding, the
 * number formatting and Readings.
 */
package com.elsania.device.analysize.util;

import com.elsania.device.analysize.entity.EyeResultEntity;
import com.elsania.device.analysize.entity.OlEyes;
import com.elsania.device.analysize.entity.OrEyes;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Topcon RM-800 (Bluetooth socket, handed over as hex of its ASCII output): "DRM" line; readings
 * "R1".."R3" / "L1".."L3" and the average "RA" / "LA", each followed by sphere and cylinder as
 * "±dd.dd" and the axis as 3 digits ("R1-01.25-00.50180"), or "E" and a 2-digit code for a reading
 * the device flagged ("R2E03"); "PD62"; lines end with CR.
 * Nidek (Bluetooth GATT): the format in ParseNidekData.
 * Readings go under "OR1".."OR3" / "OL1".."OL3", the average under "OAR" / "OAL".
 */
public class ParseMachineUtils {

    /**
     * Fixed-width fields with no separators: "R1-01.25-00.50180" splits into R, 1, -01.25, -00.50
     * and 180.
     */
    private static final Pattern RM800_READING =
            Pattern.compile("([RL])([123A])([+-]\\d{2}\\.\\d{2})([+-]\\d{2}\\.\\d{2})(\\d{3})");
    private static final Pattern RM800_FLAGGED = Pattern.compile("([RL])([123A])E(\\d{2})");
    private static final Pattern RM800_PD = Pattern.compile("PD(\\d{2,3})");

    /**
     * Hex text ("44524d0d", spaces allowed) to the string its bytes spell in UTF-8.
     */
    public static String hexStringToString(String hex) {
        if (hex == null) {
            return "";
        }
        String digits = hex.replaceAll("[^0-9a-fA-F]", "");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Two hex digits make one byte; stripping other characters first lets spaces through, and
        // an odd last digit is dropped.
        for (int i = 0; i + 1 < digits.length(); i += 2) {
            out.write(Integer.parseInt(digits.substring(i, i + 2), 16));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The last RM-800 record in the hex text; null when there is no "DRM" record or no reading.
     */
    public static EyeResultEntity getRM800FormatData(String hex) {
        String text = hexStringToString(hex);
        // lastIndexOf keeps only the newest record when the buffer holds several; text before it
        // is ignored.
        int start = text.lastIndexOf("DRM");
        if (start < 0) {
            return null;
        }
        Readings readings = new Readings();
        for (String line : text.substring(start + 3).split("[\\r\\n]+")) {
            // Control characters left inside a line are removed so the anchored patterns can
            // match.
            line = line.replaceAll("[\\x00-\\x1f]", "").trim();
            Matcher m;
            // A full reading is tried before the flagged form, so "R1-01.25-00.50180" becomes OR1
            // with -1.25, -0.50 and 180.
            if ((m = RM800_READING.matcher(line)).matches()) {
                readings.add(m.group(1), m.group(2), m.group(3), m.group(4), m.group(5), null);
            } else if ((m = RM800_FLAGGED.matcher(line)).matches()) {
                // "R2E03" is stored as a failed OR2 whose message ends in the device code E03.
                readings.add(m.group(1), m.group(2), null, null, null, "错误代码 E" + m.group(3));
            } else if ((m = RM800_PD.matcher(line)).matches()) {
                // Parsed as an int to drop leading zeros: "PD062" gives "62".
                readings.pd = String.valueOf(Integer.parseInt(m.group(1)));
            } else if (line.matches("[RL][123A].*")) {
                // A line that starts like a reading but fits neither form is kept as an incomplete
                // reading for that eye.
                readings.add(line.substring(0, 1), line.substring(1, 2), null, null, null, "数据不完整");
            }
        }
        return readings.toEntity();
    }

    /**
     * The last complete "@NK" ... "@END" record of the Nidek text; null when none is complete or it
     * holds no reading.
     */
    public static EyeResultEntity getNidekAllDatas(String text) {
        if (text == null) {
            return null;
        }
        int end = text.lastIndexOf("@END");
        // The "@NK" searched is the last one before the last "@END", so an unfinished record after
        // it is ignored.
        int start = end < 0 ? -1 : text.lastIndexOf("@NK", end);
        if (start < 0) {
            return null;
        }
        Readings readings = new Readings();
        for (String line : text.substring(start + 3, end).split("[\\r\\n]+")) {
            // Commas may have spaces around them; an empty line gives one field and is skipped.
            String[] f = line.trim().split("\\s*,\\s*");
            if (f.length == 2 && f[0].equals("PD") && f[1].matches("\\d{2,3}")) {
                readings.pd = f[1];
            } else if (f.length >= 2 && f[0].matches("[RL]") && f[1].matches("[123A]")) {
                if (f.length == 5) {
                    readings.add(f[0], f[1], f[2], f[3], f[4], null);
                } else {
                    // Three fields ending in "ERR", as in "R,2,ERR", mean the device flagged the
                    // reading; any other count means the line was cut short.
                    readings.add(f[0], f[1], null, null, null, f.length == 3 && f[2].equals("ERR") ? "测量失败" : "数据不完整");
                }
            }
        }
        return readings.toEntity();
    }

    /**
     * 0 for an empty or unreadable value.
     */
    public static double getDoubleValue(String value) {
        // A null value throws on trim and also gives 0.
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * "-01.25" gives "-1.25"; NumberFormatException when not a number.
     */
    static String diopter(String value) {
        // Locale.US keeps the decimal point a dot whatever the device language.
        return String.format(Locale.US, "%.2f", Double.parseDouble(value.trim()));
    }

    /**
     * "090" gives "90"; NumberFormatException outside 0 to 180.
     */
    static String axis(String value) {
        int axis = Integer.parseInt(value.trim());
        if (axis < 0 || axis > 180) {
            throw new NumberFormatException("axis " + axis);
        }
        return String.valueOf(axis);
    }

    /**
     * Same two-decimal text as diopter: a sphere of -0.75 and a cylinder of -0.25 give -0.875,
     * written "-0.88".
     */
    static String se(String cyl, String sph) {
        return String.format(Locale.US, "%.2f", ParseNidekData.getSe(cyl, sph));
    }

    /**
     * Collects the readings of one record, keyed as EyeResultEntity expects.
     */
    static class Readings {
        /**
         * TreeMaps sort the keys, so OAR comes before OR1 to OR3; a second reading with the same
         * key replaces the first.
         */
        final Map<String, OrEyes> or = new TreeMap<>();
        final Map<String, OlEyes> ol = new TreeMap<>();
        String pd;
        String message;

        /**
         * eye "R"/"L", no "1".."3" or "A" (average); error is the device's flag, null for a reading.
         */
        void add(String eye, String no, String s, String c, String a, String error) {
            if (error == null) {
                try {
                    // Only unflagged readings are parsed, so the null values of a flagged reading
                    // never reach diopter or axis.
                    s = diopter(s);
                    c = diopter(c);
                    a = axis(a);
                } catch (NumberFormatException e) {
                    error = "数据格式错误";
                }
            }
            boolean right = eye.equals("R");
            boolean average = no.equals("A");
            if (error != null) {
                s = c = a = "";
                // The prefix names the eye and which reading it is, the nth or the average; every
                // error of the record is joined into message, one per line.
                error = (right ? "右眼" : "左眼") + (average ? "平均值" : "第" + no + "次") + "：" + error;
                message = message == null ? error : message + "\n" + error;
            }
            // R and 2 give "OR2"; L and A give "OAL".
            String key = (average ? "OA" : "O") + eye + (average ? "" : no);
            if (right) {
                OrEyes eyes = new OrEyes();
                eyes.setOr_s(s);
                eyes.setOr_c(c);
                eyes.setOr_a(a);
                eyes.setAnalysisSuccess(error == null);
                eyes.setAnalysMessage(error == null ? "" : error);
                or.put(key, eyes);
            } else {
                OlEyes eyes = new OlEyes();
                eyes.setOl_s(s);
                eyes.setOl_c(c);
                eyes.setOl_a(a);
                eyes.setAnalysisSuccess(error == null);
                eyes.setAnalysMessage(error == null ? "" : error);
                ol.put(key, eyes);
            }
        }

        /**
         * SE from the average (the last reading when the device sent none); null without readings.
         */
        EyeResultEntity toEntity() {
            // No reading at all means the record carried nothing usable, even if a PD was present.
            if (or.isEmpty() && ol.isEmpty()) {
                return null;
            }
            EyeResultEntity entity = new EyeResultEntity();
            entity.setOrEyesMap(or);
            entity.setOlEyesMap(ol);
            entity.setPd(pd);
            OrEyes oar = entity.getOarEyes();
            // SE is computed only from a reading that parsed, so its strings are known to be
            // numbers.
            if (oar != null && oar.isAnalysisSuccess()) {
                entity.setOrEar(se(oar.getOr_c(), oar.getOr_s()));
            }
            OlEyes oal = entity.getOalEyes();
            if (oal != null && oal.isAnalysisSuccess()) {
                entity.setOlEar(se(oal.getOl_c(), oal.getOl_s()));
            }
            // One flagged or malformed reading marks the whole result as ERROR, though the other
            // readings are kept.
            entity.setDataType(message == null ? EyeResultEntity.SUCCESS : EyeResultEntity.ERROR);
            entity.setMessage(message);
            return entity;
        }
    }
}
