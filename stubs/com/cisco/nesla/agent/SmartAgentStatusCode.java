// Stand-in for the smart-licensing agent library (not served by any registry here): outcome codes of an agent call.
package com.cisco.nesla.agent;

public enum SmartAgentStatusCode
{
	Success,
	ErrorCommSend,
	ErrorCommResponse,
	ErrorInvalidResponse
}
