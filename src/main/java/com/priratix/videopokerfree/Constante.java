/*
 * Mutable static values that any code in the app can read or write.
 */
package com.priratix.videopokerfree;

public class Constante {

	public static int index;
	public static int pot;
	public static boolean moaraPaused;
	
}
