package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.aliSchedule.ALIUpdateScheduler;
import com.cisco.e911.vui.aliSchedule.SecStatusUpdateScheduler;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Static helpers that edit schedule lists stored as system parameter strings and report each
 * outcome through the "opstatus" session attribute. It also checks and updates route patterns used
 * by ERLs.
 */
public class IntradoERLManager {

    /**
     * Every read, save and refresh of the system parameter manager in this class happens while
     * holding this lock. Each access holds it only for that single call.
     */
    private static Object _systemParamsLock = new Object ();
    private static E911TracerLog _tracer = E911AdminModel.getTracer ();

     public static void deleteALIUpdateSchedule (HttpSession session)
     {
         _tracer.debug ( "Inside IntradoERLManager.deleteALIUpdateSchedule()" );
         try {
             
             String selected = (String)session.getAttribute("selectedschedule");
         
            String scheduleStr = new String();
            // If the read fails, scheduleStr stays empty and the list is empty, so the selection
            // check reports InvalidSelection rather than a read error.
            try {
                synchronized(_systemParamsLock){
                    scheduleStr = CERSystemParametersManager.instance ().getSystemParameter ("ALIUpdateSchedule");
                }
            } catch (E911AdminException e) {
                _tracer.error(  "Could not get ALIUpdate Schedule data :" +  e.getMessage () );
            }
             _tracer.info ( "Schedule String loaded from DB is : " + scheduleStr );
            ArrayList list = toScheduleList(scheduleStr);
            
            // indexOf compares the selection with whole entry strings, so "selectedschedule" must
            // hold the exact stored entry text. No match gives -1 and ends with InvalidSelection.
            int seq = list.indexOf(selected);
            if (seq < 0 || seq >= list.size()) {
                _tracer.error( "Could not find ALI Update Schedule record to delete." ) ;
                session.setAttribute("opstatus", "InvalidSelection");
                return;
            } 
            list.remove(seq);
            scheduleStr = toScheduleString(list); 
              
            try {
                synchronized(_systemParamsLock){
                    CERSystemParametersManager.instance().saveSystemParam(  "ALIUpdateSchedule", scheduleStr, true  ) ;
                }
                _tracer.info( "ALI Update Schedule deleted sucessfully" ) ;
            }
            catch( E911AdminException e) {
                _tracer.error(  "Could not delete ALI Update schedule :"   + e.getMessage ()  )  ;
                session.setAttribute("opstatus", "DeleteFailed");
                return;
            }
            
               // Reached only after a successful save. A scheduler failure is only logged, and the
               // result is still DeleteSuccess because the new value is already stored.
               try {
                 ALIUpdateScheduler obj= ALIUpdateScheduler.getInstance();
                 obj.setUpdateSchedule();   
               }
               catch( Exception ex) {
                   _tracer.error( " Exception during setting ALI Update Schedule " );
                   _tracer.error( ex.getMessage() );
             
               }
            session.setAttribute("opstatus", "DeleteSuccess");
            
         }
         catch( Exception ex) {
            _tracer.error (  "Could not delete ALI Update Schedule :"   + ex.getMessage ()  )  ;
                session.setAttribute("opstatus", "DeleteFailed");
                
        }
         
     }
     
     /**
      * Reloads the system parameters under the shared lock. The exception is logged and rethrown
      * to the caller.
      */
     public static void refreshSecStatusUpdateSchedule() throws E911AdminException{
         _tracer.debug ( "Inside IntradoERLManager.refreshSecStatusSChedule()" );
         try {
             synchronized(_systemParamsLock){
                 CERSystemParametersManager.instance ().refresh ();
             }
         } catch (E911AdminException sex) {
             _tracer.error(sex.getMessage());
             _tracer.error("Could not refresh Sec Status update schedule from Database :" + sex.getMessage ());
             throw sex;
         }
     }
     
     public static void loadSecStatusUpdateScheduleData (HttpSession session)
     {
        _tracer.debug ( "Inside IntradoERLManager.loadSecStatusScheduleData()" );
        try {
            // Stores an empty Vector first so the page still finds the attribute if a later step
            // fails.
            session.setAttribute("secstatusschedule", new Vector());
            String scheduleStr = new String();
            try {
                synchronized(_systemParamsLock){
                    scheduleStr = CERSystemParametersManager.instance ().getSystemParameter ("SecStatusUpdateSchedule");
                }
            } catch (E911AdminException e) {
                _tracer.error(  "Could not get Sec Status update Schedule data :" +  e.getMessage () );
            }
           
                ArrayList list = toScheduleList (scheduleStr);
                Vector schedule = new Vector();
                // An exception partway through stops parsing but keeps the entries already added.
                // A bad day list adds a null element instead of throwing.
                try {
                    for (int i=0; i<list.size(); i++){
                        schedule.addElement(getScheduleDetails ((String) list.get(i))) ;                    }
                } catch (Exception e) {
                    _tracer.error ( e.getMessage () );
                }
                
                _tracer.info ( " Secstatusschedule is " + schedule );
                session.setAttribute("secstatusschedule", schedule);
                session.setAttribute("opstatus", " ");
                _tracer.info ( "Load Sec Status Schedule data successful" );
            
        }
        catch (Exception e) {
            _tracer.error ( "Could not load Sec Status update Schedule data :" +  e.getMessage () );
        }

     }
     
