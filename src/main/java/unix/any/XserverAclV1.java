package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;
import com.ibm.jacx.AbstractCollector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Fills UNIX_XSERVER_ACL_V1 with one row per checked display. X_SERVER_RUNNING is 1, 0, or -1 when
 * ps is missing or failed. ACL_ENABLED is 0 when xhost reports access control disabled, otherwise
 * 1. XHOST_FOUND tells whether the xhost binary exists. DISPLAY is the display tried.
 */
public class XserverAclV1 extends AbstractCollector {

	// log4j logger
	private static Logger log = Logger.getLogger(XserverAclV1.class);
	
	// collector attributes
	private final static int RELEASE=7;
	private static final String[] TABLENAME = { "UNIX_XSERVER_ACL_V1" };
	private static final String DESCRIPTION =
		"Description: Determines if the X-server is running and whether or not access control is enabled.\n"+
		"Commands: ps -e, xhost\n"+
		"Default parameter: DISPLAY_VALUE = :0.0";
	
	private static final String[] COMPATIBLE_OS = {
		"AIX","HP-UX","Linux","SunOS"  // in alphabetical order
	};
	private static final String[] PARAMETERS={
		"DISPLAY_VALUE"
	};

	// table definition
	private static final CollectorV2.CollectorTable.Column [][] TABLE_DEFINITION = {
	{
	new CollectorV2.CollectorTable.Column("X_SERVER_RUNNING",Types.SMALLINT,0,"not null"),
	new CollectorV2.CollectorTable.Column("ACL_ENABLED",Types.SMALLINT,0),
	new CollectorV2.CollectorTable.Column("XHOST_FOUND",Types.SMALLINT,0),
	new CollectorV2.CollectorTable.Column("DISPLAY",Types.VARCHAR,300) 
	} };

	// contstants 
	private static final short TRUE=1;
	private static final short FALSE=0;

	// constants for message catalog and messages
	private final String COLLECTOR_NAME = this.getClass().getName();
	private static final String COMMON_MESSAGE_CATALOG =
		"com.ibm.jac.msg.CollectorMessages";
	private final String COLLECTOR_MESSAGE_CATALOG =
		COLLECTOR_NAME + "Messages";
	private static final String EXECUTE_METHOD_NAME = "executeV2()";

	// member variables
	private String os_name = System.getProperty("os.name");
	private String xhost_command = null;
	private final String LOCAL_HOST="localhost:0.0";
	private boolean is_xhost_command_time_out=false;

	/**
	 * <p>Returns the compatible
	 * operating systems that this collector will execute on.
	 * </p>
	 *
	 * @return String[] this array contains all of the platforms compatible
	 *         with the collector.
	 */
	public String[] getCompatibleOS() {
		return COMPATIBLE_OS;
	}
	
	/**
	 * <p>Returns the collector's release number.</p>
	 *
	 * @return int this returns the current release number of
	 *             the collector.
	 */
	public int getReleaseNumber() { return RELEASE; }


	/**
	 * <p>This returns a description of the collector.</p>
	 *
	 * @return String this contains a description of the
	 *         collector including parameter descriptions if the
	 *         collector accepts parameters.
	 */
	public String getDescription() { 
		return DESCRIPTION;
	}

	/**
	 * <p>Returns the names of the parameters accepted by the collector.</p>
	 *
	 * @return a Vector of Strings containing the parameter names.
	 */
	public Vector getParameters() { 
		Vector params = new Vector();
		// add the parameters to the parameter vector
		params.addAll(Arrays.asList(PARAMETERS));
		return params; 
	}

	/**
	 * <p>Returns the Collector tables that are collected by
	 * the collector.
	 * 
	 * @return CollectorTable[] this returns an array of CollectorTables
	 *         that were defined of the collector.
	 */

	public CollectorV2.CollectorTable[] getTables(){
		CollectorV2.CollectorTable[] tables = new CollectorV2.CollectorTable[TABLENAME.length];
		// for each table name
		for (int i=0;i < TABLENAME.length;i++) {
			// create a new CollectorTable for the i'th table
			tables[i] = new CollectorV2.CollectorTable(TABLENAME[i]);
			// for each column definition
			for (int j=0;j < TABLE_DEFINITION[i].length;j++) {
				// add the column definition to the CollectorTable
				tables[i].addColumn(TABLE_DEFINITION[i][j]);
			}
		}
		return tables;
	}

	/**
	 * <p>This is the main method of the collector. It collects the
	 * data for all of the collector's tables.</p>
	 *
	 * @return Message[] this is an array of messages containing collector output 
	 *         information.
	 */

