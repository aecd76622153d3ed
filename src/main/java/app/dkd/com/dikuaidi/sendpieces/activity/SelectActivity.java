/*
 * Shows a pick list whose contents depend on the launching Intent's flags (0 to 10), and hands the
 * tapped entry back to the caller through setResult before finishing. Brand entries (flag 1) and
 * address entries (flag 2) come from SelectPresenter, which answers through the SelectViewLisinter
 * callbacks; these two lists can also be added to through the presenter and deleted from by long
 * press. Flags 3 to 10 combine built-in defaults with user entries stored as comma-terminated
 * strings in the "TemplateData" SharedPreferences file, written by save and read back by addList.
 * Adding always runs initEditText first, to build a length-limited input, and then showDialg,
 * which checks the text and sends it either to the presenter or to local storage. The single list
 * field is shared with the adapter and changed in place throughout.
 */
package app.dkd.com.dikuaidi.sendpieces.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.sendpieces.adapter.SelectAdapter;
import app.dkd.com.dikuaidi.sendpieces.presenter.SelectPresenter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择设置界面
 */
@ContentView(R.layout.activity_select)
public class SelectActivity extends baseActivity implements SelectPresenter.SelectViewLisinter {
    @ViewInject(R.id.iv_back)
    private ImageView back;

    /**
     * Header action. It is blank for the type list (flag 0). For flags 1 to 10 it reads 添加 and
     * opens the add dialog for that category.
     */
    @ViewInject(R.id.complete)
    private TextView complet;

    @ViewInject(R.id.lv)
    private ListView lv;

    @ViewInject(R.id.headtext)
    private TextView headtxt;

    private ProgressDialog progressDialog;
    /**
     * After onCreate, list is never reassigned. Every change mutates this same object, which was
     * handed to SelectAdapter, and is followed by notifyDataSetChanged.
     */
    SelectAdapter adapter;
    List<Object> list;


    private SelectPresenter presenter;//地址、品牌处理

    /**
     * Set only in onFinish for the brand list. It holds the presenter's brands in display order
     * after the 19 built-in names. showDeleteDialog maps list positions back to ids through it.
     */
    List<SelectPresenter.BrandBean> brandlist;//品牌的bean

    /**
     * A new EditText is created by initEditText for every add dialog. showDialg reads it, so
     * initEditText must run before showDialg.
     */
    EditText editText;

