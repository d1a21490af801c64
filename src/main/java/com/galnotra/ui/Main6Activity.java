/*
 * A Bluetooth label-printing screen: it takes '#'-separated JSON records from the launching
 * intent, connects a printer driver, prints each record in two layouts, and returns a result.
 * Connecting runs on worker threads (ConnectThread, or doInitIPrinter for the saved device), and
 * both end in initIPrinter, which builds the driver and saves the device to the "CF" preferences.
 * For device names it does not recognise, ConnectThread first opens a raw RFCOMM socket through
 * open, write, read and close, and asks the printer for its manufacturer. Progress goes to
 * printerHandler on the main thread as message codes; a 5172 message carrying true starts print().
 * print() hands the parsed records to PrintThread1 on a pool thread, which calls printing() once
 * per record. Each PRINT_COMPLETE advances printOrder, and when it reaches printNum the activity
 * returns its result and finishes.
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
import com.galnotra.bean.QianShouLiuChuDataBean;
import com.galnotra.jq.JQNewPrinter;
import com.galnotra.printermethod.ANPrintUtils5;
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

public class Main6Activity extends Activity {
	protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
	/**
	 * Request codes for onActivityResult; the print button and print() both use
	 * REQUEST_CONNECT_BT_RE, which always connects to the device just picked.
	 */
	protected final static int REQUEST_ENABLE_BT= 3;
	protected final static int REQUEST_CONNECT_BT = 4;
	protected final static int REQUEST_CONNECT_BT_RE=5;
	/**
	 * These two share printerHandler with the numeric codes 5171, 5172, 5463 and 5464, so new
	 * codes must not collide with 0 or 1.
	 */
	protected final static int WEB_CONNECT_DONE = 0;
	protected final static int PRINT_COMPLETE = 1;
	
	
	private ProgressDialog connectingDialog;
	protected IBasePrinter iPrinter;
	protected BluetoothAdapter mBTAdapter;
	
	/**
	 * The raw intent extra, one JSON record per '#'-separated piece, kept until print() splits it.
	 */
	private String stringExtra;
	private int repairFlag;
	/**
	 * printOrder counts PRINT_COMPLETE messages and printNum is the number of parsed records; both
	 * are touched only on the main thread, since print() and the handler run there.
	 */
	private int printOrder;
	private int printNum;
	private String dispatchSiteName;
	private Button print;
	private View.OnClickListener viewClick =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Always asks for a device, so pressing print reconnects through doConnect even when a
			// printer is already connected.
			selectBT(REQUEST_CONNECT_BT_RE);
		}
	};
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(EUExUtil.getResLayoutID("plugin_signinandroidprint_bluetooth_main2"));
		
		stringExtra = getIntent().getStringExtra("json");
		
		// Without the records there is nothing to print, so the screen closes before any Bluetooth
		// work starts.
		if(stringExtra == null){
				Toast.makeText(this, "没有获取到数据", Toast.LENGTH_LONG).show();
				finish();
				return;
		}
		DebugUtils.myLog(stringExtra);
		findViews();
		mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		if(mBTAdapter==null){
			Toast.makeText(this, "缺少蓝牙", Toast.LENGTH_LONG).show();
			this.finish();
			return;
		}
		
		if(!mBTAdapter.isEnabled()){
			// Turns the radio on directly, without the system prompt that openBluetooth would
			// show.
			mBTAdapter.enable();
		}
		// initIPrinter writes this address only after a connect, so a non-empty value means a
		// printer was used before and is reconnected in the background.
		String bt_add = getSharedPreferences("CF", MODE_PRIVATE).getString("bt_device_address", "");
		if(!"".equals(bt_add)){
			doInitIPrinter();
		}
	}
	
	public void openBluetooth(){
		Intent enableBtIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
	}
	private void findViews(){
		int printId=EUExUtil.getResIdID("print");
		print = findViewById(printId);
		print.setOnClickListener(viewClick);
	}
	
	/**连接蓝牙 */
	protected void selectBT(int requestCode){
		Intent in  = new Intent(this,BTSelectActivity.class);
		startActivityForResult(in, requestCode);
	}
	
	public void doConnect(String deviceName,String deviceMac){
		new ConnectThread(deviceName,deviceMac).start();
	}
	
	 /**
	  * Picks the driver from the device-name prefix. Unknown names are opened with a raw RFCOMM
	  * socket and asked for their manufacturer. The looper is quit before Looper.loop(), so the
	  * thread ends afterwards.
	  * The matched-manufacturer path returns before reaching it.
	  */
	 public class ConnectThread extends Thread{
		 private String deviceName;
		 private String deviceMac;
		 public ConnectThread(String name,String address){
			 deviceName = name;
			 deviceMac = address;
		 }
		 @Override
		 public void run() {
			 // Gives this worker a Looper, which any Handler or Toast created by calls made on
			 // this thread would need.
			 Looper.prepare();
			 // Posted to the main-thread handler, which opens the progress dialog; this thread
			 // must not touch the UI itself.
			 printerHandler.obtainMessage(5171).sendToTarget();
			 // Known name prefixes map straight to a driver; for example "JLP..." selects the JQ
			 // driver without probing the device.
			 if(deviceName != null && deviceName.startsWith("L31")){
				 initIPrinter(IBasePrinter.PrintManufacturer.SP,deviceName,deviceMac);
			 }else if(deviceName != null && deviceName.startsWith("JLP")){
				 initIPrinter(IBasePrinter.PrintManufacturer.JQ, deviceName, deviceMac);
			 }else if(deviceName != null && deviceName.startsWith("AB-")){
				 initIPrinter(IBasePrinter.PrintManufacturer.AME, deviceName, deviceMac);
			 }else if(deviceName != null && deviceName.startsWith("HDT334")){
				 initIPrinter(IBasePrinter.PrintManufacturer.ZP, deviceName, deviceMac);
			 }else{
				 // The two-argument open sets isOpen, which initIPrinter later checks so it can
				 // close this probe socket.
				 if(open(deviceName,deviceMac)){
					 try {
							// Waits 3 s after connecting before the manufacturer query is written.
							Thread.sleep(3000);
					 } catch (InterruptedException e) {
							e.printStackTrace();
					 }
					 String pm = GetPrintManufacturer();
					 DebugUtils.myLog(pm);
					 // The reply must equal an enum constant name exactly, character for
					 // character, or no driver is chosen.
					 for(IBasePrinter.PrintManufacturer pmf : IBasePrinter.PrintManufacturer.values()){
						 if(pm.equals(pmf.name())){
							 initIPrinter(pmf, deviceName, deviceMac);
							 return;
						 }
					 }
					 // No match: the probe socket is released and a 5172 message carrying false
					 // dismisses the dialog.
					 close();
					 printerHandler.obtainMessage(5172, false).sendToTarget();
				 }else{
					 printerHandler.obtainMessage(5172, false).sendToTarget();
				 }
			 }
			 // Quitting before loop() makes loop() return at once, so run() ends instead of
			 // blocking on messages.
			 Looper.myLooper().quitSafely();
			 Looper.loop();
		 }
	 }
	 
	 /**
	  * Runs on a worker thread; the two 3 s sleeps and the driver connect would block the UI if
	  * this were called on the main thread.
	  */
	 private void initIPrinter(IBasePrinter.PrintManufacturer pm,String deviceName,String deviceMac){
		 // A printer object from an earlier connection is disconnected before it is replaced.
		 if(iPrinter != null){
			 iPrinter.disconnect();
		 }
		 // The driver receives printerHandler, the only channel through which its results can
		 // reach this activity.
		 switch (pm) {
			case JQ:
				iPrinter = new JQNewPrinter(this,printerHandler);
				break;
			case SP:
				iPrinter = new SPRTPrinter(this,printerHandler);
				break;
			case ZP:
				iPrinter = new zicoxMste(this,printerHandler);
					break;
			case AME:
				iPrinter = new AMEPrinter(this,printerHandler);
				break;
			default:
				break;
			}
		 	// The probe socket from ConnectThread is closed before the driver connects to the same
		 	// device.
		 	if(isOpen){
		 		close();
		 	}
		 	try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Connecting happens here; whether it succeeded is known only from what the driver
			// posts to printerHandler.
			iPrinter.connect(deviceName,deviceMac);
			// commit() writes synchronously, so the type, name and address are stored together and
			// doInitIPrinter can read all three on the next start.
			SharedPreferences sp = this.getSharedPreferences("CF",MODE_PRIVATE ); 
			SharedPreferences.Editor e = sp.edit();
			e.putString("bt_device_name", deviceName);
			e.putString("bt_device_address", deviceMac);
			e.putString("bt_device_type", pm.name());
			e.commit();
		 }
	 
	 protected void onPrintFailed(String failMessage){
	 }
	
	/**
	 * Set in onDestroy and checked by printing(), so records still queued on the pool thread stop
	 * printing once the screen is gone.
	 */
	private boolean flag_exit = false;
	@Override
	protected void onDestroy() {
		flag_exit = true;
		// The driver is disconnected and dropped so it no longer posts to this activity.
		if(iPrinter != null){
			iPrinter.disconnect();
			iPrinter = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Reconnects the device saved by initIPrinter, ignoring any newer selection; valueOf needs the
	 * stored type to be an exact PrintManufacturer constant name.
	 */
	private void doInitIPrinter(){
		new Thread(){
			@Override
			public void run() {
				Looper.prepare();
				printerHandler.obtainMessage(5171).sendToTarget();
				SharedPreferences sp = Main6Activity.this.getSharedPreferences("CF",MODE_PRIVATE );
				String type = sp.getString("bt_device_type", "");
				String name = sp.getString("bt_device_name", "");
				String address = sp.getString("bt_device_address", "");
				initIPrinter(IBasePrinter.PrintManufacturer.valueOf(type), name, address);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After Bluetooth is enabled, a json extra is expected in the result before printing
		// starts.
		if(requestCode == REQUEST_ENABLE_BT){
			if(resultCode == RESULT_OK){
				String json= data.getStringExtra("json");
						if(json==null){
							Toast.makeText(this, "没有获取到数据", Toast.LENGTH_LONG).show();
							finish();
						}
				print();
			}
		}else if(requestCode == REQUEST_CONNECT_BT){
			if(resultCode==RESULT_OK&&data!=null){
				Map<String,String> resultMap = resolveExtra(data);
				String name = resultMap.get("name");
				String address = resultMap.get("address");
				if(iPrinter==null){
					doConnect(name,address);
				}else{
					doInitIPrinter();
				}
			}else{
				Toast.makeText(this, "没有获取到蓝牙", Toast.LENGTH_LONG).show();
			}
		}else if(requestCode == REQUEST_CONNECT_BT_RE){
			if(resultCode==RESULT_OK&&data!=null){
				Map<String,String> resultMap = resolveExtra(data);
				String name = resultMap.get("name");
				String address = resultMap.get("address");
				doConnect(name,address);
			}else{
				Toast.makeText(this, "没有获取到蓝牙", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Maps the picker's "device_name" and "device_address" extras to the keys "name" and "address"
	 * used by the callers above.
	 */
	private Map<String,String> resolveExtra(Intent data){
		Bundle connectExtra  = data.getExtras();
		String name = connectExtra.getString("device_name");
		String address = connectExtra.getString("device_address");
		Map<String,String> result = new HashMap<String,String>();
		result.put("name", name);
		result.put("address", address);
		return result;
		
	}
	/**
	 * Created as a field, so it is built on the main thread and bound to its Looper; every dialog
	 * update and the final setResult run here.
	 */
	protected Handler printerHandler = new Handler(new Handler.Callback() {
		
		// Lives as long as the handler, so only the first successful connect starts print(); later
		// connects do not print again.
		boolean flag_printing = false;
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case PRINT_COMPLETE:
				if(repairFlag == 1){
				connectingDialog.setMessage("打印完毕..");			
				}
				// Posted after each record; the result goes back once every record is printed.
				if(++printOrder == printNum){
					HandleMsg.sendMessage(printerHandler, WEB_CONNECT_DONE);
				}
				break;
			case 5171:
				showConnectingDialog();
				connectingDialog.setMessage("开始连接蓝牙..");
				break;
			case 5463:
				showConnectingDialog();
				connectingDialog.setMessage("开始打印..");
				break;
			case 5172:
				// The cast expects a Boolean in obj; ConnectThread posts false, and a true value
				// is what starts printing.
				boolean flag_success = (Boolean) msg.obj;
				if (flag_success) {
					connectingDialog.setMessage("蓝牙连接成功");
					if(!flag_printing){
						flag_printing = true;
						DebugUtils.myLog("onconnectfinish ");
						print();
					}
				} else {
					dismissConnectingDialog();
				}
				break;
			case WEB_CONNECT_DONE:
				// Sleeps on the main thread for 1 s, blocking the UI, so the last dialog text
				// stays visible before the screen closes.
				SystemClock.sleep(1000);
				dismissConnectingDialog();
				// The caller receives the text "打印完毕" under the "result" key together with
				// RESULT_OK.
				Intent in = new Intent(getIntent().getAction());
				in.putExtra("result", "打印完毕");
				setResult(RESULT_OK, in);
				finish();
				break;

			// 5464, posted when PrintThread1 ends, falls here and has no effect.
			default:
				break;
			}
			// Returning false lets Handler.handleMessage run as well; the plain Handler used here
			// does nothing there.
			return false;
		}
	});
	
	public void onPrint(boolean b){
	}
	 
	 /**
	  * One dialog is reused: it is created on first use and shown again if hidden. Back cancels
	  * it, touches outside do not, and any exception while showing is only logged.
	  */
	 public void showConnectingDialog() {
	    	try{
	    	if(connectingDialog==null){
	    		connectingDialog = new ProgressDialog(this);
	    		connectingDialog.setTitle("初始化蓝牙打印机。。。");
	    		connectingDialog.setCancelable(true);
	    		connectingDialog.setCanceledOnTouchOutside(false); 
	    		connectingDialog.show();
	    	}else if(!connectingDialog.isShowing()){
	    		connectingDialog.show();
	    	}
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    }
	    public void dismissConnectingDialog() {
	    	try{
	    	// Skipped while the activity is finishing, and only dismissed when it is actually
	    	// showing.
	    	if(connectingDialog!=null&&connectingDialog.isShowing()&&!isFinishing()){
	    		connectingDialog.dismiss();
	    	}
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    }
	 protected void print(){
		 // A printer object that exists but is not connected leads to no action at all; only a
		 // missing printer opens the device picker.
		 if(iPrinter != null && iPrinter.isConnected()){
			 // Example: "A#B" gives two pieces. A leading '#' adds an empty first piece, and
			 // String.split drops trailing empty pieces, so "A#" gives one piece.
			 String[] records = stringExtra.split("#");
			 // Reset before printNum is set and before any record prints, so the completion count
			 // starts fresh on each print() call.
			 printOrder = 0;
			 // Only one runnable is submitted, so a single pool thread prints every record in
			 // order.
			 ExecutorService executor = Executors.newFixedThreadPool(records.length);
			 List<QianShouLiuChuDataBean> datas = new ArrayList<>();
			 for(int i = 0;i < records.length;i++){
				 String json = records[i];
				 DebugUtils.myLog(String.format("开始打印:%s",json));
				 QianShouLiuChuDataBean bean = new Gson().fromJson(
							json, QianShouLiuChuDataBean.class);
				 // A piece with no JSON, as before a leading '#', gives null and is no record.
				 if (bean != null) {
				     datas.add(bean);
				 }
			 }
			 // printNum is set before the task is submitted, so the PRINT_COMPLETE count is
			 // compared against the final total.
			 printNum = datas.size();
			 executor.execute(new PrintThread1(datas));
			 // shutdown lets the submitted task finish and then releases the pool's threads.
			 executor.shutdown();
		 }else{
			 if(iPrinter==null){
				selectBT(REQUEST_CONNECT_BT_RE);
			 }
		 }
	 }
	 
	 
	/**
	 * Both construction and printing depend on listMap index i matching bean index i; the
	 * constructor adds exactly one map per bean to keep them aligned.
	 */
	private class PrintThread1 implements Runnable{
		 private List<QianShouLiuChuDataBean> beans;
		 private String signinEwbNo;//签封面单号
		 private String sender;//寄件人姓名
		 private String sendPhone;//寄件人电话
		 private String sendAddress;//寄件人地址
		 private String consignee;//收件人姓名
		 private String consignPhone;//收件人号码
		 private String consignAddress;//收件人地址
		 private String remark;//寄件备注
		 private String payment;
         private String tradeCharge;
         private String insuredAmount;
         private String totalNum;
         private String goodName;
         private String printTime;
         private String sendType;
         private String weight;
         private String capacity;
         private String packageType;
         private String receiptNo;
         private String upstairsNewCharge;
         private List<Map<String,String>> listMap = new ArrayList<>();
		 /**
		  * Runs on the thread that calls print(), the main thread, which is why posting 5463 and
		  * showing the Toast here are allowed.
		  */
		 public PrintThread1(List<QianShouLiuChuDataBean> data){
			 if(data != null){
				 for(QianShouLiuChuDataBean bean : data){
					 printerHandler.obtainMessage(5463).sendToTarget();
					 // A missing signinEwbNo only shows a warning; the record is still printed.
					 if(bean.getSigninEwbNo() == null || "".equals(bean.getSigninEwbNo())){
						 Toast.makeText(Main6Activity.this, "SigninEwbNo为空", Toast.LENGTH_LONG).show();
					 }
					 // The fields are overwritten for each bean and end up holding the last bean's
					 // values; printing reads the per-bean maps, not these fields.
					 this.signinEwbNo = bean.getSigninEwbNo();
					 this.sender = bean.getSender();
					 this.sendPhone = bean.getSendPhone();
					 this.sendAddress = bean.getSendAddress();
					 this.consignee = bean.getConsignee();
					 this.consignPhone = bean.getConsignPhone();
					 this.consignAddress = bean.getConsignAddress();
					 this.remark = bean.getRemark();
					 this.payment = bean.getPayment();
					 this.tradeCharge = bean.getTradeCharge();
					 this.insuredAmount = bean.getInsuredAmount();
					 this.totalNum = bean.getTotalNum();
					 this.goodName = bean.getGoodName();
					 this.printTime = bean.getPrintTime();
					 this.upstairsNewCharge = bean.getUpstairsNewCharge();
					 this.sendType = bean.getSendType();
					 this.weight = bean.getWeight();
					 this.capacity = bean.getCapacity();
					 this.packageType = bean.getPackageType();
					 this.receiptNo = bean.getReceiptNo();
					 Map<String,String> map = new HashMap<>();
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
					 map.put("upstairsNewCharge", upstairsNewCharge);
					 map.put("sendType", sendType);
					 map.put("weight", weight);
					 map.put("capacity", capacity);
					 map.put("packageType", packageType);
					 map.put("receiptNo", receiptNo);
					 listMap.add(map);
				 }
			 }
			 this.beans = data;
		 }
		 
		 @Override
		 public void run() {
			 // Gives this pool thread a Looper for the printing calls; it is quit and drained at
			 // the end so the thread can go back to the pool.
			 Looper.prepare();
			 // An exception in any record stops the remaining records, so their PRINT_COMPLETE
			 // messages never arrive.
			 try {
				 for(int i = 0;i < beans.size();i++){
					 Map<String,String> m = listMap.get(i);
					 printing(m.get("signinEwbNo"), m.get("sender"), m.get("sendPhone"), m.get("sendAddress"), m.get("consignee"), m.get("consignPhone"), m.get("consignAddress"), m.get("remark"), m.get("payment"), m.get("tradeCharge"), m.get("insuredAmount"), m.get("totalNum"), m.get("goodName"), m.get("printTime"), m.get("sendType"), m.get("weight"), m.get("capacity"), m.get("packageType"), m.get("receiptNo"), m.get("upstairsNewCharge"), beans.get(i));
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
			 }finally{
				// Posted whether printing succeeded or failed; the handler currently ignores this
				// code.
				printerHandler.obtainMessage(5464).sendToTarget();
			 }
			 Looper.myLooper().quitSafely();
			 Looper.loop();
		 }
	}
	 
	 /**
	  * Synchronized on the activity, so the two layouts of one record never interleave with
	  * another caller's records.
	  */
	 public synchronized void printing(String signinEwbNo, //签封面单号
				String sender,//寄件人姓名 
				String sendPhone,//寄件人电话 
				String sendAddress,//寄件人地址 
				String consignee,//收件人姓名
				String consignPhone,//收件人电话 
				String consignAddress,//收件人地址 
				String remark,//寄件备注 
				String payment,//付款方式 
				String tradeCharge, //代收货款 
				String insuredAmount,//保险金额 
				String totalNum, //数量
				String goodName, //物品
				String printTime,//打印时间
				String sendType,
				String weight,
				String capacity,
				String packageType,
				String receiptNo,
				String upstairsNewCharge,
				QianShouLiuChuDataBean bean
			) throws Exception{
	 	// After onDestroy nothing more is printed and no PRINT_COMPLETE is posted.
	 	if(flag_exit){
	 		return;
	 	}
		// The first layout, with a 300 ms pause before the second so the printer can take in the
		// first job.
		ANPrintUtils5.doPrint1(this, iPrinter, signinEwbNo, sender, sendPhone, sendAddress, sendType, consignee, consignPhone, consignAddress, payment, tradeCharge, insuredAmount, weight, capacity, packageType, receiptNo, totalNum, printTime, upstairsNewCharge);
		
			try {
				Thread.sleep(300);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			ANPrintUtils7.doPrint1(this, iPrinter, signinEwbNo, sender, sendPhone, sendAddress, consignee, consignPhone, consignAddress, remark, payment, tradeCharge, insuredAmount, totalNum, goodName, printTime);
			// One PRINT_COMPLETE per record, only after both layouts have been sent.
			printerHandler.obtainMessage(PRINT_COMPLETE).sendToTarget();
	 }
	 
	 /**
		 * 获取打印机的生产商
		 */
		public String GetPrintManufacturer() {
			// Returns "" if the command cannot be written; ConnectThread then finds no matching
			// constant.
			String value = "";
			byte[] ret = new byte[2];
			// The exact three command bytes are sent as they are; their meaning comes from the
			// printer, not from this class.
			byte[] cmd = new byte[3];
			cmd[0] = 0x1D;
			cmd[1] = 0x4A;
			cmd[2] = 0x01;
			if (write(cmd, 0, 3)) {
				// Waits up to 10 s for exactly 2 reply bytes, decoded with the platform charset
				// into the string compared with the enum names.
				if (read(ret, 2, 10000)) {
					value = new String(ret);
				} else {
					// A timeout falls back to a second query in a text command format.
					value = GetPrintManufacturer2();
					return value;
				}
			}
			return value;
		}
		
		public String GetPrintManufacturer2() {
			String value = "";
			byte[] ret = new byte[30];
			// Sent as text ending in CR LF; the reply is read as 30 raw bytes.
			String validQuery = "! U1 getvar \"usb.device.device_id_string\"\r\n";
			byte[] bt = validQuery.getBytes();
			if (write(bt, 0, bt.length)) {
				// Needs all 30 bytes within 1 s. Characters 14 to 18 of the decoded reply are
				// kept, and "Zebra" is mapped to "BD" before the caller compares the result with
				// the enum names.
				if (read(ret, 30, 1000)) {
					value = new String(ret).substring(14, 19);
					if ("Zebra".equals(value)) {
						value = "BD";
					}
				} else {
					// A read failure closes the socket here, and the caller's close() then just
					// sees no socket.
					close();
					value = "Read Error";
				}
			} else {
				value = "Write Error";
			}
			return value;
		}
		
		/**
		 * 蓝牙连接是否是开启的状态
		 */
		public boolean isOpen = false;
		
		/**
		 * Socket state used only for the manufacturer probe; the printer drivers keep their own
		 * connections.
		 */
		private BluetoothDevice mBtDevice = null;
		private BluetoothSocket mBtSocket = null;    
		private InputStream mBtInputStream = null;
		private OutputStream mBtOutputStream = null;

		@SuppressLint("NewApi")
		public boolean close()
		{
			// No socket: reports false even though there is nothing left to close.
			if (mBtSocket == null)
			{
				isOpen = false;
				return false;
			}
			// Socket present but isOpen false: the reference is dropped without calling close() on
			// it.
			if (!isOpen)
			{
				mBtSocket = null;
				isOpen = false;
				return true;
			}
			try
			{
				// The streams are closed before the socket; if any close throws, false is returned
				// and the references are kept.
				if (mBtOutputStream != null)
				{
					mBtOutputStream.close();
					mBtOutputStream = null;
				}
				if (mBtInputStream !=null)
				{
					mBtInputStream.close();
					mBtInputStream = null;
				}
				mBtSocket.close();
			}
			catch (Exception e)
			{
				isOpen = false;
				return false;
			}
			mBtSocket = null;
			isOpen = false;
			return true;
		}
		
		//写数据       
		public boolean write(byte[] buffer, int offset, int count)
		{
			boolean result = false;
			// Writes only when open() completed fully; any IOException is swallowed and shows up
			// only as false.
			if (mBtSocket == null || !isOpen || mBtOutputStream ==null)
				return result;
			try
			{
				mBtOutputStream.write(buffer, offset, count);
				result = true;
			}
			catch (Exception e)
			{
			}
			return result;
		}
		
		// 读取数据
		public boolean read(byte[] buffer, int offset, int length, int timeout_read)
		{
			if (mBtSocket == null || !isOpen)
				return false;

			// The timeout is clamped to 200..10000 ms; for example 50 becomes 200 and 30000
			// becomes 10000.
			if (timeout_read < 200)
				timeout_read = 200;
			try
			{
				if (timeout_read > 10000)
					timeout_read= 10000;
				// elapsedRealtime does not jump with wall-clock changes, so the timeout is
				// measured reliably.
				long start_time = SystemClock.elapsedRealtime();
				int cur_readed;
				int need_read = length;
				while (true)
				{
					// Polls available() every 20 ms instead of blocking in read(), so the timeout
					// check below is reached even when no data arrives.
					if (mBtInputStream.available() > 0)
					{
						// May return fewer bytes than asked; offset and need_read move on so the
						// next chunk lands right after it.
						cur_readed = mBtInputStream.read(buffer,offset,need_read);
						offset += cur_readed;
						need_read-= cur_readed;
					}
					// Succeeds only when exactly length bytes have arrived; a partial reply at
					// timeout returns false. A missing input stream throws inside the try and also
					// ends as false.
					if (need_read == 0)
						break;
					if ((SystemClock.elapsedRealtime()- start_time) > timeout_read)
						return false;
					Thread.sleep(20);
				}
			}
			catch (Exception e)
			{
				return false;
			}
			return true;
		}
		
		//固定使用通道1打开蓝牙,不改变isOpen状态
		public boolean open(String BT_name,String BT_address, int timeout_open)
		{
			        boolean result = false;
			        if(TextUtils.isEmpty(BT_address)){
			                return result;
			        }
			        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
			        mBtDevice = mBTAdapter.getRemoteDevice(BT_address);
			       	        
			        BluetoothSocket tmp = null;
			        try {
			            Method m = mBtDevice.getClass().getMethod("createRfcommSocket",new Class[] { int.class });
			            // Every attempt asks for channel 1; the loop stops at the first call that
			            // returns a socket.
			            for (int i = 1; i <= 30; i++) {
			                    tmp = (BluetoothSocket) m.invoke(mBtDevice, 1); //chanel:1
			                    if (tmp != null)
			                        break;
			            }
			        } catch (Exception e1) {
			            e1.printStackTrace();
			        }
			        mBtSocket = tmp; //chanel:1
			        int count = 0;
			        // The socket is not reassigned inside this loop, so a null socket waits 30 ×
			        // 100 ms, about 3 s, and the check below then returns false.
			        while (mBtSocket == null)
			        {
			        	if (count++ < 30){
			                    try {
			                            Thread.sleep(100);
			                    } catch (InterruptedException e) {
			                            e.printStackTrace();
			                    }
			        } else {
			        	break;
			        }
			        }
			        if(mBtSocket == null)
			        {
			                return result;
			        }
			        // Discovery is cancelled first because an ongoing scan slows down or breaks a
			        // connect attempt.
			        if(mBTAdapter.isDiscovering())
			                mBTAdapter.cancelDiscovery();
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
			            return result;
			         }
			        // Streams are taken only when none are held from before; close() clears them
			        // only after a successful close.
			        if (mBtOutputStream == null)
			        {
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
			            return result;
			                }
			        }
			        if (mBtInputStream == null)
			        {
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
			            return result;
			                }
			         }
			        result = true;
			        return result;
			}
		/**
		 * The probe connection used by ConnectThread. Unlike the three-argument form it sets
		 * isOpen, which write, read and close depend on.
		 */
		public boolean open(String BT_name,String BT_address)
		{
			
			boolean result = false;
			if (TextUtils.isEmpty(BT_address))
			{
				isOpen = false;
				return	result;
			}
	       mBTAdapter = BluetoothAdapter.getDefaultAdapter();
	       mBtDevice = mBTAdapter.getRemoteDevice(BT_address);
	       BluetoothSocket tmp = null;
	       try {
	            Method m = mBtDevice.getClass().getMethod("createRfcommSocket",new Class[] { int.class });
	            // 依次尝试通道1到30
	            for (int i = 1; i <= 30; i++) {
	                    // createRfcommSocket only builds a socket and does not connect it, so the
	                    // first channel that returns an object, usually 1, is the only one
	                    // connect() tries.
	                    tmp = (BluetoothSocket) m.invoke(mBtDevice, i);
	                    if (tmp != null)
	                        break;
	            }
	        } catch (Exception e) {
	            isOpen = false;
	            e.printStackTrace();
	        }
	       mBtSocket = tmp;
	       int count = 0;
           while (mBtSocket == null)
           {
           	if (count++ < 30){
                   try {
                           Thread.sleep(100);
                   } catch (InterruptedException e) {
                           e.printStackTrace();
                   }
           } else {
           	break;
           }
           }
           if(mBtSocket == null)
           {
           	isOpen = false;
                   return result;
           }
           	        
			if(mBTAdapter.isDiscovering())
				mBTAdapter.cancelDiscovery();
			try {
				// Blocks until the connection is made or fails, which is why callers run this on a
				// worker thread.
				mBtSocket.connect();
			} catch (IOException e) {
				e.printStackTrace();
				try {
		          mBtSocket.close();
		        } catch (IOException e1) {
					e1.printStackTrace();
				}
				mBtSocket = null;
				isOpen = false;
				return result;
			}
				
	        if (mBtOutputStream == null)
	        {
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
					return result;
				}
	        }
	        if (mBtInputStream == null)
	        {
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
					return result;
				}
	        }
	        // Set only after the socket, output stream and input stream are all in place, so write
	        // and read can trust isOpen.
	        isOpen = true;
	        result = true;
	        return result;
		}
		/**
		 * Reads into the start of the buffer; asking for more bytes than the buffer holds returns
		 * false without reading.
		 */
		public boolean read(byte[] buffer, int length, int timeout_read)
		{
			if (length <= buffer.length)
				return read(buffer,0, length,timeout_read);
			else
				return false;
		}
}
