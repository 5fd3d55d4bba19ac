package com.cisco.e911.aft;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class takes care of all the maintenance of the ALI signup file
 *
 *
 */

public class CommonAFTUtils
{

    public ALIHeaderParams _headerData=null;//contains the value of the header of the ALI file
	public ALITrailerParams _trailerData=null;//contains the value of the trailer of the ALI file

	public Hashtable hstAliRecDetails=new Hashtable();//contains the value of all the records of the ALI file as Key-Value Pairs
	public Hashtable hstExportAliList=new Hashtable();
	public Hashtable exportStatusList=new Hashtable();
	/**
	 * Set once when the class loads, so every instance shares this tracer.
	 */
	public static E911TracerLog _tracer = E911AdminModel.getTracer();
	public Vector exportList=new Vector();//used to store the records which are being selected for export in the front-end
	public Vector completeelinlist=new Vector();//contains the value of every record of ALI file in List form

    /**
     * adds new ELIN's to the <code>exportList</code>.
     *
     * @param elin
     * @param status
     */

	public void addToExportList(String elin,String status)
	{
		// Each call removes an existing entry before appending, so an ELIN added through this
		// method appears once and moves to the end.
		for(int i=0;i<exportList.size();i++)
		{
			if(exportList.elementAt(i).toString().equals(elin))
			{
				exportList.remove(i);
			}
		}

		for(int i=0;i<exportStatusList.size();i++)
			{
				if(exportStatusList.contains(elin))
				{
					exportStatusList.remove(elin);
				}
			}

		exportList.addElement(elin);
		// put replaces any earlier status for the same ELIN, so the status table keeps one entry
		// per ELIN.
		exportStatusList.put(elin,status);

	}

    /**
     * clears  <code>hstAliRecDetails</code>, <code>hstExportAliList</code>, <code>exportStatusList</code>,
     * <code>exportList</code>,<code>completeelinlist</code>.
     */
	public void clearAll()
	{
		_tracer.info("Inside clearAll()");
		// The header and trailer are left as they are.
		hstAliRecDetails.clear();

		hstExportAliList.clear();
		exportStatusList.clear();
		completeelinlist.clear();
		exportList.clear();

	}

    /**
     * fetches the ELINs that are not present in the <code>exportList</code>.
     *
     * @return an addmore vector
     */

	public Vector getAddMoreList()
	{

		// completeelinlist is replaced on each call by what getALIPage returns for arguments 1 and
		// 10.
		completeelinlist=AFTHandleALIList.getALIPage(hstAliRecDetails,1,10);
		Vector addmore=new Vector();

		for(int i=0;i<completeelinlist.size();i++)
		{

			boolean flag=true;

			for(int j=0;j<exportList.size();j++)
			{
				 // Membership uses equals, and entries keep the order of completeelinlist.
				 if(completeelinlist.elementAt(i).equals(exportList.elementAt(j)))
				 {

				 	 flag=false;
					 break;
				 }

			}

			if(flag)
			{
				addmore.addElement(completeelinlist.elementAt(i));
				continue;
			}

		}


		return addmore;

	}

    /**
     * returns the value of the header ALI Data file.
     *
     * @return a _headerData object
     */


	 public ALIHeaderParams getALIHeader()
	{

		// Returns the stored object itself, so a caller's changes show here even before
		// setALIHeader is called.
		return _headerData;


	}
    /**
     * set the value of the header ALI Data file.
     *
     */

	public void setALIHeader(ALIHeaderParams updated)
	{
		_headerData=updated;



	}

	    /**
     * returns the value of the trailer ALI Data file.
     *
     * @return a _trailerData object
     */
	public ALITrailerParams getALITrailer()
	{

		// Returns the stored object itself; AFTHandleTrailer changes it in place and then stores
		// it again.
		return _trailerData;


	}

	   /**
     * set the value of the trailer ALI Data file.
     *
     */
	public void setALITrailer(ALITrailerParams update)
	{
		_trailerData=update;


	}

    /**
     * helps in exporing the ELINs added to the exportList.
     *
     * @return exportList
     */
	public Vector getExportList()
	{
		// Returns the live vector, so callers' changes alter this object's export list.
		return exportList;

	}

}
