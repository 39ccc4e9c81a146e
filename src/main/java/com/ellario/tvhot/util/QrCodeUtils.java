/*
 * Renders text as a QR code bitmap with ZXing. The short overload fills in UTF-8, error level H,
 * margin 2, and black on white. The full overload adds only the non-empty hints, encodes a bit
 * matrix of the requested size and copies it pixel by pixel into an ARGB_8888 bitmap.
 */
package com.ellario.tvhot.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {

    @Nullable
    public static Bitmap createQrCode(final String contents, final int width, final int height) {
        return createQrCode(contents, width, height, "UTF-8"
                , "H", "2", Color.BLACK, Color.WHITE);
    }

    @Nullable
    public static Bitmap createQrCode(final String contents,final int width,final int height,@Nullable final String characterSet,@Nullable final String errorLevel,@Nullable final String margin,@ColorInt final int color_black,@ColorInt final int color_white){
        // Empty text, a non-positive size or a WriterException gives null; other runtime
        // exceptions reach the caller.
        if( TextUtils.isEmpty(contents)){
            return null;
        }

        if( width<=0 || height<=0 ){
            return null;
        }

        try{
            final Hashtable<EncodeHintType,String> hints=new Hashtable<>();
            if(!TextUtils.isEmpty(characterSet)){
                hints.put(EncodeHintType.CHARACTER_SET,characterSet);
            }
            if(!TextUtils.isEmpty(errorLevel)){
                hints.put(EncodeHintType.ERROR_CORRECTION,errorLevel);
            }
            if(!TextUtils.isEmpty(margin)){
                hints.put(EncodeHintType.MARGIN,margin);
            }
            final QRCodeWriter codeWriter=new QRCodeWriter();
            // The matrix is requested at width by height, so its coordinates line up with the
            // pixel array below.
            final BitMatrix bitMatrix=codeWriter.encode(contents, BarcodeFormat.QR_CODE,width,height,hints);
            // Pixels are row-major: with width 200, module (3, 1) lands at index 203.
            final int[] pixels=new int[width*height];
            for (int y=0;y<height;y++){
                for (int x=0;x<width;x++){

                    // A set bit is a dark module and gets color_black; every other pixel gets
                    // color_white.
                    if(bitMatrix.get(x,y)){
                        pixels[y*width+x]=color_black;
                    }else{
                        pixels[y*width+x]=color_white;
                    }
                }
            }
            final Bitmap bitmap= Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels,0,width,0,0,width,height);
            return bitmap;
        }catch (WriterException e){
            e.printStackTrace();
        }
        return null;
    }
}
