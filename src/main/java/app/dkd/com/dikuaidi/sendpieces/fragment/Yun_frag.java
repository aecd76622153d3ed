/*
 * Drives a parcel-dispatch screen with two entry modes, phone-number-first and scan-first. A
 * toggle and the saved "sendmode" preference pick which input panel and which adapter the shared
 * ListView shows. Both lists live in BaseApplication, so edits made here reach every screen that
 * reads them. Rows are numbered with four-digit, zero-padded shelf indexes, newest first, so item
 * 0 carries the highest index. Deleting a row, or applying an edited shelf number from another
 * activity, renumbers the rows above it and stores the next number to issue in
 * BaseApplication.shelfNum or shelfNum_scan.
 */
package app.dkd.com.dikuaidi.sendpieces.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.sendpieces.activity.NumberEdictorActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.SendPiecesActivity_new;
import app.dkd.com.dikuaidi.sendpieces.activity.SpeechInputActivity;
import app.dkd.com.dikuaidi.sendpieces.adapter.PhonepriorityAdapter;
import app.dkd.com.dikuaidi.sendpieces.adapter.ScanpriorityAdapter;
import app.dkd.com.dikuaidi.sendpieces.adapter.SendinfoBean;
import app.dkd.com.dikuaidi.sendpieces.bean.ScanToSpeechInfo;
import app.dkd.com.dikuaidi.storage.wallet.uti.FragCallBack;
import app.dkd.com.dikuaidi.uti.scanperfect.open.CommonScanActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the input fields, the shelf-number labels and the popup icon itself, and
 * works out each result in onActivityResult from the result code alone.
 */
public class Yun_frag extends Fragment implements View.OnClickListener {

