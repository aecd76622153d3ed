/*
 * Callbacks a template screen implements for loading, loaded templates and saving.
 */
package app.dkd.com.dikuaidi.sendpieces.presenter;

import app.dkd.com.dikuaidi.sendpieces.bean.TemplateBean;

import java.util.List;

public interface TemplateActiView {
	//正在加载
	public void onLoading();
	//加载完成
	void onGetComplet(List<TemplateBean> result);
	//保存完成
	void onSaveComplet();
	
}
