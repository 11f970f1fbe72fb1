/*
 * Base for JUnit tests that run the module inside the host's Spring context. Before each test,
 * startHost builds the context from host-context.xml and takes from it the validation API, the
 * in-memory policy engine, the approval API and a HibernateTemplate over the context's
 * SessionFactory; after each test, stopHost closes that context. The helpers record and
 * runtimeData save their entities through that template, so they work only after startHost has
 * run, and reload reads a saved entry back by its id.
 */
package com.hp.systinet.platform.lifecycle.validation;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.platform.lifecycle.approval.ManageApprovalApi;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.systinet.policy.validation.InMemoryValidationApi;

import java.util.Date;
import java.util.UUID;

import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.Before;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Starts the host context with the module, on a new in-memory database for each test.
 */
public abstract class ValidationTestSupport {

    /**
     * Stage that every record and runtime entry made by the helpers is put in.
     */
    protected static final Category STAGE = new Category("urn:test:stages", "testing");

    protected ClassPathXmlApplicationContext context;
    protected ValidationApi validationApi;
    protected InMemoryValidationApi policyEngine;
    protected ManageApprovalApi approvals;
    protected HibernateTemplate store;

    @Before
    public void startHost() {
        context = new ClassPathXmlApplicationContext("host-context.xml");
        validationApi = context.getBean(ValidationApi.class);
        policyEngine = context.getBean(InMemoryValidationApi.class);
        approvals = context.getBean(ManageApprovalApi.class);
        store = new HibernateTemplate(context.getBean(SessionFactory.class));
    }

    @After
    public void stopHost() {
        // Closes the context built in startHost, so the next test's startHost begins from a new
        // one.
        context.close();
    }

    protected static Uuid uuid() {
        return new Uuid(UUID.randomUUID().toString());
    }

    /** Stores a governance record in STAGE; with a promotion UUID it is in transition. */
    protected GovernanceRecord record(Uuid artifact, Uuid root, Uuid promotion) {
        GovernanceRecord record = new GovernanceRecord(artifact, root, STAGE);
        // A null promotion gives a record that is not in transition but still has promotionStarted
        // set to the current time.
        record.setPromotionUuid(promotion);
        record.setPromotionStarted(new Date());
        record.setInTransition(promotion != null);
        store.save(record);
        return record;
    }

    /** Stores a validation of a new technical policy in the record's promotion and stage. */
    protected ValidationRuntimeData runtimeData(GovernanceRecord record, boolean required) {
        ValidationRuntimeData runtimeData = new ValidationRuntimeData();
        // A new base UUID and a new policy UUID are made on each call, so two calls give
        // validations of two different policies.
        runtimeData.setBaseUuid(uuid());
        runtimeData.setTechnicalPolicyUuid(uuid());
        // The promotion is taken from the record, so a record stored without a promotion gives an
        // entry with a null promotion.
        runtimeData.setPromotionUuid(record.getPromotionUuid());
        runtimeData.setState(STAGE);
        runtimeData.setRequired(required);
        runtimeData.setGovernanceRecord(record);
        store.save(runtimeData);
        return runtimeData;
    }

    protected ValidationRuntimeData reload(ValidationRuntimeData runtimeData) {
        // Looks the entry up by its id, so the argument must already have been saved;
        // HibernateTemplate.get gives null when no row has that id.
        return (ValidationRuntimeData) store.get(ValidationRuntimeData.class, runtimeData.getId());
    }
}