	public Message[] executeV2() {		
		// method variables
	            Message[] stats = null;
		// column structures for collector tables
		Vector[] columns = null;
		// use the CollectorTable methods to get convenient arrays
		// for table and column names.
		CollectorV2.CollectorTable[] tables = null;

		Object[] record = null;
		String[] headers = null;
		boolean xhost_cmd_found = false;

		try {
			if (isNotInitialized) {
				initLog4j();
			}
	        	if ( log.isDebugEnabled() ) {
				logDebug(log,COLLECTOR_NAME + "." + " " + " Release: " + getReleaseNumber());
	         	}

			logMethodEntry(log,EXECUTE_METHOD_NAME);
			tables = getTables();

			columns = new Vector[TABLENAME.length];

			stats = new Message[TABLENAME.length];
			// for each table name
			for (int i=0;i < TABLENAME.length;i++) {
				// Each Message starts with the column-name array as element 0; the row count check
				// at the end relies on it.
				stats[i] = new Message(TABLENAME[i]);
				// get the columns for the table
				columns[i] = tables[i].getColumns();
				headers = new String[columns[i].size()];
				// for each column
				for (int j=0;j < columns[i].size();j++) {
					// get it's name and put it in the headers
					headers[j] = ((CollectorV2.CollectorTable.Column)columns[i].elementAt(j)).getName();
				}
				// add the headers to stats[i]
				stats[i].getDataVector().addElement(headers);
			}

			// first check to see if a X-server running on the system  		
			int xserver_running = getXRunningStatus();
			// -1 and 0 each give a single row with only X_SERVER_RUNNING set; the other columns
			// stay null and no display is probed.
			if (xserver_running == -1) {
				         	record = new Object[columns[0].size()];
					record[0] = new Short((short)-1);
				         	stats[0].getDataVector().addElement(record);
				         	logMethodExit(log,EXECUTE_METHOD_NAME);
				         	return stats;
			}
			else if (xserver_running == 0) {
			  		record = new Object[columns[0].size()];
			  		record[0] = new Short(FALSE);
			  		stats[0].getDataVector().addElement(record);
				  	logMethodExit(log,EXECUTE_METHOD_NAME);
			  		return stats;			
			}

			// Values of DISPLAY_VALUE. When none are given or all are dropped, the default
			// localhost:0.0 is used below.
			Vector params = getParameterValues(PARAMETERS[0]);
			// remove any empty parameter values
			if (!params.isEmpty()){
				removeEmptyParameters(params);
			}
			
			String display_value = null;
			int i = 0;
			if (params.size() > 0) {
				// drop the display values that have no colon
				for (i=0; i<params.size(); i++) {
					display_value =  (String) params.elementAt(i);
					if ( display_value.indexOf(':') == -1) {
						logMessage("HCVHC0036W",
							COMMON_MESSAGE_CATALOG,
							"An incorrect value of {0} was specified for the {1} parameter.",
							new Object [] {display_value,PARAMETERS[0]} );
						params.remove(i);
						i = i-1;
					}
				}
			}
			xhost_command = getXhostCommand();

			if (xhost_command == null) {	
				xhost_cmd_found = false;
			}
			else {
				xhost_cmd_found = true;
			}
			// There is no parameter or incorrect parameters.
			if (params.size() == 0){		
				logDebug(log,"There is only one default display parameter.");
				int xhost_status = -1;
				display_value = LOCAL_HOST;
				// only run xhost if the command exists
				if (xhost_command != null) {
					xhost_status = isACLEnabled(display_value);
				}
				// add the item to the dataVector of stats[0] 
				record = new Object[columns[0].size()];
			           	record[0] = new Short(TRUE);
				// Record slots follow TABLE_DEFINITION: 0 X_SERVER_RUNNING, 1 ACL_ENABLED, 2
				// XHOST_FOUND, 3 DISPLAY.
				record[2] = (xhost_cmd_found) ? new Short(TRUE) : new Short(FALSE);
			           	record[3] = display_value;
				if (xhost_status == 0) {
					record[1] = new Short(FALSE);
					stats[0].getDataVector().addElement(record);
					logMethodExit(log,EXECUTE_METHOD_NAME);
					return stats;
				}
				else if (xhost_status == 1) {
					record[1] = new Short(TRUE);
					stats[0].getDataVector().addElement(record);
					logMethodExit(log,EXECUTE_METHOD_NAME);
					return stats;
				}
				// Reached only when the default display gave -1, that is, no xhost, an xhost
				// time-out or an exception inside isACLEnabled. Every local display from xauth list
				// is then tried instead. A null list, from xauth exiting nonzero, adds no rows here.
				ArrayList displayList = getDisplayList();
				if (displayList != null) {
					for(i = 0; i < displayList.size(); i++) {
						display_value =  (String) displayList.get(i);
						xhost_status = isACLEnabled(display_value);
						// Displays that yielded -1 are left out rather than reported.
						if (xhost_status != -1) {
							// add the item to the dataVector of stats[0] 
							record = new Object[columns[0].size()];
							record[0] = new Short(TRUE);
							record[2] = (xhost_cmd_found) ? new Short(TRUE) : new Short(FALSE);
							record[3] = display_value;
							if (xhost_status == 0  ) {
								record[1] = new Short(FALSE);
								stats[0].getDataVector().addElement(record);
			        			        }
							else if (xhost_status == 1  ) {
								record[1] = new Short(TRUE);
								stats[0].getDataVector().addElement(record);
							}
						} 
					} // end of for loop
				} // end of if (displayList != null)
			} // end of if (params.size() == 0)
			else {  //params.size() >= 1
				logDebug(log,"The number of display parameters is more than one.");
				int iSize = params.size();
				for(i = 0; i < iSize; i++) {
					display_value =  (String) params.elementAt(i);
					int xhost_status = isACLEnabled(display_value);
					if (xhost_status != -1) {
						// add the item to the dataVector of stats[0] 
						record = new Object[columns[0].size()];
					                 		record[0] = new Short(TRUE);
						record[2] = (xhost_cmd_found) ? new Short(TRUE) : new Short(FALSE);
					                		record[3] = display_value;
						if (xhost_status == 0  ) {
							record[1] = new Short(FALSE);
							stats[0].getDataVector().addElement(record);
				       	         	  }
						else if (xhost_status == 1  ) {
							record[1] = new Short(TRUE);
							stats[0].getDataVector().addElement(record);
						}
					} 
				} // end of for loop
			} // end of else
			// Element 0 of the data vector is the header array, so a size of 1 means every display
			// was skipped. One row is added with X running, ACL_ENABLED null and DISPLAY null, so
			// the table is never left without a data row.
			if(stats[0].getDataVector().size()==1){ //No data row, only header 
				// add the item to the dataVector of stats[0] 
				record = new Object[columns[0].size()];
				record[0] = new Short(TRUE);
				record[1] = null;
				record[2] = (xhost_cmd_found) ? new Short(TRUE) : new Short(FALSE);
				record[3] = null;
				stats[0].getDataVector().addElement(record);
			}

		}  
		catch(LocalizedException le) {
			logDebug(log,stackTraceToString(le));
			logMethodExit(log,EXECUTE_METHOD_NAME);
			return new Message[] { errorMessage(le) };
		}
		catch(Exception e) {
			logDebug(log,stackTraceToString(e));
			logMethodExit(log,EXECUTE_METHOD_NAME);
			return new Message[] { errorMessage("HCVHC0000E",
				COMMON_MESSAGE_CATALOG,
				"The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.",
				new Object[] {COLLECTOR_NAME,
				EXECUTE_METHOD_NAME,e.getClass().getName() }) };
		}
	
		logMethodExit(log,EXECUTE_METHOD_NAME);
		return stats;
	}
	
