/*
 * Prints shipping labels on a Bluetooth printer from the "json" extra, which holds JSON records
 * joined by '#'. When every record is printed it returns a "result" extra and finishes. The device
 * comes either from the saved "CF" preferences when the activity starts (doInitIPrinter) or from
 * BTSelectActivity (ConnectThread). In both cases initIPrinter builds the matching IBasePrinter,
 * connects it and saves the device. The model is chosen by name prefix or, failing that, by
 * probing the device over a raw RFCOMM socket handled by open, write, read and close. All progress
 * flows through printerHandler: a 5172 message carrying true starts print(), which parses the
 * records and hands them to one PrintThread1 worker, and each printed record posts PRINT_COMPLETE
 * until printOrder reaches printNum.
 */
package com.galnotra.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnotra.ame.AMEPrinter;
import com.galnotra.base.IBasePrinter;
import com.galnotra.base.IBasePrinter.PrintManufacturer;
import com.galnotra.bean.CollectionCommitDataBean;
import com.galnotra.jq.JQNewPrinter;
import com.galnotra.printermethod.ANPrintUtils6;
import com.galnotra.sprt.SPRTPrinter;
import com.galnotra.utils.DebugUtils;
import com.galnotra.utils.HandleMsg;
import com.galnotra.zp.zicoxMste;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.zywx.wbpalmstar.engine.universalex.EUExUtil;

/**
 * Field state is shared between the main thread (handler, dialog, activity results) and the worker
 * threads (ConnectThread, the doInitIPrinter thread, PrintThread1), with no locking except on
 * printing().
 */
public class Main3Activity extends Activity {
    /**
     * Message codes for printerHandler: WEB_CONNECT_DONE returns the result and closes the
     * activity, PRINT_COMPLETE counts one printed record.
     */
    protected static final int WEB_CONNECT_DONE = 0;
    protected static final int PRINT_COMPLETE = 1;
    /**
     * Request codes for startActivityForResult; selectBT is called only with REQUEST_CONNECT_BT_RE
     * in this class.
     */
    protected static final int REQUEST_ENABLE_BT = 3;
    protected static final int REQUEST_CONNECT_BT = 4;
    protected static final int REQUEST_CONNECT_BT_RE = 5;//重新连接

    /**
     * Formats the time appended to the current site in printing(); SimpleDateFormat is not
     * thread-safe, and here it is used only inside the synchronized printing().
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
    /**
     * Number of PRINT_COMPLETE messages handled since print() last reset it to 0; compared with
     * printNum to detect the end of the batch.
     */
    private int printOrder;
    /**
     * Count of records that parsed to a non-null bean in print(), which equals the number of
     * PRINT_COMPLETE messages a full batch posts.
     */
    private int printNum;
    /**
     * Not assigned in this class, so it stays 0 and labels get page numbers; a non-zero value
     * prints "补打" instead of the page number.
     */
    private int repairFlag;
    private String dispatchSiteName;// 派送站
    private Button print;
    /**
     * Raw "json" extra read once in onCreate and split on '#' in print().
     */
    private String stringExtra;


