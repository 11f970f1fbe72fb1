package com.hp.systinet.platform.lifecycle.example;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.platform.lifecycle.LifecycleCommonApi;
import com.hp.systinet.platform.lifecycle.eventing.LifecycleEventType;
import com.hp.systinet.platform.lifecycle.ui_api.LifecycleValidationProgress;
import com.hp.systinet.platform.lifecycle.ui_api.ValidationUiApi;
import com.hp.systinet.platform.lifecycle.validation.LifecycleValidationJob;
import com.hp.systinet.platform.lifecycle.validation.ValidationApi;
import com.hp.systinet.platform.lifecycle.validation.ValidationRuntimeData;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.systinet.platform.tool.job.Job;
import com.systinet.policy.validation.InMemoryValidationApi;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.hibernate.SessionFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;
import org.systinet.policy.client.model.ResultCode;

/**
 * Example of the host's part, done once: stores a governed tree in promotion, starts the promotion, lets the
 * policy engine stand-in complete the validations, runs the validation job and prints its message and the
 * tree's progress.
 */
public final class ValidationExample {

    private ValidationExample() {
    }

    public static void main(String[] args) throws Exception {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("host-context.xml");
        try {
            final HibernateTemplate store = new HibernateTemplate(context.getBean(SessionFactory.class));
            final Uuid root = newUuid();
            final Uuid child = newUuid();
            new TransactionTemplate(context.getBean(PlatformTransactionManager.class)).execute(new TransactionCallbackWithoutResult() {
                protected void doInTransactionWithoutResult(TransactionStatus status) {
                    Category stage = new Category("urn:example:lifecycle-stages", "testing");
                    Uuid promotion = newUuid();
                    Uuid requiredPolicy = storePolicy(store, "WS-I Basic Profile", "Required by the testing stage");
                    Uuid optionalPolicy = storePolicy(store, "Documentation", "Recommended in the testing stage");
                    for (Uuid artifact : new Uuid[] {root, child}) {
                        store.save(new ArtifactBase(artifact, "default"));
                        GovernanceRecord record = new GovernanceRecord(artifact, root, stage);
                        record.setPromotionUuid(promotion);
                        record.setPromotionStarted(new Date());
                        record.setInTransition(true);
                        store.save(record);
                        store.save(runtimeData(record, requiredPolicy, true));
                        store.save(runtimeData(record, optionalPolicy, false));
                    }
                }
            });

            context.getBean(LifecycleCommonApi.class).fireEvents(root, LifecycleEventType.PROMOTION_STARTED);

            ValidationApi validationApi = context.getBean(ValidationApi.class);
            InMemoryValidationApi policyEngine = context.getBean(InMemoryValidationApi.class);
            for (ValidationRuntimeData runtimeData : validationApi.findValidationsForTree(root)) {
                policyEngine.complete(runtimeData.getValidationUuid().toString(),
                        runtimeData.getRequired() ? ResultCode.COMPLIANT : ResultCode.NOT_COMPLIANT);
            }
            LifecycleValidationProgress progress = ((ValidationUiApi) validationApi).getValidationProgressForTree(root);
            System.out.println("Tree " + root + ": " + progress.getTotal() + " validations, " + progress.getCompliant()
                    + " compliant, " + progress.getFailed() + " failed, " + progress.getRunning() + " running");

            Job.Result result = context.getBean(LifecycleValidationJob.class).process(
                    Collections.<Job.JobParameter>emptyList(), Collections.<Uuid>emptyList());
            System.out.println("Validation job: " + result.getMessage());
        } finally {
            context.close();
        }
    }

    private static Uuid newUuid() {
        return new Uuid(UUID.randomUUID().toString());
    }

    private static Uuid storePolicy(HibernateTemplate store, String name, String description) {
        Map<String, Object> policy = new HashMap<String, Object>();
        policy.put("_uuid", newUuid());
        policy.put("name", name);
        policy.put("description", description);
        policy.put("_revisionTimestamp", new Date());
        store.save("hpsoaTechnicalPolicyArtifact", policy);
        return (Uuid) policy.get("_uuid");
    }

    private static ValidationRuntimeData runtimeData(GovernanceRecord record, Uuid policy, boolean required) {
        ValidationRuntimeData runtimeData = new ValidationRuntimeData();
        runtimeData.setBaseUuid(newUuid());
        runtimeData.setTechnicalPolicyUuid(policy);
        runtimeData.setPromotionUuid(record.getPromotionUuid());
        runtimeData.setState(record.getState());
        runtimeData.setRequired(required);
        runtimeData.setGovernanceRecord(record);
        return runtimeData;
    }
}
