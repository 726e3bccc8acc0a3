package com.st.microxplorer.plugins.power.util;

/**
 * Used to generate an exception when setting series to a GraphicChart and the data contained are
 * incorrect.
 */
public final class IncorrectSeriesDataException extends Exception {
  
  /**
   * 
   * Constructor of IncorrectSeriesDataException. 
   *
   * @param errorMessage
   *          the error message regarding the wrong data in the abstract Series.
   */
  public IncorrectSeriesDataException(String errorMessage) {
    // Only the message is kept and no cause is chained, so the detail about the bad data must be
    // in the text.
    super(errorMessage);
  }
}
