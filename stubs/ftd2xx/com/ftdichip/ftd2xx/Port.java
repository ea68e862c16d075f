/*
 * STAND-IN for the vendor's FTDI Java driver (com.ftdichip.ftd2xx) and the
 * attention-test device behind it, which no registry serves and which need the
 * USB hardware. Only the members util.USBD calls; the device is simulated in
 * process by SimulatedDevice.
 */
package com.ftdichip.ftd2xx;

/**
 * The serial settings of a device.
 */
public class Port {
	private int baudRate;
	private FlowControl flowControl;

	public void setBaudRate(int baudRate) throws FTD2xxException {
		this.baudRate = baudRate;
	}

	public void setFlowControl(FlowControl flowControl) throws FTD2xxException {
		this.flowControl = flowControl;
	}

	@Override
	public String toString() {
		return baudRate + " baud, flow control " + flowControl;
	}
}
