/*
 * Holds the invited list from the reply; nothing here creates the list, so getInvited may return
 * null.
 */
package app.dkd.com.dikuaidi.storage.recommend.model;

import java.util.List;

/**
 * The GetInvite reply: {"Invited":[...]}.
 */
public class InviterResultBean {
    private List<InvitedBean> Invited;

    public List<InvitedBean> getInvited() {
        return Invited;
    }
}
