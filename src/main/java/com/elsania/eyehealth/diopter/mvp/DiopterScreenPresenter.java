/*
 * Collects refraction readings from several screening devices, which arrive over a TCP socket, a
 * Bluetooth socket or BLE notifications, parses them by device type and pushes the values to the
 * diopter screen, then stores or uploads the chosen result. Incoming chunks build up in
 * StringBuffer fields until a stream-end callback or a debounce timer hands the whole text to a
 * parser. The debounce timer is NoLeakHandler with MSG_DELAY. Parsed results reach the view
 * through setSingleGroupData or setMultiGroupData, and the last multi-group entity is kept for
 * uploadAllDiopterData. The isReply flag stops a second network save from starting while one is in
 * flight. The constructor registers this presenter with the BleCenter and TCPCenter singletons,
 * and onDestroy unregisters it and cancels any pending parse.
 */
package com.elsania.eyehealth.diopter.mvp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.TimeUtils;
import com.elsania.common.base.AppConstant;
import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.http.BaseResponse;
import com.elsania.common.rx.CommonObserver;
import com.elsania.common.rx.RxHelper;
import com.elsania.common.util.LogUtils;
import com.elsania.common.util.RxBus;
import com.elsania.common.util.ToastUtils;
import com.elsania.device.analysize.entity.EyeResultBean;
import com.elsania.device.analysize.entity.EyeResultEntity;
import com.elsania.device.analysize.entity.OlEyes;
import com.elsania.device.analysize.entity.OrEyes;
import com.elsania.device.analysize.util.ParseHeZiData;
import com.elsania.device.analysize.util.ParseMachineUtils;
import com.elsania.device.analysize.util.ParseNidekData;
import com.elsania.device.analysize.util.ParseRefractorData;
import com.elsania.device.ble.BleCenter;
import com.elsania.device.ble.entitiy.ServiceOperatEntity;
import com.elsania.device.db.DBCenter;
import com.elsania.device.db.models.EyeModel;
import com.elsania.device.db.models.EyeSeModel;
import com.elsania.device.db.models.StudentModel;
import com.elsania.device.tcp.TCPCenter;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.base.net.Api;
import com.elsania.eyehealth.common.entity.DiopterEntity;
import com.elsania.eyehealth.common.simple.MainContract;
import com.elsania.eyehealth.common.utils.ReminderDialog;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.koushikdutta.async.ByteBufferList;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the BLE socket, GATT notification and TCP listener interfaces so one presenter
 * receives every device path for the screen. The view is reached through mRootView from
 * BasePresenter.
 */
