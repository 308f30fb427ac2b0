package com.qihoo.security.engine.consts;

import java.util.Locale;

/**
 * Each getter reads the default locale on every call, so the returned text follows a locale change
 * made at runtime without any caching.
 */
public class RiskClassDescription {

	private static final String adDescZh = "该软件包含广告插件，运行时在用户屏幕上强行推送插屏广告，严重影响用户使用";
	private static final String adDescEn = "This software contains an ads plug-in and forcibly pushes ads to the software screen when the software is running, which greatly affects how the software works.";

	private static final String cautionDescZh = "该软件存在危险行为代码，警惕该软件私自下载安装软件，窃取用户隐私信息，造成用户隐私泄露资费消耗";
	private static final String cautionDescEn = "This software has generous behavior codes. It may download and install other software and tamper with private information, resulting in data disclosure and traffic fees.";

	private static final String mumaDescZh = "该软件是病毒木马，会对系统造成危害，导致财产损失或硬件损坏";
	private static final String mumaDescEn = "This software is infected with a Trojan horse, which may result in asset losses or hardware damage.";

	/**
	 * The language check covers every Chinese locale, including regional variants; any other
	 * language, or a missing one, gets the English text.
	 */
	public static String getAdDesc() {
		String language = Locale.getDefault().getLanguage();
		if("zh".equals(language)){
			return adDescZh;
		}
		return adDescEn;
	}

	public static String getCautionDesc() {
		String language = Locale.getDefault().getLanguage();
		if("zh".equals(language)){
			return cautionDescZh;
		}
		return cautionDescEn;
	}

	public static String getMumaDesc() {
		String language = Locale.getDefault().getLanguage();
		if("zh".equals(language)){
			return mumaDescZh;
		}
		return mumaDescEn;
	}
}
