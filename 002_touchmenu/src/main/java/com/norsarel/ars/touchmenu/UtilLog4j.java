package com.norsarel.ars.touchmenu;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Static logging front end over log4j. Each message goes to the logger of the class that logs it.
 * Without a log4j configuration of its own the output goes to standard error at INFO level, so
 * standard output stays free for what a program prints.
 */
public class UtilLog4j {

	static {
		Logger root = Logger.getRootLogger();
		if (!root.getAllAppenders().hasMoreElements()) {
			root.addAppender(new ConsoleAppender(new PatternLayout("%d{HH:mm:ss,SSS} %-5p %c{1} - %m%n"), ConsoleAppender.SYSTEM_ERR));
			root.setLevel(Level.INFO);
		}
	}

	public static void initialize(Class<?> c, String appName, String prefix, String version, String date) {
		Logger.getLogger(c).info(prefix + "log started: " + appName + " " + version + " - " + date);
	}

	public static void logDebug(Class<?> c, String message) {
		Logger.getLogger(c).debug(message);
	}

	public static void logInformation(Class<?> c, String message) {
		Logger.getLogger(c).info(message);
	}

	public static void logError(Class<?> c, String message) {
		Logger.getLogger(c).error(message);
	}

	public static void logFatal(Class<?> c, String message) {
		Logger.getLogger(c).fatal(message);
	}

	public static void logMethodExit(Class<?> c, String result) {
		Logger.getLogger(c).debug("exit: " + result);
	}
}
