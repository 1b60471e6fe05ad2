/*
 * A MoreGameCenter subclass whose enterGameCenter does nothing when called.
 */
package com.telrelix.PaymentSdkV2.MoreGame;

import android.app.Activity;

public class CMGCenter extends MoreGameCenter 
{
	
	@Override
	public void enterGameCenter(Activity paramActivity) {
	}

}