public class DiopterScreenPresenter extends BasePresenter<MainContract.Model, IDiopterScreen>
  implements BleCenter.BleSocketNotifyListener,
  TCPCenter.SocketResultListener,
  TCPCenter.TcpSocketHeartBeatCloseListener,
  TCPCenter.SuoweiDataReceiveListener, BleCenter.BleNotifyListener {

  /**
   * The only message code used by mHandler. Both debounce paths remove and repost messages with
   * this code, so at most one parse is pending at a time.
   */
  public static final int MSG_DELAY = 1;

  /**
   * Set at the end of the constructor and used to compare the current machine name with string
   * resources.
   */
  public Resources mResources;


  /**
   * Decoded text from the Bluetooth socket. For the Nidek box its whole content so far is handed
   * to the debounced parse.
   */
  private StringBuffer bodyBuffer = new StringBuffer();
  /**
   * Hex form of the same Bluetooth socket chunks, parsed as RM800 data in onSocketNotifyEnd and
   * then replaced with an empty buffer.
   */
  private StringBuffer hexBuffer = new StringBuffer();

  /**
   * Read once when the presenter is created. Later changes to DataCenter's current machine, such
   * as those made by getWelchVS100Data and onSocketNotifyEnd, do not update this field, though
   * NoLeakHandler reads DataCenter directly.
   */
  String currentScreenMachine = DataCenter.getInstance().getCurrentScreenMachine();

  private Handler mHandler;
  /**
   * Hex text of every TCP chunk received since the last onSocketEnd.
   */
  StringBuffer stringBuffer = new StringBuffer();
  /**
   * False while a save request is in flight. saveVisualResult (list form) and
   * saveEyeTestVisualResult return early while it is false, and request callbacks set it back to
   * true.
   */
  private boolean isReply = true;
  /**
   * Reason for skipping the refraction check. It is sent with uploads, stored on saved EyeModels
   * and used by noCheckRefractReason.
   */
  private String unCheckReason = "";

  @Override public void onMessageReceive(ByteBufferList bb) {
    // Only appends. Parsing waits for onSocketEnd because a single reading can span several
    // chunks.
    stringBuffer.append(HexUtil.formatHexString(bb.getAllByteArray()));
    LogUtils.d("tcpserver onMessageReceive : " + HexUtil.formatHexString(bb.getAllByteArray()));
  }

  @Override public void onSocketClose() {

  }

  @Override public void onSocketEnd() {
    // Parses on the calling thread before switching to the UI thread. The Runnable reads the same
    // stringBuffer before replacing it, so both steps see the full transmission.
    EyeResultBean welchVS100Data = getWelchVS100Data();
    mRootView.getActivityContext().runOnUiThread(new Runnable() {
      @Override public void run() {
        // Decodes the hex back to text and searches it case-insensitively for "-cyl", which tells
        // the view which cylinder sign convention the device used.
        boolean minusCyl = ParseMachineUtils.hexStringToString(stringBuffer.toString())
          .toLowerCase()
          .contains("-cyl".toLowerCase());
        LogUtils.d("isMinusCyl : " + minusCyl
          + " string :  "
          + ParseMachineUtils.hexStringToString(stringBuffer.toString()));
        mRootView.setIsMinusCyl(minusCyl);
        setSingleGroupData(welchVS100Data);
        // Starts a fresh buffer so the next transmission is not parsed together with this one.
        stringBuffer = new StringBuffer();
      }
    });
  }

  /**
   * Checks whether the first three readings lie within 25 of the expected eye test value
   * (scaled by 100).
   */
  public ErrorBean isUpToStandardS(float[] orV, String[] backInfo) {
    // The bean starts out not up to standard. It is returned in that state when fewer than three
    // readings are given or when any value fails to parse.
    boolean isUpToStandard = false;
    ErrorBean errorBean = new ErrorBean();
    errorBean.setUpToStandard(isUpToStandard);
    if (orV.length >= 3) {
      try {
        // The expected value is scaled to match the readings. For example, eyeTestNum "1.25" gives
        // 125: a reading of 140 differs by 15 and is in range, while 160 differs by 35 and is not.
        float eyeTestFloat = 100 * Float.valueOf(eyeTestNum);
        LogUtils.d("eyeTestFloat : " + eyeTestFloat);
        boolean isFirstInRange = Math.abs(orV[0] - eyeTestFloat) <= 25;
        boolean isSecondInRange = Math.abs(orV[1] - eyeTestFloat) <= 25;
        boolean isThirdInRange = Math.abs(orV[2] - eyeTestFloat) <= 25;
        //保存每一个不合格的数据
        if (!isFirstInRange) {
          // errorNum holds a single value, so each failing check overwrites the one before. When
          // several fail, the centre reading's backInfo[1] is the one kept.
          errorBean.setErrorNum(Float.valueOf(backInfo[0]));
        }
        if (!isThirdInRange) {
          errorBean.setErrorNum(Float.valueOf(backInfo[2]));
        }
        if (!isSecondInRange) {
          errorBean.setErrorNum(Float.valueOf(backInfo[1]));
        }
        //判断是否合格
        isUpToStandard = isFirstInRange && isThirdInRange && isSecondInRange;
        // Only true when all three readings are within 25 of the expected value.
        errorBean.setUpToStandard(isUpToStandard);
      } catch (NumberFormatException e) {

      }
    }
    return errorBean;
  }

  @Override public void onNotifyFailure(BleException exception) {

  }

  /**
   * Inner, non-static class, so an instance needs an enclosing presenter. It carries the pass/fail
   * result of isUpToStandardS and one failing value.
   */
  public class ErrorBean {
    boolean isUpToStandard = false;
    float errorNum = 0;

    public boolean isUpToStandard() {
      return isUpToStandard;
    }

    public void setUpToStandard(boolean upToStandard) {
      isUpToStandard = upToStandard;
    }

    public float getErrorNum() {
      return errorNum;
    }

    public void setErrorNum(float errorNum) {
      this.errorNum = errorNum;
    }

    @Override public String toString() {
      return "ErrorBean{"
        + "isUpToStandard="
        + isUpToStandard
        + ", errorNum="
        + errorNum
        + '}';
    }
  }

  private EyeResultBean getWelchVS100Data() {
    // Records the machine in DataCenter before the empty check, so even an empty TCP stream
    // changes the current machine.
    DataCenter.getInstance()
      .setCurrentScreenMachine(
        mRootView.getActivityContext().getResources().getString(R.string.machine_weilun));
    LogUtils.d("tcpserver onSocketEnd : " + stringBuffer.toString());
    // A null result is ignored by setSingleGroupData, so an empty stream changes nothing on
    // screen.
    if (TextUtils.isEmpty(stringBuffer.toString())) return null;
    ParseRefractorData parseRefractorData = new ParseRefractorData();
    return parseRefractorData.parseWelchVS100Data(
      ParseRefractorData.hexStringToString(stringBuffer.toString()));
  }

  public void setSingleGroupData(EyeResultBean eyeResultBean) {
    // Renders a single-group result. Entry 0 of each eye map carries the analysis status, and any
    // failure messages are joined with the right eye first and the left eye after.
    if (eyeResultBean == null) return;
    Map<Integer, OlEyes> olEyesMap = eyeResultBean.getOlEyesMap();
    Map<Integer, OrEyes> orEyesMap = eyeResultBean.getOrEyesMap();
    String message = "";
    LogUtils.d("setSingleGroupData eyeResultBean : " + eyeResultBean);
    try {
      if (orEyesMap != null) {
        OrEyes orEyes = orEyesMap.get(0);
        if (orEyes != null && !orEyes.isAnalysisSuccess()) {
          message += orEyes.getAnalysMessage();
          // The newline is added only when the right eye produced text, so a left-only message has
          // no leading blank line.
          if (!TextUtils.isEmpty(message)) message += "\n";
        }
        Set<Map.Entry<Integer, OrEyes>> entries = orEyesMap.entrySet();
        // The whole map is passed with false as the second argument, so the view gets every keyed
        // reading, not only entry 0.
        mRootView.setValueForRight(entries, false);
        LogUtils.d("setSingleGroupData orEyesMap.entrySet() : " + entries);
      }
      if (olEyesMap != null) {
        mRootView.setValueForLeft(olEyesMap.entrySet(), false);
        LogUtils.d("setSingleGroupData olEyesMap.entrySet() : " + olEyesMap.entrySet());
        OlEyes olEyes = olEyesMap.get(0);
        if (olEyes != null && !olEyes.isAnalysisSuccess()) {
          message += olEyes.getAnalysMessage();
        }
      }
      // SE and PD are pushed even when both maps are null.
      mRootView.setRightSe(eyeResultBean.getOrEar());
      mRootView.setLeftSe(eyeResultBean.getOlEal());
      mRootView.setPd(eyeResultBean.getPd());
      mRootView.showMessage(message);
    } catch (Exception e) {
      // Any exception from the view or the entries ends in the generic data-format message, and
      // whatever was already set on the view stays there.
      if (mRootView != null) {
        mRootView.showMessage(
          mRootView.getActivityContext().getResources().getString(R.string.text_data_format_error));
      }
      LogUtils.d("setSingleGroupData Exception : " + e);
    }
  }

  @Override public void onSocketNotifyClose(Exception ex) {
    // Only logged; a closed socket does not reset hexBuffer or bodyBuffer here.
    LogUtils.d("Exception e : " + ex);
  }

  @Override public void onSocketNotifyEnd() {
    // The Nidek box's text is parsed by NoLeakHandler; it is not Topcon data.
    if (TextUtils.equals(currentScreenMachine,
      mResources.getString(R.string.machine_nidek_bluetooth_box))) return;
    mRootView.getActivityContext().runOnUiThread(new Runnable() {
      @Override public void run() {
        LogUtils.d("onSocketNotifyEnd hexBuffer : " + hexBuffer.toString());
        // Marks the current machine in DataCenter before the buffered hex is parsed as RM800
        // format.
        DataCenter.getInstance()
          .setCurrentScreenMachine(
            mRootView.getActivityContext().getResources().getString(R.string.machine_topcon));
        EyeResultEntity rm800FormatData =
          ParseMachineUtils.getRM800FormatData(hexBuffer.toString());
        LogUtils.d("rm800FormatData : " + rm800FormatData);
        setMultiGroupData(rm800FormatData);
        // Clears only hexBuffer; bodyBuffer keeps its text.
        hexBuffer = new StringBuffer();
      }
    });
  }

  @Override public void onSocketNotifyConnected(BluetoothSocket result) {
    LogUtils.d("onSocketNotifyConnected socket : " + result);
    // Used only to log the remote device's name and address.
    BluetoothDevice remoteDevice = result.getRemoteDevice();
    LogUtils.d("onSocketNotifyConnected remote name : \n"
      + remoteDevice.getName()
      + "\n address : \n"
      + remoteDevice.getAddress());
  }

  /**
   * Static and holding a WeakReference, so a delayed message does not keep the presenter alive. If
   * the presenter has been collected, the message is dropped.
   */
  public static class NoLeakHandler extends Handler {
    public NoLeakHandler(DiopterScreenPresenter presenter) {
      this.mPresenter = new WeakReference<>(presenter);
    }

    private WeakReference<DiopterScreenPresenter> mPresenter;

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      DiopterScreenPresenter diopterScreenPresenter = mPresenter.get();
      if (diopterScreenPresenter != null) {
        // msg.obj is the full accumulated text posted by onSocketNotifyDataChange or
        // onCharacteristicChanged, not a single chunk.
        String result = (String) msg.obj;
        // Reads the machine from DataCenter at handling time, not the presenter's captured field.
        if (TextUtils.equals(DataCenter.getInstance().getCurrentScreenMachine(),
          diopterScreenPresenter.mResources.getString(R.string.machine_nidek_bluetooth_box))) {
          EyeResultEntity parseNidek = ParseHeZiData.parseNidek(result);
          // A null Nidek-box result is skipped, so a partly received record leaves the screen
          // unchanged until a later parse succeeds.
          if (parseNidek != null) {
            diopterScreenPresenter.setMultiGroupData(parseNidek);
          }
          return;
        }
        // Every other machine goes through getNidekAllDatas, and setMultiGroupData ignores a null
        // result.
        diopterScreenPresenter.setMultiGroupData(ParseMachineUtils.getNidekAllDatas(result));
      }
    }
  }

  public DiopterScreenPresenter(IDiopterScreen rootView) {
    super(rootView);
    // Registers one presenter for both Bluetooth paths and all three TCP callbacks. onDestroy
    // removes the same set.
    BleCenter.getInstance().setBleSocketNotifyListener(this);
    BleCenter.getInstance().setBleNotifyListener(this);

    TCPCenter.getInstance().setSocketResultListener(this);
    TCPCenter.getInstance().setTcpSocketHeartBeatCloseListener(this);
    TCPCenter.getInstance().setSuoweiDataReceiveListener(this);

    // Created before any delayed parse can be posted, since both data callbacks use it.
    mHandler = new NoLeakHandler(this);
    LogUtils.d("DiopterScreenPresenter handler : " + mHandler);
    mResources = mRootView.getActivityContext().getResources();
  }

  @Override public void onDestroy(LifecycleOwner owner) {
    super.onDestroy(owner);
    // This drops any pending debounced parse so it cannot run after destroy.
    mHandler.removeMessages(MSG_DELAY);
    // Listeners are removed after the pending message is cleared, so neither a queued parse nor a
    // new callback reaches the destroyed view.
    TCPCenter.getInstance().removeSocketResultListener(this);
    TCPCenter.getInstance().removeTcpSocketHeartBeatCloseListener();
    TCPCenter.getInstance().removeSuoweiDataReceiveListener(this);
    BleCenter.getInstance().removeBleSocketNotifyListener(this);
    BleCenter.getInstance().removeBleNotifyListener(this);
  }

  /**
   * Most recent multi-group result passed to the view. uploadAllDiopterData reads it.
   */
  private EyeResultEntity eyeResultEntity;

  /**
   * Stores the entity even when the view later skips some of its fields. Null input or a missing
   * view leaves the previous entity in place.
   */
  public void setMultiGroupData(EyeResultEntity eyeResultEntity) {
    if (eyeResultEntity == null || mRootView == null) return;
    this.eyeResultEntity = eyeResultEntity;
    // The Nidek box's readings are in the second list pair and all other machines use the first.
    // uploadAllDiopterData makes the same choice.
    if (TextUtils.equals(currentScreenMachine,
      mResources.getString(R.string.machine_nidek_bluetooth_box))) {
      if (eyeResultEntity.getOlEyesList2() != null) {
        mRootView.setValueForLeftList(eyeResultEntity.getOlEyesList2());
      }
      if (eyeResultEntity.getOrEyesList2() != null) {
        mRootView.setValueForRightList(eyeResultEntity.getOrEyesList2());
      }
    } else {
      if (eyeResultEntity.getOlEyesList() != null) {
        mRootView.setValueForLeftList(eyeResultEntity.getOlEyesList());
      }
      if (eyeResultEntity.getOrEyesList() != null) {
        mRootView.setValueForRightList(eyeResultEntity.getOrEyesList());
      }
    }
    // Outside eye-test mode every value is shown. In eye-test mode only one SE is shown, in the
    // right slot, taken from the left eye when the right eye's SE is empty. For example, orEar ""
    // and olEar "-0.75" shows -0.75.
    if (!mRootView.isEyeTest()) {
      mRootView.setValueForOal(eyeResultEntity.getOalEyes());
      mRootView.setValueForOar(eyeResultEntity.getOarEyes());
      mRootView.setRightSe(eyeResultEntity.getOrEar());
      mRootView.setLeftSe(eyeResultEntity.getOlEar());
      mRootView.setPd(eyeResultEntity.getPd());
    } else {
      String orEar = eyeResultEntity.getOrEar();
      if (TextUtils.isEmpty(orEar)) {
        orEar = eyeResultEntity.getOlEar();
      }
      mRootView.setRightSe(orEar);

    }
    mRootView.setMeanValueForTest();
  }

  private void uploadDiopter(String idCard, int examType, String classCode, double leftA,
    double leftC, double leftS, double leftSe, double rightA, double rightC, double rightS, double rightSE,
    double pd) {
    try {
      // Set before subscribing. Both callbacks set it back to true, whatever the outcome.
      isReply = false;
      Api.getApiService().saveVisualResult(pd,
        idCard, examType,
        leftA, leftC, leftS, leftSe, rightA, rightC, rightS, rightSE, classCode,
        unCheckReason, DataCenter.getInstance().getDeviceType(), "APPBULU", null)
        .compose(RxHelper.io_main())
        .as(bindLifecycle())
        .subscribe(new CommonObserver<BaseResponse>() {
          @Override protected void onError(String errorMessage) {
            isReply = true;
            mRootView.showMessage(mRootView.getActivityContext()
              .getResources()
              .getString(R.string.text_internet_error));
            mRootView.hideLoading();
          }

          @Override protected void onSuccess(BaseResponse baseResponse) {
            isReply = true;
            mRootView.hideLoading();
            LogUtils.d("onSuccess baseResponse.message : " + baseResponse.message);
            mRootView.showMessage(baseResponse.message);
            // A result code equal to CHECK_THREE is not a success but prompts the view with the
            // server message instead of saving.
            if (baseResponse.succeed()) {
              mRootView.saveDiopterData();
            } else if (baseResponse.resultCode == AppConstant.CHECK_THREE) {
              mRootView.remindWillCheck3Times(baseResponse.message);
            }
          }
        });
      // Runs right after subscribing, without waiting for the response. In short mode the loading
      // view is hidden at once; otherwise the full entity is built from the stored result.
      if (mRootView != null && mRootView.isShortModel()) {
        mRootView.hideLoading();
      } else {
        uploadAllDiopterData();
      }
    } catch (Exception e) {
      mRootView.hideLoading();
      LogUtils.d("uploadDiopter Exception e : " + e);
    }
  }

  public void saveVisualResult(String idCard, int examType, List<EyeModel> eyeModels,
    EyeSeModel eyeSeModel, boolean ignoreNull) {
    // Ignored while another save is in flight, with no message shown.
    if (!isReply) return;
    if (!eyeModels.isEmpty() && eyeSeModel != null) {
      // Only the last EyeModel in the list is saved, while SE and PD come from eyeSeModel, and the
      // call goes to the string overload.
      EyeModel eyeModel = eyeModels.get(eyeModels.size() - 1);
      if (eyeModel == null) {
        mRootView.showMessage(
          mRootView.getActivityContext().getResources().getString(R.string.reminder_param_error));
        return;
      }
      LogUtils.d("APi.domain : " + Api.DOMAIN);
      mRootView.showLoading();
      // Passes the current machine from DataCenter, which the string overload does not read; it
      // takes the machine from DataCenter again when it fills in the EyeModel.
      saveVisualResult(eyeSeModel.getPd(), idCard, examType,
        eyeModel.getL_a(), eyeModel.getL_c(), eyeModel.getL_s(), eyeSeModel.getL_se(),
        eyeModel.getR_a(), eyeModel.getR_c(), eyeModel.getR_s(), eyeSeModel.getR_se(),
        DataCenter.getInstance().getCurrentScreenMachine(), ignoreNull);
    } else {
      mRootView.showMessage(
        mRootView.getActivityContext().getResources().getString(R.string.reminder_param_error));

    }
  }

  public void remindTcpConnectClose() {
    LogUtils.d("DataCenter.getInstance().isConnectByTcpSocket() : " + DataCenter.getInstance()
      .isConnectByTcpSocket());
    if (DataCenter.getInstance().isConnectByTcpSocket()) {
      // Dismisses the earlier dialog before building a new one, so only one reference is held in
      // mTipRemindDialog.
      if (mTipRemindDialog != null) {
        mTipRemindDialog.dismiss();
      }
      mTipRemindDialog = ReminderDialog.getTipRemindDialog(mRootView.getActivityContext(),
        QMUITipDialog.Builder.ICON_TYPE_FAIL,
        mRootView.getActivityContext()
          .getResources()
          .getString(R.string.reminder_connect_close));
    }
  }

  @Override public void onHeartBeatClose() {
    remindTcpConnectClose();
  }

  @Override public void onSuoweiDataReceived(EyeResultBean data) {
    LogUtils.d("onSuoweiDataReceived eyeResultBean : " + data);
    // The TCP callback may arrive off the main thread, so rendering is posted to the UI thread.
    mRootView.getActivityContext().runOnUiThread(new Runnable() {
      @Override public void run() {
        setSingleGroupData(data);
      }
    });
  }

  public void setUnCheckReason(String unCheckReason) {
    this.unCheckReason = unCheckReason;
  }

  /**
   * Sends the current student's id card with unCheckReason. A response that is not a success does
   * nothing visible; only a transport error shows the network message.
   */
  public void noCheckRefractReason() {
    String currentStudentIdCard = DataCenter.getInstance().getCurrentStudentIdCard();
    Api.getApiService()
      .noCheckRefractReason(currentStudentIdCard, unCheckReason)
      .compose(RxHelper.io_main())
      .as(bindLifecycle())
      .subscribe(baseResponse -> {
        if (baseResponse.succeed() && mRootView != null) {
          mRootView.showMessage(baseResponse.message);
          mRootView.finishActivity();
        }
      }, throwable -> {
        if (mRootView != null) {
          mRootView.showMessage(mRootView.getActivityContext()
            .getResources()
            .getString(R.string.text_internet_error));
        }
      });
  }

  public void nidekTest(boolean single) {
    // Creates the buffer when no BLE notification has started one yet.
    if (nidekResult == null) {
      nidekResult = new StringBuffer();
    }
    if (single) {
      // Appends canned sample text from ParseNidekData, so repeated calls accumulate in the same
      // buffer.
      nidekResult.append(ParseNidekData.nidek_single);
    } else {
      nidekResult.append(ParseNidekData.nidek_mulit_test);
    }
    // An empty array adds nothing but runs the same debounce and parse as a real BLE notification.
    onCharacteristicChanged(new byte[0]);
  }

  /**
   * Asks for notifications on the connected BLE device over a socket by posting an event, with the
   * given code, on RxBus.
   */
  public void notifyBleDeviceBySocket(int code) {
    LogUtils.d("notifyBySocket notifyBleDeviceBySocket ");
    RxBus.get().sendEvent(
      new ServiceOperatEntity(code, ServiceOperatEntity.TYPE_NOTIFY_BY_SOCKET,
        BleCenter.getInstance().getConnectedBleDevice()));
  }

  @Override public void onSocketNotifyDataChange(String str, String strHex, byte[] bytes, int code) {
    LogUtils.d("onSocketNotifyDataChange notifyBySocket bodyString : " + str);
    LogUtils.d("onSocketNotifyDataChange notifyBySocket hexString : " + strHex);
    // Both forms are appended for every machine. Only the Nidek box is parsed from here; the
    // others wait for onSocketNotifyEnd.
    bodyBuffer.append(str);
    hexBuffer.append(strHex);
    if (TextUtils.equals(currentScreenMachine,
      mResources.getString(R.string.machine_nidek_bluetooth_box))) {
      // Cancels the pending parse and reposts it with all text so far, so parsing runs 500 ms
      // after the last chunk. Chunks at 0, 300 and 700 ms give one parse at 1200 ms.
      mHandler.removeMessages(MSG_DELAY);
      Message msg = mHandler.obtainMessage(MSG_DELAY);
      msg.obj = bodyBuffer.toString();
      mHandler.sendMessageDelayed(msg, 500);
    }
  }

  /**
   * Like notifyBleDeviceBySocket, but asks for GATT notifications, with code 0.
   */
  public void notifyBleDeviceByGatt() {
    RxBus.get().sendEvent(
      new ServiceOperatEntity(0, ServiceOperatEntity.TYPE_NOTIFY_BY_GATT,
        BleCenter.getInstance().getConnectedBleDevice()));
  }

  private QMUITipDialog mTipRemindDialog;

  /**
   * Shows the close reminder only when DataCenter says the connection is a BLE socket, and keeps
   * no reference to the dialog.
   */
  private void remindBleSocketClose() {
    if (DataCenter.getInstance().isConnectByBleSocket()) {
      ReminderDialog.getTipRemindDialog(mRootView.getActivityContext(),
        QMUITipDialog.Builder.ICON_TYPE_FAIL,
        mRootView.getActivityContext()
          .getResources()
          .getString(R.string.reminder_connect_close));
    }
  }

  /**
   * Text gathered from BLE characteristic notifications. onNotifySuccess or nidekTest replaces or
   * creates it.
   */
  private StringBuffer nidekResult;

  @Override public void onNotifySuccess() {
    // A fresh buffer on each successful notify setup keeps text from an earlier connection out of
    // the parse.
    nidekResult = new StringBuffer();
  }

  @Override public void onCharacteristicChanged(byte[] data) {
    // Decodes the bytes with the platform default charset and appends them to the running text.
    String str = new String(data);
    nidekResult.append(str);
    LogUtils.d("onCharacteristicChanged all nidekResult : " + nidekResult.toString());
    // Debounced at 100 ms. Notifications at 0, 60 and 130 ms lead to one parse at 230 ms over the
    // combined text.
    mHandler.removeMessages(MSG_DELAY);
    Message msg = mHandler.obtainMessage(MSG_DELAY);
    msg.obj = nidekResult.toString();
    mHandler.sendMessageDelayed(msg, 100);
  }

  private void uploadAllDiopterData() {
    LogUtils.d("uploadAllDiopterData eyeResultEntity : " + eyeResultEntity);
    // Nothing is built until setMultiGroupData has stored a result.
    if (eyeResultEntity != null) {
      DiopterEntity diopterEntity = new DiopterEntity();
      List<OlEyes> olEyesList;
      List<OrEyes> orEyesList;
      if (TextUtils.equals(currentScreenMachine,
        mResources.getString(R.string.machine_nidek_bluetooth_box))) {
        olEyesList = eyeResultEntity.getOlEyesList2();
        orEyesList = eyeResultEntity.getOrEyesList2();
      } else {
        olEyesList = eyeResultEntity.getOlEyesList();
        orEyesList = eyeResultEntity.getOrEyesList();
      }
      // The per-index lists fill readings one to three and may set averages from index 3.
      diopterEntity = setLeftData(diopterEntity, olEyesList);
      diopterEntity = setRightData(diopterEntity, orEyesList);
      diopterEntity.setPd(ParseMachineUtils.getDoubleValue(eyeResultEntity.getPd()));
      StudentModel currentStudentModel = DataCenter.getInstance().getCurrentStudentModel();
      if (currentStudentModel != null) {
        diopterEntity.setPlanCode(currentStudentModel.getPlanCode());
        diopterEntity.setStudentCard(currentStudentModel.getIdCard());
      }
      diopterEntity.setExamDate(TimeUtils.millis2String(System.currentTimeMillis()));
      diopterEntity.setSchoolId(123456);
      diopterEntity.setRefractReason(unCheckReason);
      diopterEntity.setDeviceNo(DataCenter.getInstance().getDeviceType());
      diopterEntity.setLeftSe(ParseMachineUtils.getDoubleValue(eyeResultEntity.getOlEar()));
      diopterEntity.setRightSe(ParseMachineUtils.getDoubleValue(eyeResultEntity.getOrEar()));
      // Runs after the list copy, so a non-null dedicated average entity overwrites averages set
      // from list index 3.
      setAvgLeft(diopterEntity, eyeResultEntity.getOalEyes());
      setAvgRight(diopterEntity, eyeResultEntity.getOarEyes());
      diopterEntity.setDeviceName(DataCenter.getInstance().getCurrentScreenMachine());
    }
  }

  /**
   * Maps list index 0, 1 and 2 to the first, second and third reading fields, and index 3 to the
   * averages. Null entries are skipped, and entries past index 3 match no case.
   */
  private DiopterEntity setLeftData(DiopterEntity diopterEntity, List<OlEyes> olEyesList) {
    for (int i = 0; i < olEyesList.size(); i++) {
      OlEyes olEyes = olEyesList.get(i);
      if (olEyes == null) continue;
      switch (i) {
        case 0:
          diopterEntity.setOneLeftAxis(ParseMachineUtils.getDoubleValue(olEyes.getOl_a()));
          diopterEntity.setOneLeftDc(ParseMachineUtils.getDoubleValue(olEyes.getOl_c()));
          diopterEntity.setOneLeftDs(ParseMachineUtils.getDoubleValue(olEyes.getOl_s()));
          break;
        case 1:
          diopterEntity.setTwoLeftAxis(ParseMachineUtils.getDoubleValue(olEyes.getOl_a()));
          diopterEntity.setTwoLeftDc(ParseMachineUtils.getDoubleValue(olEyes.getOl_c()));
          diopterEntity.setTwoLeftDs(ParseMachineUtils.getDoubleValue(olEyes.getOl_s()));
          break;
        case 2:
          diopterEntity.setThreeLeftAxis(ParseMachineUtils.getDoubleValue(olEyes.getOl_a()));
          diopterEntity.setThreeLeftDc(ParseMachineUtils.getDoubleValue(olEyes.getOl_c()));
          diopterEntity.setThreeLeftDs(ParseMachineUtils.getDoubleValue(olEyes.getOl_s()));
          break;
        case 3:
          setAvgLeft(diopterEntity, olEyes);
          break;
      }
    }
    return diopterEntity;
  }

  /**
   * A null eye leaves the average fields as they were.
   */
  private void setAvgLeft(DiopterEntity diopterEntity, OlEyes olEyes) {
    if (olEyes == null) return;
    diopterEntity.setAvgLeftAxis(ParseMachineUtils.getDoubleValue(olEyes.getOl_a()));
    diopterEntity.setAvgLeftDc(ParseMachineUtils.getDoubleValue(olEyes.getOl_c()));
    diopterEntity.setAvgLeftDs(ParseMachineUtils.getDoubleValue(olEyes.getOl_s()));
  }

  /**
   * Same index mapping as setLeftData, for the right eye.
   */
  private DiopterEntity setRightData(DiopterEntity diopterEntity, List<OrEyes> orEyesList) {
    for (int i = 0; i < orEyesList.size(); i++) {
      OrEyes orEyes = orEyesList.get(i);
      if (orEyes == null) continue;
      switch (i) {
        case 0:
          diopterEntity.setOneRightAxis(ParseMachineUtils.getDoubleValue(orEyes.getOr_a()));
          diopterEntity.setOneRightDc(ParseMachineUtils.getDoubleValue(orEyes.getOr_c()));
          diopterEntity.setOneRightDs(ParseMachineUtils.getDoubleValue(orEyes.getOr_s()));
          break;
        case 1:
          diopterEntity.setTwoRightAxis(ParseMachineUtils.getDoubleValue(orEyes.getOr_a()));
          diopterEntity.setTwoRightDc(ParseMachineUtils.getDoubleValue(orEyes.getOr_c()));
          diopterEntity.setTwoRightDs(ParseMachineUtils.getDoubleValue(orEyes.getOr_s()));
          break;
        case 2:
          diopterEntity.setThreeRightAxis(ParseMachineUtils.getDoubleValue(orEyes.getOr_a()));
          diopterEntity.setThreeRightDc(ParseMachineUtils.getDoubleValue(orEyes.getOr_c()));
          diopterEntity.setThreeRightDs(ParseMachineUtils.getDoubleValue(orEyes.getOr_s()));
          break;
        case 3:
          setAvgRight(diopterEntity, orEyes);
          break;
      }
    }
    return diopterEntity;
  }

  /**
   * Same as setAvgLeft, for the right eye's average fields.
   */
  private void setAvgRight(DiopterEntity diopterEntity, OrEyes orEyes) {
    if (orEyes == null) return;
    diopterEntity.setAvgRightAxis(ParseMachineUtils.getDoubleValue(orEyes.getOr_a()));
    diopterEntity.setAvgRightDc(ParseMachineUtils.getDoubleValue(orEyes.getOr_c()));
    diopterEntity.setAvgRightDs(ParseMachineUtils.getDoubleValue(orEyes.getOr_s()));
  }

  /**
   * Builds one EyeModel and one EyeSeModel from text values and stores them on the current
   * student. Any parse or null error ends in saveInvalidDataReminder.
   */
  public void saveVisualResult(String pd, String idCard, int examType, String lA, String lC,
    String lS, String lSe, String rA, String rC, String rS, String rSe, String machine,
    boolean ignoreNull) {
    try {

      // With ignoreNull, each empty field becomes "0.00". Without it, an empty field makes
      // Double.valueOf throw, which leads to the invalid-data reminder.
      if (TextUtils.isEmpty(lA) && ignoreNull) {
        lA = "0.00";
      }
      if (TextUtils.isEmpty(lC) && ignoreNull) {
        lC = "0.00";
      }
      if (TextUtils.isEmpty(lS) && ignoreNull) {
        lS = "0.00";
      }
      if (TextUtils.isEmpty(lSe) && ignoreNull) {
        lSe = "0.00";
      }

      if (TextUtils.isEmpty(rA) && ignoreNull) {
        rA = "0.00";
      }
      if (TextUtils.isEmpty(rC) && ignoreNull) {
        rC = "0.00";
      }

      if (TextUtils.isEmpty(rS) && ignoreNull) {
        rS = "0.00";
      }

      if (TextUtils.isEmpty(rSe) && ignoreNull) {
        rSe = "0.00";
      }
      // Cylinder is parsed first because the axis depends on it.
      double l_c = Double.valueOf(lC);
      // Axis is kept only when cylinder is non-zero. For example, lC "0.00" with lA "90" stores
      // axis 0.0, and lA is never parsed.
      double l_a = l_c != 0 ? Double.valueOf(lA) : 0;
      double l_s = Double.valueOf(lS);
      double l_se = Double.valueOf(lSe);
      double r_c = Double.valueOf(rC);
      double r_a = r_c != 0 ? Double.valueOf(rA) : 0;
      double r_s = Double.valueOf(rS);
      double r_se = Double.valueOf(rSe);
      // PD is stored as 0 in eye-test mode, and an empty PD counts as 0 otherwise.
      double pdValue = mRootView.isEyeTest() ? 0 : Double.valueOf(TextUtils.isEmpty(pd) ? "0" : pd);
      StudentModel currentStudentModel = DataCenter.getInstance().getCurrentStudentModel();
      EyeModel eyeModel = new EyeModel();
      eyeModel.setAverageValue(true);
      eyeModel.setIdCard(currentStudentModel.getIdCard());
      // Values are stored as Java double text, so "-1.25" becomes "-1.25" and "0.00" becomes
      // "0.0".
      eyeModel.setL_a(l_a + "");
      eyeModel.setL_c(l_c + "");
      eyeModel.setL_s(l_s + "");
      eyeModel.setR_a(r_a + "");
      eyeModel.setR_c(r_c + "");
      eyeModel.setR_s(r_s + "");
      eyeModel.setPd(pdValue + "");
      eyeModel.setL_se(l_se + "");
      eyeModel.setR_se(r_se + "");
      EyeSeModel eyeSeModel = new EyeSeModel();
      eyeSeModel.setIdCard(currentStudentModel.getIdCard());
      eyeSeModel.setL_se(l_se + "");
      eyeSeModel.setR_se(r_se + "");
      eyeSeModel.setPd(pdValue + "");
      eyeModel.setUnCheckReason(unCheckReason);
      eyeModel.setAverageValue(true);
      eyeModel.setScreenMachine(DataCenter.getInstance().getCurrentScreenMachine());
      eyeModel.setDeviceNo(DataCenter.getInstance().getDeviceType());
      ArrayList<EyeModel> eyeModels = new ArrayList<>();
      eyeModels.add(eyeModel);
      // The rows are attached to the student before the database save, since saveStudentScreenInfo
      // takes the student model.
      currentStudentModel.addEyeModels(eyeModels);
      currentStudentModel.addEyeSeModel(eyeSeModel);
      currentStudentModel.setScreenType(DBCenter.TYPE_DIOPTER);
      // On success the screen closes. On failure only the loading view is hidden, so the user
      // stays on the form.
      if (DBCenter.getInstance().saveStudentScreenInfo(currentStudentModel)) {
        ToastUtils.showToast(
          mRootView.getActivityContext().getResources().getString(R.string.remind_save_success));
        mRootView.finishActivity();
      } else {
        // This attempt's rows come off the student again, so a retry stores them once.
        currentStudentModel.removeEyeModel(eyeModel);
        currentStudentModel.removeEyeSeModel(eyeSeModel);
        mRootView.hideLoading();
      }
    } catch (Exception e) {
      if (mRootView != null) {
        mRootView.hideLoading();
        mRootView.saveInvalidDataReminder();
      }
      LogUtils.d("saveVisualResult e : " + e);
    }
  }

  /**
   * Uploads the whole eye-test entity with saveAnalogRefract. Success closes the screen and a
   * failure shows the network message.
   */
  public void saveEyeTestVisualResult(DiopterEntity diopterEntity) {
    mRootView.showLoading();
    // The guard comes after showLoading, so a call made while a request is in flight leaves the
    // loading indicator to be hidden by that request's callbacks.
    if (!isReply) return;
    isReply = false;
    Api.getApiService()
      .saveAnalogRefract(diopterEntity)
      .compose(RxHelper.io_main())
      .as(bindLifecycle())
      .subscribe(suc -> {
        isReply = true;
        if (mRootView != null) {
          mRootView.hideLoading();
          mRootView.finishActivity();
        }
      }, throwable -> {
        isReply = true;
        if (mRootView != null) {
          mRootView.hideLoading();
          mRootView.showMessage(mRootView.getActivityContext()
            .getResources()
            .getString(R.string.text_internet_error));
        }
      });

  }

  /**
   * Expected eye-test value as text. isUpToStandardS multiplies it by 100 before comparing
   * readings.
   */
  private String eyeTestNum;

  public String getEyeTestNum() {
    LogUtils.d("getEyeTestNum : " + eyeTestNum);
    return eyeTestNum;
  }

  public void setEyeTestNum(String eyeTestNum) {
    this.eyeTestNum = eyeTestNum;
    LogUtils.d("eyeTestNum : " + eyeTestNum);
  }

}
