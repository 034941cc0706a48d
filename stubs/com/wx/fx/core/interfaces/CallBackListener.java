// Stand-in for the publisher SDK's result listener (the SDK is a service, not rebuilt here).
package com.wx.fx.core.interfaces;

public interface CallBackListener {
	void onSuccess(Object object);

	void onFailure(int code, String msg);
}
