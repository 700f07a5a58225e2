import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import netscape.javascript.JSObject;

public abstract class RiadaJfc2 extends Applet implements Runnable {
  public static final int ADVERTISE_OFF = 1000*60*2; // 2 minutes
  public static final int ADVERTISE_ON  = 1000*30;   // 30 seconds

  protected Thread advertiseThread; // thread showing advertising messages

  protected Graphics appletGraphics; // graphics from the applet window
  protected Image appletImage;       // image on the applet window

  protected Vector audio; // loaded audio clips, each followed by its name

  private String delimiters = " \t\n\f\r=,|";
  static final String LIBRARY_VERSION = "1.00";

  protected int majorVersion = 1;
  protected Graphics offGraphics; // graphics from the offscreen image
  protected Image offImage; // offscreen image

  protected Properties paramProperties; // used by Read() when parsing parameters
  protected String productCode; // product code for this project
  protected String productName; // project name
  protected Dimension projectSize; // project size

  protected boolean registered; // boolean whether we have registered
  protected String requiredLibrary = LIBRARY_VERSION; // minimum version of RiadaJfc1.java that is required
  protected String script = ""; // script run when project is loaded
  protected String serialNumber = ""; // serial number of project
  protected boolean showAdvertise = false;

  private static final byte NEWLINE_BYTE = (byte)'\n';
  private int timerDelays[]; // specific delay time for each timer
  private Thread timerThreads[]; // sleeping timer Threads
  private boolean timersStopped[] = new boolean[10]; // timers that stop() cancelled, run again by start()

  private String defaultVariables =
    //constants
    // the first list is the action codes
    "Internet,1,Timer,2,Call,3,Audio,4,Output,5,Cursor,6,Set,7,Script,8,Read,9,Pause,10," +
    "Add,11,Sub,12,Status,0,Console,1," +
    // the second set is action parameter values
    "Yes,1,No,0,True,1,False,0,Play,0,Loop,1,Stop,2," +
    "CrosshairCursor,1,DefaultCursor,0,E_ResizeCursor,11,HandCursor,12,MoveCursor,13,N_ResizeCursor,8," +
    "NE_ResizeCursor,7,NW_ResizeCursor,6,S_ResizeCursor,9," +
    "SE_ResizeCursor,5,SW_ResizeCursor,4,TextCursor,2,W_Resize,10,WaitCursor,3," +
    "RiadaScript,0,JavaScript,1," +
    // variables for defining date formats
    "Day0,Sunday,Day1,Monday,Day2,Tuesday,Day3,Wednesday," +
    "Day4,Thursday,Day5,Friday,Day6,Saturday," +
    "Month0,January,Month1,February,Month2,March,Month3,April,Month4,May,Month5,June," +
    "Month6,July,Month7,August,Month8,September,Month9,October,Month10,November,Month11,December," +
    "AM,AM,PM,PM";

  protected Hashtable variables; // variables set using Set

