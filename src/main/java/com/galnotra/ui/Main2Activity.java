/*
 * Receives one or more JSON records joined by '#' in the "json" intent extra, connects to a
 * Bluetooth printer, prints each record and finishes with RESULT_OK and a "result" text. The print
 * button opens BTSelectActivity, and the picked device goes to ConnectThread, which chooses an
 * IBasePrinter class from the device name or, failing that, by querying the device over a raw
 * RFCOMM socket (open, write, read, GetPrintManufacturer). initIPrinter then builds and connects
 * that printer and saves the device in the "CF" preferences, so onCreate can reconnect to it
 * through doInitIPrinter next time. Worker threads report progress to printerHandler on the main
 * thread. A successful connection calls print(), which parses the records and hands them to
 * PrintThread1, and each printed record bumps printOrder until it equals printNum. iPrinter, the
 * raw socket fields with isOpen, and the two counters are shared between these threads.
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
import com.galnotra.bean.SignDataBean;
import com.galnotra.jq.JQNewPrinter;
import com.galnotra.printermethod.ANPrintUtils5;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.zywx.wbpalmstar.engine.universalex.EUExUtil;

public class Main2Activity extends Activity {

    protected SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    /**
     * 请求打开蓝牙
     */
    protected static final int REQUEST_ENABLE_BT = 3;
    /**
     * 连接蓝牙设备
     */
    protected static final int REQUEST_CONNECT_BT = 4;
    /**
     * 重连蓝牙
     */
    protected static final int REQUEST_CONNECT_BT_RE = 5;

    /**
     * What-codes handled by printerHandler: WEB_CONNECT_DONE closes the activity with RESULT_OK,
     * and PRINT_COMPLETE counts one printed record.
     */
    protected static final int WEB_CONNECT_DONE = 0;

    protected static final int PRINT_COMPLETE = 1;

    private Button print;

    private int repairFlag;
    /**
     * Printer object chosen by initIPrinter. print() needs it non-null and connected, and
     * onDestroy disconnects and clears it.
     */
    protected IBasePrinter iPrinter;

    private ProgressDialog connectingDialog;
    /**
     * Raw payload of one or more JSON records joined by '#'. print() splits it again each time it
     * runs.
     */
    private String stringExtra;

    protected BluetoothAdapter mBTAdapter;
    /**
     * printOrder counts PRINT_COMPLETE messages since the last print(), and printNum is the count
     * it must reach. Example: three parsed records give printNum 3, and the third completion posts
     * WEB_CONNECT_DONE.
     */
    private int printOrder;
    private int printNum;
    private String dispatchSiteName;

    /**
     * The print button always goes through device selection with REQUEST_CONNECT_BT_RE, so
     * whatever device is picked gets connected, even when one is already saved.
     */
    private View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectBT(REQUEST_CONNECT_BT_RE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(EUExUtil.getResLayoutID("plugin_signinandroidprint_bluetooth_main2"));
        // Without the payload there is nothing to print, so a missing extra closes the activity
        // before any view or Bluetooth work.
        stringExtra = getIntent().getStringExtra("json");
        if (stringExtra == null) {
            Toast.makeText(this, "没有获取到数据", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        DebugUtils.myLog(stringExtra);
        findViews();

        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBTAdapter == null) {
            Toast.makeText(this, "缺少蓝牙", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        //判断蓝牙是否打开
        if (!mBTAdapter.isEnabled()) {
            // enable() is requested without a user prompt, and the code goes on without waiting
            // for the adapter to come on.
            mBTAdapter.enable();
        }
        //如果已经有配对的蓝牙则进行连接打印机
        if (!"".equals(getSharedPreferences("CF", Context.MODE_PRIVATE)
                .getString("bt_device_address", ""))){
            // A saved address is written only by initIPrinter, so a device used before is
            // reconnected in the background without opening the picker.
            doInitIPrinter();
        }
    }

    /**
     * Asks the system to turn Bluetooth on through its own dialog. The answer arrives in
     * onActivityResult under REQUEST_ENABLE_BT.
     */
    public void openBluetooth(){
        Intent enableBtIntent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent,
                 REQUEST_ENABLE_BT);
    }

    private void findViews() {
        int printId = EUExUtil.getResIdID("print");
        print = findViewById(printId);
        print.setOnClickListener(viewClick);
    }

    /**
     * The request code decides which onActivityResult branch handles the device picked in
     * BTSelectActivity.
     */
    protected void selectBT(int request_code) {
        Intent connectBTIntent = new Intent(this, BTSelectActivity.class);
        startActivityForResult(connectBTIntent, request_code);
    }

    /**
     * 连接蓝牙
     */
    public void doConnect(String pname, String maddress) {
        // Connecting runs on its own thread because ConnectThread sleeps for seconds and does
        // blocking socket I/O.
        new ConnectThread(pname, maddress).start();
    }

    /*
      * 功能描述： 实例化打印机
     */
    private void initIPrinter(IBasePrinter.PrintManufacturer pm, String pname, String maddress) {
        // A printer object from an earlier connection is disconnected before it is replaced.
        if (iPrinter != null) {
            iPrinter.disconnect();
        }
        // A manufacturer with no case here leaves iPrinter as it was.
        switch (pm) {
            case JQ:
                iPrinter = new JQNewPrinter(this, printerHandler);
                break;
            case SP:
                iPrinter = new SPRTPrinter(this, printerHandler);
                break;
            case ZP:
                iPrinter = new zicoxMste(this, printerHandler);
                break;
            case AME:
                iPrinter = new AMEPrinter(this, printerHandler);
                break;
            default:
                break;
        }
        // ConnectThread's identification path leaves the raw socket from open() with isOpen true.
        // It is closed before iPrinter.connect is called for the same address.
        if (isOpen){
            close();
        }
        try {
            // Waits three seconds between dropping that socket and the new connect. This blocks
            // the calling thread, which in this file is always a worker thread.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        iPrinter.connect(pname, maddress);
        // The device is saved right after connect is called, so the next onCreate reconnects to
        // it. The type is stored as the enum name so doInitIPrinter can restore it with valueOf,
        // and commit writes synchronously on this worker thread.
        SharedPreferences sp = getSharedPreferences("CF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("bt_device_name", pname);
        editor.putString("bt_device_address", maddress);
        editor.putString("bt_device_type", pm.name());
        editor.commit();
    }

    /**
     * 读取保存的打印机信息并重新初始化连接
     */
    private void doInitIPrinter() {
        new Thread() {
            @Override
            public void run() {
                // Same looper pattern as ConnectThread and PrintThread1, so the thread ends once
                // initIPrinter returns.
                Looper.prepare();
                // 开始连接
                printerHandler.obtainMessage(5171)
                        .sendToTarget();
                // Reads the three values written together by initIPrinter. valueOf throws
                // IllegalArgumentException if the stored type is empty or is not a constant name.
                SharedPreferences sp = getSharedPreferences("CF",
                        Context.MODE_PRIVATE);
                String type = sp.getString("bt_device_type", "");
                String name = sp.getString("bt_device_name", "");
                String address = sp.getString("bt_device_address", "");
                initIPrinter(IBasePrinter.PrintManufacturer.valueOf(type), name, address);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Built without an explicit Looper while the activity is constructed, so it is bound to the
     * main looper. Every case here runs on the UI thread, and worker threads reach the dialog only
     * by posting messages. Returning false leaves a message to Handler's default handleMessage,
     * which does nothing.
     */
    protected Handler printerHandler = new Handler(new Handler.Callback() {
        // Lives in the callback for the activity's lifetime and is only ever set to true. So only
        // the first successful connection starts print(), and later reconnects do not print again.
        boolean flag_printing = false;    //线程中是否进行打印的标志

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PRINT_COMPLETE:
                    if (repairFlag == 1) {
                        connectingDialog.setMessage("打印完毕..");
                    }
                    // PRINT_COMPLETE is posted after each record. Once every record is printed,
                    // WEB_CONNECT_DONE returns the result and finishes the activity.
                    if (++printOrder == printNum) {
                        HandleMsg.sendMessage(printerHandler, WEB_CONNECT_DONE);
                    }
                    break;

                case WEB_CONNECT_DONE:
                    //处理打印结果
                    SystemClock.sleep(1000); // 短暂停留以显示打印完成
                    dismissConnectingDialog();
                    // The result reuses the launching Intent's action and carries a fixed "result"
                    // text for the caller.
                    Intent in = new Intent(getIntent().getAction());
                    in.putExtra("result",  "打印完毕");
                    setResult(RESULT_OK, in);
                    finish();
                    break;

                case 5171: // 正在连接（初始化蓝牙）
                    // 5171 is posted at the start of every connect attempt, before any socket
                    // work, so the dialog exists when later messages set its text.
                    showConnectingDialog();
                    connectingDialog.setMessage("开始连接蓝牙..");
                    break;
                case 5172: // 连接结束
                    // msg.obj is a Boolean, and true means connected. A failure only hides the
                    // dialog and leaves the activity open, so the user can press print and pick a
                    // device again.
                    if ((Boolean) (msg.obj)){
                        connectingDialog.setMessage("蓝牙连接成功");
                        if (!flag_printing){
                            flag_printing = true;
                            DebugUtils.myLog("onconnectfinish ");
                            print();
                        }
                    }else {
                        dismissConnectingDialog();
                    }
                    break;

                case 5463: // 正在打印（发送蓝牙）
                    // PrintThread1's constructor posts this once per record, so a batch of n
                    // records calls showConnectingDialog n times. The later calls do nothing while
                    // the dialog is showing.
                    showConnectingDialog();
                    connectingDialog.setMessage("开始打印..");
                    break;

            }
            return false;
        }
    });

    /**
     * Set in onDestroy and checked by printing(), so records still queued in PrintThread1 are
     * skipped once the activity is gone.
     */
    private boolean flag_exit = false;// 是否退出标识

    @Override
    protected void onDestroy() {
        flag_exit = true;
        if (iPrinter != null) {
            iPrinter.disconnect();
            iPrinter = null;
        }
        super.onDestroy();
    }

    /**
     * 打印失败处理
     */
    protected void onPrintFailed(String msg) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // This is the result of openBluetooth. On success, print() runs with the current printer,
        // which either prints or sends the user to device selection.
        if (requestCode == REQUEST_ENABLE_BT){
            if (resultCode == Activity.RESULT_OK) {
                String json = data.getStringExtra("json");
                if (json == null) {
                    Toast.makeText(Main2Activity.this, "没有获取到数据", Toast.LENGTH_LONG).show();
                    finish();
                }
                print();
            }
        }else if (requestCode == REQUEST_CONNECT_BT) {
            // Only a session with no printer object connects the picked device directly. With an
            // existing printer, this branch reconnects the saved device, not the one just picked.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Map<String, String> map = resolveExtra(data);
                String name = map.get("name");
                String address = map.get("address");
                if (iPrinter == null) { // 未连接，直接连接
                    doConnect(name, address);
                } else { // 已连接，需要初始化重新连接
                    doInitIPrinter();
                }
            } else {
                Toast.makeText(Main2Activity.this, "没有获取到蓝牙", Toast.LENGTH_LONG).show();
            }
        }else if (requestCode == REQUEST_CONNECT_BT_RE) {
            // The picked device is always connected here, and its name decides the printer class
            // in ConnectThread.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Map<String, String> map = resolveExtra(data);
                String name = map.get("name");
                String address = map.get("address");
                doConnect(name, address);
            } else {
                Toast.makeText(Main2Activity.this, "没有获取到蓝牙", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * @param data
     * @return {name:xxx ,address:xxx}
     */
    private Map<String, String> resolveExtra(Intent data) {
        // Maps BTSelectActivity's "device_name" and "device_address" extras to the "name" and
        // "address" keys the callers read. A missing extra gives a null value.
        Bundle b = data.getExtras();
        String name = b.getString("device_name");
        String address = b.getString("device_address");
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        map.put("address", address);
        return map;
    }

    public void onPrint(boolean print) {
    }

    /**
     * 初始化连接打印机对话框
     */
    public void showConnectingDialog() {
        // Builds the dialog once and reuses it afterwards. The back key can cancel it, but a touch
        // outside cannot, and errors while showing are only logged.
        try {
            if (connectingDialog == null) {
                connectingDialog = new ProgressDialog(this);
                connectingDialog.setTitle("初始化蓝牙打印机。。。");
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

    /**
     * 取消连接打印机对话框
     */
    public void dismissConnectingDialog() {
        try {
            if (connectingDialog != null && connectingDialog.isShowing()) {
                // Skips dismissing while the activity is finishing. Exceptions are logged, so a
                // dialog call never breaks the message handling that called it.
                if (!isFinishing()) {
                    connectingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将传入的数据按#拆分成多条单号数据，逐条解析后交给打印线程
     */
    protected void print() {
        // With no printer object the user is sent to device selection. With a printer that is not
        // connected, the call returns without doing anything.
        if (iPrinter == null || !iPrinter.isConnected()) {
            if (iPrinter == null){
                selectBT(REQUEST_CONNECT_BT_RE);
            }
            return;
        }

        //把stringextra分割成单个数据，便于获取
        String[] records = stringExtra.split("#");
        // Resetting the counter makes PRINT_COMPLETE count only this batch. Example:
        // "{..}#{..}#{..}" splits into three pieces, printNum becomes 3, and the third completion
        // finishes the activity.
        printOrder = 0;
        // The pool is sized by the number of pieces, but only one PrintThread1 task is submitted.
        // So the records print one after another on a single thread.
        ExecutorService exec = Executors.newFixedThreadPool(records.length);
        List<SignDataBean> beans = new ArrayList<>();
        for (int i = 0; i < records.length; i++){
            String json = records[i];
            DebugUtils.myLog(String.format("开始打印:%s", json));
            // A new Gson is built per record. Malformed JSON throws JsonSyntaxException out of
            // print() before anything is printed.
            SignDataBean bean = new Gson().fromJson(json, SignDataBean.class);
            // A piece with no JSON, as before a leading '#', gives null and is no record.
            if (bean != null) {
                beans.add(bean);
            }
        }
        // printNum counts parsed records only, so skipped empty pieces do not hold back
        // WEB_CONNECT_DONE.
        printNum = beans.size();
        exec.execute(new PrintThread1(beans));
        // shutdown accepts no new tasks but lets the submitted one finish. print() returns without
        // waiting for it.
        exec.shutdown();
    }

    /**
     * Prints one record through ANPrintUtils5.doPrint1 with the current iPrinter, then posts
     * PRINT_COMPLETE. It is synchronized on the activity, so one record is sent at a time. An
     * exception from doPrint1 propagates and skips the PRINT_COMPLETE for that record.
     */
    public synchronized void printing(String signinEwbNo, String sender,
                                      String sendPhone, String sendAddress, String sendType,
                                      String consignee, String consignPhone, String consignAddress,
                                      String payment, String tradeCharge, String insuredAmount, String weight,
                                      String capacity, String packageType, String receiptNo,
                                      String totalNum, String printTime, String upstairsNewCharge, SignDataBean bean) throws Exception { // 打印单条数据
        // After onDestroy nothing is printed and no completion is posted.
        if (flag_exit)
            return;
        ANPrintUtils5.doPrint1(this, iPrinter, signinEwbNo, sender, sendPhone, sendAddress, sendType, consignee, consignPhone, consignAddress, payment, tradeCharge, insuredAmount, weight, capacity, packageType, receiptNo, totalNum, printTime, upstairsNewCharge);
        printerHandler.obtainMessage(PRINT_COMPLETE).sendToTarget();
    }

    /**
     * Raw RFCOMM connection that this file uses to identify a printer of unknown make. isOpen
     * tells write and read whether it may be used.
     */
    private BluetoothDevice mBtDevice = null;
    private BluetoothSocket mBtSocket = null;
    private InputStream mBtInputStream = null;
    private OutputStream mBtOutputStream = null;
    public boolean isOpen = false;

    /**
     * 打开蓝牙连接
     */
    public boolean open(String Pnt_Name, String Pnt_Addr) {

        // An empty or null address fails at once and leaves the connection closed.
        if (TextUtils.isEmpty(Pnt_Addr)){
            isOpen = false;
            return false;
        }

        mBTAdapter =  BluetoothAdapter.getDefaultAdapter();
        mBtDevice = mBTAdapter.getRemoteDevice(Pnt_Addr);
        Method m = null;
        BluetoothSocket tmp = null;
        try {
            // createRfcommSocket is looked up by reflection and tried on channels 1 to 30 until
            // one returns a socket. A reflection error is logged and falls through to the null
            // check below.
            m = mBtDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
            for (int i = 1; i <= 30; i++) {
                Object[]para=new Object[1];
                para[0]=i;
                tmp =(BluetoothSocket) m.invoke(mBtDevice,para);
                if(tmp != null) {
                    break;
                }
            }
        }catch (Exception e){
            isOpen = false;
            e.printStackTrace();
        }
        mBtSocket = tmp;


        int i =0;
        // Checks for a socket up to 30 more times at 100 ms intervals, about three seconds, before
        // giving up.
        while( mBtSocket == null) {
            i++;
            if(i>30) {
                break;
            }else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        if(mBtSocket == null) {

            isOpen = false;
            return false;
        }
        // stop scanning
        if (mBTAdapter.isDiscovering()){
            mBTAdapter.cancelDiscovery();
        }

// Connect the device through the socket.
        try{
            mBtSocket.connect();
        }catch (IOException connectException) {
// Unable to connect; close the socket and get out
            connectException.printStackTrace();
            try {
                mBtSocket.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
            mBtSocket = null;
            isOpen = false;
            return false;
        }
        // Each stream is fetched only while its field is null. close() clears both fields when it
        // runs with isOpen true.
        if( mBtOutputStream == null) {
            try {
                mBtOutputStream = mBtSocket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    mBtSocket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                mBtOutputStream = null;
                isOpen = false;
                return false;
            }
        }
        if( mBtInputStream == null) {
            try {
                mBtInputStream = mBtSocket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    mBtSocket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                mBtOutputStream = null;
                mBtInputStream = null;
                isOpen = false;
                return false;
            }
        }
        // isOpen becomes true only after connect and both streams have succeeded, and write and
        // read check it.
        isOpen = true;
        return true;
    }

    /**
     * 打开蓝牙连接（不改变isOpen状态）
     */
    public boolean open(String Pnt_Name, String Pnt_Addr, int timeout_open) {

        // Follows the same steps as the two-argument open but never changes isOpen. So write and
        // read use this socket only if isOpen was already true.
        if (TextUtils.isEmpty(Pnt_Addr)){
            return false;
        }

        mBTAdapter =  BluetoothAdapter.getDefaultAdapter();
        mBtDevice = mBTAdapter.getRemoteDevice(Pnt_Addr);
        Method m = null;
        BluetoothSocket tmp = null;
        try {
            m = mBtDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
            for (int i = 1; i <= 30; i++) {
                Object[]para=new Object[1];
                // Each attempt here passes channel 1.
                para[0]=1;
                tmp =(BluetoothSocket) m.invoke(mBtDevice,para);
                if(tmp != null) {
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        mBtSocket = tmp;

        int i =0;
        while( mBtSocket == null) {
            i++;
            if(i>30) {
                break;
            }else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        if(mBtSocket == null) {
            return false;
        }
        // stop scanning
        if (mBTAdapter.isDiscovering()){
            mBTAdapter.cancelDiscovery();
        }

        try{
            mBtSocket.connect();
        }catch (IOException connectException) {
            connectException.printStackTrace();
            try {
                mBtSocket.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
            mBtSocket = null;
            return false;
        }
        if( mBtOutputStream == null) {
            try {
                mBtOutputStream = mBtSocket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    mBtSocket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                mBtOutputStream = null;
                return false;
            }
        }
        if( mBtInputStream == null) {
            try {
                mBtInputStream = mBtSocket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    mBtSocket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                mBtOutputStream = null;
                mBtInputStream = null;
                return false;
            }
        }
        return true;
    }

    /**
     * Writes count bytes from offset in one call. Returns false without writing when there is no
     * open raw connection, and any exception also gives false.
     */
    public boolean write(byte[] buffer, int offset, int count) {
        boolean rel = false;
        if (mBtSocket == null || !isOpen || mBtOutputStream == null) {
            return rel;
        }
        try {
            mBtOutputStream.write(buffer, offset, count);
            rel = true;
        } catch (Exception e) {
        }

        return rel;
    }

    /**
     * Chooses the printer class for the picked device and starts it through initIPrinter. Failure
     * is reported to printerHandler as 5172 with false.
     */
    public class ConnectThread extends Thread {
        private String deviceName;
        private String deviceMac;

        public ConnectThread(String deviceName, String deviceMac) {
            this.deviceName = deviceName;
            this.deviceMac = deviceMac;

        }

        public void run() {
            // Looper.prepare allows Handlers to be created on this thread. The looper is quit
            // before Looper.loop, which then returns once the queued messages are handled.
            Looper.prepare();

            // 开始连接
            printerHandler.obtainMessage(5171)
                    .sendToTarget();

            // 以下型号按名称前缀直接指定打印机类型
            if (deviceName != null && deviceName.startsWith("L31")) {
                // A name with a known prefix skips the raw query; for example "JLP…" maps to JQ. A
                // null name fails every prefix check and goes to the query.
                initIPrinter(IBasePrinter.PrintManufacturer.SP, deviceName, deviceMac);

            } else if (deviceName != null && deviceName.startsWith("JLP")) {
                initIPrinter(IBasePrinter.PrintManufacturer.JQ, deviceName, deviceMac);

            } else if (deviceName != null && deviceName.startsWith("AB-")) {
                initIPrinter(IBasePrinter.PrintManufacturer.AME, deviceName, deviceMac);

            } else if (deviceName != null && deviceName.startsWith("HDT334")) {
                initIPrinter(IBasePrinter.PrintManufacturer.ZP, deviceName, deviceMac);
            }else if (open(deviceName, deviceMac)) { //其他型号通过查询指令识别厂商

                try {
                    // Waits three seconds after the raw connect before sending the identification
                    // command.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The answer is compared with each constant name of PrintManufacturer. When none
                // is equal, the raw connection is closed and failure is reported below.
                String pm = GetPrintManufacturer();
                DebugUtils.myLog(pm);

                IBasePrinter.PrintManufacturer[] pmfs = IBasePrinter.PrintManufacturer.values();

                for (int i = 0; i < pmfs.length; i++) {
                    IBasePrinter.PrintManufacturer pmf = pmfs[i];
                    if (pm.equals(pmf.name())) {
                        initIPrinter(pmf, deviceName, deviceMac);
                        // Returning skips the looper calls at the end, but the loop was never
                        // entered, so the thread still ends.
                        return;
                    }
                }

                //连接失败
                close();
                printerHandler.obtainMessage(5172, false)
                        .sendToTarget();
            }else {    //连接失败
                printerHandler.obtainMessage(5172, false)
                        .sendToTarget();
            }

            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }

    /**
     * Reads into the buffer starting at index 0. A count larger than the buffer fails without
     * reading.
     */
    public boolean read(byte[] buffer, int count, int timeout_read) {
        if(count <= buffer.length){
            return read(buffer, 0, count, timeout_read);
        }else{
            return false;
        }
    }

    public boolean read(byte[] buffer, int offset, int count, int timeout_read) {
        if (mBtSocket == null || !isOpen) return false;
        // timeout_read is clamped to the range 200 to 10000 ms: 50 becomes 200 and 20000 becomes
        // 10000.
        if (timeout_read < 200) timeout_read = 200;
        try {
            if (timeout_read > 10000) timeout_read = 10000;
            long start_time = SystemClock.elapsedRealtime();
            int need_read = count;
            while (true) {
                // Polls every 20 ms and reads at most the bytes still needed. Returns true once
                // exactly count bytes have arrived, or false when the deadline passes first.
                if(mBtInputStream.available() > 0){
                    int cur_readed = mBtInputStream.read(buffer, offset, need_read);
                    offset += cur_readed;
                    need_read -= cur_readed;
                }
                if(need_read == 0){
                    return true;
                }
                if ((SystemClock.elapsedRealtime() - start_time) > timeout_read) {
                    return false;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
        }
        // Any exception, including an interrupt during the sleep, gives false.
        return false;
    }

    /**
     * Sends a three-byte query on the raw socket and waits up to 10 s for a two-byte reply. The
     * reply, decoded with the default charset, is the code ConnectThread compares with the enum
     * names. A failed write returns "", and no reply falls back to GetPrintManufacturer2.
     */
    public String GetPrintManufacturer() {
        byte[] _rv = new byte[2];
        String rv = "";
        byte[] cmd = new byte[3];
        cmd[0] = 29;
        cmd[1] = 74;
        cmd[2] = 1;

        boolean r;

        r = write(cmd,0,3);
        if (!r){
            rv = "";
            return rv;
        }

        boolean rr = read  (_rv,2,10000);
        if (!rr){
            rv = GetPrintManufacturer2();
            return rv;
        }
        else {
            rv = new String(_rv);
        }

        return rv;
    }
    /**
     * Second identification attempt: sends a text query and waits about 1 s for exactly 30 bytes.
     * A shorter reply counts as a failure, closes the raw socket and returns "Read Error".
     */
    public String GetPrintManufacturer2() {
        byte[] _rv = new byte[30];
        String rv = "";
        String cmd = "! U1 getvar \"usb.device.device_id_string\"\r\n";

         byte[] bt= cmd.getBytes();

        boolean r;

        r = write(bt,0,bt.length);
        if (!r){
            rv = "Write Error";
            return rv;
        }

        boolean rr = read  (_rv,30,1000);
        if (!rr){

            close();
            rv = "Read Error";
            return rv;
        }

        rv = new String(_rv);

        // Keeps characters 14 through 18 of the reply, five in all, since 8 + 6 = 14 and the end
        // index 19 is exclusive.
        rv = rv.substring(8 + 6, 8 + 6 + 5);

        // That five-character value alone is mapped to the code "BD". Any other value is returned
        // as read.
        if ("Zebra".equals(rv)){
            rv = "BD";
        }

        return rv;
    }

    /**
     * Closes the raw identification connection. Streams and socket are closed only when isOpen is
     * true; otherwise the socket reference is just dropped. On an exception it returns false and
     * leaves mBtSocket set.
     */
    @SuppressLint("NewApi")
    public boolean close() {
        if (mBtSocket == null) {
            isOpen = false;
            return false;
        }

        if(isOpen){
            try {
                if(mBtOutputStream != null){
                    mBtOutputStream.close();
                    mBtOutputStream = null;
                }
                if( mBtInputStream != null) {
                    mBtInputStream.close();
                    mBtInputStream = null;
                }
                mBtSocket.close();
            } catch (Exception e) {
                isOpen = false;
                return false;
            }
        }
        mBtSocket = null;
        isOpen = false;
        return true;
    }

    /**
     * Prints parsed records in order on the executor thread. The constructor runs on the thread
     * that calls print() and copies each bean into a map, so entry i of listMap matches entry i of
     * beans. The String fields end up holding only the last bean's values.
     */
    private class PrintThread1 implements Runnable {
        private List<Map<String, String>> listMap = new ArrayList<>();
        private List<SignDataBean> beans;
        private String signinEwbNo;
        private String sender;
        private String sendPhone;
        private String sendAddress;
        private String sendType;
        private String consignee;
        private String consignPhone;
        private String consignAddress;
        private String payment;
        private String tradeCharge;
        private String insuredAmount;
        private String weight;
        private String capacity;
        private String packageType;
        private String receiptNo;
        private String totalNum;
        private String printTime;
        private String upstairsNewCharge;

        public PrintThread1(List<SignDataBean> datas) {
            if (datas != null) {
                for (SignDataBean bean : datas) {
                    // 开始打印
                    printerHandler.obtainMessage(5463).sendToTarget();
                    // An empty waybill number only shows a Toast, and the record is still queued
                    // and printed.
                    if (bean.getSigninEwbNo() == null || "".equals(bean.getSigninEwbNo())) {
                        Toast.makeText(Main2Activity.this, "SigninEwbNo为空", Toast.LENGTH_LONG).show();
                    }
                    signinEwbNo = bean.getSigninEwbNo();
                    sender = bean.getSender();
                    sendPhone = bean.getSendPhone();
                    sendAddress = bean.getSendAddress();
                    sendType = bean.getSendType();
                    consignee = bean.getConsignee();
                    consignPhone = bean.getConsignPhone();
                    consignAddress = bean.getConsignAddress();
                    payment = bean.getPayment();
                    tradeCharge = bean.getTradeCharge();
                    insuredAmount = bean.getInsuredAmount();
                    weight = bean.getWeight();
                    capacity = bean.getCapacity();
                    packageType = bean.getPackageType();
                    receiptNo = bean.getReceiptNo();
                    totalNum = bean.getTotalNum();
                    printTime = bean.getPrintTime();
                    upstairsNewCharge = bean.getUpstairsNewCharge();
                    Map<String, String> map = new HashMap<>();
                    map.put("signinEwbNo", signinEwbNo);
                    map.put("sender", sender);
                    map.put("sendPhone", sendPhone);
                    map.put("sendAddress", sendAddress);
                    map.put("sendType", sendType);
                    map.put("consignee", consignee);
                    map.put("consignPhone", consignPhone);
                    map.put("consignAddress", consignAddress);
                    map.put("payment", payment);
                    map.put("tradeCharge", tradeCharge);
                    map.put("insuredAmount", insuredAmount);
                    map.put("weight", weight);
                    map.put("capacity", capacity);
                    map.put("packageType", packageType);
                    map.put("receiptNo", receiptNo);
                    map.put("totalNum", totalNum);
                    map.put("printTime", printTime);
                    map.put("upstairsNewCharge", upstairsNewCharge);
                    listMap.add(map);
                }
            }
            // A null list leaves beans null; print() always passes a list, even an empty one.
            beans = datas;
        }

        @Override
        public void run() {
            // Looper.prepare allows Handlers to be created on this worker thread. The looper is
            // quit before Looper.loop, so the thread ends after printing.
            Looper.prepare();
            int i = 0;
            try {
                // A failing record ends the loop, so later records are not printed and get no
                // PRINT_COMPLETE. printOrder then never reaches printNum, and the activity stays
                // open.
                for (; i < beans.size(); i++) {
                    Map<String, String> m = listMap.get(i);
                    printing(m.get("signinEwbNo"), m.get("sender"), m.get("sendPhone"),
                            m.get("sendAddress"), m.get("sendType"), m.get("consignee"), m.get("consignPhone"),
                            m.get("consignAddress"), m.get("payment"), m.get("tradeCharge"), m.get("insuredAmount"),
                            m.get("weight"), m.get("capacity"), m.get("packageType"), m.get("receiptNo"),
                            m.get("totalNum"), m.get("printTime"), m.get("upstairsNewCharge"), beans.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 打印结束
                printerHandler.obtainMessage(5464).sendToTarget();
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }
}