    /**
     * The print button always goes through device selection, so a tap reconnects even when a
     * printer is already set up.
     */
    private View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectBT(REQUEST_CONNECT_BT_RE);
        }
    };
    /**
     * Created with the activity on the main thread, so every case below runs there; worker threads
     * post messages instead of touching the dialog directly. Returning false lets
     * Handler.handleMessage also see each message.
     */
    protected Handler printerHandler = new Handler(new Handler.Callback() {
        boolean flag_printing = false;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WEB_CONNECT_DONE:
                    // Blocks the main thread for one second before the dialog closes and the
                    // result goes back.
                    SystemClock.sleep(1000);
                    dismissConnectingDialog();
                    // The result intent reuses the caller's action and carries the text under
                    // "result".
                    Intent in = new Intent(getIntent().getAction());
                    in.putExtra("result", "打印完毕");
                    setResult(RESULT_OK, in);
                    finish();
                    break;
                case PRINT_COMPLETE:
                    // With repairFlag 1 the dialog shows the finished text after each record.
                    if (repairFlag == 1) {
                        connectingDialog.setMessage("打印完毕..");
                    }
                    // Posted after each record; the result goes back once every record is printed.
                    if (++printOrder == printNum) {
                        HandleMsg.sendMessage(printerHandler, WEB_CONNECT_DONE);
                    }
                    break;
                case 5172:// 连接结束
                    //flag_printing保证只有第一次连接成功之后才调用print()
                    boolean connected = (Boolean) msg.obj;
                    if (connected) {
                        connectingDialog.setMessage("蓝牙连接成功");
                        if (!flag_printing) {
                            flag_printing = true;
                            DebugUtils.myLog("onconnectfinish ");
                            print();
                        }
                    } else {
                        dismissConnectingDialog();
                    }
                    break;
                case 5171:// 开始连接
                    showConnectingDialog();

                    connectingDialog.setMessage("开始连接蓝牙..");
                    break;
                case 5463:// 开始打印
                    showConnectingDialog();
                    connectingDialog.setMessage("开始打印..");
                    break;
            }
            return false;
        }
    });
    /**
     * Created lazily by showConnectingDialog and reused for every later status text.
     */
    private ProgressDialog connectingDialog;
    /**
     * Set in onDestroy; printing() checks it so records still queued are skipped.
     */
    private boolean flag_exit = false;//屏幕关闭的标志
    //###########################直连#####################################

    private BluetoothDevice mBtDevice = null;

    /**
     * Set true only by the two-argument open and cleared by close(); write and read refuse to work
     * while it is false.
     */
    public boolean isOpen = false;

    /**
     * Raw RFCOMM socket used for the model probe; its streams are held in the two fields below.
     */
    private BluetoothSocket mBtSocket = null;

    private InputStream mBtInputStream = null;

    private OutputStream mBtOutputStream = null;

    /**
     * Reassigned by each open call as well as in onCreate.
     */
    protected BluetoothAdapter mBTAdapter;

    /**
     * The model-specific printer, built by initIPrinter on a worker thread and read by print() on
     * the main thread; null until a connection is attempted and again after onDestroy.
     */
    protected IBasePrinter iPrinter;

    //##########################end直连######################################
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(EUExUtil.getResLayoutID("plugin_signinandroidprint_bluetooth_main2"));
        // Without the json extra there is nothing to print, so the activity closes at once.
        stringExtra = getIntent().getStringExtra("json");
        if (stringExtra == null) {
            Toast.makeText(Main3Activity.this, "没有获取到数据", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        DebugUtils.myLog(stringExtra);
        findViews();
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth adapter gives null here.
        if (mBTAdapter == null) {
            Toast.makeText(Main3Activity.this, "缺少蓝牙", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Turns the radio on without asking the user; enable() is asynchronous and returns before
        // the adapter is actually on.
        if (!mBTAdapter.isEnabled()) {
            mBTAdapter.enable();
        }

        // A saved address means initIPrinter ran before and stored the device name, address and
        // type together, so the saved printer is reconnected without asking the user.
        SharedPreferences sp = getSharedPreferences("CF", Context.MODE_PRIVATE);
        String address = sp.getString("bt_device_address", "");
        if (!"".equals(address)) {
            doInitIPrinter();
        }

    }

    /**
     * 打开蓝牙
     */
    public void openBluetooth() {
        // Asks the user to turn Bluetooth on; the answer arrives in onActivityResult under
        // REQUEST_ENABLE_BT.
        Intent enableBtIntent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }


    private void findViews() {

        // The view id is looked up by name through EUExUtil, like the layout in onCreate.
        int printId = EUExUtil.getResIdID("print");
        print = findViewById(printId);
        print.setOnClickListener(viewClick);
    }


    /** 连接蓝牙 */
    protected void selectBT(int requestCode) {
        // The picker's result is read by resolveExtra from its device_name and device_address
        // extras.
        Intent connectBTIntent = new Intent(Main3Activity.this,
                BTSelectActivity.class);
        startActivityForResult(connectBTIntent, requestCode);
    }

    /**
     * Runs the connection on a new thread because the probe and initIPrinter sleep for seconds and
     * do blocking socket I/O.
     */
    public void doConnect(String name, String address) {
        ConnectThread ct = new ConnectThread(name, address);
        ct.start();
    }

    /**
     * Picks the printer model for one device and connects it: known name prefixes map straight to
     * a PrintManufacturer, other names are probed over a raw socket.
     */
    public class ConnectThread extends Thread {
        private String deviceName;

        private String deviceMac;

        public ConnectThread(String name, String address) {
            deviceName = name;
            deviceMac = address;
        }

        public void run() {
            // Prepares a Looper so that code on this thread can create Handlers or show Toasts.
            // The looper is quit before Looper.loop(), which then returns, so the thread ends.
            Looper.prepare();
            // Shows the connecting dialog through the main-thread handler.
            printerHandler.obtainMessage(5171).sendToTarget();
            // A name such as "JLP-1" gives JQ and "AB-1" gives AME; a null name fails every prefix
            // test and goes to the probe.
            if (deviceName != null && deviceName.startsWith("L31")) {
                initIPrinter(PrintManufacturer.SP, deviceName, deviceMac);
            } else if (deviceName != null && deviceName.startsWith("JLP")) {
                initIPrinter(PrintManufacturer.JQ, deviceName, deviceMac);
            } else if (deviceName != null && deviceName.startsWith("AB-")) {
                initIPrinter(PrintManufacturer.AME, deviceName, deviceMac);
            } else if (deviceName != null && deviceName.startsWith("HDT334")) {
                initIPrinter(PrintManufacturer.ZP, deviceName, deviceMac);
            } else {
                // Probe path: open a raw socket, wait 3 s, ask the device for its model code and
                // match it against the PrintManufacturer names.
                if (open(deviceName, deviceMac)) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The returned text must equal an enum constant name exactly, for example
                    // "JQ"; GetPrintManufacturer gives "" when the command cannot be written.
                    String pm = GetPrintManufacturer();
                    DebugUtils.myLog(pm);
                    PrintManufacturer[] pmfs = PrintManufacturer.values();
                    for (int i = 0; i < pmfs.length; i++) {
                        PrintManufacturer pmf = pmfs[i];
                        if (pm.equals(pmf.name())) {
                            initIPrinter(pmf, deviceName, deviceMac);
                            // Returns without the looper calls below; the thread still ends
                            // because loop() is never entered.
                            return;
                        }
                    }
                    // No model matched: the probe socket is closed and the handler is told the
                    // connection failed, which closes the dialog.
                    close();
                    printerHandler.obtainMessage(5172, false).sendToTarget();
                } else {
                    printerHandler.obtainMessage(5172, false).sendToTarget();
                }
            }

            Looper.myLooper().quitSafely();
            Looper.loop();

        }
    }

    /**
     * Builds the printer object for pm, connects it and saves the device so doInitIPrinter can
     * reconnect on the next start; called only from worker threads, so the sleeps here never block
     * the UI.
     */
    private void initIPrinter(PrintManufacturer pm, String deviceName, String deviceMac) {
        // A printer object from an earlier connection is disconnected before it is replaced.
        if (iPrinter != null) {
            iPrinter.disconnect();
        }
        // A manufacturer with no case here leaves iPrinter as it was before the switch.
        switch (pm) {
            case JQ:
                iPrinter = new JQNewPrinter(Main3Activity.this,
                        printerHandler);
                break;
            case SP:
                iPrinter = new SPRTPrinter(Main3Activity.this,
                        printerHandler);
                break;
            case ZP:
                iPrinter = new zicoxMste(Main3Activity.this,
                        printerHandler);
                break;
            case AME:
                iPrinter = new AMEPrinter(Main3Activity.this,
                        printerHandler);
                break;
            default:
                break;
        }
        // Releases the probe socket opened by ConnectThread's open() before the printer object
        // connects to the same device.
        if (isOpen) {
            close();
        }
        try {
            // Fixed 3-second pause between releasing the socket and the new connect.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        iPrinter.connect(deviceName, deviceMac);
        // Saved after connect returns, whatever its outcome; onCreate checks bt_device_address to
        // decide on auto-reconnect and doInitIPrinter reads all three keys.
        SharedPreferences sp = getSharedPreferences("CF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("bt_device_name", deviceName);
        editor.putString("bt_device_address", deviceMac);
        editor.putString("bt_device_type", pm.name());
        editor.commit();
    }

    /**
     * Reconnects to the device saved by initIPrinter, on a background thread because initIPrinter
     * sleeps and connects.
     */
    private void doInitIPrinter() {
        Thread ct = new Thread() {
            public void run() {
                Looper.prepare();
                printerHandler.obtainMessage(5171).sendToTarget();
                SharedPreferences sp = getSharedPreferences("CF", Context.MODE_PRIVATE);
                String type = sp.getString("bt_device_type", "");
                String name = sp.getString("bt_device_name", "");
                String address = sp.getString("bt_device_address", "");

                // valueOf throws if the saved type is not an enum name, such as the empty default;
                // initIPrinter always writes type and address together, and onCreate only gets
                // here when an address was saved.
                initIPrinter(PrintManufacturer.valueOf(type), name, address);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        };
        ct.start();
    }

    protected void onPrintFailed(String string) {

    }


    @Override
    protected void onDestroy() {
        // Set first so a PrintThread1 still running skips its remaining records in printing().
        flag_exit = true;
        // The printer connection is released together with the activity.
        if (iPrinter != null) {
            iPrinter.disconnect();
            iPrinter = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ENABLE_BT) {
            // When the request to enable Bluetooth returns
            if (resultCode == Activity.RESULT_OK) {
                String stringExtra = data.getStringExtra("json");
                if (stringExtra == null) {
                    Toast.makeText(Main3Activity.this, "没有获取到数据", Toast.LENGTH_LONG).show();
                    finish();
                }
                // print() opens device selection when no printer object exists yet.
                print();
            }
        } else if (requestCode == REQUEST_CONNECT_BT) {
            // Cancelling the picker only shows a toast; the activity stays open.
            if (resultCode != Activity.RESULT_OK || data == null) {
                Toast.makeText(Main3Activity.this, "没有获取到蓝牙",
                        Toast.LENGTH_LONG).show();
            } else {
                Map<String, String> resultMap = resolveExtra(data);
                String name = resultMap.get("name");
                String address = resultMap.get("address");
                if (iPrinter == null) {
                    doConnect(name, address);
                } else {
                    doInitIPrinter();
                }


            }
        } else if (requestCode == REQUEST_CONNECT_BT_RE) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                Toast.makeText(Main3Activity.this, "没有获取到蓝牙",
                        Toast.LENGTH_LONG).show();
            } else {
                // The button's path: the chosen device is connected afresh through ConnectThread,
                // and initIPrinter disconnects any earlier printer object before replacing it.
                Map<String, String> resultMap = resolveExtra(data);
                String name = resultMap.get("name");
                String address = resultMap.get("address");
                doConnect(name, address);

            }
        }
    }

    /**
     * Copies the picker's device_name and device_address extras into a map under "name" and
     * "address"; a result without extras makes getExtras() return null.
     */
    private Map<String, String> resolveExtra(Intent data) {
        Bundle connectExtra = data.getExtras();
        String name = connectExtra.getString("device_name");
        String address = connectExtra.getString("device_address");
        Map<String, String> result = new HashMap<String, String>();
        result.put("name", name);
        result.put("address", address);
        return result;
    }

    public void onPrint(boolean printing) {
    }

    /** 展示链接中的提示 */
    public void showConnectingDialog() {
        // Creates the dialog on first use and reshows it later; exceptions from showing it are
        // only printed.
        try {
            if (null == connectingDialog) {
                connectingDialog = new ProgressDialog(this);
                connectingDialog.setTitle("初始化蓝牙打印机。。。");
                // Back can dismiss the dialog, a touch outside cannot.
                connectingDialog.setCancelable(true);
                connectingDialog.setCanceledOnTouchOutside(false);
                connectingDialog.show();
            } else if (!connectingDialog.isShowing()) {
                connectingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void dismissConnectingDialog() {
        try {
            // Skipped while the activity is finishing.
            if (connectingDialog != null && connectingDialog.isShowing()
                    && !isFinishing()) {
                connectingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs on the main thread, from the handler or onActivityResult. Does nothing when a printer
     * object exists but is not connected.
     */
    protected void print() {
        if (iPrinter != null && iPrinter.isConnected()) {
            // For example, "{...}#{...}" gives two pieces; String.split drops trailing empty
            // pieces, so a trailing '#' adds none.
            String[] records = stringExtra.split("#");
            DebugUtils.myLog(String.format("数量:%d", records.length));
            printOrder = 0;
            // Only one task is submitted, so one pool thread prints every record in turn;
            // shutdown() lets that task finish and then ends the pool.
            ExecutorService executor = Executors.newFixedThreadPool(records.length);
            List<CollectionCommitDataBean> datas = new ArrayList<CollectionCommitDataBean>();
            for (int i = 0; i < records.length; i++) {
                String json = records[i];
                DebugUtils.myLog(String.format("开始打印:%s", json));
                // A new Gson is used for each piece; a malformed piece throws JsonSyntaxException
                // out of print().
                CollectionCommitDataBean bean = new Gson().fromJson(json, CollectionCommitDataBean.class);
                // A piece with no JSON, as before a leading '#', gives null and is no record.
                if (bean != null) {
                    datas.add(bean);
                }
            }
            // Counts only parsed beans, matching the single PRINT_COMPLETE that each bean's
            // printing() posts.
            printNum = datas.size();
            executor.execute(new PrintThread1(datas));
            executor.shutdown();


        } else {
            if (iPrinter == null) {
                selectBT(REQUEST_CONNECT_BT_RE);
            }
        }
    }

    /**
     * Flattens each bean into a string map in the constructor, on the caller's thread, and prints
     * the maps one by one in run() on the pool thread. The map and the bean at the same index
     * describe the same record.
     */
    private class PrintThread1 implements Runnable {

        /** 待打印的数据 */
        private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
        // 获取到的运单号、目的地编号、数量、发货方式、面单类型……等一系列的元素
        private String codeStr, destinationStr, countStr, weightStr,
                volumeStr, dispatchModeStr, businessModeStr, packModeStr,
                receiverAddress, customerName, weight_mini, tiji, liushuihao,
                arrSite1, arrSite2, arrSite3, arrSite4, arrSite5, currentSite;
        /**
         * The list passed to the constructor; run() loops over its size, which equals listMap's
         * size because each bean adds one map.
         */
        private List<CollectionCommitDataBean> beans;

        /**
         * Runs on the main thread inside print(), so the messages posted here are handled only
         * after print() returns.
         */
        public PrintThread1(List<CollectionCommitDataBean> bean) {
            if (bean != null) {
                for (CollectionCommitDataBean collectionCommitDataBean : bean) {
                    // One 5463 message per record; each shows the dialog or updates it to the
                    // printing text.
                    printerHandler.obtainMessage(5463).sendToTarget();
                    // A missing waybill number only raises a warning toast; the record is still
                    // added and printed.
                    if (collectionCommitDataBean.getEwbNo() == null
                            || "".equals(collectionCommitDataBean.getEwbNo())) {
                        Toast.makeText(Main3Activity.this, "ewbNo为空", Toast.LENGTH_LONG).show();
                    }
                    currentSite = collectionCommitDataBean.getCurrentSite();
                    // 数据填充
                    codeStr = collectionCommitDataBean.getEwbNo();
                    destinationStr = collectionCommitDataBean.getDestinationSite();
                    receiverAddress = collectionCommitDataBean.getDetailAddress();
                    countStr = collectionCommitDataBean.getNumber();
                    dispatchModeStr = collectionCommitDataBean.getSendType();
                    businessModeStr = collectionCommitDataBean.getProductType();
                    packModeStr = collectionCommitDataBean.getPackModeStr();
                    customerName = collectionCommitDataBean.getReceiveCustomerName();
                    weight_mini = collectionCommitDataBean.getWeight_mini();
                    tiji = collectionCommitDataBean.getTiji();
                    liushuihao = collectionCommitDataBean.getLiushuihao();
                    arrSite1 = collectionCommitDataBean.getArrSite1();
                    arrSite2 = collectionCommitDataBean.getArrSite2();
                    arrSite3 = collectionCommitDataBean.getArrSite3();
                    arrSite4 = collectionCommitDataBean.getArrSite4();
                    arrSite5 = collectionCommitDataBean.getArrSite5();
                    Map<String, String> map = new HashMap<String, String>();// 每一条信息
                    map.put("currentSite", currentSite);
                    map.put("codeStr", codeStr);
                    map.put("destinationStr", destinationStr);
                    map.put("receiverAddress", receiverAddress);
                    map.put("countStr", countStr);
                    map.put("dispatchModeStr", dispatchModeStr);
                    map.put("businessModeStr", businessModeStr);
                    map.put("packModeStr", packModeStr);
                    map.put("customerName", customerName);
                    // A zero or empty weight becomes "", so printing() leaves that part out: "0"
                    // gives "", "2.5" is kept. Volume below follows the same rule.
                    if (!"0".equals(weight_mini) && !"".equals(weight_mini)) {
                        map.put("weight_mini", weight_mini);// 体积、重量缺省
                    } else {
                        map.put("weight_mini", "");
                    }
                    if (!"0".equals(tiji) && !"".equals(tiji)) {
                        map.put("tiji", tiji);
                    } else {
                        map.put("tiji", "");
                    }
                    map.put("liushuihao", liushuihao);
                    if ("".equals(arrSite1)) {
                        map.put("arrSite1", "");
                    } else {
                        map.put("arrSite1", arrSite1);
                    }
                    if ("".equals(arrSite2)) {
                        map.put("arrSite2", "");
                    } else {
                        map.put("arrSite2", arrSite2);
                    }
                    if ("".equals(arrSite3)) {
                        map.put("arrSite3", "");
                    } else {
                        map.put("arrSite3", arrSite3);
                    }
                    if ("".equals(arrSite4)) {
                        map.put("arrSite4", "");
                    } else {
                        map.put("arrSite4", arrSite4);
                    }
                    if ("".equals(arrSite5)) {
                        map.put("arrSite5", "");
                    } else {
                        map.put("arrSite5", arrSite5);
                    }
                    listMap.add(map);// 将每一条数据放入待打印数据组
                }
            }
            beans = bean;
        }

        /**
         * Prints on the pool thread; the first exception stops the remaining records and is only
         * logged, so printOrder then stays below printNum and no result is sent.
         */
        public void run() {
            // Gives this pool thread a Looper for the length of run(); it is quit at the end so
            // loop() returns at once.
            Looper.prepare();
            try {
                for (int i = 0; i < beans.size(); i++) {//i是从0开始
                    Map<String, String> m = listMap.get(i);
                    printing(m.get("codeStr"), m.get("destinationStr"),
                            m.get("countStr"), m.get("dispatchModeStr"),
                            m.get("businessModeStr"), m.get("packModeStr"),
                            m.get("receiverAddress"), m.get("customerName"),
                            m.get("weight_mini"), m.get("tiji"),
                            m.get("liushuihao"), m.get("currentSite"),
                            beans.get(i), m.get("arrSite1"),
                            m.get("arrSite2"), m.get("arrSite3"),
                            m.get("arrSite4"), m.get("arrSite5"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 5464 has no case in the callback above, so after the batch it reaches only
                // Handler.handleMessage.
                printerHandler.obtainMessage(5464).sendToTarget();
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }


    /**
     * Synchronized on the activity, so prints from overlapping batches run one at a time. Once
     * onDestroy has set flag_exit, the record is skipped entirely and no PRINT_COMPLETE is posted.
     */
    public synchronized void printing(String codeStr, String destinationStr,
                                      String countStr, String dispatchModeStr, String businessModeStr,
                                      String packModeStr, String receiverAddress, String customerName,
                                      String weight_mini, String tiji, String liushuihao,
                                      String currentSite, CollectionCommitDataBean bean,
                                      String arrSite1, String arrSite2, String arrSite3,
                                      String arrSite4, String arrSite5) throws Exception {
        // The site line, such as site "A" giving "A(" plus the formatted current time plus ")".
        String userSite = currentSite + "(" + dateFormat.format(new Date())
                + ")";
        String number = bean.getNumber();

        if (!flag_exit) {
            String subCodeStr = String.format(Locale.CHINESE, "%04d",
                    Integer.parseInt(countStr));
            subCodeStr = liushuihao;
            String serialStr;
            if (repairFlag == 0) {
                // Integer.parseInt drops leading zeros, so "0369" prints as 369, and it throws on
                // non-numeric text, which ends the batch in run().
                serialStr = bean.getPrintOrder() + "/" + Integer.parseInt(number);//页码：300/369
            } else {
                serialStr = "补打";
            }
            // 拼接重量和体积，缺省的一项不显示
            String weightAndTiji = "";
            // Examples: weight "12" with tiji "" gives "12kg"; weight "" with tiji "0.5" gives
            // "0.5m3"; both set gives "12kg/0.5m3"; both empty gives "".
            if ("".equals(tiji) && "".equals(weight_mini)) {// tiji和weight_mini都是缺省的状况
                weightAndTiji = "";
            } else if ("".equals(weight_mini)) {// tiji不缺省
                weightAndTiji = tiji + "m3";
            } else if ("".equals(tiji)) {
                weightAndTiji = weight_mini + "kg";
            } else {
                weightAndTiji = weight_mini + "kg/" + tiji + "m3";
            }
            DebugUtils.myLog("codeStr" + codeStr);
            DebugUtils.myLog("destinationStr" + destinationStr);
            DebugUtils.myLog("countStr" + countStr);
            DebugUtils.myLog("dispatchModeStr" + dispatchModeStr);
            DebugUtils.myLog("businessModeStr" + businessModeStr);
            DebugUtils.myLog("customerName" + customerName);
            DebugUtils.myLog("receiverAddress" + receiverAddress);
            DebugUtils.myLog("tiji" + tiji);
            DebugUtils.myLog("weight_mini" + weight_mini);
            DebugUtils.myLog("liushuihao" + liushuihao);
            DebugUtils.myLog("arrSite1" + arrSite1);
            DebugUtils.myLog("arrSite2" + arrSite2);
            DebugUtils.myLog("arrSite3" + arrSite3);
            DebugUtils.myLog("arrSite4" + arrSite4);
            DebugUtils.myLog("arrSite5" + arrSite5);
            // The label layout and the printer commands are produced inside ANPrintUtils6.doPrint
            // for the current iPrinter.
            ANPrintUtils6.doPrint(Main3Activity.this, iPrinter, codeStr, businessModeStr,
                    destinationStr,
                    userSite, receiverAddress, countStr, serialStr, dispatchModeStr,
                    packModeStr, subCodeStr,
                    customerName, weightAndTiji,
                    arrSite1, arrSite2,
                    arrSite3, arrSite4,
                    arrSite5);
            // Posted only after doPrint returns without throwing; the handler counts these
            // messages to find the end of the batch.
            printerHandler.obtainMessage(Main3Activity.PRINT_COMPLETE).sendToTarget();
        }
    }

    //-------------------直接连接蓝牙----------------
    public boolean open(String deviceName, String deviceMac) {
        // Makes a raw RFCOMM socket to deviceMac, connects it and keeps both streams. It returns
        // true and sets isOpen only when all three steps succeed.
        if (TextUtils.isEmpty(deviceMac)) {
            isOpen = false;
            return false;
        }
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        mBtDevice = mBTAdapter.getRemoteDevice(deviceMac);

        BluetoothSocket tmp = null;
        try {
            // createRfcommSocket is a hidden BluetoothDevice method reached by reflection; it
            // takes a channel number and is tried for channels 1 to 30 until one call returns a
            // socket. An exception ends the attempts and leaves tmp as it was.
            Method m = mBtDevice.getClass().getMethod("createRfcommSocket",
                    new Class[]{int.class});

            for (int i = 1; i <= 30; i++) {
                tmp = (BluetoothSocket) m.invoke(mBtDevice, i);
                if (null != tmp)
                    break;
            }
        } catch (Exception e) {
            isOpen = false;
            e.printStackTrace();
        }
        mBtSocket = tmp;
        int count = 0;
        // Nothing in this loop sets mBtSocket, so when no socket was made it only waits about 3 s
        // (30 × 100 ms) before the null check returns false.
        while (null == mBtSocket && count++ < 30) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (null == mBtSocket) {
            isOpen = false;
            return false;
        }

        // Discovery is cancelled first because a running scan slows connect().
        if (mBTAdapter.isDiscovering()) {
            mBTAdapter.cancelDiscovery();
        }

        try {
            // connect() blocks until it connects or fails; on failure the socket is closed and
            // dropped.
            mBtSocket.connect();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                mBtSocket.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            mBtSocket = null;
            isOpen = false;
            return false;
        }
        // Streams are taken only when the fields are empty; close() clears them, so a fresh open
        // after close() gets the new socket's streams.
        if (mBtOutputStream == null) {
            try {
                mBtOutputStream = mBtSocket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    mBtSocket.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                mBtOutputStream = null;
                isOpen = false;
                return false;
            }
        }
        if (mBtInputStream == null) {
            try {
                mBtInputStream = mBtSocket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    mBtSocket.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                mBtOutputStream = null;
                mBtInputStream = null;
                isOpen = false;
                return false;
            }
        }
        isOpen = true;
        return true;
    }

    /**
     * Same steps as open(deviceName, deviceMac), except that every try asks for channel 1 and
     * isOpen is never changed, so write and read keep whatever state it had.
     */
    public boolean open(String deviceName, String deviceMac, int timeout_open) {
        if (TextUtils.isEmpty(deviceMac)) {
            return false;
        }
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        mBtDevice = mBTAdapter.getRemoteDevice(deviceMac);

        BluetoothSocket tmp = null;
        try {
            Method m = mBtDevice.getClass().getMethod("createRfcommSocket",
                    new Class[]{int.class});

            for (int i = 1; i <= 30; i++) {
                tmp = (BluetoothSocket) m.invoke(mBtDevice, 1);
                if (null != tmp)
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBtSocket = tmp;
        int count = 0;
        while (null == mBtSocket && count++ < 30) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (null == mBtSocket) {
            return false;
        }

        if (mBTAdapter.isDiscovering()) {
            mBTAdapter.cancelDiscovery();
        }

        try {
            mBtSocket.connect();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                mBtSocket.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            mBtSocket = null;
            return false;
        }
        if (mBtOutputStream == null) {
            try {
                mBtOutputStream = mBtSocket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    mBtSocket.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                mBtOutputStream = null;
                return false;
            }
        }
        if (mBtInputStream == null) {
            try {
                mBtInputStream = mBtSocket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    mBtSocket.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                mBtOutputStream = null;
                mBtInputStream = null;
                return false;
            }
        }

        return true;
    }

    /**
     * Sends a three-byte query and expects a two-byte answer within 10 s, decoded with the
     * platform charset; for example, bytes 'J','Q' give "JQ". When no answer arrives it falls back
     * to GetPrintManufacturer2.
     */
    public String GetPrintManufacturer() {
        byte[] bt_data = {0x1d, 0x4a, 0x01};

        byte[] ret = new byte[2];

        // Returns "" when the socket is not open or the write fails.
        if (false == write(bt_data, 0, bt_data.length)) {

            return "";
        }


        if (false == read(ret, 2, 10000)) {
            return GetPrintManufacturer2();
        }

        return new String(ret);
    }

    /**
     * Fallback probe: sends a text getvar command, waits up to 1 s for 30 bytes and returns
     * characters 14 to 18 of the reply, mapping one specific five-character value to "BD".
     */
    public String GetPrintManufacturer2() {
        byte[] ret = new byte[30];
        byte[] bt = "! U1 getvar \"usb.device.device_id_string\"\r\n"
                .getBytes();
        String result;
        if (!write(bt, 0, bt.length)) {
            result = "Write Error";
        } else {
            // A short reply counts as failure: the probe socket is closed here and "Read Error" is
            // returned.
            if (!read(ret, 30, 1000)) {
                close();
                result = "Read Error";
            } else {
                result = new String(ret).substring(14, 19);

                if ("Zebra".equals(result)) {
                    result = "BD";
                }
            }
        }
        return result;
    }

    /**
     * Returns false when there was no socket or closing threw. With isOpen already false it only
     * drops the socket reference without closing it.
     */
    @SuppressLint("NewApi")
    public boolean close() {

        if (null == mBtSocket) {
            isOpen = false;
            return false;
        }

        if (!isOpen) {
            mBtSocket = null;
            isOpen = false;
            return true;
        }

        try {
            // Streams are closed before the socket; an exception leaves mBtSocket set but isOpen
            // false.
            if (null != mBtOutputStream) {
                mBtOutputStream.close();
                mBtOutputStream = null;
            }
            if (null != mBtInputStream) {
                mBtInputStream.close();
                mBtInputStream = null;
            }
            mBtSocket.close();
        } catch (Exception e) {
            isOpen = false;
            return false;
        }

        mBtSocket = null;
        isOpen = false;
        return true;

    }

    /**
     * Writes the whole range in one call; returns false when the socket is missing or not open,
     * has no output stream, or the write throws.
     */
    public boolean write(byte[] buffer, int offset, int count) {
        boolean result = false;

        if (null == mBtSocket || !isOpen) {
            return result;
        }

        if (null == mBtOutputStream) {
            return result;
        }

        try {
            mBtOutputStream.write(buffer, offset, count);
            result = true;
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    public boolean read(byte[] buffer, int size, int timeout_read) {
        // Rejects a size larger than the buffer before delegating with offset 0.
        if (size > buffer.length) {
            return false;
        }

        return read(buffer, 0, size, timeout_read);
    }

    /**
     * Polls available() every 20 ms and reads what has arrived into buffer from offset onward,
     * until size bytes are in or the time limit passes. Returns true only when exactly size bytes
     * were read.
     */
    public boolean read(byte[] buffer, int offset, int size, int timeout_read) {
        boolean result = false;

        if (null == mBtSocket || !isOpen) {
            return result;
        }

        try {
            // Clamps the limit to 200–10000 ms: 50 becomes 200, 30000 becomes 10000, 1000 stays.
            if (timeout_read < 200) {
                timeout_read = 200;
            }

            if (timeout_read > 10000) {
                timeout_read = 10000;
            }

            long start_time = SystemClock.elapsedRealtime();

            int need_read = size;
            int cur_readed = 0;

            while (true) {
                // Checking available() first keeps read() from blocking past the deadline, and
                // each read asks for at most need_read bytes, so need_read reaches exactly 0.
                if (mBtInputStream.available() > 0) {
                    cur_readed = mBtInputStream.read(buffer, offset, need_read);

                    offset += cur_readed;

                    need_read -= cur_readed;
                }

                if (need_read == 0) {
                    result = true;
                    break;
                }

                // The deadline is checked after each poll, so a read can end up to one 20 ms sleep
                // late.
                if ((SystemClock.elapsedRealtime() - start_time) > timeout_read) {
                    break;
                }

                Thread.sleep(20);
            }
        } catch (Exception e) {
            // A null input stream or an I/O error both end up here as false.
            result = false;
        }

        return result;
    }

    //--------------end直接连接蓝牙--------------------

}
