package com.ibm.commerce.install.update;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Log of the update actions, appended to a file.
 */
public class WCPTFLogger extends PrintWriter
{
    public WCPTFLogger(String fileName) throws IOException
    {
        super(new FileWriter(fileName, true));
    }

    /**
     * Writes the text as one line and flushes it.
     */
    public void log(String text)
    {
        println(text);
        flush();
    }
}
