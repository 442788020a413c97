package allaire.jrun.install;

import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;

/**
 * Stand-in for the installed server's port helper in lib/jrun.jar. Called as LOW HIGH FILE, it
 * writes to FILE, as one line, the first port from LOW to HIGH that is free on this machine.
 */
public class GetControlPort {
    public static void main(String[] args) throws IOException {
        int high = Integer.parseInt(args[1]);
        for (int port = Integer.parseInt(args[0]); port <= high; port++) {
            try (ServerSocket socket = new ServerSocket(port)) {
                // free
            } catch (IOException inUse) {
                continue;
            }
            try (FileWriter out = new FileWriter(args[2])) {
                out.write(port + System.lineSeparator());
            }
            return;
        }
        System.err.println("No free port from " + args[0] + " to " + args[1]);
        System.exit(1);
    }
}
