// Stand-in for the smart-licensing manager library (not served by any registry here): outcome of a manager call.
package com.cisco.slmgr.utils;

public enum SLMStatusCode
{
	Success,
	Failure
}
