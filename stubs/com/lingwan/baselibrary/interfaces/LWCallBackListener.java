// Stand-in for the publisher SDK's real-name listener (the SDK is a service, not rebuilt here).
package com.lingwan.baselibrary.interfaces;

public interface LWCallBackListener {
	void onSuccess(Object object);

	void onFailure(int code, String msg);
}
