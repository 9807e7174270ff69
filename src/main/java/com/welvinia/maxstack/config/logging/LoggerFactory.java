/*
 * Hands out the java.util.logging logger of a given name.
 */
package com.welvinia.maxstack.config.logging;

import java.util.logging.Logger;

public class LoggerFactory {

	public static Logger getLogger(String name) {
		return Logger.getLogger(name);
	}

}
