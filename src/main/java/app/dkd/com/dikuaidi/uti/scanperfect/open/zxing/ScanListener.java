package app.dkd.com.dikuaidi.uti.scanperfect.open.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

/**
 * What a scanning screen hears from ScanManager, always on the main thread.
 */
public interface ScanListener {
    /**
     * A code was read. Decoding stops until ScanManager.reScan().
     */
    void scanResult(Result rawResult, Bundle bundle);

    /**
     * The camera failed (the message begins with "相机") or a picture held no code.
     */
    void scanError(Exception e);
}
