/*
 * commandGeneral throws it when a read times out, then retries the command.
 */
package util;

@SuppressWarnings("serial")
public class USBDNullResponseException extends USBDRetryableException {}
