/*
 * Runs the send-message screen, which keeps three parcel lists whose items carry shelf numbers of
 * the form A-B-NNNN: a phone-first list, a scan-first list and a channel-scan list. All three
 * lists live in static collections of BaseApplication, next to the next shelf number to hand out
 * for each. A toggle switches between phone-first and scan-first and saves the choice under
 * "sendmode", while the channel button overrides both through BaseApplication.aise_state. Shelf
 * edits come back through onActivityResult, keyed on result code, and renumber a run of items. A
 * long-press deletion closes the gap in the numbering and recomputes the next shelf number.
 */
package app.dkd.com.dikuaidi.sendpieces.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.sendpieces.activity.NumberEdictorActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.ScanEditorAct;
import app.dkd.com.dikuaidi.sendpieces.activity.SpeechInputActivity;
import app.dkd.com.dikuaidi.sendpieces.adapter.AiseAdapter;
import app.dkd.com.dikuaidi.sendpieces.adapter.PhonepriorityAdapter;
import app.dkd.com.dikuaidi.sendpieces.adapter.ScanpriorityAdapter;
import app.dkd.com.dikuaidi.sendpieces.adapter.SendinfoBean;
import app.dkd.com.dikuaidi.sendpieces.bean.AiseInfo;
import app.dkd.com.dikuaidi.sendpieces.bean.ScanToSpeechInfo;
import app.dkd.com.dikuaidi.sendpieces.uti.AiseScanAct;
import app.dkd.com.dikuaidi.uti.scanperfect.open.CommonScanActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * messagefrag
 */
public class Mes_frag extends Fragment implements View.OnClickListener {
    TextView cautions;
    ToggleButton modetoogle;
    RelativeLayout phonerelative, scanrelative;

    /*
        手机号优先模式
     */
    EditText telphone_put_sam;
    ImageView iv_scan_sam;
    TextView code_number_con;
    /*
        通道扫描模式
     */
    TextView aislescan;
    LinearLayout aiselinear;
    TextView codenum;

    ImageView waybill_img;
    TextView waybill_txt;

    ImageView scan_sam_include;
    EditText put_phone_include;
    TextView code_number_include;
    ListView listview;
    PhonepriorityAdapter phonepriorityAdapter;
    ScanpriorityAdapter scanpriorityAdapter;
    AiseAdapter aiseAdapter;

    /**
     * Holds the list object that BaseApplication.phoneList referred to when this fragment was
     * built, so edits and removals here change the shared list. The code treats index 0 as the
     * newest item, and that item's number plus one is the next shelf number.
     */
    List<SendinfoBean> list = BaseApplication.phoneList;
    List<ScanToSpeechInfo> listscan = BaseApplication.modeScanList;

    LinkedList<AiseInfo> listaise = BaseApplication.aiseList;

    /**
     * Preferences file "userInfo". "sendmode" is "phone" or "scan"; "shelvesmode" 0 shows the full
     * shelf number and 1 shows only its last part.
     */
    private SharedPreferences sp;

