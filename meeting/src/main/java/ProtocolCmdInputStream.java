/*
 * Reads a client's line-based protocol from the wrapped stream and drives one session through a
 * numbered state machine. readCommand loops over states: each state calls GetCmd with the symbols
 * it accepts, or NextUTFCmd for free text, and acts on the returned symbol through static calls on
 * Meeting, Contribution, Part and Reference. GetCmd reads one line through NextCmd and maps its
 * first word to an index of symbolArray. It then fills param and args by that command's rules, and
 * for send it also copies the binary payload that follows the line into a file. Results reach the
 * client through ServerHandler.msg and client.pStream.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;

/*
* Read data from a data input stream and split up into tokens
*/
public class ProtocolCmdInputStream extends DataInputStream {

	/**
	 * Symbols accepted in the current state. Each list ends with 0, which is also the value of
	 * abortSy and doneSy: both are left at their default of 0, and 0 is the index of "abort" in
	 * symbolArray. An abort line is therefore accepted in every state that uses GetCmd.
	 */
	int[] accCmds;

		// maximal length of an id or name
		final int idLen = 30;				

		//Abort
		int abortSy;
		
		//User
		final int userSy = 1;

		//Password
		final int pwdSy = 2;

		//New
		final int newSy = 3;

		//Meeting
		final int meetSy = 4;

		//Contribution
		final int contSy = 5;

		//Annotation Resp. AnnotationId
		final int annoSy = 6;

		//Text
		final int textSy = 7;

		//Part
		final int partSy = 8;

		//Parent Resp. ParentId
		final int parentSy = 9;

		//Refers Resp. Refers Pref. IncludeID
		final int refersSy = 10;

		//Type
		final int typeSy = 11;

		//PFileName
		final int pnameSy = 12;

		//Send
		final int sendSy = 13;

		//Location
		final int locSy = 14;

		//Start
		final int startSy = 15;

		//End
		final int endSy = 16;

		//Desc
		final int descSy = 17;

		//Select
		final int selectSy = 18;

		//Updates the contribution
		final int contUpSy = 19;

		//Done
		int doneSy;			

		//PFileExt
		final int pextSy = 20;		

		//Deletes the references of a contribution
		final int refersDelSy = 21;		

		//Deletes a part of a contribution
		final int partDelSy = 22;		

		//Updates a part of a contribution
		final int partUpSy = 23;		

		//Deletes a contribution
		final int contDelSy = 24;		

		//Updates a meeting
		final int meetUpdSy = 25;	

		//Not accepted	
		final int notaccSy = 28;			

		//Parameter missing
		final int pmissSy = 29;			

		//Illegal
		final int illegalSy = 30;		


		//Update flags
		public static int UPD_NONE = 0;
		/**
		 * Stored with Contribution.setcUpdate. State 9 calls updateContribution under UPD_NEW and
		 * newContribution otherwise, and state 14 creates a part only under UPD_NEW.
		 */
		public static int UPD_NEW = 1;
		/**
		 * Under UPD_PART, state 13 updates the part and returns to state 7, skipping the send
		 * step.
		 */
		public static int UPD_PART = 2;

		/**
		 * An entry's position is the symbol code GetCmd returns, so entries must stay aligned with
		 * the constants above; e.g. "refers" at index 10 matches refersSy. A word not found here
		 * leaves the symbol at illegalSy (30).
		 */
		String[] symbolArray =
		{"abort", "user", "pwd", "new", "meeting", "contribution",
		"annotation", "text", "part",	"parent", "refers", "type", "part_name",
		"send","location", "start", "end", "desc",	"select",	"update",
		"part_ext", "refers_del", "part_del", "part_upd", "cont_del", "meet_upd"};

		/**
		 * A state number for readCommand's terminating case, not a symbol code.
		 */
		final int aborted=20;

	public ProtocolCmdInputStream(InputStream in) {
		super(in);
	}

