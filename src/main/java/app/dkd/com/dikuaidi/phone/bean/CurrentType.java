/*
 * Two states only: current_default, and current_query for querying.
 */
package app.dkd.com.dikuaidi.phone.bean;

public enum CurrentType {

    current_default,
    current_query           //查询

}
