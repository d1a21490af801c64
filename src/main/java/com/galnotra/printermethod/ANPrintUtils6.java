/*
 * Builds and prints one fixed-layout shipping label on an IBasePrinter page 600 by 720 units in
 * size. doPrint sets up the page, draws the frame, the horizontal and vertical rules, the text
 * cells and a CODE128 barcode, and then calls print. Every cell edge comes from the shared static
 * constants. The eight row heights sum to 656, the border height, so a row's top is
 * margin_vertical plus the heights of the rows above it. Each helper works out these sums again
 * for itself, so a changed row height must still keep that total.
 */
package com.galnotra.printermethod;

import android.content.Context;
import android.util.Log;

import com.galnotra.base.IBasePrinter;
import com.galnotra.base.IBasePrinter.PAlign;
import com.galnotra.base.IBasePrinter.PBarcodeType;
import com.galnotra.base.IBasePrinter.PRotate;

public class ANPrintUtils6 {

    /**
     * The right edge of the frame is 24 + 552 = 576, which leaves 24 units of margin on each side
     * of the 600-wide page.
     */
    private static final int border_width = 552;
    /**
     * The bottom edge of the frame is 32 + 656 = 688, and this must equal margin_vertical plus the
     * sum of row_height.
     */
    private static final int border_height = 656;

    private static final int margin_vertical = 32;
    private static final int margin_horizontal = 24;

    private static final int page_width = 600;
    private static final int page_height = 720;
    private static final int row1_icon_width = 272;
    /**
     * Row tops are 32, 152, 232, 312, 392, 456, 536 and 592, and the last row ends at 688. Row 0
     * is the header and lies above the border.
     */
    private static final int[] row_height = new int[]{120, 80, 80, 80, 64, 80, 56, 96};
    /**
     * These are the widths of the first four arrival-site cells, counted from x 104. They put
     * dividers at 199, 294, 389 and 484, and the fifth cell runs to the right edge.
     */
    private static final int[] ver_height = new int[]{95, 95, 95, 95};

    /**
     * 272 + 24 = 296 is the divider between the header's left area and the business-mode area.
     */
    private static final int row1_sep1_x = row1_icon_width + margin_horizontal;

    private static final int row36_column1_width = 80;
    /**
     * 80 + 24 = 104 is the right edge of the label column.
     */
    private static final int row36_sep1_x = row36_column1_width + margin_horizontal;
    private static final int row37_column3_width = 160;
    /**
     * 24 + 552 - 160 = 416 is the left edge of the 160-wide right-hand column.
     */
    private static final int row37_sep2_x = margin_horizontal + border_width - row37_column3_width;

    private static final int top_left_x = margin_horizontal;
    private static final int top_left_y = margin_vertical;
    private static final int top_right_x = margin_horizontal + border_width;
    private static final int top_right_y = margin_vertical;
    private static final int bottom_left_x = margin_horizontal;
    private static final int bottom_left_y = margin_vertical + border_height;
    private static final int bottom_right_x = margin_horizontal + border_width;
    private static final int bottom_right_y = margin_vertical + border_height;

    /**
     * The frame and most rules use width 2. Only the dividers at x 296 and x 416 use width 1.
     */
    private static final int line_width_border = 2;
    private static final int line_width_separator = 1;
    private static final int MULTIPLE = 8;

    public static final int fontSizeBig = 36;
    public static final int fontSizeLong = 48;
    public static final int fontSizeMid = 28;
    public static final int fontSizeSmall = 20;

    /**
     * Every string argument goes straight into a drawText or drawBarCode call. userSite and
     * subCode are also dereferenced, so a null value for either of them throws.
     */
    public static void doPrint(Context mContext, IBasePrinter basePrinter, String fetchCode, String businessModeStr, String destCode, String userSite,
                               String receiverAddress, String printCount, String subCountStr, String dispatchModeStr, String packModeStr,
                               String subCode, String customerName, String weightAndTiji, String arrSite1,
                               String arrSite2, String arrSite3, String arrSite4, String arrSite5
    ){
        //左上角坐标，右下角坐标
        basePrinter.pageSetup(0, 0, page_width, page_height);
        // The rules are drawn first and the text and barcode afterwards, all between pageSetup and
        // the final print call.
        drawBorder(basePrinter);
        drawHorizontalSeparator(basePrinter);
        drawVerticalSeparator(basePrinter);
        drawVerticalArr(basePrinter);
        drawRow1Content(mContext,basePrinter, businessModeStr);
        drawRow2Content(basePrinter, fetchCode);
        drawLabelText(basePrinter);
        drawContentText(basePrinter, destCode, customerName, userSite, receiverAddress, arrSite1,
                arrSite2, arrSite3, arrSite4, arrSite5);
        draw37Column3Content(basePrinter, printCount, subCountStr, packModeStr, dispatchModeStr,weightAndTiji);
        drawBarcodeContent(basePrinter, subCode);
        basePrinter.print();
    }