	/**
	 * param names the object and args holds the numeric ids GetCmd extracted. contribution,
	 * contributionId and part need at least one id and use only the first; e.g. "select part 42"
	 * calls selectParts with 42. meeting lists all meetings when no id is given, and any other
	 * word or a missing id prints "Parameter not correct".
	 */
	public void SelectCmd(String param, Vector args, ServerHandler client)
	{
		if (param.equalsIgnoreCase("contribution") && args.size()>0)
					{
						Integer id=(Integer)args.elementAt(0);
						Contribution.selectAll(client,id);
					}
					
					else if (param.equalsIgnoreCase("contributionId") && args.size()>0)
					{		
						Integer id=(Integer)args.elementAt(0);
						Contribution.selectContributionId(client,id);
					}	
					
					else if (param.equalsIgnoreCase("part") && args.size()>0)
					{		
						Integer id=(Integer)args.elementAt(0);
						Contribution.selectParts(client,id);
					}	
					
					else if (param.equalsIgnoreCase("meeting"))
					{	if(args.size()>0)
						{
							
						Integer id=(Integer)args.elementAt(0);
						Meeting.selectMeetingId(client,id);
						}
						else 
							Meeting.selectMeeting(client);
					
					}	
					
					else if (param.equalsIgnoreCase("types"))
					{									
						Contribution.selectMimeTypes(client);
					}
			else	client.pStream.println("Parameter not correct");	
	}

	// Get the next command
	public StringTokenizer NextCmd(StringBuffer line) {
		// End of stream (readLine returns null) and any IOException both give null, which GetCmd
		// turns into abortSy.
		try {

			String temp=readLine();
			if (temp==null) return null;
			// Lines beginning with pwd in any letter case are logged as "PWD ***", so the password
			// is not printed to the console.
			System.out.println(">> " + (temp.regionMatches(true, 0, "pwd", 0, 3) ? "PWD ***" : temp));
			// The caller's buffer is replaced, not appended to, so GetCmd can cut parameter text
			// with its original spacing from the raw line.
			line.setLength(0);
			line.append(temp);
			StringTokenizer token=new StringTokenizer(temp);
			return token;
		}	catch(IOException e) {return null;}


	} //NextCmd

	/**
	 * Reads one string written with DataInputStream's two-byte length prefix and accepts only text
	 * or desc as its first word, leaving the rest in line. For example, "desc Weekly sync" returns
	 * descSy with line "Weekly sync". Unlike GetCmd it does not consult an allowed list or set
	 * ServerHandler.msg, and end of stream gives abortSy.
	 */
	public int NextUTFCmd(StringBuffer line) {
		String cmd=null;
		try {
			String temp=readUTF();
			StringTokenizer token=new StringTokenizer(temp);
			if(token.hasMoreTokens()) cmd=token.nextToken();
			else return illegalSy;
			line.setLength(0);
			// Skips the command and one separator character. Math.min keeps a bare "text" (length
			// 4) from indexing past the end, so line becomes empty.
			line.append(temp.substring(Math.min(cmd.length()+1, temp.length())));
			if(cmd.equalsIgnoreCase("text"))
				return textSy;
			else if (cmd.equalsIgnoreCase("desc"))
				return descSy;
			else
				return illegalSy;

		}	catch(EOFException e) {return abortSy;}
			catch(IOException e) {return illegalSy;}


	} //NextUTFCmd


	/**
	 * Splits at the last slash, after clearing both buffers: "image/png" gives image and png,
	 * "a/b/c" gives a/b and c, and a value without a slash becomes the type with an empty subtype.
	 */
	public void splitMimeType(String param, StringBuffer type, StringBuffer subtype)
{	
	int idx=param.lastIndexOf("/");
	type.setLength(0);
	subtype.setLength(0);
	type.append(idx<0 ? param : param.substring(0,idx));
	subtype.append(idx<0 ? "" : param.substring(idx+1));			
}
		
	
	
