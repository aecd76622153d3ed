/*
 * Getter-and-setter holder for one delivered message. It has five int ids (Id, Id_Courier,
 * Id_Message, Id_Temp, ID_Model), the recipient Mobile, Order_SN, a long LastTime, an int
 * SendMethod, an Is_Read flag, the message Text and a Messagecode. Each accessor name copies its
 * field name, underscores included, as in getIs_Read.
 */
package app.dkd.com.dikuaidi.sendpieces.bean;

public class DeliveryMessageBean {

    private int Id_Courier;

    private int Id;
    private int Id_Message;
    private int Id_Temp;
    private int ID_Model;
    private String Mobile;
    private String Order_SN;

    /**
     * Kept as a long, while the other beans in this package hold their times as Strings.
     */
    private long LastTime;
    private int SendMethod;
    /**
     * The read flag is a String, not a boolean, so its allowed values depend on whoever sets it.
     */
    private String Is_Read;
    private String Text;
    private String Messagecode;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getMessagecode() {
        return Messagecode;
    }

    public void setMessagecode(String messagecode) {
        Messagecode = messagecode;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getSendMethod() {
        return SendMethod;
    }

    public void setSendMethod(int SendMethod) {
        this.SendMethod = SendMethod;
    }

    public String getIs_Read() {
        return Is_Read;
    }

    public void setIs_Read(String Is_Read) {
        this.Is_Read = Is_Read;
    }

    public String getOrder_SN() {
        return Order_SN;
    }

    public void setOrder_SN(String Order_SN) {
        this.Order_SN = Order_SN;
    }

    public long getLastTime() {
        return LastTime;
    }

    public void setLastTime(long LastTime) {
        this.LastTime = LastTime;
    }

    public int getId_Courier() {
        return Id_Courier;
    }

    public void setId_Courier(int Id_Courier) {
        this.Id_Courier = Id_Courier;
    }

    public int getId_Message() {
        return Id_Message;
    }

    public void setId_Message(int Id_Message) {
        this.Id_Message = Id_Message;
    }

    public int getId_Temp() {
        return Id_Temp;
    }

    public void setId_Temp(int Id_Temp) {
        this.Id_Temp = Id_Temp;
    }

    public int getID_Model() {
        return ID_Model;
    }

    public void setID_Model(int ID_Model) {
        this.ID_Model = ID_Model;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }
}
