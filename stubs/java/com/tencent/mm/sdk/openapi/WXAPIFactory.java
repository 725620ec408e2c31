// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi). No WeChat app is on the device here,
// so the API it makes only remembers the app id it was registered with.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, final String appId, final boolean checkSignature) {
		return new IWXAPI() {
			private String registeredId;

			@Override
			public boolean registerApp(String id) {
				registeredId = id != null ? id : appId;
				return registeredId != null;
			}
		};
	}
}
