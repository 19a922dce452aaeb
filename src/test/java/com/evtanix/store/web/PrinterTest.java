package com.evtanix.store.web;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.evtanix.store.print.DeviceConnFactoryManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Bluetooth receipt printer, as the page drives it, on Robolectric's Bluetooth shadows. */
public class PrinterTest extends WebTestBase {
    private static final String MAC = "00:11:22:AA:BB:CC";
    private static final String CONNECTED = "{\"peripheral_identifier\":\"" + MAC + "\",\"peripheral_name\":\"GP-58MB\",\"peripheral_state\":\"connected\"}";

    private BluetoothAdapter adapter;
    private BluetoothDevice printer;
    private BluetoothSocket socket;
    private PipedInputStream paper;

    @Before
    public void printer() throws Exception {
        grant(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        printer = adapter.getRemoteDevice(MAC);
        shadowOf(printer).setName("GP-58MB");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        paper = new PipedInputStream(1 << 16);
        shadowOf(socket).setOutputStream(new PipedOutputStream(paper));
    }

    private void found(BluetoothDevice device) {
        act.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    private String printed() throws Exception {
        byte[] bytes = new byte[paper.available()];
        paper.read(bytes);
        return new String(bytes, Charset.forName("GB2312"));
    }

    @Test
    public void foundDevicesReachPageAndBondedPrinterConnects() throws Exception {
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        startWeb();
        BluetoothDevice phone = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(phone).setName("Mi Phone");
        found(phone);
        found(printer);
        waitPage(CONNECTED);
        // a device found again leaves the printer's connection alone
        DeviceConnFactoryManager connection = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0];
        found(phone);
        waitUntil("found", () -> true);
        assertSame(connection, DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0]);
        post("{\"action\":\"searchBluetoothDevice\"}");
        assertTrue(page(), page().startsWith("{\"module\":\"SearchBluetoothDevice\",\"data\":[{"));
        assertTrue(page().contains(CONNECTED));
        assertTrue(page().contains("{\"peripheral_identifier\":\"66:77:88:99:AA:BB\",\"peripheral_name\":\"Mi Phone\",\"peripheral_state\":\"disConnected\"}"));
        shadowOf(socket).getInputStreamFeeder().close(); // the printer is switched off
        waitPage(CONNECTED.replace("\"connected\"", "\"disConnected\""));
        post("{\"action\":\"dayinSHM\",\"data\":{\"title1\":\"鲜果时光\",\"QRString\":\"P101\"}}");
        waitToast("请先连接打印机");
    }