     public static void loadSelectedSecStatusUpdateScheduleData (HttpSession session)
    {
         _tracer.debug ( "Inside IntradoERLManager.loadSelectedSecStatusUpdateScheduleData()" );
         try{
           try{
            // Set to "N" first and to "Y" only after the entry is parsed, so any failure along the
            // way leaves "N".
            session.setAttribute("selstatus", "N");
           } catch (Exception e)
           {
               _tracer.error ( e.getMessage () );
           }
         
            String selected = (String)session.getAttribute("selectedschedule");
             _tracer.info ( "Selectedschedule ........"  + selected);
            String scheduleStr = new String();
            try {
                synchronized(_systemParamsLock){
                    scheduleStr = CERSystemParametersManager.instance ().getSystemParameter ("SecStatusUpdateSchedule");
                }
            } catch (E911AdminException e) {
                _tracer.error(  "Could not get Sec Status Update Schedule data :" +  e.getMessage () );
            }
            ArrayList sch = toScheduleList (scheduleStr);
            int seq = sch.indexOf(selected);
            if ( seq < 0  || seq >= sch.size() ) {
                _tracer.error(  "Cannot load Selected Sec Status Update Schedule" );
                session.setAttribute("opstatus", "InvalidSelection");
                return;
            } 
                E911IntradoScheduleParams schedule = getScheduleDetails(  (String) sch.get(seq) ); 
                session.setAttribute("scheduledata", schedule);          
                session.setAttribute("selstatus", "Y");
                session.setAttribute("opstatus", " ");
                _tracer.info ( "Selected Sec Status update schedule record loaded." );
            } catch (Exception e)
            {
                _tracer.error ( "Failed to read selected Sec Status update schedule data :" + e.getMessage () );
                session.setAttribute("opstatus", "InvalidSelection");
            }
    }
     
     public static void addSecStatusUpdateSchedule( HttpSession session) 
     {
       _tracer.info ( "Inside IntradoERLManager.addSecStatusUpdateSchedule()" );
        try {
            E911IntradoScheduleParams data = (E911IntradoScheduleParams) session.getAttribute("scheduledata");
            String days = new String();
            boolean flag = true;
            // Turns the seven day flags into a comma list; d[1], d[3] and d[5] set gives "1,3,5".
            // With no day set the days field is empty, giving "flag;*;*;;hours;minutes". A missing
            // "scheduledata" throws here and ends with AddFailed.
            for (int i = 0; i < 7; i++) {
                if (data.d[i]) {
                    if (flag) {
                        days = "" + i;
                        flag = false;
                    } else {
                        days = days + "," + i;
                    }
                }
            }
            String schedule = formatScheduleData(days, data.hours, data.minutes);
            schedule = data.enable + ";" + schedule;
             _tracer.info ( "Schedule String before add : " + schedule );
            String scheduleStr = new String();
            try {
                
                synchronized(_systemParamsLock){
                    scheduleStr = CERSystemParametersManager.instance ().getSystemParameter ("SecStatusUpdateSchedule");
                    
                }
            } catch (E911AdminException e) {
                _tracer.error(  "Could not get SecStatusUpdate Schedule data :" +  e.getMessage () );
            }
             _tracer.info ( "Schedule String loaded from DB is : " + scheduleStr );
            ArrayList list = toScheduleList(scheduleStr);
            // Duplicates are judged on the whole entry string, so the same days and time with a
            // different flag count as a different entry.
            if( list.indexOf(schedule) != -1 )
            {
                _tracer.error("SecStatus Schedule entry already exits. Could not add this SecStatus Update Schedule.");
                session.setAttribute("opstatus", "AddFailed");
                return;
            }
            list.add(schedule);
            schedule = toScheduleString(list); 
              
            try {
                synchronized(_systemParamsLock){
                    CERSystemParametersManager.instance().saveSystemParam(  "SecStatusUpdateSchedule", schedule, true  ) ;
                }
                _tracer.info( "SecStatus Update Schedule inserted." ) ;
            }
            catch( E911AdminException e) {
                _tracer.error(  "Could not insert SecStatus Update schedule :"   + e.getMessage ()  )  ;
                session.setAttribute("opstatus", "AddFailed");
                return;
            }
            
               // Runs only after the save succeeded. A failure here is logged and the result is
               // still AddSuccess.
               try {
                 SecStatusUpdateScheduler obj= SecStatusUpdateScheduler.getInstance();
                 obj.setUpdateSchedule();   
               }
               catch( Exception ex) {
                   _tracer.error( " Exception during setting SecStatus Update Schedule " );
                   _tracer.error( ex.getMessage() );
             
               }
            // Stores the position of the appended entry, which is the last index, as a string;
            // after a third entry it is "2".
            session.setAttribute("selectedschedule", "" + (list.size() - 1));
            session.setAttribute("opstatus", "AddSuccess");
        }
        catch( Exception ex) {
            _tracer.error (  "Could not add  SecStatus Update Schedule :"   + ex.getMessage ()  )  ;
                session.setAttribute("opstatus", "AddFailed");
                return;
        }
    }

