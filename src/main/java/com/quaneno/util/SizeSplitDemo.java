/*
 * Splits a fixed string at its asterisk and prints the first piece, here 360.
 */
package com.quaneno.util;

public class SizeSplitDemo {    
	 
	
	public static void main(String[] args) {
		
		String fullpath = "360*640";
		
		// The asterisk is escaped because split treats its argument as a regular expression.
		String[] wh = fullpath.split("\\*");
		
		System.out.println(wh[0]);
	}

}
