package com.zerog.ia.api.pub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Vector;

/**
 * Stand-in for the installer host's API: console questions, printed to standard output and
 * answered from one reader for the whole run.
 */
public class ConsoleUtils {
    private final BufferedReader in;

    public ConsoleUtils(BufferedReader in) {
        this.in = in;
    }

    public void wprintln(String text) {
        System.out.println(text);
    }

    /** Numbered list; answers the 0-based index of the chosen entry, an empty answer the default. */
    public int createChoiceListAndGetValue(String prompt, Vector choices, int defaultIndex) {
        for (int i = 0; i < choices.size(); i++) {
            System.out.println((i == defaultIndex ? "  ->" : "    ") + (i + 1) + "- " + choices.elementAt(i));
        }
        while (true) {
            String answer = ask(prompt + " (DEFAULT: " + (defaultIndex + 1) + "): ");
            if (answer == null || answer.trim().isEmpty()) {
                return defaultIndex;
            }
            try {
                int number = Integer.parseInt(answer.trim());
                if (number >= 1 && number <= choices.size()) {
                    return number - 1;
                }
            } catch (NumberFormatException e) {
                // asked again below
            }
        }
    }

    public boolean promptAndYesNoChoice(String prompt) {
        while (true) {
            String answer = ask(prompt + " (Y/N): ");
            if (answer == null) {
                return false;
            }
            answer = answer.trim();
            if (answer.equalsIgnoreCase("y") || answer.equalsIgnoreCase("yes")) {
                return true;
            }
            if (answer.equalsIgnoreCase("n") || answer.equalsIgnoreCase("no")) {
                return false;
            }
        }
    }

    public String promptAndGetValue(String prompt, boolean allowEmpty) {
        while (true) {
            String answer = ask(prompt + ": ");
            if (answer == null) {
                return "";
            }
            if (allowEmpty || !answer.isEmpty()) {
                return answer;
            }
        }
    }

    /** The answer, or null at the end of the input. */
    private String ask(String prompt) {
        System.out.print(prompt);
        System.out.flush();
        try {
            return in.readLine();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
