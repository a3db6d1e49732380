/*
 * Turns a Date into text with a two-digit year and a 24-hour clock, using a new formatter on each
 * call.
 */
package com.lanlaren.bbscs.txthtml;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DoDate {
	// 格式 yy-MM-dd HH:mm，空值返回 ""
	public String fotmatDate6(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat("yy-MM-dd HH:mm").format(date);
	}
}
