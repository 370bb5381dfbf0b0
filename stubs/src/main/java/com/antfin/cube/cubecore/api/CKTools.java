// Stand-in for the Cube card engine (com.antfin.cube), a native renderer no registry serves: captures a Cube view into a bitmap
package com.antfin.cube.cubecore.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Map;

public final class CKTools {
    private CKTools() {
    }

    public static CaptureResult capture(CKView view, String captureType, Map<String, Object> options) {
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, "capture_type_document".equals(captureType) && view.getChildCount() > 0
                ? view.getChildAt(0).getHeight() : view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new CaptureResult(bitmap);
    }

    public static final class CaptureResult {
        private final Bitmap bitmap;

        CaptureResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
