package com.systinet.platform.tool.job;

/**
 * Stand-in for the host server's base of tool jobs.
 */
public abstract class AbstractJob implements Job {
}
