package com.cisco.e911.aft.bellcanada;

import com.cisco.e911.aft.ALIParams;

/**
 * This class encompasses all the 911 specific information for an ALI record for Bell Canada 
 * closely following the NENA standard.
 *
 */

public class BellCanadaALIParams extends ALIParams implements Cloneable {

	public String	serviceClass = "";
	public String 	postalCode = "";
	public String 	municipalityCode = "";
	public String 	systemSource = "";
	public String 	serviceMunicipality = "";
	public String 	locationType = "";
	public String 	locationNumber = "";
	public String 	lspID = "";
		
	/**
	 * Returns "true" if the all representative elements of this 
	 * BellCanadaALIParams object are equal to passed BellCanadaALIParams
	 * else will return "false"
	 * @param record
	 * @return
	 */
	public boolean equals(BellCanadaALIParams record) {
		if (!functionCode.equals(record.functionCode))
			return false;

		if (!serviceClass.equals(record.serviceClass))
			return false;
		
		if (!serviceMunicipality.equals(record.serviceMunicipality))
			return false;

		if (!locationType.equals(record.locationType))
			return false;
				
		if (!locationNumber.equals(record.locationNumber))
			return false;
		
		if (!postalCode.equals(record.postalCode))
			return false;

		if (!municipalityCode.equals(record.municipalityCode))
			return false;

		if (!systemSource.equals(record.systemSource))
			return false;
		
		if (!lspID.equals(record.lspID))
			return false;

		return true;
	}

	/**
	 * Clones the current BellCanadaALIParams object.
	 */	
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
        	 throw new InternalError(e.toString());
        }
    }
 
}