	// Read the next command line and check it against the accepted symbols
	public int GetCmd(int[] allowed, StringBuffer param, Vector args, ServerHandler client)
	throws IOException
	{
		// Returns abortSy when the stream ends or fails, illegalSy for a blank or unknown line,
		// notaccSy for a known word not in allowed, and pmissSy when a required parameter is
		// absent. param and args are outputs: args is cleared on every call, param only in the
		// branches that write it.
		StringBuffer line=new StringBuffer();
		String cmd=null;
		int symbol=illegalSy;
		boolean accepted=false;
		// Length of the command word, used below to cut the parameter text out of the raw line.
		int length=0;
		Long len=null;
		String file = new String();
		args.removeAllElements();

		StringTokenizer token=NextCmd(line);

		// the client has left, or the connection failed
		if(token==null) return abortSy;
		// Like the abort return above, this returns before ServerHandler.msg is set at the end.
		if(!token.hasMoreTokens()) return illegalSy;
		cmd=token.nextToken();
		// Matching ignores case, so USER and user both give userSy, and the loop stops at the
		// first match.
		for (int i=0; i<symbolArray.length; i++)
		{	if (cmd.equalsIgnoreCase(symbolArray[i]))
			{ symbol=i;
			  length=cmd.length();
			  break;
			}
		}
				
		// An unknown word stays illegalSy whatever allowed contains; only a known word missing
		// from allowed becomes notaccSy.
		for (int i=0; i<allowed.length; i++)
		{	if (allowed[i]==symbol) accepted=true;
		}
		if (accepted==false && symbol!=illegalSy)
		{	symbol = notaccSy;
		}
	
		// A not-accepted line reads no parameters, so param is left as it was.
		if (symbol!=notaccSy)
		{ 	//Beneutzen zum Daten einlesen
			// The send line carries a byte count, and exactly that many raw bytes follow it on the
			// stream. They are written to a file in IniFile.getDir() named from IniFile.getKey()
			// and Part.getpFileExt(), and the name without the directory is handed to
			// Part.setpPath before any byte is read.
			if(symbol==sendSy) {
			
			String fn = new String();
			String key = IniFile.getKey();
			fn = IniFile.getDir() + File.separator + key + "." + Part.getpFileExt();				
			file=key + "." + Part.getpFileExt();
			Part.setpPath(file);		    
		
			File to_file = new File(fn);
			// The file is created, or truncated, before the count is known, which is why a missing
			// count deletes it afterwards.
			FileOutputStream to = new FileOutputStream(to_file);					
			try {
				if(token.hasMoreTokens()) {
					String r = token.nextToken();
					// A non-numeric count makes new Long throw NumberFormatException; the finally
					// still closes the file, and the exception leaves GetCmd.
					len=new Long(r);
							
				}
				else symbol=pmissSy;
				int bytes_read=1;
				// copy exactly len bytes from the stream into the file
				for(long k=0; len!=null && k<len.longValue(); k++) {
					 // Each read takes one byte from the same stream the command line came from,
					 // so the payload must follow the line directly; e.g. "send 3" copies the next
					 // 3 bytes. An end of stream before len bytes stops the copy short without an
					 // error.
					 bytes_read = this.read();
					 if (bytes_read == -1) break;
					 to.write(bytes_read);
				}
			} finally {
				// Runs even when a read or write throws, so the file handle is always released.
				to.close();
			}
			// no length, no file
			if (symbol==pmissSy) to_file.delete();
				
			}
		else if (symbol==refersSy || symbol==refersDelSy)
			{	while (token.hasMoreTokens())
				{	String r=token.nextToken();
					// Keeps only the digits of each token, so "12," gives 12 and "#7a" gives 7,
					// and a token with no digits is skipped. Digits are concatenated, so "1-2"
					// becomes 12, and a run too long for an int makes new Integer throw
					// NumberFormatException.
					StringBuffer str=new StringBuffer();
					for (int j=0; j<r.length(); j++)
					{	char c=r.charAt(j);
						if (c>='0' && c<='9') str.append(c);
					}
					if (str.length()==0) continue;
					Integer in=new Integer(str.toString());
					args.addElement(in);
				}
			}																					
		else if (symbol==selectSy && !token.hasMoreTokens()) symbol=pmissSy;
		else if (symbol==selectSy)
			{	String r=token.nextToken(); //select object
				// The first word after select names the object, and the remaining tokens are
				// reduced to digits as for refers; e.g. "select part 42" gives param part and args
				// [42].
				param.setLength(0);
				param.append(r);
					
				while (token.hasMoreTokens())
				{	r=token.nextToken();
					StringBuffer str=new StringBuffer();
					for (int j=0; j<r.length(); j++)
					{	char c=r.charAt(j);
						if (c>='0' && c<='9') str.append(c);
					}
					if (str.length()==0) continue;
					Integer in=new Integer(str.toString());
					args.addElement(in);
				}
			}
			
						else if (symbol==meetUpdSy)
			{	String r=token.nextToken(); 
				// r is the meeting id. With no id, the nextToken call above throws
				// NoSuchElementException out of GetCmd.
				param.setLength(0);
				param.append(r);
				String tmp=line.toString();
				// The new name is everything after the first occurrence of the id in the raw line,
				// so it may contain spaces: "meet_upd 5 Board review" gives param 5 and args
				// ["Board review"].
				int ind=tmp.indexOf(r);
				String in=tmp.substring(ind+r.length());
				in=in.trim();
				args.addElement(in);
			}
			else if (symbol!=doneSy)
				{	if (token.hasMoreTokens())
					{ 	
						// The parameter is the trimmed raw line after the command word, so inner
						// spaces survive: "location Room 4" gives "Room 4". This branch also runs
						// for an illegal line, where length is 0 and the whole line is copied.
						param.setLength(0);
						param.append(line.toString().substring(length).trim());
					}
					else
					{ // a location, and the extension of a file name without a dot, may be empty
					  if (symbol==locSy || symbol==pextSy)
						{ param.setLength(0);
						}
						else if (symbol!=illegalSy)symbol=pmissSy;
					}

			}

		}

		// set the message for the result:
		// illegal, not accepted, parameter missing or ok
		if (symbol==illegalSy) ServerHandler.msg.set(1);
		else if (symbol==notaccSy) ServerHandler.msg.set(2);
		else if (symbol==pmissSy) ServerHandler.msg.set(3);
		else ServerHandler.msg.set(0);
		// ServerHandler.msg has been set to 1, 2, 3 or 0 for every result that reaches here.
		return symbol;
	} //GetCmd

