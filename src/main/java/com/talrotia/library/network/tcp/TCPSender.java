/*
 * Builds the text command lines for login, quote subscribe and unsubscribe, and sort requests, and
 * writes them to the socket's output stream. Each command begins with a header of length, request
 * ID and sequence number. The send methods put these values into the shared fields len, reqID and
 * seqNo, and writeHeader then reads them. The public send methods are synchronized, so one
 * command's header fields and writeObject are not mixed with another's. setTCPSocket must run
 * before any send, because it supplies outputStream and resets the counter. Quote add and remove
 * keep per-code, per-field reference counts in codeFieldMap, so a remove sends only the fields
 * whose count falls to zero.
 */
package com.talrotia.library.network.tcp;

import com.talrotia.library.network.Sender;
import com.talrotia.library.processor.ProcessorController;
import com.talrotia.library.utilities.WriteObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TCPSender implements Sender {
	/**
	 * The header parts are set by each send method just before writeHeader reads them.
	 */
	String len;
	String reqID;
	/**
	 * The running sequence counter is reset to 0 by setTCPSocket. It is incremented before login
	 * and add-quote commands, and by sendAddSortCommand when that is given -1, so the first such
	 * command after a reset carries 1.
	 */
	int seqNo;
	WriteObject writeObject;
	OutputStream outputStream;
	Socket tcpSocket;
    /**
     * Holds, for each code, how many add-both subscriptions each field has; for example, adding
     * code A with field F twice gives A mapped to {F:2}.
     */
    public Map<String, HashMap<String,Integer>> codeFieldMap = new HashMap<String, HashMap<String,Integer>>();

	public TCPSender(Socket socket) {
		
	}

	/**
	 * Puts the caller's seqNo in the header without touching the counter, and returns it so the
	 * caller can address the same request later. Note the body order: flt, rev, then fld.
	 */
	public synchronized int sendAddSortRecCommand(String typ, int seqNo, String flt, String fld, String rev, String titleName, int strt, int no, String isCusMDY, String isTop){
		try {
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

		len = LEN_NONE;
		reqID = typ;
		// writeHeader(int) creates a fresh WriteObject, so nothing from the previous command
		// carries over.
		writeHeader(seqNo);
		writeObject.append(flt);
		writeObject.append(rev);
		writeObject.append(fld);
		writeObject.append(titleName);
		writeObject.append(strt);
		writeObject.append(no);
		writeObject.append(isCusMDY);
		writeObject.append(isTop);
		writeObject.append(',');
		writeObject.append('\n');
		try {
			// The body is sent as UTF-8; a write failure is only printed here and does not trigger
			// the net-error reconnect.
			outputStream.write(writeObject.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return seqNo;
	}

	public synchronized void sendLoginCommand(String cmnd) {

		len = LEN_NONE;
		reqID = REQID_LOGIN;
		seqNo += 1;
		// A new WriteObject is needed because the no-argument writeHeader appends to the existing
		// writeObject rather than creating one.
		writeObject = new WriteObject();

		writeHeader();
		writeObject.append("1");
		writeObject.append(',');
		WriteObject newline = new WriteObject();
		newline.append('\n');

		try {
			// write to output
			outputStream.write(writeObject.toString().getBytes());
			// The login string is encoded as ISO-8859-1, while the header and the newline use the
			// platform default charset.
			outputStream.write(cmnd.getBytes("ISO-8859-1"));
			outputStream.write(newline.toString().getBytes());
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	private void writeHeader(int seqNo){
		writeObject = new WriteObject();
		writeObject.appendHeader(len);
		writeObject.append(reqID);
		writeObject.append(String.valueOf(seqNo));
	}
	
	/**
	 * Returns without sending and without advancing seqNo in three cases: code is null, code holds
	 * only empty strings, or typ is not "9" and fields are missing. Empty-string entries are
	 * removed from the caller's own list.
	 */
	public synchronized void sendAddQuoteCommand(String typ, List<String> code, List<String> fields, String target) {

	    if (code == null) {
	        return;
	    }

	    // List.remove(Object) drops one occurrence per call, so the loop repeats until none are
	    // left.
	    while(code.contains("")) {
	        code.remove("");
	    }

	    if (code.size() == 0) {
	        return;
	    }

	    if (!typ.equals("9")) {
	        if (fields == null || fields.size() == 0) {
	            return;
	        }
	    }

		try {
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

		len = LEN_NONE;
		reqID = typ;
		seqNo += 1;
		writeObject = new WriteObject();
		writeHeader();

		// count subscriptions per code and field
		if(COMMAND_ADD_BOTH.equals(target)){
		    for (String c : code) {
                HashMap<String,Integer> fCount = codeFieldMap.get(c);
                if(fCount==null){
                    fCount = new HashMap<String,Integer>();
                    codeFieldMap.put(c, fCount);
                }
                for (String f : fields == null ? new ArrayList<String>() : fields) {
                    // Duplicates in one call are each counted; fields [F,F] add 2, although
                    // constructFields sends F only once.
                    int num = fCount.get(f)==null? 0:fCount.get(f);
                    fCount.put(f, ++num);
               }
           }

        }
		writeObject.append(target);
		writeObject.append(constructCodes(code));
		
		if(fields != null && fields.size() != 0){
		    writeObject.append(constructFields(fields,"add"));
		}
        writeObject.append('\n');
		try {
			outputStream.write(writeObject.toString().getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			ProcessorController.processorNetError(1);
		}catch(Exception e){
		    e.printStackTrace();
		    ProcessorController.processorNetError(1);
		}
	}
	
	/**
	 * The header uses REQID_QUOTE and the current seqNo without incrementing it. Codes that are
	 * absent from codeFieldMap are skipped entirely.
	 */
	public synchronized void sendRemoveQuoteCommand(List<String> code,
			List<String> fields) {
		if (code==null || code.size()==0)
	        return;
		
        if (fields==null || fields.size()==0)
            return;

        while(code.contains("")) {
            code.remove("");
        }

        if (code.size() == 0) {
            return;
        }
		len = LEN_NONE;
		reqID = REQID_QUOTE;
        // codes whose fields are no longer subscribed anywhere
        List<String> fullyRemovedCodes = new ArrayList<String>();
        List<String> removeFields;
        Map<String,List<String>> existShouldRemove = new HashMap<String,List<String>>();
        List<String> shouldRemove;
        for (String c : code) {
            HashMap<String,Integer> fCount = codeFieldMap.get(c);
            if(fCount!=null){
                removeFields = new ArrayList<String>();
                boolean hasNum = false;
                for (String f : fields) {
                    Integer num = fCount.get(f);
                    if(num!=null){
                        if(--num>0){
                            hasNum = true;
                        }else{
                            num = 0;
                            removeFields.add(f);
                        }
                    }
                    fCount.put(f, num);
                }
                // Example: A maps to {F:2,G:1} and fields [F,G] are removed. F drops to 1, which
                // sets hasNum, and G drops to 0, so one command removes only G from A. If every
                // field reaches zero, A instead joins fullyRemovedCodes.
                if(hasNum){
                    // some fields are still in use: remove only the ones that dropped to zero
                    existShouldRemove.put(c, removeFields);
                    shouldRemove = new ArrayList<String>();
                    shouldRemove.add(c);
                    // Each partly removed code gets its own command because its removeFields list
                    // differs; if that list is empty, writRemoveObject sends nothing.
                    writRemoveObject(shouldRemove, removeFields);
                    
                }else{
                    fullyRemovedCodes.add(c);
                }
            }
        }
        
        // Sends one combined command for all fully removed codes, using the whole requested field
        // list; nothing is sent if no code was fully removed.
        writRemoveObject(fullyRemovedCodes, fields);
	}
	
	private synchronized void writRemoveObject(List<String> code ,List<String> fields){
	    
        if (code==null || code.size()==0)
            return;
        
        if (fields==null || fields.size()==0)
            return;
        
        writeObject = new WriteObject();
        // Reads the current seqNo without advancing it, so remove commands reuse the number of the
        // last counter-advancing command.
        writeHeader();
        
        writeObject.append(COMMAND_REMOVE);
        writeObject.append(constructCodes(code));
        writeObject.append(constructFields(fields,"remove"));
        writeObject.append('\n');
        try {
            outputStream.write(writeObject.toString().getBytes());
        } catch (IOException e) {
            e.printStackTrace();
            ProcessorController.processorNetError(1);
        }catch(Exception ee){
            ProcessorController.processorNetError(1);
            ee.printStackTrace();
        }
	}

	
	// seqNo -1 takes the next sequence number, otherwise the given one is used
	public synchronized int sendAddSortCommand(String typ, int seqNo, String flt, String fld, String rev, String ordBy, int strt, int no, String isTop, String isDefault, String sortCode){
		try {
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

		len = LEN_NONE;
		reqID = typ;

		writeObject = new WriteObject();
		if(seqNo == -1){
			this.seqNo += 1;
			seqNo = this.seqNo;
			writeHeader();
		}else{
			// With an explicit number the counter is left unchanged; with -1 and a counter of 4,
			// the command carries 5 and 5 is returned.
			writeHeader(String.valueOf(seqNo));
		}
		writeObject.append(flt);
		writeObject.append(rev);
		writeObject.append(fld);
		writeObject.append(ordBy);
		writeObject.append(strt);
		writeObject.append(no);
		writeObject.append(isTop);
		writeObject.append(isDefault);
		writeObject.append(sortCode);
		writeObject.append('\n');
		try {
			outputStream.write(writeObject.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			// Here write failures trigger the reconnect path without printing a trace.
			ProcessorController.processorNetError(1);
		}catch(Exception eee){
		    ProcessorController.processorNetError(1);
		}
		
		return seqNo;
	}

	/**
	 * Addressed by the given seqNo; the counter isn't advanced.
	 */
	public synchronized void sendRemoveSortCommand(String typ, int seqNo, String flt) {
		try {
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		len = LEN_NONE;
		reqID = typ;
		writeObject = new WriteObject();
		// The given seqNo should be the one sendAddSortCommand returned for the sort being
		// cancelled.
		writeHeader(String.valueOf(seqNo));
		writeObject.append(COMMAND_REMOVE);
		writeObject.append(flt);
		writeObject.append('\n');
		try {
			outputStream.write(writeObject.toString().getBytes());
		} catch (IOException e) {
			ProcessorController.processorNetError(1);
		}catch(Exception ee){
		    ProcessorController.processorNetError(1);
		}
		
	}

	/**
	 * Joins the codes with '|', e.g. [A,B] gives "A|B"; deleteCharAt drops the trailing pipe.
	 */
	private String constructCodes(List codeList) {
		StringBuilder codes = new StringBuilder();
		if (codeList == null || codeList.size() == 0) {
			return null;
		}
		for (int i = 0; i < codeList.size(); i++) {
			codes.append((String)codeList.get(i));
			codes.append('|');
		}
		codes.deleteCharAt(codes.length() - 1);
		return codes.toString();
	}

	private String constructFields(List fieldList,String action) {
		StringBuilder fields = new StringBuilder();
		if (fieldList == null || fieldList.size() == 0) {
			return null;
		}
		// The HashSet removes duplicates, but the output order then follows hash iteration rather
		// than the input order.
		Set<String> fieldNonDup = new HashSet<String>();
		fieldNonDup.addAll(fieldList);
		for (String field : fieldNonDup) {
		      fields.append(field);
              fields.append('|');
        }
		
	    fields.deleteCharAt(fields.length() - 1);
		return fields.toString();
	}

	/**
	 * Appends to the current writeObject, so callers must create a new one first.
	 */
	private void writeHeader() {
		writeObject.appendHeader(len);
		writeObject.append(reqID);
		writeObject.append(seqNo);
	}

	private void writeHeader(String tmpSeqNo) {
		writeObject.appendHeader(len);
		writeObject.append(reqID);
		writeObject.append(tmpSeqNo);
	}

	/**
	 * If getOutputStream throws, the error is printed and outputStream keeps its earlier value,
	 * which is null on the first call.
	 */
	public void setTCPSocket(Socket socket) {
		try {
			tcpSocket = socket;
			outputStream = tcpSocket.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		seqNo = 0;
	}

}
