/*
 * Runs a connected device through a fixed sequence: queries version, serial, user and session
 * types, runs the store, session, mux and reset commands, then rewrites the credit count and reads
 * it back. The first exception ends the run with a stack trace.
 */
package util;

public class USBDTestComm {
  public static void main(String[] args) {
    try {
      USBD usbd = new USBD();

      String reply;

      reply = usbd.getVersion();
      System.out.println("Version: " + reply);

      reply = usbd.getSerialNumber();
      System.out.println("Serial: " + reply);

      reply = usbd.getUserType();
      System.out.println("User: " + reply);

      String[] types = usbd.getSessionTypes();
      System.out.print("Session Types: ");
      for (String type : types) {
        System.out.print(type + ",");
      }
      System.out.println();

      usbd.storePTEInfo("this is a test");

      usbd.getSession();

      usbd.startSession("2008-01-01", "pte");

      usbd.stop();

      usbd.resume();

      usbd.mux(true);
      usbd.mux(false);

      usbd.reset();

      // set the credits to a value between 500 and 599
      long credits = usbd.getRemainingCredits();
      System.out.println("Remaining credits are: " + credits);

      // The clock's milliseconds modulo 100 give 0 to 99, so a time ending in 1234 sets 534.
      usbd.updateCredits(500 + (System.currentTimeMillis() % 100));

      credits = usbd.getRemainingCredits();
      System.out.println("Remaining credits are: " + credits);
    } catch (Exception e) {
      e.printStackTrace();
    }    
  }
}
