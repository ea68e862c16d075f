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

    BufferedReader bis = new BufferedReader(new InputStreamReader(System.in));

    while (true) {
        System.out.print("Enter a line: ");
        String l = bis.readLine();
        
        System.out.println(l);

        usbd.myTransmit(l);
        usbd.myTransmit("\r\n");

        String rl = usbd.myReadline(30000L);
        
        System.out.println("Other side sent back: " + rl);
    }
  }
}
