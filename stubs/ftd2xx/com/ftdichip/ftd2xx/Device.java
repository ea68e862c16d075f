/*
 * STAND-IN for the vendor's FTDI Java driver (com.ftdichip.ftd2xx) and the
 * attention-test device behind it, which no registry serves and which need the
 * USB hardware. Only the members util.USBD calls; the device is simulated in
 * process by SimulatedDevice.
 */
package com.ftdichip.ftd2xx;

/**
 * One device on the bus. Bytes written go to the simulated device at once, so
 * the transmit queue is always empty; read gives 0 when no byte is waiting.
 */
public class Device {
	private final SimulatedDevice device;
	private final Port port = new Port();
	private boolean open;

	Device(SimulatedDevice device) {
		this.device = device;
	}

	public void open() throws FTD2xxException {
		open = true;
	}

	public void close() throws FTD2xxException {
		open = false;
	}

	public Port getPort() {
		return port;
	}

	public DeviceDescriptor getDeviceDescriptor() throws FTD2xxException {
		return new DeviceDescriptor("FTDI (stand-in)", SimulatedDevice.SERIAL,
			"Attention test device (simulated)");
	}

	public void setUSBParameters(int inputSize, int outputSize) throws FTD2xxException {
		checkOpen();
	}

	public void purgeTransmitBuffer() throws FTD2xxException {
		checkOpen();
		device.purgeInput();
	}

	public void purgeReceiveBuffer() throws FTD2xxException {
		checkOpen();
		device.purgeOutput();
	}

	public int getTransmitQueueStatus() throws FTD2xxException {
		checkOpen();
		return 0;
	}

	public void write(int b) throws FTD2xxException {
		checkOpen();
		device.receive(b);
	}

	public int read() throws FTD2xxException {
		checkOpen();
		return device.send();
	}

	private void checkOpen() throws FTD2xxException {
		if (!open) {
			throw new FTD2xxException("Device not open");
		}
	}

	@Override
	public String toString() {
		return "Device " + SimulatedDevice.SERIAL + " (" + port + ")";
	}
}