    private static void drawBorder(IBasePrinter basePrinter) {
        // The frame starts at y 32 + 120 = 152, so the header row stays unframed.
        int border_top_left_y = margin_vertical + row_height[0];
        basePrinter.drawBorder(line_width_border, top_left_x, border_top_left_y, bottom_right_x, bottom_right_y);
    }

    private static void drawHorizontalSeparator(IBasePrinter basePrinter) {
        int tempHeight = margin_vertical;
        for (int i = 0; i < row_height.length; i++) {
            // The running total gives y = 152, 232, 312, 392, 456, 536, 592 and 688. The first and
            // last of these lie on the frame's own top and bottom edges.
            tempHeight += row_height[i];
            int line_top_left_x = margin_horizontal;
            int line_bottom_right_x = top_right_x;
            // The rule at y 592 starts at x 416 because the barcode area to its left spans both of
            // the last two rows.
            if (i == 6) {
                line_top_left_x = row37_sep2_x;
            }
            basePrinter.drawLine(line_width_border, line_top_left_x, tempHeight, line_bottom_right_x, tempHeight);

        }
    }


    //画竖线
    private static void drawVerticalArr(IBasePrinter basePrinter) {
        // Only row5_start_y (392) and row6_start_y (456) are used here. They bound the 64-high
        // arrival-site row.
        int row3_start_y = margin_vertical + row_height[0] + row_height[1];
        int row4_start_y = row3_start_y + row_height[2];
        int row5_start_y = row4_start_y + row_height[3];
        int row6_start_y = row5_start_y + row_height[4];
        int row7_start_y = row6_start_y + row_height[5];
        int row8_start_y = row7_start_y + row_height[6];
        int row1_start_x = row36_sep1_x;
        for (int i = 0; i < ver_height.length; i++) {
            row1_start_x += ver_height[i];
            // The x position builds up from 104 to 199, 294, 389 and 484, and each divider spans
            // only y 392 to 456.
            basePrinter.drawLine(line_width_border, row1_start_x, row5_start_y, row1_start_x, row6_start_y);
        }
    }
    private static void drawVerticalSeparator(IBasePrinter basePrinter) {
        // The header divider sits at x 296 and runs from y 32 to 152.
        int line_top_left_x = row1_sep1_x;//横着两个的坐标
        int line_bottom_right_x = row1_sep1_x;

        int line_top_left_y = margin_vertical;//第一行纵着两个的坐标
        int line_bottom_right_y = line_top_left_y + row_height[0];
        basePrinter.drawLine(line_width_separator, line_top_left_x, line_top_left_y, line_bottom_right_x, line_bottom_right_y);

        int line_top_left_rec_x = row36_sep1_x;
        int line_bottom_right_rec_x = row36_sep1_x;
        int line_top_left_rec_y2 = line_top_left_y + row_height[0] + row_height[1];
        int line_bottom_right_rec_y2 = line_top_left_y + row_height[0] + row_height[1] + row_height[2] + row_height[3] + row_height[4] + row_height[5];
        // The label-column divider at x 104 runs from y 232 to 32 + 120 + 80 + 80 + 80 + 64 + 80 =
        // 536, covering the four labelled rows.
        basePrinter.drawLine(line_width_border, line_top_left_rec_x, line_top_left_rec_y2, line_bottom_right_rec_x, line_bottom_right_rec_y2);


        line_top_left_x = row37_sep2_x;

        line_top_left_y = margin_vertical + row_height[0];
        line_bottom_right_x = row37_sep2_x;
        line_bottom_right_y = line_top_left_y + row_height[1] + row_height[2] + row_height[3];
        // The right-hand column divider runs from y 152 to 392.
        basePrinter.drawLine(line_width_separator, line_top_left_x, line_top_left_y, line_bottom_right_x, line_bottom_right_y);

        // It resumes at 392 + 64 + 80 = 536 and runs down to 688, so the arrival-site row and the
        // address row span the full width without it.
        line_top_left_y = line_bottom_right_y + row_height[4] + row_height[5];
        line_bottom_right_y = bottom_left_y;
        basePrinter.drawLine(line_width_separator, line_top_left_x, line_top_left_y, line_bottom_right_x, line_bottom_right_y);
            }


