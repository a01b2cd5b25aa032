// Stand-in for the host program that loads collectors: an error with a message id, whose text is
// the default text formatted with its arguments.
package com.ibm.jac;

import java.text.MessageFormat;

public class LocalizedException extends Exception {

	public LocalizedException(String id, String catalog, String defaultText, Object[] args) {
		super(id + " " + MessageFormat.format(defaultText, args));
	}
}
