package util;

import com.ftdichip.ftd2xx.Device;
import com.ftdichip.ftd2xx.DeviceDescriptor;
import com.ftdichip.ftd2xx.FTD2xxException;
import com.ftdichip.ftd2xx.FlowControl;
import com.ftdichip.ftd2xx.Port;
import com.ftdichip.ftd2xx.Service;

import data.SubjectInfo;
import data.TestInfo;
import data.TestPattern;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;
import java.util.zip.CRC32;

/**
 * Wraps one FTDI device and speaks a line-based command protocol over it: a command, optional
 * data, reply lines, an optional CRC32 line, then "OK".
 */
public class USBD {
  enum UserType {
    CLINICAL,
    SCREENING,
    RESEARCH,
    SCHOOL;

    public String toLC() {
      return toString().toLowerCase();
    }
  }

  private static int speed = 115200;
  private Device usbd;
  private StringBuffer partialReadBuffer = new StringBuffer("");

  public USBD()
    throws Exception
  {
    // Find a USBD device, pick the first we see...
    for (Device device : Service.listDevices()) {
      // Only the first listed device is kept; later ones are skipped.
      if (usbd != null) {
        break;
      }

      usbd = device;
    }

    if (usbd == null) {
      throw new Exception("No FTDI devices found.");
    }

    DeviceDescriptor descriptor = usbd.getDeviceDescriptor();
    System.out.println("Manufacturer: " + descriptor.getManufacturer());
    System.out.println("Serial Number: " + descriptor.getSerialNumber());
    System.out.println("Product Description: " + descriptor.getProductDescription());

    // The port must be open before buffer sizes can be set and the queues purged, so stale bytes
    // from before this session are dropped.
    open();
    usbd.setUSBParameters(4096, 4096);
    usbd.purgeTransmitBuffer();
    usbd.purgeReceiveBuffer();
    System.out.println("Foudn FDTI device " + usbd.toString());
  }

  /**
   * Waiting for an empty queue before each character keeps at most one byte in flight, at the cost
   * of speed.
   */
  public void myTransmit (String s)
    throws Exception
  {
    // send one character at a time
    for (int i = 0; i < s.length(); i++) {
      // busy-wait until the transmit queue is empty
      while (usbd.getTransmitQueueStatus() > 0) {
        ;
      }

      usbd.write(s.charAt(i));
    }
  }

  /**
   * Baud rate is fixed at 115200 with no flow control; the device end must match.
   */
  void open()
    throws Exception
  {
    usbd.open();
    Port port = usbd.getPort();
    port.setBaudRate(speed);
    port.setFlowControl(FlowControl.NONE);
  }
  
  void close()
    throws FTD2xxException
  {
    usbd.close();
  }

  /**
   * Syncs with the device by sending blank lines until it answers "OK", then reads until the line
   * stays quiet for a second so no old reply is taken as the answer to the next command.
   */
  void flushFIFOs()
    throws Exception
  {
    // send up to two rounds of blank lines, each time reading back up to ten
    // lines and looking for an "OK" from the usbd.
    
    for (int k = 0; k < 2; k++) {
      System.out.println("Sending newline...");
      this.myTransmit("\r\n\r\n\r\n\r\n");
    
      // every new line that goes out, tries to read several lines back
      String line;
      // Up to ten one-second reads per round, so a silent device costs about twenty seconds before
      // giving up.
      for(int j = 0; j < 10; j++) {
        line = this.myReadline(1000L);
        if (line != null) {
          if (line.equals("OK")) {
            System.out.println("Got line back: '" + line + "'");
            // drain all the pending lines.
            while ((line = this.myReadline(1000L)) != null) {
              ;
            }
                    
            return; // done!
          }
        }
      }
    }
    
    // no OK came back, so clear the read buffer
    partialReadBuffer = new StringBuffer("");
  }

  /**
   * Returns null on timeout and keeps any half-read text in partialReadBuffer for the next call.
   * The timeout counts from entry, not from the last byte received.
   */
  public String myReadline(long timeout)
    throws Exception
  {
    long now = System.currentTimeMillis();

    while(true) {
      int ch = usbd.read();

      // A zero return is treated as no data, so NUL bytes are never stored.
      if (ch > 0) {
        if (ch == '\n' || ch == '\r') {
          // only a CR ends a line; LF is dropped
          if (ch == '\r') {
            String ret = partialReadBuffer.toString();
            partialReadBuffer = new StringBuffer();
            return ret;
          }
        } else {
          partialReadBuffer.append((char)ch);
        }
      } 

      long newNow = System.currentTimeMillis();
      long delta = newNow - now;
      if (delta > timeout) {
        // too much time has elapsed -- return, it's a timeout
        return null;
      }
    }
  }

  /**
   * Expects exactly one reply line followed by a CRC line and "OK"; returns that single line.
   */
  String commandChecked(String cmd)
    throws Exception
  {
    return commandGeneral(cmd, null, 1, false, true).get(0);
  }
    
