/*
 * Drives a portrait camera preview and decodes it with zxing one frame at a time. onResume opens
 * the camera and arms a one-shot preview callback; each onPreviewFrame turns the frame upright,
 * crops it to the crop view's share of the container and decodes it, asking for another frame on a
 * miss. A hit clears decoding and goes to the listener, and reScan sets it again and re-arms. The
 * decoding flag, the camera and the reader are shared by the preview, picture and reScan paths,
 * and onPause must follow onResume to release the camera.
 */
package app.dkd.com.dikuaidi.uti.scanperfect.open.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the camera preview of a scanning screen and decodes its frames with zxing, inside the
 * crop view. scanMode 256 reads bar codes, 512 QR codes, 768 both and the other 2-D codes. After
 * a result decoding waits for reScan().
 */
public class ScanManager implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private final SurfaceView scanPreview;
    private final View scanContainer;
    private final View scanCropView;
    private final ImageView scanLine;
    private final ScanListener listener;
    /**
     * Filled once in the constructor and read by every camera decode; scanningImage copies it
     * before adding its own hint.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    /**
     * One reader serves every decode; decode resets it after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Main-looper handler used by reScan; onPause clears whatever it still has queued.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    /**
     * True while frames should be decoded: set by onResume and reScan, cleared by any result
     * (camera or picture) and by onPause.
     */
    private boolean decoding;
    /**
     * Torch state; only switchLight flips it, and onPause resets it because the camera is released
     * there.
     */
    private boolean light;

    public ScanManager(Activity activity, SurfaceView scanPreview, View scanContainer, View scanCropView,
                       ImageView scanLine, int scanMode, ScanListener listener) {
        this.scanPreview = scanPreview;
        this.scanContainer = scanContainer;
        this.scanCropView = scanCropView;
        this.scanLine = scanLine;
        this.listener = listener;
        List<BarcodeFormat> formats = new ArrayList<>();
        // Bit tests on scanMode: bit 256 adds the 1-D formats and bit 512 adds QR, so 768 = 256 |
        // 512 gets both.
        if ((scanMode & 256) != 0) {
            formats.addAll(Arrays.asList(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13,
                    BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF,
                    BarcodeFormat.CODABAR, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED));
        }
        if ((scanMode & 512) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        // Only a mode of exactly 768 adds the other 2-D formats; 768 with any further bit set does
        // not get them.
        if (scanMode == 768) {
            formats.addAll(Arrays.asList(BarcodeFormat.DATA_MATRIX, BarcodeFormat.PDF_417, BarcodeFormat.AZTEC));
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        scanPreview.getHolder().addCallback(this);
    }

    public void onResume() {
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            // When the surface is not ready yet, surfaceCreated attaches the display later.
            if (scanPreview.getHolder().getSurface().isValid()) {
                camera.setPreviewDisplay(scanPreview.getHolder());
            }
            camera.startPreview();
        } catch (Exception e) {
            // A half-opened camera is released so it is not left held; decoding stays false, so no
            // frame gets decoded.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            listener.scanError(new Exception("相机打开失败，请检查相机权限"));
            return;
        }
        decoding = true;
        // One-shot: a new frame is asked for only after the last one was decoded, so decodes never
        // pile up.
        camera.setOneShotPreviewCallback(this);
        // The scan line slides from the top of its parent to 90% of the parent's height every 3 s,
        // repeating without end.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(3000);
        animation.setRepeatCount(Animation.INFINITE);
        scanLine.startAnimation(animation);
    }

    public void onPause() {
        // Drops a queued reScan so it cannot set decoding again after the pause.
        handler.removeCallbacksAndMessages(null);
        decoding = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        light = false;
        scanLine.clearAnimation();
    }

    public void switchLight() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // With no torch mode supported, nothing changes and light keeps its value.
        if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            light = !light;
            parameters.setFlashMode(light ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    /**
     * Decodes again; may be called from any thread.
     */
    public void reScan() {
        // Posted so that decoding and the camera are touched on the main looper, whatever thread
        // calls this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                decoding = true;
                if (camera != null) {
                    camera.setOneShotPreviewCallback(ScanManager.this);
                }
            }
        });
    }

    /**
     * Decodes a picture file instead of the camera.
     */
    public void scanningImage(String photoPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);
        // Shrinks the picture by the whole number of times 1024 fits into its longer side: 4000 ×
        // 3000 gives 4000 / 1024 = 3, and anything under 2048 px gives 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
        Result result = null;
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            // A copy, so TRY_HARDER stays out of the hints used for camera frames.
            Map<DecodeHintType, Object> imageHints = new EnumMap<>(hints);
            imageHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            result = decode(new RGBLuminanceSource(w, h, pixels), imageHints);
        }
        // An unreadable file ends here too, because bitmap is then null.
        if (result == null) {
            listener.scanError(new Exception("未发现二维码/条码"));
        } else {
            // A picture's result also stops camera decoding until reScan.
            decoding = false;
            listener.scanResult(result, new Bundle());
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!decoding) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // frames come in landscape; turn the picture upright to match the portrait screen
        int w = size.width;
        int h = size.height;
        // Only the Y plane (the first w × h bytes) is copied, rotated 90° clockwise: landscape
        // pixel (x, y) lands at row x, column h − 1 − y of a picture h wide and w tall. For 640 ×
        // 480, pixel (0, 0) goes to index 479.
        byte[] upright = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                upright[x * h + h - 1 - y] = data[y * w + x];
            }
        }
        // Without laid-out views, the whole upright frame is decoded.
        int left = 0, top = 0, cropW = h, cropH = w;
        if (scanContainer.getWidth() > 0 && scanCropView.getWidth() > 0) {
            int[] container = new int[2];
            int[] crop = new int[2];
            scanContainer.getLocationInWindow(container);
            scanCropView.getLocationInWindow(crop);
            // Window offsets and sizes are scaled from container pixels to frame pixels. With a
            // 1080 × 1920 container, a 720 × 720 crop at (180, 480) and a 640 × 480 frame: left =
            // 180·480/1080 = 80, top = 480·640/1920 = 160, cropW = min(400, 320) = 320, cropH =
            // min(480, 240) = 240. The max and min keep the crop inside the frame.
            left = Math.max(0, (crop[0] - container[0]) * h / scanContainer.getWidth());
            top = Math.max(0, (crop[1] - container[1]) * w / scanContainer.getHeight());
            cropW = Math.min(h - left, scanCropView.getWidth() * h / scanContainer.getWidth());
            cropH = Math.min(w - top, scanCropView.getHeight() * w / scanContainer.getHeight());
        }
        Result result = decode(new PlanarYUVLuminanceSource(upright, h, w, left, top, cropW, cropH, false), hints);
        if (result != null) {
            // Decoding stops before the listener runs, and no new frame is asked for until reScan.
            decoding = false;
            listener.scanResult(result, new Bundle());
        } else {
            // A miss asks for the next frame.
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Any decode exception, not only a missing code, gives null; the reset in finally readies the
     * shared reader for the next attempt.
     */
    private Result decode(LuminanceSource source, Map<DecodeHintType, Object> decodeHints) {
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), decodeHints);
        } catch (Exception e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the preview when the camera was opened before the surface existed.
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (Exception e) {
            listener.scanError(new Exception("相机预览失败"));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
