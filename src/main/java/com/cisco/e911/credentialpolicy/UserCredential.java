/*
 * Serves the credential policy page of the administration. It refreshes the policy and, on
 * "update", parses one posted field per policy column. The first invalid value stops the update,
 * sets a status and shows the stored values unchanged. Otherwise all values are saved in one
 * statement and audited. Every path ends by giving the template a column-to-value map.
 */
package com.cisco.e911.credentialpolicy;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911AdminException;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * The credential policy page of the administration: shows the policy and, on action "update",
 * stores the posted values (fields named as the CredentialPolicy columns).
 */
public class UserCredential
{
	private static final String TEMPLATE = "e911credpolicy.wm";

	/**
	 * Reads the credential policy from the database.
	 */
	public static void refresh() throws E911AdminException
	{
		CredentialPolicyDB.getInstance().refresh();
	}

	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
	{
		CredentialPolicyDB policy = CredentialPolicyDB.getInstance();
		String[] columns = CredentialPolicyDB.getColumns();
		try
		{
			policy.refresh();
			if (E911HandleUtil.getActionName(req).equals("update"))
			{
				int[] values = new int[columns.length];
				for (int i = 0; i < columns.length; i++)
				{
					String value = req.getParameter(columns[i]);
					try
					{
						// A missing field (null) or text that is not a number throws and is turned
						// into -1, so the range check below rejects it. For example, "abc" becomes
						// -1.
						values[i] = Integer.parseInt(value.trim());
					}
					catch (RuntimeException e)
					{
						values[i] = -1;
					}
					// A minlength above 64 is rejected because the password check allows at most
					// 64 characters.
					if (values[i] < 0 || (columns[i].equals("minlength") && values[i] > 64))
					{
						context.put("status", "Invalid value for " + columns[i]);
						// Nothing is saved, and the page shows the stored values rather than the
						// posted ones.
						return view(context, policy.getValues(), columns);
					}
				}
				// save throws when no row is updated, which leads to the "Update failed" status.
				policy.save(values);
				context.put("status", "Update successful");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "Credential Policy", "Credential policy updated", "UserUpdate", 6, "Success");
			}
		}
		catch (E911AdminException e)
		{
			CredPolicyLoginDBManager._tracer.error("Credential policy page failed: " + e.getMessage());
			context.put("status", "Update failed");
		}
		return view(context, policy.getValues(), columns);
	}

	private static String view(WebContext context, int[] values, String[] columns)
	{
		// The insertion order of the map keeps the columns in policy order for the template.
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < columns.length; i++)
		{
			map.put(columns[i], Integer.valueOf(values[i]));
		}
		context.put("policy", map);
		return TEMPLATE;
	}
}