  protected boolean ActionExecute(char[] script, int[] pos, String[] result) {
    int initialPos = pos[0];
    String arg[] = new String[]{""}; // argument for TokenGetI/TokenGetS
    switch (TokenGetI(script, pos, -1, true, arg)) {
    case -2: // end of command
      return true;
    case 1: // Internet - params are url,frame
      JumpUrl(true, TokenGetS(script, pos, "", true), TokenGetS(script, pos, "_self", true));
      return true;
    case 2: // Timer - params are index,delay (value in milliseconds)
      int i = TokenGetI(script, pos, 0, true, arg);
      timerDelays[i] = TokenGetI(script, pos, 0, true, arg); // set timer delay time (in milliseconds)
      (timerThreads[i] = new Thread(this)).start(); // start new thread sleeping for the delay
      return true;
    case 3: // Call - params are variableName
      result[0] = Script(TokenGetS(script, pos, "", false), true);
      return true;
    case 4: // Audio - params are function,index or url
      int function = TokenGetI(script, pos, 0, true, arg);
      int index;
      if ((index = TokenGetI(script, pos, -1, true, arg)) == -1)
	index = AudioLoad(arg[0]);
      switch (function) {
      case 0: // play
	((AudioClip)audio.elementAt(2*index)).play();
	return true;
      case 1: // loop
	((AudioClip)audio.elementAt(2*index)).loop();
	return true;
      case 2: // stop
	((AudioClip)audio.elementAt(2*index)).stop();
	return true;
      }
      return true;
    case 5: // Output - params are target,text
      if (TokenGetI(script, pos, 0, true, arg) == 0)
	showStatus(TokenGetS(script, pos, "", true));
      else
	System.out.println(TokenGetS(script, pos, "", true));
      return true;
    case 6: // Cursor - params are cursorType
      CursorSet(TokenGetI(script, pos, 0, true, arg));
      return true;
    case 7: // Set - params are variableName,value
      VariableSet(TokenGetS(script, pos, "error", false), TokenGetS(script, pos, "", false));
      return true;
    case 8: // Script - params are language,target,script
      if (TokenGetI(script, pos, 0, true, arg) == 0) { // RiadaScript in another applet
	String theScript = TokenGetS(script, pos, "", true);
	Enumeration applets = getAppletContext().getApplets();
	while (applets.hasMoreElements()) {
	  Applet applet = (Applet)applets.nextElement();
	  if (applet != null) { // and if that's the right applet
	    if ((applet instanceof RiadaJfc2) &&
		theScript.equals(applet.getParameter("name"))) { // run the script in the applet with that name
	      result[0] = ((RiadaJfc2)applet).Script(TokenGetS(script, pos, "", true), false);
	      return true;
	    }
	  }
	}
      }
      else {
	JSObject window = JSObject.getWindow(this);
	window.eval(Expand(TokenGetS(script, pos, "", true)));
	return true;
      }
      return true;
    case 9: // Read - params are url,append
      Script(Read(TokenGetS(script, pos, "error", true), (TokenGetI(script, pos, 0, true, arg) == 0)), false);
      return true;
    case 10: // Pause
      Pause(TokenGetI(script, pos, 0, true, arg));
      return true;
    case 11: // Add - params are arg1,arg2
      result[0] = Integer.toString(TokenGetI(script, pos, 0, true, arg) + 
				   TokenGetI(script, pos, 0, true, arg));
      return true;
    case 12: // Sub - params are arg1,arg2
      result[0] = Integer.toString(TokenGetI(script, pos, 0, true, arg) - 
				   TokenGetI(script, pos, 0, true, arg));
      return true;
    }
    pos[0] = initialPos;
    return false;
  }

  protected void Advertise() {
    return;
  }

  // x position of a string for left (0), center (1) or right (2) alignment
  protected int Align(int controlWidth, int strWidth, int x, // control dimensions
		      int alignParamValue, int labelInset) { // alignment stuff
    if (alignParamValue == 1) return x + (controlWidth/2 - strWidth/2);
    else if (alignParamValue == 2) return x + (controlWidth - labelInset - strWidth);
    else return x + labelInset;
  }

  protected int AudioLoad(String theAudio) {
    for (int i = 0; i < audio.size(); i += 2) // search through existing audio files
      if (((String)audio.elementAt(i+1)).equals(theAudio))
	return i/2; // return the first one that matched
    AudioClip clip = getAudioClip(getDocumentBase(), theAudio); // if we didn't return anything then create a new audio file
    audio.addElement(clip); // add new audio file
    audio.addElement(theAudio); // and add its name
    return audio.size()/2 - 1; // return index of new audio file
  }

  protected int CursorSet(int cursorType) {
    Container p = getParent();
    int previousCursor = 0;
    if (p instanceof Frame) {
      previousCursor = ((Frame)p).getCursorType();
      ((Frame)p).setCursor(cursorType);
    }
    return previousCursor;
  }

  protected synchronized boolean Display() {
    return showAdvertise;
  }

  protected String Expand(String expandStr) {
    StringBuffer resultBuffer = new StringBuffer();
    // escape character codes, followed by the characters they stand for
    String escapeCodes = "btnfr\"'\\" + "\b\t\n\f\r\"'\\";
    int i;
    int escapeIndex;
    char c;
    VariableSet("date", new Date()); // set "date" every time Expand() is used
    for (i = 0; i < expandStr.length(); ++i) {
      c = expandStr.charAt(i);
      if (i+1 < expandStr.length()) {
	if (c == '\\' && expandStr.charAt(i+1) == 'x' && i+4 <= expandStr.length()) {
	  try { // process hex codes
	    c = (char)Integer.parseInt(expandStr.substring(i+2, i+4), 16);
	    i += 3;
	  }
	  catch (NumberFormatException nfe) {
	    continue; // invalid hex code: the backslash is dropped
	  }
	}
	else if (c == '\\' && (escapeIndex = escapeCodes.indexOf(expandStr.charAt(i+1))) != -1) { // process standard escape codes
	  c = escapeCodes.charAt(escapeIndex + escapeCodes.length()/2);
	  ++i;
	}
	else if (c == '$' && expandStr.charAt(i+1) == '{') { // process variables
	  ++i;
	  int end = expandStr.indexOf('}', i);
	  if (end != -1 && end != i) {
	    resultBuffer.append(VariableFormat(expandStr.substring(i+1, end)));
	    i = end;
	    continue;
	  }
	}
      }
      resultBuffer.append(c);
    }
    return resultBuffer.toString();
  }