	private int getXRunningStatus() throws LocalizedException {
		// method constants
		String LINUX_PS_COMMAND="/bin/ps";
		String OTHER_PS_COMMAND="/usr/bin/ps";
		String SUN_XPROCESS="Xsun";
		String OTHER_XPROCESS="X";
		String HP_XPROCESS="Xhp";
		String METHOD_NAME = "getXRunningStatus()";
		String process_command = null;

		// method variables
		BufferedReader input = null;
		BufferedReader pid_error = null;
		Process pid = null;
		String XPROCESS=null;
		int found_string = 0;	

		logMethodEntry(log,METHOD_NAME);
	
		try {
			// os_name is read from the os.name property. Only "Linux", "SunOS" and "HP-UX",
			// compared case-insensitively, get their own paths or process names. Anything else
			// uses the generic ones.
			if (os_name.equalsIgnoreCase("Linux")) {
				process_command = LINUX_PS_COMMAND;
			}
			else {
				process_command = OTHER_PS_COMMAND;
			}
			logDebug(log,"Running commnad: " + process_command);
			File X_Process_File = new File(process_command);
			// test for the ps command file
			if (!X_Process_File.exists()) {
				logMessage("HCVHC0005E",
					COMMON_MESSAGE_CATALOG,
					"The {0} command was not found.",
					new Object [] {process_command} );
				return -1;
			}
			String[] command_check_process = { "/bin/sh","-c"," LANG=C "+ process_command + " -e" };
			if (os_name.equalsIgnoreCase("SunOS")) {
				XPROCESS=SUN_XPROCESS;
			}
			else {
				XPROCESS=OTHER_XPROCESS;
			}
			try {
				pid = Runtime.getRuntime().exec(command_check_process);
			}
			catch(IOException ie) {
				found_string = -1;
				logDebug(log,stackTraceToString(ie));
				throw new LocalizedException("HCVHC0006E",
					COMMON_MESSAGE_CATALOG,
					"An error occurred running the {0} command.",
					new Object [] {process_command} );
			}
			// try/catch block to read the output from the ps command.
			try {
				input=new BufferedReader(new InputStreamReader(pid.getInputStream()));
				pid_error=new BufferedReader(new InputStreamReader(pid.getErrorStream()));
				// read the whole output before waiting for the process
				StringBuffer ps_output = new StringBuffer();
				String line;
				// All of stdout is read before waitFor so the child cannot block on a full pipe.
				// The buffered copy lets the HP-UX second search reread the same output.
				while( (line = input.readLine()) != null ){
					ps_output.append(line+"\n");
				}
				// search the command output for the X-server process name
				found_string = does_inputstream_contain_text(new BufferedReader(new StringReader(ps_output.toString())),XPROCESS,true) ? 1 : 0;
				logDebug(log,"found_string: " + found_string);

				if (found_string == 0 ) {
					// On HP-UX the server may run as Xhp, so a miss on "X" is retried with that
					// name.
					if (os_name.equalsIgnoreCase("HP-UX")){
						// search for the command Xhp
						found_string = does_inputstream_contain_text(new BufferedReader(new StringReader(ps_output.toString())),HP_XPROCESS,true) ? 1 : 0;
               					}
				}
				int rc = pid.waitFor();
				// A nonzero exit overrides any match and yields -1 after stderr is logged.
				if (rc != 0) {
					// write the error string if any to the log file
					String err_data = "";
					StringBuffer errorLineBuf = new StringBuffer();
					found_string = -1;
					while ((err_data = pid_error.readLine()) != null) {
						errorLineBuf.append("\n").append(err_data);
					}
					logMessage("HCVHC0033W",
						COMMON_MESSAGE_CATALOG,
						"The {0} command returned the following error message: {1}.",
						new Object [] {process_command, errorLineBuf.toString() } );		
				}
			}
			catch(IOException ie) {
				found_string = -1;
				logDebug(log,stackTraceToString(ie));
				throw new LocalizedException("HCVHC0007E",
					COMMON_MESSAGE_CATALOG,
					"An error occurred while reading the output from the {0} command.",
					new Object[] {process_command});
			}
		}
		catch(Exception e) {
			found_string = -1;
			logDebug(log,stackTraceToString(e));
			throw new LocalizedException("HCVHC0004E",
				COMMON_MESSAGE_CATALOG,
				"The {0} command returned the following error message: {1}.",
				new Object [] {process_command,e} );
		}
		finally {
			// On every path the readers are closed and the ps process destroyed; errors while
			// closing are ignored.
			logMethodExit(log,METHOD_NAME);
			try {
				if (input != null) { input.close(); }
				if (pid_error != null) { pid_error.close(); }
				if (pid != null) { pid.destroy(); }
			}
			catch (Exception ex) { /* nothing to do */}
		}
		return found_string;
	}

