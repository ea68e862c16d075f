/*
 * Carries the device line that started with "Error: " or was not "OK"; commandGeneral retries it.
 */
package util;

@SuppressWarnings("serial")
public class USBDErrorException extends USBDRetryableException {
  public USBDErrorException(String s) {
    super(s);
  }
}
