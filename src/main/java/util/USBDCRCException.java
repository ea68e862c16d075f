/*
 * A retryable exception without a message, so commandGeneral catches it and retries.
 */
package util;

@SuppressWarnings("serial")
public class USBDCRCException extends USBDRetryableException {}
