/*
 * Holds one message record and can be handed between Android components as a Parcelable. The
 * record holds ids, a time string, a mobile, text, an order serial, a send method, a read flag, a
 * resend type and a message code. writeToParcel and the Parcel constructor must touch the fields
 * in the same order with matching int or String calls, because a Parcel is read back in sequence
 * with no field names. CREATOR is what the platform calls to rebuild instances from that stream.
 */
package app.dkd.com.dikuaidi.sendpieces.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 沟通记录实体类
 */

public class CommunicationBean implements Parcelable{

    private int ID;
    private String MessageTime;
    private int CourierID;
    private String UserMobile;
    private String Text;
    private int ModelID;
    private String OrderSN;
    private int SendMethod;//发送方式
    private String IsRead;
    private int ResendType;
    private String Messagecode;

    /**
     * Lists all eleven fields and quotes the String ones; a null String prints as null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CommunicationBean{");
        sb.append("ID=").append(ID);
        sb.append(", MessageTime='").append(MessageTime).append('\'');
        sb.append(", CourierID=").append(CourierID);
        sb.append(", UserMobile='").append(UserMobile).append('\'');
        sb.append(", Text='").append(Text).append('\'');
        sb.append(", ModelID=").append(ModelID);
        sb.append(", OrderSN='").append(OrderSN).append('\'');
        sb.append(", SendMethod=").append(SendMethod);
        sb.append(", IsRead='").append(IsRead).append('\'');
        sb.append(", ResendType=").append(ResendType);
        sb.append(", Messagecode='").append(Messagecode).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public String getMessagecode() {
        return Messagecode;
    }

    public void setMessagecode(String messagecode) {
        Messagecode = messagecode;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getMessageTime() {
        return MessageTime;
    }

    public void setMessageTime(String MessageTime) {
        this.MessageTime = MessageTime;
    }

    public int getCourierID() {
        return CourierID;
    }

    public void setCourierID(int CourierID) {
        this.CourierID = CourierID;
    }

    public String getUserMobile() {
        return UserMobile;
    }

    public void setUserMobile(String UserMobile) {
        this.UserMobile = UserMobile;
    }

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public int getModelID() {
        return ModelID;
    }

    public void setModelID(int ModelID) {
        this.ModelID = ModelID;
    }

    public String getOrderSN() {
        return OrderSN;
    }

    public void setOrderSN(String OrderSN) {
        this.OrderSN = OrderSN;
    }

    public int getSendMethod() {
        return SendMethod;
    }

    public void setSendMethod(int SendMethod) {
        this.SendMethod = SendMethod;
    }

    public String getIsRead() {
        return IsRead;
    }

    public void setIsRead(String IsRead) {
        this.IsRead = IsRead;
    }

    public int getResendType() {
        return ResendType;
    }

    public void setResendType(int ResendType) {
        this.ResendType = ResendType;
    }

    /**
     * Leaves the int fields at 0 and the Strings null, for callers that fill the bean through
     * setters.
     */
    public CommunicationBean() {
        super();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eleven fields in declaration order and ignores flags; a new field must be added
     * here and at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ID);
        dest.writeString(this.MessageTime);
        dest.writeInt(this.CourierID);
        dest.writeString(this.UserMobile);
        dest.writeString(this.Text);
        dest.writeInt(this.ModelID);
        dest.writeString(this.OrderSN);
        dest.writeInt(this.SendMethod);
        dest.writeString(this.IsRead);
        dest.writeInt(this.ResendType);
        dest.writeString(this.Messagecode);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, so a mismatch shifts every later value into
     * the wrong field; null Strings survive because writeString and readString carry null.
     */
    protected CommunicationBean(Parcel in) {
        this.ID = in.readInt();
        this.MessageTime = in.readString();
        this.CourierID = in.readInt();
        this.UserMobile = in.readString();
        this.Text = in.readString();
        this.ModelID = in.readInt();
        this.OrderSN = in.readString();
        this.SendMethod = in.readInt();
        this.IsRead = in.readString();
        this.ResendType = in.readInt();
        this.Messagecode = in.readString();
    }

    /**
     * Rebuilds a bean from a Parcel through the protected constructor; newArray returns an array
     * of the given size whose slots are all null.
     */
    public static final Creator<CommunicationBean> CREATOR = new Creator<CommunicationBean>() {
        @Override
        public CommunicationBean createFromParcel(Parcel source) {
            return new CommunicationBean(source);
        }

        @Override
        public CommunicationBean[] newArray(int size) {
            return new CommunicationBean[size];
        }
    };
}
