/*
 * Carries a stray "OK" or a non-digit checksum line; commandGeneral retries the command.
 */
package util;

@SuppressWarnings("serial")
public class USBDUnexpectedResponseException extends USBDRetryableException {
  public USBDUnexpectedResponseException(String s) {
    super(s);
  }
}
