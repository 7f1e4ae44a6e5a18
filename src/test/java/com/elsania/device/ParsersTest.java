package com.elsania.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.clj.fastble.utils.HexUtil;
import com.elsania.device.analysize.entity.EyeResultBean;
import com.elsania.device.analysize.entity.EyeResultEntity;
import com.elsania.device.analysize.entity.OlEyes;
import com.elsania.device.analysize.entity.OrEyes;
import com.elsania.device.analysize.util.ParseHeZiData;
import com.elsania.device.analysize.util.ParseMachineUtils;
import com.elsania.device.analysize.util.ParseNidekData;
import com.elsania.device.analysize.util.ParseRefractorData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** The refractor parsers on damaged outputs (RefractionTest runs each good sample through the screen). */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    private static String hex(String text) {
        return HexUtil.formatHexString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String or(OrEyes e) {
        return e.getOr_s() + " " + e.getOr_c() + " " + e.getOr_a();
    }

    private static String ol(OlEyes e) {
        return e.getOl_s() + " " + e.getOl_c() + " " + e.getOl_a();
    }

    @Test
    public void topconRm800() {
        EyeResultEntity e = ParseMachineUtils.getRM800FormatData(hex("\u0002DRM\rR1-01.25-00.50180\rR2E03\rR3-01.00-00.5\r"
                + "L1-00.75-00.25190\rLA+00.50-00.25005\rPD62\r\u0004"));
        List<OrEyes> right = e.getOrEyesList();
        assertEquals("-1.25 -0.50 180", or(right.get(0)));
        assertEquals("右眼第2次：错误代码 E03", right.get(1).getAnalysMessage());
        assertEquals("右眼第3次：数据不完整", right.get(2).getAnalysMessage());
        assertFalse(e.getOlEyesList().get(0).isAnalysisSuccess()); // axis 190
        assertEquals("0.50 -0.25 5", ol(e.getOalEyes()));
        assertEquals("null|0.38|62", e.getOrEar() + "|" + e.getOlEar() + "|" + e.getPd()); // no right average: the last reading, flagged
        assertEquals(EyeResultEntity.ERROR, e.getDataType());
        assertNull(ParseMachineUtils.getRM800FormatData(hex("R1-01.25-00.50180\r")));
    }

    @Test
    public void nidekGattAndBox() {
        EyeResultEntity e = ParseMachineUtils.getNidekAllDatas(ParseNidekData.nidek_mulit_test + ParseNidekData.nidek_single);
        assertEquals(1, e.getOrEyesList().size()); // the last record; no average sent: the reading stands for it
        assertEquals("-1.00 -0.50 175|-1.25", or(e.getOarEyes()) + "|" + e.getOrEar());
        e = ParseMachineUtils.getNidekAllDatas("@NK\r\nR,1,-1.25,-0.50,180\r\nR,2,ERR\r\nL,1,-1.2x,0,0\r\n@END\r\n");
        assertEquals("右眼第2次：测量失败", e.getOrEyesList().get(1).getAnalysMessage());
        assertEquals("左眼第1次：数据格式错误", e.getOlEyesList().get(0).getAnalysMessage());
        assertNull(ParseMachineUtils.getNidekAllDatas(ParseNidekData.nidek_mulit_test.replace("@END", "")));

        String box = "NIDEK\r\n[R]\r\n -2.00 -0.25 10\r\n<-2.00 -0.25 10>\r\n[L]\r\n -1.00 -0.75 170\r\nPD 58\r\n#\r\n";
        // a second measurement still coming: the closed one is read; none closed: nothing
        e = ParseHeZiData.parseNidek(box + "NIDEK\r\n[R]\r\n -3.00");
        assertEquals("-2.00 -0.25 10|-1.00 -0.75 170|-1.38", or(e.getOarEyes()) + "|" + ol(e.getOalEyes()) + "|" + e.getOlEar());
        assertNull(ParseHeZiData.parseNidek(box.replace("#", "")));
    }

    @Test
    public void welchAllynVs100AndSuowei() {
        String vs100 = "WELCH ALLYN VS100\r\nCONV -CYL\r\nOD SE=-1.25 DS=-1.00 DC=-0.50\r\nOS ERR=PUPIL TOO SMALL\r\nPD=62\r\n";
        ParseRefractorData parser = new ParseRefractorData();
        EyeResultBean bean = parser.parseWelchVS100Data(ParseRefractorData.hexStringToString(hex(vs100)));
        assertEquals("右眼：数据不完整", bean.getOrEyesMap().get(0).getAnalysMessage()); // no axis
        assertEquals("左眼：PUPIL TOO SMALL", bean.getOlEyesMap().get(0).getAnalysMessage());
        assertEquals("62", bean.getPd());
        assertNull(parser.parseWelchVS100Data("OD SE=-1.25 DS=-1.00 DC=-0.50 AX=180\r\n"));

        bean = parser.parseSuoweiData("{\"device\":\"SW800\",\"od\":{\"s\":-1.00,\"c\":-0.50,\"a\":180,\"se\":-1.25},"
                + "\"os\":{\"err\":\"未对准\"},\"pd\":60}\n");
        assertEquals("-1.00 -0.50 180|-1.25|60", or(bean.getOrEyesMap().get(0)) + "|" + bean.getOrEar() + "|" + bean.getPd());
        assertEquals("左眼：未对准", bean.getOlEyesMap().get(0).getAnalysMessage());
        assertNull(parser.parseSuoweiData("{\"device\":\"SW800\",\"od\":{\"s\":-1.00,\"c\""));
    }
}