    /**
     * Padding source. zeros.substring(0, 4 - s.length()) + s pads s to four digits, e.g. "7"
     * becomes "000" + "7" = "0007"; this only works when s has at most four characters.
     */
    String zeros = "0000";
    /**
     * num1 to num3 keep the last three shelf parts returned by the editor and are overwritten on
     * each result.
     */
    String num1 = "0";
    String num2 = "0";
    String num3 = "0";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("ccc", "短信走了");
        View view = inflater.inflate(R.layout.mesfrag_layout, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        cautions = (TextView) view.findViewById(R.id.cautions);

        modetoogle = (ToggleButton) view.findViewById(R.id.modetoogle);

        phonerelative = (RelativeLayout) view.findViewById(R.id.phonerelative);

        telphone_put_sam = (EditText) view.findViewById(R.id.telphone_put_sam);
        iv_scan_sam = (ImageView) view.findViewById(R.id.iv_scan_sam);
        telphone_put_sam.setOnClickListener(this);

        code_number_con = (TextView) view.findViewById(R.id.code_number_con);
        // Starts with the full shared shelf number whatever shelvesmode is; only a deletion
        // applies that preference to this label.
        code_number_con.setText(BaseApplication.shelfNum);
        code_number_con.setOnClickListener(this);
        //aise
        aislescan = (TextView) view.findViewById(R.id.aislescan);
        aislescan.setOnClickListener(this);
        aiselinear = (LinearLayout) view.findViewById(R.id.aiselinear);
        codenum = (TextView) view.findViewById(R.id.codenum);
        codenum.setOnClickListener(this);

        waybill_img = (ImageView) view.findViewById(R.id.waybill_img);
        waybill_txt = (TextView) view.findViewById(R.id.waybill_txt);
        waybill_img.setOnClickListener(this);
        waybill_txt.setOnClickListener(this);

        scanrelative = (RelativeLayout) view.findViewById(R.id.scanrelative);
        scan_sam_include = (ImageView) view.findViewById(R.id.scan_sam_include);
        put_phone_include = (EditText) view.findViewById(R.id.put_phone_include);
        scan_sam_include.setOnClickListener(this);

        code_number_include = (TextView) view.findViewById(R.id.code_number_include);
        code_number_include.setText(BaseApplication.shelfNum_scan);
        code_number_include.setOnClickListener(this);
        listview = (ListView) view.findViewById(R.id.list);

        // All three adapters are built once. Switching modes only swaps which one the ListView
        // shows, so each list's data survives a mode change.
        phonepriorityAdapter = new PhonepriorityAdapter(list, getContext(), this);
        scanpriorityAdapter = new ScanpriorityAdapter(getContext(), this);
        aiseAdapter = new AiseAdapter(listaise, getContext(), this);
        // Must be set before the toggle listener can fire, because the listener writes the mode
        // into it.
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        modetoogle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means phone-first mode.
                if (isChecked) {
                    cautions.setText("手机号优先模式");
                    // Persists the mode. deleteClickeEvent and getuserHabits read it back to
                    // decide which list is on screen.
                    sp.edit().putString("sendmode", "phone").commit();
                    phonerelative.setVisibility(View.VISIBLE);
                    scanrelative.setVisibility(View.GONE);
                    listview.setAdapter(phonepriorityAdapter);
                } else {
                    cautions.setText("扫描优先模式");
                    sp.edit().putString("sendmode", "scan").commit();
                    phonerelative.setVisibility(View.GONE);
                    scanrelative.setVisibility(View.VISIBLE);
                    listview.setAdapter(scanpriorityAdapter);
                }
            }
        });

        // Asks for confirmation before deleting. Returning true consumes the long press.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                new AlertDialog.Builder(getContext())
                        .setTitle("确认删除")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteClickeEvent(position);
                            }
                        })
                        .setPositiveButton("取消", null)
                        .show();
                return true;
            }
        });
    }

    /**
     * Removes the item at position from whichever list is showing and keeps the numbering
     * contiguous. Example with the phone list holding 0007, 0006, 0005 and next 0008: deleting
     * position 1 turns index 0 into 0006 and leaves 0006, 0005 with next A-B-0007. Deleting
     * position 0 instead makes the removed 0007 the next number.
     */
    private void deleteClickeEvent(int position) {
        // Channel mode takes precedence over the saved sendmode.
        if (BaseApplication.aise_state) {
            switch (position) {
                case 0:
                    // The newest item's own number becomes the next one handed out, so it is
                    // reused.
                    BaseApplication.shelfNum_aise = listaise.get(0).shelfnum + "-" + listaise.get(0).shelfnum2 + "-" + listaise.get(0).shelfnum3;
                    listaise.remove(position);
                    break;
                default:
                    // Walks from the item just above the deleted one up to the head, shifting each
                    // number down by one.
                    for (int i = position - 1; i >= 0; i--) {
                        String newshelf = String.valueOf(Integer.parseInt(listaise.get(i).shelfnum3) - 1);
                        newshelf = zeros.substring(0, 4 - newshelf.length()) + newshelf;
                        listaise.get(i).shelfnum3 = newshelf;
                    }
                    listaise.remove(position);
                    // Position was at least 1, so the list still holds at least one item and index
                    // 0 is the new head.
                    String newshelf = String.valueOf(Integer.parseInt(listaise.get(0).shelfnum3) + 1);
                    newshelf = zeros.substring(0, 4 - newshelf.length()) + newshelf;
                    BaseApplication.shelfNum_aise = listaise.get(0).shelfnum + "-" + listaise.get(0).shelfnum2 + "-" + newshelf;
                    break;
            }
            aiseAdapter.notifyDataSetChanged();
            // 0 shows the whole number and 1 shows only the part after the second dash. Any other
            // value leaves the label unchanged.
            switch (sp.getInt("shelvesmode", 0)) {
                case 0:
                    codenum.setText(BaseApplication.shelfNum_aise);
                    break;
                case 1:
                    String[] parts = BaseApplication.shelfNum_aise.split("-");
                    codenum.setText(parts[2]);
                    break;
            }
        } else {
            // Falls back to "phone" when no mode has been saved.
            if (sp.getString("sendmode", "phone").equals("phone")) {
                switch (position) {
                    case 0:
                        BaseApplication.shelfNum = list.get(0).Shelfnum + "-" + list.get(0).Shelfnum1 + "-" + list.get(0).index;
                        list.remove(position);
                        break;
                    default:
                        for (int i = position - 1; i >= 0; i--) {
                            list.get(i).index = String.valueOf(Integer.parseInt(list.get(i).index) - 1);
                            list.get(i).index = zeros.substring(0, 4 - list.get(i).index.length()) + list.get(i).index;
                        }
                        list.remove(position);
                        String nowshelf = String.valueOf(Integer.parseInt(list.get(0).index) + 1);
                        nowshelf = zeros.substring(0, 4 - nowshelf.length()) + nowshelf;
                        BaseApplication.shelfNum = list.get(0).Shelfnum + "-" + list.get(0).Shelfnum1 + "-" + nowshelf;
                        break;

                }
                phonepriorityAdapter.notifyDataSetChanged();
                switch (sp.getInt("shelvesmode", 0)) {
                    case 0:
                        code_number_con.setText(BaseApplication.shelfNum);
                        break;
                    case 1:
                        String[] parts = BaseApplication.shelfNum.split("-");
                        code_number_con.setText(parts[2]);
                        break;
                }
            } else if (sp.getString("sendmode", "phone").equals("scan")) {
                // Read before anything changes. It is used to test whether the deleted item and
                // the one before it were numbered consecutively.
                int current_worth = Integer.parseInt(BaseApplication.modeScanList.get(position).getMode_scan_index());
                // Captured before removal. In the default branch this object stays at index 0 and
                // may be decremented by the loop, so the next number reflects the shift.
                ScanToSpeechInfo sinfo = BaseApplication.modeScanList.get(0);
                switch (position) {
                    case 0:
                        BaseApplication.shelfNum_scan = sinfo.getShelf() + "-" + sinfo.getShelf1() + "-" + sinfo.getMode_scan_index();
                        BaseApplication.modeScanList.remove(position);
                        break;
                    default:
                        int front_worth = Integer.parseInt(BaseApplication.modeScanList.get(position - 1).getMode_scan_index());
                        // Renumbers only when the neighbour above is exactly one higher. E.g. 0006
                        // above a deleted 0005 shifts everything above it down, but 0010 above
                        // 0005 leaves the numbers above as set by the user.
                        if (front_worth == (current_worth + 1)) {
                            //连续
                            String zeros = "0000";
                            for (int i = position - 1; i >= 0; i--) {
                                String shelfIndex = String.valueOf(Integer.parseInt(BaseApplication.modeScanList.get(i).getMode_scan_index()) - 1);
                                shelfIndex = zeros.substring(0, 4 - shelfIndex.length()) + shelfIndex;
                                BaseApplication.modeScanList.get(i).setMode_scan_index(shelfIndex);

                            }
                        }
                        BaseApplication.modeScanList.remove(position);
                        String newshelf = String.valueOf(Integer.parseInt(sinfo.mode_scan_index) + 1);
                        // A value past four digits, e.g. 10000, wraps to 0001.
                        newshelf = newshelf.length() <= 4 ? zeros.substring(0, 4 - newshelf.length()) + newshelf : "0001";
                        BaseApplication.shelfNum_scan = sinfo.getShelf() + "-" + sinfo.getShelf1() + "-" + newshelf;


                        break;
                }
                scanpriorityAdapter.notifyDataSetChanged();
                switch (sp.getInt("shelvesmode", 0)) {
                    case 0:
                        code_number_include.setText(BaseApplication.shelfNum_scan);
                        break;
                    case 1:
                        String[] parts_scan = BaseApplication.shelfNum_scan.split("-");
                        code_number_include.setText(parts_scan[2]);
                        break;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Shelf labels open the number editor, the phone field opens speech input and the channel
        // text toggles channel mode. The two scan images and the waybill text open their
        // activities without expecting a result here.
        switch (v.getId()) {
            case R.id.code_number_con:
                goToNumEdit("set_phone");
                break;
            case R.id.telphone_put_sam:
                telephoneInupt();
                break;
            case R.id.codenum:
                goToNumEdit("set_aise");
                break;
            case R.id.aislescan:
                checkAiseState();
                break;
            case R.id.code_number_include:
                goToNumEdit("set_scan");
                break;
            case R.id.scan_sam_include:
                scanInput(CommonScanActivity.class);
                break;
            case R.id.waybill_txt:
                startActivity(new Intent(getContext(), ScanEditorAct.class));
                break;
            case R.id.waybill_img:
                scanInput(AiseScanAct.class);
                break;
        }
    }

    /**
     * Toggles channel mode. The flag is static, and onResume restores the matching layout through
     * setListAdpater.
     */
    private void checkAiseState() {
        if (!BaseApplication.aise_state) {
            aislescan.setText("正常模式");
            cautions.setText("通道扫描模式");
            modetoogle.setVisibility(View.INVISIBLE);
            Drawable drawable = getResources().getDrawable(R.mipmap.ico_sca_che);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            aislescan.setCompoundDrawables(null, null, drawable, null);
            aislescan.setCompoundDrawablePadding(5);//设置图片和text之间的间距
            BaseApplication.aise_state = true;
            aiselinear.setVisibility(View.VISIBLE);
            phonerelative.setVisibility(View.GONE);
            scanrelative.setVisibility(View.GONE);
            listview.setAdapter(aiseAdapter);
        } else {
            aislescan.setText("通道扫描");
            modetoogle.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.mipmap.ico_sca_nor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            aislescan.setCompoundDrawables(null, null, drawable, null);
            aislescan.setCompoundDrawablePadding(5);//设置图片和text之间的间距
            BaseApplication.aise_state = false;
            aiselinear.setVisibility(View.GONE);
            Log.i("ccc", "点击通道扫描切换");
            // Leaving channel mode restores the phone-first or scan-first layout from the saved
            // sendmode.
            getuserHabits();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Dispatches on resultCode, not requestCode, because every activity here is launched with
        // request code 0. Code 0 also equals Activity.RESULT_CANCELED, so a cancelled editor only
        // refreshes the phone list.
        switch (resultCode) {
            case 4:
                //aise
                dealWithAise(data, zeros);
                break;
            case 0:
                phonepriorityAdapter.notifyDataSetChanged();
                break;
            case 3:
                dealWithScanpro(data, zeros);

                break;
            case 22:
                dealWithPhonepro(data, zeros);
                break;
            case 12:
                // Stores the scanned text on the phone-list item named by indexItem. The extra
                // must be present and in range, since -1 or a stale index makes get throw.
                String contents = data.getStringExtra("SCAN_RESULT");
                int indexreslut = data.getIntExtra("indexItem", -1);
                BaseApplication.phoneList.get(indexreslut).scancontent = contents;
                phonepriorityAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Renumbers from indexItem up to the head with consecutive values starting at num3. E.g.
     * indexItem 2 and num3 "0005" give items 2, 1, 0 the numbers 0005, 0006, 0007 and the next
     * number A-B-0008. num3 must parse as an int.
     */
    private void dealWithAise(Intent data, String zeros) {
        int index_aise = data.getIntExtra("indexItem", -1);
        num1 = data.getStringExtra("num1");
        num2 = data.getStringExtra("num2");
        num3 = data.getStringExtra("num3");

        // Offset added to num3, growing by one per item toward the head.
        int m = 0;
        for (int i = index_aise; i >= 0; i--) {
            AiseInfo aiseInfo = listaise.get(i);
            aiseInfo.shelfnum = num1;
            aiseInfo.shelfnum2 = num2;
            aiseInfo.shelfnum3 = String.valueOf(Integer.parseInt(num3) + m);
            if (aiseInfo.shelfnum3.length() <= 4) {
                aiseInfo.shelfnum3 = zeros.substring(0, 4 - aiseInfo.shelfnum3.length()) + aiseInfo.shelfnum3;
            } else {
                aiseInfo.shelfnum3 = "0001";
            }
            m++;
        }

        aiseAdapter.notifyDataSetChanged();
        // The next shelf number is always derived from the head item after renumbering.
        String nextshelf = String.valueOf(Integer.parseInt(listaise.get(0).shelfnum3) + 1);
        nextshelf = nextshelf.length() <= 4 ? zeros.substring(0, 4 - nextshelf.length()) + nextshelf : "0001";
        BaseApplication.shelfNum_aise = listaise.get(0).shelfnum + "-" + listaise.get(0).shelfnum2 + "-" + nextshelf;
        Log.i("ccc", "aise的货架号是" + BaseApplication.shelfNum_aise);
    }

    /**
     * Applies the same renumbering scheme as dealWithAise to the scan-first list and updates
     * shelfNum_scan.
     */
    private void dealWithScanpro(Intent data, String zeros) {
        int index_scan = data.getIntExtra("indexItem", -1);
        num1 = data.getStringExtra("num1");
        num2 = data.getStringExtra("num2");
        num3 = data.getStringExtra("num3");

        int k = 0;
        for (int i = index_scan; i >= 0; i--) {
            ScanToSpeechInfo scanToSpeechInfo = listscan.get(i);
            scanToSpeechInfo.shelf = num1;
            scanToSpeechInfo.shelf1 = num2;
            scanToSpeechInfo.mode_scan_index = String.valueOf(Integer.parseInt(num3) + k);
            if (scanToSpeechInfo.mode_scan_index.length() <= 4) {
                scanToSpeechInfo.mode_scan_index = zeros.substring(0, 4 - scanToSpeechInfo.mode_scan_index.length()) + scanToSpeechInfo.mode_scan_index;
            } else {
                scanToSpeechInfo.mode_scan_index = "0001";
            }

            k++;
        }

        scanpriorityAdapter.notifyDataSetChanged();
        String nextshelf = String.valueOf(Integer.parseInt(listscan.get(0).mode_scan_index) + 1);
        nextshelf = nextshelf.length() <= 4 ? zeros.substring(0, 4 - nextshelf.length()) + nextshelf : "0001";
        BaseApplication.shelfNum_scan = listscan.get(0).shelf + "-" + listscan.get(0).shelf1 + "-" + nextshelf;
        Log.i("ccc", "货架号是" + BaseApplication.shelfNum_scan);
    }

    /**
     * Applies the same renumbering scheme to the phone-first list and updates shelfNum, with the
     * item at index included.
     */
    private void dealWithPhonepro(Intent data, String zeros) {
        int index = data.getIntExtra("indexItem", -1);
        num1 = data.getStringExtra("num1");
        num2 = data.getStringExtra("num2");
        num3 = data.getStringExtra("num3");

        int j = 0;
        for (int i = index; i >= 0; i--) {
            SendinfoBean sBean = list.get(i);//包括index
            sBean.Shelfnum = num1;
            sBean.Shelfnum1 = num2;
            String newshelf = String.valueOf(Integer.parseInt(num3) + j);
            if (newshelf.length() <= 4) {
                newshelf = zeros.substring(0, 4 - newshelf.length()) + newshelf;
            } else {
                newshelf = "0001";
            }
            sBean.index = newshelf;
            j++;
        }
        phonepriorityAdapter.notifyDataSetChanged();
        String nextshelf = String.valueOf(Integer.parseInt(list.get(0).index) + 1);
        nextshelf = nextshelf.length() <= 4 ? zeros.substring(0, 4 - nextshelf.length()) + nextshelf : "0001";
        BaseApplication.shelfNum = list.get(0).Shelfnum + "-" + list.get(0).Shelfnum1 + "-" + nextshelf;
    }


    /**
     * Opens speech input with request code 0; whatever result code it returns is dispatched by
     * onActivityResult.
     */
    private void telephoneInupt() {
        Intent intentphone = new Intent(getContext(), SpeechInputActivity.class);
        if (intentphone != null) {
            startActivityForResult(intentphone, 0);
        }
    }

    private void scanInput(Class targetClass) {
        Intent intentphone = new Intent(getContext(), targetClass);
        if (intentphone != null) {
            startActivity(intentphone);
        }
    }

    //各模式的货架号设置按钮跳转到编辑界面
    private void goToNumEdit(String type) {
        Intent intent = new Intent();
        intent.setClass(getContext(), NumberEdictorActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the three shared shelf numbers each time the fragment comes to the foreground,
        // then rebuilds the mode layout.
        code_number_con.setText(BaseApplication.shelfNum);
        code_number_include.setText(BaseApplication.shelfNum_scan);
        codenum.setText(BaseApplication.shelfNum_aise);
        setListAdpater();

    }


    /**
     * Restores the layout for the current mode without toggling it: channel mode if the flag is
     * set, otherwise the saved phone-first or scan-first mode.
     */
    private void setListAdpater() {
        if (BaseApplication.aise_state) {
            aislescan.setText("正常模式");
            cautions.setText("通道扫描模式");
            modetoogle.setVisibility(View.INVISIBLE);
            Drawable drawable = getResources().getDrawable(R.mipmap.ico_sca_che);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            aislescan.setCompoundDrawables(null, null, drawable, null);
            aislescan.setCompoundDrawablePadding(5);//设置图片和text之间的间距
            BaseApplication.aise_state = true;
            aiselinear.setVisibility(View.VISIBLE);
            phonerelative.setVisibility(View.GONE);
            scanrelative.setVisibility(View.GONE);
            listview.setAdapter(aiseAdapter);
            listview.setAdapter(aiseAdapter);
        } else {
            getuserHabits();
        }
    }

    //看用户是什么习惯
    private void getuserHabits() {
        String userhabits = sp.getString("sendmode", "phone");
        if (userhabits.equals("phone")) {
            cautions.setText("手机号优先模式");
            // setChecked notifies the listener only when the state actually changes, so this
            // method applies the caption, visibility and adapter itself as well.
            modetoogle.setChecked(true);
            phonerelative.setVisibility(View.VISIBLE);
            scanrelative.setVisibility(View.GONE);
            listview.setAdapter(phonepriorityAdapter);
            sp.edit().putString("sendmode", "phone").commit();
        } else if (userhabits.equals("scan")) {
            cautions.setText("扫描优先模式");
            modetoogle.setChecked(false);
            phonerelative.setVisibility(View.GONE);
            scanrelative.setVisibility(View.VISIBLE);
            listview.setAdapter(scanpriorityAdapter);
            sp.edit().putString("sendmode", "scan").commit();
        }
    }


}
