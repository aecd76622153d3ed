/*
 * Holds one recipient record, each field behind a getter and setter. The fields are an id, a model
 * id, a mobile, an IM account, an image, a name, text, an order serial, a message id, a resend
 * type and a message code. Two constructors exist: a no-arg one for callers that fill the bean
 * through setters, and a shortcut that sets only the name and mobile.
 */
package app.dkd.com.dikuaidi.sendpieces.bean;

/**
 * 手机号和名字集合
 */


public class SendListBean {

    /**
     * Id and ModelID are ints and default to 0 when unset; every other field is a String and
     * defaults to null.
     */
    private int Id;
    private int ModelID;
    private String Mobile;
    private String IM_Account;
    private String IMG;
    private String Name;
    private String Text;
    private String Order_SN;
    private String MessageID;
    /**
     * ResendType is a String here but an int in CommunicationBean, so moving a value between them
     * needs a conversion.
     */
    private String ResendType;

    private String Messagecode;


    public String getMessagecode() {
        return Messagecode;
    }

    public void setMessagecode(String messagecode) {
        Messagecode = messagecode;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public int getModelID() {
        return ModelID;
    }

    public void setModelID(int modelID) {
        ModelID = modelID;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getIM_Account() {
        return IM_Account;
    }

    public void setIM_Account(String IM_Account) {
        this.IM_Account = IM_Account;
    }

    public String getIMG() {
        return IMG;
    }

    public void setIMG(String IMG) {
        this.IMG = IMG;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Takes the name first and the mobile second, so swapped arguments store each value in the
     * other's field; all other fields keep their defaults.
     */
    public SendListBean(String name, String mobile) {
        super();
        this.Mobile = mobile;
        this.Name = name;
    }

    public SendListBean() {
        super();
    }

    public String getOrder_SN() {
        return Order_SN;
    }

    public void setOrder_SN(String order_SN) {
        Order_SN = order_SN;
    }

    public String getMessageID() {
        return MessageID;
    }

    public void setMessageID(String messageID) {
        MessageID = messageID;
    }

    public String getResendType() {
        return ResendType;
    }

    public void setResendType(String resendType) {
        ResendType = resendType;
    }

    /**
     * Lists ten of the eleven fields; Messagecode is not included.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SendListBean{");
        sb.append("Id=").append(Id);
        sb.append(", ModelID=").append(ModelID);
        sb.append(", Mobile='").append(Mobile).append('\'');
        sb.append(", IM_Account='").append(IM_Account).append('\'');
        sb.append(", IMG='").append(IMG).append('\'');
        sb.append(", Name='").append(Name).append('\'');
        sb.append(", Text='").append(Text).append('\'');
        sb.append(", Order_SN='").append(Order_SN).append('\'');
        sb.append(", MessageID='").append(MessageID).append('\'');
        sb.append(", ResendType='").append(ResendType).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
