/*
 * Holds one promotion status flag, false by default, with a getter and setter.
 */
package app.dkd.com.dikuaidi.uti;

public class PromotEvent{
    boolean promotStatus;

    public boolean isPromotStatus() {
        return promotStatus;
    }

    public void setPromotStatus(boolean promotStatus) {
        this.promotStatus = promotStatus;
    }
}
