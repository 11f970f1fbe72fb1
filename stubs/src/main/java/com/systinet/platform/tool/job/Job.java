package com.systinet.platform.tool.job;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.systinet.platform.tool.ToolException;

import java.util.List;

/**
 * Stand-in for the host server's tool job.
 */
public interface Job {

    Result process(List<JobParameter> jobParameters, Iterable<Uuid> selectedArtifactsUuids) throws ToolException;

    /**
     * A job parameter.
     */
    interface JobParameter {
    }

    /**
     * Result of a job run: a code and a message.
     */
    class Result {
        private final int code;
        private final String message;

        public Result(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
