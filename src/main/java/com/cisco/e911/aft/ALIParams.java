package com.cisco.e911.aft;

/**
 * This class sets how the ALI Data File Records will be parsed
 *
 *
 */
public class ALIParams
{
	/**
	 * Plain holder: every field is a String defaulting to "" except exportFlag, which starts
	 * false. Nothing here trims, pads or checks widths against the positions noted beside each
	 * field.
	 */
	public String functionCode="";//used to store the function code in ALI file(byte position:1)
	public String npa="";//used to store the area code in ALI file(byte position:2-4)
	public String callingNumber="";//used to store the phone number in ALI file(byte position:5-11)
	public String houseNumber="";//used to store the house number in ALI file(byte position:12-23)
	public String houseNumberSuffix = "";//used to store the house number suffix in ALI file(byte position:24-34)

	//Street Address Info.(COLUMN 1-110)

	 public String prefixDirectional="";//used to store the prefix direction in ALI file(byte position:35-36)
	 public String streetName="";//used to store the street name in ALI file(byte Position: 37-74)
	 public String streetSuffix="";//used to store the street suffix in ALI file(byte Position: 75-78)
	 public String postDirectional="";//used to store the post directional in ALI file(byte Position:79-80)
	// If BYTE 82 IS 0 then the community is the Municipality Name (Byte Position 83..102)
	//     If BYTE 82 is 1 then Community is effective registered NENA COC Name  (Byte Position 83..102)
	//     If BYTE 82 is 2 then Community is effective  Unregistered ESN(Except /ERS data)(Byte Position 83..102)
	//     If BYTE 82 is 3 then Community is effective  Unregistered ERS/ESN (Byte Position 83..102)


	 public String communityName="";//used to store the community name in ALI file(byte Position:81-110)
	 public String state="";//used to store the state in ALI file(byte Position:111-112)
	 public String location="";//used to store the location in ALI file(byte  Position:113-142)

	//Customer Info.( 4 types of info.)(COLUMN 6-65)

	// If BYTE 144 is  0 then customer name is listed Name in ALI file(Byte Position 145-174)
    //  If BYTE 144 is  1 then customer name is Attention Line in ALI file(Byte Position 145-174)
    //  If BYTE 144 is  2 then customer name is Customer Service Record in ALI file(Byte Position 145-174)
    //  If BYTE 144 is  3 then customer name is Customer  Name in ALI file(Byte Position 145-174)

	//Additional Customer Data(except for Acuity)(Byte Position 176-245)

    public String customerName="";//used to store the customer name in ALI file(Byte Position: 145-174)
    public String classofService="";//used to store the class of service in ALI file(Byte Position: 175)
    public String typeofService="";//used to store the type of service in ALI file(Byte Position: 175)
    public String exchange="";//used to store the exchange in ALI file(Byte position:7 to 8)

    public String mainTNo="";//used to store the main telephone number in ALI file(byte Position:52 to 65)
    public String mainNPA="";//used to store the main NPA number in ALI file(byte Position:247 to 249)
    public String orderNo="";//used to store the order number in ALI file(Byte position:258 to 267)
    public String extractDate="";//used to store the extract date in ALI file(byte Position:677 to 682)
    public String expandedExtractDate="";//used to store the expanded extract date in ALI file(Byte Position:677 to 688)
    public String countyID="";//used to store the county Id in ALI file (Byte Position:77 to 79)
    public String companyID="";//used to store the company Id in ALI file (Byte Position:80 to 83)
    public String sourceID="";//used to store the source Id in ALI file(Byte Position:84 to 89)
    public String zipCode="";//used to store the zip code in ALI file(Byte Position:1455 to 1459)
    public String zipCodeExt="";//used to store the extension of the zip code in ALI file(Byte Position:1460 to 1463)
    /**
     * Two freshly created records both start unflagged, so a record is excluded from export until
     * something sets this.
     */
    public boolean exportFlag=false;//used to store the flag for exporting in the ALI file
    public String customerCode="";//used to store the flag for customer code in ALI file(Byte Position: 173)
    public String comments="";//used to store the flag for the comments in ALI file(Byte Position: 266 to 655)
    public String longitude="";//used to store the flag for the longitude in ALI file(Byte Position: 1120 to 1139)
    public String latitude="";//used to store the flag for the latitude in ALI file(Byte Position: 1100 to 1119)
    public String elevation="";//used to store the flag for the elevation in ALI file(Byte Position: 1140 to 1147)

    //NENA Contact Information(NENA Contact Information(Area= NENA = 30-110)

    public String tarCode="";//used to store the Tar code in ALI file(Byte Position: 668 to 679)
    public String providerReserved="";//used to store the Provider reserved in ALI file(Byte Position: 680 to 764)


}
