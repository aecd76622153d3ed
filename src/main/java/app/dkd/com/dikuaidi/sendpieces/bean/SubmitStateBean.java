/*
 * Carries one string, Passstatic, through a getter and setter; it is null until set.
 */
package app.dkd.com.dikuaidi.sendpieces.bean;

public class SubmitStateBean {

    private String Passstatic;

    public String getPassstatic() {
        return Passstatic;
    }

    public void setPassstatic(String passstatic) {
        Passstatic = passstatic;
    }
}
