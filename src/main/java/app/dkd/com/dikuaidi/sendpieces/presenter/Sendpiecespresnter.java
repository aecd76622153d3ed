/*
 * Drives sending pickup notices. It holds the id of the chosen template and loads the courier's
 * first template from the server. walletQuery is the entry point for sending: it fetches the
 * wallet, and only when the Communicate balance is above zero does it run the phone, scan or aisle
 * path that the BalanCheckEnum value picks. Each path turns a list kept on BaseApplication into a
 * JSON batch and posts it as the form field Param. On success it stores the returned Result as the
 * courier's count and calls view.startAct. The phone and scan paths will not send while
 * modleNumber is empty, so getmodle or startActReslut must have set it first.
 */
package app.dkd.com.dikuaidi.sendpieces.presenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.sendpieces.adapter.SendinfoBean;
import app.dkd.com.dikuaidi.sendpieces.bean.AiseDataBean;
import app.dkd.com.dikuaidi.sendpieces.bean.AiseInfo;
import app.dkd.com.dikuaidi.sendpieces.bean.AiselistBean;
import app.dkd.com.dikuaidi.sendpieces.bean.LoginBean;
import app.dkd.com.dikuaidi.sendpieces.bean.LoginBeanfor;
import app.dkd.com.dikuaidi.sendpieces.bean.ScanToSpeechInfo;
import app.dkd.com.dikuaidi.sendpieces.bean.TemplateBean;
import app.dkd.com.dikuaidi.sendpieces.uti.BalanCheckEnum;
import app.dkd.com.dikuaidi.sendpieces.view.Sendpiecesview;
import app.dkd.com.dikuaidi.storage.wallet.bean.MyWalletBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Sendpiecespresnter {
    Sendpiecesview sendpiecesview;
    /**
     * Supplied by the view and read for "shelvesmode" once per item while a batch is built.
     */
    SharedPreferences sp;
    /**
     * Rebuilt from nothing at the start of the phone and scan paths, so items from an earlier
     * batch never carry over.
     */
    List<LoginBean> loginList;
    String sendurl;
    /**
     * Read once when the presenter is built, so it is the same list object as
     * BaseApplication.phoneList at that time, and list.clear() below empties that app-wide list.
     */
    List<SendinfoBean> list= BaseApplication.phoneList;
    //modleNumber为模板编号
    public Sendpiecespresnter(Sendpiecesview sendpiecesview) {
        this.sendpiecesview=sendpiecesview;
        sp=sendpiecesview.getsp();
    }

    /**
     * An empty string means no template is chosen. It is set by startActReslut, getmodle or its
     * error branch.
     */
    String modleNumber="";
    /**
     * Both are copied from the view at the start of each phone or scan send. A modestate of true
     * becomes "1" and false becomes "0"; a choosemode of 0 posts to Config.Send and 1 posts to
     * Config.SendVoiceMessage.
     */
    boolean modestate;
    int choosemode;
    /**
     * requestCode is not read. With resultCode 1, data must be non-null and carries the chosen
     * template id in "codenum" and its text in "contxt". Code 2 reloads the template from the
     * server, and any other code does nothing.
     */
    public void startActReslut(int requestCode, int resultCode, Intent data){
        switch (resultCode){
            case 1:
                modleNumber=data.getStringExtra("codenum");
                String contxt=data.getStringExtra("contxt");
                sendpiecesview.showmodeltext(contxt);
                break;
            case 2:
                getmodle();
                break;
        }
    }
    //获取我的模板
    public void getmodle() {
        // The body holds the courier's Token and Id. If building it throws, params stays "" and
        // the request is still posted.
        JSONObject object = new JSONObject();
        String params="";
        try {
            object.put("Token", BaseApplication.getCourier().getToken());
            object.put("Id", BaseApplication.getCourier().getId());
            params=new String(object.toString().getBytes(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //获取我的模版信息
        OkHttpUtils.post().url(Config.GetMyTemplate)
                .addParams("Param", params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        sendpiecesview.showLog("请求失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("ccc","我的模版打印结果"+response);
                        try {
                            Gson gson = new Gson();
                            // The response must be a JSON array of templates. A null result or a
                            // body that is not an array throws, which leads to the catch below.
                            List<TemplateBean> ls = gson.fromJson(response, new TypeToken<List<TemplateBean>>() {}.getType());
                            if (ls.isEmpty())
                            {
                                sendpiecesview.showmodeltext("您还未添加模版，请添加模版");
                                modleNumber="";
                            } else {
                                // Only the first template is used; for example, a first entry with
                                // id 12 sets modleNumber to "12" and shows that entry's model
                                // text.
                                TemplateBean info = ls.get(0);
                                modleNumber=String.valueOf(info.getId());
                                sendpiecesview.showmodeltext(info.getModel());
                            }
                        } catch (Exception e) {
                            // modleNumber is cleared here, matching the text shown that says no
                            // template exists.
                            modleNumber="";
                            sendpiecesview.showLog("解析服务器失败，请稍后重试");
                            sendpiecesview.showmodeltext("您还未添加模版，请添加模版");
                        }

                    }
                });
    }



    //电话发送方式
    private void phonePriority() {
        //获取选择调用的接口
         choosemode = sendpiecesview.getchoosemode();
        //获取是否选择云通讯信息
         modestate = sendpiecesview.getmodestate();

        //loginList为要上传到服务器的列表
         loginList=new ArrayList<>();
        // Each entry in the shared phone list becomes one LoginBean, and a null scan content is
        // sent as "".
        for (int i =0;i<list.size();i++) {
            LoginBean logininfo=new LoginBean();
            logininfo.setPhonenum(list.get(i).phonecontent);
            if(list.get(i).scancontent==null){
                logininfo.setNumcoder("");
            }else{
                logininfo.setNumcoder(list.get(i).scancontent);
            }

            // The message code joins the two shelf fields and the index with the + operator, in
            // that order.
            logininfo.setMessagecode(list.get(i).Shelfnum+list.get(i).Shelfnum1 + list.get(i).index);//放货号+货柜好+货柜订
            loginList.add(logininfo);
        }
        Log.i("ccc","此时的modleNumber=="+modleNumber);
        // The empty list is checked before the template, and each refusal re-enables the send
        // button so the user can try again.
        if (loginList.isEmpty()) {
            sendpiecesview.showLog("电话号码为空不能发送");
            sendpiecesview.ableSendBtn();
        } else if (modleNumber.equals("")) {
            sendpiecesview.showLog("您尚未设置模版");
            sendpiecesview.ableSendBtn();
        } else {
            LoginBeanfor loginBeanfor=new LoginBeanfor();
            loginBeanfor.setInfo(loginList);
            loginBeanfor.setCourierID(BaseApplication.getCourier().getId());
            loginBeanfor.setModelID(modleNumber);
            if(modestate){
                loginBeanfor.setIsneed_mesandyun("1");
            }else{
                loginBeanfor.setIsneed_mesandyun("0");
            }
            loginBeanfor.setToken(BaseApplication.getCourier().getToken());

            // The same timestamp is the batch CreateTime and the resend-limit mark; the mark is set
            // only once the batch is sent.
            final long currentTime=System.currentTimeMillis();
            // currentTime is final so the anonymous callback below can read it when the reply
            // arrives.
            loginBeanfor.setCreateTime(Long.toString(currentTime));

            Gson gson=new Gson();
            String tojson=gson.toJson(loginBeanfor);
            Log.i("ccc","转换之后的Json为"+tojson);

            // With a choosemode other than 0 or 1, sendurl keeps whatever value the field already
            // held.
            if(choosemode==0){
                sendurl=Config.Send;
            }else if(choosemode==1){
                sendurl=Config.SendVoiceMessage;
            }
            sendpiecesview.showdialog("正在发送");
            // The connect, read and write timeouts all use BaseApplication.timeoutInit.
            OkHttpUtils.post().url(sendurl).addParams("Param",tojson).build().connTimeOut(BaseApplication.timeoutInit)
                    .readTimeOut(BaseApplication.timeoutInit)
                    .writeTimeOut(BaseApplication.timeoutInit).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Log.i("ccc","电话优先发送异常"+e.toString());
                    sendpiecesview.showLog("请求失败，请稍后重试");
                    sendpiecesview.dismissdialog();
                }
                @Override
                public void onResponse(String response) {
                    Log.i("ccc","联网成功返回结果为"+response);
                    try {
                        JSONTokener jsonTokener=new JSONTokener(response);
                        // The reply must be a JSON object with a "Result" string. A failed cast or
                        // a missing key falls to the catch and shows errorDialog instead.
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        String count=jsonObject.getString("Result");
                        sendpiecesview.showLog("发送成功");
                        BaseApplication.getCourier().setCount(count);
                        Log.i("xxx","发送时已经对Count更新,新的count"+count);
                        //设置限制重发时间
                        BaseApplication.setLimitResendTime(currentTime);
                        // The shared phone list and the batch are emptied only after a successful
                        // reply, so a failed send leaves the entries in place to send again.
                        list.clear();loginList.clear();
                        sendpiecesview.startAct(null);
                    }catch (Exception e){
                        e.printStackTrace();
                           sendpiecesview.errorDialog();

                    }finally {
                        // The dialog is closed here whether or not parsing works. The onError path
                        // closes it separately.
                        sendpiecesview.dismissdialog();

                    }

                }
            });
        }
    }
    //扫描输入框发送云通讯短信
    private void scanPriority() {
        //获取选择调用的接口
        choosemode = sendpiecesview.getchoosemode();
        //获取是否选择云通讯信息
        modestate= sendpiecesview.getmodestate();
        loginList=new ArrayList<>();

        // Each scanned item becomes one LoginBean built from its waybill number and phone.
        for(ScanToSpeechInfo sts:BaseApplication.modeScanList){
            LoginBean logininfo=new LoginBean();
            logininfo.setNumcoder(sts.getOddnumber());
            logininfo.setPhonenum(sts.getPhone());

            // With a shelvesmode of 0 the message code ends with the scan index, and with 1 it
            // ends with shelflast4. Any other value leaves the message code unset.
            int shelfmode=sp.getInt("shelvesmode",0);
            switch (shelfmode){
                case 0:logininfo.setMessagecode(sts.getShelf()+sts.getShelf1()+sts.getMode_scan_index());
                    break;
                case 1:int len=sts.getOddnumber().length();
                    logininfo.setMessagecode(sts.getShelf()+sts.getShelf1()+sts.shelflast4);
                    break;
            }
            loginList.add(logininfo);
        }

        if (loginList.isEmpty()) {
            sendpiecesview.showLog("数据为空不能发送");
            sendpiecesview.ableSendBtn();
        } else if (modleNumber.isEmpty()) {
            sendpiecesview.showLog("您尚未设置模版");
            sendpiecesview.ableSendBtn();
        } else {
            LoginBeanfor loginBeanfor=new LoginBeanfor();
            loginBeanfor.setInfo(loginList);
            loginBeanfor.setCourierID(BaseApplication.getCourier().getId());
            loginBeanfor.setModelID(modleNumber);

            if(modestate){
                loginBeanfor.setIsneed_mesandyun("1");
            }else{
                loginBeanfor.setIsneed_mesandyun("0");
            }

            loginBeanfor.setToken(BaseApplication.getCourier().getToken());
            // This path takes its own timestamp and, unlike the phone path, does not update the
            // resend limit.
            loginBeanfor.setCreateTime(Long.toString(System.currentTimeMillis()));
            Gson gson=new Gson();
            String tojson=gson.toJson(loginBeanfor);
            Log.i("ccc","转换之后的Json为"+tojson);

            if(choosemode==0){
                sendurl=Config.Send;
            }else if(choosemode==1){
                sendurl=Config.SendVoiceMessage;
            }
            sendpiecesview.showdialog("正在发送");
            OkHttpUtils.post().url(sendurl).addParams("Param", tojson).build().connTimeOut(BaseApplication.timeoutInit)
                    .readTimeOut(BaseApplication.timeoutInit)
                    .writeTimeOut(BaseApplication.timeoutInit).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Log.i("vvv","联网失败");
                    sendpiecesview.showLog("请求失败，请稍后重试");
                    sendpiecesview.dismissdialog();
                }
                @Override
                public void onResponse(String response) {
                    Log.i("bbbb","联网成功返回结果为"+response);
                    try {
                        JSONTokener jsonTokener=new JSONTokener(response);
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        String count=jsonObject.getString("Result");
                        sendpiecesview.showLog("发送成功");
                        BaseApplication.getCourier().setCount(count);
                        Log.i("xxx","发送时已经对Count更新,新的count"+count);
                        // startAct(null) matches the phone path; only the aisle path passes a tag.
                        sendpiecesview.startAct(null);
                    }catch (Exception e){
                        e.printStackTrace();
                            sendpiecesview.errorDialog();

                    }finally {
                        sendpiecesview.dismissdialog();
                    }
                }
            });
        }
    }
    //通道口发送
    private void aisePriority() {
        // 制作json请求数据
        List<AiseInfo> aiseInfos = BaseApplication.aiseList;
        // Nothing is sent when no waybill has been scanned, and the button is enabled again.
        if (aiseInfos.isEmpty()) {
            sendpiecesview.showLog("您还没有扫描单号");
            sendpiecesview.ableSendBtn();

        } else {

          List<AiselistBean> info =new ArrayList<>();
            AiseDataBean aiseDataBean=new AiseDataBean();

            for (int i = 0; i < aiseInfos.size(); i++) {
                AiselistBean aiselistBean=new AiselistBean();

                int shelfmode = sp.getInt("shelvesmode",0);
                switch (shelfmode){
                    // In mode 0 the three shelf fields are joined. In mode 1 the third field is
                    // replaced by shelflast4, and other modes leave Messagecode unset.
                    case 0:aiselistBean.Messagecode=aiseInfos.get(i).shelfnum+aiseInfos.get(i).shelfnum2+ aiseInfos.get(i).shelfnum3;
                        break;
                    case 1:int waybillLen=aiseInfos.get(i).waybillnum.length();
                        aiselistBean.Messagecode=aiseInfos.get(i).shelfnum+aiseInfos.get(i).shelfnum2+aiseInfos.get(i).shelflast4;
                        break;
                }
                // Aisle items carry only a waybill number and a message code, with no phone
                // number.
                aiselistBean.Numcoder=aiseInfos.get(i).waybillnum;
                info.add(aiselistBean);
            }

            aiseDataBean.CourierID=BaseApplication.getCourier().getId();
            aiseDataBean.Token=BaseApplication.getCourier().getToken();
            aiseDataBean.CreateTime=Long.toString(System.currentTimeMillis());
            aiseDataBean.Info=info;
            // ModelID takes modleNumber as it stands; this path does not check it, and it does not
            // read choosemode or modestate.
            aiseDataBean.ModelID=modleNumber;

            Gson gson =new Gson();
            String jsonstr=gson.toJson(aiseDataBean);
            Log.i("ccc", "准备的数据为" + jsonstr);
            sendpiecesview.showdialog("正在发送");
            // 网络请求方式发送命令

            OkHttpUtils.post().url(Config.SendByCount)

                    .addParams("Param", jsonstr).build().connTimeOut(BaseApplication.timeoutInit)
                    .readTimeOut(BaseApplication.timeoutInit)
                    .writeTimeOut(BaseApplication.timeoutInit).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Log.i("ccc","联网失败");
                    sendpiecesview.showLog("请求失败，请稍后重试");
                    sendpiecesview.dismissdialog();
                }

                @Override
                public void onResponse(String response) {
                    Log.i("ccc","通道扫描返回结果为"+response);
                    try {
                        JSONTokener jsonTokener=new JSONTokener(response);
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        String count=jsonObject.getString("Result");
                        sendpiecesview.showLog("发送成功");
                        BaseApplication.getCourier().setCount(count);
                        Log.i("xxx","发送时已经对Count更新,新的count"+count);
                        // The "aise" tag tells the view this batch came from the aisle path rather
                        // than the other two.
                        sendpiecesview.startAct("aise");
                    }catch (Exception e){
                        e.printStackTrace();
                        sendpiecesview.errorDialog();

                    }finally {
                        sendpiecesview.dismissdialog();
                    }
                }
            });
        }
    }


    //查询余额
    public void walletQuery(final BalanCheckEnum balanCheckEnum) {
        // The body holds the courier's Id and Token. If building it throws, json stays "" and is
        // posted anyway.
        JSONObject jsonObject=new JSONObject();
        String json="";
        try {
            jsonObject.put("Id", BaseApplication.getCourier().getId());
            jsonObject.put("Token", BaseApplication.getCourier().getToken());
            json=new String(jsonObject.toString().getBytes(),"utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url(Config.GetMyWallet)
                .addParams("Param",json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("ccc","本次钱包请求失败");
                        sendpiecesview.showLog("请求失败，请稍后重试");
                        sendpiecesview.ableSendBtn();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("ccc","钱包返回的值"+response);


                        // Parsing runs in two steps. A JSON object with a string Result means an
                        // error reply: "TokenError" shows errorDialog, and any other Result shows
                        // a failure and re-enables the button.
                        try {
                            JSONTokener jsonTokener=new JSONTokener(response);
                            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                            String count=jsonObject.getString("Result");
                            if (count.equals("TokenError") ){
                                sendpiecesview.errorDialog();
                                return;
                            }
                            sendpiecesview.showLog("请求失败，请稍后重试");
                            sendpiecesview.ableSendBtn();
                        }catch (Exception e){

                            // Any exception in the first step, such as a missing Result key or a
                            // body that is not an object, is read as wallet data. That data is
                            // parsed into MyWalletBean and kept on BaseApplication.
                            try {
                                Gson gson = new Gson();
                                MyWalletBean myWalletBean = gson.fromJson(response, MyWalletBean.class);
                                BaseApplication.myWalletBean = myWalletBean;
                                // Communicate is parsed as a double. For example, "0" or "-1.5"
                                // asks the user to recharge, while "3.2" goes on to send. A null
                                // or non-numeric value ends up in e2.
                                double balance=Double.parseDouble(myWalletBean.Communicate);
                                Log.i("ccc","balance==="+balance);
                                if(balance<=0){
                                    sendpiecesview.noticeRecharge();
                                    sendpiecesview.ableSendBtn();
                                    return;
                                }else{
                                    // This is the only place the three private send paths are
                                    // called, so every send follows a positive balance check.
                                    switch (balanCheckEnum){
                                        //电话优先
                                        case phonePro:phonePriority();
                                            break;
                                        //扫描优先
                                        case scanPro:scanPriority();
                                            break;
                                        //通道口
                                        case aisePro:aisePriority();
                                            break;
                                    }
                                }
                            }catch (Exception e2){
                                // Also catches exceptions the chosen send path throws before its
                                // request is queued.
                                sendpiecesview.showLog("数据解析异常");
                                sendpiecesview.ableSendBtn();
                            }

                        }
                    }
                });
    }
}
