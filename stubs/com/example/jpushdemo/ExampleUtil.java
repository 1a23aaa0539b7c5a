/*
 * Counts null, empty and whitespace-only strings as empty.
 */
package com.example.jpushdemo;

/** Stand-in for the JPush demo's helper, used by the push receiver. */
public class ExampleUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
