package com.quaneno.util;

public class TimeUtils {
	public static String second2Minute(long second) {
		if(second < 0 ) return null;
		StringBuffer sb = new StringBuffer();
		long minute = second / 60;
		second = second%60;
		sb.append(minute);
		sb.append(":");
		if(second == 0) {
			sb.append("00");
		} else if(second < 10 && second > 0) {
			sb.append("0");
			sb.append(second);
		} else {
			sb.append(second);
		}
		
		return sb.toString();
	}
}
