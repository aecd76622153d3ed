/*
 * Collects both sides of an identity card and a real name, posts them as a form, and moves the
 * courier to the under-review state. Each side has its own picker dialog and request codes:
 * 100/200 crop a gallery image into a file, 101/201 take a camera shot into a file, and 102/202
 * receive the cropped camera image as a bitmap. Every route ends by storing a Bitmap in
 * bitmap_zheng or bitmap_fan, and upload reads these on a worker thread. upload reports only
 * through handler, which shows a tip and then either re-enables the commit button or opens
 * UnderReviewActivity and finishes.
 */
package app.dkd.com.dikuaidi.users.view.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.users.uti.Base64Coder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_user_authentication)
public class UserAuthenticationActivity extends baseActivity {

    @ViewInject(R.id.commit_btn)
    private Button commit_btn;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.imagezheng)
    private ImageView imagezheng;
    @ViewInject(R.id.imagefan)
    private ImageView imagefan;
    @ViewInject(R.id.textzheng)
    private TextView textzheng;
    @ViewInject(R.id.textfan)
    private TextView textfan;
/**
 * Files the gallery crop writes into, one for the front and one for the back. Results 100 and 200
 * decode them back with BitmapFactory.
 */
private File sdcardTempFile;
    private File sdcardTempFile_1;
    /**
     * Files the camera writes its full photo into. Results 101 and 201 pass them to the crop step.
     */
    private File tempFile;
    private File tempFile_1;
    /**
     * Picker dialogs, built on the first tap for each side and reused after that.
     */
    private AlertDialog dialog;
    private AlertDialog dialog_1;
    /**
     * The chosen image for each side. Each stays null until a pick or crop returns a bitmap, and
     * upload refuses to send unless both are set.
     */
    private Bitmap bitmap_zheng;
    private Bitmap bitmap_fan;
    @ViewInject(R.id.realnametext)
    private TextView realnametext;
    /**
     * showTip reuses this single Toast, changing its text, so rapid tips do not stack up as
     * separate toasts.
     */
    private Toast mToast;
    Intent intent;
    /**
     * Codes upload sends to handler. Only success, value 3, leaves the screen; 1, 2 and 4 keep the
     * user here.
     */
    private static final int success=3;
    private static final int photo_null=1;
    private static final int name_null=2;
    private static final int failed=4;


    /**
     * Output size in pixels requested from every crop, sent together with an 11:16 aspect ratio.
     */
    int cropx=300;
    int cropy=400;

@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        /**
         * 判断文件夹是否存在，不存在新建
         * */
        File dir =new File("/sdcard/Dikuaidi/AuthPicture/");
        if(!dir.exists()){// 文件夹不存在
            Log.i("vvv","父文件不存在，创建了");
            dir.mkdirs(); // 创建文件夹
        }
        /**
         * 创建临时文件。第二个参数是文件名
         **/
        tempFile = new File(dir, getPhotoFileName());
        // The names are fixed once here, so repeated picks for one side overwrite the same file.
        // The back-side files carry the extra _1 suffix.
        tempFile_1 = new File(dir,getPhotoFileName_1());
        sdcardTempFile = new File(dir,getPhotoFileName());
        sdcardTempFile_1 = new File(dir,getPhotoFileName_1());
        mToast=Toast.makeText(this, "", Toast.LENGTH_SHORT);
        headtext.setText("用户认证");
        complete.setText("");

        }
/**
 * Created while the activity is constructed on the main thread, so messages sent from the upload
 * thread are handled there, where the toast and the views are changed.
 */
