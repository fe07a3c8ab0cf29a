/*
 * Static client for a line-based meeting server. connectToServer opens one socket and wraps it in
 * shared text, binary and input streams, which every other method uses, so it must succeed first.
 * Commands go out as println lines, while DESC and TEXT values go out with writeUTF. Replies are
 * either integer lines parsed by read() or UTF token lists, where "next" ends a record and "end"
 * ends the list. Contribution updates walk ProtocolClient.parts by action code and stream files
 * for new parts. They then re-select the contribution from the server and pass it back to
 * ProtocolClient.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Vector;

// Description
// The access is implemented to the database via the server


public class Client {
	// Record field indices and part action codes
	public static int M_MID=0;
	/**
	 * Each index is the previous one plus one, so meeting fields run from M_MID=0 to M_OWNER=6 in
	 * the order their tokens arrive.
	 */
	public static int M_NAME=M_MID+1;
	public static int M_LOC=M_NAME+1;
	public static int M_START=M_LOC+1;
	public static int M_END=M_START+1;
	public static int M_DESC=M_END+1;
	public static int M_OWNER=M_DESC+1;
	/**
	 * Contribution fields run from C_CID=0 to C_PARTS=9; C_REFERS and C_PARTS are where the
	 * parsers append the reference and part vectors after the scalar fields.
	 */
	public static int C_CID = 0;
	public static int C_MID = C_CID + 1;
	public static int C_USER = C_MID + 1;
	public static int C_PARENT = C_USER + 1;
	public static int C_NAME = C_PARENT + 1;
	public static int C_TIME = C_NAME + 1;
	public static int C_START = C_TIME + 1;
	public static int C_ANNOTATION = C_START + 1;
	public static int C_REFERS = C_ANNOTATION + 1;
	public static int C_PARTS = C_REFERS + 1;
	/**
	 * Part fields run from PA_PID=0 to PA_ACT=8; PA_ACT holds the action code that the parsers
	 * append after each part's tokens.
	 */
	public static int PA_PID = 0;
	public static int PA_CID = PA_PID + 1;
	public static int PA_CTYPE = PA_CID + 1;
	public static int PA_CST = PA_CTYPE + 1;
	public static int PA_PATH = PA_CST + 1;
	public static int PA_TIME = PA_PATH + 1;
	public static int PA_FILE = PA_TIME + 1;
	public static int PA_EXT = PA_FILE + 1;
	public static int PA_ACT = PA_EXT + 1;
	/**
	 * Action codes: C_UPD=0 marks unchanged entries, C_NEW=1 new ones, C_DEL=2 deleted ones and
	 * C_UPP=3 updated parts.
	 */
	public static int C_UPD = 0;
	public static int C_NEW = C_UPD + 1;
	public static int C_DEL = C_NEW + 1;
	public static int C_UPP = C_DEL + 1;
	static DataInputStream inStream;
	static DataOutputStream binStream;
	static PrintStream outStream;
	static DataOutputStream fileStream;
	static Socket theSocket = null;
	static Socket fileSocket = null;
	static String tfile;

/**
 * On failure the message goes to Msg and false is returned, and the stream fields are left as they
 * were.
 */
public static boolean connectToServer(String server,int port) {

    // Establish the communication socket connection with the EvenoServer
    try {
        theSocket = new Socket(server, port);
        inStream = new DataInputStream(theSocket.getInputStream());
        binStream = new DataOutputStream(theSocket.getOutputStream());
        // Autoflush makes each println reach the server at once, while binStream writes go
        // straight to the same socket stream.
        outStream = new PrintStream(theSocket.getOutputStream(), true);
    } catch (IOException e) {
Msg.setErr(e.getMessage());
        return false;
     }
     return true;
}

// read new input from server
public static int read() {
    int ret = 0;
    try {
      // The reply is expected as one decimal line, for example "17" gives 17, while "ok" gives 0;
      // after an IOException, 0 is also returned.
      String line = new String(inStream.readLine());
      Integer code = new Integer(line);
      ret = code.intValue();
    } catch (IOException e) {
Msg.setErr(e.getMessage());

    } catch (NumberFormatException e) {
	ret = 0;	//if not return 0
    }
  return ret;
}

