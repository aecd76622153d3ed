/*
 * Lists the courier's saved message templates grouped by type, and lets the user delete one or
 * pick one to hand back to the host activity. onCreateView asks the presenter for templates, and
 * results arrive through the TemplateViewLisitener callbacks. onComplet sorts the beans into nine
 * per-type buckets and appends one header-plus-list group per non-empty bucket to mainLayout. A
 * finished delete clears the layout and fetches again. An item click goes through the presenter to
 * onOkComplet, which returns codenum and contxt with result code 1 and closes the activity.
 * progressDialog is only created in onLoading, so both completion callbacks need onLoading to have
 * run first.
 */
package app.dkd.com.dikuaidi.sendpieces.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.sendpieces.adapter.MyTemplateAdapter;
import app.dkd.com.dikuaidi.sendpieces.bean.TemplateBean;
import app.dkd.com.dikuaidi.sendpieces.presenter.TemplatePresenter;
import app.dkd.com.dikuaidi.sendpieces.presenter.TemplateViewLisitener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyFragment extends Fragment implements TemplateViewLisitener {

    @ViewInject(R.id.content_layout)
    LinearLayout mainLayout;
    /**
     * Nine buckets, one per type string "1" through "9". They are reused across reloads and
     * emptied at the start of each successful onComplet.
     */
    List<TemplateBean> list1, list2, list3, list4, list5, list6, list7, list8, list9;
    List<Object> list;
    MyTemplateAdapter adapter;
    ProgressDialog progressDialog;
    TemplatePresenter presenter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its listener, so every result comes back through
        // onLoading, onComplet or onOkComplet below.
        presenter = new TemplatePresenter(this);
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        list3 = new ArrayList<>();
        list4 = new ArrayList<>();
        list5 = new ArrayList<>();
        list6 = new ArrayList<>();
        list7 = new ArrayList<>();
        list8 = new ArrayList<>();
        list9 = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // Injection fills mainLayout, which has to happen before getTemplate because onComplet
        // adds group views to it.
        x.view().inject(this, view);

        presenter.getTemplate();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("LHZ", "onresume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("LHZ", "onPause");
    }


    /**
     * These are overwritten by every addLView call, so they only ever point at the most recently
     * built group.
     */
    TextView templateTxt;
    ListView listView;

    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Builds one group view for a single type. Both listeners capture the bucket passed in, so a
     * row position indexes into that type's bucket, not into the full result.
     */
    public View addLView(String txt, List<TemplateBean> list) {
        View group = LayoutInflater.from(getContext()).inflate(R.layout.group_view, null, false);
        templateTxt = (TextView) group.findViewById(R.id.TemplateTxt);
        listView = (ListView) group.findViewById(R.id.templateLV);
        templateTxt.setText(txt);

        adapter = new MyTemplateAdapter(getContext(), list);
        // The delete control inside a row sends that bean's id to the presenter. Its outcome
        // returns to onComplet with isSave true.
        adapter.setOnclickListener(new MyTemplateAdapter.OnClickLisitener() {
            @Override
            public void onClick(View v, int position) {
                presenter.deleteTemplate(list.get(position).getId());
            }
        });

        onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is turned into a String by concatenating it with "", so id 12 is sent as
                // "12" along with the bean's model text.
                presenter.myModleCilck(list.get(position).getId() + "", list.get(position).getModel());
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);

        return group;
    }

    @Override
    public void onComplet(boolean ok, boolean isSave, List<TemplateBean> list) {
        progressDialog.dismiss();
        if (!ok) {
            Toast.makeText(getContext(), "请求错误，请稍后再试！", Toast.LENGTH_SHORT).show();
        } else {
            // Clearing first keeps beans from an earlier load from appearing twice.
            list1.clear();
            list2.clear();
            list3.clear();
            list4.clear();
            list5.clear();
            list6.clear();
            list7.clear();
            list8.clear();
            list9.clear();
            // isSave true marks a finished delete: the old groups are removed and a new fetch
            // starts. That fetch comes back here with isSave false and rebuilds the groups.
            if(isSave) {
                mainLayout.removeAllViews();
                Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                presenter.getTemplate();
            }else {
                if (list != null) {
                    for (TemplateBean bean : list) {
                        // Types are matched as strings. Any value other than "1"–"9" falls through
                        // every branch and the bean is not shown.
                        if (bean.getType().equals("1")) {
                            list1.add(bean);
                        } else if (bean.getType().equals("2")) {
                            list2.add(bean);
                        } else if (bean.getType().equals("3")) {
                            list3.add(bean);
                        } else if (bean.getType().equals("4")) {
                            list4.add(bean);
                        } else if (bean.getType().equals("5")) {
                            list5.add(bean);
                        } else if (bean.getType().equals("6")) {
                            list6.add(bean);
                        } else if (bean.getType().equals("7")) {
                            list7.add(bean);
                        } else if (bean.getType().equals("8")) {
                            list8.add(bean);
                        } else if (bean.getType().equals("9")) {
                            list9.add(bean);
                        }
                    }
                }
                // Groups are appended in the fixed order 1 to 9, whatever the input order. For
                // example, beans of types "5", "1", "5" give a 上门派件 group with one row followed by
                // a 签收 group with two rows.
                if (list1.size() > 0) {
                    mainLayout.addView(addLView("上门派件", list1));
                }
                if (list2.size() > 0) {
                    mainLayout.addView(addLView("自提取件", list2));
                }
                if (list3.size() > 0) {
                    mainLayout.addView(addLView("位置移动", list3));
                }
                if (list4.size() > 0) {
                    mainLayout.addView(addLView("自提催促", list4));
                }
                if (list5.size() > 0) {
                    mainLayout.addView(addLView("签收", list5));
                }
                if (list6.size() > 0) {
                    mainLayout.addView(addLView("转放", list6));
                }
                if (list7.size() > 0) {
                    mainLayout.addView(addLView("联系不上", list7));
                }
                if (list8.size() > 0) {
                    mainLayout.addView(addLView("延迟派送", list8));
                }
                if (list9.size() > 0) {
                    mainLayout.addView(addLView("退回", list9));
                }
            }
        }
    }

    @Override
    public void onLoading() {
        // A new dialog is created on each load. The completion callbacks dismiss whichever dialog
        // was created last.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在查询...");
        progressDialog.show();
    }

    @Override
    public void onOkComplet(boolean ok, String codenum, String contxt) {
        progressDialog.dismiss();
        Log.i("ccc", "开始执行");
        // On success, result code 1 carries codenum and contxt back to the activity that started
        // this screen, and this screen closes.
        if (ok) {
            Intent i = new Intent();
            i.putExtra("codenum", codenum);
            i.putExtra("contxt", contxt);
            getActivity().setResult(1, i);
            getActivity().finish();
        } else {
            Toast.makeText(getContext(),"请求错误，请稍后再试！",Toast.LENGTH_SHORT).show();
        }
    }
}
