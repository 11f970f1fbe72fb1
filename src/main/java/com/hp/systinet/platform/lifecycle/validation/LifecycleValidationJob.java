/*
 * Runs as a tool job that saves pending validation results and then schedules the required
 * validations, all under the admin security context, and reports both counts in a localized
 * message. The admin context is pushed before any validation API call and popped in the finally
 * block, so the security stack is restored whether the job returns or throws.
 */
package com.hp.systinet.platform.lifecycle.validation;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.security.SecurityManagerImpl;
import com.hp.systinet.security.auth.SecurityContext;
import com.systinet.platform.tool.ToolException;
import com.systinet.platform.tool.job.AbstractJob;
import com.systinet.platform.tool.job.Job;

import java.util.List;

import org.hp.systinet.localization.L10n;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Job for executing lifecycle validations.
 */
public class LifecycleValidationJob extends AbstractJob {

    @Autowired
    @Qualifier("security.adminContext")
    private SecurityContext adminSecurityContext;

    @Autowired
    @Qualifier("platform.lifecycle.validationApi")
    private ValidationApi validationApi;

    public Job.Result process(List<Job.JobParameter> jobParameters, Iterable<Uuid> selectedArtifactsUuids) throws ToolException {
        pushAdminSecurityContext();
        try {
            // save pending validation results
            List<ValidationRuntimeData> saved = validationApi.saveValidationResults();

            // schedule required validations
            List<ValidationRuntimeData> scheduled = validationApi.scheduleRequiredValidation();

            int savedCount = saved.size();
            int scheduledCount = scheduled.size();

            L10n msg;
            // With nothing saved, the first message takes only the scheduled count. Otherwise the
            // second message takes the scheduled count, then the saved count; for example, 3
            // scheduled and 2 saved gives arg(3).arg(2).
            if (savedCount == 0) {
                msg = new L10nLifecycle("lifecycleValidationJob.resultMsg1").arg(scheduledCount);
            } else {
                msg = new L10nLifecycle("lifecycleValidationJob.resultMsg2").arg(scheduledCount).arg(savedCount);
            }

            return new Job.Result(111, msg.getString());
        } catch (Throwable e) {
            throw new ToolException(e);
        } finally {
            popSecurityContext();
        }
    }


    private void pushAdminSecurityContext() {
        SecurityManagerImpl.instance().pushSecurityContext(adminSecurityContext);
    }

    private void popSecurityContext() {
        SecurityManagerImpl.instance().popSecurityContext();
    }
}