  Vector<String> commandVoid(String cmd)
    throws Exception
  { 
    return commandGeneral(cmd, null, 0, false, false);
  }

  /**
   * Each try starts with flushFIFOs and a fresh result. Up to three tries are made, and only
   * USBDRetryableException causes a retry; any other exception ends the call at once.
   */
  Vector<String> commandGeneral(String cmd, String data, int numLinesToReadBack,
                                boolean sendCRC, boolean checkResponseCRC)
    throws Exception
  {
          
    int maxRetrys = 3;
          
    Vector<String> ret = null;
    
    int curRetry = 1;
    while (curRetry <= maxRetrys) {
      try {
        flushFIFOs();
        ret = new Vector<String>();
        
        myTransmit(cmd + "\r\n");
        System.out.println("Sending: '" + cmd + "'");
        
        if (null != data) {
          // The CRC covers the data exactly as sent, including its CRLFs, and is sent only when
          // sendCRC is set.
          long crc = this.getCRC(data);
          myTransmit(data);
          System.out.println("Sending: '" + data + "'");
          if (sendCRC) {
            myTransmit("" + crc + "\r\n");
            System.out.println("Sending: '" + crc + "'");
          }
        }
        // now parse numLinesToReadBack lines, CRC32 them.
        CRC32 crc = new CRC32();
        for (int i = 0; i < numLinesToReadBack; i++) {
          String s = myReadline(10000L);
          if (s == null) {
            throw new USBDNullResponseException();
          }
                    
          if (s.startsWith("Error: ")) {
            throw new USBDErrorException(s);
          }
                    
          // A bare "OK" where a data line should be means the device sent fewer lines than
          // expected.
          if (s.equals("OK")) {
            throw new USBDUnexpectedResponseException(s);
          }
                    
          System.out.println("Read back: '" + s + "'");
          // The device's checksum covers each reply line with CRLF added back, so the local CRC
          // must rebuild that form to match.
          crc.update((s + "\r\n").getBytes());
                    
          ret.add(s);
        }
        // if needed, get the computed checksum from the device and compare it
        // to our locally computed one.
        if (checkResponseCRC) {
          String s = myReadline(10000L);
                
          if (s != null && s.startsWith("Error: ")) {
            throw new USBDErrorException(s);
          }
          
          if (s == null) {
            throw new USBDNullResponseException();
          }
          System.out.println("Read back: '" + s + "'");
          if (!s.matches("^\\d+$")) {
            // the checksum line must contain only digits
            throw new USBDUnexpectedResponseException(s);
          }
          long crcChecksum = Long.parseLong(s);
          long myChecksum = crc.getValue();
                    
          // A mismatch only logs a warning; the lines are still returned.
          if (crcChecksum != myChecksum) {
            System.out.println("warning, cksum not valid, myCrc(" + myChecksum + ") != (" +
                               crcChecksum + ")");
          } else {
            System.out.println("Checksum validated   " + myChecksum + " == "
                               + crcChecksum + "...");
          }
        }
                
        // now read a line, and make sure it's an OK
        String ok = myReadline(10000L);
        if (ok == null) {
          throw new USBDNullResponseException();
        }
                
        if (ok.equals("OK")) {
          break; // great!  break out of the retry loop...
        } else {
          throw new USBDErrorException(ok);
        }
      } catch (USBDRetryableException e) {
        if (curRetry == maxRetrys) {
          throw e; // too many retries, just get out now.
        }
        System.out.println("WARNING: Got an exception while interacting with USB device, retrying...");
        curRetry++;
      }
    }
          
    return ret;
  }


  /**
   * SimpleDateFormat is not thread-safe and these instances are shared statics.
   */
  static DateFormat fmtTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  static DateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");

  static String dateStamp (Calendar date) {
    return fmtDate.format(date.getTime());
  }
    
  static String timeStamp (Calendar date) {
    return fmtTime.format(date.getTime());
  }

  
  public String getSerialNumber()
    throws Exception
  {
    return commandChecked("serial");
  }

  public String getUserType()
    throws Exception
  {
    return commandChecked("user");
  }
  
  public String[] getSessionTypes()
    throws Exception
  {
    return commandChecked("sessiontypes").split(",");
  }
  
  /**
   * Milliseconds to seconds as text, e.g. 1500 gives "1.5".
   */
  private String interval(int ms) {
    return Float.toString((float)ms/1000.0f);
  }

  /*
    reads back five lines from the device, followed by a checksum.
  */
  public Vector<String> getSession()
    throws Exception
  {
    return commandGeneral("getsession", null, 5, false, true);
  }
  
  /*
    reads back three lines from the device, followed by a checksum.
  */
  public Vector<String> getPTESession()
    throws Exception
  {
    return commandGeneral("getptesession", null, 3, false, true);
  }

  public void storePTEInfo(String s) 
    throws Exception 
  {
    // Payload is a line count, the text length, then the text, e.g. "abc" gives
    // "1\r\n3\r\nabc\r\n".
    StringBuffer sb = new StringBuffer();
    // line count is always 1
    sb.append("1\r\n");
    sb.append(s.length() + "\r\n");
    sb.append(s + "\r\n");
    commandGeneral("storepteinfo", sb.toString(), 0, true, false);
  }
  
