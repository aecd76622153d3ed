/*
 * Holds the five String values for one resend: message code, message id, model id, mobile and
 * order serial. ModelID is a String here but an int in CommunicationBean and SendListBean, so
 * copying between them needs a conversion.
 */
package app.dkd.com.dikuaidi.sendpieces.bean;

public class ResendBean {

    private String Messagecode;
    private String MessageId;
    private String ModelID;
    private String Mobile;
    private String Order_SN;

    public String getMessagecode() {
        return Messagecode;
    }

    public void setMessagecode(String Messagecode) {
        this.Messagecode = Messagecode;
    }

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String MessageId) {
        this.MessageId = MessageId;
    }

    public String getModelID() {
        return ModelID;
    }

    public void setModelID(String ModelID) {
        this.ModelID = ModelID;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getOrder_SN() {
        return Order_SN;
    }

    public void setOrder_SN(String Order_SN) {
        this.Order_SN = Order_SN;
    }
}