	/**
	 * Runs xhost against one display. Returns 0 when its output contains "access control disabled"
	 * and 1 when it does not, so empty output also gives 1. Returns -1 when xhost was not found,
	 * when it does not finish within 100 seconds, or when any exception occurs, such as a temp
	 * file that cannot be created or read. Its temp file is deleted on every path.
	 */
	private int isACLEnabled( String display_value ) throws LocalizedException, Exception {    	
		String METHOD_NAME="isACLEnabled()";
		logMethodEntry(log,METHOD_NAME);

		boolean found_string;
		int aclstatus = -1;
		File outFile=null;

		String XACDDISABLED="access control disabled";

		if (xhost_command == null) {
			logMethodExit(log,METHOD_NAME);
			return aclstatus;
		}
		try {
			outFile= File.createTempFile("outputXhost", ".txt",new File(System.getProperty("java.io.tmpdir")));
			// the display is passed through the environment so the shell does not interpret it
			String[] command_check_access = { "/bin/sh","-c"," LANG=C " + xhost_command };
			// This string is only written to the debug log. The process itself gets DISPLAY from
			// its environment and sends its output through redirectOutput.
			String command =  "/bin/sh -c LANG=C DISPLAY="+ display_value + " " + xhost_command + " > " + outFile.getAbsolutePath();
			logDebug("Execute: "+command);		
			ProcessBuilder probuilder = new ProcessBuilder( command_check_access );
			probuilder.environment().put("DISPLAY", display_value);
			probuilder.redirectOutput(outFile);
			Process process=probuilder.start();
			// Waits up to 100 seconds; false means xhost had not finished by then.
			boolean finished=process.waitFor(100, TimeUnit.SECONDS);

			log.debug("Exit value "+finished);
			/* Kill the process */
			process.destroy();
			process.waitFor(100, TimeUnit.SECONDS); /*Before destroyForcibly*/
			process.destroyForcibly();
			process.waitFor();
			if (!finished){
				aclstatus = -1;
				logMessage("HCVUA0301W",
					COLLECTOR_MESSAGE_CATALOG,
					"The xhost command timed out for display: {0}.",
					new Object[]{display_value} );
				logMethodExit(log,METHOD_NAME);
				return aclstatus;
			}
			log.debug("Start reading output");
	                // Called with no comment marker and no concatenator, so every nonblank line is
	                // kept, trimmed.
	                ArrayList xHostlines = (ArrayList) readFile(outFile.getAbsolutePath(), null, null);
			// A plain substring test (absolute is false), so the phrase may appear anywhere in any
			// line.
			found_string = does_lines_contain_text(xHostlines,XACDDISABLED,false);				
			if (found_string) {
				aclstatus = 0;
			}else {
				aclstatus = 1;
	                }
	                
		}catch (Exception ie) {
			// on any failure the current status is returned
		}
		finally {
			if (outFile != null) { outFile.delete(); }
		}

		logMethodExit(log,METHOD_NAME);

		return aclstatus;
	}

