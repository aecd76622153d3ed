/*
 * Camera scanning screen that records scanned waybill numbers against consecutive shelf slots.
 * ScanManager drives the preview, crop view and scan line, and reports back through scanResult and
 * scanError. Each new code becomes an AiseInfo added at the head of the application-wide aiseList.
 * The shelf counter in BaseApplication.shelfNum_aise then moves on. Codes already present as
 * values in aisemap are rejected. After every result, scanning restarts three seconds later. An
 * image picked from the gallery is decoded through the same ScanManager.
 */
package app.dkd.com.dikuaidi.sendpieces.uti;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.sendpieces.bean.AiseInfo;
import app.dkd.com.dikuaidi.uti.scanperfect.open.zxing.ScanListener;
import app.dkd.com.dikuaidi.uti.scanperfect.open.zxing.ScanManager;
import app.dkd.com.dikuaidi.uti.scanperfect.open.zxing.decode.Utils;

import butterknife.ButterKnife;

import com.google.zxing.Result;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_aise_scan)
public class AiseScanAct extends baseActivity implements View.OnClickListener, ScanListener {

    SurfaceView scanPreview = null;

    @ViewInject(R.id.service_register_rescan)
    public Button rescan;
    @ViewInject(R.id.scan_hint)
    public TextView scan_hint;
    @ViewInject(R.id.common_title_TV_center)
    public TextView title;
    @ViewInject(R.id.authorize_return)
    public ImageView authorize_return;

    @ViewInject(R.id.tv_scan_result)
    public TextView tv_scan_result;
    @ViewInject(R.id.scan_image)
    public ImageView scan_image;

    TextView qrcode_g_gallery;
    TextView qrcode_ic_back;
    TextView iv_light;
    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    final int PHOTOREQUESTCODE = 1111;
    View scanContainer;
    View scanCropView;
    ImageView scanLine;
    private int scanMode;
    ScanManager scanManager;
    /**
     * Points at the application-held collections, so scans added here remain visible after this
     * activity finishes.
     */
    LinkedList<AiseInfo> list = BaseApplication.aiseList;
    Map<String, String> map = BaseApplication.aisemap; //用来判断是否有重复数据用
    /**
     * Becomes true when a match is found and is reset in the duplicate branch, so each scan starts
     * the check with false.
     */
    boolean hasHeavy = false;

