/*
 * Runs the delivery list screen, where messages are shown on a not-sent or a sent tab and loaded
 * either for a chosen day or for a search string, with batch SMS resend or batch calls for the
 * selected rows. The activity implements the presenter's view callbacks: it starts loads with
 * getData or onSearch, supplies the date and search text through getDate and getSearchTxt, and
 * fills the list in show. onLoading creates the progress dialog that show, onError and onResend
 * dismiss, so those callbacks depend on it having run first. The flag isSendState picks which
 * result list is displayed. isSearchLater decides whether reloads repeat the search. checkedList
 * holds the batch selection and is cleared whenever the displayed data changes.
 */
package app.dkd.com.dikuaidi.sendpieces.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.sendpieces.adapter.DeliveryAdapter;
import app.dkd.com.dikuaidi.sendpieces.bean.DeliveryMessageBean;
import app.dkd.com.dikuaidi.sendpieces.presenter.DeliveryPresenter;
import app.dkd.com.dikuaidi.sendpieces.presenter.DeliveryViewLisitener;
import app.dkd.com.dikuaidi.sendpieces.uti.VoiceUtil;
import app.dkd.com.dikuaidi.storage.wallet.uti.DateUtil;
import app.dkd.com.dikuaidi.uti.scanperfect.open.CommonScanActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_delivery_list)
public class DeliveryListActivity extends baseActivity implements DeliveryViewLisitener {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.lv)
    ListView lv;
    @ViewInject(R.id.parent)
    private RelativeLayout parent;   //整个大的布局

    @ViewInject(R.id.headtext)
    private TextView headtext;

    @ViewInject(R.id.yybtn)
    private Button yybtn;  //语音输入view-按钮

    @ViewInject(R.id.yytxt)
    private EditText yytxt;   //语音转换的文本框

    @ViewInject(R.id.scanbtn)
    private Button scanbtn;  //扫描按钮

    @ViewInject(R.id.state_nosend)
    private RadioButton noSendState;   //未发送Radiobutton

    @ViewInject(R.id.state_send)
    private RadioButton sendState;  //已发送Radiobutton

    @ViewInject(R.id.reCall)
    private TextView reCall;   //重新呼叫

    @ViewInject(R.id.resendMessage)
    private TextView resend;  //重新发送短信

    @ViewInject(R.id.search_btn)
    private ImageView searchBtn;   //搜索按钮

    @ViewInject(R.id.complete)  //选择日期图标
    private TextView complete;

    @ViewInject(R.id.checkAll)
    public CheckBox checkAll;   //全选批量操作

    /**
     * Fills the main search box by speech, for the outer voice button.
     */
    private VoiceUtil voiceUtil1;   //外面语音识别工具类初始化
    /**
     * Recreated in each showDialog call so that it writes into that dialog's own phone field.
     */
    private VoiceUtil voiceUtil2;   //里面语音识别工具类初始化

    /**
     * Only the search button sets this, and only picking a date clears it again.
     */
    private boolean isSearchLater = false;  //true after a search, so reloads repeat the search instead of getData()
    private ProgressDialog progressDialog;
    private String searchNum;   //搜索框的值
    private DeliveryPresenter presenter;
    /**
     * false shows the presenter's noReadList and true shows its readList.
     */
    private boolean isSendState;
    private DeliveryAdapter adapter;
    /**
     * This is the adapter's backing list, so show refills it in place instead of replacing the
     * reference.
     */
    private List<DeliveryMessageBean> list;
    private SimpleDateFormat formatter;
    /**
     * Stays 0 until a date is picked or getDate first runs, and getDate then fills in the current
     * year.
     */
    private int yearTxt;

    public ArrayList<DeliveryMessageBean> checkedList;   //selected message item is add this array and then to send message.

    /**
     * Keeps the last picked date so that the picker reopens on it.
     */
    private Calendar calendar = null;
    /**
     * Toggled on every checkAll click, separately from the checkbox's own checked state;
     * resetState puts both back to false.
     */
    public boolean isCheckedAll;
    InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any injected view is used below, because the fields are null until this
        // call.
        x.view().inject(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows month and day only, so the fifth of March becomes "03-05"; getDate later reads
        // this text back.
        formatter = new SimpleDateFormat("MM-dd");
        headtext.setText("派件列表");
        complete.setCompoundDrawablePadding(8);
        calendar = Calendar.getInstance();

        Drawable drawable = getResources().getDrawable(R.mipmap.exp_icon_und);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds come
        // from its intrinsic minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        complete.setCompoundDrawables(null, null, drawable, null);
        complete.setText(formatter.format(new Date()));

        // The screen always opens on the not-sent tab, and the radio state here matches
        // isSendState.
        isSendState = false;    //未发送
        noSendState.setChecked(true);
        presenter = new DeliveryPresenter(this);
        checkedList = new ArrayList<DeliveryMessageBean>();
        voiceUtil1 = new VoiceUtil(this, yytxt, true, false);
        list = new ArrayList<DeliveryMessageBean>();
        adapter = new DeliveryAdapter(list, this);
        lv.setAdapter(adapter);
        // Tapping a row's phone view opens the speech dialog for that row's position.
        adapter.setClickLisitener(new DeliveryAdapter.OnClickLisitener() {   //设置语音更改收件人手机号
            @Override
            public void onClick(View tv, int postion) {
                showDialog(tv, postion);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // ListView的条目点击事件
                TextView textView = (TextView) itemView.findViewById(R.id.moudel_text);
                // Toggles the row's detail text and records the choice by position in
                // adapter.showState.
                if (textView.getVisibility() == View.GONE) {
                    textView.setVisibility(View.VISIBLE);
                    adapter.showState.put(position, true);
                } else {
                    textView.setVisibility(View.GONE);
                    adapter.showState.put(position, false);
                }
            }
        });
        // Returning true consumes the touch after hiding the keyboard.
        parent.setOnTouchListener(new View.OnTouchListener() {     //点击整个view，使软键盘隐藏。
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInputMethod();
                return true;
            }
        });
        // The first load uses today's "MM-dd" text, set just above.
        presenter.getData();
        isCheckedAll = false;
        checkAll.setOnClickListener(new View.OnClickListener() {   //点击全选的时候
            @Override
            public void onClick(View v) {
                // checkedList is rebuilt from scratch: select-all copies every item in list, and
                // deselect leaves it empty.
                isCheckedAll = !isCheckedAll;
                checkedList.clear();
                if (isCheckedAll) {
                    for (int i = 0; i < list.size(); i++) {
                        adapter.selectState.put(i, true);
                    }
                    checkedList.addAll(list);
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        adapter.selectState.put(i, false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A single handler serves all the listed view ids.
     */
    @Event(value = {R.id.iv_back, R.id.scanbtn, R.id.yybtn, R.id.complete, R.id.search_btn, R.id.state_send, R.id.state_nosend, R.id.reCall, R.id.resendMessage})
    private void Event(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.complete:
                showclander();
                break;
            case R.id.yybtn:
                voiceUtil1.startVoice();
                break;
            case R.id.scanbtn:
                doScan();
                break;
            case R.id.search_btn:
                // An empty or null search box shows a toast and loads nothing.
                searchNum = getSearchTxt();
                if (searchNum != null && !searchNum.equals("")) {
                    resetState();  //清空checkedList和全选状态
                    isSearchLater = true;
                    presenter.onSearch(searchNum);
                } else {
                    Toast.makeText(this, "请输入手机号或单号！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.state_nosend:
                // Switching tabs drops the selection, then reloads in the same mode (search or
                // date) with the new tab.
                resetState();
                selectNoSend();
                if (isSearchLater) {
                    presenter.onSearch(searchNum);
                } else {
                    presenter.getData();
                }
                break;
            case R.id.state_send:
                resetState();
                selectSend();
                if (isSearchLater) {
                    presenter.onSearch(searchNum);
                } else {
                    presenter.getData();
                }
                break;
            case R.id.reCall:   //批量电话呼叫
                // The boolean passed to resendMessage picks the action: false for the batch call
                // and true for the batch SMS. An empty selection only shows a toast.
                if (checkedList.size() > 0) {
                    presenter.resendMessage(checkedList, false);
                } else {
                    Toast.makeText(this, "请选择", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.resendMessage://批量短信发送
                if (checkedList.size() > 0) {
                    presenter.resendMessage(checkedList, true);
                } else {
                    Toast.makeText(this, "请选择", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }



    /**
     * Shows a non-cancelable dialog where the phone number for row pos can be spoken or typed, and
     * OK is the only way to close it. A valid number overwrites that row's mobile in list; an
     * invalid one leaves the row unchanged and shows a toast.
     */
    public void showDialog(final View tv, final int pos) {


        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.speech_input_dialog, null);
        // The dialog is shown before its window attributes and content are changed, because those
        // calls apply to a window that already exists.
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        Display d = getWindowManager().getDefaultDisplay();
        // The dialog takes three quarters of the display width, so a 1080-pixel display gives 810.
        params.width = d.getWidth() * 3 / 4;
        final EditText phone = (EditText) view.findViewById(R.id.editText);
        TextView ok = (TextView) view.findViewById(R.id.input_ok);
        ImageView speakBtn = (ImageView) view.findViewById(R.id.speakBtn);
        AnimationDrawable animationDrawable = (AnimationDrawable) speakBtn.getDrawable();
        animationDrawable.start();
        voiceUtil2 = new VoiceUtil(this, phone, false, true);
        voiceUtil2.setAnimationDrawable(animationDrawable);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                voiceUtil2.stopVoice();
                // Accepts exactly 11 digits starting with 13 to 19, so "13812345678" passes and
                // "12812345678" fails. The dialog is dismissed and listening stopped in either
                // case.
                if (phone.getText().toString().matches("^(13|15|18|17|19|14|16)\\d{9}$")) {
                    list.get(pos).setMobile(phone.getText().toString());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(DeliveryListActivity.this, "请输入合法手机号码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        speakBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restarts listening so the user can speak the number again.
                voiceUtil2.reListener();

            }
        });
        dialog.getWindow().setAttributes(params);
        dialog.setContentView(view);
        // Clearing these flags lets the dialog's EditText get focus and bring up the soft
        // keyboard; the keyboard stays hidden until the field is tapped.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCancelable(false);
        // Listening starts as soon as the dialog opens.
        voiceUtil2.startVoice();
    }

    /**
     * Hides the keyboard only when the input method reports that it is active; 2 is the value of
     * InputMethodManager.HIDE_NOT_ALWAYS.
     */
    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(parent.getWindowToken(), 2);
        }
    }

    public void doScan() {  //跳转二维码扫描页面
        // Clears the search box first, so an empty box remains if the scan returns no result.
        yytxt.setText(null);
        Intent intent = new Intent(this, CommonScanActivity.class);
        intent.putExtra("name", "DeliveryListActivity");
        startActivityForResult(intent, 111);
    }

    public void resetState() {
        checkedList.clear();
        checkAll.setChecked(false);
        isCheckedAll = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 111 with result code 13 fills the search box. The search does not run by
        // itself; the user still presses the search button.
        if (requestCode == 111 && resultCode == 13) {
            String results = data.getStringExtra("SCAN_RESULT");
            yytxt.setText(results);
        }
    }

    public void selectSend() {
        // The tab that is now checked is made unclickable, so it can't be tapped again to trigger
        // a reload.
        sendState.setClickable(false);   //选中一个选项后另一个选项可点
        noSendState.setClickable(true);
        isSendState = true;
    }

    public void selectNoSend() {
        noSendState.setClickable(false);
        sendState.setClickable(true);
        isSendState = false;
        // Clears checkedList here as well, which the Event handler has already done through
        // resetState.
        checkedList.clear(); //清空checkedList
    }

    private void showclander() {
        // Local DatePickerDialog subclass: both constructors only forward their arguments, and
        // onStop is replaced with an empty body.
        class mDatePickerDialog extends DatePickerDialog {

            public mDatePickerDialog(Context context,
                                     OnDateSetListener callBack, int year, int monthOfYear,
                                     int dayOfMonth) {
                super(context, callBack, year, monthOfYear, dayOfMonth);
            }

            public mDatePickerDialog(Context context, int theme,
                                     OnDateSetListener listener, int year, int monthOfYear,
                                     int dayOfMonth) {
                super(context, theme, listener, year, monthOfYear, dayOfMonth);
            }

            @Override
            protected void onStop() {
                // intentionally does not call super.onStop()
            }
        }

        // The picker opens on the date held in calendar, which is today until a day is picked.
        mDatePickerDialog mDialog = new mDatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Picking a day clears the selection, stores the year and the MM-dd text
                        // that getDate combines, and leaves search mode so the reload is by date.
                        // monthOfYear is zero-based, so index 2 shows as "03".
                        resetState();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String month = DateUtil.clanderTodatetime(calendar, "MM");
                        String day = DateUtil.clanderTodatetime(calendar, "dd");
                        yearTxt = year;
                        complete.setText(month + "-" + day);  //选择日期后的String类型

                        isSearchLater = false;
                        presenter.getData();
                    }
                }, calendar.get(Calendar.YEAR), calendar
                .get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));
        mDialog.show();
    }

    @Override
    public void show(List<DeliveryMessageBean> readList, List<DeliveryMessageBean> noReadList) {
        list.clear();
        if (isSendState) {
            list.addAll(readList);
            adapter.notifyDataSetChanged();
        } else if (!isSendState) {
            list.addAll(noReadList);
            adapter.notifyDataSetChanged();
        }
        adapter.initDate();
        progressDialog.dismiss();
    }

    @Override
    public void onError() {
        // Closes the progress dialog as well, so a failed request does not leave the spinner on
        // screen.
        Toast.makeText(this, "网络出错，请稍后再试！", Toast.LENGTH_LONG).show();
        progressDialog.dismiss();
    }

    @Override
    public String getDate() {
        // Combines the year with the shown "MM-dd" text, so "03-05" is sent as the year followed
        // by "-03-05".
        if (yearTxt == 0) {
            yearTxt = Calendar.getInstance().get(Calendar.YEAR);
        }
        return yearTxt + "-" + complete.getText().toString();

    }

    @Override
    public void onLoading(String... strings) {
        // A new dialog is created on each call and replaces the reference; an earlier one is not
        // dismissed here.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Only the first vararg is used as the message, and "正在查询" is the fallback when none is
        // given.
        if (strings != null && strings.length > 0) {
            progressDialog.setMessage(strings[0]);
        } else {
            progressDialog.setMessage("正在查询");
        }
        progressDialog.show();
    }

    @Override
    public void onResend(String msg) {
        progressDialog.dismiss();
        // Only the exact, case-sensitive text "True" counts as success. Either way the list
        // reloads in its current mode and the selection is cleared.
        if (msg.equals("True")) {
            Toast.makeText(this, "发送成功！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "发送失败，请检查号码是否有误，稍后再试！", Toast.LENGTH_SHORT).show();
        }
        if (isSearchLater) {
            presenter.onSearch(searchNum);
        } else {
            presenter.getData();
        }
        resetState();
    }

    @Override
    public String getSearchTxt() {
        // Returns whatever the search box holds, whether it was typed, spoken or filled in by a
        // scan.
        return yytxt.getText().toString();
    }

}