// take user login command and transfer to server
public static int login(String userName, String userPwd)
    {
     int ret = 0;
     // Returns 0 when not connected.
     if (outStream == null)
       return 0;
outStream.println("USER " + userName);
// The USER reply is read only to keep replies in step with commands; only the PWD reply is
// returned.
ret = read();

outStream.println("PWD " + userPwd);
ret= read ();



return ret;
}

// send 'new meeting' command to server
public static int newMeeting(String meeting, String loc, String start, String end, String desc)
{
Vector v = new Vector();
  // 8 is returned only if an IOException comes before the status reply is read.
  int ret = 8;
  int mId;
  try {
      outStream.println("NEW " + meeting);
      outStream.println("LOCATION "+loc);
      outStream.println("START " + start);
      outStream.println("END "+end);
      // writeUTF sends a length-prefixed string, so the description can hold line breaks without
      // splitting the line protocol.
      binStream.writeUTF("DESC "+desc);
      binStream.flush();
      // The server answers with the new meeting id and then a status line, and they must be read
      // in that order.
      mId = read();
      ret = read();

      outStream.println("SELECT meeting " + mId);
      // The reply to the SELECT sent just above is parsed, and its first record is added to the
      // meeting choice.
      v = selectMeetingId();
// Add to item list with new id
    ProtocolClient.meetingChoice_AddItem((Vector)v.elementAt(0));
  }
catch (IOException e) {System.out.println(e);}

return ret;
}

// send 'update meeting' command to server
public static int updateMeeting(int id,int pos, String name, String loc,String start, String end,String desc)
{

Vector v = new Vector();
Vector v1;
String value;
int ret = 9;

  try {
        outStream.println("MEET_UPD " + id + " " + name);
        outStream.println("LOCATION "+loc);
        outStream.println("START "+start);
        outStream.println("END "+end);
        binStream.writeUTF("DESC "+desc);
        binStream.flush();

        ret = read();
        outStream.println("SELECT meeting " + id);
        v = selectMeetingId();
        v1 = (Vector)v.elementAt(0);

// Change the name of the changed meeting
        value = (String)v1.elementAt(M_NAME);
        // Removing and inserting at the same position replaces the shown name while keeping the
        // order and the selection.
        ProtocolClient.meetingChoice.remove(pos);
        ProtocolClient.meetingChoice.insert(value, pos);
        ProtocolClient.meetingChoice.select(pos);
        // Keeps the meetings vector in step with the choice entries.
        ProtocolClient.meetings.setElementAt(v1,pos);
        ProtocolClient.meetingChoice_Update(pos);

   } catch (IOException e) {System.out.println(e);}

return ret;
}

// send 'SELECT meetings' command to server
public static Vector selectMeetings(){
String h1 = new String();
Vector v = new Vector();
Vector h;
try {
  outStream.println("SELECT meeting");

  // Tokens come as UTF strings, for example a, b, next, c, next, end gives [[a,b],[c]]; an
  // immediate "end" gives an empty vector.
  h1 = inStream.readUTF();
  while(h1.equalsIgnoreCase("end") == false) {
    h = new Vector();
      while(h1.equalsIgnoreCase("next") == false) {
          h.addElement(h1);
          h1 = inStream.readUTF();
     }
//Add content of meeting
     v.addElement(h);

   h1 = inStream.readUTF();
  }
 }catch (IOException e) {System.out.println(e);}

  return v;
}

// read the meetings returned for a previously sent SELECT message
public static Vector selectMeetingId(){
String h1 = new String();
Vector v = new Vector();
Vector h;
try {
  h1 = inStream.readUTF();
  while(h1.equalsIgnoreCase("end") == false) {
    h = new Vector();
      while(h1.equalsIgnoreCase("next") == false) {

          h.addElement(h1);
          h1 = inStream.readUTF();
     }

     v.addElement(h);
   h1 = inStream.readUTF();
  }
 }catch (IOException e) {System.out.println(e);}
  return v;
}

