package com.cisco.e911.server.telephony;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * The folder of the prompts played to callers: the E911 root, then the prompt path of
 * etc/E911Telephony.properties, then the end user's language.
 */
public class PromptPathTest
{
	@Test
	public void promptPathIsAFolderUnderTheRoot()
	{
		E911TelephonyBootstrap.getInstance().init();
		String path = E911TelephonyBootstrap.getInstance().getPromptPath();
		String prompts = new File(System.getProperty("user.dir"), "prompts").getPath() + File.separator;
		assertTrue(path, path.startsWith(prompts));
	}
}