    ToggleButton modetoogle;
    TextView cautions;
    /**
     * Holds the same object as BaseApplication.phoneList, so changes through either name are the
     * same change.
     */
    List<SendinfoBean> list = BaseApplication.phoneList;
    RelativeLayout phonerelative,scanrelative;
    ListView listview;
    PhonepriorityAdapter phonepriorityAdapter;
    ScanpriorityAdapter scanpriorityAdapter;
    EditText telphone_put_sam,put_phone_include;
    ImageView iv_scan_sam,scan_sam_include;
    ToggleButton mesoryun_choose_toogle;
    TextView code_number_con,code_number_include;
    ImageView forwhat;
    private SharedPreferences sp;
    FragCallBack fragCallBack;
   /**
    * Holds the same object as BaseApplication.modeScanList, which deleteClickeEvent reaches
    * directly and dealWithScanpro reaches through this field.
    */
   List<ScanToSpeechInfo> listscan = BaseApplication.modeScanList;
    /**
     * Supplies the zeros for left-padding: str.substring(0, 4 - len) + value turns "7" into
     * "0007".
     */
    String str = "0000";
   /**
    * Holds the last shelf parts returned by the number editor, overwritten on each result.
    */
   String num1="0",num2="0",num3="0";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("ccc", "云走了");
        View view = inflater.inflate(R.layout.yunfrag_layout, container,false);
        initView(view);
        return view;
    }
    /**
     * Runs from onCreateView, after onAttach, so fragCallBack is already set by the time
     * modelstate is called here.
     */
    private void initView(View view) {
        cautions = (TextView) view.findViewById(R.id.cautions);
        modetoogle = (ToggleButton) view.findViewById(R.id.modetoogle);
        phonerelative = (RelativeLayout) view.findViewById(R.id.phonerelative);
        telphone_put_sam= (EditText) view.findViewById(R.id.telphone_put_sam);
        iv_scan_sam = (ImageView) view.findViewById(R.id.iv_scan_sam);
        telphone_put_sam.setOnClickListener(this);
        code_number_con =  (TextView) view.findViewById(R.id.code_number_con);
        code_number_con.setOnClickListener(this);

        scanrelative = (RelativeLayout) view.findViewById(R.id.scanrelative);
        scan_sam_include = (ImageView)view.findViewById(R.id.scan_sam_include);
        put_phone_include = (EditText) view.findViewById(R.id.put_phone_include);
        scan_sam_include.setOnClickListener(this);
        code_number_include =  (TextView) view.findViewById(R.id.code_number_include);
        code_number_include.setOnClickListener(this);

        listview = (ListView) view.findViewById(R.id.list);
        phonepriorityAdapter = new PhonepriorityAdapter(list, getContext(), this);
        scanpriorityAdapter = new ScanpriorityAdapter(getContext(),this);
        mesoryun_choose_toogle = (ToggleButton)view.findViewById(R.id.mesoryun_choose_toogle);
        // Forwards each change of the second toggle to the host activity, with checked passed as
        // true.
        mesoryun_choose_toogle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    fragCallBack.modelstate(true);
                }else {
                    fragCallBack.modelstate(false);
                }
            }
        });
        forwhat = (ImageView) view.findViewById(R.id.forwhat);
        forwhat.setOnClickListener(this);
        // Tells the host the toggle's first state at once, since the listener only fires on later
        // changes.
        fragCallBack.modelstate(mesoryun_choose_toogle.isChecked());
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        // Checked means phone-first mode; each change saves the mode, swaps the visible input
        // panel and moves the ListView to the matching adapter.
        modetoogle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cautions.setText("手机号优先模式");
                    sp.edit().putString("sendmode", "phone").commit();

                    phonerelative.setVisibility(View.VISIBLE);
                    scanrelative.setVisibility(View.GONE);
                    listview.setAdapter(phonepriorityAdapter);
                    for(SendinfoBean i:list)
                        Log.i("ccc","yun里的数据"+i.toString());
                } else {
                    cautions.setText("扫描优先模式");

                    sp.edit().putString("sendmode", "scan").commit();
                    phonerelative.setVisibility(View.GONE);
                    scanrelative.setVisibility(View.VISIBLE);
                    listview.setAdapter(scanpriorityAdapter);
                }
            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // "确定" (confirm) sits on the negative button and is the one that deletes; "取消"
                // (cancel) on the positive button only closes the dialog.
                new AlertDialog.Builder(getContext()).setTitle("确认删除").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteClickeEvent(position);

                    }
                }).setPositiveButton("取消", null).show();

                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
    }

    /**
     * Removes one row from whichever list the saved mode selects, keeps the numbers above it
     * continuous and recomputes the next shelf number to issue.
     */
    private void deleteClickeEvent(int position) {
        if (sp.getString("sendmode", "phone").equals("phone")) {
            switch (position) {
                case 0:
                    // Deleting the top row hands its own number back: with shelf parts A and B and
                    // index "0005", the next number becomes "A-B-0005".
                    BaseApplication.shelfNum = list.get(0).Shelfnum + "-" + list.get(0).Shelfnum1 + "-" + list.get(0).index;
                    list.remove(position);
                    break;
                default:
                    // Each row above the deleted one moves down by one and is padded again; for
                    // indexes [0005,0004,0003], deleting position 1 leaves [0004,0003].
                    for (int i = position - 1; i >= 0; i--) {
                        list.get(i).index = String.valueOf(Integer.parseInt(list.get(i).index) - 1);
                        list.get(i).index = str.substring(0,4-list.get(i).index.length())+list.get(i).index;
                    }
                    list.remove(position);
                    // After removal, the next number is one past the top row, so the example above
                    // yields "0005".
                    String nowshelf = String.valueOf(Integer.parseInt(list.get(0).index) + 1);
                    nowshelf = str.substring(0,4-nowshelf.length())+nowshelf;
                    BaseApplication.shelfNum = list.get(0).Shelfnum + "-" + list.get(0).Shelfnum1 + "-" + nowshelf;
                    break;
            }
            phonepriorityAdapter.notifyDataSetChanged();
            // Shelves mode 0 shows the full shelf-part-part-index text; mode 1 shows only the
            // third part after splitting on "-"; any other value leaves the label as it was.
            int shelfmodedel = sp.getInt("shelvesmode", 0);
            switch (shelfmodedel){
                case 0:
                    code_number_con.setText(BaseApplication.shelfNum);
                    break;
                case 1:
                    String[] s = BaseApplication.shelfNum.split("-");
                    code_number_con.setText(s[2]);
                    break;
                default:
                    break;
            }
        } else if (sp.getString("sendmode", "phone").equals("scan")) {
            // Reads the deleted row's index before removal, for the continuity check below.
            int current_worth = Integer.parseInt(BaseApplication.modeScanList.get(position).getMode_scan_index());
            // Kept as the top row; when position is above 0 it is still list item 0 after removal
            // and already holds its decremented index.
            ScanToSpeechInfo sinfo = BaseApplication.modeScanList.get(0);
            switch (position) {
                case 0:
                    BaseApplication.shelfNum_scan = sinfo.getShelf() + "-" + sinfo.getShelf1() + "-" + sinfo.getMode_scan_index();
                    BaseApplication.modeScanList.remove(position);
                    break;
                default:

                    int front_worth = Integer.parseInt(BaseApplication.modeScanList.get(position - 1).getMode_scan_index());
                    // Rows above are renumbered only when the row just above is exactly one
                    // higher; if there is a gap, their numbers stay as they are.
                    if (front_worth == current_worth + 1) {
                        String str = "0000";
                        for (int i = position - 1; i >= 0; i--) {
                            String context = String.valueOf(Integer.parseInt(BaseApplication.modeScanList.get(i).getMode_scan_index()) - 1);
                            context = str.substring(0,4-context.length())+context;
                            BaseApplication.modeScanList.get(i).setMode_scan_index(context);
                        }
                    }
                    BaseApplication.modeScanList.remove(position);
                    String newshelf = String.valueOf(Integer.parseInt(sinfo.mode_scan_index) + 1);
                    // Wraps to "0001" once the number passes four digits, for example 9999 + 1.
                    newshelf = newshelf.length() <= 4 ? str.substring(0,4-newshelf.length())+newshelf : "0001";
                    BaseApplication.shelfNum_scan = sinfo.getShelf() + "-" + sinfo.getShelf1() + "-" + newshelf;
                    break;
            }
            scanpriorityAdapter.notifyDataSetChanged();
            int shelfmodedel = sp.getInt("shelvesmode", 0);
            switch (shelfmodedel) {
                case 0:
                    code_number_include.setText(BaseApplication.shelfNum_scan);
                    break;
                case 1:
                    String[] s1 = BaseApplication.shelfNum_scan.split("-");
                    code_number_include.setText(s1[2]);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forwhat:
                // Swaps the icon before the popup opens; the touch interceptor below puts back the
                // other image.
                forwhat.setImageResource(R.mipmap.paijian_21);
                showPopupWindow();
                break;
            case R.id.code_number_con:
                goToNumEdit("set_phone");
                break;
            case R.id.telphone_put_sam:
                telephoneInupt();
                break;
            case R.id.code_number_include:
                goToNumEdit("set_scan");
                break;
            case R.id.scan_sam_include:
                scanInput(CommonScanActivity.class);
                break;
            default:
                break;
        }
    }
    private void showPopupWindow(){
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.mesandyun_pop,null);
        final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setTouchable(true);
        // Runs on every touch in the popup, restoring the icon, and returns false so the popup
        // still handles the touch as usual.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mengdd", "onTouch : ");
                forwhat.setImageResource(R.mipmap.paijian_11);
                return false;

            }
        });
        // A PopupWindow needs a background drawable before a touch outside it will dismiss it on
        // older Android releases; transparent keeps it invisible.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        // 显示PopupWindow
        popupWindow.showAsDropDown(modetoogle);
    }

    /**
     * Appends the phone numbers from the "phone" string-list extra to the end of the phone list,
     * with empty scan content.
     */
    private void showSoundData(Intent data) {
        ArrayList<String> phoneList_new = data.getExtras().getStringArrayList("phone");
        int x = list.size();
        for (int i = 0; i < phoneList_new.size(); i++) {
            SendinfoBean sendbean = new SendinfoBean();
            // Indexes continue from the current size and are left unpadded: with 3 rows and two
            // new numbers, they get "3" and "4".
            sendbean.index = String.valueOf(x + i);
            sendbean.phonecontent = phoneList_new.get(i);
            sendbean.scancontent = "";
            list.add(sendbean);
        }
        phonepriorityAdapter.notifyDataSetChanged();
    }

    /**
     * Uses request code 0, like goToNumEdit, so onActivityResult can only tell the replies apart
     * by result code.
     */
    private void telephoneInupt() {
        Intent intentphone = new Intent(getContext(), SpeechInputActivity.class);
        if (intentphone != null) {
            startActivityForResult(intentphone, 0);
        }
    }
     /**
      * Started without a result request, so the chosen activity sends nothing back through
      * onActivityResult.
      */
     private void scanInput(Class c) {
         Intent intentphone = new Intent(getContext(), c);
         if (intentphone != null) {
             startActivity(intentphone);
         }
     }
      //处理扫描和货架号编辑返回的回调数据,并更新listview
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String str = "0000";
        // Branches on resultCode, not requestCode. Code 0 only refreshes the phone list, which
        // also covers a cancelled activity, since RESULT_CANCELED is 0.
        switch (resultCode) {
            case 0:
                phonepriorityAdapter.notifyDataSetChanged();
                break;
            case 12:

                String contents = data.getStringExtra("SCAN_RESULT");
               int indexreslut = data.getIntExtra("indexItem",-1);
                Log.i("ccc", "扫描得到的数据为" + contents);
                Log.i("ccc", "回传的行号为" + indexreslut);
                // Puts the scanned text on the phone-list row named by "indexItem", through the
                // BaseApplication reference that list shares.
                BaseApplication.phoneList.get(indexreslut).scancontent = contents;
                phonepriorityAdapter.notifyDataSetChanged();
                break;
            case 3:
                dealWithScanpro(data, str);
                break;
            case 22:
                dealWithPhonepro(data, str);
                break;
            default:
                break;
        }
    }
    //按编辑后的货架号重新编号扫描优先列表
    private void dealWithScanpro(Intent data, String str) {
        int index_scan = data.getIntExtra("indexItem", -1);
        num1 = data.getStringExtra("num1");
        num2 = data.getStringExtra("num2");
        num3 = data.getStringExtra("num3");
        int k = 0;
        // With index_scan 2 and num3 "0007", rows 2, 1 and 0 become 0007, 0008 and 0009. A missing
        // index (-1) skips the loop entirely.
        for (int i = index_scan; i >= 0; i--) {
            ScanToSpeechInfo scanToSpeechInfo = listscan.get(i);
            scanToSpeechInfo.shelf = num1;
            scanToSpeechInfo.shelf1 = num2;
            scanToSpeechInfo.mode_scan_index = String.valueOf(Integer.parseInt(num3) + k);
            // Numbers of up to four digits are padded; anything longer wraps to "0001".
            if(scanToSpeechInfo.mode_scan_index.length()<=4){
                scanToSpeechInfo.mode_scan_index = str.substring(0,4-scanToSpeechInfo.mode_scan_index.length())+scanToSpeechInfo.mode_scan_index;
            }else {
                scanToSpeechInfo.mode_scan_index = "0001";
            }
            k++;
        }
        scanpriorityAdapter.notifyDataSetChanged();
        // The next scan number is one past the top row, so the example gives "<num1>-<num2>-0010".
        String nextshelf = String.valueOf(Integer.parseInt(listscan.get(0).mode_scan_index) + 1);
        nextshelf = nextshelf.length() <= 4 ? str.substring(0,4-nextshelf.length())+nextshelf : "0001";
        BaseApplication.shelfNum_scan = listscan.get(0).shelf + "-" + listscan.get(0).shelf1 + "-" + nextshelf;
        Log.i("ccc", "货架号是" + BaseApplication.shelfNum_scan);
    }
    //按编辑后的货架号重新编号手机号优先列表,并更新listview
    private void dealWithPhonepro(Intent data, String str) {
        int index = data.getIntExtra("indexItem", -1);
        num1 = data.getStringExtra("num1");
        num2 = data.getStringExtra("num2");
        num3 = data.getStringExtra("num3");

        int j = 0;
        for (int i = index; i >= 0; i--) {

            SendinfoBean sBean = list.get(i);
            sBean.Shelfnum = num1;
            sBean.Shelfnum1 = num2;
            String newshelf = String.valueOf(Integer.parseInt(num3) + j);
            if(newshelf.length()<=4){
                newshelf =str.substring(0,4-newshelf.length())+newshelf;
            }else {
                newshelf = "0001";
            }
            sBean.index = newshelf;
            j++;
        }
        phonepriorityAdapter.notifyDataSetChanged();
        // The next number is derived from the top row after renumbering, padded, or wrapped to
        // "0001" once it passes four digits.
        String nextshelf = String.valueOf((Integer.parseInt(list.get(0).index) + 1));
        nextshelf = nextshelf.length() <= 4 ? str.substring(0,4-nextshelf.length())+nextshelf : "0001";
        BaseApplication.shelfNum = list.get(0).Shelfnum + "-" + list.get(0).Shelfnum1 + "-" + nextshelf;
    }
    /**
     * The "type" extra tells the editor which list is being edited: "set_phone" comes from
     * code_number_con and "set_scan" from code_number_include.
     */
    private void goToNumEdit(String type) {
        Intent intent = new Intent();
        intent.setClass(getContext(), NumberEdictorActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, 0);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads both labels from the shared globals, which other screens or the handlers above
        // may have changed.
        code_number_con.setText(BaseApplication.shelfNum);
        code_number_include.setText(BaseApplication.shelfNum_scan);
        getuserHabits();
    }
    //获取偏好设置中的发货方式,并根据偏好设置切换对应的布局
    private void getuserHabits() {
        // Any stored value other than "phone" is treated as scan mode and saved back as "scan".
        // After this, deleteClickeEvent always finds one of its two values.
        if (sp.getString("sendmode", "phone").equals("phone")){
            cautions.setText("手机号优先模式");
            // setChecked fires the toggle listener only when the state actually changes, which
            // repeats the same panel and adapter setup.
            modetoogle.setChecked(true);
            phonerelative.setVisibility(View.VISIBLE);
            scanrelative.setVisibility(View.GONE);
            listview.setAdapter(phonepriorityAdapter);
            sp.edit().putString("sendmode", "phone").commit();
        }else {
            cautions.setText("扫描优先模式");
            modetoogle.setChecked(false);
            phonerelative.setVisibility(View.GONE);
            scanrelative.setVisibility(View.VISIBLE);
            listview.setAdapter(scanpriorityAdapter);
            sp. edit().putString("sendmode", "scan").commit();
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be SendPiecesActivity_new; any other host throws
        // ClassCastException here, before any view exists.
        fragCallBack = (SendPiecesActivity_new)activity;
    }
}
