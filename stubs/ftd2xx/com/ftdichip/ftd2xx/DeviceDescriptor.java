/*
 * STAND-IN for the vendor's FTDI Java driver (com.ftdichip.ftd2xx) and the
 * attention-test device behind it, which no registry serves and which need the
 * USB hardware. Only the members util.USBD calls; the device is simulated in
 * process by SimulatedDevice.
 */
package com.ftdichip.ftd2xx;

/**
 * What a device says of itself on the bus.
 */
public class DeviceDescriptor {
	private final String manufacturer, serialNumber, productDescription;

	DeviceDescriptor(String manufacturer, String serialNumber, String productDescription) {
		this.manufacturer = manufacturer;
		this.serialNumber = serialNumber;
		this.productDescription = productDescription;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getProductDescription() {
		return productDescription;
	}
}
