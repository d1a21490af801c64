/*
 * Lays out and prints a fixed signature-copy waybill on an IBasePrinter page of 600 x 720 units.
 * Each doPrint1 overload sets up the page, draws the outer box and the horizontal row lines, then
 * calls one method per row to place fixed labels and the caller's strings at absolute coordinates
 * before printing. Every row method takes its vertical position from the shared HeightXRow running
 * totals, so changing a value in row_height shifts every row below it. The two overloads differ
 * only in the title row, where the drawOneRow that takes a charge may add one extra label when
 * upstairsNewCharge is a positive number.
 */
package com.galnotra.printermethod;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galnotra.base.IBasePrinter;

/**
 * Suppresses Android lint's NewApi check for the whole class and has no runtime effect; every
 * member is static, so the class keeps no per-print state and doPrint1 is called without an
 * instance.
 */
@SuppressLint("NewApi")
public class ANPrintUtils5 {

    /**
     * Page size handed to pageSetup by both overloads; every coordinate drawn afterwards is
     * absolute within this 600 x 720 area.
     */
    private static final int page_width = 600;
    private static final int page_height = 720;

    /**
     * Frame corners: x runs from 24 to 576, and y runs from 32 to 688 because bottom_left_y is
     * page_height minus top_left_y, so the frame is inset 24 from the sides and 32 from top and
     * bottom.
     */
    private static final int top_left_x = 24;
    private static final int top_left_y = 32;
    private static final int top_right_x = 576;
    private static final int top_right_y = top_left_y;
    private static final int bottom_left_x = top_left_x;
    private static final int bottom_left_y = page_height - top_left_y;
    private static final int bottom_right_x = top_right_x;
    private static final int bottom_right_y = bottom_left_y;

    /**
     * Derived frame size: 576 - 24 = 552 wide and 688 - 32 = 656 tall.
     */
    private static final int border_width = top_right_x - top_left_x;
    private static final int border_height = bottom_left_y - top_left_y;
    /**
     * Thickness used for the border, all seven horizontal separators and the vertical line in row
     * two.
     */
    private static final int line_width_border = 2;

    private static final int margin_vertical = 32;
    private static final int margin_horizontal = 24;

    /**
     * Row heights from top to bottom; they sum to 688, so rows starting at y=32 end at 720, and
     * each draw method locates its row through the running sums below rather than through these
     * values directly.
     */
    private static final int[] row_height = new int[] { 88, 88, 88, 120, 40,
            40, 120, 104 };
    private static final int line_width_separator = 1;

    private static final int[] ver_height = new int[] { 95, 95, 95, 95 };

    private static final int row1_icon_width = 272;
    private static final int row1_sep1_x = top_left_x + row1_icon_width;

    private static final int row36_column1_width = 80;
    private static final int row36_sep1_x = top_left_x + row36_column1_width;

    private static final int row37_column3_width = 160;
    private static final int row37_sep2_x = top_right_x
            - row37_column3_width;

    /**
     * Running bottom edge of each row, each the previous edge plus that row's height: 32+88=120,
     * then 208, 296, 416, 456, 496, 616 and 720. They are computed once when the class loads, so
     * editing row_height moves every later row without any other change.
     */
    static int HeightOneRow = top_left_y + row_height[0];
    static int HeightTwoRow = HeightOneRow + row_height[1];
    static int HeightThreeRow = HeightTwoRow + row_height[2];
    static int HeightFourRow = HeightThreeRow + row_height[3];
    static int HeightFiveRow = HeightFourRow + row_height[4];
    static int HeightSixRow = HeightFiveRow + row_height[5];
    static int HeightSevenRow = HeightSixRow + row_height[6];
    static int HeightEightRow = HeightSevenRow + row_height[7];

    /**
     * This class draws with fontSizeMid and fontSizeSmall only.
     */
    public final static int fontSizeBig = 36;
    public final static int fontSizeLong = 48;
    public final static int fontSizeMid = 28;// 稍大
    public final static int fontSizeSmall = 20;

    private final static int MULTIPLE = 8;