// send 'update contribution' command to server
public static void updateContribution(int id,String name, int mId, int pId, Vector refers, Vector refers_del, String textValue)
{
int x = 0;

Vector h = new Vector();
Vector f = new Vector();
String fileUrl=new String();
try{
        outStream.println("MEETING "+mId);
        outStream.println("UPDATE "+id);
        outStream.println("PARENT "+pId);
// sending binary stream of "TEXT" first
        binStream.writeUTF("TEXT " + textValue);
//   Refers
        if (refers.size()==0) outStream.println("REFERS ");
        for (x=0;x<refers.size();x++) {
//          Handle refers
          outStream.println("REFERS "+(refers.elementAt(x)));
        }

        // References removed by the user are sent as REFERS_DEL lines, one per entry.
        for (x=0;x<refers_del.size();x++) {
//          Handle refers to delete
          outStream.println("REFERS_DEL "+(refers_del.elementAt(x)));
        }

//      Parts
        for (x=0;x<ProtocolClient.parts.size();x++)
        {
          h=(Vector)ProtocolClient.parts.elementAt(x);
          // Each part's PA_ACT code decides what is sent; parts marked C_UPD send nothing.
          Integer act=(Integer)h.elementAt(PA_ACT);
          if (act.intValue()==C_NEW)
	  {
//               Handle new parts
              outStream.println("PART "+id);
              // The type is sent as the content type and subtype joined by a slash.
              outStream.println("TYPE "+h.elementAt(PA_CTYPE)+"/"+h.elementAt(PA_CST));
              outStream.println("PART_NAME "+h.elementAt(PA_FILE));
              outStream.println("PART_EXT "+h.elementAt(PA_EXT));
              fileUrl=(String)h.elementAt(PA_PATH);
///         SENDING FILE ....
	      sendFile(fileUrl);

              read();

          } else if (act.intValue()==C_DEL)
            {
//               Handle delete
                 // a part never sent has the number 0, which no part has on the server
                 String pId_d=h.elementAt(PA_PID).toString();
                 outStream.println("PART_DEL "+pId_d);
                 read();
            } else if (act.intValue()==C_UPP) /// updated part (from file)
              {
//                   DB:update only
                     String pId_u=(String)h.elementAt(PA_PID);
                     // An updated part sends only its metadata; no file bytes follow.
                     outStream.println("PART_UPD "+pId_u);
                     outStream.println("TYPE "+h.elementAt(PA_CTYPE)+"/"+h.elementAt(PA_CST));
                     outStream.println("PART_NAME "+h.elementAt(PA_FILE));
                     outStream.println("PART_EXT "+h.elementAt(PA_EXT));
                     fileUrl=(String)h.elementAt(PA_PATH);

                     read();
                   }
        }
           // The contribution is re-read from the server; selContributionId also clears
           // ProtocolClient.parts, so the pending part actions are consumed here.
           f=selContributionId(id);
           ProtocolClient.Contribution_Updated(f);

	}  catch (IOException e) {Msg.setErr(e.getMessage());}

}

// send 'new Contribution' command to server
public static void newContribution(String name, int mId, int pId, Vector refers, String textValue)
{
Vector h = new Vector();
Vector f = new Vector();
String contributionId = new String();
String fileUrl=new String();
int x=0;

try{
  outStream.println("MEETING "+mId);
  outStream.println("CONTRIBUTION "+name);
  outStream.println("PARENT "+pId);

  binStream.writeUTF("TEXT "+textValue);

  // The server replies with the new contribution id as a text line before the references are sent.
  contributionId = inStream.readLine();

//     Refers
    if (refers.size()==0) outStream.println("REFERS ");
    for (x=0;x<refers.size();x++) {
//          Handle refers
      outStream.println("REFERS "+(refers.elementAt(x)));
    }
    // -1: the server could not store the contribution
    if (contributionId.trim().equals("-1")) { Msg.setMsg("Contribution could not be stored."); return; }
    for (x=0;x<ProtocolClient.parts.size();x++) {
          h=(Vector)ProtocolClient.parts.elementAt(x);
          Integer act=(Integer)h.elementAt(PA_ACT);
          // A new contribution can only have new parts, so the other action codes are skipped.
          if (act.intValue()==C_NEW)  {
             //               Only new parts become handled
        	  outStream.println("PART " + contributionId);
        	  outStream.println("TYPE " + h.elementAt(PA_CTYPE) + "/" + h.elementAt(PA_CST));
        	  outStream.println("PART_NAME " + h.elementAt(PA_FILE));
        	  outStream.println("PART_EXT " + h.elementAt(PA_EXT));
        	  fileUrl = (String) h.elementAt(PA_PATH);
		  ///         SENDING FILE ....
		  sendFile(fileUrl);
		  read();
         }
    }
	// The id is parsed from the reply line, so it must be a decimal number here.
	Integer iId = new Integer(contributionId);
        f=selContributionId(iId.intValue());
        ProtocolClient.newContribution_Added(f);
} catch (IOException e) {Msg.setErr(e.getMessage());}
}

