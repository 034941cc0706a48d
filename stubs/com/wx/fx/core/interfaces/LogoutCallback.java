// Stand-in for the publisher SDK's logout listener (the SDK is a service, not rebuilt here).
package com.wx.fx.core.interfaces;

public interface LogoutCallback {
	void logout();
}
