/*
 * Maps each environment to a base URL. getDomain reads the kusdk.domain system property on every
 * call, and when it is set and non-empty it returns that value for every environment.
 */
package cn.zenvefen.sdk.common;

/**
 * SDK运行环境，每个环境对应一个SDK服务器域名。
 * 设置了Java系统属性 kusdk.domain 时，所有环境都指向该地址。
 */
public enum EnvEnum {
	LOCAL_ENV("http://sdk.localhost.example/"),
	TEST_ENV("http://kusdk.natapp4.cc/"),
	M_ENV("https://m.sdkhost.example/"),
	PROD_ENV("https://sdk.sdkhost.example/");

	public static final String DOMAIN_PROPERTY = "kusdk.domain";

	private final String domain;

	EnvEnum(String domain) {
		this.domain = domain;
	}

	public String getDomain() {
		String override = System.getProperty(DOMAIN_PROPERTY);
		if (override == null || override.length() == 0) {
			return domain;
		}
		// A value without a final slash gets one added, so relative paths can be appended
		// directly.
		return override.endsWith("/") ? override : override + "/";
	}
}
