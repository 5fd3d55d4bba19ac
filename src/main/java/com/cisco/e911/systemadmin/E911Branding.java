/*
 * Applies or removes a custom look for the administration web pages, based on files in a fixed
 * branding folder on the server. cerBranding first checks that the folder exists and holds a 44 by
 * 44 logo, a 1 by 652 header image and a properties file with 18 valid hex colours. It then fills
 * the WebContext with colours and styles from that file, or with built-in defaults. Next it passes
 * a flag to changeCSSStringFile, which keeps a one-time backup of the stylesheet and then either
 * rebuilds the stylesheet from that backup with replaced colours or restores it from the backup.
 * Colours read from the properties file are kept in shared static fields, and the stylesheet
 * rewrite locks on the class.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.imageio.ImageIO;

import org.webmacro.servlet.WebContext;

public class E911Branding {

	/**
	 * Shared logger; the methods here that catch exceptions log them through it and return
	 * normally instead of rethrowing.
	 */
	public static E911TracerLog _tracer = E911AdminModel.getTracer();
	/**
	 * Absolute path on the server; validateBrandingFile requires this folder, and the CER
	 * subfolder under it, to exist before any branding is applied.
	 */
	public static String BRANDING_FOLDER = "/usr/local/thirdparty/jakarta-tomcat/webapps/branding";
	public static String CER_BRANDING_FOLDER = BRANDING_FOLDER + "/CER"; 
	public static String PROPERTIES_FILE = CER_BRANDING_FOLDER + "/BrandingProperties.properties";
	public static String LOGO_IMAGE = CER_BRANDING_FOLDER + "/ciscoLogo12pxMargin.gif";
	/**
	 * Same location as CER_BRANDING_FOLDER plus brandingHeader.gif, written out in full; it must
	 * be a GIF 1 pixel high and 652 pixels wide for validation to pass, and modifyCssFile_new
	 * points the header panel background at it.
	 */
	public static String BRANDING_HEADER_FILE = "/usr/local/thirdparty/jakarta-tomcat/webapps/branding/CER/brandingHeader.gif";
	public static String README_DOC = CER_BRANDING_FOLDER + "/Readme.docx";
	
	//command to run	
	public static String CMD_OWN = "/usr/bin/sudo -u root /bin/chown tomcat:tomcat /usr/local/thirdparty/jakarta-tomcat/webapps/ceradmin/themes/VtgBlaf";

	

	//file to change
	public static String PATH_BACKUP = "/usr/local/thirdparty/jakarta-tomcat/webapps/ceradmin/themes/VtgBlaf/vtgblaf_percent_backup.css";
	/**
	 * The live stylesheet that gets overwritten; PATH_BACKUP holds the copy taken before the first
	 * branding run and is the source for every rewrite and restore.
	 */
	public static String PATH_CSS = "/usr/local/thirdparty/jakarta-tomcat/webapps/ceradmin/themes/VtgBlaf/vtgblaf_percent.css";
	
	//string to be Replaced 
	public static String HEADING,SUB_HEADING,NAVIGATION,LOGIN_BACK,LOGIN_TEXT,RESET_BACK,RESET_TEXT, LINKCOLOR, USERNAME_COLOR,USR_COLOR,PWD_COLOR,PANEL2_HEADER_COLOR,VERSION_INFO_COLOR;
	/**
	 * These selector strings are matched with String.contains against single lines of the
	 * stylesheet, so their spacing and trailing brace must match the CSS text exactly, or the line
	 * passes through unchanged.
	 */
	public static String HEADER_PANEL = ".cuesHeaderBgLTR {";
	public static String HEADERTITLE = ".cuesHeaderTitleLogo {";
	public static String SUBHEADER = ".cuesHEADER_TITLELogoSubtitle {";
	public static String  LOGIN_RESET = ".cuesLoginButton      {";
	
	/**
	 * Titles and colours used when branding is off or a branded colour fails validation;
	 * CER_HEXCODE and the two after it are the fallbacks for the context keys color7, color8 and
	 * color9.
	 */
	public static String BRANDING_TITLE =  "Emergency Responder Administration";
	public static String CER_TITLE = "Cisco Emergency Responder Administration";
	public static String CER_HEXCODE = "#2F6681";
	public static String CER_HEXCODE_BOTPANEL = "#6D94A7";
	public static String CER_HEXCODE_SIDPANEL = "#C1D0D9"; 
	/**
	 * Web path given to the page as path_of_image_file; it names the same logo file that
	 * LOGO_IMAGE checks on disk.
	 */
	public static String BRANDING_LOGO = "branding/CER/ciscoLogo12pxMargin.gif";
	public static String NAVIGATIONCOLOR = ".cuesHeaderNavArea {";
	public static String LINK = "a.cuesHeaderLink:link";
	public static String VISITEDLINK="a.cuesHeaderLink:visited {";
	public static String HOVERLINK="a.cuesHeaderLink:hover {";
	public static String ACTIVELINK="a.cuesHeaderLink:active";
	public static String USERNAME=".cuesHeaderText {";
	public static String USR_PWD = ".cuesLoginField       {";
	public static String PANEL2_HEADER = ".cuesLoginProductName {";
	public static String VERSION_INFO = ".cuesLoginVersionInfo {";
	
	/**
	 * method to put the branding values into the context
	 * @param context
	 */
	public void cerBranding(WebContext context) {
		
		_tracer.info("-------------------------:Inside cerBranding method");
		try{
			// Becomes 1 only when the branding files validate, and tells changeCSSStringFile
			// whether to rebuild or restore the stylesheet.
			int flag =0;
			if (validateBrandingFile()) {
				_tracer.info("-------------------------:branding folder is present");
				flag=1;
				context.put("branding", true);
				_tracer.info("-------------------------:branding is true");
				// The properties file is read a second time here, after validateProperties;
				// validation already required all 18 keys to hold valid codes, so the fallbacks
				// below apply only if the file changed in between.
				java.io.FileReader reader = new  FileReader(PROPERTIES_FILE);
			      java.util.Properties properties = new  java.util.Properties();
			      properties.load(reader);
			      reader.close();
			      
			      context.put("header_title",BRANDING_TITLE );
			      
			      String splashHexcode= properties.getProperty("splash.hex.code.1");
			      String bottomPanelHexcode= properties.getProperty("splash.hex.code.2");
			      String sidePanelHexcode= properties.getProperty("splash.hex.code.3");
			      String color_go_font = properties.getProperty("header.go.font.color");
				   String color_go_background = properties.getProperty("header.go.background.color");
				   String color_go_border = properties.getProperty("header.go.border.color");
				   // These four values are kept in shared static fields rather than locals, so
				   // they stay set after this call returns.
				   PWD_COLOR = properties.getProperty("splash.password.color");
				   RESET_BACK = properties.getProperty("splash.reset.back.ground.color");
				   RESET_TEXT = properties.getProperty("splash.reset.text.color");
				   LINKCOLOR = properties.getProperty("header.hover.link.color");
				      
			      
			      // Each splash colour falls back to its default on its own; for example, a valid
			      // splash.hex.code.1 with an invalid splash.hex.code.2 yields the custom color7
			      // and the default color8.
			      if(isHexcodeValid(splashHexcode) && splashHexcode != null)    //check validity of the hexcode
			      {
			    	  _tracer.info("-------------:hexcode7 is valid");
			    	  context.put("color7",splashHexcode);
			    	  
			      }
			      else
			      {
					  	context.put("color7",CER_HEXCODE);				 	
			      }
			      
			      if(isHexcodeValid(bottomPanelHexcode) && bottomPanelHexcode != null)    //check validity of the hexcode
			      {
			    	  _tracer.info("-------------:hexcode7 is valid");
			    	  context.put("color8",bottomPanelHexcode);
			    	  
			      }
			      else
			      {
					  context.put("color8",CER_HEXCODE_BOTPANEL);									  	
			      }
			      
			      if(isHexcodeValid(sidePanelHexcode) && sidePanelHexcode != null)    //check validity of the hexcode
			      {
			    	  _tracer.info("-------------:hexcode7 is valid");
			    	  context.put("color9",sidePanelHexcode);
			      			    	  
			      }
			      else
			      {
					  	context.put("color9",CER_HEXCODE_SIDPANEL);				 	
			      }	
				   
				   
				   // All three button colours must be valid together. With font #000000,
				   // background #FFFFFF and border #333333, the result is
				   // font-size:12;color:#000000;background-color:#FFFFFF; followed by a 1px solid
				   // #333333 rule for each of the four borders. Otherwise only font-size:12 is
				   // sent.
				   if(isHexcodeValid(color_go_font) && isHexcodeValid(color_go_background)  && isHexcodeValid(color_go_border)  )
				   {
					   String style_go = "font-size:12;"+"color:"+color_go_font+";"+"background-color:"+color_go_background+";"+
							    "border-top:1px solid "+color_go_border+";"+"border-left:1px solid "+color_go_border+";" +"border-right:1px solid "+color_go_border+";"+"border-bottom:1px solid "+color_go_border
							    +";";
				 			context.put("style_go" , style_go );
				   }
				 
				else{
			    	  String style_go = "font-size:12";
				 	  context.put("style_go",style_go);									  	
			      }	
				   
				    context.put("path_of_image_file" , BRANDING_LOGO );
				   
				    // color_pwd has no default, so when the password colour is invalid the key is
				    // left out of the context rather than set.
				    if(isHexcodeValid(PWD_COLOR) && PWD_COLOR != null)
				    {
				    	
					    context.put("color_pwd",PWD_COLOR );
				    }
				    // The reset style uses the background colour for the top and left borders and
				    // a fixed #003333 for the right and bottom; like color_pwd, RESET_STYLE is
				    // left out when either colour is invalid.
				    if(isHexcodeValid(RESET_BACK) && RESET_BACK != null && isHexcodeValid(RESET_TEXT) && RESET_TEXT != null )
				    {
				    	
						String style_reset =   "background-color:"+RESET_BACK+";color:"+RESET_TEXT+";border-top:1px solid "+RESET_BACK+";"+
						"border-left:1px solid "+RESET_BACK+";border-right:1px solid #003333;"+
						"border-bottom:1px solid #003333;font-family: Verdana;";
				    	context.put("RESET_STYLE",style_reset );
				    }
				    // linkcolor is passed without a hex check, so it carries whatever text the
				    // hover link property holds, possibly null.
				    context.put("linkcolor",LINKCOLOR );
			        
				    
			}
			
			else{
				
				// Without valid branding files the page gets the full product title and the
				// default colours; no logo path, password colour, reset style or link colour is
				// set.
				context.put("header_title",CER_TITLE);
				context.put("color7",CER_HEXCODE);		
				context.put("color8",CER_HEXCODE_BOTPANEL);
				context.put("color9",CER_HEXCODE_SIDPANEL);
				context.put("style_go","font-size:12");
				
				
			}
			
			// Runs after the context is filled; an exception earlier in the try block, such as a
			// failed properties read, skips the stylesheet step entirely.
			changeCSSStringFile(flag);
		}catch (Exception e) {
			_tracer.error("Exception occured in cerbranding method : "+e.toString());

		}
		
	
	}


	/**
	 * method to validate branding folder
	 * @return boolean
	 */
	 public boolean validateBrandingFile() {
			boolean isValid = false;
			    File brandingFolder = new File(BRANDING_FOLDER);
			    File folder = new File(CER_BRANDING_FOLDER);
				File file = new File(PROPERTIES_FILE);
				File logo = new File(LOGO_IMAGE);
				File header = new File(BRANDING_HEADER_FILE);
			 // The checks run left to right with short-circuit &&. Each image is opened only after
			 // its existence and .gif name are confirmed, and the properties file is parsed last,
			 // only when every file and image check has passed.
			 if(brandingFolder.exists() && brandingFolder.isDirectory() &&  folder.exists() && folder.isDirectory() &&	  
					 file.exists() && file.getName().toUpperCase().endsWith(".PROPERTIES") &&
					 logo.exists() && logo.getName().toUpperCase().endsWith(".GIF") && header.exists() &&
					 "44*44".equals(isValidImageSize(logo)) && header.getName().toUpperCase().endsWith(".GIF") && "1*652".equals(isValidImageSize(header))
					 && validateProperties(PROPERTIES_FILE)){
				 isValid = true;
			 }
			return isValid;

		}