// delete selected Contri from list
public static int deleteContribution(int id)
{
int ret=0;
  outStream.println("CONT_DEL "+id);
  ret = read();
  // Only a reply of 1 counts as deleted; any other value, including 0 from a failed read, is
  // reported as a dependency problem.
  if (ret==1) {
    Msg.setMsg("Contribution successfully deleted.");
    return 1;
  } else {
    Msg.setMsg("Contribution could not be deleted because of dependencies.");
    return 0;
  }
}

// Maps Server-id to pos of client
public static void putHash(Vector v, Integer pos)
{
String h1= new String();
Integer h2;
// Parses the contribution id field, for example a record with id "42" at position 3 maps 42 to 3.
h1 = (String)v.elementAt(C_CID);
h2 = new Integer(h1);
ProtocolClient.map.put(h2, pos);
}

public static int getHash(String id)
{
int pos;
Integer h2 = new Integer(id);
// An id of 1 is never looked up and returns -1.
if (h2.intValue()==1) {
   return -1;
}
Integer dd = (Integer)ProtocolClient.map.get(h2);
pos = dd.intValue();
return pos;
}

public static void putPartsHash(Integer id, Integer pos)
{
ProtocolClient.partsHash.put(id, pos);
}

/**
 * Reverse lookup from a part id to the position stored by putPartsHash.
 */
public static int getPartsHash(int id)
{
int pos;
Integer dd = (Integer)ProtocolClient.partsHash.get(new Integer(id));
pos = dd.intValue();
return pos;
}

// get data of Contr-id from server
public static Vector selContributionId(int id){
String h1 = new String();
Vector v = new Vector();
Vector h = new Vector();
Vector p = new Vector();
Vector r = new Vector();
Vector parts = new Vector();
Vector l;
int k=0;
int state;

// state selects where plain tokens go: 1 for contribution fields, 2 for references after
// "references", 3 for part fields after "parts".
state=1;
parts.removeAllElements();

try {
  outStream.println("SELECT contributionId "+id);
  outStream.flush();
  h1 = inStream.readUTF();
  while(h1.equalsIgnoreCase("end") == false) {
    h = new Vector();
      while(h1.equalsIgnoreCase("next") == false) {
        if (h1.equalsIgnoreCase("references"))   {
          state=2;
          r = new Vector();
          h1 = inStream.readUTF();
        } else if (h1.equalsIgnoreCase("parts"))  {
          state=3;
          parts = new Vector();
          p = new Vector();
          h1 = inStream.readUTF();
        } else if (h1.equalsIgnoreCase("next_part"))  {
          state=3;
          // "next_part" closes the current part and appends C_UPD as its PA_ACT, so a part is kept
          // only when next_part follows it.
          p.addElement(new Integer (C_UPD));
          parts.addElement(p);
          p = new Vector();
          h1 = inStream.readUTF();
        } else  {
	  switch (state) {
	  case 1: h.addElement(h1);
	          break;
	  // Each reference token is trimmed and parsed into an [id, C_UPD] pair.
	  case 2: Integer iid = new Integer(h1.trim());
                  l = new Vector();
                  l.addElement(iid);
                  l.addElement(new Integer(C_UPD));
		  r.addElement(l); break;
   	  case 3: p.addElement(h1); break;
	  }
          h1 = inStream.readUTF();
        }
     }
     // Resets to field mode for the next record.
     state=1;
//Add refers and parts of the contribution

     if (r!=null)
	h.addElement(r);
     // r and parts are initialized non-null and only replaced by new vectors, so both are always
     // appended.
     if (parts!=null)
	h.addElement(parts);

     if (h!=null){
	v.addElement(h);
	// Records the server id at position k, which matches the record's index in v.
	putHash(h, new Integer(k) );
     }

     h1 = inStream.readUTF();
     k++;
  }
  // Clears the client's pending part list once the server's current parts have been read.
  ProtocolClient.parts.removeAllElements();
 }catch (IOException e) {System.out.println(e);}

  return v;
}

