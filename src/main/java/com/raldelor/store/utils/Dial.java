/*
 * Starts a phone activity for a number: isDial true opens the dialer with the number filled in,
 * while false places the call directly, which needs the CALL_PHONE permission.
 */
package com.raldelor.store.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Dial {
	
	public static void number(final Context context, final String number,
                              boolean isDial) {
		Uri uri = Uri.parse("tel:" + number);
		Intent callIntent;
		if (isDial) {
			callIntent = new Intent(Intent.ACTION_DIAL, uri);
		} else {
			callIntent = new Intent(Intent.ACTION_CALL, uri);
		}
		context.startActivity(callIntent);
	}

}
