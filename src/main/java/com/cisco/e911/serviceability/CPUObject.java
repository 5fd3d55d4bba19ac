package com.cisco.e911.serviceability;

/**
 * Usage figures of one processor line of top, as shown on the CPU usage page.
 */
public class CPUObject
{
	public String processor;
	public String user;
	public String system;
	public String nice;
	public String idle;
	public String ioWait;
	public String irq;
	public String softIrq;
	public String percentCPU;
}
