// Stand-in for the Umeng share SDK: the platforms offered when sharing.
package com.umeng.socialize.bean;

public class SocializeConfig {
	private SHARE_MEDIA[] mPlatforms = new SHARE_MEDIA[0];

	public void setPlatforms(SHARE_MEDIA... platforms) { mPlatforms = platforms; }
}