/**
 * method to get the dimension of an image as height*width
 * @param fileName
 * @return string, or null if the image cannot be read
 */
	 public String isValidImageSize(File fileName)
	 {
		BufferedImage readImage = null;
		int h = 0;
		int w = 0;
		String size = null;
		try{
			// ImageIO.read returns null when no reader handles the file, which makes getHeight
			// throw. That case and any I/O error are caught, so null is returned and the size
			// comparisons in validateBrandingFile fail.
			readImage = ImageIO.read(fileName);
			h = readImage.getHeight();
			w = readImage.getWidth();
			// Height comes first; for example, an image 652 wide and 1 high gives "1*652".
			size = h+"*"+w;
		}
		catch(Exception e)
		{
			_tracer.error("Exception occured in isValidImageSize method : "+e.toString());
		}
		return size;
	}
	 
/**
 * method to operate on the stylesheet	 
 * @param flag
 */
	 public void changeCSSStringFile(int flag) {
			
			try {
				_tracer.info("-------------CERBrandingManager:inside changeCSSStringFile method");
				
				Runtime rt1 = Runtime.getRuntime();
				// Runs a fixed ownership-change command through sudo and waits for it before
				// touching the theme files; a non-zero exit value is only logged, and the steps
				// below still run.
				Process process1 = rt1.exec(CMD_OWN);
				int exitval1 = process1.waitFor();
				_tracer.info("--------------- : exit val 1 is " + exitval1);
		        
				if (exitval1 == 0) {
					_tracer.info("--------------- : command1 executed successfully");
				}
				
				//copying or copied file declaration
				File file_for_backup = new File(PATH_BACKUP);		
				File file_with_style = new File(PATH_CSS);
					// With branding on, the stylesheet is copied to the backup only when no backup
					// exists yet. The backup therefore keeps the pre-branding stylesheet, and each
					// run rebuilds from it instead of editing an already edited file.
					if(flag==1)
					{
						if(!file_for_backup.exists())
						{
							_tracer.info("-------------:go to copycss method");
							copyCss(file_for_backup,file_with_style);
						}
						
										
						_tracer.info("-------------:go to modify css new method");
						modifyCssFile_new(file_with_style,file_for_backup);
				    }
					else{
							if(file_for_backup.exists())
							{
								_tracer.info("-------------:branding folder does not exist");
								// copyCss writes its first argument from its second, so with
								// branding off an existing backup is copied back over the
								// stylesheet, undoing the branding, and the backup stays in place.
								copyCss(file_with_style, file_for_backup);			
							}
						}	
						
					}
				catch (Exception e) {
					_tracer.error("Exception occured in changeCSSStringFile method : "+e.toString());
				}
		}