	/**
	 Command Interpreter
	 */

	public int readCommand(ServerHandler client) throws IOException
	{	
		// Each pass of the loop handles one line for the current state and picks the next. A
		// symbol a state does not handle, such as notaccSy, leaves the state unchanged, so the
		// same step is asked again. Meeting, contribution and part data are gathered across
		// several states through static setters and stored by the step that completes each
		// sequence.
		StringBuffer param=new StringBuffer("");
		int symbol=userSy;
		
		// Holds each reference id while args is walked.
		Integer par= new Integer(0);
		
		// Parameters which can occur more than once
		Vector args=new Vector();

		// Interpretor state (idle)
		int state=0;
// The loop condition compares with illegalSy (30), a value no case assigns to state. The session
// ends by returning from the aborted case, or by an exception from the stream.
do

{
	
switch (state)
{
		//Not logged in 
	case 0:
	{			accCmds=new int[]{userSy, 0}; 
				// Only user (or abort) is accepted; the name is stored but not checked until the
				// password step.
				symbol=GetCmd(accCmds, param, args, client);

				if (symbol==userSy)
				{		ServerHandler.user.setUserName(param.toString());
						state=1;
				}
				else if (symbol==illegalSy || symbol==pmissSy)
				{	state=0;
				}
				else if (symbol==abortSy)
				{					state=aborted;
				}
				Message.println();
				
					break;
	}

		case 1:	//Password
				{	accCmds=new int[]{pwdSy, 0};
					symbol=GetCmd(accCmds, param, args, client);

					if (symbol==pwdSy)
					{	ServerHandler.user.setUserPassword(param.toString());
						// Login decides between state 2 and a restart at state 0, where the user
						// name must be given again.
						boolean success=ServerHandler.user.Login(client);
						if(success) state=2;
						else state=0;						
					}
					else if (symbol==illegalSy || symbol==pmissSy)
					{	state=1;
					}
					else if (symbol==abortSy)
					{					state=aborted;
					}
					Message.println();
					
					break;
				}
				
		case 2: //Meeting
				{	accCmds=new int[]{newSy, meetSy, selectSy, 0};
					// new starts the creation sequence 3 to 6 with flag 1, meeting opens an
					// existing meeting by id, and select only lists data.
					symbol=GetCmd(accCmds, param, args, client);
					if (symbol==newSy)
					{	ServerHandler.meeting=new Meeting();
						Meeting.setmName(param.toString());
						Meeting.setmFlag(1);
						state=3;
					}
					else if (symbol==meetSy)
					{
						ServerHandler.meeting=new Meeting();
						ServerHandler.meeting.setmId(param.toString());
						// An unknown meeting id prints 9 to the client and stays in state 2; the
						// same failure in state 7 sets ServerHandler.msg to 9 instead.
						if(Meeting.checkMeeting()) state=7;
						else{
							 client.pStream.println(9);
							 state=2;
						}
					}
					else if (symbol==selectSy)
					{	SelectCmd(param.toString(), args, client);
						state=7;

					}
					else if (symbol==illegalSy || symbol==pmissSy)
					{	state=2;
					}
					else if (symbol==abortSy)
					{	state=aborted;
					}
					break;
				}

		case 3: 	//Location
				{	
					accCmds=new int[]{locSy, 0};
					// GetCmd keeps locSy for a bare location line, so an empty location is
					// accepted.
					symbol=GetCmd(accCmds, param, args, client);
					if (symbol==locSy)
					{	Meeting.setmLocation(param.toString());
						state=4;
					}
					else if (symbol==illegalSy || symbol==pmissSy)
					{	state=3;
					}
					else if (symbol==abortSy)
					{					state=aborted;
					}
					break;
				}

		case 4: //Start
				{	
					accCmds=new int[]{startSy, 0};
					symbol=GetCmd(accCmds, param, args, client);
					if (symbol==startSy)
					{	Meeting.setmStart(param.toString());
						state=5;
					}

					else if (symbol==illegalSy || symbol==pmissSy)
					{	state=4;
					}
					else if (symbol==abortSy)
					{					state=aborted;
					}
					break;
				}

		case 5: 	//end
				{	
					accCmds=new int[]{endSy, 0};
					
					symbol=GetCmd(accCmds, param, args, client);
					if (symbol==endSy)
					{	Meeting.setmEnd(param.toString());
						state=6;
					}

					else if (symbol==illegalSy || symbol==pmissSy)
					{	state=5;
					}
					else if (symbol==abortSy)
					{					state=aborted;
					}
					break;
				}

		case 6: //desc
				{	accCmds=new int[]{descSy, 0};
					// The description comes as a readUTF string rather than a text line. Flag 1
					// (set by new) creates the meeting, and flag 0 (set by meet_upd) updates it;
					// in both paths a key of -1 sets message 8.
					symbol=NextUTFCmd(param);
					if (symbol==descSy)
					{	
						if (Meeting.getmFlag()==1){
								//NewMeeting
								Meeting.setmDesc(param.toString());	
								int key=Meeting.newMeeting(client);	
								// Only creation sends the key back; the update path flushes
								// without printing.
								client.pStream.println(key);	
								client.pStream.flush();
								if (key==-1) ServerHandler.msg.set(8);
								else ServerHandler.msg.set(7);
								state=7;
						}
						else if (Meeting.getmFlag()==0){
								//UpdateMeeting
								Meeting.setmDesc(param.toString());	
								int key=Meeting.updateMeeting(client);	
								client.pStream.flush();
								if (key==-1) ServerHandler.msg.set(8);
								else ServerHandler.msg.set(9);
								state=7;								
						}
					}
					else if (symbol==illegalSy || symbol==pmissSy)
					{	state=6;
					}
					else if (symbol==abortSy)
					{					state=aborted;
					}
					Message.println();
					break;
				}

		case 7:  //Meeting selected	
				{		accCmds=new int[]{newSy, meetSy, contSy, refersSy, contUpSy, selectSy,
					partDelSy, annoSy, partSy, contDelSy, refersDelSy, doneSy, meetUpdSy, partUpSy };
					// Once a meeting is selected, each command either does its work here and stays
					// in state 7 or starts a sequence. new and meet_upd go to 3, contribution and
					// update to 8, annotation to 10, and part and part_upd to 11. doneSy in this
					// list has the code 0, the same as abortSy.
					symbol=GetCmd(accCmds, param, args, client);
					if (symbol==newSy)
					{	ServerHandler.meeting=new Meeting();
						Meeting.setmName(param.toString());
						Meeting.setmFlag(1);
						state=3;
					}
						else if (symbol==meetSy)
						{
							ServerHandler.meeting=new Meeting();
							ServerHandler.meeting.setmId(param.toString());
							if(Meeting.checkMeeting()) state=7;
							else{
								 ServerHandler.msg.set(9);
								 Message.println();
								 state=7;
							}

						}
					
						else if (symbol==meetUpdSy)
						{
							ServerHandler.meeting=new Meeting();
							ServerHandler.meeting.setmId(param.toString());
							// meet_upd takes the new name from args and sets flag 0, so the
							// sequence 3 to 6 ends in updateMeeting instead of newMeeting.
							Meeting.setmName((String) args.elementAt(0));
							Meeting.setmFlag(0);
							if(Meeting.checkMeeting()) state=3;
							else{
								 client.pStream.println(9);
								 state=7;
							}

						}	
					else if (symbol==contSy)
					{	
						// A new contribution starts with UPD_NONE, so state 9 inserts it and
						// prints its key. update instead stores the given id with UPD_NEW, so
						// state 9 updates that row.
						ServerHandler.cont=new Contribution();
						Contribution.setcName(param.toString());
						Contribution.setcUser(ServerHandler.user);
						Contribution.setcMeeting(Meeting.getmId());
						Contribution.setcUpdate(UPD_NONE);
						state=8;
					}
					else if (symbol==contUpSy)
					{	
						ServerHandler.cont=new Contribution();
						Contribution.setcId(param.toString());
						Contribution.setcUser(ServerHandler.user);
						Contribution.setcMeeting(Meeting.getmId());
						Contribution.setcUpdate(UPD_NEW);
						state=8;
					}
					else if (symbol==annoSy)
					{	
						ServerHandler.cont=new Contribution();
						Contribution.setcId(param.toString());
						// annotation only checks that the contribution exists, then goes straight
						// to adding references in state 10.
						if (Contribution.checkKey(Contribution.getcId()))
							state=10;
						else
						{ 
							client.pStream.println("Unknown contribution id for annotation");
							state=7; 
						}
					}
					else if (symbol==refersSy)
					{	
						int i=0;
						while (i<args.size())
						{	
							par=(Integer)args.elementAt(i);
							// The constructor stores the pair in Reference's static fields and
							// newReference inserts that pair, so the two calls must stay in this
							// order. Each listed id is referred to by the current contribution id.
							new Reference(par.intValue(),Contribution.getcId());
							Reference.newReference();
							i++;
						}
						state=7;
					}
						
						else if (symbol==partSy)
					
					{	
						ServerHandler.part=new Part();
						// setpContribution returns the id used for the existence check. UPD_NEW
						// set here makes state 14 create the part.
						int id=(Part.setpContribution(param.toString()));
						if (Part.checkKey(id))
							{							
							Contribution.setcUpdate(UPD_NEW);
							state=11;
							}
						
							
						else
						{ client.pStream.println("Unknown contribution id for contribution part");		
						state=7; 
						}
					}
					
					else if (symbol==refersDelSy)
					{	
						int i=0;
						while (i<args.size())
						{	
							// Deletes the link from the current contribution to each listed id.
							Integer to=(Integer)args.elementAt(i);
							Integer by=new Integer(Contribution.getcId());
							Reference.deleteReferences(to,by);
							i++;
						}
						state=7;
					}
					
					else if (symbol==partDelSy)
					{
						// part_del and cont_del need a numeric parameter, since other text makes
						// new Integer throw NumberFormatException. The returned code is printed to
						// the client.
						Integer partId=new Integer(param.toString());	
						int ret=Part.deletePart(partId);
						client.pStream.println(ret);
						client.pStream.flush();
						state=7;
					}
					
					else if (symbol==partUpSy)
					{
						// part_upd records the part id and reuses states 11 to 13 for type, name
						// and extension.
						Integer partId=new Integer(param.toString());	
						Part.setpPartId(partId);
						Part.setpContribution(Contribution.getcId());
						Contribution.setcUpdate(UPD_PART);
						state=11;
					}
						
						else if (symbol==contDelSy)
					{
						Integer contId=new Integer(param.toString());
						int ret=Contribution.deleteContribution(contId);
						client.pStream.println(ret);
						state=7;
					}
							
					else if (symbol==selectSy)
					{	SelectCmd(param.toString(), args, client);
						state=7;

					}
					else if (symbol==illegalSy || symbol==pmissSy)
					{	state=7;
					}
					else if (symbol==abortSy)
					{					state=aborted;
					}
				break;
			}

		case 8: //Parent
				{	accCmds=new int[]{parentSy, 0};
					symbol=GetCmd(accCmds, param, args, client);
					// The parent must be an existing contribution id. parseInt throws
					// NumberFormatException on non-numeric text, and an unknown id keeps asking in
					// state 8.
					if (symbol==parentSy)
					{	if (Contribution.checkKey(Integer.parseInt(param.toString().trim()))){	
															
							Contribution.setcParent(param.toString());	
							state=9;
						}
						else 
						{ 
							client.pStream.println("Unknown client.meeting id for parent");
							state=8; 
						}	
					}

					else if (symbol==illegalSy || symbol==pmissSy)
					{	state=8;
					}
					else if (symbol==abortSy)
					{					state=aborted;
					}
					break;
				}

		case 9: //Annotation
				{	accCmds=new int[]{textSy, 0};
					// The annotation text arrives as a readUTF string, like the meeting
					// description.
					symbol=NextUTFCmd(param);
					if (symbol==textSy)
					{	
						Contribution.setcAnnotation(param.toString());	
						if(Contribution.getcUpdate()==UPD_NEW) Contribution.updateContribution();
						else {
							int key=Contribution.newContribution();
							client.pStream.println(key);
							client.pStream.flush();
						}
						state=10;
					}

					else if (symbol==illegalSy || symbol==pmissSy)
					{	state=9;
					}
					else if (symbol==abortSy)
					{					state=aborted;
					}
					break;
				}

		case 10: //Refers
				{	accCmds=new int[]{refersSy, 0};
					// A bare refers line gives pmissSy, which here means no references and returns
					// to state 7; any other unhandled result keeps asking in state 10.
					symbol=GetCmd(accCmds, param, args, client);
					if (symbol==refersSy)
					{	int i=0;
						while (i<args.size())
						{	
							par=(Integer)args.elementAt(i);
							new Reference(par.intValue(),Contribution.getcId());
							Reference.newReference();
							i++;
						}
						state=7;
					}
					else if (symbol==pmissSy)
					{	state=7;
					}
					else if (symbol==illegalSy)
					{	state=10;
					}
					else if (symbol==abortSy)
					{					state=aborted;
					}
					break;
				}

		case 11: //Type
				{	accCmds=new int[]{typeSy, 0};
					symbol=GetCmd(accCmds, param, args, client);
					
					if (symbol==typeSy)
					{		StringBuffer type=new StringBuffer();
							StringBuffer subtype=new StringBuffer();
							// e.g. text/plain stores type text and subtype plain.
							splitMimeType(param.toString(),type, subtype);
							Part.setpType(type.toString());
							Part.setpSubType(subtype.toString());
							state=12;
					}							
					else if (symbol==illegalSy || symbol==pmissSy)
					{	state=11;
					}
					else if (symbol==abortSy)
					{					state=aborted;
					}
					break;
				}
		case 12: //FileName
				{	accCmds=new int[]{pnameSy, 0};
					symbol=GetCmd(accCmds, param, args, client);
					if (symbol==pnameSy)
					{	
						Part.setpFileName(param.toString());			
						state=13;
					}							
					else if (symbol==illegalSy || symbol==pmissSy)
					{	state=11;
					}
					else if (symbol==abortSy)
					{					state=aborted;
					}
					break;
				}
				
		case 13: //FileExt
				{	accCmds=new int[]{pextSy, 0};
					symbol=GetCmd(accCmds, param, args, client);
					if (symbol==pextSy)
					{							
						// File.getName keeps only the last path element, so "a/png" stores "png"
						// before the extension is used in the stored file name.
						Part.setpFileExt(new File(param.toString()).getName());			
						state=14;	
										
						if (Contribution.getcUpdate()==UPD_PART)
						{	
							int key=Part.updatePart();
							client.pStream.println(key);
							client.pStream.flush();
							state=7;	
						}
					}						
					
					
					else if (symbol==illegalSy || symbol==pmissSy)
					{	state=13;
					}
					else if (symbol==abortSy)
					{					state=aborted;
					}
					break;
				}


		case 14: //Send
				{	accCmds=new int[]{sendSy, 0};
					symbol=GetCmd(accCmds, param, args, client);
					// GetCmd has already copied the payload when it returns sendSy; the part row
					// is created only under UPD_NEW, and other results keep asking in state 14.
					if (symbol==sendSy)
					{	if (Contribution.getcUpdate()==UPD_NEW)
						{
						int key=Part.newPart();
						client.pStream.println(key);
						client.pStream.flush();
						}
						state=7;
					}
					else if (symbol==abortSy)
					{					state=aborted;
					}
					break;
				}

		 case aborted:	
				{
					 // The message is printed before returning, which ends this session's loop.
					 client.pStream.println("session aborted");
					 return userSy;				}
	}
}
while (state!=illegalSy);

		return userSy;		

	} //readCommand
}
