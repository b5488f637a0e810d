/*
 * Carries one waybill record of eleven fields, ten strings and one int, and lets Android pass it
 * between components as a Parcelable. writeToParcel writes the fields in a fixed order, and
 * CREATOR reads them back in that same order into a new instance, so both lists must always change
 * together. The getters and setters only copy field values, and toString prints all eleven.
 */
package com.lanrarel.truck.tiaoma.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfos implements Parcelable {

	private String WayBillCode; // ("运单号")
	private String ClientCode; // ("到达部门代码")
	private String WayTime; // ("运单添加日期")
	private String ShipperName; // ("发货人名")
	/**
	 * An int, so it is 0 until set, whereas the string fields start as null.
	 */
	private int ShipperID; // ("发货人ID")
	private String BusinessType; // ("运输方式")
	private String ReceivingSide; // ("收货方")
	private String ReceivingPer; // ("收货人")
	private String ReceivingPhone; // ("收货人电话")
	private String ReceivingAddress; // ("收货地址")
	private String ReceivingRegion; // ("收货地区")
	
	@Override
	public String toString() {
		return "OrderInfos [WayBillCode=" + WayBillCode + ", ClientCode="
				+ ClientCode + ", WayTime=" + WayTime + ", ShipperName="
				+ ShipperName + ", ShipperID=" + ShipperID + ", BusinessType="
				+ BusinessType + ", ReceivingSide=" + ReceivingSide
				+ ", ReceivingPer=" + ReceivingPer + ", ReceivingPhone="
				+ ReceivingPhone + ", ReceivingAddress=" + ReceivingAddress
				+ ", ReceivingRegion=" + ReceivingRegion + "]";
	}
	public String getBusinessType() {
		return BusinessType;
	}
	public String getClientCode() {
		return ClientCode;
	}
	public String getReceivingAddress() {
		return ReceivingAddress;
	}
	public String getReceivingPer() {
		return ReceivingPer;
	}
	public String getReceivingPhone() {
		return ReceivingPhone;
	}
	public String getReceivingRegion() {
		return ReceivingRegion;
	}
	public String getReceivingSide() {
		return ReceivingSide;
	}
	public int getShipperID() {
		return ShipperID;
	}
	public String getShipperName() {
		return ShipperName;
	}
	public String getWayBillCode() {
		return WayBillCode;
	}
	public String getWayTime() {
		return WayTime;
	}
	public void setBusinessType(String businessType) {
		BusinessType = businessType;
	}
	public void setClientCode(String clientCode) {
		ClientCode = clientCode;
	}
	public void setReceivingAddress(String receivingAddress) {
		ReceivingAddress = receivingAddress;
	}
	public void setReceivingPer(String receivingPer) {
		ReceivingPer = receivingPer;
	}
	public void setReceivingPhone(String receivingPhone) {
		ReceivingPhone = receivingPhone;
	}
	public void setReceivingRegion(String receivingRegion) {
		ReceivingRegion = receivingRegion;
	}
	public void setReceivingSide(String receivingSide) {
		ReceivingSide = receivingSide;
	}
	public void setShipperID(int shipperID) {
		ShipperID = shipperID;
	}
	public void setShipperName(String shipperName) {
		ShipperName = shipperName;
	}
	public void setWayBillCode(String wayBillCode) {
		WayBillCode = wayBillCode;
	}
	public void setWayTime(String wayTime) {
		WayTime = wayTime;
	}
	
	/**
	 * Returns 0 because no field is a file descriptor or other special object that Parcelable has
	 * to flag.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * A Parcel stores no field names, so position alone identifies each value. ShipperID is
	 * written fifth, as an int between ShipperName and BusinessType, and createFromParcel must
	 * read it at that same step or every later field shifts. writeString accepts null, and
	 * readString returns it as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(WayBillCode);
		dest.writeString(ClientCode);
		dest.writeString(WayTime);
		dest.writeString(ShipperName);
		dest.writeInt(ShipperID);
		dest.writeString(BusinessType);
		dest.writeString(ReceivingSide);
		dest.writeString(ReceivingPer);
		dest.writeString(ReceivingPhone);
		dest.writeString(ReceivingAddress);
		dest.writeString(ReceivingRegion);
	}
	/**
	 * The Parcelable contract requires this public static field named CREATOR, which Android uses
	 * to rebuild instances from a Parcel, for example for intent extras.
	 */
	public static final Parcelable.Creator<OrderInfos> CREATOR = new Parcelable.Creator<OrderInfos>() {

		@Override
		public OrderInfos createFromParcel(Parcel source) {
			// Uses the implicit no-argument constructor and then assigns the private fields
			// directly, which the anonymous class may do because it is nested inside OrderInfos.
			OrderInfos infos = new OrderInfos() ;
			infos.WayBillCode = source.readString() ;
			infos.ClientCode = source.readString() ;
			infos.WayTime = source.readString() ;
			infos.ShipperName = source.readString() ;
			infos.ShipperID = source.readInt() ;
			infos.BusinessType = source.readString() ;
			infos.ReceivingSide = source.readString() ;
			infos.ReceivingPer = source.readString() ;
			infos.ReceivingPhone = source.readString() ;
			infos.ReceivingAddress = source.readString() ;
			infos.ReceivingRegion = source.readString() ;
			return infos;
		}

		@Override
		public OrderInfos[] newArray(int size) {
			return new OrderInfos[size];
		}
	};
}
