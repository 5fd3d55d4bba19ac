package com.cisco.e911.systemadmin;

import java.util.Date;

/**
 * Helper class to capture information of a file including it's filename, size,
 * and lastModified date. The class is created to simplify sorting files based on any of the fields.
 *
 */
public class FileObject {
	public FileObject() {
	}

	/**
	 * fileName and lastMod stay null until assigned, so sorting on them needs a null check.
	 */
	public String fileName = null;
	public long fileSize = 0;
	public Date lastMod = null;
}
