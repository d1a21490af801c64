/*
 * Lays out and prints one fixed-size waybill copy through an IBasePrinter. doPrint1 sets up the
 * page, draws the frame and the ruled separators, then fills each horizontal band with fixed
 * labels and the caller's strings, and finally calls print. Every position is a grid value
 * multiplied by MULTIPLE. The draw helpers share only these static constants and the band offsets
 * derived from them, so moving one band means checking every coordinate computed from it.
 */
package com.galnotra.printermethod;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.galnotra.base.IBasePrinter;

import java.io.IOException;
import java.io.InputStream;

public class ANPrintUtils7 {

	
	/**
	 * MULTIPLE scales every grid coordinate: a page of 75 by 90 grid units becomes 600 by 720
	 * printer units. It does not scale the font sizes, which are passed as they are.
	 */
	private  static final int MULTIPLE=8;
	private  static final int page_width=75*MULTIPLE;
	   private  static final int page_height=90*MULTIPLE;
	
	   /**
	    * The frame's corners give x from 24 to 576 and y from 32 to 688. The top corners are the
	    * origin for the separators, and bottom_left_y is the frame's lower edge.
	    */
	   private  static final int top_left_x=3*MULTIPLE;
	   private  static final int top_left_y=4*MULTIPLE;
	   private  static final int top_right_x=72*MULTIPLE;
	   private  static final int top_right_y=4*MULTIPLE;
	   private  static final int bottom_left_x=3*MULTIPLE;
	   private  static final int bottom_left_y=86*MULTIPLE;
	   private  static final int bottom_right_x=72*MULTIPLE;
	   private  static final int bottom_right_y=86*MULTIPLE;
	 
	   private  static final int border_width=bottom_right_x-bottom_left_x;
	   private  static final int border_height=bottom_left_y-top_left_y;
	   
	   private  static final int margin_horizontal=3*MULTIPLE;
	   private  static final int margin_vertical=4*MULTIPLE;
	   
	private  static final int row1_icon_width=34*MULTIPLE;
	private  static final int row36_column1_width=10*MULTIPLE;
	private  static final int row36_sep1_x=top_left_x+row36_column1_width;
	private  static final int row37_column3_width=20*MULTIPLE;
	private  static final int row37_sep2_x=bottom_right_x-row37_column3_width;
	/**
	 * Heights of the bands stacked below the top margin are 88, 216, 280, 72 and 104.
	 * drawHorizontalSeparator1 adds them one by one, and the final 104 is summed but never drawn
	 * because the loop breaks on the last index.
	 */
	private  final static int[] row_height= new int[]{11*MULTIPLE,27*MULTIPLE, 35*MULTIPLE,9*MULTIPLE,13*MULTIPLE};
	private  final static int[] ver_height= new int[]{ 95,95,95,95};
	private  static final int row1_sep1_x=top_left_x+row1_icon_width;

	private static final int line_width_separator =1;
	private static final int line_width_border =2;
	
	/**
	 * Font sizes go straight to drawText and are not multiplied by MULTIPLE. Only fontSizeMid and
	 * fontSizeSmall are used in this class.
	 */
	public static final int  fontSizeBig=36;
	
	 public static final int  fontSizeMid=28;
	 
	 public static final int fontSizeLong =48;
	 
	 public static final int fontSizeSmall =20;
	
	
	 /**
	  * Band boundaries come from the height table: HeightOneRow = 88 + 32 = 120, HeightTwoRow =
	  * 120 + 216 = 336 and HeightThreeRow = 336 + 280 = 616. They equal the separator y values, so
	  * text placed relative to them lines up with the ruled lines.
	  */
	 static int HeightOneRow=row_height[0]+margin_vertical;
	 static int HeightTwoRow=HeightOneRow+row_height[1];
	 static int HeightThreeRow=HeightTwoRow+row_height[2];

	 /**
	  * HeightFourRow is not a ruled boundary: 336 + 120 = 456 is a point inside the third band,
	  * where the item block and the image go. HeightFiveRow = 616 coincides with the third
	  * separator, so the footer sits between 616 and the frame bottom at 688.
	  */
	 static int HeightFourRow=HeightTwoRow+15*MULTIPLE;
	 static int HeightFiveRow=77*MULTIPLE;
	 