	/**
	 * Same matching rule as does_inputstream_contain_text, applied to lines already held in
	 * memory.
	 */
	private boolean does_lines_contain_text(ArrayList xHostlines, String search_text, boolean absolute) throws IOException {
	
		// method variables
		boolean status = false;
		String METHOD_NAME = "does_lines_contain_text()";
		
		logMethodEntry(log,METHOD_NAME);

		logDebug(log,"search_text: " + search_text);
		
		String one_line;
		for(int i=0; i<xHostlines.size(); i++){
			one_line = (String) xHostlines.get(i);
			logDebug(log,"one_line: " + one_line);
			int index = one_line.indexOf(search_text);
			if (index != -1) {
				boolean continue_on = true;
				if (absolute) {
					if ((index > 0) && (one_line.charAt(index-1) != ' ' )) {
						continue_on = false;
					}
					if (continue_on) {
						String test_string = one_line.substring(index,one_line.length());
						if (test_string.trim().equals(search_text)) {
							status = true;
						}
					}
				}
				else {
					status = true;
				}
			}
		}		
		logDebug(log,"status:  " + status);
		logMethodExit(log,METHOD_NAME);
		return status;
	}

	/**
        * Reads a file into a List object
        * @param fileName		- Name of file to read
        * @param comment		- String which when first on a line, indicates a commment line
        * @param concatenator		- string which when it is the last char on a line indicates that it needs to be appended to rest of the line
        * @return List containing the contents of the file
        **/
	protected List readFile(String fileName, String comment, String concatenator) throws Exception {
		this.logMethodEntry("readFile()");
		BufferedReader br = null;
		String line = null;
		List theLines = new ArrayList();

		try {
			File file = new File(fileName);

			if (!file.exists()) {
				throw new Exception(fileName + " not exist.");
			}

			if (!file.canRead()) {
				throw new Exception(fileName + " can't read.");
			}

			log.debug("readFile() reading file:" + fileName);
			br = new BufferedReader(new FileReader(fileName));

			while ((line = br.readLine()) != null) {
				
				line = line.trim();

				// Lines are trimmed first, so whitespace-only lines count as blank. When a comment
				// marker appears later in a line, only the part before it is kept: with "#", "key
				// = 1 # note" becomes "key = 1".
				if (line.length() < 1 || (comment != null && line.startsWith(comment))) { // if it is a comment line or blank line, ignore this line and read next line
					continue;
				}
				else if (comment != null && line.indexOf(comment) >= 1) {
					// some lines have comments at the End of lines, so take what is in line BEFORE any comment
					line = line.substring(0,line.indexOf(comment));
					log.debug(fileName + "LINE:"+ line);
			    		theLines.add(line.trim());
				}
				else {
					StringBuffer stringbuffer = new StringBuffer("");
					// if there is a multi-line concept in place and the current line trails off with the concatenator, append the front section to the stringbuffer
					if (concatenator != null )  {
						// Each line ending in the concatenator is joined to the next, with the
						// marker dropped and both parts trimmed. With "\\", the line "a \\"
						// followed by "b" becomes "ab".
						while (line.length() != 0 && line.lastIndexOf(concatenator) == line.length() - 1) {
							line = line.substring(0,line.length()- 1);
							line = line.trim();
							stringbuffer.append(line);
							line = br.readLine();

							// A file that ends mid-continuation logs the partial text and returns
							// the lines collected so far, without that partial line.
							if (line == null) {
								logError(fileName + " " + stringbuffer.toString());
								this.logMethodExit("readFile()");
								return theLines;
							}
							line = line.trim();
						}
					}
			
					// The current line does not trail off, append its front to the stringbuffer
					line = stringbuffer.toString() + line;
					log.debug(fileName + "LINE:"+ line);
					theLines.add(line.trim());
				}				
			}
		} catch (Exception e) {
			throw e;
		}finally {
			try {
				br.close();
			} catch (Exception e) {
				if (log.isDebugEnabled()) {
					log.debug("Error closing file " + fileName, e);
				}
			}
		}
		this.logMethodExit("readFile()");
		return theLines;
	}

	
	/**
	 * Returns this platform's xhost path only if that file exists, otherwise null; it is not
	 * checked for being executable.
	 */
	private String getXhostCommand() throws LocalizedException {
	
		// method constants
		String LINUX_XHOST_COMMAND="/usr/X11R6/bin/xhost";
		String SUN_XHOST_COMMAND="/usr/X/bin/xhost";
		String OTHER_XHOST_COMMAND="/usr/bin/X11/xhost";
		String METHOD_NAME = "getXhostCommand()";

		//method variables
		File cmd_file = null;
		String command = null;

		logMethodEntry(log,METHOD_NAME);
		
		if (os_name.equalsIgnoreCase("Linux")) {
			cmd_file = new File(LINUX_XHOST_COMMAND);
			command = LINUX_XHOST_COMMAND;
		}
		else if (os_name.equalsIgnoreCase("SunOS")) {
			cmd_file = new File(SUN_XHOST_COMMAND);
			command = SUN_XHOST_COMMAND;
		}
		else {
			cmd_file = new File(OTHER_XHOST_COMMAND);
			command = OTHER_XHOST_COMMAND;
		}

		logDebug(log,"cmd_file: " + cmd_file);
		logDebug(log,"command: " + command);
		// test for the command file
		if (!cmd_file.exists()) {
			logMethodExit(log,METHOD_NAME);
			return null;
		}
		logMethodExit(log,METHOD_NAME);	
		return command;
	}

