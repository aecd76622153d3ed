/*
 * Callbacks a view implements for its presenter: showing log text, model text and dialogs,
 * starting an activity by name, enabling sending, and reading the mode state, the chosen mode and
 * SharedPreferences.
 */
package app.dkd.com.dikuaidi.sendpieces.view;

import android.content.SharedPreferences;

/**
 * Sendpieces View层
 */
public interface Sendpiecesview {
    /**Log**/
    void showLog(String log);

    /**加载mode**/
    void showmodeltext(String text);

    /**启动activity**/
    void startAct(String activity);

    /**加载PopWindows**/
    void showdialog(String order);

    void ableSendBtn();

    /**关闭Dialog**/
    void dismissdialog();

    void errorDialog();

    void noticeRecharge();

    boolean getmodestate();

    int  getchoosemode();

    SharedPreferences getsp();
}