     public static void updateSecStatusUpdateSchedule( HttpSession session) 
    {
         _tracer.info ( "Into IntradoERLManager.updateSecStatusUpdateSchedule()" );
         try {
            String selected = (String)session.getAttribute("selectedschedule");
            
            
            E911IntradoScheduleParams data = (E911IntradoScheduleParams) session.getAttribute("scheduledata");
            String days = new String();
            boolean flag = true;
            // Same day encoding as the add path, so stored entries compare equal for the duplicate
            // check.
            for (int i = 0; i < 7; i++) {
                if (data.d[i]) {
                    if (flag) {
                        days = "" + i;
                        flag = false;
                    } else {
                        days = days + "," + i;
                    }
                }
            }
            String schedule = formatScheduleData(days, data.hours, data.minutes);
            schedule = data.enable + ";" + schedule;
             _tracer.info ( "Schedule string before update :: " + schedule );
            String scheduleStr = new String();
            try {
                synchronized(_systemParamsLock){
                    scheduleStr = CERSystemParametersManager.instance ().getSystemParameter ("SecStatusUpdateSchedule");
                
                }
            } catch (E911AdminException e) {
                _tracer.error(  "Could not get SecStatusUpdate Schedule data :" +  e.getMessage () );
            }
             _tracer.info ( "Schedule String loaded from DB is : " + scheduleStr );
            ArrayList list = toScheduleList(scheduleStr);
            // This runs before the selected entry is located, so saving an entry unchanged matches
            // itself and reports UpdateFailed.
            if( list.indexOf(schedule) != -1 )
            {
                _tracer.error("SecStatus Update Schedule entry already exists. Could not update the data");
                session.setAttribute("opstatus", "UpdateFailed");
                return;
            }
            int seq = list.indexOf(selected);
            if (seq < 0 || seq >= list.size()) {
                _tracer.error("Could not get Schedule record to Update") ;
                session.setAttribute("opstatus", "InvalidSelection");
                return;
            } 
            list.set(seq , schedule);
            schedule = toScheduleString(list);
                
            try {
                synchronized(_systemParamsLock){
                    CERSystemParametersManager.instance().saveSystemParam(  "SecStatusUpdateSchedule", schedule, true  ) ;
            
                }
                _tracer.info( "SecStatus Update Schedule updated." ) ;
                
            }
            catch( E911AdminException e) {
               _tracer.error(  "Could not insert SecStatus Update schedule :"   + e.getMessage ()  )  ;
                session.setAttribute("opstatus", "UpdateFailed");
                return;
            }
            
               // Runs only after the save succeeded. A failure here is logged and the result is
               // still UpdateSuccess.
               try {
                 SecStatusUpdateScheduler obj= SecStatusUpdateScheduler.getInstance();
                 obj.setUpdateSchedule();   
               }
               catch( Exception ex) {
                   _tracer.error( " Exception during setting SecStatus Update Schedule " );
                   _tracer.error( ex.getMessage() );
             
               }
            session.setAttribute("opstatus", "UpdateSuccess");
        }
        catch( Exception ex) {
           _tracer.error (  "Could not update SecStatus Update Schedule :"   + ex.getMessage ()  )  ;
                session.setAttribute("opstatus", "UpdateFailed");
                
        }
         
    }
    