    private static void drawRow1Content(Context mContext, IBasePrinter basePrinter, String businessModeStr) {
        int business_area_start_x = row1_sep1_x;
        int business_area_start_y = margin_vertical;
        int business_area_end_x = top_right_x;
        int business_area_end_y = margin_vertical + row_height[0];
        // The business mode is centred both ways in the header area (296,32)-(576,152).
        basePrinter.drawText(business_area_start_x, business_area_start_y, business_area_end_x,
                business_area_end_y,PAlign.CENTER,
                PAlign.CENTER,0,0,businessModeStr,fontSizeMid,1,1
                ,0,0,PRotate.Rotate_0);
    }

    private static void drawRow2Content(IBasePrinter basePrinter, String fetchCode) {
        int row2_area_start_x = margin_horizontal;
        int row2_area_start_y = margin_vertical + row_height[0];
        int row2_area_end_x = row37_sep2_x;
        int row2_area_end_y = margin_vertical + row_height[0] + row_height[1];
        // The fetch code is centred in row 1 across x 24 to 416, in the largest font.
        basePrinter.drawText(row2_area_start_x, row2_area_start_y, row2_area_end_x,
                row2_area_end_y,PAlign.CENTER,
                PAlign.CENTER,0,0,fetchCode,fontSizeBig,1,0
                ,0,0,PRotate.Rotate_0);
    }

    private static void drawLabelText(IBasePrinter basePrinter) {
        String[] label = new String[4];
        label[0] = "目的分拨";
        label[1] = "到达网点";
        label[2] = "路径";
        label[3] = "详细地址";

        // The labels start at row index 2, so label i takes its height from row_height[i + 2]. For
        // i = 3 that is index 5, the last row with a label.
        int offset = 2;
        int tempStartY = margin_vertical + row_height[0] + row_height[1];

        for (int i = 0; i < label.length; i++) {
            // Every label needs at least two characters, or substring throws. Each of the four has
            // two or four.
            String labelLine1 = label[i].substring(0, 2);//截取label下标为0到2之间位置的字符串
            String labelLine2 = label[i].substring(2);//截取label下标为2到label.lenght之间到位置的字符串

            int label_area_start_x = margin_horizontal;
            int label_area_start_y = tempStartY;
            int label_area_end_x = margin_horizontal + row36_column1_width;
            int label_area_end_y = tempStartY + row_height[i + offset];
            tempStartY += row_height[i + offset];

            // This is the vertical midpoint of the cell. For the first label, 232 + 80 / 2 = 272.
            int line1_y = label_area_start_y
                    + (label_area_end_y - label_area_start_y) / 2;
            // A two-character label leaves labelLine2 empty, so it is drawn once and centred in
            // the whole cell.
            if ("".equals(labelLine2)) {
                basePrinter.drawText(label_area_start_x, label_area_start_y, label_area_end_x,
                        label_area_end_y,PAlign.CENTER,
                        PAlign.CENTER,0,0,labelLine1,fontSizeSmall,1,0
                        ,0,0,PRotate.Rotate_0);
            }else {
                // The first half is aligned to the bottom of the upper half-cell.
                basePrinter.drawText(label_area_start_x, label_area_start_y, label_area_end_x,
                        line1_y,PAlign.CENTER,
                        PAlign.END,0,0,labelLine1,fontSizeSmall,1,0
                        ,0,0,PRotate.Rotate_0);
                // The second half is aligned to the top of the lower half-cell. Together the two
                // halves sit close to the midpoint line.
                basePrinter.drawText(label_area_start_x, line1_y, label_area_end_x,
                        label_area_end_y,PAlign.CENTER,
                        PAlign.START,0,0,labelLine2,fontSizeSmall,1,0
                        ,0,0,PRotate.Rotate_0);
            }
        }
    }

