/*
 * Callback contract that passes a single boolean state to its implementer.
 */
package app.dkd.com.dikuaidi.storage.wallet.uti;

public interface FragCallBack {
    void modelstate(boolean b);
}
