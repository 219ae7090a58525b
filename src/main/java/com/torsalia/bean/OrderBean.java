/*
 * Gson-mapped order record plus helpers that produce display text. Start and end addresses are
 * lists of up to three name parts: setStartName and setEndName split a space-separated string into
 * exactly three slots, and StartFullName and EndFullName join the non-empty slots and optionally
 * append the extend text. The remaining helpers format the order date, the added date, the payment
 * method, the price, the weight with its unit and the driver label. AddedDateText is the only one
 * that keeps state, caching its result in _addedDateText.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;
import com.torsalia.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderBean {
	@SerializedName("id")
	public String Id;
	@SerializedName("addeddate")
	public String AddedDate;
	@SerializedName("date")
	public String Date;
	@SerializedName("status")
	public String Status;
	@SerializedName("statusdesc")
	public String StatusDesc;
	@SerializedName("goodtype")
	public String GoodsType;
	@SerializedName("startname")
	public List<String> StartName;
	@SerializedName("endname")
	public List<String> EndName;
	@SerializedName("startExtend")
	public String StartExtend;
	@SerializedName("endExtend")
	public String EndExtend;
	@SerializedName("startlcode")
	public String StartLcode;
	@SerializedName("endlcode")
	public String EndLcode;
	@SerializedName("goodname")
	public String GoodsName;
	@SerializedName("goodweight")
	public String GoodsWeight;
	@SerializedName("goodpic")
	public String GoodsPic;
	@SerializedName("goodsCategory")
	public String GoodsCategory;
	@SerializedName("vendorid")
	public String VendorId;
	@SerializedName("vendorname")
	public String VendorName;
	@SerializedName("vendorphone")
	public String VendorPhone;
	@SerializedName("vendorpic")
	public String VendorPic;
	@SerializedName("vendorpic_small")
	public String VendorPicSmall;
	@SerializedName("vendorpic_big")
	public String VendorPicBig;
	@SerializedName("driverid")
	public String DriverId;
	@SerializedName("drivername")
	public String DriverName;
	@SerializedName("driverphone")
	public String DriverPhone;
	@SerializedName("driverpic")
	public String DriverPic;
	@SerializedName("driverpic_small")
	public String DriverPicSmall;
	@SerializedName("adminnote")
	public String AdminNote;
	@SerializedName("note")
	public String Note;
	@SerializedName("price")
	public String Price;
	@SerializedName("realprice")
	public String RealPrice;
	@SerializedName("discountprice")
	public String DiscountPrice;
	@SerializedName("drivergrantdate")
	public String DriverGrantDate;
	@SerializedName("drivertakedate")
	public String DriverTakeDate;
	@SerializedName("driverdeliverdate")
	public String DriverDeliverDate;
	@SerializedName("canceleddate")
	public String CanceledDate;
	@SerializedName("cancelednote")
	public String CanceledNote;
	/**
	 * Both ints stay 0 when the key is absent, and PayMethodText shows 0 as cash on delivery.
	 */
	@SerializedName("paystatus")
	public int PayStatus;
	@SerializedName("paymethod")
	public int PayMethod;
	@SerializedName("iscomment")
	public String IsComment;
	public boolean hasImage;
	@SerializedName("superinfo")
	public SuperMartInfoBean SuperMartInfo;
	/**
	 * Filled on the first AddedDateText call that sees a non-empty AddedDate, then returned as is,
	 * so later changes to AddedDate are not reflected.
	 */
	private String _addedDateText;
	public String DateText(){
		if(Utils.textIsNull(Date))	return "";
		// Texts shorter than 8 characters give an empty result before any splitting.
		if(Date.length()<8)
			return "";
		String sDate=Date;
		if(sDate.contains(" "))
			sDate=sDate.split(" ")[0].trim();
		// Only the part before the first space is split on hyphens, so yyyy-mm-dd hh:mm becomes
		// yyyy年mm月dd日. Fewer than three pieces leave the result empty.
		String[]strings = sDate.split("-");

		String sReturn="";
		if(strings.length>2)
			sReturn=strings[0]+"年"+strings[1]+"月"+strings[2]+"日";
		return sReturn;
	}
	public String AddedDateText(){
		// An empty cache with an empty AddedDate returns null or an empty string, not formatted
		// text.
		if(_addedDateText==null  || _addedDateText.length() == 0) {
			if (AddedDate != null && AddedDate.length() > 0) {
				java.util.Date oDate = Utils.getDate(AddedDate);
				SimpleDateFormat oDateFormat = new SimpleDateFormat("yyyy年MM月dd日(EE) HH:mm", Locale.CHINA);
				_addedDateText = oDateFormat.format(oDate);
			}
		}
		return _addedDateText;
	}

	public void setStartName(String sStartName){
		if(sStartName==null)
			sStartName="";
		// Pads or truncates to three slots: "a b c d" gives [a, b, c], "a" gives [a, "", ""], and
		// null or "" gives three empty strings. Double spaces create empty slots, which the
		// full-name methods skip.
		String[]oNames=sStartName.split(" ");
		StartName=new ArrayList<String>();
		for(int k=0;k<3;k++) {
			if(k<oNames.length){
				StartName.add(oNames[k]);
			}else{
				StartName.add("");
			}
		}
	}
	public String StartFullName(){//起始地址全称
        return StartFullName(true);
	}
    public String StartFullName(boolean hasExtend){//起始地址全称
        String sReturn="";
        if(StartName!=null && StartName.size()>0){
            for(String sName:StartName){
                if(sName!=null && sName.length()>0)
                    sReturn+=" "+sName;
            }
        }
        // The check is a substring match on a space plus the extend, so the extend is skipped when
        // it already appears as a part or at the start of one.
        if(hasExtend && !Utils.textIsNull(StartExtend) && !sReturn.contains(" "+StartExtend))
            sReturn+=" "+StartExtend;
        // Each part was added with a leading space, so one is removed: [a, "", b] with extend c
        // builds " a b c" and returns "a b c".
        if(sReturn.startsWith(" "))
            sReturn=sReturn.substring(" ".length());
        return sReturn;
    }
	/**
	 * Same three-slot padding as setStartName, filling EndName.
	 */
	public void setEndName(String sEndName){
		if(sEndName==null)
			sEndName="";
		String[]oNames=sEndName.split(" ");
		EndName=new ArrayList<String>();
		for(int k=0;k<3;k++) {
			if(k<oNames.length){
				EndName.add(oNames[k]);
			}else{
				EndName.add("");
			}
		}
	}
	public String EndFullName(){//目的地址全称
        return EndFullName(true);
	}
    public String EndFullName(boolean hasExtend){//目的地址全称
        String sReturn="";
        if(EndName!=null && EndName.size()>0){
            for(String sName:EndName){
                if(sName!=null && sName.length()>0)
                    sReturn+=" "+sName;
            }
        }
        // Same substring rule as the start address: the extend is added only if it is not already
        // present after a space.
        if(hasExtend && !Utils.textIsNull(EndExtend) && !sReturn.contains(" "+EndExtend))
            sReturn+=" "+EndExtend;
        if(sReturn.startsWith(" "))
            sReturn=sReturn.substring(" ".length());
        return sReturn;
    }
	public String PayMethodText(){
		String sMethodText="";
		// Codes 0, 1 and 2 map to cash on delivery, WeChat Pay and Alipay; any other code gives an
		// empty string.
		switch (PayMethod){
			case 0:
				sMethodText="货到付款";
				break;
			case 1:
				sMethodText="微信支付";
				break;
			case 2:
				sMethodText="支付宝支付";
				break;
		}
		return sMethodText;
	}
    public String PriceText(){
		if(Utils.textIsNull(Price))
			return "面议";
		// Only a non-blank price reaches Utils.formatMoney; a blank one shows the negotiable
		// label.
		return Utils.formatMoney(Price);
    }

	public String GoodsWeightText(){
		// Non-numeric weight text throws NumberFormatException. A weight of "0" or "0.0" gives
		// empty text, and "2.5" with type "0" gives "2.5 公斤".
		if(Utils.textIsNull(GoodsWeight) || Double.parseDouble(GoodsWeight)==0)
			return "";
		return GoodsWeight + " " + GoodsTypeText();
	}
	public String GoodsTypeText(){
		if(Utils.textIsNull(GoodsType))
			return "";
		// Only "0" means kilograms; every other non-blank type, including unknown codes, shows
		// cubic metres.
		if(GoodsType.equals("0"))
			return "公斤";
		return "立方米";
	}

	public String DriverFullName(){//司机全称
		String sReturn="车主:";
		// A blank name gives the unassigned label; otherwise the name follows the prefix.
		if(Utils.textIsNull(DriverName))
			sReturn="车主:未指定";
		else
			sReturn+=DriverName;
		return sReturn;
	}
}