	/**
	 * With absolute false any substring match counts. With absolute true the match must start the
	 * line or follow a space, and the trimmed rest of the line must equal search_text exactly.
	 * Only the first occurrence in each line is tested. A match on any line makes the result true.
	 */
	private boolean does_inputstream_contain_text(BufferedReader inputstream, String search_text, boolean absolute) throws IOException {
	
		// method variables
		boolean status = false;
		String METHOD_NAME = "does_inputstream_contain_text()";
		
		logMethodEntry(log,METHOD_NAME);
	
		logDebug(log,"search_text: " + search_text);
		
		String one_line;
		while( (one_line = inputstream.readLine()) != null ){
			logDebug(log,"one_line: " + one_line);
			int index = one_line.indexOf(search_text);
			if (index != -1) {
				boolean continue_on = true;
				if (absolute) {
					if ((index > 0) && (one_line.charAt(index-1) != ' ' )) {
						continue_on = false;
					}
					if (continue_on) {
						String test_string = one_line.substring(index,one_line.length());
						if (test_string.trim().equals(search_text)) {
							status = true;
						}
					}
				}
				else {
					status = true;
				}
			}
		}
		
		// flush the inputstream
		while ((one_line =inputstream.readLine()) != null) { }
		logDebug(log,"status:  " + status);
		logMethodExit(log,METHOD_NAME);
		return status;
	}

