package com.elsania.eyehealth.vision;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elsania.common.util.SPUtils;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.common.entity.StudentEntity;
import com.google.gson.Gson;
import com.seaway.visualchartcontrol.VisualChartControlMainActivity;

import nearf.cn.eyetest.eyeonlinelib.ClientActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceTmpTest {
    Application app = RuntimeEnvironment.getApplication();

    void student() {
        StudentEntity e = new StudentEntity();
        e.setScreeningStudentLocal(new Gson().fromJson("{\"cardNo\":\"44030420150101000001\",\"name\":\"王小明\"}", StudentEntity.ScreeningStudentLocalEntity.class));
        DataCenter.getInstance().setStudentInfoByCardNo(e);
    }

    String t(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    void feedBack(Activity vision, Activity device) {
        ShadowActivity sd = shadowOf(device);
        ShadowActivity.IntentForResult req = shadowOf(vision).getNextStartedActivityForResult();
        shadowOf(vision).receiveResult(req.intent, sd.getResultCode(), sd.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eyeOnlineIp() {
        student();
        DataCenter.getInstance().setCurrentScreenMachine(app.getString(R.string.machine_vision_ip));
        SPUtils.getInstance().put("MACHINE_IP", "chart.local");
        Activity vision = Robolectric.buildActivity(VisionCheckResultActivity.class).setup().get();
        ShadowActivity.IntentForResult req = shadowOf(vision).peekNextStartedActivityForResult();
        assertEquals("nearf.cn.eyetest.eyeonlinelib.ClientActivity", req.intent.getComponent().getClassName());
        ClientActivity client = Robolectric.buildActivity(ClientActivity.class, req.intent).setup().get();
        client.onChartResult("5.0", "4.9", "", "5.1");
        feedBack(vision, client);
        assertEquals("5.0", t(vision, R.id.et_or_uvca));
        assertEquals("4.9", t(vision, R.id.et_ol_uvca));
        assertEquals("5.1", t(vision, R.id.et_ol_vcc));
        assertFalse(vision.isFinishing());
        System.out.println("TITLE " + t(vision, R.id.toolbar_title_middle));
    }

    @Test
    public void chartControl() {
        student();
        DataCenter.getInstance().setCurrentScreenMachine(app.getString(R.string.machine_elsania));
        Activity vision = Robolectric.buildActivity(VisionCheckResultActivity.class).setup().get();
        ShadowActivity.IntentForResult req = shadowOf(vision).peekNextStartedActivityForResult();
        assertEquals(1002, req.requestCode);
        VisualChartControlMainActivity c = Robolectric.buildActivity(VisualChartControlMainActivity.class, req.intent).setup().get();
        c.onChartResult("4.8", "4.7", "5.0", "4.9");
        feedBack(vision, c);
        assertEquals("4.8", t(vision, R.id.et_or_uvca));
        assertEquals("4.9", t(vision, R.id.et_ol_vcc));
    }

    @Test
    public void aiweishiWeb() {
        student();
        DataCenter.getInstance().setCurrentScreenMachine(app.getString(R.string.machine_aiweishi));
        DataCenter.getInstance().setVisionUrl("http://127.0.0.1:1/result");
        Activity vision = Robolectric.buildActivity(VisionCheckResultActivity.class).setup().get();
        ShadowActivity.IntentForResult req = shadowOf(vision).peekNextStartedActivityForResult();
        assertEquals(2, req.requestCode);
        VisionCheckResultWebActivity web = Robolectric.buildActivity(VisionCheckResultWebActivity.class, req.intent).setup().get();
        android.webkit.WebView wv = web.findViewById(R.id.wv_vision_result);
        assertEquals("http://127.0.0.1:1/result", shadowOf(wv).getLastLoadedUrl());
        Object js = shadowOf(wv).getJavascriptInterface("aws");
        try { js.getClass().getMethod("visionResult", String.class).invoke(js, "[{\"data\":{\"rightVisionLogarithm\":4.6,\"leftVisionLogarithm\":\"4.5\"}},{\"data\":{\"rightVisionLogarithm\":5.0,\"leftVisionLogarithm\":4.9}}]"); } catch (Exception e) { throw new RuntimeException(e); }
        shadowOf(Looper.getMainLooper()).idle();
        feedBack(vision, web);
        assertEquals("4.6", t(vision, R.id.et_or_uvca));
        assertEquals("4.5", t(vision, R.id.et_ol_uvca));
        assertEquals("5.0", t(vision, R.id.et_or_vcc));
    }
}
