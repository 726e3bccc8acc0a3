/*
 * Checked exception that keeps its message in a separate errorMessage field; the private
 * constructor appends the cause's message after a newline and logs it.
 */
package com.st.microxplorer.plugins.power.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class DbException extends Exception {

	private static final Logger LOGGER = LogManager.getLogger(DbException.class.getName());

	private String errorMessage;

	public DbException(final String msg) {
		super(msg);
		setErrorMessage(msg);
	}

	private DbException(final Exception e, String msg) {
		super(msg);
		msg += "\n" + e.getMessage();
		LOGGER.info(msg + "\n");
		LOGGER.error(e.getMessage());
		setErrorMessage(msg);

	}

	public String getErrorMessage() {
		return errorMessage;
	}

	private void setErrorMessage(final String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
