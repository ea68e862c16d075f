/*
 * STAND-IN for the vendor's FTDI Java driver (com.ftdichip.ftd2xx) and the
 * attention-test device behind it, which no registry serves and which need the
 * USB hardware. Only the members util.USBD calls; the device is simulated in
 * process by SimulatedDevice.
 */
package com.ftdichip.ftd2xx;

/**
 * A failure of the driver or the device.
 */
@SuppressWarnings("serial")
public class FTD2xxException extends Exception {
	public FTD2xxException(String message) {
		super(message);
	}
}
