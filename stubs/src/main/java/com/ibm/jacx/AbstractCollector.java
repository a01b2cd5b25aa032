// Stand-in for the host program that loads collectors: the base class a collector extends, which
// holds the parameter values the host hands over and logs through log4j.
package com.ibm.jacx;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public abstract class AbstractCollector implements CollectorV2 {

	protected static boolean isNotInitialized = true;

	private final Logger logger = Logger.getLogger(getClass());
	private final Hashtable parameterValues = new Hashtable();

	/** Sends log4j output to the console, warnings and up; done once for all collectors. */
	protected static synchronized void initLog4j() {
		if (isNotInitialized) {
			Logger root = Logger.getRootLogger();
			root.addAppender(new ConsoleAppender(new PatternLayout("%-5p %c - %m%n"), ConsoleAppender.SYSTEM_ERR));
			root.setLevel(Level.WARN);
			isNotInitialized = false;
		}
	}

	/** The host sets the values of one parameter. */
	public void setParameterValues(String name, Vector values) {
		parameterValues.put(name, values);
	}

	/** @return a copy of the values the host set for name, empty when none */
	protected Vector getParameterValues(String name) {
		Vector values = (Vector) parameterValues.get(name);
		return values == null ? new Vector() : new Vector(values);
	}

	protected void logMessage(String id, String catalog, String defaultText, Object[] args) {
		logger.warn(new LocalizedException(id, catalog, defaultText, args).getMessage());
	}

	protected Message errorMessage(LocalizedException e) {
		logger.error(e.getMessage());
		return new Message(e);
	}

	protected Message errorMessage(String id, String catalog, String defaultText, Object[] args) {
		return errorMessage(new LocalizedException(id, catalog, defaultText, args));
	}

	protected void logError(String msg) {
		logger.error(msg);
	}

	protected void logDebug(String msg) {
		logger.debug(msg);
	}

	protected void logMethodEntry(String methodName) {
		logger.info(methodName + " - execution start.");
	}

	protected void logMethodExit(String methodName) {
		logger.info(methodName + " - execution end.");
	}
}