// select all contributions of a meeting from server
public static Vector selContributions(int mId){
String h1 = new String();
Vector v = new Vector();
Vector h = new Vector();
Vector p = new Vector();
Vector r = new Vector();
Vector parts = new Vector();
Vector l;
int k=0;
int state;

state=1;

try {
  // Parses the reply with the same state machine as selContributionId, for every contribution of
  // the meeting.
  outStream.println("SELECT contribution "+mId);
  h1 = inStream.readUTF();
  while(h1.equalsIgnoreCase("end") == false) {
    h = new Vector();
      while(h1.equalsIgnoreCase("next") == false) {
         if (h1.equalsIgnoreCase("references"))   {
            state=2;
            r = new Vector();
            h1 = inStream.readUTF();
          } else if (h1.equalsIgnoreCase("parts"))  {
                state=3;
                parts = new Vector();
                p = new Vector();
                h1 = inStream.readUTF();
              } else if (h1.equalsIgnoreCase("next_part"))  {
// Mark parts as 'unchanged'
                  state=3;
                  p.addElement(new Integer(C_UPD));
		  parts.addElement(p);

                  p = new Vector();
                  h1 = inStream.readUTF();
                } else  {
// Add parts and refers
	  switch (state) {
	  	case 1: h.addElement(h1); break;
// Mark refers as 'unchanged'
	  	case 2:
	  		Integer iid = new Integer(h1.trim());

                	l = new Vector();
                  	l.addElement(iid);
                  	l.addElement(new Integer(C_UPD));
                  	r.addElement(l);
			break;
	   	case 3: p.addElement(h1); break;
	  }
          h1 = inStream.readUTF();
        }
     }
     state=1;
//Add content of contribution

     if (h!=null) {
     	if (r!=null)
	  h.addElement(r);
        if (parts!=null)
          h.addElement(parts);
        v.addElement(h);
	// Map positions follow the order of the records in the returned vector.
	putHash(h, new Integer(k) );
    }

   h1 = inStream.readUTF();
   k++;
  }
 }catch (IOException e) {System.out.println(e);}

  return v;
}

// select Mime types
public static Vector selMimeTypes(){
String h1 = new String();
Vector v = new Vector();
Vector h;
try {
  // The reply uses the same next/end token list as the meeting selects.
  outStream.println("SELECT types");

  h1 = inStream.readUTF();
  while(h1.equalsIgnoreCase("end") == false) {
    h = new Vector();
      while(h1.equalsIgnoreCase("next") == false) {

          h.addElement(h1);
          h1 = inStream.readUTF();
     }
//   Add content of types ..
     v.addElement(h);
   h1 = inStream.readUTF();
  }
 }catch (IOException e) {System.out.println(e);}
 return v;

}


// send file
static void sendFile(String FileUrl)
{
		FileInputStream from = null;
		File fi = new File(FileUrl);
		// File.length gives 0 for a missing file, so "SEND 0" is announced and the open below
		// fails silently.
		Long length = new Long(fi.length());

		outStream.println("SEND " + length);
	 	try{
			 if (FileUrl != null){
				from = new FileInputStream(fi);
				BufferedOutputStream b_to;

				b_to=new BufferedOutputStream(binStream,4096);
				long k=0;
        			int bytes_read;

        			// Exactly the announced number of bytes is written, so the server can tell
        			// where the file ends on the shared stream.
        			for (k = 0; k < length; k++)
	                	{
					bytes_read= from.read();
				        b_to.write(bytes_read);
					// Flushing after each byte pushes every byte through the buffer at once.
					b_to.flush();
	                	}
				b_to.flush();
			}
		}
		catch (IOException e)
		{
		}
	 	finally {
			// Only the file input is closed; closing b_to would also close the socket's output
			// stream.
			if (from != null) {
				try {
					from.close();
				} catch (IOException ig) {
				}
			}
		}

}


void PServer_MouseRelease(MouseEvent e) {

}

static class SymMouse extends MouseAdapter
{
        private Client clientServer;

        public void mouseReleased(MouseEvent event)
        {
            Object object = event.getSource();
            // The call is forwarded only when the event source is this adapter itself.
            if (object == this)
                clientServer.PServer_MouseRelease(event);
        }

        SymMouse(Client aClientServer)
        {
            this.clientServer = aClientServer;
        }
}
}
