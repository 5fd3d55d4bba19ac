/*
 * Handles a password change request for the logged-in local user. It picks the page's template and
 * audit application name, then runs a chain of checks in which the first failing one sets the
 * error message. On success it stores the new password, adds its SHA-256 hash to the user's
 * history and clears the reset-on-logon flag. Every outcome is audited and returns the same
 * template; on failure the context also carries the reason, the session's expiry notice and a
 * dictionary word list.
 */
package com.cisco.e911.credentialpolicy;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.ApplicationUser;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.systemadmin.MLAUtils;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.PasswordUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Changes the password of the logged-in local user (session "logged_in_user") from the password
 * change page of each web application: fields "oldpasswd", "newpasswd" and "confirmpasswd".
 * The new password must meet the credential policy and not be one of the previous ones.
 */
public class CERHandleCredPolicy
{
	/** page, its password change template, and its audit application name. */
	private static final String[][] PAGES = {
			{ "Administrator", "e911PasswordChange.wm", "CER ADMINISTRATION" },
			{ "CER User", "userPwdChange.wm", "CER USER" },
			{ "Admin Utility", "adminutilPwdChange.wm", "CER ADMIN UTIL" },
			{ "Serviceability", "servPasswordChange.wm", "CER SERVICEABILITY" } };

	/**
	 * Returns the password change template of the page, with "pwdupdatestatus" "success" or
	 * "failure" and, on failure, the reason in "msg".
	 */
	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session, String page)
	{
		// A page name that matches no entry falls back to the first entry, the administration
		// page.
		String[] p = PAGES[0];
		for (String[] entry : PAGES)
		{
			if (entry[0].equals(page))
			{
				p = entry;
			}
		}
		String user = (String) session.getAttribute("logged_in_user");
		String oldPasswd = req.getParameter("oldpasswd");
		String newPasswd = req.getParameter("newpasswd");
		String error = null;
		try
		{
			ApplicationUser appUser = (user == null) ? null : MLADBOperations.getInstance().getApplicationUserDetails(user);
			// The policy is re-read before the checks so that the minimum length and history depth
			// used below come from the current row.
			CredentialPolicyDB.getInstance().refresh();
			// This is the first check: a missing session user, an unknown or remotely
			// authenticated user, or a missing field stops here. Later checks run only when every
			// earlier one passed.
			if (appUser == null || appUser.getIsRemoteAuth() != 0 || oldPasswd == null || newPasswd == null)
			{
				error = "The password of this user cannot be changed here.";
			}
			else if (MLAUtils.getInstance().authenticate(appUser, oldPasswd, true) != 0)
			{
				error = "The current password is not correct.";
			}
			else if (!newPasswd.equals(req.getParameter("confirmpasswd")))
			{
				error = "The new password and its confirmation differ.";
			}
			else if (newPasswd.equals(oldPasswd))
			{
				error = "The new password must differ from the current one.";
			}
			else if (!CERPasswordValidation.passwdValidationforChar(newPasswd, CredentialPolicyDB.getInstance().getMinLength(), 64))
			{
				// The length must lie between the policy minimum and 64, with no white space and
				// with all four character classes. With minlength 8, "Abcdef1!" passes, but
				// "abcdef1!" fails because it has no upper-case letter.
				error = "The new password does not meet the credential policy.";
			}
			else if (!CERPasswordValidation.passwdValidationforLastnGenrations(PasswordUtils.encryptSHA256(newPasswd),
					CERPasswordValidation.readFromDB(appUser.getPKID())))
			{
				// The history holds hashes, so the new password is compared by its SHA-256 hash.
				// Only the last previous-credentials entries count.
				error = "The new password was used before.";
			}
			else
			{
				// These steps run in order and none is undone if a later one throws. Removing
				// "pwdinfo" keeps an earlier expiry notice from reappearing.
				appUser.setPassword(newPasswd);
				appUser.update(new ArrayList());
				CERPasswordValidation.addToHistory(appUser.getPKID(), PasswordUtils.encryptSHA256(newPasswd));
				new CredPolicyLoginDBManager().updateUserPwdCredDet(appUser.getPKID(), "f");
				session.removeAttribute("pwdinfo");
			}
		}
		catch (E911AdminException e)
		{
			// Any database or lookup failure becomes a generic message for the user; the detail
			// goes only to the trace.
			CredPolicyLoginDBManager._tracer.error("Password change failed: " + e.getMessage());
			error = "The password could not be changed.";
		}
		if (error == null)
		{
			// Success is audited at level 6 and failure at level 3.
			AuditLogAgentClient.setAuditMessage(p[2], page, "Password of user '" + user + "' changed", "UserUpdate", 6, "Success");
			context.put("pwdupdatestatus", "success");
			return p[1];
		}
		AuditLogAgentClient.setAuditMessage(p[2], page, "Failed to change the password of user '" + user + "': " + error, "UserUpdate", 3, "Failure");
		context.put("pwdupdatestatus", "failure");
		context.put("msg", error);
		// The session's expiry notice is passed back so that a forced change page still shows why
		// it appeared.
		context.put("info", session.getAttribute("pwdinfo"));
		try
		{
			// When the word file cannot be read, the page gets an empty string in place of the
			// list.
			context.put("ListOfDictionaryWords", Files.readAllLines(Paths.get("/usr/share/dict/linux.words"), StandardCharsets.UTF_8));
		}
		catch (IOException ie)
		{
			context.put("ListOfDictionaryWords", "");
		}
		return p[1];
	}
}
