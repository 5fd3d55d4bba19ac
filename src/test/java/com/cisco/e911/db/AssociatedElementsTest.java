package com.cisco.e911.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * The user, group and role detail lists, read with the code's own Informix SQL ("SELECT UNIQUE")
 * through the driver that er.dbl.jdbcdriver names.
 */
public class AssociatedElementsTest
{
	@Test
	public void detailListsShowTheSeededAdministratorsGroupAndPermissions() throws Exception
	{
		MLADBOperations db = MLADBOperations.getInstance();
		assertEquals(Arrays.asList("CER System Administrator"),
				db.getAssociatedElements(MLADBOperations._TYPE_APPLICATIONUSER_NAME, MLADBOperations._TYPE_USERGROUP_NAME, "admin"));
		Vector resources = db.getAssociatedElements(MLADBOperations._TYPE_FUCNTIONROLE_NAME, MLADBOperations._TYPE_RESOURCE_NAME,
				"CER System Admin");
		assertTrue(resources.toString(), resources.contains("PURGE") && resources.contains("USERGRP"));
	}
}
