// Stand-in for the publisher SDK's screen orientation (the SDK is a service, not rebuilt here).
package com.lingwan.lssuedsdk.bean.info;

public enum Orientation {
	LANDSCAPE
}