	/**
	 * Builds "localhost:N" display names from the xauth list entries that belong to this host.
	 * Returns null when xauth exits nonzero. When xauth cannot be started or its output cannot be
	 * read, the list comes back empty.
	 */
	private ArrayList getDisplayList() {
		// method constants
		String LINUX_XAUTH_COMMAND="/usr/X11R6/bin/xauth";
		String SOLARIS_XAUTH_COMMAND="/usr/X/bin/xauth";
		String OTHER_XAUTH_COMMAND="/usr/bin/X11/xauth";
		String XAUTH_COMMAND="xauth list";
		String METHOD_NAME = "getDisplayList()";

		String FORWARD_SLASH = "/";
		String COLON = ":";

		// method variables
		BufferedReader input = null;
		BufferedReader pid_error = null;
		Process pid = null;
		String xauth_command = null;

		ArrayList displayList = new ArrayList();

		logMethodEntry(log,METHOD_NAME);
		// try/catch block to run the command.
		try {
			if (os_name.equalsIgnoreCase("Linux")) {
				xauth_command = LINUX_XAUTH_COMMAND;
			}
			else if (os_name.equalsIgnoreCase("SunOS")) {
				xauth_command = SOLARIS_XAUTH_COMMAND;
			}
			else {
				xauth_command = OTHER_XAUTH_COMMAND;
			}
			logDebug(log,"Running command: " + xauth_command);
			String[] xauth_process = { "/bin/sh","-c"," LANG=C " + xauth_command + " list" };
			try {
				pid = Runtime.getRuntime().exec(xauth_process);
			}
			// if we get an exception back when running the command
			catch(IOException ie) {		
				// log it
				logDebug(log,stackTraceToString(ie));
				 logMessage("HCVHC0043W",
					COMMON_MESSAGE_CATALOG,
					"An unexpected error occurred while running the {1} command. The error message returned was: {0}.",
					new Object[] {ie.getClass().getName(),XAUTH_COMMAND});
			}
			// try/catch block to read the output from the xauth command.
			try {
				input = new BufferedReader(new InputStreamReader(pid.getInputStream()));
				pid_error = new BufferedReader(new InputStreamReader(pid.getErrorStream()));
				// A host name that cannot be resolved throws an IOException here. It is handled
				// below as a read error, and the list stays empty.
				InetAddress in = InetAddress.getLocalHost();
				String hostName = in.getHostName();
				String hostAddress = in.getHostAddress();
				String line = null;
				while ((line = input.readLine()) != null) {
					line = line.trim();
					logDebug(log,"line: " + line);					
					if (line.length() == 0) {
						continue;
					}
					// The first space-separated field is the display name, for example
					// "myhost/unix:1" in "myhost/unix:1 MIT-MAGIC-COOKIE-1 ...". Lines without a
					// space, or without a colon in that field, are skipped.
					int spaceIndex = line.indexOf(" ");
					if (spaceIndex == -1) {
						continue;
					}
					String hosttoken = line.substring(0,spaceIndex);
					int colonIndex = hosttoken.indexOf(COLON);
					if (colonIndex == -1) {
						continue;
					}
					String machine = hosttoken.substring(0,colonIndex);
					logDebug(log,"machine: " + machine );
					// A "/unix" style suffix is cut off, so "myhost/unix" compares as "myhost".
					if (machine.indexOf(FORWARD_SLASH) != -1) {
						machine = machine.substring(0,machine.indexOf(FORWARD_SLASH));
					}
					if (machine.equalsIgnoreCase(hostName) || machine.equalsIgnoreCase(hostAddress) || machine.equalsIgnoreCase("localhost") || machine.equalsIgnoreCase("127.0.0.1")) {
						String server_number = hosttoken.substring(colonIndex + 1);
						logDebug(log,"server_number: " + server_number);
						if (server_number.length() == 0) {
							continue;
						}
						// A non-numeric server number is only logged. The entry is still added,
						// giving for example "localhost:abc" next to a numeric "localhost:1".
						try {
							Float.parseFloat(server_number);
						}
						catch(NumberFormatException e) {
							logDebug(log,stackTraceToString(e));
							 logMessage("HCVHC0032W",
			 					COMMON_MESSAGE_CATALOG,
 								"Unexpected output was returned by the {0} command. The unexpected output was: {1}.",
 							  	new Object[]{XAUTH_COMMAND, line} );
						}
						String display_value = "localhost:" + server_number;
						logDebug(log,"display_value: " + display_value);
						// Entries are not deduplicated, so a display listed twice yields two rows.
						displayList.add(display_value);
					} 
				}
				int rc = pid.waitFor();
				 if (rc != 0) {
					String err_data = "";
					StringBuffer errorLineBuf = new StringBuffer();
					while ((err_data = pid_error.readLine()) != null) {
						errorLineBuf.append("\n").append(err_data);
					}	
					logMessage("HCVHC0033W",
						COMMON_MESSAGE_CATALOG,
						"The {0} command returned the following error message: {1}.",
					  	new Object[]{XAUTH_COMMAND, errorLineBuf.toString()} ); 
					displayList = null;
				}
			}			
			catch(IOException ie) {
				logDebug(log,stackTraceToString(ie));
				logMessage("HCVHC0044W",
 					COMMON_MESSAGE_CATALOG,
 					"An unexpected error occurred while reading the output from the {1} command. The error message returned was: {0}.",
					new Object[] {ie.getClass().getName(),XAUTH_COMMAND});
			}
		}
		catch(Exception e) {
			logDebug(log,stackTraceToString(e));
			logMessage("HCVHC0033W",
 				COMMON_MESSAGE_CATALOG,
 				"The {0} command returned the following error message: {1}.",
				new Object[]{XAUTH_COMMAND, e});
		}
		finally {
			logMethodExit(log,METHOD_NAME);
			try {
				if (input != null) { input.close(); }
			        if (pid_error != null) { pid_error.close(); }			
				if (pid != null) { pid.destroy(); }
			}
			catch (Exception ex) { /* nothing to do */}
		}
		return displayList;
	}

	/**
	 * Drops null and whitespace-only values in place. i is stepped back after each removal so the
	 * element that shifts into that slot is not skipped.
	 */
	private void  removeEmptyParameters(Vector vecStr) {
		String strObj = null;
		logMethodEntry(log,"removeEmptyParameters()");
		for ( int i=0; i < vecStr.size(); i++ ) {
			strObj =  (String) vecStr.elementAt(i);
			if(strObj == null || strObj.trim().length() == 0){
				vecStr.remove(i);
				i--;
			}
		}
	}
	private class CommandThread extends Thread 
	{
		private int aclstatus = -1;
		private String display_value = LOCAL_HOST;
		private Exception exception = null;		

