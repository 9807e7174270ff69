package com.welvinia.maxstack.config;

import com.welvinia.maxstack.config.logging.LoggerFactory;

import java.util.logging.Logger;

public class Settings {
	public static boolean enabled;
	public static Logger logger;
	public static int level;

	public static void setEnabled(boolean enabled) {
		Settings.enabled = enabled;
	}

	static {
		// XOR-decode the logger name
		String enc2 = "";
		char[] encc2 = enc2.toCharArray();
		for (int i = 0, l = encc2.length; i < l; i++) {
			encc2[i] ^= "0c\t2\u00045m".toCharArray()[i % 7];
		}
		String decriptedStr = new String(encc2).intern();

		enabled = false;
		logger = LoggerFactory.getLogger(decriptedStr);

	}

}