    @Test
    public void receiptsAreWrittenToConnectedPrinter() throws Exception {
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        startWeb();
        found(printer); // paired before the container opened: connected as soon as it is in range
        waitPage(CONNECTED);
        long later = System.currentTimeMillis() + 2 * 3600 * 1000;
        String order = "{\"id\":\"T1001\",\"storeName\":\"鲜果时光(人民路店)\",\"createDate\":\"" + System.currentTimeMillis()
                + "\",\"estimateDate\":\"%d\",\"products\":[{\"productName\":\"橙汁\",\"amount\":\"2\",\"price\":\"24.00\"}],"
                + "\"totalAmount\":\"24.00\",\"paidInAmount\":\"24.00\",\"address\":{\"area\":\"人民路\",\"detail\":\"8号\",\"receiverName\":\"张明\",\"phoneNumber\":\"13800000001\"}}";
        post("{\"action\":\"dayin\",\"data\":" + String.format(order, later) + "}");
        String receipt = printed();
        assertTrue(receipt, receipt.startsWith("\u001b@\u001bd\u0002\u001ba\u0000\u001b!\u0000外卖订单#\n"));
        assertTrue(receipt.contains("期望送达时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(later)) + "\n订单编号:T1001"));
        assertTrue(receipt.contains("橙汁\u001b$\u0005\u0000x 2\u001b$\u0008\u000024.00\n"));
        assertTrue(receipt.contains("配送费\u001b$\u0008\u00000.00\n") && receipt.contains("优惠\u001b$\u0008\u0000-0.00\n"));
        assertTrue(receipt.contains("收货地址:人民路8号\n收货人:张明\n电话:13800000001\n"));
        assertTrue(receipt.endsWith("\u001bd\u0005"));
        post("{\"action\":\"dayin\",\"data\":" + String.format(order, System.currentTimeMillis() + 600 * 1000) + "}");
        assertTrue(printed().contains("期望送达时间:立即送达\n"));

        post("{\"action\":\"dayinZTGOrder\",\"data\":{\"id\":\"T1002\",\"status\":\"COMPLETED\",\"title1\":\"鲜果时光\",\"gzhTitle\":\"公众号\",\"gzhValue\":\"鲜果时光\","
                + "\"title2\":\"取餐时间\",\"MallEstimateDate\":\"12:30\",\"title3\":\"取餐号\",\"title4\":\"扫码查看订单\","
                + "\"takeNo\":\"1002\",\"QRString\":\"T1002\",\"remarkNew\":\"少冰\",\"productsNew\":[{\"productName\":\"双拼果盘大份装\","
                + "\"amount\":\"1\",\"price\":\"28.00\",\"allPrice\":\"28.00\"}],\"amountAll\":\"1\",\"totalAmount\":\"28.00\"}}");
        String ticket = printed();
        assertTrue(ticket, ticket.contains("取餐号\u001b$\u0005\u00001002\n"));
        assertTrue(ticket.contains("双拼果盘大\n份装\u001b$\u0004\u00001\u001b$\u0006\u000028.00\u001b$\u0008\u000028.00\u001bd\u0002"));
        assertTrue(ticket.contains("\u001d(k\u0008\u00001P0T1002\u001d(k\u0003\u00001Q0"));
        assertTrue(ticket.contains("取餐人:无\n联系电话:无\n取餐地址:无\n门店联系电话:无\n客服监督热线:无\n"));
        assertEquals("{\"module\":\"printerComplete\",\"data\":{\"id\":\"T1002\",\"status\":\"COMPLETED\"}}", page());

        post("{\"action\":\"dayinSHM\",\"data\":{\"title1\":\"鲜果时光\",\"title2\":\"品名:\",\"productName\":\"橙汁\",\"title3\":\"价格:\","
                + "\"price\":\"12.00\",\"QRString\":\"P101\"}}");
        String label = printed();
        assertTrue(label, label.contains("品名:橙汁\n\n") && label.contains("价格:12.00\n\n"));
        assertTrue(label.contains("\u001d(k\u0007\u00001P0P101\u001d(k\u0003\u00001Q0"));
    }

    @Test
    public void printerClickConnectsThePrinterTheUserChose() {
        startWeb();
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer)); // paired while the page was open
        found(printer);
        waitUntil("found", () -> true);
        assertFalse(socket.isConnected());
        post("printerClick", MAC);
        waitPage(CONNECTED);
        assertTrue(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0].getConnState());
    }

    @Test
    public void printingWithoutPrinterAsksToConnectUnlessToastsHidden() {
        startWeb();
        found(printer);
        post("{\"action\":\"dayinSHM\",\"data\":{\"title1\":\"鲜果时光\",\"QRString\":\"P101\"}}");
        waitToast("请先连接打印机");
        assertTrue(page(), page().startsWith("{\"module\":\"SearchBluetoothDevice\""));
        int toasts = ShadowToast.shownToastCount();
        post("{\"action\":\"hideAppToast\"}");
        post("{\"action\":\"dayinSHM\",\"data\":{\"title1\":\"鲜果时光\",\"QRString\":\"P101\"}}");
        assertEquals(toasts, ShadowToast.shownToastCount());
        post("{\"action\":\"showAppToast\"}");
        post("{\"action\":\"dayinSHM\",\"data\":{\"title1\":\"鲜果时光\",\"QRString\":\"P101\"}}");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void bluetoothStateAndFailedConnection() throws Exception {
        shadowOf(adapter).setEnabled(false);
        openWeb();
        Intent enable = shadowOf(act).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(adapter).setEnabled(true);
        shadowOf(act).receiveResult(enable, Activity.RESULT_OK, null);
        assertTrue(adapter.isDiscovering());
        act.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertEquals("{\"module\":\"PrinterStateUpdate\",\"data\":\"蓝牙打开\",\"state\":\"poweredOn\"}", waitPage("PrinterStateUpdate"));
        act.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        waitToast("没有搜索到蓝牙");
        found(printer);
        socket.close(); // the printer refuses the connection
        post("printerClick", MAC);
        waitToast("打印机连接失败");
        assertTrue(page(), page().contains("\"peripheral_state\":\"disConnected\""));
    }
}
