package com.cisco.e911.serviceability;

/**
 * Details of one selected process (from ps and /proc/<pid>/status), as shown on the processes page.
 */
public class ProcessObject
{
	public String pid;
	public String name;
	public String cpu;
	public String status;
	public String nice;
	public String thCount;
	public String pageFault;
	public String vmRSS;
	public String vmSize;
	public String vmData;
	public String vmStk;
}
