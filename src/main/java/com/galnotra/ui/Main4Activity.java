/*
 * Drives printing of waybills handed in as JSON through the "json" extra, on a Bluetooth printer
 * that is either reconnected from the settings saved in preferences "CF" or picked in
 * BTSelectActivity. Connecting runs on worker threads: the manufacturer is chosen by device-name
 * prefix or by querying the device over a raw RFCOMM socket, then wrapped in an IBasePrinter that
 * receives printerHandler. printerHandler runs on the main thread, shows progress in the dialog
 * and starts print() on the first successful connection result (message 5172). print() splits the
 * JSON on '#', and one pool task prints every record; each printed waybill posts PRINT_COMPLETE.
 * When printOrder reaches printNum, the activity returns "打印完毕" and finishes.
 */
package com.galnotra.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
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
import com.galnotra.bean.LiuChuDataBean;
import com.galnotra.jq.JQNewPrinter;
import com.galnotra.printermethod.ANPrintUtils7;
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

public class Main4Activity extends Activity {

	/**
	 * Request code for a device picked while no printer object may exist yet; onActivityResult
	 * then either connects to the pick or reconnects the saved printer.
	 */
	protected static final int REQUEST_CONNECT_BT = 0x04;
	/**
	 * Posted once printOrder reaches printNum; the handler then waits a second, returns the result
	 * and finishes the activity.
	 */
	protected static final int WEB_CONNECT_DONE = 0x00;

	protected static final int PRINT_COMPLETE = 0x01;
	/**
	 * Created once by showConnectingDialog and reused; the handler's messages only change its
	 * text.
	 */
	private ProgressDialog connectingDialog;

	protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

	protected BluetoothAdapter mBTAdapter;

	private Button print;
	/**
	 * Raw JSON from the launching intent, with one waybill per '#'-separated piece; print() reads
	 * it.
	 */
	private String stringExtra;

