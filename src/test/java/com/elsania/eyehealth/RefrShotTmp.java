package com.elsania.eyehealth;

import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.clj.fastble.utils.HexUtil;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.common.entity.StudentEntity;
import com.elsania.eyehealth.diopter.*;
import com.elsania.eyehealth.diopter.mvp.DiopterScreenPresenter;
import com.google.gson.Gson;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RefrShotTmp {
    @Test
    public void shots() throws Exception {
        StudentEntity entity = new StudentEntity();
        entity.setScreeningStudentLocal(new Gson().fromJson("{\"cardNo\":\"1\",\"name\":\"王小明\",\"age\":\"8\",\"gradeName\":\"二年级\",\"clazzName\":\"1班\",\"schoolName\":\"实验小学\"}", StudentEntity.ScreeningStudentLocalEntity.class));
        DataCenter.getInstance().setStudentInfoByCardNo(entity);
        DataCenter.getInstance().setCurrentScreenMachine(RuntimeEnvironment.getApplication().getString(R.string.machine_nidek));
        DiopterScreenActivity d = Robolectric.buildActivity(DiopterScreenActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        d.findViewById(R.id.btn_multi).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Screens.capture(d, "refr_screen.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiopterScreenActivity.class).putExtra("DIOPTER_EYE_TEST_KEY", 1);
        DiopterScreenActivity t = Robolectric.buildActivity(DiopterScreenActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        android.app.Dialog in = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) in.findViewById(R.id.et_input_content)).setText("-1.25");
        in.findViewById(R.id.tv_input_confirm).performClick();
        String rec = "DRM\rR1-01.25-00.50180\rR2-01.50-00.75178\rR3-01.00-00.50179\rRA-01.25-00.50179\rPD62\r";
        DiopterScreenPresenter p = (DiopterScreenPresenter) t.getPresenter();
        p.onSocketNotifyDataChange(rec, HexUtil.formatHexString(rec.getBytes()), rec.getBytes(), 0);
        p.onSocketNotifyEnd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Screens.capture(t, "refr_test.png");
    }
}