    private static void drawContentText(IBasePrinter basePrinter, String destPath,
                                        String recName, String userSite, String receiverAddress,
                                        String arrSite1,String arrSite2,String arrSite3,String arrSite4,String arrSite5) {
        int row3_start_y = margin_vertical + row_height[0] + row_height[1];
        int row4_start_y = row3_start_y + row_height[2];
        int row5_start_y = row4_start_y + row_height[3];
        int row6_start_y = row5_start_y + row_height[4];
        int row7_start_y = row6_start_y + row_height[5];
        int row8_start_y = row7_start_y + row_height[6];

        int area_start_x = margin_horizontal + row36_column1_width;
        int area_end_x = row37_sep2_x;
        int area_margin = 10;
        int area_start_y = row3_start_y;
        // The destination text fills row 2, at (104,232)-(416,312). recName fills row 3 just below
        // it.
        basePrinter.drawText(area_start_x, area_start_y, area_end_x,
                row4_start_y,PAlign.CENTER,
                PAlign.CENTER,0,0,destPath,fontSizeMid,1,0
                ,0,0,PRotate.Rotate_0);
        area_start_y = row4_start_y;
        basePrinter.drawText(area_start_x, area_start_y, area_end_x,
                row5_start_y,PAlign.CENTER,
                PAlign.CENTER,0,0,recName,fontSizeMid,1,0
                ,0,0,PRotate.Rotate_0);

        area_start_y = row5_start_y + 10;
        // The arrival sites and the address are inset 10 units from each side, to x 114 and 566.
        area_start_x = margin_horizontal + row36_column1_width + area_margin;
        area_end_x = top_right_x - area_margin;
        area_start_y = row6_start_y - area_margin;

        int ver1_text_x = ver_height[0]+row36_sep1_x+area_margin;//第一根竖线所占的区域从看起来104开始，所以应减去。
        // The cells run from 114 to 209, 304, 399, 494 and 566. Each one starts 10 units right of
        // its divider at 199, 294, 389 or 484.
        int ver2_text_x = ver1_text_x + ver_height[1];
        int ver3_text_x = ver2_text_x + ver_height[2];
        int ver4_text_x = ver3_text_x + ver_height[3];
        basePrinter.drawText(area_start_x, row5_start_y, ver1_text_x,
                row6_start_y,PAlign.START,
                PAlign.CENTER,0,0,arrSite1,fontSizeSmall,0,0
                ,0,0,PRotate.Rotate_0);
        basePrinter.drawText(ver1_text_x, row5_start_y, ver2_text_x,
                row6_start_y,PAlign.START,
                PAlign.CENTER,0,0,arrSite2,fontSizeSmall,0,0
                ,0,0,PRotate.Rotate_0);
        basePrinter.drawText(ver2_text_x, row5_start_y, ver3_text_x,
                row6_start_y,PAlign.START,
                PAlign.CENTER,0,0,arrSite3,fontSizeSmall,0,0
                ,0,0,PRotate.Rotate_0);
        basePrinter.drawText(ver3_text_x, row5_start_y, ver4_text_x,
                row6_start_y,PAlign.START,
                PAlign.CENTER,0,0,arrSite4,fontSizeSmall,0,0
                ,0,0,PRotate.Rotate_0);
        basePrinter.drawText(ver4_text_x, row5_start_y, area_end_x,
                row6_start_y,PAlign.START,
                PAlign.CENTER,0,0,arrSite5,fontSizeSmall,0,0
                ,0,0,PRotate.Rotate_0);

        // The receiver address fills the full-width row at y 456 to 536, left-aligned.
        basePrinter.drawText(area_start_x, row6_start_y, area_end_x,
                row7_start_y,PAlign.START,
                PAlign.CENTER,0,0,receiverAddress,fontSizeSmall,0,0
                ,0,0,PRotate.Rotate_0);
        //以括号为界分两行显示网点
        int subIndex = userSite.indexOf("(");
        if (subIndex < 0) {
            subIndex = userSite.length();
        }
        int site_line1_y = row8_start_y+8;
        // The lines fall at y 592 + 8 = 600 and (688 - 592) / 2 + 592 - 8 = 632.
        int site_line2_y = (bottom_right_y-row8_start_y)/2 + row8_start_y-8;
        String contentLine1 = userSite.substring(0, subIndex);
        String contentLine2 = userSite.substring(subIndex);
        basePrinter.drawText((row37_sep2_x+8), site_line1_y, (top_right_x-8),
                site_line2_y,PAlign.CENTER,
                PAlign.START,0,0,contentLine1,fontSizeSmall,0,0
                ,0,0,PRotate.Rotate_0);
        basePrinter.drawText((row37_sep2_x+8), site_line2_y, bottom_right_x,
                (bottom_right_y-8),PAlign.CENTER,
                PAlign.START,0,0,contentLine2,fontSizeSmall,0,0
                ,0,0,PRotate.Rotate_0);
    }

