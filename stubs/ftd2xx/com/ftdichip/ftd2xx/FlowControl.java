/*
 * STAND-IN for the vendor's FTDI Java driver (com.ftdichip.ftd2xx) and the
 * attention-test device behind it, which no registry serves and which need the
 * USB hardware. Only the members util.USBD calls; the device is simulated in
 * process by SimulatedDevice.
 */
package com.ftdichip.ftd2xx;

public enum FlowControl {
	NONE
}
