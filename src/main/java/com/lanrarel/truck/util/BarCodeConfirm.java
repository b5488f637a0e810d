/*
 * Checks a scanned order number: a 'q', nine digits, and a last digit equal to the first eight
 * digits mod 7.
 */
package com.lanrarel.truck.util;

import android.content.Context;

public class BarCodeConfirm{
	Context context;
	ToastCommon toast;

	public BarCodeConfirm(Context context){
		this.context = context;
		this.toast = ToastCommon.createToastConfig();
	}
	
	/**
	 * 扫码
	 * @param barCode
	 * @return false:扫码错误，true：扫码正确
	 */
	public boolean barConfirm(String barCode) {
		boolean isValid = false;
		//校验扫描单号的正确性
		if (barCode.length() == 10&&barCode.startsWith("q")&&barCode.substring(1).matches("[0-9]+")) {
			// Example q000000103: 10 % 7 = 3 equals the final digit; a final digit of 7 to 9 never
			// matches.
			int par = Integer.parseInt(barCode.substring(1, 9));
			int finalPar = Integer.parseInt(barCode.substring(9,10));
			int residue = par % 7;
			if (residue==finalPar) {
				isValid = true;
			}
		}
		return isValid;
	}	
}