	/**
	 * The print button always goes through the picker with REQUEST_CONNECT_BT_RE, so it connects
	 * to the chosen device even when a printer object already exists.
	 */
	private View.OnClickListener viewClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			selectBT(REQUEST_CONNECT_BT_RE);
		}

	};

	protected static final int REQUEST_ENABLE_BT = 3;
	/**
	 * Request code whose result always connects to the chosen device.
	 */
	protected static final int REQUEST_CONNECT_BT_RE = 5;
	private String dispatchSiteName;
	/**
	 * printOrder counts waybills reported printed and is reset to 0 by print(); printNum is the
	 * number of records print() parsed.
	 */
	private int printOrder;
	private int printNum;
	private int repairFlag;// 修复打印标识位

	/**
	 * Set only by initIPrinter and dropped in onDestroy; print() requires it non-null and
	 * connected.
	 */
	protected IBasePrinter iPrinter;

	/**
	 * Built without a Looper argument during construction on the main thread, so messages posted
	 * from the connect and print threads are handled on the main thread, where the dialog may be
	 * touched.
	 */
	protected Handler printerHandler = new Handler(new Handler.Callback() {

		// Never cleared here, so only the first successful connection result in this activity's
		// life starts print() by itself.
		boolean flag_printing;

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 5463:// 开始打印
				showConnectingDialog();
				connectingDialog.setMessage("开始打印..");
				break;
			case 5171:// 开始连接
				showConnectingDialog();
				connectingDialog.setMessage("开始连接蓝牙..");
				break;
			case 5172:// 连接结果
				// msg.obj must be a Boolean; ConnectThread posts false here when it cannot connect
				// or identify the printer.
				boolean connected = (Boolean) msg.obj;
				if (connected) {
					connectingDialog.setMessage("蓝牙连接成功");
				} else {
					dismissConnectingDialog();
					break;
				}
				if (flag_printing == false) {
					flag_printing = true;
					DebugUtils.myLog("onconnectfinish ");
					print();
				}
				break;
			case WEB_CONNECT_DONE:
				// Blocks the main thread for one second before the dialog closes and the result is
				// returned.
				SystemClock.sleep(1000L);
				dismissConnectingDialog();
				// The reply reuses the incoming intent's action and carries the fixed "result"
				// text.
				Intent in = new Intent(getIntent().getAction());
				in.putExtra("result", "打印完毕");
				setResult(RESULT_OK, in);
				finish();
				break;
			// printing() posts this after every waybill it sends; the result goes back once
			// every waybill is printed.
			case PRINT_COMPLETE:
				if (repairFlag == 1) {
					connectingDialog.setMessage("打印完毕..");
				}
				// Pre-increment counts this message first: with printNum 3, the messages move
				// printOrder 0→1, 1→2, 2→3, and only the third sends WEB_CONNECT_DONE.
				if (++printOrder == printNum) {
					HandleMsg.sendMessage(printerHandler, WEB_CONNECT_DONE);
				}
				break;
			default:
				break;
			}
			return false;
		}

	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and the view ID are looked up by name through EUExUtil at run time.
		setContentView(EUExUtil.getResLayoutID("plugin_signinandroidprint_bluetooth_main2"));
		stringExtra = getIntent().getStringExtra("json");
		if (stringExtra == null) {
			Toast.makeText(this, "没有获取到数据", Toast.LENGTH_LONG).show();
			// finish() does not end onCreate, so the return keeps findViews and the Bluetooth
			// setup from running.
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
		if (!mBTAdapter.isEnabled()) {
			// enable() switches Bluetooth on without asking the user and returns before the
			// adapter is on, so a connection started next may meet an adapter that is still
			// starting.
			mBTAdapter.enable();
		}
		// 已保存过打印机时直接重连
		if (!"".equals(getSharedPreferences("CF", MODE_PRIVATE).getString("bt_device_address", ""))) {
			doInitIPrinter();
		}
	}

	/**
	 * Asks the user through the system dialog; the answer arrives in onActivityResult as
	 * REQUEST_ENABLE_BT.
	 */
	public void openBluetooth() {
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
	}

	private void findViews() {

		int printId = EUExUtil.getResIdID("print");
		print = findViewById(printId);

		print.setOnClickListener(viewClick);

	}

	/**
	 * BTSelectActivity answers with "device_name" and "device_address" extras, read by
	 * resolveExtra; requestCode picks the onActivityResult branch.
	 */
	protected void selectBT(int requestCode) {
		Intent connectBTIntent = new Intent(this, BTSelectActivity.class);

		startActivityForResult(connectBTIntent, requestCode);
	}

	public void doConnect(String deviceName, String deviceMac) {

		// Runs on a new thread because connecting sleeps and blocks on socket I/O.
		new ConnectThread(deviceName, deviceMac).start();
	}

	/**
	 * Picks the printer class from the device-name prefix, for example "JLP…" gives JQ and "AB-…"
	 * gives AME. Any other name is probed over a raw socket and the reply is matched against the
	 * enum constant names; a failed open or a reply matching no constant closes the socket and
	 * posts 5172 with false.
	 */
	public class ConnectThread extends Thread {

		private String deviceName;
		private String deviceMac;

		public ConnectThread(String deviceName, String deviceMac) {
			this.deviceName = deviceName;
			this.deviceMac = deviceMac;
		}

		@Override
		public void run() {

			// Gives this thread a Looper, so code called from here that builds a Handler or Toast
			// has one to bind to.
			Looper.prepare();
			printerHandler.obtainMessage(5171).sendToTarget();
			// Each prefix test checks for null first; a null name falls through to open(), which
			// only needs the MAC.
			if (deviceName != null && deviceName.startsWith("L31")) {
				initIPrinter(IBasePrinter.PrintManufacturer.SP, deviceName, deviceMac);
			} else if (deviceName != null && deviceName.startsWith("JLP")) {
				initIPrinter(IBasePrinter.PrintManufacturer.JQ, deviceName, deviceMac);
			} else if (deviceName != null && deviceName.startsWith("AB-")) {
				initIPrinter(IBasePrinter.PrintManufacturer.AME, deviceName, deviceMac);
			} else if (deviceName != null && deviceName.startsWith("HDT334")) {
				initIPrinter(IBasePrinter.PrintManufacturer.ZP, deviceName, deviceMac);
			} else if (open(deviceName, deviceMac)) {
				try {
					Thread.sleep(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// For example, a reply of "JQ" matches IBasePrinter.PrintManufacturer.JQ; the
				// comparison is exact and case-sensitive.
				String pm = GetPrintManufacturer();
				DebugUtils.myLog(pm);
				IBasePrinter.PrintManufacturer[] pmfs = IBasePrinter.PrintManufacturer.values();
				for (int i = 0; i < pmfs.length; i++) {
					IBasePrinter.PrintManufacturer pmf = pmfs[i];
					if (pm.equals(pmf.name())) {
						initIPrinter(pmf, deviceName, deviceMac);
						return;
					}
				}
				// Releases the probing socket before reporting the failure.
				close();
				printerHandler.obtainMessage(5172, false).sendToTarget();
			} else {
				printerHandler.obtainMessage(5172, false).sendToTarget();
			}

			// The looper is quit first, so Looper.loop() returns and the thread ends.
			Looper.myLooper().quitSafely();
			Looper.loop();

		}

	}

	/**
	 * Runs only on worker threads, since it sleeps three seconds. It disconnects any earlier
	 * printer object, creates one for the manufacturer, closes the raw probing socket if it is
	 * open, connects by name and address, then saves all three values under "CF" for
	 * doInitIPrinter and onCreate.
	 */
	private void initIPrinter(IBasePrinter.PrintManufacturer pm, String name, String address) {
		// A printer object from an earlier connection is disconnected before it is replaced.
		if (iPrinter != null) {
			iPrinter.disconnect();
		}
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
		// The probing socket is released before the printer object connects to the same device.
		if (isOpen) {
			close();
		}
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		iPrinter.connect(name, address);
		SharedPreferences sp = getSharedPreferences("CF", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("bt_device_name", name);
		editor.putString("bt_device_address", address);
		editor.putString("bt_device_type", pm.name());
		// commit() writes synchronously on this worker thread, so the settings are stored before
		// the thread ends.
		editor.commit();

	}

	/**
	 * Reconnects with the saved printer, ignoring any newly picked device. valueOf throws
	 * IllegalArgumentException when the saved type is empty or names no constant.
	 */
	private void doInitIPrinter() {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				printerHandler.obtainMessage(5171).sendToTarget();
				SharedPreferences sp = getSharedPreferences("CF", MODE_PRIVATE);
				String type = sp.getString("bt_device_type", "");
				String name = sp.getString("bt_device_name", "");
				String address = sp.getString("bt_device_address", "");
				initIPrinter(IBasePrinter.PrintManufacturer.valueOf(type), name, address);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}

	protected void onPrintFailed(String msg) {

	}

	/**
	 * Set in onDestroy; printing() checks it so waybills still queued after the activity is
	 * destroyed are not sent.
	 */
	private boolean flag_exit = false;

	@Override
	protected void onDestroy() {
		flag_exit = true;
		// The printer object is disconnected and dropped after flag_exit is set, so printing()
		// skips any later waybills.
		if (iPrinter != null) {
			iPrinter.disconnect();
			iPrinter = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// The returned intent's "json" is only checked for presence; print() itself uses the field
		// read in onCreate.
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == RESULT_OK) {
				String stringExtra = data.getStringExtra("json");
				if (stringExtra == null) {
					Toast.makeText(Main4Activity.this, "没有获取到数据", Toast.LENGTH_LONG).show();
					finish();
				}
				print();
			}
		} else if (requestCode == REQUEST_CONNECT_BT) {
			if (resultCode == RESULT_OK && data != null) {
				Map<String, String> resultMap = resolveExtra(data);
				String name = resultMap.get("name");
				String address = resultMap.get("address");
				// With no printer object yet, the picked device is connected; otherwise the saved
				// printer is reconnected and the picked name and address go unused.
				if (iPrinter == null) {
					doConnect(name, address);
				} else {
					doInitIPrinter();
				}
			} else {
				Toast.makeText(Main4Activity.this, "没有获取到蓝牙", Toast.LENGTH_LONG).show();
			}

		} else if (requestCode == REQUEST_CONNECT_BT_RE) {
			if (resultCode == RESULT_OK && data != null) {
				Map<String, String> resultMap = resolveExtra(data);
				String name = resultMap.get("name");
				String address = resultMap.get("address");
				doConnect(name, address);
			} else {
				Toast.makeText(Main4Activity.this, "没有获取到蓝牙", Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Throws if the result has no extras; a missing key gives a null value in the map.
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

	public void onPrint(boolean isStart) {
	}

	/**
	 * The dialog is made once, closes on back but not on an outside touch, and any exception while
	 * showing it is only logged.
	 */
	public void showConnectingDialog() {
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

	public void dismissConnectingDialog() {
		try {
			// isFinishing() skips dismissing while the activity is already going away.
			if (connectingDialog != null && connectingDialog.isShowing() && !isFinishing())
				connectingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prints only with a connected printer object; with no object it opens the picker, and with an
	 * object that is not connected it does nothing. For example, "{a}#{b}" gives two records,
	 * printNum 2, and one task printing both in order.
	 */
	protected void print() {
		if (iPrinter != null && iPrinter.isConnected()) {
			// 多条运单以 # 分隔
			String[] records = stringExtra.split("#");
			printOrder = 0;
			// The pool is sized by the number of pieces, but one task receives every record.
			ExecutorService pool = Executors.newFixedThreadPool(records.length);
			List<LiuChuDataBean> datas = new ArrayList<>();
			for (int i = 0; i < records.length; i++) {
				String json = records[i];
				DebugUtils.myLog(String.format("开始打印:%s", json));
				LiuChuDataBean bean = new Gson().fromJson(json, LiuChuDataBean.class);
				// A piece with no JSON, as before a leading '#', gives null and is no record.
				if (bean != null) {
					datas.add(bean);
				}
			}
			printNum = datas.size();
			pool.execute(new PrintThread1(datas));
			// shutdown() lets the submitted task run to its end and accepts no more tasks.
			pool.shutdown();
			return;
		}
		if (iPrinter == null) {
			selectBT(REQUEST_CONNECT_BT_RE);
		}
	}

	/**
	 * Built on the calling main thread, which copies every bean into a field map, posts 5463 and
	 * shows a Toast when the waybill number is empty; run() then prints each map in list order on
	 * the pool thread.
	 */
	private class PrintThread1 implements Runnable {
		private String signinEwbNo;
		private String sender;
		private String sendPhone;
		private String sendAddress;
		private String consignee;
		private String consignPhone;
		private String consignAddress;
		private String remark;
		private String payment;
		private String tradeCharge;
		private String insuredAmount;
		private String totalNum;
		private String goodName;
		private String printTime;
		private List<Map<String, String>> listMap = new ArrayList<>();
		private List<LiuChuDataBean> beans;

		public PrintThread1(List<LiuChuDataBean> datas) {
			if (datas != null) {
				for (LiuChuDataBean bean : datas) {
					printerHandler.obtainMessage(5463).sendToTarget();
					if (bean.getSigninEwbNo() == null || "".equals(bean.getSigninEwbNo())) {
						Toast.makeText(Main4Activity.this, "SigninEwbNo为空", Toast.LENGTH_LONG).show();
					}
					// The fields end up holding only the last bean; run() reads the per-bean maps
					// in listMap instead.
					signinEwbNo = bean.getSigninEwbNo();
					sender = bean.getSender();
					sendPhone = bean.getSendPhone();
					sendAddress = bean.getSendAddress();
					consignee = bean.getConsignee();
					consignPhone = bean.getConsignPhone();
					consignAddress = bean.getConsignAddress();
					remark = bean.getRemark();
					payment = bean.getPayment();// 实收款
					tradeCharge = bean.getTradeCharge();// 托运费
					insuredAmount = bean.getInsuredAmount();// 保价费
					totalNum = bean.getTotalNum(); // 件数
					goodName = bean.getGoodName(); // 货品
					printTime = bean.getPrintTime(); // 打印时间
					Map<String, String> map = new HashMap<>();
					map.put("signinEwbNo", signinEwbNo);
					map.put("sender", sender);
					map.put("sendPhone", sendPhone);
					map.put("sendAddress", sendAddress);
					map.put("consignee", consignee);
					map.put("consignPhone", consignPhone);
					map.put("consignAddress", consignAddress);
					map.put("remark", remark);
					map.put("payment", payment);
					map.put("tradeCharge", tradeCharge);
					map.put("insuredAmount", insuredAmount);
					map.put("totalNum", totalNum);
					map.put("goodName", goodName);
					map.put("printTime", printTime);
					listMap.add(map);
				}
				beans = datas;
			}
		}

		@Override
		public void run() {
			// The looper is quit before Looper.loop() at the end, so the pool thread is free after
			// the last waybill.
			Looper.prepare();
			try {
				// listMap and beans share their order, so entry i belongs to bean i. An exception
				// stops the remaining waybills, so printOrder stays below printNum and no result
				// is returned.
				for (int i = 0; i < beans.size(); i++) {
					Map<String, String> m = listMap.get(i);
					printing(m.get("signinEwbNo"), m.get("sender"), m.get("sendPhone"), m.get("sendAddress"),
							m.get("consignee"), m.get("consignPhone"), m.get("consignAddress"), m.get("remark"),
							m.get("payment"), m.get("tradeCharge"), m.get("insuredAmount"), m.get("totalNum"),
							m.get("goodName"), m.get("printTime"), beans.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				printerHandler.obtainMessage(5464).sendToTarget();
			}
			Looper.myLooper().quitSafely();
			Looper.loop();
		}

	}

	/**
	 * Synchronized on the activity, so waybills are formatted and sent one at a time; each one
	 * sent posts one PRINT_COMPLETE for the handler's counter.
	 */
	public synchronized void printing(String signinEwbNo, String sender, String sendPhone, String sendAddress,
			String consignee, String consignPhone, String consignAddress, String remark, String payment,
			String tradeCharge, String insuredAmount, String totalNum, String goodName, String printTime,
			LiuChuDataBean bean) throws Exception {
		if (!flag_exit) {
			ANPrintUtils7.doPrint1(this, iPrinter, signinEwbNo, sender, sendPhone, sendAddress, consignee,
					consignPhone, consignAddress, remark, payment, tradeCharge, insuredAmount, totalNum, goodName,
					printTime);
			printerHandler.obtainMessage(PRINT_COMPLETE).sendToTarget();
		}
	}

	/**
	 * True only after open(name, mac) holds a connected socket and both streams; write() and
	 * read() refuse to work without it.
	 */
	public boolean isOpen = false;

	/**
	 * Obtains an RFCOMM socket through reflection, trying channels 1 to 30 until one is returned,
	 * then connects and fetches both streams. Any failure closes the socket and returns false with
	 * isOpen false, and an empty MAC returns false at once.
	 */
	public boolean open(String name, String mac) {
		if (!TextUtils.isEmpty(mac)) {
			BluetoothSocket bdSocket = null;

			this.mBTAdapter = BluetoothAdapter.getDefaultAdapter();
			this.mBtDevice = this.mBTAdapter.getRemoteDevice(mac);
			try {
				Class<?> cl = this.mBtDevice.getClass();
				Class<?>[] param = { int.class };
				// createRfcommSocket(int) is not part of the public BluetoothDevice API, so it is
				// reached by reflection.
				Method m = cl.getMethod("createRfcommSocket", param);
				for (int i = 1; i <= 30; i++) {
					bdSocket = (BluetoothSocket) m.invoke(this.mBtDevice, i);
					if (bdSocket != null)
						break;
				}
			} catch (Exception e) {
				isOpen = false;
				e.printStackTrace();
			}

			this.mBtSocket = bdSocket;

			int count = 0;
			while ((mBtSocket == null) && (count++ < 30)) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (this.mBtSocket == null) {
				isOpen = false;
				return false;
			}

			// An ongoing device discovery slows a Bluetooth connection, so it is stopped first.
			if (this.mBTAdapter.isDiscovering()) {
				this.mBTAdapter.cancelDiscovery();
			}
			try {
				this.mBtSocket.connect();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					this.mBtSocket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				this.mBtSocket = null;
				isOpen = false;
				return false;
			}

			// Streams are fetched only when null; close() clears them so a new socket gets its
			// own.
			if (this.mBtOutputStream == null) {
				try {
					this.mBtOutputStream = this.mBtSocket.getOutputStream();
				} catch (IOException e) {
					e.printStackTrace();
					try {
						this.mBtSocket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					this.mBtOutputStream = null;
					isOpen = false;
					return false;
				}
			}

			if (this.mBtInputStream == null) {
				try {
					this.mBtInputStream = this.mBtSocket.getInputStream();
				} catch (IOException e) {
					e.printStackTrace();
					try {
						this.mBtSocket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					this.mBtOutputStream = null;
					this.mBtInputStream = null;
					isOpen = false;
					return false;
				}
			}

			isOpen = true;
			return true;
		}
		isOpen = false;
		return false;
	}

	private BluetoothDevice mBtDevice = null;
	private BluetoothSocket mBtSocket = null;
	private InputStream mBtInputStream = null;
	private OutputStream mBtOutputStream = null;

	/**
	 * Sends a fixed three-byte query and takes a two-byte reply within 10 s as the manufacturer
	 * name. With no reply it tries the text query in GetPrintManufacturer2, and a failed write
	 * returns "".
	 */
	public String GetPrintManufacturer() {
		byte[] ret = new byte[2];

		byte[] bt = { 29, 74, 1 };

		if (!write(bt, 0, bt.length)) {
			return "";
		}
		if (!read(ret, 2, 10000))
			return GetPrintManufacturer2();
		else
			return new String(ret);
	}

	/**
	 * Sends a text getvar command and expects 30 bytes within one second; characters 14 to 18 of
	 * the reply name the maker, with "Zebra" reported as "BD". A failed read closes the socket and
	 * returns "Read Error".
	 */
	public String GetPrintManufacturer2() {
		byte[] ret = new byte[30];
		String tmp = "! U1 getvar \"usb.device.device_id_string\"\r\n";
		byte[] bt = tmp.getBytes();

		if (!write(bt, 0, bt.length)) {
			return "Write Error";
		}

		if (!read(ret, 30, 1000)) {
			close();
			return "Read Error";
		}
		tmp = new String(ret);

		tmp = tmp.substring(14, 19);
		if ("Zebra".equals(tmp)) {
			tmp = "BD";
		}
		return tmp;
	}

	/**
	 * Rejects a count larger than the buffer and otherwise fills from index 0.
	 */
	public boolean read(byte[] buffer, int count, int timeout) {
		if (count <= buffer.length) {
			return read(buffer, 0, count, timeout);
		}
		return false;
	}

	/**
	 * Same steps as open(name, mac), except each attempt asks for channel 1 and isOpen is never
	 * set, so write() and read() still refuse unless isOpen was set elsewhere.
	 */
	public boolean open(String name, String mac, int time) {
		if (!TextUtils.isEmpty(mac)) {
			BluetoothSocket bdSocket = null;

			this.mBTAdapter = BluetoothAdapter.getDefaultAdapter();
			this.mBtDevice = this.mBTAdapter.getRemoteDevice(mac);
			try {
				Class<?> cl = this.mBtDevice.getClass();
				Class<?>[] param = { int.class };
				Method m = cl.getMethod("createRfcommSocket", param);
				for (int i = 1; i <= 30; i++) {
					bdSocket = (BluetoothSocket) m.invoke(this.mBtDevice, 1);
					if (bdSocket != null)
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			this.mBtSocket = bdSocket;

			int count = 0;
			while ((mBtSocket == null) && (count++ < 30)) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (this.mBtSocket == null) {
				return false;
			}

			if (this.mBTAdapter.isDiscovering()) {
				this.mBTAdapter.cancelDiscovery();
			}
			try {
				this.mBtSocket.connect();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					this.mBtSocket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				this.mBtSocket = null;
				return false;
			}

			if (this.mBtOutputStream == null) {
				try {
					this.mBtOutputStream = this.mBtSocket.getOutputStream();
				} catch (IOException e) {
					e.printStackTrace();
					try {
						this.mBtSocket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					this.mBtOutputStream = null;
					return false;
				}
			}

			if (this.mBtInputStream == null) {
				try {
					this.mBtInputStream = this.mBtSocket.getInputStream();
				} catch (IOException e) {
					e.printStackTrace();
					try {
						this.mBtSocket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					this.mBtOutputStream = null;
					this.mBtInputStream = null;
					return false;
				}
			}

			return true;
		}
		return false;
	}

	@SuppressLint("NewApi")
	public boolean close() {
		boolean isClosed = false;
		if (this.mBtSocket == null) {
			this.isOpen = false;
		} else {
			if (this.isOpen) {
				try {
					if (this.mBtOutputStream != null) {
						this.mBtOutputStream.close();
						this.mBtOutputStream = null;
					}
					if (this.mBtInputStream != null) {
						this.mBtInputStream.close();
						this.mBtInputStream = null;
					}
					this.mBtSocket.close();
				} catch (Exception e) {
					this.isOpen = false;
					return isClosed;
				}

			}

			this.mBtSocket = null;
			this.isOpen = false;
			isClosed = true;
		}

		return isClosed;
	}

	/**
	 * Needs the socket, isOpen and the output stream; a failed write is swallowed and reported as
	 * false.
	 */
	public boolean write(byte[] buffer, int offset, int count) {
		boolean isWrited = false;
		if ((this.mBtSocket != null) && (this.isOpen) && (this.mBtOutputStream != null))
			try {
				this.mBtOutputStream.write(buffer, offset, count);
				isWrited = true;
			} catch (Exception localException) {
			}
		return isWrited;
	}

	/**
	 * Clamps the timeout to 200–10000 ms, so 50 becomes 200 and 20000 becomes 10000, then polls
	 * available() every 20 ms. It reads only what is ready, so it never blocks past the timeout,
	 * and returns true once exactly length bytes have arrived.
	 */
	public boolean read(byte[] buffer, int offset, int length, int timeout_read) {
		if ((this.mBtSocket != null) && (this.isOpen)) {
			if (timeout_read < 200)
				timeout_read = 200;
			try {
				if (timeout_read > 10000)
					timeout_read = 10000;
				long start_time = SystemClock.elapsedRealtime();
				int need_read = length;
				while (true) {
					int cur_read;
					if (this.mBtInputStream.available() > 0) {
						// Asks for at most need_read bytes, so the copy never runs past offset
						// plus length.
						cur_read = this.mBtInputStream.read(buffer, offset, need_read);
						offset += cur_read;
						need_read -= cur_read;
					}

					if (need_read == 0) {
						return true;
					}
					if (SystemClock.elapsedRealtime() - start_time > timeout_read) {
						return false;
					}
					Thread.sleep(20L);
				}

			} catch (Exception localException) {
			}
		}
		return false;
	}

}
