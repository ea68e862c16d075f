/*
 * Base for USBD failures that commandGeneral retries; the third failure reaches the caller.
 */
package util;

@SuppressWarnings("serial")
public abstract class USBDRetryableException extends Exception {
  public USBDRetryableException() {
    super();
  }
  
  public USBDRetryableException(String s) {
    super(s);
  }
}
