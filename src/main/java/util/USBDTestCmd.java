package util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

// used to test communication over the usbd device
// in a text-only interface.
public class USBDTestCmd {
  /**
   * Sends each typed line with the CRLF that ends a command, and prints one reply line or null
   * after up to 30 seconds. Runs until the input ends, at which point transmitting null fails.
   */
  public static void main(String[] args)
    throws Exception
  {
    USBD usbd = new USBD();

    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

    while (true) {
        System.out.print("Enter a line: ");
        String line = in.readLine();
        
        System.out.println(line);

        usbd.myTransmit(line);
        usbd.myTransmit("\r\n");

        String reply = usbd.myReadline(30000L);
        
        System.out.println("Other side sent back: " + reply);
    }
  }
}