Handler handler=new Handler(){
    @Override
    public void handleMessage(Message msg) {
        // Every outcome except success keeps the user on this screen, so the button disabled on
        // submit is turned back on. On success the activity finishes instead.
        if (msg.what != success) commit_btn.setEnabled(true);
        switch (msg.what){
            case photo_null:
                showTip("您必须选择两张正反身份证图片");
                break;
            case name_null:
                showTip("您必须填写真实姓名");
                break;
            case success:
                showTip("提交成功");
                // Sets the cached courier to state 1, the state UnderReviewActivity stands for,
                // before switching to that screen.
                BaseApplication.getCourier().setIsChecked("1");
                startActivity(new Intent(UserAuthenticationActivity.this, UnderReviewActivity.class));
                finish();
                break;
            case failed:
                showTip("服务器图片上传平台异常");
                break;
        }


    }
};


    @Event(value = {R.id.iv_back, R.id.commit_btn, R.id.imagezheng, R.id.imagefan})
    private void getEvent(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.commit_btn:
                // Disabled before the thread starts, so a second tap cannot start another upload
                // while one is running. handler turns it back on.
                commit_btn.setEnabled(false);
                // upload does blocking network work, so it runs off the main thread.
                new Thread(){
                    @Override
                    public void run() {
                        upload();
                    }
                }.start();

                break;
            case R.id.imagezheng:
                openPictureSelectDialog();
                break;
            case R.id.imagefan:
                openPictureSelectDialog_1();
                break;

        }
    }





    /**
     * 弹出对话框，选择相册或者相机
     */
    private void openPictureSelectDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).setItems(new String[]{"相机", "相册"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 is 相机 and item 1 is 相册, in the order of the items array.
                    if (which == 0) { // 点击完相机后
                        Intent cameraintent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // The camera writes the full photo to tempFile. Its result, 101, only
                        // starts the crop step.
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                        UserAuthenticationActivity.this.startActivityForResult(cameraintent, 101);
                    } else {
                        // 相册
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(sdcardTempFile));
                        //  利用 系统自带的Crop命令对所选择的图片进行剪切
                        intent.putExtra("crop", "true");
                        // These extras ask for an 11:16 crop scaled to cropx by cropy and written
                        // into sdcardTempFile, which result 100 then decodes.
                        intent.putExtra("aspectX", 11);
                        intent.putExtra("aspectY", 16);
                        intent.putExtra("outputX",cropx);
                        intent.putExtra("outputY",cropy);
                        UserAuthenticationActivity.this.startActivityForResult(intent, 100);
                    }
                }
            }).create();
        }
        // Keeps the cached dialog from being shown again while it is already open after quick
        // repeated taps.
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    //弹出对话框，选择相册或者相机 的反面
    private void openPictureSelectDialog_1() {
        if (dialog_1 == null) {
            // Same as the front-side dialog, but with request codes 200 and 201 and the _1 files.
            dialog_1 = new AlertDialog.Builder(this).setItems(new String[]{"相机", "相册"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        Intent cameraintent = new Intent("android.media.action.IMAGE_CAPTURE");
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile_1));
                        UserAuthenticationActivity.this.startActivityForResult(cameraintent, 201);
                    } else {
                        // 相册
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(sdcardTempFile_1));
                        //  利用 系统自带的Crop命令对所选择的图片进行剪切
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 11);
                        intent.putExtra("aspectY", 16);
                        intent.putExtra("outputX",cropx);
                        intent.putExtra("outputY",cropy);
                        UserAuthenticationActivity.this.startActivityForResult(intent, 200);
                    }
                }
            }).create();
        }
        if(!dialog_1.isShowing()) {
            dialog_1.show();
        }
    }

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The gallery result is read from the file whatever the resultCode is. If no decodable image
    // is there, decodeFile returns null and the previous preview and bitmap stay.
    if (requestCode == 100) { //相册
        Bitmap bmp= BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath());
        if(bmp!=null){
            imagezheng.setImageBitmap(bmp);
            // Clearing the hint text marks this side as filled.
            textzheng.setText("");
            bitmap_zheng =bmp;
        }
    } else if (requestCode == 101 && resultCode == RESULT_OK) { //相机
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(tempFile),"image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 11);
        intent.putExtra("aspectY", 16);
        intent.putExtra("outputX",cropx);
        intent.putExtra("outputY",cropy);
        intent.putExtra("return-data",true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent,102);
    } else if(requestCode == 102) {
        // Each null check (intent, extras, bitmap) just ends the step, so a missing result leaves
        // this side as it was.
        if(data!=null){
            Bundle bundle=data.getExtras();
            if(bundle!=null){
                Bitmap photo=bundle.getParcelable("data");
                if(photo!=null){
                    imagezheng.setImageBitmap(photo);
                    textzheng.setText("");
                    bitmap_zheng=photo;
                }
            }
        }
    }else if(requestCode==200){//相册返回，反面
        // Back-side counterpart of result 100, reading sdcardTempFile_1 into imagefan and
        // bitmap_fan.
        Bitmap bmp= BitmapFactory.decodeFile(sdcardTempFile_1.getAbsolutePath());
        if(bmp!=null){
            imagefan.setImageBitmap(bmp);
            textfan.setText("");
            bitmap_fan =bmp;
        }
    }else if(requestCode == 201 && resultCode == RESULT_OK) { // 相机反面
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(tempFile_1),"image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 11);
        intent.putExtra("aspectY", 16);
        intent.putExtra("outputX",cropx);
        intent.putExtra("outputY",cropy);
        intent.putExtra("return-data",true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent,202);
    } else if(requestCode == 202) {
        // Back-side counterpart of 102, filling imagefan and bitmap_fan.
        if(data!=null){
            Bundle bundle=data.getExtras();
            if(bundle!=null){
                Bitmap photo=bundle.getParcelable("data");
                if(photo!=null){
                    imagefan.setImageBitmap(photo);
                    textfan.setText("");
                    bitmap_fan=photo;
                }
            }
        }

    }
}









    //使用系统当前日期加以调整作为照片的名称
    private String getPhotoFileName() {
        // Builds IMG_, then an eight-digit date, an underscore, a six-digit time and .jpg from the
        // current clock. The quoted IMG in the pattern is literal text.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
    //反面图片名称
    private String getPhotoFileName_1() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        // Same timestamp with _1 before the extension, so the front and back names differ even
        // when made in the same second.
        return dateFormat.format(date) + "_1.jpg";

    }

    /**
     * Runs on the worker thread. It checks the photos before the name, so a missing photo is
     * reported even when the name is also empty.
     */
    private void upload(){

        if(bitmap_zheng!=null&&bitmap_fan!=null){

            // Only an exactly empty name is rejected. A name made of spaces passes.
            if(realnametext.getText().toString().equals("")){
                handler.sendEmptyMessage(name_null);
            }else{
                ByteArrayOutputStream baos=new ByteArrayOutputStream();
                // Each side is compressed to JPEG at quality 60, then Base64-encoded with line
                // breaks, and that text goes into the form unchanged.
                bitmap_zheng.compress(Bitmap.CompressFormat.JPEG,60,baos);
                byte[] zhen_byt=baos.toByteArray();
                String file_zheng=new String(Base64Coder.encodeLines(zhen_byt));
                ByteArrayOutputStream baos_f=new ByteArrayOutputStream();
                bitmap_fan.compress(Bitmap.CompressFormat.JPEG,60,baos_f);
                byte[] fan_arr=baos_f.toByteArray();
                String file_fan=new String(Base64Coder.encodeLines(fan_arr));
                String realname=realnametext.getText().toString();
                HttpClient httpClient = new DefaultHttpClient();
                List<NameValuePair> formparams = new ArrayList<>();
                // Form keys sent to Config.IdentifityHOST: File_zheng, File_fan, RealName, and
                // Mobile, which is the cached courier's phone.
                formparams.add(new BasicNameValuePair("File_zheng", file_zheng));
                formparams .add(new BasicNameValuePair("File_fan", file_fan));
                formparams .add(new BasicNameValuePair("RealName", realname));
                formparams.add(new BasicNameValuePair("Mobile", BaseApplication.getCourier().getPhone()));
                HttpPost httpPost = new HttpPost(Config.IdentifityHOST);
                try {
                    // Percent-encodes every value as UTF-8, including the Base64 line breaks and
                    // plus signs.
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");
                    //设置请求头
                    httpPost.addHeader("Accept", "text/javascript, text/html, application/xml, text/xml");
                    httpPost.addHeader("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");
                    httpPost.addHeader("Accept-Encoding", "identity");
                    httpPost.addHeader("Connection", "Keep-Alive");
                    httpPost.addHeader("Cache-Control", "no-cache");
                    httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");

                    httpPost.setEntity(entity);
                    HttpResponse httpResponse=httpClient.execute(httpPost);
                    //取出reponse的result数据
                    HttpEntity httpEntity=httpResponse.getEntity();
                    String rev= EntityUtils.toString(httpEntity);
                    // Success only when the whole body is exactly true. Any other text, such as
                    // true followed by a newline or a JSON object, is reported as failed.
                    if(rev.equals("true")){
                        handler.sendEmptyMessage(success);
                    }else{
                        handler.sendEmptyMessage(failed);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("xxx",e+"异常");
                    handler.sendEmptyMessage(failed);

                } finally {
                    // Runs on both the success and the failure path once the client exists,
                    // releasing its connections.
                    httpClient.getConnectionManager().shutdown();
                }
            }

        }else{
            // Reached when either image is still null.
            handler.sendEmptyMessage(photo_null);
        }

    }



    /**
     * Reuses the one toast made in onCreate, so it must be called on the thread that owns handler.
     */
    private void showTip(String tip){
        mToast.setText(tip);
        mToast.show();
    }

}
