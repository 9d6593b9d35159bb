/*
 * Copies a width-by-height block from the bottom-left corner of the current GL frame buffer into
 * an ARGB_8888 bitmap.
 */
package com.minelor.engine.utils.gl;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Reads the current frame buffer into a bitmap.
 */
public class PixelReader {

    /**
     * GL rows run bottom-up with RGBA bytes, so rows are flipped and each pixel repacked as ARGB.
     */
    public static Bitmap readBitmap(int width, int height, GL10 gl) {
        // Four RGBA bytes per pixel, so a 2 by 2 read fills 16 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
        gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int i = (row * width + col) * 4;
                int r = buffer.get(i) & 0xff;
                int g = buffer.get(i + 1) & 0xff;
                int b = buffer.get(i + 2) & 0xff;
                int a = buffer.get(i + 3) & 0xff;
                // Buffer row 0 is the bottom line, so in a 2-pixel-high read it lands in bitmap
                // row 1; bytes 1, 2, 3, 4 (R, G, B, A) become 0x04010203.
                pixels[(height - 1 - row) * width + col] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