    private static void draw37Column3Content(IBasePrinter basePrinter, String printCount,
                                             String subCountStr, String packModeStr, String dispatchModeStr,String weightAndTiji) {
        int area_start_x = row37_sep2_x;
        int area_end_x = top_right_x;
        int area_start_y = margin_vertical + row_height[0];
        // The right-hand column spans x 416 to 576. Row 1 shows subCountStr centred.
        basePrinter.drawText(area_start_x, area_start_y, area_end_x,
                (area_start_y + row_height[1]),PAlign.CENTER,
                PAlign.CENTER,0,0,subCountStr,fontSizeSmall,0,0
                ,0,0,PRotate.Rotate_0);
        area_start_y = margin_vertical + row_height[0] + row_height[1];
        // The right limit of 568 is a fixed value, not derived from the constants. The text starts
        // 10 in, at 426, and is left-aligned.
        basePrinter.drawText(area_start_x+10, area_start_y, 568,
                (area_start_y + row_height[2]),PAlign.START,
                PAlign.CENTER,0,0,packModeStr,fontSizeSmall,0,0
                ,0,0,PRotate.Rotate_0);
         area_start_y = margin_vertical + row_height[0] + row_height[1]+row_height[2];
        // The dispatch mode fills row 3 (312 to 392) in the mid font.
        basePrinter.drawText(area_start_x, area_start_y, area_end_x,
                (area_start_y + row_height[3]),PAlign.CENTER,
                PAlign.CENTER,0,0,dispatchModeStr,fontSizeMid,0,0
                ,0,0,PRotate.Rotate_0);
        area_start_y =  margin_vertical + row_height[0] + row_height[1] + row_height[2] + row_height[3] + row_height[4] + row_height[5];
        // The weight text is centred in (440,536)-(576,592), the cell above the site name.
        basePrinter.drawText(area_start_x+24, area_start_y, area_end_x,
                (area_start_y + row_height[6]),PAlign.CENTER,
                PAlign.CENTER,0,0,weightAndTiji,fontSizeSmall,0,0
                ,0,0,PRotate.Rotate_0);
    }

    private static void drawBarcodeContent(IBasePrinter basePrinter, String subCode) {
        // The barcode area begins at y 536, under the address row, and spans x 24 to 416.
        int tempEndY = margin_vertical + row_height[0] + row_height[1]
                + row_height[2] + row_height[3] + row_height[4] + row_height[5];
        int barcode_height1 = 88;
        int bar_margin = 8;
        int area_start_x = margin_horizontal;
        int area_start_y = tempEndY;
        int area_diff = 24;
        int area_end_x = row37_sep2_x;
        int area_end_y = bottom_right_y - bar_margin;
        int bartext_y =0;
        int barcode_y =0;

        // The barcode box is 536 to 624, and 544 is passed as the barcode's y offset. The caption
        // starts 88 + 24 below the area top, at 648.
        int end_y = area_start_y + barcode_height1;
        barcode_y = area_start_y + bar_margin;
        bartext_y = area_start_y + barcode_height1 + area_diff;
        // The encoded data has its spaces removed. The caption below prints subCode unchanged.
        basePrinter.drawBarCode(area_start_x, area_start_y, area_end_x,end_y,PAlign.CENTER,PAlign.START, 0,barcode_y,subCode.replace(" ", ""),
                PBarcodeType.CODE128,1,barcode_height1,PRotate.Rotate_0);
        basePrinter.drawText(area_start_x, bartext_y - 1, area_end_x,
                area_end_y,PAlign.CENTER,
                PAlign.CENTER,0,0,subCode,fontSizeSmall,0,0
                ,0,0,PRotate.Rotate_0);
        // With the current constants this logs bartext_y 648, area_end_y 680 and a caption height
        // of 32.
        Log.e("test1","bartext_y:"+bartext_y+"   area_end_y:"+area_end_y+"高度："+(area_end_y-bartext_y));
    }

}