    /**
     * Source of leading zeros for the four-digit shelf slot.
     */
    String padding = "0000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTitle("二维码/条码 扫描");
        ButterKnife.bind(this);
        // With no ScanMode extra, 768 is used, which selects the all-codes title and hint below.
        scanMode = this.getIntent().getIntExtra("ScanMode", 768);
        initView();
    }


    void initView() {
        // 256, 512 and 768 pick barcode, QR code and all-codes texts; any other value leaves the
        // layout's own texts.
        switch (scanMode) {
            case 256:
                title.setText(R.string.scan_barcode_title);
                scan_hint.setText(R.string.scan_barcode_hint);
                break;
            case 512:
                title.setText(R.string.scan_qrcode_title);
                scan_hint.setText(R.string.scan_qrcode_hint);
                break;
            case 768:
                title.setText(R.string.scan_allcode_title);
                scan_hint.setText(R.string.scan_allcode_hint);
                break;
            default:
                break;
        }

        scanPreview = (SurfaceView) findViewById(R.id.capture_preview);
        scanContainer = findViewById(R.id.aise_container);
        scanCropView = findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);

        qrcode_g_gallery = (TextView) findViewById(R.id.qrcode_g_gallery);
        qrcode_g_gallery.setOnClickListener(this);
        qrcode_ic_back = (TextView) findViewById(R.id.qrcode_ic_back);
        qrcode_ic_back.setOnClickListener(this);
        iv_light = (TextView) findViewById(R.id.iv_light);
        iv_light.setOnClickListener(this);
        rescan.setOnClickListener(this);
        authorize_return.setOnClickListener(this);

        // Built last because it needs the preview, container, crop view and scan line looked up
        // above.
        scanManager = new ScanManager(this, scanPreview, scanContainer, scanCropView, scanLine, scanMode, this);
    }


    @Override
    public void onResume() {
        super.onResume();
        scanManager.onResume();

        // Resuming always hides the rescan button and scanned image; startScan only acts while the
        // button is visible.
        rescan.setVisibility(View.INVISIBLE);
        scan_image.setVisibility(View.GONE);

    }


    @Override
    public void onPause() {
        super.onPause();
        scanManager.onPause();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authorize_return:
                finish();
                break;
            case R.id.iv_light:
                scanManager.switchLight();
                break;
            case R.id.qrcode_ic_back:
                finish();
                break;
            case R.id.qrcode_g_gallery:
                showPictures(PHOTOREQUESTCODE);
                break;
            case R.id.service_register_rescan:
                startScan();
                break;
            default:
                break;
        }
    }

    @Override
    public void scanResult(Result rawResult, Bundle bundle) {
        // Compares the new text against the map's values (waybill numbers), not its keys (shelf
        // slots), by a linear walk.
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String val = entry.getValue();
            if (val.equals(rawResult.getText())) {
                hasHeavy = true;
                break;
            }
        }
        if (!hasHeavy) {
            Toast.makeText(AiseScanAct.this, "扫描结果：" + rawResult.getText(), Toast.LENGTH_LONG).show();

            AiseInfo aiseInfo = new AiseInfo();
            // Expects shelfNum_aise as three dash-separated parts, the third a decimal slot
            // number.
            String[] datastrs = BaseApplication.shelfNum_aise.split("-");
            aiseInfo.shelfnum = datastrs[0];
            aiseInfo.shelfnum2 = datastrs[1];
            aiseInfo.shelfnum3 = datastrs[2];
            aiseInfo.waybillnum = rawResult.getText();
            int shelflast4length = rawResult.getText().length();
            // The last four characters of the scanned text, e.g. "12345678" gives "5678".
            aiseInfo.shelflast4 = rawResult.getText().substring(shelflast4length - 4, shelflast4length);
            list.addFirst(aiseInfo);
            // Keyed by slot, so a later entry with the same slot number replaces the earlier
            // waybill in the duplicate check.
            map.put(aiseInfo.shelfnum3, aiseInfo.waybillnum);
            // Worked example: slot "0009" parses to 9, plus 1 is "10", padded with "00" to "0010".
            String newshelf = String.valueOf(Integer.parseInt(aiseInfo.shelfnum3) + 1);
            if (newshelf.length() <= 4) {
                newshelf = padding.substring(0, 4 - newshelf.length()) + newshelf;
            } else {
                // When the next number needs five digits, e.g. 9999 + 1 = 10000, the slot wraps to
                // "0001".
                newshelf = "0001";
            }
            BaseApplication.shelfNum_aise = aiseInfo.shelfnum + "-" + aiseInfo.shelfnum2 + "-" + newshelf;
        } else {
            hasHeavy = false;
            Toast.makeText(AiseScanAct.this, "此单号已被扫描", Toast.LENGTH_LONG).show();
        }

        // Runs whether or not the code was a duplicate. reScan is called on the Timer's own thread
        // after 3000 ms, and the timer is then cancelled so its thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                scanManager.reScan();
                timer.cancel();
            }
        }, 3000);
    }

    @Override
    public void scanError(Exception e) {
        Toast.makeText(AiseScanAct.this, e.getMessage(), Toast.LENGTH_LONG).show();
        // A message starting with the word for camera also hides the preview surface; other errors
        // only show the toast.
        if (e.getMessage() != null && e.getMessage().startsWith("相机")) {
            scanPreview.setVisibility(View.INVISIBLE);
        }
    }


    void startScan() {
        if (rescan.getVisibility() == View.VISIBLE) {
            rescan.setVisibility(View.INVISIBLE);
            scan_image.setVisibility(View.GONE);
            scanManager.reScan();
        }
    }

    /**
     * 选择相册图片
     */
    public void showPictures(int requestcode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestcode);

    }

    /**
     * 图片成功获取
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String photo_path;
            switch (requestCode) {
                case PHOTOREQUESTCODE:
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Asks the content provider for the file path of the picked image; if that
                    // column is null, Utils.getPath is used instead, and the resulting path is
                    // decoded by ScanManager.
                    Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
                    if (cursor.moveToFirst()) {
                        int colum_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        photo_path = cursor.getString(colum_index);
                        if (photo_path == null) {
                            photo_path = Utils.getPath(getApplicationContext(), data.getData());
                        }
                        scanManager.scanningImage(photo_path);
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