    // 上楼
    public static void doPrint1(Context context, IBasePrinter iPrinter,
            String signinEwbNo, String sender, String sendPhone,
            String sendAddress, String sendType, String consignee,
            String consignPhone, String consignAddress, String payment,
            String tradeCharge, String insuredAmount, String weight,
            String capacity, String packageType, String receiptNo,
            String totalNum, String printTime, String upstairsNewCharge) {

        // 页面尺寸 page_width x page_height
        // The page is set up before any drawing, and print() is called only after every row is
        // drawn. All draw calls in between use absolute coordinates on this 600 x 720 page.
        iPrinter.pageSetup(0, 0, page_width, page_height);
        drawBorder1(iPrinter);
        drawHorizontalSeparator1(iPrinter);
        // This drawOneRow parses upstairsNewCharge, so the value must be non-null and, if
        // non-empty, a number Double.parseDouble accepts; otherwise the call throws and print() is
        // never reached.
        drawOneRow(iPrinter, upstairsNewCharge);
        // Row two spans y 120..208: labels at x 32..136 and 240..312, and a vertical line at x 444
        // that splits off the send-type cell on the right.
        drawTwoRow(iPrinter, sendType);
        // The values have to match drawTwoRow's bands: name at 136..240, phone at 312..436, and
        // address at 136..432 in the lower band 160..208, so each value sits right of its label
        // and left of the line at 444.
        drawTwoCanRow(iPrinter, sender, sendPhone, sendAddress);
        drawThreeRow(iPrinter);
        // Row three spans 208..296 without a vertical split: name at 128..320, phone at 392..576
        // after its label at 320..392, and address at 128..576 in the lower band 248..296.
        drawThreeCanRow(iPrinter, consignee, consignPhone, consignAddress);
        drawFourRow(iPrinter);
        // Row four (296..416, 120 high) holds the CODE128 barcode of signinEwbNo at x 24..368, y
        // 304..360, and the same number as text at 392..416. The three amounts go at x 488..580 in
        // 40-unit bands that line up with the right-aligned labels drawFourRow places at 368..488.
        drawFourCanRow(iPrinter, signinEwbNo, payment, tradeCharge,
                insuredAmount);
        // Row five (416..456) joins weight and capacity into one string, so "12" and "0.5" print
        // as "12kg/0.5m3"; a null argument is concatenated as the text null instead of throwing.
        // packageType is right-aligned to x 568.
        drawFiveRow(iPrinter, weight, capacity, packageType);
        // Row six (456..496) holds the receipt label, the receipt number and the piece count on
        // one line starting 8 below the row top.
        drawSixRow(iPrinter, receiptNo, totalNum);
        // Row seven (496..616) has fixed labels only, in bands 504..536, 536..568 and 568..616,
        // leaving blank space to write in; the date label is right-aligned to the frame edge at
        // 576.
        drawSevenRow(iPrinter);
        drawEightRow(iPrinter, printTime);
        iPrinter.print();
    }

    // 不是上楼
    public static void doPrint1(Context context, IBasePrinter iPrinter,
            String signinEwbNo, String sender, String sendPhone,
            String sendAddress, String sendType, String consignee,
            String consignPhone, String consignAddress, String payment,
            String tradeCharge, String insuredAmount, String weight,
            String capacity, String packageType, String receiptNo,
            String totalNum, String printTime) {

        // 页面尺寸 page_width x page_height
        iPrinter.pageSetup(0, 0, page_width, page_height);
        drawBorder1(iPrinter);
        drawHorizontalSeparator1(iPrinter);
        // Same sequence as the other overload, but this drawOneRow takes no charge and never draws
        // the extra title-row label.
        drawOneRow(iPrinter);
        drawTwoRow(iPrinter, sendType);
        drawTwoCanRow(iPrinter, sender, sendPhone, sendAddress);
        drawThreeRow(iPrinter);
        drawThreeCanRow(iPrinter, consignee, consignPhone, consignAddress);
        drawFourRow(iPrinter);
        drawFourCanRow(iPrinter, signinEwbNo, payment, tradeCharge,
                insuredAmount);
        drawFiveRow(iPrinter, weight, capacity, packageType);
        drawSixRow(iPrinter, receiptNo, totalNum);
        drawSevenRow(iPrinter);
        drawEightRow(iPrinter, printTime);
        iPrinter.print();
    }

    /**
     * 画横向分割线（一共7条）
     */
    private static void drawHorizontalSeparator1(IBasePrinter iPrinter) {
        // temp accumulates row bottoms from top_left_y; each height is added before its line is
        // drawn, giving seven lines at y = 120, 208, 296, 416, 456, 496 and 616, the first of
        // which lies on the border's top edge.
        int temp = top_left_y;
        for (int i = 0; i < row_height.length; i++) {
            temp += row_height[i];
            // Breaking here skips the bottom of the last row, which would fall at 720, the page's
            // own bottom edge and 32 below the border's bottom at 688.
            if (i == row_height.length - 1)
                break;
            int start_x = top_left_x;
            int end_x = top_right_x;

            iPrinter.drawLine(line_width_border, start_x, temp, end_x, temp);
        }
    }

