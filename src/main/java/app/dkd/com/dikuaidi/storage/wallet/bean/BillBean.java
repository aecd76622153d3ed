/*
 * Holds one wallet bill record: a deal type, a numeric deal code kept as a string, an amount, an
 * order id, a status and a creation time, with a getter and setter for each. It implements
 * Parcelable so that records can be passed between Android components. writeToParcel and the
 * Parcel constructor move the six fields in one fixed order, and CREATOR rebuilds instances
 * through that constructor.
 */
package app.dkd.com.dikuaidi.storage.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BillBean implements Parcelable {
    //DealInfo": "4", //type 4购买通讯费 5提现 1活动奖励 2红包 3快递费 6赠送通讯费 7福利
    private String DealType;
    /**
     * The list adapter reads this with Integer.parseInt to choose a title and icon, so it must
     * hold a plain integer string.
     */
    private String DealInfo;
    /**
     * Stored without a sign; the adapter adds + or - according to the deal code.
     */
    private double DealNum;
    private String OrderId;
    private String Status;
    /**
     * The adapter formats this with SimpleDateFormat as epoch milliseconds.
     */
    private long CreateTime;

    public BillBean(String dealType, String dealInfo, double dealNum, String orderId, String status, long createTime) {
        DealType = dealType;
        DealInfo = dealInfo;
        DealNum = dealNum;
        OrderId = orderId;
        Status = status;
        CreateTime = createTime;
    }

    public String getDealType() {
        return DealType;
    }

    public void setDealType(String DealType) {
        this.DealType = DealType;
    }

    public String getDealInfo() {
        return DealInfo;
    }

    public void setDealInfo(String DealInfo) {
        this.DealInfo = DealInfo;
    }

    public double getDealNum() {
        return DealNum;
    }

    public void setDealNum(double DealNum) {
        this.DealNum = DealNum;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(long CreateTime) {
        this.CreateTime = CreateTime;
    }


    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in BillBean(Parcel); swapping two of them
        // would hand one field's data to another when the record is rebuilt.
        dest.writeString(this.DealType);
        dest.writeString(this.DealInfo);
        dest.writeDouble(this.DealNum);
        dest.writeString(this.OrderId);
        dest.writeString(this.Status);
        dest.writeLong(this.CreateTime);
    }

    public BillBean() {
    }

    protected BillBean(Parcel in) {
        this.DealType = in.readString();
        this.DealInfo = in.readString();
        this.DealNum = in.readDouble();
        this.OrderId = in.readString();
        this.Status = in.readString();
        this.CreateTime = in.readLong();
    }

    /**
     * Android looks up this static CREATOR field by name when rebuilding records from a Parcel;
     * newArray supplies typed arrays for bulk reads.
     */
    public static final Creator<BillBean> CREATOR = new Creator<BillBean>() {
        @Override
        public BillBean createFromParcel(Parcel source) {
            return new BillBean(source);
        }

        @Override
        public BillBean[] newArray(int size) {
            return new BillBean[size];
        }
    };
}