      public static void deleteSecStatusUpdateSchedule (HttpSession session)
     {
         _tracer.debug ( "Inside IntradoERLManager.deleteSecStatusUpdateSchedule()" );
         try {
             
             String selected = (String)session.getAttribute("selectedschedule");
            
         
            String scheduleStr = new String();
            try {
                synchronized(_systemParamsLock){
                    scheduleStr = CERSystemParametersManager.instance ().getSystemParameter ("SecStatusUpdateSchedule");
                
                }
            } catch (E911AdminException e) {
                _tracer.error(  "Could not get SecStatusUpdate Schedule data :" +  e.getMessage () );
            }
             _tracer.info ( "Schedule String loaded from DB is : " + scheduleStr );
            ArrayList list = toScheduleList(scheduleStr);
            
            int seq = list.indexOf(selected);
            if (seq < 0 || seq >= list.size()) {
                _tracer.error( "Could not find SecStatus Update Schedule record to delete." ) ;
                session.setAttribute("opstatus", "InvalidSelection");
                return;
            } 
            list.remove(seq);
            scheduleStr = toScheduleString(list); 
              
            try {
                synchronized(_systemParamsLock){
                    CERSystemParametersManager.instance().saveSystemParam(  "SecStatusUpdateSchedule", scheduleStr, true  ) ;
                }
                _tracer.info( "SecStatus Update Schedule deleted sucessfully" ) ;
            }
            catch( E911AdminException e) {
                _tracer.error(  "Could not delete SecStatus Update schedule :"   + e.getMessage ()  )  ;
                session.setAttribute("opstatus", "DeleteFailed");
                return;
            }
            
               // Runs only after the save succeeded. A failure here is logged and the result is
               // still DeleteSuccess.
               try {
                 SecStatusUpdateScheduler obj= SecStatusUpdateScheduler.getInstance();
                 obj.setUpdateSchedule();   
               }
               catch( Exception ex) {
                   _tracer.error( " Exception during setting SecStatus Update Schedule " );
                   _tracer.error( ex.getMessage() );
             
               }
            session.setAttribute("opstatus", "DeleteSuccess");
            
         }
         catch( Exception ex) {
            _tracer.error (  "Could not delete SecStatus Update Schedule :"   + ex.getMessage ()  )  ;
                session.setAttribute("opstatus", "DeleteFailed");
                
        }
         
     }

     
    // Schedule entries are stored as one string, separated by ':'
    public static ArrayList toScheduleList( String schedule ) {

        ArrayList list = new ArrayList();
        // StringTokenizer drops empty tokens, so "" gives an empty list and "A::B" gives two
        // entries. A null string throws NullPointerException, which each caller's outer catch
        // handles.
        StringTokenizer st = new StringTokenizer(schedule, ":");
        while (st.hasMoreTokens()) {
            list.add(st.nextToken());
        }
        return list;
    } 
    
    /**
     * Inverse of toScheduleList: ["A","B"] becomes "A:B", and an empty list becomes "", with no
     * leading or trailing ':'.
     */
    public static String toScheduleString(ArrayList list)
    {
        Iterator em = list.iterator();
        String schedule = new String();
        boolean flag = true;
        while (em.hasNext()) {
          if(flag)
          {
            schedule = (String)em.next();
            flag = false;
          }
          else
          {
              schedule = schedule +":"+ (String)em.next();
          }
        }
        
        return schedule;
    }
     /**
      * Parses one stored entry of the form "flag;*;*;days;hours;minutes". The fixed offset of 6
      * assumes a one-character flag. For example, "1;*;*;0,6;22;45" gives flag "1", d[0] and d[6]
      * set, hours "22" and minutes "45". A missing ';' after the days or hours field throws
      * StringIndexOutOfBoundsException to the caller.
      */
     public static E911IntradoScheduleParams getScheduleDetails(  String sch) {
        E911IntradoScheduleParams v = new E911IntradoScheduleParams();
        String enable = sch.substring( 0,1);
        _tracer.debug( "Enable value is : " +enable);
        // skip the enable flag and the two "*" fields
        sch = sch.substring( 6, sch.length());
        
            String days = sch.substring(0, sch.indexOf(";"));
            StringTokenizer st = new StringTokenizer(days, ",");
        
            while (st.hasMoreTokens()) {
                try {
                    int day = Integer.parseInt(st.nextToken());
                    // Accepts 0 to 7. Any other number, or a non-numeric token, makes the whole
                    // entry return null rather than just skipping that day.
                    if (day <= 7 && day >= 0) {
                        v.d[day] = true;
                    } else {
                        _tracer.error("Wrong data in getScheduleDetails ");
                        return null;
                    }
                } catch (NumberFormatException e) {
                    _tracer.error(e.getMessage() );
                    return null;
                }

            }
        
           
                 v.enable = enable;
            
            sch = sch.substring(sch.indexOf(";") + 1, sch.length());
             v.hours = sch.substring(0, sch.indexOf(";"));
        
            sch = sch.substring(sch.indexOf(";") + 1, sch.length());
             // Minutes take the rest of the entry. Hours cannot contain ';', and no field can
             // contain ':', or toScheduleList would split the entry.
             v.minutes = sch;
            v.key = v.formKey();
        
        return v;
    }
      /**
       * Builds the entry without the flag; callers prepend "flag;". For example, ("1,3","8","30")
       * gives "*;*;1,3;8;30". The two "*" fields are placeholders that getScheduleDetails skips by
       * fixed offset.
       */
      public static String formatScheduleData(  String days, String hours, String minutes) {
        String schedule = "";
        schedule = schedule + "*" + ";";
        schedule = schedule + "*" + ";";
        schedule = schedule + days + ";";

        schedule = schedule + hours + ";";

        schedule = schedule + minutes;
        
        return schedule;
    }
      