    /** 画外边框 */
    private static void drawBorder1(IBasePrinter iPrinter) {
        // The box starts at the bottom of the title row (y=120), so the title area from 32 to 120
        // stays unframed, and it ends at bottom_left_y=688.
        int border_top_left_y = top_left_y + row_height[0];
        iPrinter.drawBorder(line_width_border, top_left_x, border_top_left_y,
                top_right_x, bottom_left_y);
    }

    // 签收联
    private static void drawOneRow(IBasePrinter iPrinter, String newCharge) {
        // 上楼 和 取货
        if (!newCharge.isEmpty()) {
            // An empty string skips the parse and the label; anything else that is not a number
            // throws NumberFormatException here.
            double value = Double.parseDouble(newCharge);
            // Zero or negative charges draw nothing extra; only a strictly positive value adds the
            // label.
            if (value > 0.0) {
                // The extra label is start-aligned from x 280 in the same band 16..88 as the
                // centered title, which starts at 320, so it prints to the left of the title.
                iPrinter.drawText(280, 16, top_right_x,
                        HeightOneRow - 32, IBasePrinter.PAlign.START,
                        IBasePrinter.PAlign.CENTER, 0, 0, "上楼", fontSizeSmall,
                        1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

            }
        }
        // 签收联
        iPrinter.drawText(320, 16, top_right_x,
                HeightOneRow - 32, IBasePrinter.PAlign.CENTER,
                IBasePrinter.PAlign.CENTER, 0, 0, "签收联", fontSizeMid, 1, 0,
                0, 0, IBasePrinter.PRotate.Rotate_0);
        // 网址
        iPrinter.drawText(320, HeightOneRow - 32, top_right_x, HeightOneRow,
                IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0,
                "www.express.example", fontSizeSmall, 0, 0, 0, 0,
                IBasePrinter.PRotate.Rotate_0);

    }

    // 签收联
    private static void drawOneRow(IBasePrinter iPrinter) {

        // 签收联
        iPrinter.drawText(320, 16, top_right_x,
                HeightOneRow - 32, IBasePrinter.PAlign.CENTER,
                IBasePrinter.PAlign.CENTER, 0, 0, "签收联", fontSizeMid, 1, 0,
                0, 0, IBasePrinter.PRotate.Rotate_0);
        // 网址
        iPrinter.drawText(320, HeightOneRow - 32, top_right_x, HeightOneRow,
                IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0,
                "www.express.example", fontSizeSmall, 0, 0, 0, 0,
                IBasePrinter.PRotate.Rotate_0);

    }

    /**
     * 画委托人、电话、地址及发货方式
     * 
     * @param iPrinter
     */

    private static void drawTwoRow(IBasePrinter iPrinter, String sendType) {
        // 委托人
        iPrinter.drawText(top_left_x + 8, HeightOneRow + 8,
                136, HeightOneRow + 40,
                IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                "委托人:", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // 电话
        iPrinter.drawText(240, HeightOneRow + 8,
                312, HeightOneRow + 40,
                IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                "电话:", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // 地址
        iPrinter.drawText(32, HeightOneRow + 40, 136, HeightTwoRow,
                IBasePrinter.PAlign.START,
                IBasePrinter.PAlign.START, 0, 0, "地址:", fontSizeSmall, 0, 0, 0, 0,
                IBasePrinter.PRotate.Rotate_0);
        // 竖线
        iPrinter.drawLine(line_width_border, 444, HeightOneRow, 444,
                HeightTwoRow);

        // The send-type cell spans from the vertical line at 444 to the frame edge at 576 and is
        // right-aligned, and its box stops 8 short of the row bottom (200 rather than 208).
        iPrinter.drawText(444, HeightOneRow, top_right_x,
                HeightTwoRow-8, IBasePrinter.PAlign.END, IBasePrinter.PAlign.CENTER, 0, 0,
                sendType, fontSizeMid, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

    }

    /**
     * 画委托人、电话、地址 具体的内容
     * 
     * @param iPrinter
     * @param sender
     * @param sendPhone
     * @param sendAddress
     */
    private static void drawTwoCanRow(IBasePrinter iPrinter, String sender,
            String sendPhone, String sendAddress) {
        // 姓名
        iPrinter.drawText(136, HeightOneRow + 8,
                240, HeightOneRow + 40,
                IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                sender, fontSizeSmall, 0, 0, 0, 0,
                IBasePrinter.PRotate.Rotate_0);
        // 电话
        iPrinter.drawText(312, HeightOneRow + 8,
                436, HeightOneRow + 40,
                IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                sendPhone, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // 地址
        iPrinter.drawText(136, HeightOneRow + 40,
                432, HeightTwoRow,
                IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                sendAddress, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
    }

    /**
     * 画目的地址 等
     * 
     * @param iPrinter
     */
    private static void drawThreeRow(IBasePrinter iPrinter) {
        // 收货人
        iPrinter.drawText(top_left_x + 8, HeightTwoRow + 8,
                128, HeightTwoRow + 40,
                IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                "收货人:", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // 电话
        iPrinter.drawText(320, HeightTwoRow + 8,
                392, HeightTwoRow + 40,
                IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                "电话:", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // 地址
        iPrinter.drawText(top_left_x + 8, HeightTwoRow + 40,
                136,
                HeightThreeRow, IBasePrinter.PAlign.START,
                IBasePrinter.PAlign.START, 0, 0, "地址:", fontSizeSmall, 0, 0, 0, 0,
                IBasePrinter.PRotate.Rotate_0);

    }

    /**
     * 画收货地址 等
     * 
     * @param iPrinter
     * @param consignee
     * @param consignPhone
     * @param consignAddress
     */
    private static void drawThreeCanRow(IBasePrinter iPrinter,
            String consignee, String consignPhone, String consignAddress) {
        // 收货人
        iPrinter.drawText(128, HeightTwoRow + 8,
                320, HeightTwoRow + 40,
                IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                consignee, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // 电话
        iPrinter.drawText(392, HeightTwoRow + 8,
                top_right_x, HeightTwoRow + 40,
                IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                consignPhone, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

        // 地址
        iPrinter.drawText(128, HeightTwoRow + 40, top_right_x,
                HeightThreeRow, IBasePrinter.PAlign.START,
                IBasePrinter.PAlign.START, 0, 0, consignAddress, fontSizeSmall,
                0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
    }

    /**
     * 画金额的标签
     * 
     * @param iPrinter
     */
    private static void drawFourRow(IBasePrinter iPrinter) {
        // 到付金额
        iPrinter.drawText(368,
                HeightThreeRow,
                488, HeightThreeRow + 40,
                IBasePrinter.PAlign.END, IBasePrinter.PAlign.CENTER, 0, 0,
                "到付金额:", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // 代收
        iPrinter.drawText(368,
                HeightThreeRow + 40,
                488, HeightThreeRow + 80,
                IBasePrinter.PAlign.END, IBasePrinter.PAlign.CENTER, 0, 0,
                "代收贷款:", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // 保价
        iPrinter.drawText(368,
                HeightThreeRow + 80,
                488, HeightFourRow, 
                IBasePrinter.PAlign.END, IBasePrinter.PAlign.CENTER, 0, 0,
                "保价金额:", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

    }

    /**
     * 画左侧下列表格的具体内容
     * 
     * @param iPrinter
     * @param signinEwbNo
     * @param payment
     * @param tradeCharge
     * @param insuredAmount
     */
    private static void drawFourCanRow(IBasePrinter iPrinter,
            String signinEwbNo, String payment, String tradeCharge,
            String insuredAmount) {
        // 条形码
        iPrinter.drawBarCode(top_left_x, HeightThreeRow + 8, 368,
                HeightThreeRow + 64, IBasePrinter.PAlign.CENTER,
                IBasePrinter.PAlign.START, 0,
                HeightThreeRow +16, signinEwbNo,
                IBasePrinter.PBarcodeType.CODE128, 1, 56,
                IBasePrinter.PRotate.Rotate_0);

        // 条形码下面的数字
        iPrinter.drawText(40, HeightThreeRow + 96,
                 368, HeightFourRow,
                IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0,
                signinEwbNo, fontSizeSmall, 0, 0, 0, 0,
                IBasePrinter.PRotate.Rotate_0);

        // 到付金额
        iPrinter.drawText(488,
                HeightThreeRow,
                580, HeightThreeRow+40, IBasePrinter.PAlign.START,
                IBasePrinter.PAlign.CENTER, 0, 0, payment, fontSizeSmall, 0, 0,
                0, 0, IBasePrinter.PRotate.Rotate_0);
        // 代收
        iPrinter.drawText(488,
                HeightThreeRow+40,
                580, HeightThreeRow+80, IBasePrinter.PAlign.START,
                IBasePrinter.PAlign.CENTER, 0, 0, tradeCharge, fontSizeSmall, 0,
                0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // 保价金额
        iPrinter.drawText(488,
                HeightThreeRow+80,
                580, HeightFourRow, IBasePrinter.PAlign.START,
                IBasePrinter.PAlign.CENTER, 0, 0, insuredAmount, fontSizeSmall, 0,
                0, 0, 0, IBasePrinter.PRotate.Rotate_0);

    }

    /**
     * 画重体等
     * 
     * @param iPrinter
     */
    private static void drawFiveRow(IBasePrinter iPrinter, String weight,
            String capacity, String packageType) {
        // 重量
        iPrinter.drawText(48, HeightFourRow,
                320, HeightFiveRow
                 ,
                IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0,
                weight + "kg/" + capacity + "m3", fontSizeSmall, 0, 0, 0, 0,
                IBasePrinter.PRotate.Rotate_0);
        // 包装方式
        iPrinter.drawText(320, HeightFourRow,
                568, HeightFiveRow,
                IBasePrinter.PAlign.END, IBasePrinter.PAlign.CENTER, 0, 0,
                packageType, fontSizeSmall, 0, 0, 0, 0,
                IBasePrinter.PRotate.Rotate_0);

    }

    // 回单号 等
    private static void drawSixRow(IBasePrinter iPrinter, String receiptNo,
            String totalNum) {
        // 回单号
        iPrinter.drawText(top_left_x + 8, HeightFiveRow + 8,
                160, HeightSixRow,
                IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, "回单号:",
                fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // The receipt number fills x 160..440 (top_right_x - 136), leaving the last 136 units for
        // the piece count, which has 件 appended, so "3" prints as "3件".
        iPrinter.drawText(160, HeightFiveRow + 8,
                top_right_x - 136, HeightSixRow,
                IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, receiptNo,
                fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // 总件数
        iPrinter.drawText(top_right_x - 136, HeightFiveRow + 8, top_right_x,
                HeightSixRow, IBasePrinter.PAlign.START,
                IBasePrinter.PAlign.START, 0, 0, totalNum + "件", fontSizeSmall,
                0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
    }

    // 收件人签名、身份证号、备注

    private static void drawSevenRow(IBasePrinter iPrinter) {
        // 签收人签名
        iPrinter.drawText(top_left_x + 8, HeightSixRow + 8,
                200, HeightSixRow + 40,
                IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                "收件人签名:", fontSizeSmall, 0, 0, 0, 0,
                IBasePrinter.PRotate.Rotate_0);
        // 年，月，日
        iPrinter.drawText(320, HeightSixRow + 8, top_right_x,
                 HeightSixRow + 40, IBasePrinter.PAlign.END, IBasePrinter.PAlign.START,
                0, 0, " 年  月  日", fontSizeSmall, 0, 0, 0, 0,
                IBasePrinter.PRotate.Rotate_0);
        // 身份证
        iPrinter.drawText(top_left_x + 8, HeightSixRow + 40,
                200, HeightSixRow +72, IBasePrinter.PAlign.START,
                IBasePrinter.PAlign.START, 0, 0, "身份证号:", fontSizeSmall, 0, 0,
                0, 0, IBasePrinter.PRotate.Rotate_0);
        // 备注
        iPrinter.drawText(top_left_x + 8, HeightSixRow + 72,
                144, HeightSevenRow, IBasePrinter.PAlign.START,
                IBasePrinter.PAlign.START, 0, 0, "备注:", fontSizeSmall, 0, 0,
                0, 0, IBasePrinter.PRotate.Rotate_0);
    }

    /**
     * Fills the last row, whose band 616..720 reaches past the border bottom at 688; both text
     * boxes here end by 688, so the printed text stays inside the frame.
     */
    private static void drawEightRow(IBasePrinter iPrinter, String printTime) {
        // The notice occupies the band 620..648, 4 below the last separator at 616.
        iPrinter.drawText(top_left_x+8, HeightSevenRow + 4,
                584, HeightSevenRow+32, IBasePrinter.PAlign.START,
                IBasePrinter.PAlign.START, 0, 0,
                "签收前请查验货物,您的签名意味着货物已正常签收", fontSizeSmall, 0, 0, 0, 0,
                IBasePrinter.PRotate.Rotate_0);
        // The print time starts 2 below the notice band (650) and ends at HeightSevenRow + 72 =
        // 688, the frame's bottom edge.
        iPrinter.drawText(top_left_x+8, HeightSevenRow + 32+2, top_right_x,
                HeightSevenRow + 72, IBasePrinter.PAlign.START,
                IBasePrinter.PAlign.START, 0, 0, printTime, fontSizeSmall, 0, 0, 0,
                0, IBasePrinter.PRotate.Rotate_0);
    }

}