	public static void doPrint1(Context context,
			  IBasePrinter iPrinter,
			 String signinEwbNo,
			 String sender,
			 String sendPhone,
			 String sendAddress,
			 String consignee,
			 String consignPhone,
			 String consignAddress,
			 String remark,
			 String payment,
			 String tradeCharge,
			 String insuredAmount,
			 String totalNum,
			 String goodName,
			 String printTime)   {


		// The page, 600 by 720 from the origin, has to be set up before any draw call.
		iPrinter.pageSetup(0, 0,page_width,page_height );

		drawEWM(iPrinter, context );

		drawBorder1(iPrinter);

		drawHorizontalSeparator1( iPrinter);

		drawOneRow( iPrinter);

		drawTwoRow( iPrinter);

		drawTwoCanRow( iPrinter, sender,  sendPhone,  sendAddress,
				 consignee,  consignPhone,  consignAddress,  remark);

		drawThreeRow( iPrinter);

		drawThreeCanRow( iPrinter,  signinEwbNo,  payment,  tradeCharge,
				 insuredAmount);

		drawFourRow( iPrinter, context);

		drawFourCanRow( iPrinter, totalNum,  goodName);

		drawFiveRow( iPrinter,  printTime);

		// print is called once, after every element has been drawn on the page.
		iPrinter.print();

	}

	private  static void drawEWM(IBasePrinter iPrinter, Context context ) {
	}

