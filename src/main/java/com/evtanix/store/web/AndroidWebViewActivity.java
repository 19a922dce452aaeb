/*
 * Hosts the store's H5 page in a WebView and acts as its native side. The page calls
 * window.nativeUtil.postMessage with JSON that names an action; the bridge parses it, keeps any
 * payload in fields and posts a Message to mHandler. The handler's switch does the work on the
 * main thread and usually answers by loading javascript:window.__storeHaddleMessage__(...) with a
 * {module, data} object. Broadcast receivers registered in onStart, the socket's reconnect and
 * heartbeat timers, and onActivityResult feed the same handler or the same reply call. Bluetooth
 * discovery fills deviceList, a paired printer is opened in slot id of DeviceConnFactoryManager,
 * and receipts and labels are built as ESC commands and sent to that slot. Camera, album, scanner
 * and video results are compressed where needed and uploaded to URLs the page sent earlier, and
 * exitApp releases everything and kills the process, whether called from the page's exitApp action
 * or from onDestroy.
 */
package com.evtanix.store.web;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.acker.simplezxing.activity.CaptureActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;
import com.hw.videoprocessor.VideoProcessor;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.evtanix.store.AppConfig;
import com.evtanix.store.R;
import com.evtanix.store.base.BaseActivity;
import com.evtanix.store.broadcast.NetworkConnectReceiver;
import com.evtanix.store.model.BoxOrder;
import com.evtanix.store.model.BoxOrderProduct;
import com.evtanix.store.model.BoxQR;
import com.evtanix.store.model.OrderProduct;
import com.evtanix.store.model.ResBluetoothConnect;
import com.evtanix.store.model.ResBluetoothPrinter;
import com.evtanix.store.model.ResBluetoothPushMessage;
import com.evtanix.store.model.ResPushMessage;
import com.evtanix.store.model.ResPushTTS;
import com.evtanix.store.model.ResReload;
import com.evtanix.store.model.ResSocket;
import com.evtanix.store.model.ResUpdateApp;
import com.evtanix.store.print.DeviceConnFactoryManager;
import com.evtanix.store.print.ThreadPool;
import com.evtanix.store.util.SharePreferenceUtil;
import com.evtanix.store.util.WriteLog;
import com.evtanix.store.dialogactivity.updateversion.UpdateVersionActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * WebView容器，负责与H5交互
 */
public class AndroidWebViewActivity extends BaseActivity {
    private static final String TAG = "AndroidWebViewActivity";
    private WebView mWebView;
    private TextView txt_reload;
    // 1
    private static final int BIND_ALIYUN = 1;
    // 2
    private static final int IFLYTEK_TTS = 2;
    //3
    private static final int ALIYUN_ANDROID_THIRD_PUSH = 3;
    //4
    private static final int HIDDEN_RELOAD = 4;
    /**
     * Payloads parsed on the JavaScript bridge thread in postMessage and read later by mHandler on
     * the main thread; each new bridge call overwrites the previous value, possibly before the
     * earlier message is handled.
     */
    private ResPushMessage resPushMessage = null;
    private ResPushTTS resPushTTS = null;
    private ResReload resReload = null;

    /**
     * Receiver for the push-content broadcast. It stays non-null while registered, so onStart
     * registers it once and exitApp unregisters it once.
     */
    private BroadcastReceiver broadcastReceiver = null;
    /**
     * Created lazily by speakContent on the first speech request. onSaveInstanceState stores null
     * under the "mTts" key, so after a recreation onCreate restores null and a new synthesizer is
     * built on the next request.
     */
    private SpeechSynthesizer mTts;//讯飞SDK

