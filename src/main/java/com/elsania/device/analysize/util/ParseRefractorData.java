/*
 * Parses the output of two TCP screeners into an EyeResultBean. Both parsers collect each eye's
 * sphere, cylinder, axis and SE text, or the device's error, and pass them to put. put normalises
 * the numbers with ParseMachineUtils and stores the eye under key 0. A bean is returned only when
 * at least one eye was found.
 */
package com.elsania.device.analysize.util;

import com.elsania.device.analysize.entity.EyeResultBean;
import com.elsania.device.analysize.entity.OlEyes;
import com.elsania.device.analysize.entity.OrEyes;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screeners that send one measurement of both eyes over TCP; each eye's reading goes under key 0.
 * Welch Allyn VS100 (text, handed over as hex): "WELCH ALLYN VS100" line; "CONV -CYL" (or +CYL);
 * "OD" / "OS" followed by "SE=-1.25 DS=-1.00 DC=-0.50 AX=180", or "ERR=message" for an eye the
 * device flagged; "PD=62"; lines end with CR LF.
 * Suowei (JSON): {"device":"SW800","od":{"s":-1.00,"c":-0.50,"a":180,"se":-1.25},"os":{...},"pd":60},
 * an eye the device flagged as {"err":"message"}.
 */
public class ParseRefractorData {

    private static final Pattern VS100_EYE = Pattern.compile("(OD|OS)\\s+(.*)");
    private static final Pattern VS100_PD = Pattern.compile("PD=(\\d{2,3})");

    public static String hexStringToString(String hex) {
        return ParseMachineUtils.hexStringToString(hex);
    }

    /**
     * Null when the text is not a VS100 record or holds no eye.
     */
    public EyeResultBean parseWelchVS100Data(String text) {
        // The check looks for "VS100" anywhere in the text, not on the header line itself.
        if (text == null || !text.contains("VS100")) {
            return null;
        }
        EyeResultBean bean = new EyeResultBean();
        for (String line : text.split("[\\r\\n]+")) {
            line = line.trim();
            Matcher m;
            if ((m = VS100_EYE.matcher(line)).matches()) {
                Map<String, String> fields = new HashMap<>();
                String rest = m.group(2);
                // An ERR= anywhere in the eye line wins over its values; everything after it is
                // the device's message.
                int err = rest.indexOf("ERR=");
                if (err >= 0) {
                    fields.put("ERR", rest.substring(err + 4).trim());
                } else {
                    // Fields are KEY=value pairs split on spaces: "SE=-1.25 DS=-1.00 DC=-0.50
                    // AX=180" gives DS -1.00, DC -0.50, AX 180 and SE -1.25, and a missing field
                    // stays null.
                    for (String field : rest.split("\\s+")) {
                        String[] kv = field.split("=", 2);
                        if (kv.length == 2) {
                            fields.put(kv[0], kv[1]);
                        }
                    }
                }
                put(bean, m.group(1).equals("OD"), fields.get("DS"), fields.get("DC"), fields.get("AX"),
                        fields.get("SE"), fields.get("ERR"));
            } else if ((m = VS100_PD.matcher(line)).matches()) {
                bean.setPd(m.group(1));
            }
        }
        return bean.getOrEyesMap().isEmpty() && bean.getOlEyesMap().isEmpty() ? null : bean;
    }

    /**
     * Null when the text is not a whole JSON object or holds no eye.
     */
    public EyeResultBean parseSuoweiData(String data) {
        JSONObject json;
        try {
            json = new JSONObject(data.trim());
        } catch (JSONException | NullPointerException e) {
            return null;
        }
        EyeResultBean bean = new EyeResultBean();
        String[] eyes = {"od", "os"};
        for (String eye : eyes) {
            JSONObject e = json.optJSONObject(eye);
            if (e != null) {
                // optString turns JSON numbers into text, so a sphere of -1.00 may arrive as
                // "-1.0" and put re-formats it to "-1.00"; a missing "err" gives null, meaning a
                // valid reading.
                put(bean, eye.equals("od"), e.optString("s", null), e.optString("c", null), e.optString("a", null),
                        e.optString("se", null), e.optString("err", null));
            }
        }
        if (json.has("pd")) {
            // optInt gives 0 when pd is present but not a number.
            bean.setPd(String.valueOf(json.optInt("pd")));
        }
        return bean.getOrEyesMap().isEmpty() && bean.getOlEyesMap().isEmpty() ? null : bean;
    }

    /**
     * Puts the eye's reading under key 0 and its SE; error is the device's flag.
     */
    private void put(EyeResultBean bean, boolean right, String s, String c, String a, String se, String error) {
        // A missing value reaches diopter or axis as null and fails on trim, so
        // NullPointerException is caught along with NumberFormatException.
        if (error == null) {
            try {
                s = ParseMachineUtils.diopter(s);
                c = ParseMachineUtils.diopter(c);
                a = ParseMachineUtils.axis(a);
                se = ParseMachineUtils.diopter(se);
            } catch (NumberFormatException | NullPointerException e) {
                error = "数据不完整";
            }
        }
        if (error != null) {
            s = c = a = se = "";
            // Unlike Readings.add, only the eye is named, since each eye has one reading.
            error = (right ? "右眼：" : "左眼：") + error;
        }
        if (right) {
            OrEyes eyes = new OrEyes();
            eyes.setOr_s(s);
            eyes.setOr_c(c);
            eyes.setOr_a(a);
            eyes.setAnalysisSuccess(error == null);
            eyes.setAnalysMessage(error == null ? "" : error);
            // The key is always 0, so a second line for the same eye replaces the first.
            bean.getOrEyesMap().put(0, eyes);
            // The SE stored is the device's own value, only re-formatted, not recomputed with
            // getSe; it is "" for a flagged eye.
            bean.setOrEar(se);
        } else {
            OlEyes eyes = new OlEyes();
            eyes.setOl_s(s);
            eyes.setOl_c(c);
            eyes.setOl_a(a);
            eyes.setAnalysisSuccess(error == null);
            eyes.setAnalysMessage(error == null ? "" : error);
            bean.getOlEyesMap().put(0, eyes);
            bean.setOlEal(se);
        }
    }
}
