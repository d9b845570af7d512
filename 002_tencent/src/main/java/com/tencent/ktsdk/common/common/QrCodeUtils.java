/*
 * Encodes text as a QR code with ZXing, then crops the matrix to the code's own bounds plus a
 * chosen margin. The result is painted into an ARGB bitmap, black for set modules and white
 * elsewhere. The bitmap size follows the cropped matrix, so it can differ from the width and
 * height requested.
 */
package com.tencent.ktsdk.common.common;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.ktsdk.common.log.CommonLog;

import java.util.Hashtable;

public class QrCodeUtils {

    /**
     * Returns null when the content is null, when cropping finds no set bits, or when encoding or
     * drawing throws. Throwable is caught, so an OutOfMemoryError from createBitmap also ends in
     * null.
     */
    public static Bitmap createQrBitmap(int width, int height, int marginPx, String strContent){
        CommonLog.debug("QRCodeUtils", "### createImage:strContent=" + strContent + ",width="+width+",height="+height+",margin="+marginPx);
        Bitmap qrBitmap = null;
        try {
            if(strContent!=null){
                Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
                // UTF-8 lets non-ASCII content be encoded.
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                QRCodeWriter writer = new QRCodeWriter();
                BitMatrix matrix = writer.encode(strContent, BarcodeFormat.QR_CODE, width, height, hints);

                matrix = trimWithMargin(matrix, marginPx);

                if(matrix != null){
                    int imgWidth = matrix.getWidth();
                    int imgHeight = matrix.getHeight();
                    qrBitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
                    for (int x = 0; x < imgWidth; x++) {
                        for (int y = 0; y < imgHeight; y++) {
                            qrBitmap.setPixel(x, y, matrix.get(x, y)?Color.BLACK:Color.WHITE);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            CommonLog.error("QRCodeUtils", "### createImage:ERR=" + e.getMessage());
        }
        return qrBitmap;
    }

    /**
     * getEnclosingRectangle gives left, top, width and height of the set bits, or null when none
     * are set, and this method then returns null too. Example: a rectangle of {20, 20, 260, 260}
     * with margin 10 gives a 280x280 matrix. Its loops cover 10 to 269 and read the source from 20
     * to 279.
     */
    private static BitMatrix trimWithMargin(BitMatrix matrix, int marginPx){
        BitMatrix newMatrix = null;

        int currRect[] = matrix.getEnclosingRectangle();
        if(currRect!=null && currRect.length > 3){
            // get qrcode size with margin
            int currWidth = currRect[2] + 2 * marginPx;
            int currHeight = currRect[3] + 2 * marginPx;

            // create new bitmatrix
            newMatrix = new BitMatrix(currWidth, currHeight);
            // Leaves every bit unset, so the margin border stays white.
            newMatrix.clear();

            // set bit with margin
            for (int x = marginPx; x < currWidth-marginPx; x++) {
                for (int y = marginPx; y < currHeight-marginPx; y++) {
                    // Shifts each coordinate by the rectangle origin minus the margin, so the
                    // code's top-left set module lands at (marginPx, marginPx).
                    boolean bitSet = matrix.get(x - marginPx + currRect[0], y - marginPx + currRect[1]);
                    if(bitSet){
                        newMatrix.set(x, y);
                    }
                }
            }
        }

        return newMatrix;
    }
}