    //关闭应用
    private long exitTime = 0;
    //5 版本更新
    private static final int UPDATE_APP = 5;
    //6 获取原生版本号
    private static final int JS_NEED_NATIVE_VERSION = 6;
    /**
     * Update payload from the page's updateApp action, compared with verCode when UPDATE_APP is
     * handled.
     */
    private ResUpdateApp resUpdateApp = null;
    //7 搜索蓝牙
    private static final int BLUETOOTH_SEARCH_LIST = 7;
    //8 连接蓝牙
    private static final int BLUETOOTH_CONNECT = 8;
    //9 push到打印机
    private static final int PRINT_MALL_RECEIPT = 9;
    //10
    private static final int BLUETOOTH_STATUS = 10;
    //11 音量检测
    private static final int VOLUME_LEVEL = 11;
    /**
     * 收银socket服务
     **/
    private static final int INIT_WEB_SOCKET = 12;
    /**
     * Posted by the heartbeat timer once a connection opens; the handler either sends a ping or
     * marks the socket for reconnection.
     */
    private static final int WEB_SOCKET_HEARTBEAT = 13;
    /**
     * Last socket URL the page sent. webSocketConnect captures its url argument inside the timer
     * task, so a new address takes effect only through a new INIT_WEB_SOCKET message.
     */
    private String webSocketUrl;//后台socket地址
    private static final int GET_WEB_SOCKET_CONTENT = 14;
    /**
     * From here on the constants serve two uses: most are Message.what codes for mHandler, while
     * the request codes passed to startActivityForResult (20, 21, 22, 23 and 37) are matched in
     * onActivityResult instead.
     */
    private static final int TAKE_PICTURE = 15;
    private static final int OPEN_ALBUM = 16;
    private static final int OPEN_NATIVE_BROWSER = 17;
    private static final int OPEN_CAMERA_SCAN_QR = 18;
    private static final int QR_RESULT_TO_JS = 19;
    public static final int MEDIA_TAKE_PHONE_REQUEST_CODE = 20;
    public static final int MEDIA_OPEN_PHONE_REQUEST_CODE = 21;
    private static final int CAMERA_SCAN_RESULT = 22;
    /**
     * 蓝牙
     */
    private static final int AUTO_OPEN_BLUETOOTH = 23;
    /**
     * Text and state code for the PrinterStateUpdate reply. They are written by the bridge's
     * printerStateUpdate action and by BluetoothReceiver on adapter changes, and read when
     * BLUETOOTH_STATUS or VOLUME_LEVEL is handled; both stay null until one of those writes
     * happens.
     */
    private String bluetoothMsg;
    private String bluetoothState;
    /**
     * Worker pool that opens the printer port off the main thread; set in connect, then stopped
     * and cleared in exitApp.
     */
    private ThreadPool threadPool;
    private static final int HIDE_TOAST = 24;
    private static final int SHOW_TOAST = 25;
    /**
     * Current socket. It is replaced from the reconnect timer thread and used by the heartbeat on
     * the main thread, so each use checks it for null first.
     */
    private WebSocketClient webSocketClient;
    /**
     * Devices shown to the page, one map per found device with keys peripheral_identifier (the MAC
     * address), peripheral_name and peripheral_state ("connected" or "disConnected"); it is
     * serialised as a JSON array in the BLUETOOTH_SEARCH_LIST reply.
     */
    private List<Map<String, String>> deviceList = new ArrayList<>();
    //重连socket和发送心跳定时器
    private Timer connectTimer = null;
    /**
     * Reconnect task; replaced each time webSocketConnect runs and cancelled by webSocketClose.
     */
    private TimerTask connectTimerTask = null;
    /**
     * Heartbeat timer and task exist only while a connection is open: onOpen creates them, and the
     * reconnect task or webSocketClose cancels them.
     */
    private Timer heartTimer = null;
    private TimerTask heartTimerTask = null;
    //判断socket是否保持长链接
    private boolean isConnect = false;
    //是否显示App提示
    private boolean isShowPrinterToast = true;
    /**
     * Shared formatter for receipt times. It is used only from sendReceiptWithResponse, which runs
     * on the handler's main thread; SimpleDateFormat is not thread-safe.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final int PRINT_BOX_ORDER = 27;
    private static final int PRINT_BOX_QR = 28;
    private static final int PRINT_COMPLETE = 29;
    private static final int AGREEMENT = 30;
    private static final int EXIT_APP = 31;
    private static final int CHECK_AGREEMENT = 32;
    private static final int TO_APP_NOTIFICATION_SETTING = 33;
    private static final int CHECK_APP_NOTIFICATION_SETTING = 34;
    private static final int APP_NOTIFICATION_BROADCAST_RECEIVER = 35;
    private static final int JS_TO_APP_OPEN_CAMERA_VIDEO = 36;
    private static final int REQUEST_VIDEO_CAPTURE = 37;
    /**
     * Content URI returned by the video camera. onActivityResult sets it and the compression
     * thread in executeScaleVideo reads it.
     */
    private Uri videoUri;
    private BluetoothAdapter bluetoothAdapter;//本地蓝牙设备
    /**
     * Bonded devices captured when discovery starts. They decide which found device is connected
     * automatically and which list entry changes state on a connect or disconnect.
     */
    private Set<BluetoothDevice> pairedDevices;//已配对的设备
    private BluetoothReceiver bluetoothReceiver;//打开关闭蓝牙广播
    private NetworkConnectReceiver networkConnectReceiver;//网络广播监听
    private String uploadImgUrl;//图片上传地址
    private String uploadVideoUrl;//视频上传地址
    private String sessionId;//长连接sessionId
    /**
     * Tag the page sends with openCamera or openAlbum; it is echoed back unchanged in the
     * NativeImageUrlToJS reply, and a later request overwrites it.
     */
    private String imageType;//上传图片/视频标识
    private String videoType;//上传图片/视频标识
    /**
     * Path the camera writes the photo to. It is set before the capture intent starts and cleared
     * after a successful upload.
     */
    private String imgPath;//拍照uri地址
    /**
     * Output path of the compressed video, chosen on the main thread before the compression thread
     * starts.
     */
    private String filePath;//手机视频压缩存放地址
    /**
     * Scan tag from ajmQRShow, returned in the NativeQRInfoToJS reply.
     */
    private String qrType;
    /**
     * Index of the printer slot in DeviceConnFactoryManager's manager array. It is never
     * reassigned, so connect, every print method and closePort all use slot 0.
     */
    private int id = 0;//第一个打印机;
    /**
     * Set true when a connected broadcast matches a list entry, and reset in
     * updateBluetoothStatToDisConnected. printBoxOrder reports PRINT_COMPLETE to the page only
     * while it is true.
     */
    private boolean printComplete = false;//蓝牙打印完成,是否更新平台状态
    // 拍照,照片
    public static final int MEDIA_TYPE_IMAGE = 1;
    // 拍照,视频
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Modal, non-cancelable dialog shown while a recorded video is compressed and uploaded.
     */
    private ProgressDialog progressDialog;
    /**
     * Receiver for app notification broadcasts; its two extras are joined as type~content for the
     * APP_NOTIFICATION_BROADCAST_RECEIVER case.
     */
    private BroadcastReceiver notificationBroadcastReceiver = null;
    /**
     * Main-thread dispatcher. The bridge, broadcast receivers, timers and socket callbacks post
     * Messages here, so WebView calls and UI work run on the thread that created the activity.
     * Each case reads msg.obj or fields set before posting, and most reply to the page by loading
     * window.__storeHaddleMessage__ with a {module, data} object.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An exception from any case, such as bad JSON, a missing field or a device without a
            // Bluetooth adapter, is caught and logged below, so one bad message does not stop the
            // handler.
            try {
                switch (msg.what) {
                    //阿里云绑定
                    case BIND_ALIYUN:
                        // The account is first unbound and then bound to the store id from
                        // setStore. Both calls return at once and report only through the logged
                        // callbacks.
                        CloudPushService pushService = PushServiceFactory.getCloudPushService();
                        if (pushService != null) {
                            pushService.unbindAccount(new CommonCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    WriteLog.logInfo(TAG, "阿里云解绑成功!");
                                }

                                @Override
                                public void onFailed(String errorCode, String errorMessage) {
                                    WriteLog.logInfo(TAG, "阿里云解绑失败!");
                                }
                            });
                            // Binding needs the data object from the last setStore payload;
                            // without it the device stays unbound after the unbind above.
                            if (resPushMessage.getData() != null) {
                                pushService.bindAccount(resPushMessage.getData().getId(), new CommonCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        WriteLog.logInfo(TAG, "阿里云绑定成功!");
                                    }

                                    @Override
                                    public void onFailed(String errorCode, String errorMessage) {
                                        WriteLog.logInfo(TAG, "阿里云绑定失败!");
                                        showShortToast("程序异常，请重新打开App!");
                                    }
                                });
                            }
                        }
                        break;
                    case IFLYTEK_TTS:
                        // The text to speak comes from the sayMessage action, which already skips
                        // empty content.
                        if (!isEmpty(msg.obj)) {
                            speakContent(msg.obj.toString());
                        }
                        break;
                    case ALIYUN_ANDROID_THIRD_PUSH:
                        if (!isEmpty(msg.obj)) {
                            // The push content is parsed and serialised again, so the page
                            // receives normalised JSON spliced in as an object literal.
                            String pushContent = JSON.toJSONString(JSON.parse(msg.obj.toString()));
                            mWebView.loadUrl("javascript:" + "window.__storeHaddleMessage__ && window.__storeHaddleMessage__(" + pushContent + ")");
                        }
                        break;
                    case HIDDEN_RELOAD:
                        // Only the exact string "true" hides the reload link; any other value
                        // leaves it visible.
                        if (resReload != null && resReload.getData() != null) {
                            if ("true".equals(resReload.getData())) {
                                txt_reload.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case UPDATE_APP:
                        // When storage permissions are missing, the request is started and this
                        // attempt ends without opening the update screen.
                        if (!updateAppPermission()) {
                            return;
                        }
                        // The update screen opens only when the server version compares greater
                        // than verCode; an equal or lower version, or a missing payload, gives the
                        // up-to-date toast instead.
                        if (resUpdateApp != null && resUpdateApp.getData() != null
                                && resUpdateApp.getData().getVersion().compareTo(verCode) > 0) {
                            Intent intent = new Intent(AndroidWebViewActivity.this, UpdateVersionActivity.class);
                            intent.putExtra("version", resUpdateApp.getData());
                            startActivity(intent);
                        } else {
                            showShortToast("亲,您已是最新版本!");
                        }
                        break;
                    case JS_NEED_NATIVE_VERSION:
                        // The reply is spliced into the call as an object literal. For example,
                        // verCode 120 gives {"module":"NativeVersion","data":"120","":""}.
                        String versionContent = "{\"module\":\"NativeVersion\",\"data\":\"" + msg.obj + "\"," + "\"\":" + "\"\"" + "}";
                        mWebView.loadUrl("javascript:" + "window.__storeHaddleMessage__ && window.__storeHaddleMessage__(" + JSON.toJSON(versionContent) + ")");
                        break;
                    case BLUETOOTH_SEARCH_LIST:
                        // Location permission gates the device list reply, because Bluetooth
                        // discovery results on Android 6 and later need it. When it is missing,
                        // the request starts and nothing is sent.
                        if (!openBluetoothPermission()) {
                            return;
                        }
                        // With Bluetooth off nothing is sent, so the page gets no list until the
                        // adapter is enabled.
                        if (!bluetoothAdapter.isEnabled()) {
                            return;
                        }
                        //返回连接信息
                        String bluetoothSrt = "{\"module\":\"SearchBluetoothDevice\",\"data\":" + JSON.toJSON(deviceList) + "}";
                        mWebView.loadUrl("javascript:" + "window.__storeHaddleMessage__ && window.__storeHaddleMessage__(" + bluetoothSrt + ")");
                        break;
                    case BLUETOOTH_CONNECT:
                        // msg.obj is the MAC address, either from printerClick or from an
                        // automatic connect posted by BluetoothReceiver.
                        if (!bluetoothAdapter.isEnabled() || isEmpty(msg.obj)) {
                            return;
                        }
                        connect(msg.obj.toString());
                        break;
                    case PRINT_MALL_RECEIPT:
                        if (!bluetoothAdapter.isEnabled() || isEmpty(msg.obj)) {
                            return;
                        }
                        // The object was parsed on the bridge thread; only its data part drives
                        // the receipt.
                        ResBluetoothPushMessage resBluetoothPushMessage = (ResBluetoothPushMessage) msg.obj;
                        //设置订单信息
                        ResBluetoothPrinter resBluetoothPrinter = resBluetoothPushMessage.getData();
                        if (resBluetoothPrinter != null) {
                            sendReceiptWithResponse(resBluetoothPrinter);
                        }
                        break;
                    case BLUETOOTH_STATUS:
                        //返回连接信息
                        String statusStr = "{\"module\":\"PrinterStateUpdate\",\"data\":\"" + bluetoothMsg + "\"," + "\"state\":" + "\"" + bluetoothState + "\"" + "}";
                        mWebView.loadUrl("javascript:" + "window.__storeHaddleMessage__ && window.__storeHaddleMessage__(" + JSON.toJSON(statusStr) + ")");
                        break;
                    case VOLUME_LEVEL:
                        // Music-stream volume is reported as a fraction of the maximum, rounded
                        // half-up to two places. For example, 7 of 15 gives 0.4666 and so 0.47,
                        // and 15 of 15 gives 1.0; the reply reuses bluetoothState as its state
                        // field.
                        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        BigDecimal current = new BigDecimal(currentVolume);
                        BigDecimal max = new BigDecimal(maxVolume);
                        double resVolume = current.divide(max, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        String statusVs = "{\"module\":\"CheckNativeVolumeLevel\",\"data\":\"" + resVolume + "\"," + "\"state\":" + "\"" + bluetoothState + "\"" + "}";
                        mWebView.loadUrl("javascript:" + "window.__storeHaddleMessage__ && window.__storeHaddleMessage__(" + JSON.toJSON(statusVs) + ")");
                        break;
                    case INIT_WEB_SOCKET:
                        if (isEmpty(msg.obj)) {
                            return;
                        }
                        // Each socket_url message restarts the reconnect loop with the new
                        // address.
                        webSocketUrl = msg.obj.toString();
                        if (webSocketUrl != null) {
                            // Clearing isConnect makes the first reconnect tick close any old
                            // client and open a new one.
                            isConnect = false;
                            webSocketConnect(webSocketUrl);
                        }
                        break;
                    case WEB_SOCKET_HEARTBEAT:
                        // The active network is checked first. With no network or a closed socket,
                        // this only clears isConnect and leaves the reconnect timer, which ticks
                        // every 3 s, to rebuild the client.
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isAvailable()) {
                            if (webSocketClient != null && webSocketClient.isOpen()) {
                                // onMessage drops "pong" texts instead of forwarding them to the
                                // page.
                                webSocketClient.send("ping");
                            } else {
                                isConnect = false;
                            }
                        } else {
                            isConnect = false;
                        }
                        break;
                    case GET_WEB_SOCKET_CONTENT:
                        if (!isEmpty(msg.obj)) {
                            //返回连接信息
                            String webSocketStr = "{\"module\":\"NativeSocket\",\"data\":" + JSON.toJSON(msg.obj) + "}";
                            mWebView.loadUrl("javascript:" + "window.__storeHaddleMessage__ && window.__storeHaddleMessage__(" + webSocketStr + ")");
                        }
                        break;
                    case TAKE_PICTURE:
                        // Storage and camera permission are needed on Android 6 and later; while a
                        // request has to be shown, the capture does not start.
                        if (!openCameraPermission()) {
                            return;
                        }
                        //实例化intent,指向摄像头
                        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // getOutputMediaFile builds DCIM/xs1hStore/IMG_yyyyMMdd_HHmmss.jpg, or
                        // returns null when the folder cannot be created.
                        imgPath = getOutputMediaFile(AndroidWebViewActivity.MEDIA_TYPE_IMAGE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //添加这一句表示对目标应用临时授权该Uri所代表的文件
                            intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(AndroidWebViewActivity.this, "com.evtanix.store.fileProvider", new File(imgPath)));
                        } else {
                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
                        }
                        // The camera writes to imgPath; onActivityResult then compresses and
                        // uploads the file at that path.
                        startActivityForResult(intentCamera, MEDIA_TAKE_PHONE_REQUEST_CODE);
                        break;
                    case OPEN_ALBUM:
                        // Picking from the image store returns a content URI, which
                        // onActivityResult resolves to a file path through the DATA column.
                        Intent intentAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intentAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intentAlbum, MEDIA_OPEN_PHONE_REQUEST_CODE);
                        break;
                    case OPEN_NATIVE_BROWSER:
                        Intent intentExternalBrowser = new Intent();
                        intentExternalBrowser.setAction(Intent.ACTION_VIEW);
                        // The URL from ajmOpenBrowserByUrl opens in whatever app handles
                        // ACTION_VIEW for it, outside this WebView.
                        intentExternalBrowser.setData(Uri.parse(msg.obj.toString()));
                        startActivity(intentExternalBrowser);
                        break;
                    case OPEN_CAMERA_SCAN_QR:
                        if (!openCameraPermission()) {
                            return;
                        }
                        // Scanner settings go in SETTING_BUNDLE; the decoded text comes back as
                        // SCAN_RESULT under the CAMERA_SCAN_RESULT request code.
                        Intent intentQR = new Intent(AndroidWebViewActivity.this, CaptureActivity.class);
                        Bundle bundleQr = new Bundle();
                        bundleQr.putBoolean("NEED_BEEP", true);//声音
                        bundleQr.putBoolean("NEED_VIBRATION", true);//振动
                        bundleQr.putBoolean("NEED_EXPOSURE", false);
                        bundleQr.putByte("FLASHLIGHT_MODE", (byte) 2);//闪光模式
                        bundleQr.putByte("ORIENTATION_MODE", (byte) 2);
                        intentQR.putExtra("SETTING_BUNDLE", bundleQr);
                        startActivityForResult(intentQR, CAMERA_SCAN_RESULT);
                        break;
                    case QR_RESULT_TO_JS:
                        // 扫描内容转义后再传给h5
                        String qrContent = "{\"module\":\"NativeQRInfoToJS\",\"data\":{\"qrType\":\"" + qrType + "\",\"qrString\":" + JSON.toJSONString(msg.obj.toString()) + "}}";
                        mWebView.loadUrl("javascript:" + "window.__storeHaddleMessage__ && window.__storeHaddleMessage__(" + qrContent + ")");
                        break;
                    case HIDE_TOAST:
                        // This affects only the "connect the printer first" toast in the three
                        // print methods; the disconnected status update is still sent.
                        isShowPrinterToast = false;
                        break;
                    case SHOW_TOAST:
                        isShowPrinterToast = true;
                        break;
                    case PRINT_BOX_ORDER://打印盒马订单
                        // Order and label printing need the adapter on and a parsed object;
                        // otherwise the request is dropped with no reply.
                        if (!bluetoothAdapter.isEnabled() || isEmpty(msg.obj)) {
                            return;
                        }
                        BoxOrder boxOrder = (BoxOrder) msg.obj;
                        if (boxOrder != null) {
                            printBoxOrder(boxOrder);
                        }
                        break;
                    case PRINT_BOX_QR:
                        if (!bluetoothAdapter.isEnabled() || isEmpty(msg.obj)) {
                            return;
                        }
                        BoxQR boxQR = (BoxQR) msg.obj;
                        if (boxQR != null) {
                            printBoxGoods(boxQR);
                        }
                        break;
                    case PRINT_COMPLETE:
                        if (msg.obj != null) {
                            // msg.obj is "id,status" from printBoxOrder; for example, "123,2"
                            // gives id 123 and status 2 in the printerComplete reply.
                            String[] split = msg.obj.toString().split(",");
                            String printStatusResult = "{\"module\":\"printerComplete\"," + "\"data\":{\"id\":\"" + split[0] + "\",\"status\":\"" + split[1] + "\"}}";
                            mWebView.loadUrl("javascript:window.__storeHaddleMessage__ && window.__storeHaddleMessage__(" + printStatusResult + ")");
                        }
                        break;
                    case AGREEMENT:
                        if (msg.obj != null) {
                            // The value is stored under a key that includes it. For example, "v2"
                            // saves agreement:v2 = v2, so CHECK_AGREEMENT can look it up with the
                            // same value.
                            SharePreferenceUtil.saveData(AndroidWebViewActivity.this, "agreement:" + msg.obj, msg.obj.toString());
                        }
                        break;
                    case EXIT_APP:
                        exitApp();
                        break;
                    case CHECK_AGREEMENT:
                        if (msg.obj != null) {
                            // Replies "true" when a non-empty value is stored under
                            // agreement:<value>, which means agreeAG ran earlier with that value,
                            // and "false" otherwise.
                            boolean checkAgreement = !isEmpty(SharePreferenceUtil.getData(AndroidWebViewActivity.this, "agreement:" + msg.obj, ""));
                            String checkAgreementResult = "{\"module\":\"CheckAgreement\"," + "\"data\":\"" + checkAgreement + "\"," + "\"\":" + "\"\"" + "}";
                            mWebView.loadUrl("javascript:window.__storeHaddleMessage__ && window.__storeHaddleMessage__(" + JSON.toJSON(checkAgreementResult) + ")");
                        }
                        break;
                    case TO_APP_NOTIFICATION_SETTING:
                        Intent intentSetting = new Intent();
                        // The settings screen depends on the release. Android 8 and later open the
                        // app's notification settings by package; 5.0 to 7.1 use the app_package
                        // and app_uid extras; 4.4 opens app details; earlier releases use the
                        // app-details action or the settings class by name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // android 8.0引导
                            intentSetting.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intentSetting.putExtra("android.provider.extra.APP_PACKAGE", packageName);
                            intentSetting.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                            //5.0/6.0/7.0
                            intentSetting.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intentSetting.putExtra("app_package", packageName);
                            intentSetting.putExtra("app_uid", getApplicationInfo().uid);
                        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                            //4.4
                            intentSetting.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intentSetting.addCategory("android.intent.category.DEFAULT");
                            intentSetting.setData(Uri.parse("package:" + packageName));
                        } else {
                            //4.0,4.1,4.2,4.3
                            intentSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                intentSetting.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intentSetting.setData(Uri.fromParts("package", packageName, null));
                            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                intentSetting.setAction(Intent.ACTION_VIEW);
                                intentSetting.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                intentSetting.putExtra("com.android.settings.ApplicationPkgName", packageName);
                            }
                        }
                        startActivity(intentSetting);
                        break;
                    case CHECK_APP_NOTIFICATION_SETTING:
                        // areNotificationsEnabled reflects the per-app notification switch; the
                        // answer goes back as the string "true" or "false".
                        NotificationManagerCompat notification = NotificationManagerCompat.from(AndroidWebViewActivity.this);
                        boolean isEnabled = notification.areNotificationsEnabled();
                        String checkNotificationResult = "{\"module\":\"CheckNotificationStatus\"," + "\"data\":\"" + isEnabled + "\"," + "\"\":" + "\"\"" + "}";
                        mWebView.loadUrl("javascript:window.__storeHaddleMessage__ && window.__storeHaddleMessage__(" + JSON.toJSON(checkNotificationResult) + ")");
                        break;
                    case APP_NOTIFICATION_BROADCAST_RECEIVER:
                        if (msg.obj != null) {
                            String notificationContent = msg.obj.toString();
                            // Content without the ~ separator is dropped. split[0] is the type and
                            // split[1] the content, which is parsed as JSON and serialised again;
                            // for example, order~{"id":1} gives type "order" and content {"id":1}.
                            if (notificationContent.contains("~")) {
                                String[] split = notificationContent.split("~");
                                String result = "{\"module\":\"NativeNotificationToJS\"," + "\"data\":{\"type\":" + JSON.toJSONString(split[0]) + ",\"content\":" + JSON.toJSONString(JSON.parse(split[1])) + "}}";
                                mWebView.loadUrl("javascript:window.__storeHaddleMessage__ && window.__storeHaddleMessage__(" + result + ")");
                            }
                        }
                        break;
                    case JS_TO_APP_OPEN_CAMERA_VIDEO:
                        // Permission checks and the capture intent are in openCameraVideo; the
                        // result returns under REQUEST_VIDEO_CAPTURE.
                        openCameraVideo();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Errors are logged and swallowed, and the page receives no reply for the failed
                // request.
                Log.e(TAG, "handleMessage: 异常", e);
            }

        }
    };

    /**
     * 启动Activity时会调用该方法
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_android_webview);
        // A restored state supplies the saved synthesizer entry before the views and bridge are
        // set up.
        if (savedInstanceState != null) {
            mTts = savedInstanceState.getParcelable("mTts");
        }
        // initView must run first, because initData and initEvent use the mWebView and txt_reload
        // it looks up.
        initView();
        initData();
        initEvent();
    }

    /***
     * 注册广播接收器
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Each receiver is registered only while its field is null, so repeated onStart calls do
        // not register it twice; exitApp unregisters them and sets the fields back to null.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The push broadcast carries pushContent in its extras, and it is forwarded to
                    // mHandler, which parses it and passes it to the page.
                    if (intent.getExtras() != null) {
                        Message message = new Message();
                        message.what = ALIYUN_ANDROID_THIRD_PUSH;
                        message.obj = intent.getExtras().getString("pushContent");
                        mHandler.sendMessage(message);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.evtanix.store.push");
            registerReceiver(broadcastReceiver, intentFilter);
        }
        // Registered here for connectivity changes; its handling is inside NetworkConnectReceiver.
        if (networkConnectReceiver == null) {
            networkConnectReceiver = new NetworkConnectReceiver();
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkConnectReceiver, intentFilter);
        }
        // One receiver covers discovery results, the end of discovery, adapter on/off changes and
        // the printer library's connection-state action.
        if (bluetoothReceiver == null) {
            bluetoothReceiver = new BluetoothReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // 连接状态广播
            intentFilter.addAction(DeviceConnFactoryManager.ACTION_CONN_STATE);
            registerReceiver(bluetoothReceiver, intentFilter);
        }
        if (notificationBroadcastReceiver == null) {
            notificationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getExtras() != null) {
                        Message message = new Message();
                        message.what = APP_NOTIFICATION_BROADCAST_RECEIVER;
                        // The two extras are joined as type~content so that a single String can
                        // travel in msg.obj; a null extra becomes the text "null".
                        message.obj = intent.getExtras().getString("notificationType") + "~" + intent.getExtras().getString("notificationContent");
                        mHandler.sendMessage(message);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.evtanix.store.notification");
            registerReceiver(notificationBroadcastReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown always goes through exitApp, which also kills the process.
        exitApp();
    }


    /**
     * Releases the speech engine, receivers, discovery, socket, printer ports and pool, then opens
     * the home screen and kills its own process. The order matters: everything must be closed
     * before killProcess, because nothing runs after it. It is called from the page's exitApp
     * action and from onDestroy.
     */
    private void exitApp() {
        if (mTts != null) {
            mTts.stopSpeaking();
            mTts.destroy();
        }
        // Fields are set to null after unregistering, so a second pass does not unregister the
        // same receiver again.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        if (networkConnectReceiver != null) {
            unregisterReceiver(networkConnectReceiver);
            networkConnectReceiver = null;
        }
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
        // Any running discovery is cancelled before the process ends.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (notificationBroadcastReceiver != null) {
            unregisterReceiver(notificationBroadcastReceiver);
            notificationBroadcastReceiver = null;
        }
        // Both timers are stopped before the client closes, so the reconnect task cannot open a
        // new socket afterwards.
        webSocketClose();
        // All printer ports are closed before the pool that opened them is stopped.
        DeviceConnFactoryManager.closeAllPort();
        if (threadPool != null) {
            threadPool.stopThreadPool();
            threadPool = null;
        }
        // 再新建一个新的任务启动Launcher
        Intent intentKill = new Intent(Intent.ACTION_MAIN);
        // 使HOME的新任务同根任务，清除根任务上的其他子activity
        intentKill.addCategory(Intent.CATEGORY_HOME);
        intentKill.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentKill);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 重写返回方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For Back, the first press, or any press more than 2000 ms after the last one, only shows
        // a toast and records the time; a second press within 2000 ms finishes and exits. exitTime
        // starts at 0, so the first press always shows the toast, and Back never steps through
        // WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showShortToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                this.finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        txt_reload = findViewById(R.id.txt_reload);
        mWebView = findViewById(R.id.mWebView);
        // One dialog instance is built up front and reused for every video upload.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("视频压缩上传中...");
    }

    @Override
    protected void initEvent() {
        txt_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload link loads the start URL again; HIDDEN_RELOAD hides it once the page
                // sends hidenReload with "true".
                mWebView.loadUrl(AppConfig.URL_WEB_CONNECT, null);
            }
        });
    }

    @Override
    protected void initData() {
        // Settings are applied before the first loadUrl below, so JavaScript and storage are on
        // when the page starts.
        WebViewProperty();
        // Page alerts are shown as native dialogs. Returning true tells the WebView the alert is
        // handled here, and the page waits until OK calls result.confirm().
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (!isEmpty(message)) {
                    new AlertDialog.Builder(AndroidWebViewActivity.this)
                            .setTitle("提示")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //确认
                                    result.confirm();
                                }
                            })
                            .setCancelable(false)
                            .create().show();
                }
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WriteLog.logDebug(TAG, "onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WriteLog.logDebug(TAG, "onPageFinished");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true for every URL keeps navigation in this code. tel links go to the
                // dialer, mbspay links leave the WebView only when one particular payment app is
                // installed, and everything else loads in this same WebView.
                String url = request.getUrl().toString();
                if (url.startsWith("tel")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("mbspay")) {
                    String packageName = "com.chinamworld.main";
                    PackageManager packageManager = getPackageManager();
                    // getLaunchIntentForPackage returns null when that package is not installed,
                    // and in that case the link is ignored.
                    Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(packageName);
                    if (launchIntentForPackage != null) {
                        Intent payIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(payIntent);
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older WebViews call this string overload. The scheme is everything before the
                // first colon; for example, tel:123 gives tel.
                String scheme = url.substring(0, url.indexOf(":"));
                if ("tel".equals(scheme)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        // The bridge is added before the first load, so nativeUtil exists when the page's scripts
        // run.
        loadJsInterface();
        mWebView.loadUrl(AppConfig.URL_WEB_CONNECT, null);
        // Bluetooth setup starts after the page load is issued; the page asks for devices later
        // with searchBluetoothDevice.
        initBluetooth();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is ignored, including a declined Bluetooth enable prompt,
        // so discovery starts only after the user accepts.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case MEDIA_TAKE_PHONE_REQUEST_CODE:
                // The camera photo is always passed through compressImage, unlike album picks,
                // which are compressed only when they are over 500 KB.
                if (!isEmpty(imgPath)) {
                    uploadImg(compressImage(imgPath));
                }
                break;
            case MEDIA_OPEN_PHONE_REQUEST_CODE:
                if (data != null) {
                    //获取照片的路径
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    Uri uri = data.getData();
                    // Only the DATA column is queried; it holds the file path for media-store
                    // items.
                    Cursor c = getContentResolver().query(uri, filePathColumns, null, null, null);
                    if (c == null) {
                        showLongToast("获取相册图片失败");
                        return;
                    }
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePathColumns[0]);
                    String picturePath = c.getString(columnIndex);
                    if (isEmpty(picturePath)) {
                        showLongToast("获取相册图片失败");
                        c.close();
                        return;
                    }
                    c.close();
                    File file = null;
                    File f = new File(picturePath);
                    // Size is measured in whole KB. For example, 513,023 bytes counts as 500 KB
                    // and is uploaded as it is, while 513,024 bytes counts as 501 KB and is
                    // compressed.
                    if (f.length() / 1024 > 500) {//判断图片是否大于500kB
                        //执行压缩操作
                        file = compressImage(picturePath);
                    } else {
                        file = f;
                    }
                    uploadImg(file);
                }
                break;
            case CAMERA_SCAN_RESULT:// 扫描二维码/条形码回传
                if (data != null) {
                    String content = data.getStringExtra("SCAN_RESULT");
                    if (isEmpty(content)) {
                        showLongToast("扫描失败，请重新扫描");
                        return;
                    }
                    // The scan text goes through the handler, which builds the reply with the
                    // qrType the page sent with ajmQRShow.
                    Message message = new Message();
                    message.obj = content;
                    message.what = QR_RESULT_TO_JS;
                    mHandler.sendMessage(message);
                }
                break;
            // Reached when the user accepts the enable prompt from initBluetooth; discovery and
            // the paired set then start the same way as when Bluetooth was already on.
            case AUTO_OPEN_BLUETOOTH:
                bluetoothAdapter.startDiscovery();
                pairedDevices = bluetoothAdapter.getBondedDevices();
                break;
            case REQUEST_VIDEO_CAPTURE:
                // The video capture returns the recorded video's content URI in data.
                videoUri = data.getData();
                executeScaleVideo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        WriteLog.logDebug(TAG, "onSaveInstanceState");
        // 保存SpeechSynthesizer对象
        if (mTts != null) {
            // A null value is stored under the key, so the reads in onCreate and
            // onRestoreInstanceState give null rather than the running engine.
            outState.putParcelable("mTts", null);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        WriteLog.logDebug(TAG, "onRestoreInstanceState");
        // 恢复
        if (savedInstanceState != null) {
            // Runs after onStart and reads whatever onSaveInstanceState stored.
            mTts = savedInstanceState.getParcelable("mTts");
        }
    }

    /**
     * Configures the WebView before any load. It turns on JavaScript and DOM and database storage
     * for the page, turns off the HTTP and app caches so each load fetches fresh content, and
     * appends a user agent suffix that carries verCode.
     */
    private void WebViewProperty() {
        WebSettings webSettings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 适配h5的通信语法
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);//可以访问文件
        webSettings.setLoadWithOverviewMode(true);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
        //设置可以被显示的屏幕控制
        webSettings.setUseWideViewPort(true);
        //开启DOM存储
        webSettings.setDomStorageEnabled(true);
        //关闭应用缓存
        webSettings.setAppCacheEnabled(false);
        // 设置用户代理(自定义)
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "/(XS1H(ANDROID-" + verCode + "))");
        //开启数据库存储
        webSettings.setDatabaseEnabled(true);
        //是否开启缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不启用
    }

    /**
     * 初始化蓝牙
     */
    private void initBluetooth() {
        /** 获取本地蓝牙适配器 */
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        /** 判断有没有开启蓝牙 */
        if (bluetoothAdapter == null) {
            //设备不支持蓝牙
            showLongToast("该设备不支持蓝牙");
        } else if (!bluetoothAdapter.isEnabled()) {
            /** 弹出对话框提示用户是后打开 */
            Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The answer to the enable prompt arrives in onActivityResult as AUTO_OPEN_BLUETOOTH,
            // and discovery starts there, not here.
            startActivityForResult(enabler, AUTO_OPEN_BLUETOOTH);
        } else {
            // A running discovery is cancelled first, so startDiscovery begins a fresh scan.
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
            bluetoothAdapter.startDiscovery();
            // The bonded set is read once here; devices paired later are not in it until this path
            // or the enable flow runs again.
            pairedDevices = bluetoothAdapter.getBondedDevices();
        }
    }

    /**
     * 加载JS接口
     */
    private void loadJsInterface() {
        // Exposes one object to the page as window.nativeUtil, whose only method is postMessage.
        mWebView.addJavascriptInterface(new Object() {
            /**
             * H5通过"nativeUtil"对象调用原生方法，结果通过__storeHaddleMessage__回传给h5
             *
             * @param data h5传过来的数据
             */
            @JavascriptInterface
            public void postMessage(String data) {
                // Runs on a WebView background thread rather than the main thread, so it only
                // parses the input, stores payloads in fields and posts a Message; all UI and
                // WebView work happens in mHandler. The input is JSON with an action name and, for
                // most actions, a data field.
                if (!isEmpty(data)) {
                    Message message = new Message();
                    // A new Message is made per call; actions that only store a field, or whose
                    // data is empty, never send it.
                    JSONObject jsonObject = JSON.parseObject(data);
                    String action = jsonObject.getString("action");//响应的方法
                    WriteLog.logInfo(TAG, "postMessage: " + jsonObject);
                    // An unknown action falls to default and does nothing.
                    switch (action) {
                        case "setStore":
                            // The whole payload is parsed into a typed model, which the handler
                            // reads when BIND_ALIYUN runs.
                            resPushMessage = JSON.parseObject(data, ResPushMessage.class);
                            message.what = BIND_ALIYUN;
                            mHandler.sendMessage(message);
                            break;
                        case "sayMessage":
                            // Speech is posted only when data.content is non-empty.
                            resPushTTS = JSON.parseObject(data, ResPushTTS.class);
                            if (resPushTTS != null && resPushTTS.getData() != null) {
                                if (!isEmpty(resPushTTS.getData().getContent())) {
                                    message.obj = resPushTTS.getData().getContent();
                                    message.what = IFLYTEK_TTS;
                                    mHandler.sendMessage(message);
                                }
                            }
                            break;
                        case "hidenReload":
                            // The handler checks resReload for a data value of exactly "true".
                            resReload = JSON.parseObject(data, ResReload.class);
                            message.what = HIDDEN_RELOAD;
                            mHandler.sendMessage(message);
                            break;
                        case "updateApp":
                            resUpdateApp = JSON.parseObject(data, ResUpdateApp.class);
                            message.what = UPDATE_APP;
                            mHandler.sendMessage(message);
                            break;
                        case "nativeVersion":
                            message.what = JS_NEED_NATIVE_VERSION;
                            // verCode is read here on the bridge thread and carried in msg.obj.
                            message.obj = verCode;
                            mHandler.sendMessage(message);
                            break;
                        case "searchBluetoothDevice":
                            message.what = BLUETOOTH_SEARCH_LIST;
                            mHandler.sendMessage(message);
                            break;
                        case "printerClick":
                            // data holds the MAC address of the printer the user tapped.
                            ResBluetoothConnect resBluetoothConnect = JSON.parseObject(data, ResBluetoothConnect.class);
                            message.what = BLUETOOTH_CONNECT;
                            message.obj = resBluetoothConnect.getData();
                            mHandler.sendMessage(message);
                            break;
                        case "dayin":
                            // The receipt payload is parsed here and handed whole to the handler
                            // in msg.obj.
                            ResBluetoothPushMessage resBluetoothPushMessage = JSON.parseObject(data, ResBluetoothPushMessage.class);
                            message.what = PRINT_MALL_RECEIPT;
                            message.obj = resBluetoothPushMessage;
                            mHandler.sendMessage(message);
                            break;
                        case "printerStateUpdate":
                            // The adapter is read here, when the request arrives, and the result
                            // is stored in the shared status fields the handler reads.
                            if (bluetoothAdapter.isEnabled()) {
                                bluetoothMsg = "蓝牙打开";
                                bluetoothState = "poweredOn";
                            } else {
                                bluetoothMsg = "蓝牙关闭";
                                bluetoothState = "poweredOff";
                            }
                            message.what = BLUETOOTH_STATUS;
                            mHandler.sendMessage(message);
                            break;
                        case "checkNativeVolumeLevel":
                            message.what = VOLUME_LEVEL;
                            mHandler.sendMessage(message);
                            break;
                        case "socket_url":
                            // data is the socket URL; an empty value is rejected in the handler.
                            ResSocket webSocket = JSON.parseObject(data, ResSocket.class);
                            message.what = INIT_WEB_SOCKET;
                            message.obj = webSocket.getData();
                            mHandler.sendMessage(message);
                            break;
                        case "openCamera":
                            message.what = TAKE_PICTURE;
                            // The tag is stored before the camera opens and is read when the
                            // upload reply arrives.
                            imageType = jsonObject.getString("data");
                            mHandler.sendMessage(message);
                            break;
                        case "openAlbum":
                            message.what = OPEN_ALBUM;
                            imageType = jsonObject.getString("data");
                            mHandler.sendMessage(message);
                            break;
                        case "ajmOpenBrowserByUrl":
                            // Empty URLs are dropped before posting.
                            String url = jsonObject.getString("data");
                            if (!isEmpty(url)) {
                                message.what = OPEN_NATIVE_BROWSER;
                                message.obj = url;
                                mHandler.sendMessage(message);
                            }
                            break;
                        case "ajmQRShow":
                            qrType = jsonObject.getString("data");
                            message.what = OPEN_CAMERA_SCAN_QR;
                            mHandler.sendMessage(message);
                            break;
                        case "jsImageUrlToNative":
                            // These three actions only store values: the image upload URL, the
                            // video upload URL and the session id added to video uploads. The URLs
                            // must arrive before openCamera, openAlbum or openCameraVideo, or the
                            // upload stops with an empty-address toast.
                            uploadImgUrl = jsonObject.getString("data");
                            break;
                        case "jsVideoUrlToNative":
                            uploadVideoUrl = jsonObject.getString("data");
                            break;
                        case "sessionIdToNative":
                            sessionId = jsonObject.getString("data");
                            break;
                        case "showAppToast":
                            // Toast suppression is toggled through the handler, so
                            // isShowPrinterToast is written on the same thread as the print
                            // methods that read it.
                            mHandler.sendEmptyMessage(SHOW_TOAST);
                            break;
                        case "hideAppToast":
                            mHandler.sendEmptyMessage(HIDE_TOAST);
                            break;
                        case "dayinZTGOrder":
                            String boxOrderContent = jsonObject.getString("data");
                            if (!isEmpty(boxOrderContent)) {
                                message.what = PRINT_BOX_ORDER;
                                // data is a nested JSON string, parsed here into BoxOrder;
                                // printing happens in the handler.
                                message.obj = JSON.parseObject(boxOrderContent, BoxOrder.class);
                                mHandler.sendMessage(message);
                            }
                            break;
                        case "dayinSHM":
                            String boxQrContent = jsonObject.getString("data");
                            if (!isEmpty(boxQrContent)) {
                                message.what = PRINT_BOX_QR;
                                message.obj = JSON.parseObject(boxQrContent, BoxQR.class);
                                mHandler.sendMessage(message);
                            }
                            break;
                        case "agreeAG":
                            String agree = jsonObject.getString("data");
                            if (!isEmpty(agree)) {
                                message.what = AGREEMENT;
                                message.obj = agree;
                                mHandler.sendMessage(message);
                            }
                            break;
                        case "exitApp":
                            message.what = EXIT_APP;
                            mHandler.sendMessage(message);
                            break;
                        case "checkAgreement":
                            // The value is an agreement key; CHECK_AGREEMENT replies whether
                            // agreeAG stored it earlier.
                            String status = jsonObject.getString("data");
                            if (!isEmpty(status)) {
                                message.what = CHECK_AGREEMENT;
                                message.obj = status;
                                mHandler.sendMessage(message);
                            }
                            break;
                        case "gotoAppSetting":
                            message.what = TO_APP_NOTIFICATION_SETTING;
                            mHandler.sendMessage(message);
                            break;
                        case "checkNotificationStatus":
                            message.what = CHECK_APP_NOTIFICATION_SETTING;
                            mHandler.sendMessage(message);
                            break;
                        case "openCameraVideo":
                            // The tag is cleared after a successful video upload reply.
                            videoType = jsonObject.getString("data");
                            message.what = JS_TO_APP_OPEN_CAMERA_VIDEO;
                            mHandler.sendMessage(message);
                            break;
                        default:
                            break;
                    }
                }
            }
        }, "nativeUtil");
    }

    /**
     * 讯飞TTS
     *
     * @param text
     */
    private void speakContent(String text) {
        // Speaks text with the offline engine. The first call creates the engine with an init
        // listener that sets the local engine, voice resources, speed 50, volume 100 and audio
        // focus; later calls fetch the existing instance. When speech finishes, VOICE_END is sent
        // to the page; a non-zero start code is shown as a toast, and other exceptions are printed
        // and swallowed.
        try {
            if (mTts == null) {
                //1.创建 SpeechSynthesizer 对象, 第二个参数： 本地合成时传 InitListener
                mTts = SpeechSynthesizer.createSynthesizer(this, new InitListener() {
                    @Override
                    public void onInit(int code) {
                        if (code != 0) {
                            WriteLog.logDebug(TAG, "初始化失败,错误码：" + code);
                        } else {
                            //初始化成功，需要选择使用什么合成方式&调整合成语音的相关参数
                            //设置引擎，离线为local(本地)
                            mTts.setParameter("engine_type", "local");
                            // 设置发音人资源路径
                            mTts.setParameter("tts_res_path", getResourcePath());
                            //设置合成语速
                            mTts.setParameter("speed", "50");
                            //设置合成音量
                            mTts.setParameter("volume", "100");
                            //发音人
                            mTts.setParameter("voice_name", "xiaoyan");
                            //请求音频焦点
                            mTts.setParameter("request_audio_focus", "true");
                        }
                    }
                });
            } else {
                // Later calls fetch the synthesizer through getSynthesizer instead of creating
                // another one.
                mTts = SpeechSynthesizer.getSynthesizer();
            }
            //2.合成并播放
            if (!isEmpty(text)) {
                int errorCode = mTts.startSpeaking(text, new SynthesizerListener() {
                    @Override
                    public void onSpeakBegin() {
                        WriteLog.logDebug(TAG, "onSpeakBegin");
                    }

                    @Override
                    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
                        WriteLog.logDebug(TAG, "onBufferProgress");
                    }

                    @Override
                    public void onSpeakPaused() {
                        WriteLog.logDebug(TAG, "onSpeakPaused");
                    }

                    @Override
                    public void onSpeakResumed() {
                        WriteLog.logDebug(TAG, "onSpeakResumed");
                    }

                    @Override
                    public void onSpeakProgress(int percent, int beginPos, int endPos) {
                        WriteLog.logDebug(TAG, "onSpeakProgress");
                    }

                    @Override
                    public void onCompleted(SpeechError error) {
                        WriteLog.logDebug(TAG, "onCompleted");
                        //发送一个数据给h5,触发事件
                        String voiceEndContent = JSON.toJSON("{\"module\":\"VOICE_END\",\"data\":\"null\",\"\":\"\"}").toString();
                        mWebView.loadUrl("javascript:" + "window.__storeHaddleMessage__ && window.__storeHaddleMessage__(" + voiceEndContent + ")");
                    }

                    @Override
                    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
                        WriteLog.logDebug(TAG, "onEvent");
                    }
                });
                // 0 means the synthesis request was accepted; any other code is shown to the user.
                if (errorCode != 0) {
                    showLongToast("语音合成失败，错误码:" + errorCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 讯飞TTS本地资源路径
     */
    private String getResourcePath() {
        // Builds the local voice resource list: the common resource and the voice resource from
        // assets, joined by a semicolon.
        StringBuffer tempBuffer = new StringBuffer();
        // 合成通用资源
        tempBuffer.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, "tts/common.jet"));
        tempBuffer.append(";");
        // 发音人资源
        tempBuffer.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, "tts/xiaoyan.jet"));//TTS发音人资源
        return tempBuffer.toString();
    }

    /**
     * 连接蓝牙打印机
     *
     * @param mac
     */
    public synchronized void connect(String mac) {
        // 关闭当前连接
        closePort();
        // Synchronized so that two connect calls cannot interleave closing and rebuilding slot id.
        // The old port is closed, a Bluetooth manager for the MAC is built into slot id, and
        // opening the port is queued on the thread pool so it runs off the main thread.
        // BluetoothReceiver handles the connection states under ACTION_CONN_STATE.
        new DeviceConnFactoryManager
                .Build()
                .setId(id)
                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                .setMacAddress(mac)
                .build();
        Log.d(TAG, "onActivityResult: 连接蓝牙" + id);
        //打开端口
        threadPool = ThreadPool.getInstantiation();
        threadPool.addTask(new Runnable() {
            @Override
            public void run() {
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].openPort();
            }
        });
    }

    /**
     * 刷新蓝牙状态为disConnected
     */
    private void updateBluetoothStatToDisConnected() {
        // Clears printComplete, marks the first paired device that has a list entry as
        // disConnected, then resends the whole list. Only that first matching entry changes; all
        // other entries keep their state.
        printComplete = false;
        if (pairedDevices != null && pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if (device == null) {
                    continue;
                }
                String deviceName = device.getName();
                if (deviceName == null) {
                    continue;
                }
                boolean isBreak = false;
                for (Map map : deviceList) {
                    if (device.getAddress().equals(map.get("peripheral_identifier"))) {
                        map.put("peripheral_state", "disConnected");
                        isBreak = true;
                        break;
                    }
                }
                if (isBreak) {
                    break;
                }
            }
        }
        // The list is sent even when no entry changed.
        Message message = new Message();
        message.what = BLUETOOTH_SEARCH_LIST;
        mHandler.sendMessage(message);
    }

    /**
     * ESC指令打印外卖小票
     */
    private void sendReceiptWithResponse(ResBluetoothPrinter resBluetoothPrinter) {
        // Builds a delivery receipt as ESC commands and sends it to printer slot id. The receipt
        // has a header, store name, remark, order and expected delivery times, one row per product
        // with quantity and price columns, fees and totals, and the address. When the slot has no
        // open connection, a toast may show and the list is resent with the first paired entry
        // marked disConnected.
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();//初始化
        esc.addPrintAndFeedLines((byte) 2);//设置行间隔
        //打印标题
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印居左
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 设置正常大小
        esc.addText("外卖订单#\n");
        //小程序名称
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//设置打印居中
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);// 设置为倍高倍宽
        String busName = "巴比商城\n";
        esc.addText(busName);
        esc.addPrintAndLineFeed();
        //---------------
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//设置打印居中
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 设置正常大小
        String storeName = resBluetoothPrinter.getStoreName() + "\n";
        esc.addText(storeName);
        // The dashed rule is reused as a separator throughout the receipt.
        String cutLine = " - - - - - - - - - - - - - - - -";
        esc.addText(cutLine);
        esc.addPrintAndLineFeed();
        //备注信息
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);//设置打印居左
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);// 设置为倍高倍宽
        String remark = "备注:";
        // An empty remark prints 备注:无.
        remark += isEmpty(resBluetoothPrinter.getRemark()) ? "无" : resBluetoothPrinter.getRemark();
        esc.addText(remark);
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//设置打印居中
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 设置正常大小
        esc.addText(cutLine);
        esc.addPrintAndLineFeed();
        //时间
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);//设置打印居左
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 设置正常大小
        String createTime = "下单时间:";
        // createDate holds epoch milliseconds as text and is formatted with sdf as yyyy-MM-dd
        // HH:mm:ss; an empty value prints 无.
        String createTimeId = isEmpty(resBluetoothPrinter.getCreateDate()) ? "无" : sdf.format(new Date(Long.valueOf(resBluetoothPrinter.getCreateDate())));
        esc.addText(createTime + createTimeId);
        //送达时间
        esc.addPrintAndLineFeed();
        String createTimeEstimate = "期望送达时间:";
        if (isEmpty(resBluetoothPrinter.getEstimateDate())) {
            esc.addText(createTimeEstimate + "立即送达");
        } else {
            // A delivery time more than one hour (3,600,000 ms) ahead prints the time; anything
            // sooner, already past or absent prints 立即送达. For example, 90 minutes ahead prints the
            // time, and 40 minutes ahead prints the immediate text.
            long untilEstimate = Long.valueOf(resBluetoothPrinter.getEstimateDate()) - System.currentTimeMillis();
            if (untilEstimate > (60 * 60 * 1000)) {
                //大于1小时
                String createTimeEstimateId = sdf.format(new Date(Long.valueOf(resBluetoothPrinter.getEstimateDate())));
                esc.addText(createTimeEstimate + createTimeEstimateId);
            } else {
                esc.addText(createTimeEstimate + "立即送达");
            }
        }
        //订单编号
        esc.addPrintAndLineFeed();
        esc.addText("订单编号:" + resBluetoothPrinter.getId());
        esc.addPrintAndLineFeed();
        esc.addText(cutLine);
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);//设置打印左对齐
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 设置正常大小
        // hor is the horizontal motion unit sent to the printer; the absolute positions 5 and 8
        // below are measured in it and place the quantity and price columns.
        int hor = 5;
        for (OrderProduct product : resBluetoothPrinter.getProducts()) {
            // Motion units are set again on every product row, so the column positions use the
            // same scale on each line.
            esc.addSetHorAndVerMotionUnits((byte) hor, (byte) 0);
            esc.addText(product.getProductName()); //第一列
            esc.addSetAbsolutePrintPosition((short) 5);//列位
            esc.addText("x " + product.getAmount());
            esc.addSetAbsolutePrintPosition((short) 8);
            esc.addText(product.getPrice());
            esc.addPrintAndLineFeed();
        }
        esc.addText(cutLine);
        esc.addPrintAndLineFeed();
        //配送费
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);//设置打印左对齐
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 设置正常大小
        esc.addSetHorAndVerMotionUnits((byte) hor, (byte) 0);
        esc.addText("配送费");
        esc.addSetAbsolutePrintPosition((short) 8);
        // A null delivery fee prints 0.00, while an empty string prints as empty.
        esc.addText(resBluetoothPrinter.getDeliveryFee() == null ? "0.00" : resBluetoothPrinter.getDeliveryFee()); //第二列
        esc.addPrintAndLineFeed();
        //原价
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);//设置打印左对齐
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 设置正常大小
        esc.addSetHorAndVerMotionUnits((byte) hor, (byte) 0);
        esc.addText("原价");
        esc.addSetAbsolutePrintPosition((short) 8);
        esc.addText(resBluetoothPrinter.getTotalAmount()); //第二列
        esc.addPrintAndLineFeed();
        //优惠
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);//设置打印左对齐
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 设置正常大小
        esc.addSetHorAndVerMotionUnits((byte) hor, (byte) 0);
        esc.addText("优惠");
        esc.addSetAbsolutePrintPosition((short) 8);
        String discount = "-";
        // The discount always gets a minus prefix; for example, 3.50 prints -3.50 and a missing
        // value prints -0.00.
        discount += isEmpty(resBluetoothPrinter.getDiscountAmount()) ? "0.00" : resBluetoothPrinter.getDiscountAmount(); //第二列
        esc.addText(discount);
        esc.addPrintAndLineFeed();
        //实付
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);//设置打印左对齐
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 设置正常大小
        esc.addSetHorAndVerMotionUnits((byte) hor, (byte) 0);
        esc.addText("实付");
        esc.addSetAbsolutePrintPosition((short) 8);
        esc.addText(resBluetoothPrinter.getPaidInAmount()); //第二列
        esc.addPrintAndLineFeed();
        esc.addText(cutLine);
        esc.addPrintAndLineFeed();
        //收货地址
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);//设置打印左对齐
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 设置正常大小
        String address = "收货地址:" + resBluetoothPrinter.getAddress().getArea() + resBluetoothPrinter.getAddress().getDetail() + "\n";
        esc.addText(address);
        String receiverName = "收货人:" + resBluetoothPrinter.getAddress().getReceiverName() + "\n";
        esc.addText(receiverName);
        String phoneNumber = "电话:" + resBluetoothPrinter.getAddress().getPhoneNumber() + "\n";
        esc.addText(phoneNumber);
        esc.addText(cutLine);
        // 加入查询打印机状态，打印完成后，此时会接收到GpCom.ACTION_DEVICE_STATUS广播
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);
        esc.addPrintAndFeedLines((byte) 5);//走纸距离
        // getCommand returns the whole byte sequence, which is sent in one call.
        Vector<Byte> data = esc.getCommand();
        // Printing happens only when slot id exists and reports connected. Nothing is queued for
        // later, so a receipt sent while disconnected is not printed.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(data);
        } else {
            if (isShowPrinterToast) {
                showLongToast("请先连接打印机");
            }
            // The page is told the printer is disconnected even while toasts are hidden.
            updateBluetoothStatToDisConnected();
        }
    }

    /**
     * 连接socket后台地址
     */
    private void webSocketConnect(final String url) {
        // Keeps one socket open to url. A timer task runs 1 s after this call and then every 3 s;
        // whenever isConnect is false, it closes the old client, stops the heartbeat and opens a
        // new client. onOpen sets isConnect and starts the heartbeat; onClose, onError and a
        // failed heartbeat clear it, which makes the next tick reconnect.
        if (connectTimerTask != null) {//首次进入判断
            connectTimerTask.cancel();
            connectTimerTask = null;
        }
        connectTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (!isConnect) {
                        if (webSocketClient != null) {//手机网络关闭已经存在的webSocket
                            // closeBlocking waits for the old connection to close; this runs on
                            // the timer thread, not the main thread.
                            webSocketClient.closeBlocking();
                            webSocketClient = null;
                        }
                        if (heartTimer != null) {//关闭心跳
                            heartTimer.cancel();
                            heartTimer = null;
                        }
                        if (heartTimerTask != null) {
                            heartTimerTask.cancel();
                            heartTimerTask = null;
                        }
                        //发起重连
                        webSocketClient = new WebSocketClient(new URI(url), new Draft_6455()) {
                            @Override
                            public void onOpen(ServerHandshake handshakedata) {
                                //连接成功后开启心跳
                                isConnect = true;
                                // The heartbeat task only posts WEB_SOCKET_HEARTBEAT; the ping
                                // itself is sent from the handler.
                                heartTimer = new Timer();
                                heartTimerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        Message message = new Message();
                                        message.what = WEB_SOCKET_HEARTBEAT;
                                        mHandler.sendMessage(message);
                                    }
                                };
                                // The first heartbeat comes after 5 s and then one every 30 s,
                                // until the reconnect task or webSocketClose cancels it.
                                heartTimer.schedule(heartTimerTask, 5000, 30 * 1000);
                            }

                            @Override
                            public void onMessage(String message) {
                                WriteLog.logInfo(TAG, "webSocket onMessage: " + message);
                                //发送数据给web
                                if (!"pong".equals(message)) {
                                    // Server text other than pong is forwarded to the page through
                                    // GET_WEB_SOCKET_CONTENT.
                                    Message m = new Message();
                                    m.what = GET_WEB_SOCKET_CONTENT;
                                    m.obj = message;
                                    mHandler.sendMessage(m);
                                }
                            }

                            @Override
                            public void onClose(int code, String reason, boolean remote) {
                                Log.e(TAG, "webSocket onClose: " + code + reason + remote);
                                // Clearing the flag is enough: the next reconnect tick, at most 3
                                // s later, builds a new client.
                                isConnect = false;
                            }

                            @Override
                            public void onError(Exception ex) {
                                Log.e(TAG, "webSocket onError: " + ex);
                                isConnect = false;
                            }
                        };
                        // The library's own lost-connection check runs every 2 seconds.
                        webSocketClient.setConnectionLostTimeout(2);
                        // connect() returns at once; the result arrives in onOpen or onError.
                        webSocketClient.connect();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "webSocket 定时任务失败", e);
                }
            }
        };
        // Any earlier reconnect timer is cancelled, so a second call does not leave an older loop
        // running.
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
        connectTimer = new Timer();
        connectTimer.schedule(connectTimerTask, 1000, 3000); // 1s后开始，每3s检查一次
    }

    /**
     * 关闭websocket
     */
    private void webSocketClose() {
        // Stops both timers and closes the client without waiting; called from exitApp.
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
        if (connectTimerTask != null) {
            connectTimerTask.cancel();
            connectTimerTask = null;
        }
        if (heartTimer != null) {
            heartTimer.cancel();
            heartTimer = null;
        }
        if (heartTimerTask != null) {
            heartTimerTask.cancel();
            heartTimerTask = null;
        }
        if (webSocketClient != null) {
            webSocketClient.close();
            webSocketClient = null;
        }
    }

    /**
     * 获取用户拍照后的原图存放路径
     *
     * @param type
     * @return
     */
    private String getOutputMediaFile(int type) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "xs1hStore");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // When the DCIM folder cannot be created, the method returns null and no capture path
            // is chosen.
            if (!mediaStorageDir.mkdirs()) {
                Log.d("xs1hStore", "failed to create directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name carries a timestamp down to the second, so two captures in the same second get
        // the same path.
        String mediaFile = "";
        if (type == AndroidWebViewActivity.MEDIA_TYPE_IMAGE) {
            mediaFile = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        } else if (type == AndroidWebViewActivity.MEDIA_TYPE_VIDEO) {
            mediaFile = mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4";
        } else {
            // Any type other than image or video gives null.
            return null;
        }
        return mediaFile;
    }

    /**
     * 上传图片
     *
     * @param file
     */
    private void uploadImg(File file) {
        // uploadImgUrl must have come from the page through jsImageUrlToNative; without it the
        // upload is refused with a toast.
        if (isEmpty(uploadImgUrl)) {
            showLongToast("上传图片失败,上传地址为空");
            return;
        }
        RequestParams params = new RequestParams(uploadImgUrl);
        params.setMultipart(true);
        // The file goes in a multipart field named file.
        params.addBodyParameter("file", file, "multipart/form-data");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isEmpty(result)) {
                    showLongToast("上传图片失败");
                } else {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // A reply is accepted only when status is OK; its result field is the image
                    // URL, which goes back to the page with imageType. Other statuses give no
                    // message to the user or the page.
                    if ("OK".equals(jsonObject.get("status").toString())) {
                        String url = jsonObject.get("result").toString();
                        String imageContent = "{\"module\":\"NativeImageUrlToJS\",\"data\":{\"imageType\":\"" + imageType + "\",\"imageUrlString\":\"" + url + "\"}}";
                        mWebView.loadUrl("javascript:" + "window.__storeHaddleMessage__ && window.__storeHaddleMessage__(" + imageContent + ")");
                        // imgPath is cleared only on success, so after a failed upload it keeps
                        // the old path until the next capture replaces it.
                        imgPath = null;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError:上传图片失败", ex);
                showLongToast("上传图片失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.e(TAG, "onCancelled:取消图片上传", cex);
                showLongToast("取消图片上传");
            }

            @Override
            public void onFinished() {
                System.out.println("aaa");
            }
        });
    }

    /**
     * 图片压缩
     *
     * @param srcPath
     * @return
     */
    private File compressImage(String srcPath) {
        // Encodes the image as JPEG again, lowering quality in steps of 10 from 100 until the
        // result is 500 KB or less, writes the bytes to the cache directory under the original
        // file name and returns that file; the source file is not changed. For example, 1,800 KB
        // at 100 and 900 KB at 90 but 480 KB at 80 stops at quality 80.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 质量压缩方法，把压缩后的数据存放到baos中
        // Size is counted in whole KB by integer division, so anything up to 513,023 bytes counts
        // as 500 and ends the loop.
        while (baos.toByteArray().length / 1024 > 500) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap saveBitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        FileOutputStream fos = null;
        // 压缩后的副本存放在缓存目录，不覆盖用户的原图
        File file = new File(getCacheDir(), new File(srcPath).getName());
        try {
            fos = new FileOutputStream(file);
            // The compressed bytes in baos are what gets written.
            fos.write(baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Bitmaps are recycled in finally, so their memory is freed even when the write fails.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (saveBitmap != null) {
                saveBitmap.recycle();
            }
        }
        return file;
    }

    /**
     * 盒马商城打印机JS交互
     *
     * @param boxOrder
     */
    private void printBoxOrder(BoxOrder boxOrder) {
        // Prints a pickup order. It contains a title, labelled header rows, the pickup number in
        // double size, a four-column product table, totals, a customer title, a QR code, contact
        // lines and a remark. After a send to a connected slot, it reports id and status to the
        // page through PRINT_COMPLETE, but only while printComplete is true.
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();//初始化
        esc.addPrintAndFeedLines((byte) 6);//设置行间隔
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 设置正常大小
        esc.addText(boxOrder.getTitle1() + "\n");
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印居左
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSetHorAndVerMotionUnits((byte) 5, (byte) 0);
        esc.addText(boxOrder.getGzhTitle());
        // Absolute position 4 starts the value column of the header rows, the same position as the
        // quantity column of the table below.
        esc.addSetAbsolutePrintPosition((short) 4);
        esc.addText(boxOrder.getGzhValue());
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印居左
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSetHorAndVerMotionUnits((byte) 5, (byte) 0);
        esc.addText(boxOrder.getTitle2());
        esc.addSetAbsolutePrintPosition((short) 4);
        esc.addText(boxOrder.getMallEstimateDate());
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        //取餐码
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);// 设置号码为倍高倍宽
        esc.addSetHorAndVerMotionUnits((byte) 5, (byte) 0);
        esc.addText(boxOrder.getTitle3());
        esc.addSetAbsolutePrintPosition((short) 5);
        esc.addText(boxOrder.getTakeNo());
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 设置正常大小
        esc.addText("--------------------------------");
        esc.addPrintAndLineFeed();
        //小标题
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 设置正常大小
        List<String> list = new ArrayList<>();
        list.add("品名");
        list.add("数量");
        list.add("单价");
        list.add("金额");
        // Header columns are the name at the start, then quantity, unit price and amount at
        // positions 4, 6 and 8, the same positions each product row uses below.
        for (int index = 0; index < list.size(); index++) {
            if (index == 0) {
                esc.addSetHorAndVerMotionUnits((byte) 5, (byte) 0);
            } else if (index == 1) {
                esc.addSetAbsolutePrintPosition((short) 4); //列位
            } else if (index == 2) {
                esc.addSetAbsolutePrintPosition((short) 6); //列位
            } else if (index == 3) {
                esc.addSetAbsolutePrintPosition((short) 8); //列位
            }
            esc.addText(list.get(index));
        }
        esc.addText("");
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        // An empty product list prints just the table header followed by the totals.
        if (boxOrder.getProductsNew().size() > 0) {
            for (BoxOrderProduct product : boxOrder.getProductsNew()) {
                StringBuilder builder = new StringBuilder();
                String productName = isEmpty(product.getProductName()) ? "无" : product.getProductName();
                int productNameSplit = 0;
                // 品名每5个字换行
                if (productName.length() % 5 > 0) {
                    // The name is cut into 5-character lines to fit the first column. A
                    // 12-character name gives 12/5 + 1 = 3 pieces (0-5, 5-10, 10-12), a
                    // 10-character name gives exactly 2, and an empty name has already become 无,
                    // which is one piece.
                    productNameSplit = (productName.length() / 5) + 1;
                } else {
                    productNameSplit = (productName.length() / 5);
                }
                for (int index = 0, length = productNameSplit, last = 0; index < length; index++) {
                    int next = (index + 1) * 5;
                    next = next > productName.length() ? productName.length() : next;
                    // Every piece except the last ends in a newline, so the quantity and price
                    // columns print after the last piece.
                    if (index != (length - 1)) {
                        builder.append(productName.substring(last, next) + "\n");
                    } else {
                        builder.append(productName.substring(last, next));
                    }
                    last = next;
                }
                esc.addText(builder.toString()); //第一列
                esc.addSetAbsolutePrintPosition((short) 4);//列位
                esc.addText(product.getAmount() == null ? "0" : product.getAmount());
                esc.addSetAbsolutePrintPosition((short) 6);
                esc.addText(product.getPrice() == null ? "0.00" : product.getPrice());
                esc.addSetAbsolutePrintPosition((short) 8);
                esc.addText(product.getAllPrice() == null ? "0.00" : product.getAllPrice());
                // Two feed lines separate one product from the next.
                esc.addPrintAndFeedLines((byte) 2);
            }
        }
        esc.addText("--------------------------------");
        esc.addPrintAndLineFeed();
        //总计
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 设置正常大小
        int hor = 5;
        esc.addSetHorAndVerMotionUnits((byte) hor, (byte) 0);
        esc.addText("总计");
        esc.addSetAbsolutePrintPosition((short) 4); //列位
        esc.addText(isEmpty(boxOrder.getAmountAll()) ? "0" : boxOrder.getAmountAll());
        esc.addSetAbsolutePrintPosition((short) 8); //列位
        esc.addText(isEmpty(boxOrder.getTotalAmount()) ? "0.00" : boxOrder.getTotalAmount());
        esc.addPrintAndLineFeed();
        //优惠金额
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 设置正常大小
        esc.addSetHorAndVerMotionUnits((byte) hor, (byte) 0);
        esc.addText("优惠金额");
        esc.addSetAbsolutePrintPosition((short) 8);
        esc.addText(isEmpty(boxOrder.getCouponDiscountFee()) ? "0.00" : boxOrder.getCouponDiscountFee());
        esc.addPrintAndLineFeed();
        //实收金额
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印居左
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 设置正常大小
        esc.addSetHorAndVerMotionUnits((byte) hor, (byte) 0);
        esc.addText("实收金额");
        esc.addSetAbsolutePrintPosition((short) 8);
        esc.addText(isEmpty(boxOrder.getAccountAmount()) ? "0.00" : boxOrder.getAccountAmount());
        esc.addPrintAndLineFeed();
        esc.addText("--------------------------------");
        esc.addPrintAndLineFeed();
        //用户信息
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSetHorAndVerMotionUnits((byte) hor, (byte) 0);
        esc.addText(boxOrder.getTitle4());
        esc.addPrintAndLineFeed();
        //二维码扫码
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 设置正常大小
        esc.addSetHorAndVerMotionUnits((byte) 5, (byte) 0);
        // The QR code starts at absolute position 2. Its error-correction level and module size
        // are set before addStoreQRCodeData stores the content, and addPrintQRCode then prints it,
        // in that order.
        esc.addSetAbsolutePrintPosition((short) 2);//二维码起始点
        esc.addSelectErrorCorrectionLevelForQRCode((byte) 0x31); // 设置纠错等级
        esc.addSelectSizeOfModuleForQRCode((byte) 8);// 设置qrcode模块大小
        esc.addStoreQRCodeData(boxOrder.getQRString());// 设置qrcode内容
        esc.addPrintQRCode();// 打印QRCode
        esc.addPrintAndLineFeed();
        //人,联系方式
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 设置正常大小
        // Missing contact fields print a labelled 无 line; present values print as sent, with no
        // label added.
        String receiverName = isEmpty(boxOrder.getUserName()) ? "取餐人:无\n" : boxOrder.getUserName() + " \n";
        esc.addText(receiverName);
        String phoneNumber = isEmpty(boxOrder.getUserPhoneNumber()) ? "联系电话:无\n" : boxOrder.getUserPhoneNumber() + "\n";
        esc.addText(phoneNumber);
        String address = isEmpty(boxOrder.getTakeFoodAddress()) ? "取餐地址:无\n" : boxOrder.getTakeFoodAddress() + "\n";
        esc.addText(address);
        String mdNumber = isEmpty(boxOrder.getMdNumber()) ? "门店联系电话:无\n" : boxOrder.getMdNumber() + "\n";
        esc.addText(mdNumber);
        String kfNumber = isEmpty(boxOrder.getKfNumber()) ? "客服监督热线:无" : boxOrder.getKfNumber();
        esc.addText(kfNumber);
        esc.addPrintAndLineFeed();
        //设置大小倍高
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);// 设置为倍高倍宽
        esc.addSetHorAndVerMotionUnits((byte) 5, (byte) 0);
        esc.addText(boxOrder.getRemarkNew());
        esc.addPrintAndLineFeed();
        // 加入查询打印机状态，打印完成后，此时会接收到GpCom.ACTION_DEVICE_STATUS广播
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);
        esc.addPrintAndFeedLines((byte) 5);//走纸距离
        Vector<Byte> data = esc.getCommand();
        // The completion report is posted right after the bytes are handed to sendDataImmediately,
        // and it carries the order's own status field; for example, id 88 and status 3 send
        // "88,3".
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(data);
            if (printComplete) {
                Message message = new Message();
                message.what = PRINT_COMPLETE;
                message.obj = boxOrder.getId() + "," + boxOrder.getStatus();
                mHandler.sendMessage(message);
            }
        } else {
            if (isShowPrinterToast) {
                showLongToast("请先连接打印机");
            }
            updateBluetoothStatToDisConnected();
        }
    }


    /**
     * 盒马商品打印机JS交互
     *
     * @param boxQR
     */
    private void printBoxGoods(BoxQR boxQR) {
        // Prints a product label with a title, a product name line, a price line and a centred QR
        // code, then feeds paper. With no connected printer, it behaves like the other print
        // methods.
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();//初始化
        esc.addPrintAndFeedLines((byte) 2);//设置行间隔
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 设置正常大小
        esc.addText(boxQR.getTitle1() + "\n");
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印居左
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSetHorAndVerMotionUnits((byte) 5, (byte) 0);
        // Title and value are joined with no separator added.
        esc.addText(boxQR.getTitle2() + boxQR.getProductName());
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印居左
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSetHorAndVerMotionUnits((byte) 5, (byte) 0);
        esc.addText(boxQR.getTitle3() + boxQR.getPrice());
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();    //二维码扫码
        // The QR code is centred here, unlike the order print, where it starts at position 2.
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 设置正常大小
        esc.addSetHorAndVerMotionUnits((byte) 5, (byte) 0);
        esc.addSelectErrorCorrectionLevelForQRCode((byte) 0x31); // 设置纠错等级
        esc.addSelectSizeOfModuleForQRCode((byte) 8);// 设置qrcode模块大小
        esc.addStoreQRCodeData(boxQR.getQRString());// 设置qrcode内容
        esc.addPrintQRCode();// 打印QRCode
        esc.addPrintAndLineFeed();
        // 加入查询打印机状态，打印完成后，此时会接收到GpCom.ACTION_DEVICE_STATUS广播
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);
        esc.addPrintAndFeedLines((byte) 5);//走纸距离
        Vector<Byte> data = esc.getCommand();
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(data);
        } else {
            if (isShowPrinterToast) {
                showLongToast("请先连接打印机");
            }
            updateBluetoothStatToDisConnected();
        }
    }

    /**
     * 关闭端口
     */
    private void closePort() {
        // Closes only when the slot, its port and its reader all exist. The reader is then
        // cancelled and mPort set to null, so a later connect starts from an empty slot.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].reader != null) {
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].closePort(id);
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].reader.cancel();
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort = null;
        }
    }

    /**
     * Handles discovery, adapter state and printer connection broadcasts on the main thread. It
     * keeps deviceList and the Bluetooth status fields current and posts replies through mHandler.
     */
    class BluetoothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                /*** 发现蓝牙设备 **/
                case BluetoothDevice.ACTION_FOUND:
                    //获取蓝牙设备
                    final BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Missing or nameless devices are skipped and never shown to the page.
                    if (btDevice == null) {
                        return;
                    }
                    final String btName = btDevice.getName();
                    if (btName == null) {
                        return;
                    }
                    final String btAddress = btDevice.getAddress();
                    Map<String, String> map = new HashMap<>();
                    map.put("peripheral_identifier", btAddress);
                    map.put("peripheral_name", btName);
                    map.put("peripheral_state", "disConnected");
                    // contains compares all three map entries, so a device already listed with the
                    // same name and the state disConnected is not added again; the empty-list
                    // branch gives the same result as the contains branch.
                    if (deviceList.size() == 0) {
                        deviceList.add(map);
                    } else {
                        if (!deviceList.contains(map)) {
                            deviceList.add(map);
                        }
                    }
                    // After adding, a paired device whose address equals the one just found is
                    // connected automatically by posting BLUETOOTH_CONNECT; the loops stop at the
                    // first such match.
                    if (pairedDevices != null && pairedDevices.size() > 0) {
                        for (BluetoothDevice device : pairedDevices) {
                            if (device != null) {
                                String address = device.getAddress();
                                //连接蓝牙
                                boolean isBreak = false;
                                if (deviceList.size() > 0) {
                                    for (Map item : deviceList) {
                                        String peripheral_identifier = (String) item.get("peripheral_identifier");
                                        // only the paired printer just found is connected; other finds leave the connection alone
                                        if (address.equals(peripheral_identifier) && address.equals(btAddress)) {
                                            isBreak = true;
                                            Message message = new Message();
                                            message.what = BLUETOOTH_CONNECT;
                                            message.obj = peripheral_identifier;
                                            mHandler.sendMessage(message);
                                            break;
                                        }
                                    }
                                }
                                if (isBreak) {
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    //搜索完成
                    if (deviceList.size() == 0) {
                        // The toast appears only when discovery ends with no named device found at
                        // all.
                        showLongToast("没有搜索到蓝牙");
                    }
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // The extra defaults to 0 when absent; 0 is none of the four named states, so
                    // it is reported as "other".
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            break;
                        case BluetoothAdapter.STATE_ON:
                            bluetoothMsg = "蓝牙打开";
                            bluetoothState = "poweredOn";
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            bluetoothMsg = "蓝牙关闭";
                            bluetoothState = "poweredOff";
                            break;
                        default:
                            bluetoothMsg = "蓝牙未知错误";
                            bluetoothState = "other";
                            break;
                    }
                    // Transitional states only fall through; the page hears only about on, off and
                    // unknown states.
                    if (BluetoothAdapter.STATE_TURNING_ON != blueState && BluetoothAdapter.STATE_TURNING_OFF != blueState) {
                        Message message = new Message();
                        message.what = BLUETOOTH_STATUS;
                        mHandler.sendMessage(message);
                    }
                    break;
                case DeviceConnFactoryManager.ACTION_CONN_STATE:
                    int state = intent.getIntExtra("state", -1);
                    switch (state) {
                        case 17:
                        case DeviceConnFactoryManager.CONN_STATE_DISCONNECT:
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTING:
                            updateBluetoothStatToDisConnected();
                            break;
                        case DeviceConnFactoryManager.CONN_STATE_FAILED:
                            //连接失败
                            updateBluetoothStatToDisConnected();
                            showLongToast("打印机连接失败");
                            break;
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTED:
                            //连接成功
                            bluetoothAdapter.cancelDiscovery();
                            //渲染状态
                            if (pairedDevices != null && pairedDevices.size() > 0) {
                                // With a paired set, the first bonded paired device that has a
                                // list entry is marked connected, and printComplete is set; all
                                // other entries keep their state.
                                for (BluetoothDevice device : pairedDevices) {
                                    if (device == null) {
                                        continue;
                                    }
                                    String deviceName = device.getName();
                                    if (deviceName == null) {
                                        continue;
                                    }
                                    boolean isBreak = false;
                                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                                        for (Map item : deviceList) {
                                            String peripheral_identifier = (String) item.get("peripheral_identifier");//已配对
                                            if (device.getAddress().equals(peripheral_identifier)) {
                                                item.put("peripheral_state", "connected");
                                                isBreak = true;
                                                printComplete = true;
                                                break;
                                            }
                                        }
                                        if (isBreak) {
                                            break;
                                        }
                                    }
                                }
                            } else {
                                //刷新第一台蓝牙状态为已连接
                                if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
                                    // Without a paired set, the slot's own MAC address decides:
                                    // its entry becomes connected and every other entry
                                    // disConnected.
                                    String macAdress = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getMacAddress();
                                    for (Map item : deviceList) {
                                        String peripheral_identifier = (String) item.get("peripheral_identifier");
                                        if (macAdress.equals(peripheral_identifier)) {
                                            item.put("peripheral_state", "connected");
                                            printComplete = true;
                                        } else {
                                            item.put("peripheral_state", "disConnected");
                                        }
                                    }
                                }
                            }
                            // The updated list is always resent after a connected event.
                            Message message = new Message();
                            message.what = BLUETOOTH_SEARCH_LIST;
                            mHandler.sendMessage(message);
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * 选择打开相机视频
     */
    private void openCameraVideo() {
        // Asks for storage, camera and microphone permission on Android 6 and later, then starts a
        // capture limited to 5 seconds if some app can handle it.
        if (!openCameraVideoPermission()) {
            return;
        }
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 is the high-quality setting of EXTRA_VIDEO_QUALITY, where 0 is low.
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 5);
        // resolveActivity returns null when no app handles the intent; in that case nothing
        // happens and the page gets no reply.
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
        }
    }


    /***
     * 视频压缩
     */
    private void executeScaleVideo() {
        // Compresses the captured video on a new thread to a third of its width, height and
        // bitrate, then uploads it, with the progress dialog shown meanwhile. Integer division
        // applies; for example, 1920x1080 at 12,000,000 bit/s becomes 640x360 at 4,000,000 bit/s.
        final File movieDir = getTempMovieDir();

        // The dialog is shown before the name search and the thread start, so it covers the whole
        // compression.
        progressDialog.show();
        // The output name is the first free one in the movie folder: xs1h_video.mp4, then
        // xs1h_video1.mp4, xs1h_video2.mp4 and so on.
        File file = new File(movieDir, "xs1h_video" + ".mp4");
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(movieDir, "xs1h_video" + i + ".mp4");
        }
        // filePath is fixed on the main thread before the worker starts, so the worker and the
        // upload use the same path.
        filePath = file.getAbsolutePath();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {

                    //获得源视频的宽高和Bit率
                    MediaMetadataRetriever retr= new MediaMetadataRetriever();
                    // Width, height and bitrate come from the source metadata; a missing value
                    // makes parseInt throw, which ends in postError.
                    retr.setDataSource(AndroidWebViewActivity.this, videoUri);
                    int width = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int height = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    //源视频bitRate
                    int bitRate = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                    retr.release();
                    //使用工具类进行压缩，filePath：压缩后保存视频的路径
                    VideoProcessor.processor(getApplicationContext())
                            .input(videoUri)
                            .output(filePath)
                            .outWidth(width / 3)
                            .outHeight(height/3)
                            .bitrate(bitRate/3)
                            .process();
                    // success is set only after process() returns, so an upload is tried only for
                    // a finished file.
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // postError switches to the main thread to close the dialog and show the
                    // failure toast.
                    postError();
                }

                if (success) {
                    // uploadVideo queues the request and returns true, so the dialog below closes
                    // once the request is sent, before the upload reply arrives.
                    success = uploadVideo(new File(filePath));
                }

                if (success) {
                    progressDialog.dismiss();
                }
            }
        }).start();

    }

    /**
     * Returns the movie folder under the external cache directory, creating it if needed; mkdirs
     * returns false when the folder already exists, and that result is ignored.
     */
    private File getTempMovieDir() {
        // 压缩后的视频存放在外部缓存目录下的movie文件夹
        File file = new File(getExternalCacheDir(), "movie");
        file.mkdirs();
        return file;
    }

    private void postError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                showLongToast("视频压缩失败");
            }
        });
    }

    /**
     * 上传视频
     *
     * @param file
     */
    private boolean uploadVideo(final File file) {
        // Without a video URL from jsVideoUrlToNative, the upload is skipped with a toast, and the
        // method still returns true.
        if (isEmpty(uploadVideoUrl)) {
            showLongToast("上传视频失败,上传地址为空");
            return true;
        }
        // sessionId from sessionIdToNative is added as a query parameter; if the page never sent
        // one, the text null is added.
        RequestParams params = new RequestParams(uploadVideoUrl + "?sessionId=" + sessionId);
        params.setMultipart(true);
        params.addBodyParameter("file", file, "multipart/form-data");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isEmpty(result)) {
                    showLongToast("上传视频失败");
                } else {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // On status OK, result is itself a JSON string whose url field goes to the
                    // page with videoType; other statuses show the server's message field.
                    if ("OK".equals(jsonObject.get("status").toString())) {
                        String res = jsonObject.get("result").toString();
                        JSONObject jsRes = JSON.parseObject(res);
                        String url = jsRes.get("url").toString();
                        String videoContent = "{\"module\":\"NativeVideoUrlToJS\",\"data\":{\"videoType\":\"" + videoType + "\",\"videoUrlString\":\"" + url + "\"}}";
                        mWebView.loadUrl("javascript:" + "window.__storeHaddleMessage__ && window.__storeHaddleMessage__(" + videoContent + ")");
                        videoType = null;
                    } else {
                        showLongToast(jsonObject.get("message").toString());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError:上传视频失败", ex);
                showLongToast("上传视频失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.e(TAG, "onCancelled:取消视频上传", cex);
                showLongToast("取消视频上传");
            }

            @Override
            public void onFinished() {
                System.out.println("aaa");
            }
        });
        return true;
    }

    /***************************************************************权限***************************************************************/

    /**
     * 检查权限
     *
     * @param list
     * @return
     */
    private List<String> findPermissions(String[] list) {
        // Collects the permissions that are not granted, plus any the system says need a
        // rationale, for checkPermission to request.
        List<String> unList = new ArrayList<>();
        for (String s : list) {
            //检查权限
            if (ContextCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, s)) {
                //申请权限
                unList.add(s);
            }
        }
        return unList;
    }

    /**
     * 检查权限
     *
     * @param args
     * @return
     */
    private boolean checkPermission(String... args) {
        // Requests the missing permissions with request code 100 and returns false, so the caller
        // stops this attempt; it returns true only when nothing is missing.
        List<String> permissions = findPermissions(args);
        if (permissions != null && permissions.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 100);
            return false;
        }
        return true;
    }

    /**
     * 权限:打开相机
     *
     * @return
     */
    private boolean openCameraPermission() {
        // Runtime permissions start with Android 6 (M); below it, the check passes.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.M) {
            return true;
        } else {
            return checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }
    }

    /**
     * 權限:更新应用
     *
     * @return
     */
    private boolean updateAppPermission() {
        // Storage permissions are required before the update screen is shown.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.M) {
            return true;
        } else {
            return checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 权限:打开蓝牙
     *
     * @return
     */
    private boolean openBluetoothPermission() {
        // Both location permissions are required on Android 6 and later before the device list is
        // sent.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.M) {
            return true;
        } else {
            return checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }


    /**
     * 权限:打开相机拍摄视频
     *
     * @return
     */
    private boolean openCameraVideoPermission() {
        // Adds microphone permission to the camera set, since video capture records audio.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.M) {
            return true;
        } else {
            return checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }
    }
}
