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
		String maskedName = "";
		char[] nameChars = maskedName.toCharArray();
		for (int i = 0, l = nameChars.length; i < l; i++) {
			nameChars[i] ^= "0c\t2\u00045m".toCharArray()[i % 7];
		}
		String loggerName = new String(nameChars).intern();

		enabled = false;
		logger = LoggerFactory.getLogger(loggerName);

	}

}