/**
 * method for editing the stylesheet
 * @param file_with_style
 * @param file_for_backup
 */
	 public void modifyCssFile_new(File file_with_style,File file_for_backup)
	 	{
		    _tracer.info("-------------modifyCssFile_new:inside modifycss new method");
		 	String url=null;
		 	File image_gradient_file = new File(BRANDING_HEADER_FILE);
		 	// When the header GIF is present, the header panel's url(...) value is pointed at it;
		 	// otherwise the value becomes a single space inside the parentheses.
		 	if( image_gradient_file.exists() && image_gradient_file.getName().toUpperCase().endsWith(".GIF") )
		 		url="/branding/CER/brandingHeader.gif";
		 			else
		 		
		 		url=" ";
	 	
			// The class-wide lock keeps concurrent rewrites apart, since they share the static
			// colour fields set below and the same stylesheet and backup files.
			synchronized (E911Branding.class) {
			try {
				// The file is reread so these eight colours reflect its current contents; if it is
				// missing, the fields keep whatever values an earlier call left, possibly null.
				File file = new File(PROPERTIES_FILE);
				if (file.exists()) {
					//Read the contents of the properties file
				  java.io.FileReader reader = new  FileReader(PROPERTIES_FILE);
			      java.util.Properties properties = new  java.util.Properties();
			      properties.load(reader);
			      reader.close();
				  HEADING = properties.getProperty("header.heading.color");
			      NAVIGATION = properties.getProperty("header.navigation.color");
			      LOGIN_BACK = properties.getProperty("splash.login.back.ground.color");
			      LOGIN_TEXT = properties.getProperty("splash.login.text.color");
			      USERNAME_COLOR = properties.getProperty("header.admin.color");
			      USR_COLOR = properties.getProperty("splash.username.color");
			      PANEL2_HEADER_COLOR = properties.getProperty("splash.header.color");
			      VERSION_INFO_COLOR = properties.getProperty("splash.version.color");
				}
				
				//Deletes the existing file if it is already present.
				if (file_with_style.exists()) {
					// The output is deleted first and then opened in append mode, so the new
					// stylesheet starts empty and holds only the lines written below.
					file_with_style.delete();
				}
				
				// The backup, not the live stylesheet, is the input, so it must already exist;
				// changeCSSStringFile creates it when it is missing before calling here.
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file_for_backup)));
				PrintWriter writer = new PrintWriter(new FileOutputStream(file_with_style,true));

		
				String line = null;
				String new_line = null;
				
				 _tracer.info("-------------heading title:  " + HEADERTITLE );
				 _tracer.info("-------------heading true:  " + isHexcodeValid(HEADING));
				
				
				//Reading the file present at the backup file and then writing after making necessary changes into a new file
				try {
				while ((line = reader.readLine()) != null) {
					 // The else-if chain applies at most one replacement per line, testing the
					 // selectors in this order. The header panel line is always rewritten, the
					 // others only when their colour is valid, and every line, changed or not, is
					 // written out.
					 if (line.contains(HEADER_PANEL)) {
                     	new_line = replaceIMAGE(line,url,null,null);
						line = new_line;
							
					 }
					 
					 else if(line.contains(HEADERTITLE) && isHexcodeValid(HEADING) && HEADING != null)
					 {

						 _tracer.info("-------------heading exists:  " + HEADING);
				         new_line = replaceIMAGE(line,null,HEADING,null);
					     line = new_line;
					 }
					 
					 else if(line.contains(LOGIN_RESET) && isHexcodeValid(LOGIN_BACK) && isHexcodeValid(LOGIN_TEXT) && LOGIN_BACK != null && LOGIN_TEXT != null)
					 {
				         new_line = replaceIMAGE(line,null,LOGIN_BACK,LOGIN_TEXT);
					     line = new_line;
					 }
					 
					 else if(line.contains(NAVIGATIONCOLOR) && isHexcodeValid(NAVIGATION) )
					 {
				         new_line = replaceIMAGE(line,null,NAVIGATION,null);
					     line = new_line;
					 }
					 
					
					 else if(line.contains(USERNAME) && isHexcodeValid(USERNAME_COLOR) )
					 {
						 new_line = replaceIMAGE(line,null,USERNAME_COLOR,null);
						 line = new_line;
					 }
					 
					 else if(line.contains(USR_PWD) && isHexcodeValid(USR_COLOR) )
					 {
						 new_line = replaceIMAGE(line,null,USR_COLOR,null);
						 line = new_line;
					 }
					 else if(line.contains(PANEL2_HEADER)  && isHexcodeValid(PANEL2_HEADER_COLOR) )
					 {
						 new_line = replaceIMAGE(line,null,PANEL2_HEADER_COLOR,null);
						 line = new_line;
					 }
					 else if(line.contains(VERSION_INFO)  && isHexcodeValid(VERSION_INFO_COLOR) )
					 {
						 new_line = replaceIMAGE(line,null,VERSION_INFO_COLOR,null);
						 line = new_line;
					 }
					
					 writer.println(line);
				    }
				} finally {
				 
				//The stream are closed after the work is done
				if (reader != null) {
					// Both streams are closed here whether the loop finished or threw.
					reader.close();
				}
				if (writer!= null) {
					writer.close();
				}
				}
				
			} catch (Exception e) {
				_tracer.error("Exception occured in modifyCssFile_new method : "+e.toString());
			}
			}
			
		}
	 	
