/*
 * Runs machine connections end to end under Robolectric. Choosing a refractor in MainActivity's
 * menu starts the matching connection, and a DiopterScreenActivity opened afterwards shows what
 * the machine sends. The TCP tests play the machine with a loopback socket that connects, writes
 * one ASCII record and closes. The Bluetooth test bonds a fake device and feeds bytes into the
 * shadow socket's input stream. Records arrive off the main thread, so assertions wait through
 * TestServer.waitFor. TCPCenter and BleCenter are singletons, so their state carries from one step
 * of a test to the next.
 */
package com.elsania.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsania.device.ble.BleCenter;
import com.elsania.device.tcp.TCPCenter;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.Screens;
import com.elsania.eyehealth.TestServer;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.common.entity.LoginResponse;
import com.elsania.eyehealth.common.entity.StudentEntity;
import com.elsania.eyehealth.diopter.DiopterScreenActivity;
import com.elsania.eyehealth.main.MainActivity;
import com.elsania.eyehealth.zxing.ZxingCheckActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

/** Machines and their connections: the TCP server, the paired device's socket. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    /**
     * In this VS100 record OD is the right eye and OS the left. The screen is expected to show DS
     * as the mean sphere (-1.00 right, -0.50 left), a left SE of -0.75 and a PD of 62.
     */
    private static final String VS100 = "WELCH ALLYN VS100\r\nCONV -CYL\r\nOD SE=-1.25 DS=-1.00 DC=-0.50 AX=180\r\n"
            + "OS SE=-0.75 DS=-0.50 DC=-0.50 AX=90\r\nPD=62\r\n";
    /**
     * In this Suowei record od is the right eye and os the left. The expected values are a right
     * sphere of -2.00 with SE -2.13, a left sphere of -1.00 and a pd of 58.
     */
    private static final String SUOWEI = "{\"device\":\"SW800\",\"od\":{\"s\":-2.00,\"c\":-0.25,\"a\":10,\"se\":-2.13},"
            + "\"os\":{\"s\":-1.00,\"c\":-0.75,\"a\":170,\"se\":-1.38},\"pd\":58}";
    /**
     * Topcon lines end with a bare carriage return. The screen is expected to show -1.50 as the
     * right eye's second sphere (R2), -1.25 as its mean and 62 as the PD.
     */
    private static final String TOPCON = "DRM\rR1-01.25-00.50180\rR2-01.50-00.75178\rR3-01.00-00.50179\rRA-01.25-00.50179\rPD62\r";

    private final Application app = RuntimeEnvironment.getApplication();

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past Butter Knife's debounce
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private MainActivity main() {
        // Stores an empty user so that MainActivity finds user data when it starts.
        DataCenter.getInstance().setUserData(new LoginResponse.DataBean());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Chooses the machine in the menu of the toolbar's right button. */
    private void choose(MainActivity main, int machine) {
        click(main.findViewById(R.id.rl_more));
        // The menu is the latest dialog. The search finds the view holding the machine's name, and
        // the loop climbs to its nearest clickable ancestor, which is the view that gets tapped.
        View item = Screens.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(machine));
        while (!item.isClickable()) item = (View) item.getParent();
        click(item);
    }

    private DiopterScreenActivity screen() {
        DataCenter.getInstance().setStudentInfoByCardNo(new Gson().fromJson(
                "{\"screeningStudentLocal\":{\"cardNo\":\"44030420150101000002\",\"name\":\"李小红\"}}", StudentEntity.class));
        return Robolectric.buildActivity(DiopterScreenActivity.class).setup().get();
    }

    /** A TCP machine: connects to the port, sends its record, closes. */
    private static void send(int port, String record) throws Exception {
        // The record is written only after TCPCenter reports the connection. Waiting for the
        // disconnect after the socket closes means each send starts with no client attached.
        try (Socket client = new Socket(InetAddress.getLoopbackAddress(), port)) {
            TestServer.waitFor(TCPCenter.getInstance()::isConnected);
            client.getOutputStream().write(record.getBytes(StandardCharsets.US_ASCII));
        }
        TestServer.waitFor(() -> !TCPCenter.getInstance().isConnected());
    }

    @Test
    public void refractionEntryWaitsForAChosenMachine() {
        MainActivity main = main();
        // Camera permission is granted first, so the missing machine is the only thing that can
        // stop the first tap.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(main.findViewById(R.id.cl_todiopter));
        // With no machine chosen, the tap shows the connect reminder and starts nothing.
        assertNotNull(Screens.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.reminder_connect_close)));
        assertNull(shadowOf(app).getNextStartedActivity());

        choose(main, R.string.machine_diopter_hand);
        // After the choice, the machine's name appears in tv_ble_name and the same tap opens the
        // scan screen.
        assertEquals(app.getString(R.string.machine_diopter_hand), text(main, R.id.tv_ble_name));
        click(main.findViewById(R.id.cl_todiopter));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ZxingCheckActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tcpMachinesFillTheScreen() throws Exception {
        MainActivity main = main();
        choose(main, R.string.machine_weilun);
        // The screen is opened after the server exists and before the record is sent.
        assertNotNull(TCPCenter.getInstance().getWeilunServer());
        DiopterScreenActivity screen = screen();
        send(TCPCenter.WEILUN_PORT, VS100);
        TestServer.waitFor(() -> "-1.00".equals(text(screen, R.id.tv_right_mean_sph)));
        // Joining the three values into one string lets a single assertion report all of them when
        // it fails.
        assertEquals("-0.50|-0.75|62", text(screen, R.id.tv_left_mean_sph) + "|" + text(screen, R.id.tv_left_se_sph)
                + "|" + text(screen, R.id.tv_diopter_pd));

        // Suowei replaces the weilun server; its JSON is parsed by TCPCenter
        choose(main, R.string.machine_suowei);
        // Only one TCP server runs at a time: choosing Suowei removes the weilun server.
        assertNull(TCPCenter.getInstance().getWeilunServer());
        assertNotNull(TCPCenter.getInstance().getSuoweiServer());
        DiopterScreenActivity suowei = screen();
        send(TCPCenter.SUOWEI_PORT, SUOWEI);
        TestServer.waitFor(() -> "-2.00".equals(text(suowei, R.id.tv_right_mean_sph)));
        assertEquals("-1.00|-2.13|58", text(suowei, R.id.tv_left_mean_sph) + "|" + text(suowei, R.id.tv_right_se_sph)
                + "|" + text(suowei, R.id.tv_diopter_pd));

        // a closed screen hears the machine no more (its views are unbound: it would show the format error)
        Robolectric.buildActivity(DiopterScreenActivity.class).setup().destroy();
        // Toasts are counted before the send, so any toast from a destroyed screen's handler would
        // raise the count.
        int toasts = ShadowToast.shownToastCount();
        send(TCPCenter.SUOWEI_PORT, SUOWEI);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void pairedDeviceSocketFillsTheScreen() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        // The device is bonded before MainActivity starts; choosing Topcon is then expected to
        // connect BleCenter to it, as the next two lines check.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        MainActivity main = main();
        choose(main, R.string.machine_topcon);
        TestServer.waitFor(BleCenter.getInstance()::isConnected);
        assertEquals(device, BleCenter.getInstance().getConnectedBleDevice().getDevice());
        // Robolectric's socket lacks the remote device a real one carries
        ReflectionHelpers.setField(BleCenter.getInstance().getCurrentBluetoothSocket(), "mDevice", device);

        DiopterScreenActivity screen = screen(); // asks BleCenter to read the socket
        OutputStream machine = shadowOf(BleCenter.getInstance().getCurrentBluetoothSocket()).getInputStreamFeeder();
        // The record arrives in two writes, split after 25 characters inside the R2 line, so the
        // reading must be joined before it is parsed.
        machine.write(TOPCON.substring(0, 25).getBytes(StandardCharsets.US_ASCII));
        machine.write(TOPCON.substring(25).getBytes(StandardCharsets.US_ASCII));
        // parsed on onSocketNotifyEnd, after the quiet time
        TestServer.waitFor(() -> "-1.50".equals(text(screen, R.id.tv_right_2_sph)));
        // -1.25 is also R1's sphere, so this checks the mean field alongside the second reading
        // and the PD.
        assertEquals("-1.25|62", text(screen, R.id.tv_right_mean_sph) + "|" + text(screen, R.id.tv_diopter_pd));
    }
}
