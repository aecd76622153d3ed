/*
 * Shows the logged-in courier's profile and lets them change their head photo, open the name,
 * delivery-area and verification screens, or log out. On creation, loadData fills the labels from
 * the shared Courier object held by BaseApplication. When a courier exists, querynewstate then
 * asks the server for the current verification status and updates both the label and the Courier.
 * The photo flow runs from the permission check through the dialog and crop screen to upload on a
 * background thread, which reports through handler on the main thread. The field pictureurl
 * carries the uploaded image address from that thread to handler.
 */
package app.dkd.com.dikuaidi.users.view.usercenter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.uti.OnlineServices;
import app.dkd.com.dikuaidi.users.bean.Courier;
import app.dkd.com.dikuaidi.users.uti.Base64Coder;
import app.dkd.com.dikuaidi.users.uti.ClickchangeColor;
import app.dkd.com.dikuaidi.users.view.registlogion.LoginActivity;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;

import com.brinozo.vnCommon.limageLoader.VnImageLoader;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_personal_center)
public class PersonalCenterActivity extends baseActivity {
    /**
     * The xUtils fields stay null until x.view().inject(this) runs in onCreate, so no view may be
     * touched before that call.
     */
    @ViewInject(R.id.head)
    private ImageView head;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.company)
    private TextView company;
    @ViewInject(R.id.lattice_point)
    private TextView lattice_point;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.phone)
    private TextView phone;
    @ViewInject(R.id.ischecked)
    private TextView ischecked;
    @ViewInject(R.id.namelinear)
    private LinearLayout namelinear;
    @ViewInject(R.id.pierangeLinear)
    private LinearLayout pierangeLinear;
    @ViewInject(R.id.AuthenticateLinear)
    private LinearLayout AuthenticateLinear;
    /**
     * Full-size camera output, used by request code 101; its timestamped name is fixed once, when
     * the activity object is built.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
    private static final int REQUEST_CAMERA = 1;//相机申请码
    /**
     * Read once when the activity is constructed; querynewstate and onRestart read and write the
     * verification status through this reference, while other methods fetch
     * BaseApplication.getCourier() again each time.
     */
    Courier courier = BaseApplication.getCourier();
    private AlertDialog dialog;
    /**
     * Output file for the gallery pick-and-crop (request code 100); it is assigned in onCreate
     * inside the HeadPicture folder.
     */
    private File sdcardTempFile;
    /**
     * One Toast is reused by showTip, so a new tip replaces the text of one still showing instead
     * of queuing behind it.
     */
    private Toast mToast;
    Intent intent;
    private SharedPreferences sp;
    /**
     * Written by the upload thread before it posts message 100; handler reads it on the main
     * thread to store and display the new photo.
     */
    String pictureurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        headtext.setText("个人中心");
        complete.setText("");
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        // The folder must exist before sdcardTempFile points into it, or the crop result has
        // nowhere to be written.
        File sd = new File("/sdcard/Dikuaidi/HeadPicture/");
        if (!sd.exists()) {
            Log.i("vvv", "父文件不存在，创建了");
            sd.mkdirs();
        }
        // SystemClock.currentThreadTimeMillis is the running time of the calling thread, not
        // wall-clock time; it only varies the file name.
        sdcardTempFile = new File(sd, "head" + SystemClock.currentThreadTimeMillis() + ".jpg");
        // loadData shows cached values at once, and the network status check is skipped when
        // nobody is logged in.
        loadData();
        if (courier != null) {
            querynewstate();
        }
        clickchangecolor();
    }

    private void clickchangecolor() {
        namelinear.setOnTouchListener(new ClickchangeColor(namelinear, this));
        AuthenticateLinear.setOnTouchListener(new ClickchangeColor(AuthenticateLinear, this));
        pierangeLinear.setOnTouchListener(new ClickchangeColor(pierangeLinear, this));
    }

    /**
     * The quoted 'IMG' is a literal, so the result has the shape IMG_yyyyMMdd_HHmmss.jpg with the
     * current local time filled in.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";

    }

    /**
     * Posts a JSON object with id and Token as the form field Param to Config.checked, then maps
     * the IsChecked reply onto the courier and the status label.
     */
    private void querynewstate() {
        JSONObject obj = new JSONObject();
        String s = null;
        try {
            obj.put("id", BaseApplication.getCourier().getId());
            obj.put("Token", BaseApplication.getCourier().getToken());
            // If the JSON building or the encoding throws, s stays null, and that null is what
            // goes out as Param.
            s = new String(obj.toString().getBytes(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String finalS = s;
        OkHttpUtils
                .post()
                .url(Config.checked)
                .addParams("Param", finalS)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("bbbb", "联网失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("bbbb", "个人中心返回结果为" + response);
                        // A reply that is not a JSON object makes the cast throw, and the catch
                        // below handles it.
                        JSONTokener tokener = new JSONTokener(response);
                        try {
                            JSONObject object = (JSONObject) tokener.nextValue();
                            // IsChecked arrives as a string. A value outside 0 to 3 leaves the
                            // courier and the label unchanged, while a non-numeric value or a
                            // missing key throws into the catch.
                            switch (Integer.parseInt(object.getString("IsChecked"))) {
                                case 0:
                                    //认证状态：0未认证  1审核中   2审核不通过   3已经审核通过
                                    courier.setIsChecked("0");
                                    ischecked.setText("未认证，请提交材料进行认证");
                                    break;

                                case 1:
                                    courier.setIsChecked("1");
                                    ischecked.setText("认证中");
                                    break;
                                case 2:
                                    courier.setIsChecked("2");
                                    ischecked.setText("未通过认证，请提交真实材料重新认证");
                                    break;
                                case 3:
                                    courier.setIsChecked("3");
                                    ischecked.setText("已认证");
                                    break;

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure to read the reply, including a parse error or a missing
                            // key, ends here and constructs a SimultaneouslyDialog for this
                            // activity.
                            new SimultaneouslyDialog(PersonalCenterActivity.this);

                        }

                    }
                });
    }

    private void loadData() {
        if (courier == null) {
            name.setText("未命名");
        } else {
            // An empty name shows the default courier label instead of a blank field; phone,
            // company and outlet are shown as stored.
            if (courier.getName().equals("")) {
                name.setText("快递小哥");
            } else {
                name.setText(courier.getName());
            }
            phone.setText(courier.getPhone());
            company.setText(courier.getCompany());
            lattice_point.setText(courier.getLattioc_point());
        }
        // A missing courier or an empty headphoto falls back to the bundled placeholder image.
        if (BaseApplication.getCourier() == null || BaseApplication.getCourier().getHeadphoto().equals("")) {
            head.setImageResource(R.mipmap.touxiangtu);
        } else {
            VnImageLoader.displayImage(head, BaseApplication.getCourier().getHeadphoto());
        }

    }

    /**
     * Dispatches all clicks by view id. An id listed more than once still reaches a single case.
     */
    @Event({R.id.iv_back, R.id.head, R.id.namelinear, R.id.namelinear, R.id.AuthenticateLinear, R.id.namelinear, R.id.pierangeLinear, R.id.exit_login})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.exit_login:
                //退出登录，关闭后台服务，销毁个人信息， 跳到注册登陆界面。
                BaseApplication.setCourier(null);
                sp.edit().clear().commit();
                BaseApplication.isRegistJpush = false;
                stopService(new Intent(this, OnlineServices.class));
                startActivity(new Intent(PersonalCenterActivity.this, LoginActivity.class));
                finish();
                break;
            case R.id.iv_back:
                // Going back returns result code 1 with the intent that started this activity.
                Intent intent = getIntent();
                setResult(1, intent);
                finish();
                break;

            case R.id.head:
                // If CAMERA or WRITE_EXTERNAL_STORAGE is missing, both are requested together
                // under REQUEST_CAMERA.
                if (ContextCompat.checkSelfPermission(PersonalCenterActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(PersonalCenterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PersonalCenterActivity.this, new String[]{Manifest.permission.CAMERA, Manifest
                            .permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
                } else {
                    openPictureSelectDialog();
                }
                break;
            case R.id.namelinear:
                startActivity(new Intent(this, EditnameActivity.class));
                break;
            case R.id.AuthenticateLinear:
                Log.i("xxx", "认证状态：" + BaseApplication.getCourier().getIsChecked());
                // The status string picks the screen: "0" user verification, "1" under review, "2"
                // failed, "3" verified. Any other value opens nothing.
                if (BaseApplication.getCourier().getIsChecked().equals("0")) {
                    startActivity(new Intent(this, UserAuthenticationActivity.class));
                } else if (BaseApplication.getCourier().getIsChecked().equals("1")) {
                    startActivity(new Intent(this, UnderReviewActivity.class));
                } else if (BaseApplication.getCourier().getIsChecked().equals("2")) {
                    startActivity(new Intent(this, FailedAuthenticationActivity.class));
                } else if (BaseApplication.getCourier().getIsChecked().equals("3")) {
                    startActivity(new Intent(this, OkAuthenticationActivity.class));
                }
                break;
            case R.id.pierangeLinear:
                // Without a courier or an area, the add screen opens; once an area is set, the
                // editor opens instead.
                if (BaseApplication.getCourier() == null || BaseApplication.getCourier().getArea() == null) {
                    startActivity(new Intent(this, DeliveryaddActivity.class));
                } else {
                    startActivity(new Intent(this, DeliveryeditorActivity.class));
                }
                break;

        }

    }


    //裁剪后的图片宽高
    int crop = 300;

    private void openPictureSelectDialog() {
        // The dialog is built on first use and kept; the isShowing check stops a second tap from
        // showing it twice.
        if (dialog == null) {
            //弹出一个提示框来选择相册或者相机
            dialog = new AlertDialog.Builder(PersonalCenterActivity.this).setItems(new String[]{"相机", "相册"},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick
                                (DialogInterface dialog, int which) {
                            // Item 0 (camera) writes the full photo to tempFile under code 101 so
                            // it can be cropped next. Item 1 (album) asks the picker to crop to a
                            // crop-by-crop square and write it to sdcardTempFile under code 100.
                            if (which == 0) {
                                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                                startActivityForResult(cameraintent, 101);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
                                intent.putExtra("crop", "true");
                                intent.putExtra("aspectX", 1);
                                intent.putExtra("aspectY", 1);
                                intent.putExtra("outputX", crop);
                                intent.putExtra("outputY", crop);
                                startActivityForResult(intent, 100);
                            }
                        }
                    }).create();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 reads the cropped gallery image back from sdcardTempFile and shows it at once.
        // The upload runs on a new thread because upload does blocking network I/O.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            final Bitmap bmp = BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath());
            if (bmp != null) {
                head.setImageBitmap(bmp);
                new Thread() {
                    public void run() {
                        upload(bmp);
                    }
                }.start();
            }
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // After a camera shot, the file in tempFile goes to the crop screen, whose result
            // comes back as code 102.
            startPhotoZoom(Uri.fromFile(tempFile));
        } else if (requestCode == 102) {
            if (data != null) {
                Log.i("vvv", "102执行了");
            }
            // Code 102 is handled whatever the result code; sentPicToNext does nothing when data,
            // its extras or the bitmap are missing.
            sentPicToNext(data);
        }
    }

    /**
     * Opens the crop screen on the given image with a 1:1 ratio and a 300 by 300 output.
     * return-data asks for the bitmap itself in the result extras instead of a file.
     */
    private void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");

        //下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪

        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例

        intent.putExtra("aspectX", 1);

        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高

        intent.putExtra("outputX", 300);

        intent.putExtra("outputY", 300);

        intent.putExtra("return-data", true);

        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 102);

    }

    private void sentPicToNext(Intent picdata) {
        if (picdata != null) {
            Bundle bundle = picdata.getExtras();
            if (bundle != null) {
                // The cropped bitmap is read from the "data" extra, which is present because
                // startPhotoZoom set return-data.
                final Bitmap photo = bundle.getParcelable("data");
                if (photo != null) {
                    head.setImageBitmap(photo);
                    new Thread() {
                        public void run() {
                            upload(photo);
                        }
                    }.start();

                }
            }
        }
    }

    //上传头像
    public void upload(Bitmap upbitmap) {
        // A null bitmap returns without sending any handler message, so the user sees no tip.
        if (upbitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The image is compressed to JPEG at quality 60 and Base64-encoded into the text field
            // file of a URL-encoded form.
            upbitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            byte[] b = stream.toByteArray();
            // 将图片流以字符串形式存储下来
            String file = new String(Base64Coder.encodeLines(b));
            // apache的请求。
            HttpClient client = new DefaultHttpClient();
            List<NameValuePair> formparams = new ArrayList<NameValuePair>();
            formparams.add(new BasicNameValuePair("file", file));
            // Id and Token come from the current BaseApplication courier and go with the image for
            // the server to match.
            formparams.add(new BasicNameValuePair("Id", BaseApplication.getCourier().getId()));
            formparams.add(new BasicNameValuePair("Token", BaseApplication.getCourier().getToken()));
            HttpPost post = new HttpPost(Config.PictureHOST);
            try {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");
                post.addHeader("Accept", "text/javascript, text/html, application/xml, text/xml");
                post.addHeader("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");
                post.addHeader("Accept-Encoding", "identity");
                post.addHeader("Connection", "Keep-Alive");
                post.addHeader("Cache-Control", "no-cache");
                post.addHeader("Content-Type", "application/x-www-form-urlencoded");
                post.setEntity(entity);
                HttpResponse response = client.execute(post);
                HttpEntity e = response.getEntity();// 获取返回的结果
                // The reply must be a JSON object with a Result string. The literal "false" means
                // rejection (message 200); any other value is kept as the new photo address
                // (message 100).
                pictureurl = ((JSONObject) new JSONTokener(EntityUtils.toString(e)).nextValue()).getString("Result");
                Log.i("ccc", "返回的头像是什么"+pictureurl);
                if (pictureurl.equals("false")) {
                    handler.sendEmptyMessage(200);
                } else {
                    handler.sendEmptyMessage(100);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("xxx", e + "异常");
                handler.sendEmptyMessage(200);
            } finally {
                // Shutting down the connection manager in finally releases the client's
                // connections on every path, success or failure.
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Must be called on the main thread, as handler does, because it touches the shared Toast.
     */
    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }
    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views. 100 means upload succeeded and 200 means the server answered "false" or the upload
     * failed.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    showTip("上传成功");
                    // Storing pictureurl on the courier means later loadData calls and other
                    // screens see the new photo. The image loader is then refreshed and shows the
                    // new address on the head view.
                    BaseApplication.getCourier().setHeadphoto(pictureurl);
                    VnImageLoader.clearChach();
                    VnImageLoader.displayImage(head,pictureurl);
                    break;
                case 200:
                    showTip("服务器异常，上传失败");
                    break;
            }
        }
    };

    /**
     * Runs when the user comes back from the edit and verification screens, so the labels reflect
     * any changes made there.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Uses the same 0 to 3 mapping as querynewstate, read from the stored status, without a
        // new server call.
        switch (Integer.parseInt(courier.getIsChecked())) {
            case 0:
                ischecked.setText("未认证，请提交材料进行认证");
                break;
            case 1:
                ischecked.setText("认证中");
                break;
            case 2:
                ischecked.setText("未通过认证，请提交真实材料重新认证");
                break;
            case 3:
                ischecked.setText("已认证");
                break;
        }
        name.setText(BaseApplication.getCourier().getName());
        company.setText(BaseApplication.getCourier().getCompany());
        lattice_point.setText(BaseApplication.getCourier().getLattioc_point());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, CAMERA, decides whether the dialog opens; the
        // WRITE_EXTERNAL_STORAGE result is not checked.
        if (requestCode == REQUEST_CAMERA) {
            //grantResults数组与权限列表相对应，元素值为PERMISSION_GRANTED表示允许，为PERMISSION_DENIED表示拒绝。
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openPictureSelectDialog();
            } else {
                Toast.makeText(this, "系统拍照权限被禁止，无法设置头像", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Other request codes go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