      /**
       * Returns the zone manager's result, or false when it throws E911AdminException.
       */
      public boolean updateIntradoRoutePattern( Vector<String> intradoRPs, String oldRP, String newRP ) {
      
           boolean updated = false;
           try {
               updated = E911ZoneManager.instance().updateRPForAllIntradoERLs(oldRP, newRP);
           }
           catch( E911AdminException ex ) {
                _tracer.error( ex.getMessage() );
               updated = false;
           }
           return updated;
           
      }
      
      public boolean checkIntradoERLAssociation( String rp )
      {
          _tracer.debug( "Check for ERL association before deleting of the Intrado RP" );
          // True means the route pattern is still referenced by an ERL, so it must not be deleted.
          if( E911ZoneManager.instance().checkIntradoERLAssociation(rp) ) {
              _tracer.info( "Intrado RP has ERL association, can't be deleted." );
              return true;
          }
          return false;
      }
      public boolean checkOffPremisesERLAssociation( String rp )
      {
          _tracer.debug( "Check for ERL association before deleting of the OffPremises RP" );
          // True means the route pattern is still referenced by an ERL, so it must not be deleted.
          if( E911ZoneManager.instance().checkOffPremisesERLAssociation(rp) ) {
              _tracer.info( "OffPremises RP has ERL association, can't be deleted." );
              return true;
          }
          return false;
      }
    
      public boolean updateOffPremisesRoutePattern( Vector<String> offRPs, String oldRP, String newRP ) {
      
           boolean updated = false;
           try {
               updated = E911ZoneManager.instance().updateRPForAllOffPremisesERLs(oldRP, newRP);
           }
           catch( E911AdminException ex ) {
                _tracer.error( ex.getMessage() );
               updated = false;
           }
           return updated;
           
      }
      /**
       * Adds rp to the ';'-separated Intrado route pattern list and writes the server group
       * parameters only when the list changed. Returns true after a write, and false when rp is
       * already present.
       */
      private static boolean addIntradoRPToDB( String rp ) throws E911AdminException
    {
        boolean added = false;
        try {
            String intradoRPs = E911ServerGroupParameters.instance().getIntradoRPs();
            //Case of Empty IntradoRP list
            if( intradoRPs == null ) {
                E911ServerGroupParameters.instance().setIntradoRPs(rp);
                added = true;
            }
            Vector rpList = E911HandleUtil.convertStringtoVector( intradoRPs, ";" );
            if( !( rpList.contains( rp ) ) ) {
                rpList.addElement(rp);
                intradoRPs = E911HandleUtil.convertVectortoString(rpList, ";");
                E911ServerGroupParameters.instance().setIntradoRPs(intradoRPs);
                added = true;
            }
            try {
                if( added ) {
                    E911ServerGroupParameters.instance().write();
                    return true;
                }
            }
            catch( E911AdminException ex ) {
                 _tracer.error(  "Failed to save Server Group Telephony Parameters :"   + ex.getMessage ()  )  ;
                    throw new E911AdminException( "Failed to save Server Group Telephony Parameters :"   + ex.getMessage () ) ;
            }
        }
        catch( E911AdminException aex ) {
            // The inner save failure is thrown inside this try, so it is caught here again and
            // rewrapped. Its message then carries both prefixes.
            _tracer.error( _tracer.getStackTrace( aex ) );
            throw new E911AdminException( "Failed while trying to add IntradoRP to DB :" + aex.getMessage() );
        }
        return false;
    }
    
    public static void main(String[] args) {
        
    }

}
