package instutil;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for the installer's licence check, instutil.jar. Called as RESULTFILE RETURNVAR
 * [UPGRADESERIAL], it refuses every serial, always: it writes the six result lines (valid,
 * upgrade, upgrade-valid, eval, eval code, type) with every check false, whatever it is given.
 */
public class InstUtil {
    public static void main(String[] args) throws IOException {
        try (FileWriter out = new FileWriter(args[0])) {
            for (String line : new String[] {"false", "false", "false", "false", "0", "none"}) {
                out.write(line + System.lineSeparator());
            }
        }
    }
}