  public void init() {
    serialNumber = getParameter("SerialNumber");
    projectSize = size();
    offImage = createImage(projectSize.width, projectSize.height); // setup the offscreen image
    offGraphics = offImage.getGraphics();
    appletImage = createImage(projectSize.width, projectSize.height);
    appletGraphics = appletImage.getGraphics();
    variables = new Hashtable();
    if (requiredLibrary.compareTo(LIBRARY_VERSION) > 0)
      throw new RuntimeException(Message("Requires RiadaJfc1, version " + requiredLibrary + " or greater!"));
    script = Read(null, true);
  }

  protected void JumpUrl(boolean isMapHotspot, String uriStr, String target) {
    try { getAppletContext().showDocument(new URL(isMapHotspot ? getDocumentBase() : null, uriStr), target); }
    catch (Exception e) {}
  }

  protected String Message(String message) {
    String result = productName + ": " + message + ": " + new Date().toString();
    System.out.println(result);
    return result;
  }

  protected boolean MouseEvent(Event event, int x, int y, int eventCode, String innerScript) {
    if (event.id == Event.MOUSE_UP && showAdvertise) // while advertising, a click opens the product page
      JumpUrl(false, "http://www.vendor.example/main?prod=" + productCode +
	      "&w=" + projectSize.width + "&h=" + projectSize.height + "&serial=" + serialNumber, "_top");
    if (!showAdvertise && (event.id == eventCode)) { // now run the mouse script
      VariableSet("mouseX", Integer.toString(x));
      VariableSet("mouseY", Integer.toString(y));
      Script(innerScript, true);
      if (event.id == Event.MOUSE_DOWN && event.clickCount == 2) // run dblClickScript if there's a double click
	Script("MouseDblClick", true);
    }
    return showAdvertise;
  }

  protected boolean ParamCheck(String param) {
    return !((paramProperties != null ? paramProperties.getProperty(param) : getParameter(param)) == null);
  }

  protected String ParamGet(String param, String defaultString, boolean doExpand) {
    String str = paramProperties != null ? paramProperties.getProperty(param) : getParameter(param);
    if (str != null) {
      defaultString = str;
      if (doExpand) defaultString = Expand(defaultString);
    }
    if (defaultString.length() > 0 && defaultString.charAt(0) == '+'
	&& defaultString.charAt(defaultString.length()-1) == '+')
      defaultString = defaultString.substring(1, defaultString.length()-1);
    return defaultString;
  }

  protected String ParamGet(String paramBase) {
    int i = 0;
    String paramStr = "";
    while (ParamCheck(paramBase + i))
      paramStr += ParamGet(paramBase + i++, "", false);
    return paramStr;
  }

  protected void Pause(long time) {
    try { Thread.sleep(time); }
    catch (InterruptedException ie) {}
  }

  protected synchronized String Read(String suffix, boolean defaultParams) {
    String str;
    InputStream istm = null;
    try {
      if (suffix != null) {
	istm = new URL(getDocumentBase(), suffix).openStream();
	paramProperties = new Properties();
	paramProperties.load(istm);
      }
      if (!ReadParams(defaultParams)) { // read specific or all parameters
	if (istm != null) istm.close();
	paramProperties = null;
	return "";
      }
      if (defaultParams) {
	ReadTokens(defaultVariables);
	timerThreads = new Thread[10];
	timerDelays = new int[10];
	audio = new Vector();
      }
      StringTokenizer st = new StringTokenizer(ParamGet("Audio"), delimiters); // pre-load audio
      while (st.hasMoreTokens())
	AudioLoad(st.nextToken());
      str = ParamGet("Script");
      if (istm != null) {
	paramProperties = null;
	istm.close();
	showStatus("");
      }
    }
    catch (Exception e) {
      paramProperties = null;
      try { if (istm != null) istm.close(); }
      catch (Exception ce) {}
      Message("Failed to read parameters");
      return "";
    }
    return str;
  }

