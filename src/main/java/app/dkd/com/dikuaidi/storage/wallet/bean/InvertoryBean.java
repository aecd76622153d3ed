/*
 * Pairs a list of InvertorydetailBean records with a Sum string.
 */
package app.dkd.com.dikuaidi.storage.wallet.bean;

import java.util.List;

public class InvertoryBean {
    public List<InvertorydetailBean> Result;
    public String Sum;
}