	   //绘制水平分割线
	private static void drawHorizontalSeparator1(IBasePrinter iPrinter) {
		 // Starts at the frame top and adds each row height to get the y of that row's bottom
		 // line. With the table values the lines fall at 120, 336, 616 and 688.
		 int temp = top_left_y;

		   int start_x,  end_x;

	       // On the fourth pass the running total reaches 688, which equals bottom_left_y, so that
	       // line falls on the frame's bottom edge. All separators use the border width of 2, not
	       // line_width_separator.
	       for (int i = 0; i < row_height.length; i++) {
	           temp += row_height[i];

	           if(i == (row_height.length -1)){
	               break;
	           }else{
	               start_x = top_left_x;
	               end_x = top_right_x;
	           }

	           iPrinter.drawLine(line_width_border, start_x, temp, end_x, temp);
	       }
	}
	//绘制边框
	private static void drawBorder1(IBasePrinter iPrinter) {
		// The frame starts at y = 120, the first separator, not at top_left_y. The header band
		// from 32 to 120 is therefore left outside the frame.
		int border_top_left_y = top_left_y+row_height[0];
		iPrinter.drawBorder(line_width_border, top_left_x, border_top_left_y,top_right_x,bottom_left_y);
	}
	private static void drawOneRow(IBasePrinter iPrinter) {
		
		  //第一行
        /**参数：
         * 1:文本起始横坐标位置
         * 2:文本起始纵坐标位置
         * 3、4：结束坐标，
         * 5、6：第5个参数是横向对齐，第6个参数是纵向对齐
         * 9:文本
         * 10字体大小
         * 11字体样式，1：粗体
         * */
        iPrinter.drawText(40*MULTIPLE, 2*MULTIPLE, 72*MULTIPLE, HeightOneRow-margin_vertical, IBasePrinter.PAlign.CENTER,IBasePrinter.PAlign.CENTER,0,0, "留存联", fontSizeMid, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // This second header line takes the strip from 88 to 120, the space left by subtracting
        // margin_vertical from HeightOneRow, just above the frame's top edge.
        iPrinter.drawText(40*MULTIPLE, HeightOneRow-margin_vertical, 72*MULTIPLE,HeightOneRow, IBasePrinter.PAlign.CENTER,IBasePrinter.PAlign.CENTER,0,0, "www.courier.example", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

	}
	private static void drawTwoRow( IBasePrinter iPrinter) {

		// Labels sit in x 40 to 136, or 320 to 392 for the phone fields. They stack inside the
		// band from 120 to 336: sender 128 to 160, address 160 to 216, consignee 216 to 248,
		// address 248 to 304, and remark 304 to 336.
		iPrinter.drawText(5*MULTIPLE,HeightOneRow + MULTIPLE, 17*MULTIPLE, HeightOneRow+5*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, "委托人:", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(40*MULTIPLE, HeightOneRow +MULTIPLE, 49*MULTIPLE, HeightOneRow+5*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, "电话:", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(5*MULTIPLE, HeightOneRow +5*MULTIPLE, 17*MULTIPLE, HeightOneRow+12*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, "地址:", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		  

		iPrinter.drawText(5*MULTIPLE, HeightOneRow +12*MULTIPLE, 17*MULTIPLE, HeightOneRow+16*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, "收货人:", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(40*MULTIPLE, HeightOneRow +12*MULTIPLE, 49*MULTIPLE, HeightOneRow+16*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, "电话:", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(5*MULTIPLE, HeightOneRow +16*MULTIPLE, 17*MULTIPLE, HeightOneRow+23*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, "地址:", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(5*MULTIPLE, HeightOneRow +23*MULTIPLE, 17*MULTIPLE, HeightTwoRow, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, "备注:", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

	}
	private static void drawTwoCanRow(IBasePrinter iPrinter, String sender, String sendPhone, String sendAddress,
                                      String consignee, String consignPhone, String consignAddress, String remark) {

		
		// Each value reuses its label's y range from drawTwoRow and starts at x 136 or 392, where
		// the label box ends, so the two methods must change together. Wide fields end at 71*8+4 =
		// 572, just inside the frame's right edge at 576.
		iPrinter.drawText(17*MULTIPLE,HeightOneRow + MULTIPLE, 39*MULTIPLE, HeightOneRow+5*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, sender, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(49*MULTIPLE, HeightOneRow +MULTIPLE, 71*MULTIPLE+4, HeightOneRow+5*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, sendPhone, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(17*MULTIPLE, HeightOneRow +5*MULTIPLE, 71*MULTIPLE+4, HeightOneRow+12*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, sendAddress, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		

		iPrinter.drawText(17*MULTIPLE, HeightOneRow +12*MULTIPLE, 39*MULTIPLE, HeightOneRow+16*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, consignee, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(49*MULTIPLE, HeightOneRow +12*MULTIPLE, 71*MULTIPLE+4, HeightOneRow+16*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, consignPhone, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(17*MULTIPLE, HeightOneRow +16*MULTIPLE, 71*MULTIPLE+4, HeightOneRow+23*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, consignAddress, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(17*MULTIPLE, HeightOneRow +23*MULTIPLE, 71*MULTIPLE+4, HeightTwoRow, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0,remark, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        
	}
	
	private static void drawThreeRow(IBasePrinter iPrinter) {
		
		// END alignment right-justifies these labels against x = 488, where the values in
		// drawThreeCanRow begin. The rows step down by 32 units starting from 344.
		iPrinter.drawText(46*MULTIPLE,HeightTwoRow +MULTIPLE, 61*MULTIPLE, HeightTwoRow+5*MULTIPLE, IBasePrinter.PAlign.END,IBasePrinter.PAlign.START,0,0, "到付付款:", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(46*MULTIPLE, HeightTwoRow+5*MULTIPLE, 61*MULTIPLE, HeightTwoRow +9*MULTIPLE, IBasePrinter.PAlign.END,IBasePrinter.PAlign.START,0,0, "代收贷款:", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(46*MULTIPLE, HeightTwoRow + 9*MULTIPLE, 61*MULTIPLE, HeightTwoRow +13*MULTIPLE, IBasePrinter.PAlign.END,IBasePrinter.PAlign.START,0,0, "保价金额:", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
	
	}
	private static void drawThreeCanRow(IBasePrinter iPrinter, String signinEwbNo, String payment, String tradeCharge,
                                        String insuredAmount) {


		//运单号条码
		iPrinter.drawBarCode(3*MULTIPLE,HeightTwoRow , 46*MULTIPLE, HeightTwoRow+8*MULTIPLE, IBasePrinter.PAlign.CENTER,IBasePrinter.PAlign.START,0,HeightTwoRow + 2*MULTIPLE, signinEwbNo, IBasePrinter.PBarcodeType.CODE128, 1, 56, IBasePrinter.PRotate.Rotate_0);
		
		 
		iPrinter.drawText(5*MULTIPLE,HeightTwoRow + 12*MULTIPLE, 46*MULTIPLE, HeightTwoRow+15*MULTIPLE, IBasePrinter.PAlign.CENTER,IBasePrinter.PAlign.CENTER,0,0, signinEwbNo, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

		// Amount values span x 488 to 580, with y ranges matching their labels in drawThreeRow.
		iPrinter.drawText(61*MULTIPLE, HeightTwoRow +MULTIPLE, 72*MULTIPLE+4, HeightTwoRow+5*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, payment, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(61*MULTIPLE, HeightTwoRow +5*MULTIPLE, 72*MULTIPLE+4, HeightTwoRow+9*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, tradeCharge, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(61*MULTIPLE, HeightTwoRow +9*MULTIPLE, 72*MULTIPLE+4, HeightTwoRow+13*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, insuredAmount, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

	}
	private static void drawFourRow(IBasePrinter iPrinter, Context context) {

		iPrinter.drawText(4*MULTIPLE,HeightFourRow +4*MULTIPLE, 22*MULTIPLE, HeightFourRow+12*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, "件数:", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(4*MULTIPLE, HeightFourRow + 12*MULTIPLE, 22*MULTIPLE, HeightFourRow+20*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, "物品名称:", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

		// These six single characters, stacked at x 368 to 392, form a vertical caption. Their
		// tops are at 456, 484, 512, 540, 568 and 594, and each pair shares one lower bound.
		iPrinter.drawText(46*MULTIPLE, HeightFourRow , 49*MULTIPLE, HeightFourRow+7*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, "微", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(46*MULTIPLE, HeightFourRow +3*MULTIPLE+4, 49*MULTIPLE, HeightFourRow+7*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, "信", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(46*MULTIPLE, HeightFourRow +7*MULTIPLE, 49*MULTIPLE, HeightFourRow+14*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, "下", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(46*MULTIPLE, HeightFourRow +7*MULTIPLE+3*MULTIPLE+4, 49*MULTIPLE, HeightFourRow+14*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, "单", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(46*MULTIPLE, HeightFourRow +14*MULTIPLE, 49*MULTIPLE, HeightFourRow+21*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, "查", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(46*MULTIPLE, HeightFourRow +14*MULTIPLE+3*MULTIPLE+2, 49*MULTIPLE, HeightFourRow+21*MULTIPLE-4, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, "询", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		
	    ApplicationInfo appInfo = context.getApplicationInfo();
	    // getIdentifier returns 0 when the application package has no drawable with this name.
	    // openRawResource then throws Resources.NotFoundException, which ends doPrint1 before
	    // print is reached.
	    int resID =context.getResources().getIdentifier("zhu13", "drawable", appInfo.packageName);
		Resources res=context.getResources();
		InputStream is=res.openRawResource(resID);
    	BitmapDrawable bmpDraw=new BitmapDrawable(is);
    	Bitmap bmp=bmpDraw.getBitmap();
    	// The InputStream constructor of BitmapDrawable decodes the bitmap at once, so the stream
    	// can be closed after getBitmap. A failure to close is only logged.
    	try {
    		is.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	
        // The image is placed at x = 392, just right of the vertical caption, and at y = 424,
        // which is 32 units above HeightFourRow.
        iPrinter.drawGraphic(49*MULTIPLE, HeightFourRow -4*MULTIPLE, 20*MULTIPLE,   20*MULTIPLE, bmp);
        
		}
	private static void drawFourCanRow(IBasePrinter iPrinter, String totalNum, String goodName) {

		// The count and goods-name values start at x 176 and share y ranges with their labels in
		// drawFourRow: 488 to 552 and 552 to 616.
		iPrinter.drawText(22*MULTIPLE, HeightFourRow +4*MULTIPLE, 45*MULTIPLE, HeightFourRow+12*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, totalNum, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(22*MULTIPLE, HeightFourRow +12*MULTIPLE, 45*MULTIPLE, HeightFourRow+20*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, goodName, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		 
	
	}
	private static void drawFiveRow(IBasePrinter iPrinter, String printTime) {	

		// The notice fills y 620 to 648. printTime goes in 650 to 688, ending on the frame's
		// bottom edge.
		iPrinter.drawText(4*MULTIPLE,HeightFiveRow +4, 73*MULTIPLE, HeightFiveRow+4*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.CENTER,0,0, "签收前请查验货物,您的签名意味着货物已正常签收", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(4*MULTIPLE, HeightFiveRow +4*MULTIPLE+2, 72*MULTIPLE, HeightFiveRow+9*MULTIPLE, IBasePrinter.PAlign.START,IBasePrinter.PAlign.START,0,0, printTime, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

    }
	

}
