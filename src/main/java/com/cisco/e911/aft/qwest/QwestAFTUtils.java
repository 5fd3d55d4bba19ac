package com.cisco.e911.aft.qwest;

import com.cisco.e911.aft.CommonAFTUtils;

/**
 * The ALI records of a Qwest file, keyed by ELIN, and the records chosen for export.
 */
public class QwestAFTUtils extends CommonAFTUtils
{
	/**
	 * Returns the record of the given ELIN: an edited or added one in the export list first, else
	 * the one read from the file; null when the ELIN is in neither.
	 */
	public QwestALIParams getALIRecordByELIN(String elin)
	{
		if (hstExportAliList.containsKey(elin))
		{
			return (QwestALIParams) hstExportAliList.get(elin);
		}
		return (QwestALIParams) hstAliRecDetails.get(elin);
	}
}
