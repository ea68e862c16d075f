/*
 * Sends one text line to a service on localhost port 25002 and returns its one-line reply. On an
 * unknown host or an I/O failure it returns an error text instead. If the service closes without
 * replying, the result is null.
 */
package util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class ServiceConnect
{
	public String SendCommand(String aCommand)
	{
		int serverPort = 25002;
		String hostname = "localhost";
		PrintWriter out = null;
		BufferedReader in = null;
		Socket serverSocket = null;

		String response = null;
		try
		{
			serverSocket = new Socket(hostname,serverPort);
			System.out.println("Connected to server");
			out = new PrintWriter(serverSocket.getOutputStream(),true);

			// The writer flushes on println, so the command is sent before the reply is awaited.
			out.println(aCommand);
			System.out.println("Sent command - '" + aCommand + "'");

			in = new BufferedReader(new InputStreamReader( serverSocket.getInputStream()));
			response = in.readLine();
			System.out.println("Received response = '" + response + "'");
			in.close();
			out.close();
			serverSocket.close();
		}
		catch(UnknownHostException e)
		{
			response = "Don't know about host: '" + hostname + "'. - " + e.getMessage();
			System.err.println(response);
			e.printStackTrace();
		}
		catch(IOException e)
		{
			response = "Couldn't get I/O for the connection to host '" + hostname + "'. - " + e.getMessage();
			System.err.println(response);
			e.printStackTrace();
		}
		return response;
	}

}