//check for valid hexcode
	 	public static  boolean isHexcodeValid(String hexcode)
		{
			  hexcode = hexcode.trim();
			  char [] hexDigits = {'#','0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'A', 'B', 'C', 'D', 'E', 'F'}; //to check if all characters in the string are valid hexadecimal characters (0-9,a-f,A-F)
			  // Strings that do not start with # skip the counting and leave the count at 0, so
			  // they fail, as does a string that is empty after trimming.
			  int hexDigitsCount = 0;
			  
			  //isHexcode valid should return true for both#4 and #7
			  
			  if(hexcode.contains("#") && hexcode.charAt(0) == '#')
			  for (char symbol : hexcode.toCharArray()) 
			  {
			          for(char hexDigit : hexDigits) 
			          {
			                  if(symbol == hexDigit) 
			                  {
			                          hexDigitsCount++;
			                          break;
			                  	  }
			          }
			   }
			  
			
			  // Accepts only # followed by three or six hex digits. "#2F6681" counts 7 matches,
			  // equal to its length, with its only # at index 0, so it passes. "#12G" counts 3 of
			  // 4 characters and fails. "##12" counts 4 but has a second #, so the lastIndexOf
			  // check rejects it.
			  return (hexDigitsCount == 7 || hexDigitsCount == 4) && hexDigitsCount == hexcode.length() && hexcode.lastIndexOf('#') == 0;
		}
		
	 	
	 	
/**
 * method for copying the contents of file_with_style into file_for_backup
 * @param file_for_backup
 * @param file_with_style
 */
	 	public void copyCss(File file_for_backup,File file_with_style)
		{
        	_tracer.info("--------------------:inside copycss method");
			// Copies from the second argument into the first, overwriting it; nothing happens when
			// the source file is missing.
			if(file_with_style.exists())
			{
				_tracer.info("--------------------:inside copycss method--copy strats");
				InputStream inStream = null;
			    OutputStream outStream = null;

			        try{
			     
			            inStream = new FileInputStream(file_with_style);
			         	outStream = new FileOutputStream(file_for_backup);

			            // The copy is byte for byte in 1024-byte chunks, so the stylesheet's
			            // encoding passes through unchanged.
			            byte[] buffer = new byte[1024];

			            int length;
			            //copy the file content in bytes 
			            while ((length = inStream.read(buffer)) > 0){

			            	outStream.write(buffer, 0, length);
			            	_tracer.info("--------------------:inside copycss method--writing to the file");
			    	    }
			     
			    	    inStream.close();
			    	    outStream.close();
			     
			        }catch(IOException e){
			        	_tracer.error("Exception occured in copyCss method : "+e.toString());
			        }
			     
			}
		
		}
		
		
	 	/**
	 	 * method for replacing the image and hexcode values
	 	 * @param CssString
	 	 * @param str_to_change
	 	 * @param hexcode
	 	 * @param hexcode2
	 	 * @return string
	 	 */
	 	
		public static String replaceIMAGE(String CssString, String str_to_change ,String hexcode,String hexcode2)
		{
			int pos_i=0;
			   int pos_j=0;
			   int pos_k=0;
			   int pos_l=0;
			   int pos_m=0;
			   int pos_n=0;
			   int pos_x=0;
			   int pos_y=0;
			   
			   _tracer.info("--------------------:inside replace method");
			    
			      if(str_to_change!=null)
			      {
			   	   // Replaces the first parenthesised text. For example, with the header URL,
			   	   // background:url(old.gif) becomes
			   	   // background:url(/branding/CER/brandingHeader.gif); String.replace swaps every
			   	   // occurrence of that same text on the line.
			   	   pos_i=CssString.indexOf("(");
			   	   pos_j=CssString.indexOf(")",pos_i);
			     
			   	   String tmp=CssString.substring(pos_i,pos_j+1);
			   	   String replaceString="("+str_to_change+")";
			   	   CssString= CssString.replace(tmp, replaceString);
			      }
			      
			      
			      if(hexcode!=null)
			      {
			   	   // Replaces from the first # up to, but not including, the next ;, so "color:
			   	   // #FFFFFF;" with "#123456" becomes "color: #123456;". pos_l then moves to the
			   	   // end of the inserted code, so the next search starts after it.
			   	   pos_k=CssString.indexOf("#");
			   	  
			   	   
			   	   pos_l=CssString.indexOf(";",pos_k);
			   	   String tmp1=CssString.substring(pos_k,pos_l);
			   	   String replaceString1=hexcode;
			   	   CssString= CssString.substring(0,pos_k)+replaceString1+CssString.substring(pos_l);
			   	   pos_l=pos_k+replaceString1.length();
			      }
			      
			      if(hexcode2!=null)
			      {
			          // The second colour goes into the next # value after the first replacement.
			          pos_m=CssString.indexOf("#",pos_l);
			          pos_n=CssString.indexOf(";",pos_m);
			          String tmp2=CssString.substring(pos_m,pos_n);
			          String replaceString2=hexcode2;
			          CssString= CssString.substring(0,pos_m)+replaceString2+CssString.substring(pos_n);
			          pos_n=pos_m+replaceString2.length();
			      }
			      
			      // On a login button line, the two # values after the second replacement are both
			      // set to the first colour; with colours A and B, four values in order become A,
			      // B, A, A.
			      if(CssString.contains(".cuesLoginButton"))
			      {
			    	  int pos_p=0;
			    	  int pos_q=0;
			    	  
			    	  pos_x=CssString.indexOf("#",pos_n);
				      pos_y=CssString.indexOf(";",pos_x);
				      String tmp3=CssString.substring(pos_x,pos_y);
				      CssString= CssString.substring(0,pos_x)+hexcode+CssString.substring(pos_y);
				      pos_y=pos_x+hexcode.length();
				      
				      
				      pos_p=CssString.indexOf("#",pos_y);
			    	  pos_q=CssString.indexOf(";",pos_p);
			    	  String tmp4=CssString.substring(pos_p,pos_q);
				      CssString= CssString.substring(0,pos_p)+hexcode+CssString.substring(pos_q);
			    	  
			         	   
			      }	      
			return CssString;
		}

		 
/**
 * 	Validate the properties which are loaded into properties file
 * @param path
 * @return
 */
	public static boolean validateProperties(String path) {
		   boolean isvalidProp  = false;
		   try {
			   List<String> propertiesKeyList = new ArrayList<String>();
			   propertiesKeyList.add("splash.hex.code.1");
			   propertiesKeyList.add("splash.hex.code.2");
			   propertiesKeyList.add("splash.hex.code.3");
			   propertiesKeyList.add("header.heading.color");
			   propertiesKeyList.add("header.navigation.color");
			   propertiesKeyList.add("header.go.font.color");
			   propertiesKeyList.add("header.go.background.color");
			   propertiesKeyList.add("header.go.border.color");
			   propertiesKeyList.add("header.admin.color");
			   propertiesKeyList.add("header.hover.link.color");
			   propertiesKeyList.add("splash.username.color");
			   propertiesKeyList.add("splash.password.color");
			   propertiesKeyList.add("splash.login.back.ground.color");
			   propertiesKeyList.add("splash.login.text.color");
			   propertiesKeyList.add("splash.reset.back.ground.color");
			   propertiesKeyList.add("splash.reset.text.color");
			   propertiesKeyList.add("splash.header.color");
			   propertiesKeyList.add("splash.version.color");
			   
		      
				InputStream is = null;
				// Counts keys that are both in the list above and hold a non-empty valid code.
				// Property keys are unique, so a count of 18 means every listed key is present and
				// valid; extra keys are ignored.
				int countValue=0;
				Properties prop = new Properties();
				is = new FileInputStream(path);
				prop.load(is);
				is.close();
				Set<Object> keys = prop.keySet();
				for (Object k : keys) {
					String key = (String) k;
					if (prop.getProperty(key) != null && propertiesKeyList.contains(key) && !prop.getProperty(key).isEmpty()
							&& isHexcodeValid(prop.getProperty(key))) {
						countValue = countValue + 1;
					}
				}
		      if (countValue == 18) { 
					isvalidProp = true;
					_tracer.info("valid data in Properties file.");
				}

			} catch (Exception e) {
				// Any failure, such as a missing or unreadable file, is logged at debug level and
				// leaves the result false.
				_tracer.debug(e.getMessage());
			}

			return isvalidProp;
		}
		
}
