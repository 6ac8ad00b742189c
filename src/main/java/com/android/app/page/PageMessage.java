/*
 * Reports failed network requests to the screen that owns this handler. Each message bundle
 * carries an error text, a status code and a response body. Message kinds 162 and 163 are logged,
 * then close the owner's loading dialog and show an error dialog. Only a BaseActivity or
 * BaseFragment owner gets the dialogs; any other owner gets just the log line.
 */
package com.android.app.page;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.net.HttpCode;

public class PageMessage extends Handler {
	
	/**
	 * The owner is tested with instanceof on every message, so an owner of any other type is
	 * skipped.
	 */
	private Object object;
	
	public PageMessage(Object object) {
		this.object = object;
	}

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String info = msg.getData().getString("0x1");
        String code = msg.getData().getString("0x2");
        String content = msg.getData().getString("0x3");
        
        // A missing, "null" or empty code becomes "0" so that Integer.parseInt in case 163 gets a
        // number.
        if (code == null || code.equals("null") || code.length() == 0)
			code = "0";
        
        switch (msg.what) {
        case 162: // network failure / timeout
        	Log.e(getClass().getSimpleName(), "Network connection failed,please check the mobile network.");
        	if (object instanceof BaseActivity) {
        		((BaseActivity) object).dismissLoadingDialog();
				((BaseActivity) object).showExceptionDialog(info);
			}
        	if (object instanceof BaseFragment) {
        		((BaseFragment) object).dismissLoadingDialog();
				((BaseFragment) object).showExceptionDialog(info);
			}
            break;
        case 163:// response code is not 200
        	Log.e(getClass().getSimpleName(), "The request data failed and the response code is not 200,code = " + code +" , content = " + content);
        	
        	if (object instanceof BaseActivity) {
        		((BaseActivity) object).dismissLoadingDialog();
        		((BaseActivity) object).showExceptionDialog(HttpCode.parseCode(Integer.parseInt(code)));
			}
        	
        	if (object instanceof BaseFragment) {
        		((BaseFragment) object).dismissLoadingDialog();
        		((BaseFragment) object).showExceptionDialog(HttpCode.parseCode(Integer.parseInt(code)));
			}
        	
            break;
        default:
            break;
        }
    }
}
