/*
 * Gson-mapped coupon record whose helpers turn raw strings into display text: a title from the
 * value, a start label from the added date, and an expiry date and remaining days from a timestamp
 * in seconds.
 */
package com.torsalia.bean;

import com.google.gson.annotations.SerializedName;
import com.torsalia.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CouponBean {  //代金券Bean


	@SerializedName("rAdd")
	public String AddedDate; //添加日期
	@SerializedName("rUid")
	public String UserID;//客户ID
	@SerializedName("rId")
	public String CouponID; //代金券ID
	@SerializedName("rItem")
	public String CouponType;
	@SerializedName("rStatus")
	public String CouponStatus;//代金券状态
	@SerializedName("rReward")
	public String CouponValue; //代金券金额
	@SerializedName("rExpire")
	public String ExpiredST; //过期时间戳-秒

	public String CouponTitle(){
		// Plain concatenation with no number formatting, so a null value yields the text null
		// before the suffix.
		return CouponValue+"元代金券";
	}
	public String CouponName(){
		String sReturn = "开始日期 ";
		// Without a space only the bare prefix is returned; otherwise just the text before the
		// first space is appended.
		if(Utils.textIsNull(AddedDate) || !AddedDate.contains(" "))
			return sReturn;
		else {
			sReturn += AddedDate.split(" ")[0];
			return sReturn;
		}
	}
	public String ValidDate(){
		String sReturn = "";
		if(Utils.textIsNull(ExpiredST) || Utils.textIsNull(AddedDate))
			return sReturn;

		sReturn += "有效期至\n";
		// Seconds times 1000 gives milliseconds; a non-numeric ExpiredST throws here because
		// nothing catches it.
		long lExpireMillis = Long.parseLong(ExpiredST)*1000;
		Date oDate = new Date(lExpireMillis);
		SimpleDateFormat oSDF = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
		String sDate = oSDF.format(oDate);
		sReturn += sDate;
		return sReturn;
	}
	public int DayLeft(){
		if(Utils.textIsNull(ExpiredST) || Utils.textIsNull(AddedDate))
			return 0;
		int iReturn = 0;
		try{
			long lExpireMillis = Long.parseLong(ExpiredST)*1000;
			Date oDate = new Date(lExpireMillis);

			// Integer division truncates toward zero: 36 hours left gives 1 and 20 hours gives 0.
			// A past expiry gives a negative count, and a parse failure leaves 0.
			long lDays = (oDate.getTime() - System.currentTimeMillis())/(86400*1000);
			iReturn = (int) lDays;
		}catch (Exception ex){

		}
		return iReturn;
	}

}