		CommandThread(String display) {
			display_value = display;
		}

		private Exception hadException() {
			logMethodEntry(log,"hadException()");
			return exception;
		} 

		private void setException( Exception e) {
			logMethodEntry(log,"setException()");
			if (e != null ) {
				exception = e;
			}
		}

		private int getAclStatus() {
			logMethodEntry(log,"getAclStatus()");
			return aclstatus;
		}

		public void run() {
			Process pid = null;
			BufferedReader input = null;
			BufferedReader pid_error = null;
			boolean found_string = false;

			String XHOST_COMMAND="xhost";
			String XACDDISABLED="access control disabled";
		
			logMethodEntry(log,"run()");

			// the display is passed through the environment so the shell does not interpret it
			String[] command_check_access = { "/bin/sh","-c"," LANG=C " + xhost_command };
			String command =  "/bin/sh-c LANG=C DISPLAY="+ display_value + " " + xhost_command;
			logDebug(log,"Running command: " + command);
			// try/catch block to run the command.
			try {
				try {					
			
					try {
						ProcessBuilder probuilder = new ProcessBuilder( command_check_access );
						probuilder.environment().put("DISPLAY", display_value);
						pid = probuilder.start();
			
					}
					catch(Exception ie) {
						logDebug(log,stackTraceToString(ie));
						setException(new LocalizedException("HCVHC0006E",
							COMMON_MESSAGE_CATALOG,
							"An error occurred running the {0} command.",
							new Object [] {XHOST_COMMAND} ));
						return;
					}
					// try/catch block to read the output from the xhost command.
					try {
						input = new BufferedReader(new InputStreamReader(pid.getInputStream()));		
						// search the input stream for the string "access control disabled"
						found_string = does_inputstream_contain_text(input,XACDDISABLED,false);
					}
					catch(IOException ie) {
						if (is_xhost_command_time_out) {
							aclstatus = -1;
							logMessage("HCVUA0301W",
								COLLECTOR_MESSAGE_CATALOG,
								"The xhost command timed out for display: {0}.",
								new Object[]{display_value} );
							return;
						}
						else {
							logDebug(log,stackTraceToString(ie));
							setException(new LocalizedException("HCVHC0007E",
								COMMON_MESSAGE_CATALOG,
								"An error occurred while reading the output from the {0} command.",
								new Object[] {XHOST_COMMAND}));
							return;
						}
					}		
					// read the error stream
					int rc = pid.waitFor();
					if (rc != 0) {
						pid_error = new BufferedReader(new InputStreamReader(pid.getErrorStream()));	
						String err_data = "";
					 	StringBuffer errorLineBuf = new StringBuffer();
						while ((err_data = pid_error.readLine()) != null ) {
							errorLineBuf.append("\n").append(err_data);
						}	
						if (errorLineBuf.toString().trim().length() > 0) {
							logMessage("HCVHC0033W",
								COMMON_MESSAGE_CATALOG,
								"The {0} command returned the following error message: {1}.",
								new Object[]{XHOST_COMMAND, errorLineBuf.toString()} );
						}
						else {
							logMessage("HCVUA0300W",
								 COLLECTOR_MESSAGE_CATALOG,
								 "The {0} command requires a different value to be set for the display setting: {1}.",
								 new Object[]{XHOST_COMMAND, display_value} );
						}
						return; 
					}
				}
				catch (InterruptedException ie) {
					 logDebug(log,"Thread was interrupted.");
					 logDebug(log,stackTraceToString(ie));
					 aclstatus = 1;
					 return;
				}
				catch(Exception e) {
					logDebug(log,"There is an error in run() method.");
					logDebug(log,stackTraceToString(e));
					setException(new LocalizedException("HCVHC0007E",
						COMMON_MESSAGE_CATALOG,
						"An error occurred while reading the output from the {0} command.",
						new Object[] {XHOST_COMMAND}));
					return;
				}	
				if (found_string) {
					aclstatus = 0;
				}
				else {
					aclstatus = 1;
				}	
			}
			finally {
				logMethodExit(log,"run()");
				try {
					if (input != null) { input.close(); }
					if (pid_error != null) { pid_error.close(); }
					if (pid != null) { pid.destroy(); }
				}
				catch (Exception ex) { /* nothing to do */}
			}
		}
	}

	private void logMethodEntry(Logger log, String methodName) {
		log.info(methodName + " - execution start.");
	}

	private void logMethodExit(Logger log, String methodName) {
		log.info(methodName + " - execution end.");
	}

	private void logDebug(Logger log, String msg) {
		log.debug(msg);
	}

	protected static String stackTraceToString(Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}
}
