/*
 * Opens a camera scan screen driven by ScanManager and also scans an image picked from the
 * gallery. ScanManager calls back scanResult or scanError through the ScanListener interface.
 * scanResult checks the starting intent to decide whether to return a result or open the next
 * screen. The camera follows this activity's resume and pause through onResume and onPause.
 */
package app.dkd.com.dikuaidi.uti.scanperfect.open;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.ScanTosSpeechActivity_new;
import app.dkd.com.dikuaidi.uti.scanperfect.open.zxing.ScanListener;
import app.dkd.com.dikuaidi.uti.scanperfect.open.zxing.ScanManager;
import app.dkd.com.dikuaidi.uti.scanperfect.open.zxing.decode.Utils;

import com.google.zxing.Result;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Scans one code and hands it on, by caller:
 * a search box (extra "name") gets result 13 with "SCAN_RESULT";
 * a list row (extra "indexItem") gets result 12 with "SCAN_RESULT" and the
 * same "indexItem";
 * otherwise (scan-first sending) the waybill goes on to ScanTosSpeechActivity_new as "odd".
 */
@ContentView(R.layout.activity_common_scan)
public class CommonScanActivity extends baseActivity implements ScanListener {
    /**
     * Request code for the gallery pick that onActivityResult matches.
     */
    final int PHOTOREQUESTCODE = 1111;

    @ViewInject(R.id.common_title_TV_center)
    TextView title;
    @ViewInject(R.id.scan_hint)
    TextView scan_hint;
    @ViewInject(R.id.capture_preview)
    SurfaceView scanPreview;
    @ViewInject(R.id.capture_container)
    View scanContainer;
    @ViewInject(R.id.capture_crop_view)
    View scanCropView;
    @ViewInject(R.id.capture_scan_line)
    ImageView scanLine;
    ScanManager scanManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the camera preview is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        title.setText(R.string.scan_allcode_title);
        scan_hint.setText(R.string.scan_allcode_hint);
        // Gives ScanManager the preview, frame and scan-line views it drives, and this activity as
        // the listener that receives results.
        scanManager = new ScanManager(this, scanPreview, scanContainer, scanCropView, scanLine, 768, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so ScanManager follows the activity's visibility, resuming here and pausing
        // below.
        scanManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        scanManager.onPause();
    }

    @Event({R.id.authorize_return, R.id.qrcode_ic_back, R.id.iv_light, R.id.qrcode_g_gallery})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_light:
                scanManager.switchLight();
                break;
            case R.id.qrcode_g_gallery:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTOREQUESTCODE);
                break;
            // authorize_return and qrcode_ic_back both close the screen.
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one without data does nothing. If Utils.getPath finds no file path,
        // the image is not scanned.
        if (requestCode == PHOTOREQUESTCODE && resultCode == RESULT_OK && data != null) {
            String path = Utils.getPath(getApplicationContext(), data.getData());
            if (path != null) {
                scanManager.scanningImage(path);
            }
        }
    }

    @Override
    public void scanResult(Result rawResult, Bundle bundle) {
        String text = rawResult.getText();
        Intent intent = getIntent();
        // name is checked before indexItem, so an intent carrying both gets result 13.
        if (intent.getStringExtra("name") != null) {
            setResult(13, new Intent().putExtra("SCAN_RESULT", text));
        } else if (intent.hasExtra("indexItem")) {
            // indexItem is passed back so the caller knows which row the code belongs to. It
            // becomes -1 if the extra is not an int.
            setResult(12, new Intent().putExtra("SCAN_RESULT", text).putExtra("indexItem", intent.getIntExtra("indexItem", -1)));
        } else if (text.length() < 4) {
            // ScanTosSpeechActivity_new numbers by the last four characters
            Toast.makeText(this, "单号不合法", Toast.LENGTH_SHORT).show();
            // The length check applies only on the send path. A too-short code restarts scanning,
            // and the early return keeps the screen open.
            scanManager.reScan();
            return;
        } else {
            startActivity(new Intent(this, ScanTosSpeechActivity_new.class).putExtra("odd", text));
        }
        // Reached after a result is set or the next screen is started, so the scan screen closes
        // in those cases.
        finish();
    }

    @Override
    public void scanError(Exception e) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        // A message starting with 相机 also hides the preview, while the toast shows the message in
        // every case.
        if (e.getMessage().startsWith("相机")) {
            scanPreview.setVisibility(View.INVISIBLE);
        }
    }
}