  protected abstract boolean ReadParams(boolean initializeParams);

  protected void ReadTokens(String tokens) {
    StringTokenizer st = new StringTokenizer(tokens, delimiters);
    while (st.hasMoreTokens())
      VariableSet(st.nextToken(), st.nextToken());
  }

  protected boolean Register() {
    String regCheck = getDocumentBase().getHost();
    String copyright = getParameter("Copyright"), sn = getParameter("SerialNumber"), reg = getParameter("Reg");
    String regDebug = getParameter("RegDebug"); // if regDebug=1 then always check the registration
    if ((regDebug != null && regDebug.equals("1")) ||
	(regCheck != null && regCheck.length() > 0 && regCheck.indexOf("vendor") == -1)) {
      if (copyright == null || sn == null || reg == null)
	return false;
      if (!sn.startsWith(productCode)) {
	Message("Invalid serial number");
	return false;
      }
      char[] cArray = (productCode + (char)(majorVersion+48) + sn + copyright).toUpperCase().toCharArray();
      int checkSum = 230567;
      for (int i = 0; i < cArray.length; ++i)
	checkSum ^= cArray[i] << i % 8;
      if (!Integer.toString(checkSum).equals(reg))
	return false;
    }
    return true;
  }

  public void run() {
    if (Thread.currentThread() == advertiseThread) {
      while (advertiseThread != null) {
	Pause(ADVERTISE_OFF);
	int savedCursor = CursorSet(Frame.HAND_CURSOR);
	showAdvertise = true;
	Advertise();
	Pause(ADVERTISE_ON);
	showAdvertise = false;
	CursorSet(savedCursor);
	Display();
      }
    }
    TimerHandle();
  }


  public String Script(String theScript, boolean isInternal) {
    String result[] = new String[]{""};
    int pos[] = new int[]{0};
    if (isInternal) {
      Object object = VariableGet(theScript);
      if (object == null || !(object instanceof String))
	return "";
      theScript = (String)object;
    }
    char[] tempScript = theScript.toCharArray();
    while (pos[0] < tempScript.length) {
      if (!ActionExecute(tempScript, pos, result)) {
	if (pos[0] < tempScript.length)
	  Message("Script Error \'" + theScript.substring(pos[0]) + "\'");
	break;
      }
    }
    return result[0];
  }

  public void ScriptNR(String theScript, boolean isInternal) {
    Script(theScript, isInternal);
  }

  public void start() {
    if (!(registered = Register())) {
      String copyright = getParameter("Copyright");
      Message("Unregistered version");
      if (copyright != null)
	Message(copyright);
      if (advertiseThread == null) {
	advertiseThread = new Thread(this);
	advertiseThread.start();
      }
    }
    for (int i = 0; i < 10; ++i)
      if (timersStopped[i]) {
	timersStopped[i] = false;
	(timerThreads[i] = new Thread(this)).start();
      }
    Script("PageEnter", true);
  }

  public void stop() {
    Script("PageExit", true);
    advertiseThread = null;
    for (int i = 0; i < 10; ++i) {
      timersStopped[i] = timerThreads[i] != null;
      timerThreads[i] = null;
    }
    for (int i = 0; i < audio.size()/2; ++i)
      ((AudioClip)audio.elementAt(i*2)).stop();
  }

  protected void TimerHandle() {
    Thread currentThread = Thread.currentThread();
    for (int i = 0; i < 10; ++i)
      if (timerThreads[i] == currentThread) {
	Pause(timerDelays[i]);
	if (timerThreads[i] != currentThread) // stopped or set again while asleep
	  return;
	timerThreads[i] = null;
	Script("Timer" + i, true);
      }
  }

  protected int TokenGetI(char[] script, int[] pos, int defaultTokenI, boolean doExpand, String[] arg) {
    String str = arg[0] = TokenGetS(script, pos, "", doExpand); // retrieve string value
    if (str == null || str == "")
      return defaultTokenI;
    try {
      defaultTokenI = str.indexOf("0x") == 0 ? Integer.parseInt(str.substring(2), 16) : Integer.parseInt(str); // also handle hex
      arg[0] = Integer.toString(defaultTokenI); // make it unhex'd
    }
    catch (NumberFormatException nfe) {}
    return defaultTokenI; // parsed value, or the default if str was not an integer
  }

