/*
 * Groups a model name and a numeric model id with three lists of SendListBean, kept in the NoRead,
 * Readed and ReSend fields. The setters store the given list references and the getters return
 * them as stored. Each list is therefore null until its setter is called.
 */
package app.dkd.com.dikuaidi.sendpieces.bean;

import java.util.List;

public class SendListResultBean {

    private String Model;
    private int ModelID;
    private List<SendListBean> NoRead;
    private List<SendListBean> Readed;
    private List<SendListBean> ReSend;

    public List<SendListBean> getNoRead() {
        return NoRead;
    }

    public void setNoRead(List<SendListBean> noRead) {
        NoRead= noRead;
    }

    public List<SendListBean> getReaded() {
        return Readed;
    }

    public void setReaded(List<SendListBean> readed) {
        Readed = readed;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public int getModelID() {
        return ModelID;
    }

    public void setModelID(int modelID) {
        ModelID = modelID;
    }

    public List<SendListBean> getReSend() {
        return ReSend;
    }

    public void setReSend(List<SendListBean> reSend) {
        ReSend = reSend;
    }

    @Override
    public String toString() {
        // Each list is printed through its own toString, so a list that was never set appears as
        // null, while a set list shows every SendListBean it holds.
        return "SendListResultBean{" +
                "Model='" + Model + '\'' +
                ", ModelID=" + ModelID +
                ", NoRead=" + NoRead +
                ", Readed=" + Readed +
                ", ReSend=" + ReSend +
                '}';
    }
}
