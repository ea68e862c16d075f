/*
 * STAND-IN for the vendor's FTDI Java driver (com.ftdichip.ftd2xx) and the
 * attention-test device behind it, which no registry serves and which need the
 * USB hardware. Only the members util.USBD calls; the device is simulated in
 * process by SimulatedDevice.
 */
package com.ftdichip.ftd2xx;

/**
 * Lists the devices on the bus: here always the one simulated test device,
 * which keeps its state for as long as the process runs.
 */
public class Service {
	private static final Device device = new Device(new SimulatedDevice());

	public static Device[] listDevices() throws FTD2xxException {
		return new Device[] { device };
	}
}
