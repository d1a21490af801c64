package com.galnotra.base;

import android.graphics.Bitmap;

/**
 * What the screens and the label layouts ask of a Bluetooth label printer. connect() reports its
 * outcome to the screen's handler as message 5172 with a Boolean.
 */
public interface IBasePrinter {

    enum PAlign {START, CENTER, END}

    enum PRotate {Rotate_0}

    enum PBarcodeType {CODE128}

    /** The screens match the printer's 2-byte reply against these names. */
    enum PrintManufacturer {JQ, SP, ZP, AME}

    void connect(String name, String address);

    void disconnect();

    boolean isConnected();

    void pageSetup(int x, int y, int width, int height);

    void drawLine(int lineWidth, int x0, int y0, int x1, int y1);

    void drawBorder(int lineWidth, int left, int top, int right, int bottom);

    void drawText(int left, int top, int right, int bottom, PAlign hAlign, PAlign vAlign,
                  int reserved1, int reserved2, String text, int fontSize, int bold, int underline,
                  int reserved3, int reserved4, PRotate rotate);

    void drawBarCode(int left, int top, int right, int bottom, PAlign hAlign, PAlign vAlign,
                     int x, int y, String data, PBarcodeType type, int narrow, int height,
                     PRotate rotate);

    void drawGraphic(int x, int y, int width, int height, Bitmap bitmap);

    void print();
}