  public Vector<String> getPTEInfo()
    throws Exception
  {
    // reads back three lines of info...
    return commandGeneral("getpteinfo", null, 3, false, true);
  }
  
  // for visual tests during test time
  private static final String[] visualEvents   = {"tvf", "tvt", "tvn"};
  
  // for auditory tests during test time
  private static final String[] auditoryEvents = {"tao", "tat", "tan"};
    
  public void newSession(TestInfo test) 
    throws Exception
  {
    flushFIFOs();
    
    SubjectInfo s = test.getSubject();
    StringBuffer sb = new StringBuffer();
    
    // line count
    sb.append("1\r\n");
    sb.append(s.getSubject() + ",");
    sb.append(test.getSession() + ",");
    sb.append(timeStamp(test.getDate()) + ",");
    sb.append(dateStamp(s.getBirthDate()) + ",");
    sb.append((s.isMale() ? "m" : "f") + "\r\n");
    
    // event codes: [0] focus, [1] target, [2] non-target
    String[] event = test.isVisual() ? visualEvents : auditoryEvents;
    // Example: on 100 and off 600 give a focus time of 500 ms; with isi 2000, later stimuli are
    // preceded by 1.5 s.
    int focusTime = test.getOffTime() - test.getOnTime();
    
    // intervals before each event: first stimulus, later stimuli, focus
    String t1 = interval(test.getOnTime()) + ",";
    String t2 = interval(test.getIsi() - focusTime) + ",";
    String te = t1;
    String tf = interval(focusTime) + ",";
    
    TestPattern p = TestPattern.getForTest(test);
    
    // starting events at 0 seconds
    sb.append(interval(0) + "," + event[0] + ",");
    
    // Each pattern item adds a stimulus followed by a return to focus. Only the first stimulus
    // waits onTime; every later one waits isi minus focusTime.
    for (int i = 0; i < p.size(); i++) {
      sb.append(te + event[p.isTarget(i) ? 1 : 2] + ",");
      sb.append(tf + event[0] + ",");
      te = t2;
    }
    
    String te2 = interval(test.getIsi() - test.getOffTime());
    
    // final interval, then stop
    sb.append(te2 + ",stop\r\n");
    
    commandCRCCheckOK("newsession", sb.toString());
  }     

  public void mux(boolean on)
    throws Exception
  { 
    commandVoid("mux " + (on ? "on" : "off"));
  }
  
  /*
    sends the start time and the session type, followed by their checksum
  */
  public void startSession(String datetime, String sessionType) 
    throws Exception
  {
    String data = datetime + "\r\n" +
      sessionType + "\r\n";
    commandGeneral("startsession", data, 0, true, false);
  }

  public String getVersion()
    throws Exception
  {
    return commandChecked("version");
  }
  
  /*
    stops current session.
  */
  public void stop()
    throws Exception
  {
    commandVoid("stop");
  }
  
  /*
    resumes an unfinished session
  */
  public void resume()
    throws Exception
  {
    commandVoid("resume");
  }
  
  /**
   * No retry and no check for "OK"; a timeout returns quietly.
   */
  public void reset()
    throws Exception
  {
    myTransmit("reset\r\n"); 
    
    // wait for one response line; its content is ignored
    myReadline(10000L);
  }

  public long getRemainingCredits() 
    throws Exception
  {
    // Throws NumberFormatException if the reply is not a plain number.
    return Long.parseLong(commandChecked("credit"));
  }

  public String requestCredits(int n) 
    throws Exception
  {
    return commandChecked("requestcredits " + n);
  }

  public long getCRC(String s) {
    CRC32 crc = new CRC32();
    crc.update(s.getBytes());
    return crc.getValue();
  }
    
  /**
   * Sends in one go with no flush and no retry; any reply other than "OK" throws a plain
   * Exception, so callers cannot catch it as retryable.
   */
  void commandCRCCheckOK(String cmd, String data) throws Exception {
    // (for newSession, updateCredits; which take a cmd, args and checksum)
    // compute the checksum and send it over the wire
    long crcValue = this.getCRC(data);
    String toSend = cmd + "\r\n" + data + "\r\n" + crcValue + "\r\n";
    System.out.println("Sending this over the wire:\r\n'" + toSend + "'");

    myTransmit(toSend);

    // ok, wait up to 10 seconds for it...  
    String ok = myReadline(10000L);

    if (ok == null) {
      throw new Exception("Unable to read response from usbd.");
    }

    if (ok.equals("OK")) {
      System.out.println("Got back an OK, good...");
    } else {
      throw new Exception("Didn't receive OK from device, received '" + ok + "' instead.");
    }
  }
  
  public void updateCredits(long newCount)
    throws Exception
  {
    commandCRCCheckOK("updatecredits", "" + newCount);
  }
}
