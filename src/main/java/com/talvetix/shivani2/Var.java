/*
 * Holds the app-wide static state shared by activities: the list of live activities that exiting
 * closes, and the developer name used in store searches.
 */
package com.talvetix.shivani2;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

public class Var {

	// The activities that PubActivity adds itself to on resume and that exits() finishes.
	public static List<Activity> appContent = new ArrayList<Activity>();

	// The developer's name on the store, put after "pub:" in the store search link.
	public static String marketdeveloper = "talvetix";
}
