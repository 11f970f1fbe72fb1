package com.systinet.platform.tool;

/**
 * Stand-in for the host server's failure of a tool job.
 */
public class ToolException extends Exception {

    private static final long serialVersionUID = 1L;

    public ToolException(Throwable cause) {
        super(cause);
    }
}
