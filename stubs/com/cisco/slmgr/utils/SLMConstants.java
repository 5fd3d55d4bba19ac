// Stand-in for the smart-licensing manager library (not served by any registry here): transport type names, as
// stored in slmserver.transporttype and posted by the transport settings form.
package com.cisco.slmgr.utils;

public class SLMConstants
{
	public enum TransportTypes
	{
		DIRECT("direct"),
		TRANSPORT_GATEWAY("gateway"),
		HTTP_OR_HTTPS_PROXY("proxy");

		private final String value;

		TransportTypes(String value)
		{
			this.value = value;
		}

		public String getValue()
		{
			return value;
		}
	}
}