  protected String TokenGetS(char[] script, int[] pos, String defaultTokenS, boolean doExpand) {
    String str = defaultTokenS;
    while (pos[0] < script.length && delimiters.indexOf(script[pos[0]]) != -1)
      ++pos[0]; // skip all leading delimiters
    if (pos[0] >= script.length)
      return "-1"; // return end of script if that's all there was to the arguments
    int start = pos[0];
    ++pos[0]; // set start to current pos and edge pos past it
    char type = script[start];
    if (type == ';')
      return "-2"; // return end of command if we hit it before the first token
    if ("({')}'".indexOf(type) != -1 && "({')}'".indexOf(type) < 3) { // raw string. Included here are single quote (') to denote that the script is not to be expanded. Notice also that ( allows recursive scripting.
      int count = 1;
      char delimiter = "({')}'".charAt("({')}'".indexOf(type) + 3);
      char oldc = 0;
      while (pos[0] < script.length && count > 0) {
	if (script[pos[0]] == delimiter && oldc != '\\') --count;
	else if (script[pos[0]] == type && oldc != '\\') ++count; // nested opening bracket
	oldc = script[pos[0]++];
      }
      str = new String(new String(script).substring(start+1, pos[0]-1));
      if (type == '(')
	str = Script(str, false);
      else if (type == '\'') // quoted strings are never expanded
	doExpand = false;
    }
    else { // regular string
      --pos[0];
      while (pos[0] < script.length && delimiters.indexOf(script[pos[0]]) == -1 && script[pos[0]] != ';')
	++pos[0];
      str = new String(new String(script).substring(start, pos[0]));
    }
    if (doExpand) {
      str = Expand(str);
      Object object = VariableGet(str);
      if (object != null && object instanceof String) // return value of variable with same name as string if it exists
	str = (String)object;
    }
    return str;
  }

  protected String VariableFormat(String variableName) {
    if (variableName.length() <= 0) return "";
    StringTokenizer st = new StringTokenizer(variableName, ".");
    StringBuffer sb = new StringBuffer();
    String varName = st.nextToken();
    Object object = VariableGet(varName);
    if (object == null) return "???";
    else if (object instanceof Date) {
      Date date = (Date)object;
      if (date.getTime() <= 0) return "???";
      if (variableName.length() <= varName.length())
	variableName = varName + ".%y/%m/%d";
      int value = 0, i = varName.length()+1;
      boolean isPercent = false, is2Digits = true;
      while (i < variableName.length()) {
	value = -1; // assume value is invalid at first
	if (variableName.charAt(i) == '%' && i+1 < variableName.length()) {
	  ++i;
	  isPercent = !isPercent;
	  continue;
	}
	if (isPercent) {
	  switch (variableName.charAt(i)) {
	  case 'y':
	    if ((value = date.getYear()) > 100) value -= 100;
	    break;
	  case 'M':
	    value = date.getMinutes(); break;
	  case 'm':
	    value = date.getMonth() + 1; break;
	  case 'd':
	    value = date.getDate(); break;
	  case 'H':
	    value = date.getHours(); break;
	  case 'I':
	    if ((value = date.getHours()) > 12) value -= 12; else if (value == 0) value = 12; break;
	  case 'Y':
	    value = date.getYear() + 1900; break;
	  case 'w':
	    value = date.getDay() + 1; break;
	  case 'S':
	    value = date.getSeconds(); break;
	  case 'p':
	    sb.append(date.getHours() >= 12 ? (String)VariableGet("PM") : (String)VariableGet("AM")); break;
	  case 'c':
	    sb.append(date.toLocaleString()); break;
	  case 'A':
	    sb.append((String)VariableGet("Day" + date.getDay())); break;
	  case 'B':
	    sb.append((String)VariableGet("Month" + date.getMonth())); break;
	  case '#':
	    is2Digits = false; ++i; continue;
	  default:
	    sb.append(variableName.charAt(i)); // if in doubt, use literal value
	  }
	  if (value != -1)
	    sb.append(value > 9 || !is2Digits ? Integer.toString(value) : "0"+value);
	}
	else
	  sb.append(variableName.charAt(i));
	++i;
	isPercent = false;
	is2Digits = true;
      }
    }
    else if (object instanceof String)
      return (String)object; // just return this string, nothing further to process
    return sb.toString();
  }

  protected Object VariableGet(String variableName) {
    return variables.get(variableName.toLowerCase());
  }

  protected void VariableSet(String variableName, Object value) {
    variables.put(variableName.toLowerCase(), value);
  }
}
