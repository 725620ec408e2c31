// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), which no public repository serves.
// Only the member the app calls: registering the app id.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);
}