    /**
     * These are the dialog kinds used by initEditText and showDialg, not the Intent flag values.
     * For example, flag 0 is the type list but ADDRESS is 0. Only BRAND (1) is also compared with
     * the Intent flags, where 1 selects brands as well.
     */
    static final int ADDRESS = 0;
    static final int BRAND = 1;
    static final int STATE = 2;
    static final int BACKREASON = 3;
    static final int BACKACTION = 4;
    static final int OBJECT = 5;
    static final int NAME = 6;
    static final int LOSTREASON = 7;
    static final int LOSTACTION = 8;
    static final int DELAYRESON = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields. They stay null until this call, so it must come before any
        // use of lv, complet, headtxt or back below.
        x.view().inject(this);
        list = new ArrayList<>();
        presenter = new SelectPresenter(this);
        adapter = new SelectAdapter(this, list);
        lv.setAdapter(adapter);
        // Intent 的 flags 决定显示哪一类选项
        switch (getIntent().getFlags()) {
            // The type list is fixed. It has no add action and no long press, and a tap returns
            // its position as the result code.
            case 0:
                complet.setText("");
                headtxt.setText("类型");
                list.add("自提取件");
                list.add("转放");
                list.add("自提催促");
                list.add("退回");
                list.add("上门派件");
                list.add("签收");
                list.add("延迟派送");
                list.add("位置移动");
                list.add("联系不上");
                adapter.notifyDataSetChanged();
                break;
            // Brands load asynchronously. The list stays empty until the presenter calls onFinish
            // or onError, which fill it and refresh the adapter.
            case 1:
                complet.setText("添加");
                headtxt.setText("品牌");
                complet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initEditText(BRAND);
                        showDialg(BRAND);
                    }
                });
                presenter.getBrand();
                // Long press to delete is registered only for the brand and address lists. That is
                // why showDeleteDialog treats any flag other than BRAND as an address.
                lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        showDeleteDialog(position);
                        return true;
                    }
                });
                break;
            case 2:
                headtxt.setText("地址");
                complet.setText("添加");
                complet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initEditText(ADDRESS);
                        showDialg(ADDRESS);
                    }
                });
                // Addresses come only from the presenter. Unlike brands, there are no built-in
                // entries, so a failed load leaves the list empty.
                presenter.getAddress();
                lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        showDeleteDialog(position);
                        return true;
                    }
                });
                break;
            case 3:
                headtxt.setText("名称");
                complet.setText("添加");
                list.add("前台");
                list.add("门卫");
                list.add("保安");
                list.add("物业");
                list.add("小店");
                list.add("驿站");
                // Saved entries are appended after the defaults, in the order they were added. For
                // example, stored "A,B," makes the list 前台…驿站 followed by A and B.
                addList("name");
                complet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initEditText(NAME);
                        showDialg(NAME);
                    }
                });
                adapter.notifyDataSetChanged();
                break;
            // Cases match by value, so listing 5 before 4 changes nothing. Flag 5 uses the
            // backReason key, while flag 4 below uses state.
            case 5:
                headtxt.setText("原因");
                complet.setText("添加");
                list.add("破损");
                list.add("拒收");
                list.add("联系不上您");
                list.add("七日无理由退货");
                addList("backReason");
                complet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initEditText(BACKREASON);
                        showDialg(BACKREASON);
                    }
                });
                adapter.notifyDataSetChanged();
                break;
            case 4:
                headtxt.setText("状态");
                complet.setText("添加");
                list.add("已到达");
                list.add("正派送");
                list.add("已派送");
                addList("state");
                complet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initEditText(STATE);
                        showDialg(STATE);
                    }
                });
                adapter.notifyDataSetChanged();
                break;
            case 6:
                headtxt.setText("动作");
                complet.setText("添加");
                list.add("将");
                list.add("已");
                addList("backAction");
                complet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initEditText(BACKACTION);
                        showDialg(BACKACTION);
                    }
                });
                adapter.notifyDataSetChanged();
                break;
            case 7:
                headtxt.setText("对象");
                complet.setText("添加");
                list.add("本人");
                list.add("他人或同事代");
                list.add("家人或朋友代");
                addList("object");
                complet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initEditText(OBJECT);
                        showDialg(OBJECT);
                    }
                });
                adapter.notifyDataSetChanged();
                break;
            case 8:
                headtxt.setText("原因");
                complet.setText("添加");
                list.add("无人在家");
                list.add("联系不上您");
                addList("lostReason");
                complet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initEditText(LOSTREASON);
                        showDialg(LOSTREASON);
                    }
                });
                adapter.notifyDataSetChanged();
                break;
            case 9:
                headtxt.setText("动作");
                complet.setText("添加");
                list.add("明天再次派送");
                list.add("下午再次派送");
                list.add("等待您的联系再次派送");
                addList("lostAction");
                complet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initEditText(LOSTACTION);
                        showDialg(LOSTACTION);
                    }
                });
                adapter.notifyDataSetChanged();
                break;
            case 10:
                headtxt.setText("原因");
                complet.setText("添加");

                list.add("节假日");
                list.add("爆仓");
                list.add("派件过多");
                addList("delayReason");
                complet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initEditText(DELAYRESON);
                        showDialg(DELAYRESON);
                    }
                });
                adapter.notifyDataSetChanged();
                break;

        }
        // Every category shares one tap handler. It checks the flags again and returns the tapped
        // text under a result code and extra key specific to that category.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (getIntent().getFlags()) {
                    case 0://类型
                        // Only the position is returned, with no data Intent. For example, tapping
                        // 签收 (index 5) gives result code 5, so callers depend on the order of the
                        // list built above.
                        setResult(position);
                        break;
                    case 1://品牌
                        // Result codes are 1000 for brand, 2000 for address, and 3000 to 3007 for
                        // flags 3 to 10, each with its own extra key. None of them overlaps the 0
                        // to 8 codes of the type list.
                        setResult(1000, new Intent().putExtra("brand", list.get(position).toString()));
                        break;
                    case 2:
                        //地址
                        setResult(2000, new Intent().putExtra("address", list.get(position).toString()));
                        break;
                    case 3:
                        //名称
                        setResult(3000, new Intent().putExtra("name", list.get(position).toString()));
                        break;
                    case 4:
                        //状态
                        setResult(3001, new Intent().putExtra("State", list.get(position).toString()));
                        break;
                    case 5:
                        setResult(3002, new Intent().putExtra("BackReason", list.get(position).toString()));
                        //退回原因
                        break;
                    case 6:
                        setResult(3003, new Intent().putExtra("BackAction", list.get(position).toString()));
                        //动作
                        break;
                    case 7:
                        //对象
                        setResult(3004, new Intent().putExtra("object", list.get(position).toString()));
                        break;
                    case 8:
                        //原因
                        setResult(3005, new Intent().putExtra("LostReason", list.get(position).toString()));
                        break;
                    case 9:
                        setResult(3006, new Intent().putExtra("LostAction", list.get(position).toString()));
                        break;
                    case 10:
                        setResult(3007, new Intent().putExtra("delayReason", list.get(position).toString()));
                        break;
                }

                // This runs for every flag. For a flag with no case above, setResult is never
                // called, so the caller gets Android's default result, RESULT_CANCELED.
                finish();


            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving without choosing, by the back key or the back icon, reports -1 with no data, a
        // code that none of the item results use.
        setResult(-1);
        finish();
    }

    /**
     * 添加条目
     */
    public void showDialg(final int flag) {
        // The editText field must already hold the input built by initEditText for the same flag.
        // Otherwise the dialog shows a stale view or none at all.
        new AlertDialog.Builder(this).setTitle("添加").setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strs = editText.getText().toString();
                        // Address and brand text keeps ASCII commas, because it goes to the
                        // presenter and not into the comma-separated preference strings.
                        if (flag != ADDRESS && flag != BRAND) {
                            strs = strs.replace(",", "，");
                        }
                        switch (flag) {
                            case ADDRESS://地址
                                // Only an exactly empty string is rejected. Text made only of
                                // spaces passes and is sent as it is.
                                if (!strs.equals("")) {
                                    // The list is not updated here. onAddComplet adds the entry,
                                    // or reloads the brands, once the presenter reports success.
                                    presenter.addAddress(strs);
                                } else {
                                    Toast.makeText(SelectActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case BRAND://品牌
                                if (!strs.equals("")) {
                                    presenter.addBrand(strs);
                                } else {
                                    Toast.makeText(SelectActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case STATE:
                                //状态
                                if (!strs.equals("")) {
                                    // Each entry is stored with a trailing comma and appended to
                                    // the existing value. For example "A" then "B" gives "A,B,".
                                    // Commas typed in the text are stored as full-width commas so
                                    // that addList reads the entry back whole.
                                    save("state", strs + ",");
                                    // Local categories show the new entry at once with no
                                    // presenter round trip, and save has already committed it to
                                    // storage.
                                    list.add(strs);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(SelectActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case NAME:
                                //名称
                                if (!strs.equals("")) {
                                    save("name", strs + ",");
                                    list.add(strs);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(SelectActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case BACKREASON:
                                //退回原因
                                if (!strs.equals("")) {
                                    save("backReason", strs + ",");
                                    list.add(strs);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(SelectActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case OBJECT:
                                //对象
                                if (!strs.equals("")) {
                                    save("object", strs + ",");
                                    list.add(strs);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(SelectActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case BACKACTION:
                                //动作
                                if (!strs.equals("")) {
                                    save("backAction", strs + ",");
                                    list.add(strs);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(SelectActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case LOSTACTION:
                                //动作
                                if (!strs.equals("")) {
                                    save("lostAction", strs + ",");
                                    list.add(strs);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(SelectActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case LOSTREASON:
                                //原因
                                if (!strs.equals("")) {
                                    save("lostReason", strs + ",");
                                    list.add(strs);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(SelectActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case DELAYRESON:
                                if (!strs.equals("")) {
                                    save("delayReason", strs + ",");
                                    list.add(strs);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(SelectActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    @Override
    public void onLoading() {
        // A new dialog is created on every call. onFinish dismisses whichever was created last, so
        // onLoading must come before onFinish.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在查询...");
        progressDialog.show();
    }

    @Override
    public void onFinish(List list) {
        // The list is rebuilt from scratch on each load, so repeated reloads after adding or
        // deleting never leave duplicates.
        this.list.clear();
        if (getIntent().getFlags() == BRAND) {
            // The 19 built-in brand names always come first. showDeleteDialog relies on exactly
            // this count to tell them apart from presenter brands.
            this.list.add("顺丰");
            this.list.add("EMS");
            this.list.add("邮政小包");
            this.list.add("圆通");
            this.list.add("申通");
            this.list.add("韵达");
            this.list.add("百世");
            this.list.add("中通");
            this.list.add("天天");
            this.list.add("全峰");
            this.list.add("优速");
            this.list.add("快捷");
            this.list.add("德邦");
            this.list.add("国通");
            this.list.add("宅急送");
            this.list.add("跨越");
            this.list.add("京东");
            this.list.add("达达");
            this.list.add("万象");

        }
        // There is no null check here, unlike onError, so this callback assumes onLoading ran
        // first and created progressDialog.
        progressDialog.dismiss();
        if (getIntent().getFlags() == BRAND) {
            // The raw list is taken to hold BrandBean items, and only their brand text is
            // displayed. For example, two beans make list positions 19 and 20, which are brandlist
            // indexes 0 and 1.
            brandlist = list;
            for (SelectPresenter.BrandBean brandBean : brandlist) {
                this.list.add(brandBean.getBrand());
            }
        } else
            this.list.addAll(list);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError() {
        // On failure the brand list falls back to the 19 built-in names, and the address list
        // stays empty. The null check covers an error that arrives without onLoading.
        list.clear();
        if (getIntent().getFlags() == BRAND) {
            list.add("顺丰");
            list.add("EMS");
            list.add("邮政小包");
            list.add("圆通");
            list.add("申通");
            list.add("韵达");
            list.add("百世");
            list.add("中通");
            list.add("天天");
            list.add("全峰");
            list.add("优速");
            list.add("快捷");
            list.add("德邦");
            list.add("国通");
            list.add("宅急送");
            list.add("跨越");
            list.add("京东");
            list.add("达达");
            list.add("万象");

        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(this, "请求出错，请稍后再试！", Toast.LENGTH_SHORT).show();
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onAddComplet(String added) {
        // After adding a brand, the whole list is reloaded, so the built-in prefix and brandlist
        // stay in step with display positions. An address is simply appended with the text the
        // presenter returns.
        if (getIntent().getFlags() == BRAND) {
            list.clear();
            presenter.getBrand();
        } else {
            list.add(added);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAddError() {
        Toast.makeText(this, "出错，请稍后再试！", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onDeleteFinish(boolean flag, int kind) {
        // kind 0 reloads brands and any other kind reloads addresses. On failure the list is left
        // as it was.
        if (flag) {
            Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
            if (kind == 0) {
                list.clear();
                presenter.getBrand();
            } else {
                list.clear();
                presenter.getAddress();
            }
        } else {
            Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 读取SharedPreferences
    public String read(String key) {
        // Returns "" when the key has never been saved, so callers test for the empty string
        // rather than null.
        SharedPreferences mySharedPreferences = getSharedPreferences("TemplateData",
                Activity.MODE_PRIVATE);
        String string = mySharedPreferences.getString(key, "");
        return string;
    }

    /**
     * 保存SharedPreferences
     *
     * @param key
     * @param value
     */
    public void save(String key, String value) {
        SharedPreferences mySharedPreferences = getSharedPreferences("TemplateData",
                Activity.MODE_PRIVATE);
        // Appends to any existing value instead of replacing it. For example, stored "门卫2," plus
        // "X," becomes "门卫2,X,".
        String hasValue = read(key);
//如果已经存在了，追加在后面
        if (hasValue != null && !hasValue.equals("")) {
            // commit writes synchronously before returning, so an addList call right after sees
            // the new value.
            mySharedPreferences.edit().putString(key, hasValue + value).commit();

        } else {
            mySharedPreferences.edit().putString(key, value).commit();

        }
    }

    public void addList(String key) {
        // Strips the trailing comma and splits on ASCII commas. For example, "A,B," becomes "A,B"
        // and then ["A","B"]. Each check and the substring read the preferences again.
        if (read(key) != null && !read(key).equals("")) {
            //去掉末尾的逗号
            String badge = read(key).substring(0, read(key).length() - 1);
            String[] arr = badge.split(",");
            for (int i = 0; i < arr.length; i++) {
                list.add(arr[i]);
            }

        }
    }

    /**
     * 初始化edittext
     */
    private void initEditText(int flag) {
        // A fresh EditText is built for each dialog, so a view attached to an earlier dialog is
        // never reused as the content of a new one.
        editText = new EditText(this);
        switch (flag) {
            case ADDRESS://地址
                // Limits are counted in characters: address 15, brand and state 4, name and both
                // action kinds 10, and the reasons and object 8. Swapping in full-width commas
                // later keeps the length the same.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                break;
            case BRAND://品牌
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                break;
            case STATE:
                //状态
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                break;
            case DELAYRESON:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                break;
            case NAME:
                //名称
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                break;
            case BACKREASON:
                //退回原因
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                break;
            case BACKACTION:
                //动作
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                break;
            case LOSTACTION:
                //动作
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                break;
            case LOSTREASON:
                //原因
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                break;

            case OBJECT:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                break;
        }
    }

    /**
     * 长按删除
     */
    public void showDeleteDialog(final int position) {


        // Confirmation sits in the dialog's negative-button slot and cancel in the positive one.
        // Only 确定 triggers a delete request.
        new AlertDialog.Builder(this).setTitle("确认删除")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getIntent().getFlags() == BRAND) {
                            // 前19项是内置品牌，不能删除
                            if (!(position < 19)) {

                                // Positions 0 to 18 are built-in names and do nothing. For
                                // example, position 21 deletes brandlist.get(2) by the id it
                                // received from the presenter.
                                presenter.deleteBrand(brandlist.get(position - 19).getId());
                            }
                        } else {
                            // Addresses are deleted by their displayed text. The result comes back
                            // through onDeleteFinish, which reloads the list.
                            presenter.deleteAddress(list.get(position).toString());
                        }
                    }
                }).setPositiveButton("取消", null).show();
    }
}
