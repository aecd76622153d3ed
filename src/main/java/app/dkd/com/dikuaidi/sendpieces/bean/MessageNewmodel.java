package app.dkd.com.dikuaidi.sendpieces.bean;

/**
 * One custom SMS template in ModelResult: its id, its text and its review state (IsChecked
 * 0/1 under review, 2 refused, 3 passed).
 */
public class MessageNewmodel {
    public int Id;
    public String Model;
    public int IsChecked;
}
