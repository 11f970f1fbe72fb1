/*
 * Checks the read-side queries of the validation API: validations of an artifact or of a tree,
 * finished and total counts of a promotion, technical policies listed through ValidationUiApi,
 * validation definitions, the compliance-required check and manual tasks. It also checks the
 * lifecycle tree reported by ValidationPmApi. Every test builds its own records through the
 * ValidationTestSupport helpers and store, so the tests do not depend on one another.
 */
package com.hp.systinet.platform.lifecycle.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.lang.Pair;
import com.hp.systinet.persistence.dao.selection.Order;
import com.hp.systinet.persistence.dao.selection.PaginatedResult;
import com.hp.systinet.persistence.dao.selection.Pagination;
import com.hp.systinet.persistence.spring.dao.hibernate.HibernateQueryFilter;
import com.hp.systinet.platform.lifecycle.GovernanceProcess;
import com.hp.systinet.platform.lifecycle.GovernanceProcessStage;
import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.platform.lifecycle.approval.ApprovalHistoryRecord;
import com.hp.systinet.platform.lifecycle.manualtask.ManualTaskData;
import com.hp.systinet.platform.lifecycle.ui_api.TechnicalPolicyBean;
import com.hp.systinet.platform.lifecycle.ui_api.ValidationUiApi;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Queries about validations, policies, definitions and manual tasks.
 */
public class ValidationQueryTest extends ValidationTestSupport {

    @Test
    public void findsValidationsOfCurrentStageAndPromotion() {
        Uuid root = uuid();
        GovernanceRecord rootRecord = record(root, root, uuid());
        ValidationRuntimeData failed = runtimeData(rootRecord, true);
        // The test gives this record status 2 and expects it to be the only failure found.
        failed.setLastValidationStatus(2);
        store.update(failed);
        runtimeData(rootRecord, true);
        // Moving this record to a different promotion UUID than the current one keeps it out of
        // both the artifact query and the tree query.
        ValidationRuntimeData earlierPromotion = runtimeData(rootRecord, true);
        earlierPromotion.setPromotionUuid(uuid());
        store.update(earlierPromotion);
        // A child record in the same tree and promotion. Its validation counts for the tree but
        // not for the root artifact.
        runtimeData(record(uuid(), root, rootRecord.getPromotionUuid()), true);

        // For the root there are 2 validations: the failed one and the plain one. The tree count
        // is 3, adding the child's. The record in the earlier promotion is in neither count.
        assertEquals(2, validationApi.findValidationsForArtifact(root).size());
        List<ValidationRuntimeData> failures = validationApi.findFailedValidationsForArtifact(root);
        assertEquals(1, failures.size());
        assertEquals(failed.getId(), failures.get(0).getId());
        assertEquals(3, validationApi.findValidationsForTree(root).size());
    }

    @Test
    public void countsFinishedAndAllValidationsOfPromotion() {
        Uuid root = uuid();
        GovernanceRecord record = record(root, root, uuid());
        ValidationRuntimeData finished = runtimeData(record, true);
        finished.setLastValidationUuid(uuid());
        store.update(finished);
        ValidationRuntimeData revalidating = runtimeData(record, true);
        revalidating.setLastValidationUuid(uuid());
        revalidating.setTransitionValidationUuid(uuid());
        store.update(revalidating);
        runtimeData(record, true);

        // The finished count is 1, covering only the record with a lastValidationUuid and no
        // transitionValidationUuid. The record being revalidated and the one never run appear only
        // in the total of 3.
        Pair<Integer, Integer> count = validationApi.countValidationsForTree(root, record.getPromotionUuid());

        assertEquals(Integer.valueOf(1), count.getFirst());
        assertEquals(Integer.valueOf(3), count.getSecond());
    }

    /**
     * Saves a technical policy as a generic artifact map of type hpsoaTechnicalPolicyArtifact. It
     * gets a fresh UUID, the given name, a description of the name plus " policy", and the current
     * time as revision timestamp.
     */
    private void storePolicy(String name) {
        Map<String, Object> policy = new HashMap<String, Object>();
        policy.put("_uuid", uuid());
        policy.put("name", name);
        policy.put("description", name + " policy");
        policy.put("_revisionTimestamp", new Date());
        store.save("hpsoaTechnicalPolicyArtifact", policy);
    }

    /**
     * Lists policies through ValidationUiApi, which the validationApi bean also implements. It
     * asserts the total count and returns the names in result order. The count ignores pagination:
     * with Pagination(0, 1) below it is still 2 while only one name comes back.
     */
    private List<String> policyNames(HibernateQueryFilter filter, Order order, Pagination pagination, int count) {
        PaginatedResult<TechnicalPolicyBean> result = ((ValidationUiApi) validationApi).listTechnicalPolicies(filter, order, pagination);
        assertEquals(count, result.getCount());
        List<String> names = new ArrayList<String>();
        for (TechnicalPolicyBean policy : result.getRecords()) {
            names.add(policy.getName());
        }
        return names;
    }

    @Test
    public void listsTechnicalPoliciesFilteredOrderedAndPaged() {
        storePolicy("security Beta");
        storePolicy("Naming");
        storePolicy("Security Alpha");

        // With no filter, order or pagination, all three come back in this order: Naming, Security
        // Alpha, security Beta.
        assertEquals(Arrays.asList("Naming", "Security Alpha", "security Beta"), policyNames(null, null, null, 3));
        // The pattern SECURITY% matches both differently cased names, so the name filter ignores
        // case. Order("name", true) puts security Beta before Security Alpha.
        assertEquals(Arrays.asList("security Beta", "Security Alpha"),
                policyNames(new HibernateQueryFilter("name", "SECURITY%"), new Order("name", true), null, 2));
        // A description filter of %security% matches the two security policies. The first page of
        // size one holds Security Alpha, and the count stays 2.
        assertEquals(Arrays.asList("Security Alpha"),
                policyNames(new HibernateQueryFilter("description", "%security%"), null, new Pagination(0, 1), 2));
    }

    @Test
    public void findsValidationDefinitionsByPolicyAndByProcessStage() {
        GovernanceProcess process = new GovernanceProcess("SOA");
        store.save(process);
        GovernanceProcessStage testing = new GovernanceProcessStage(process, STAGE);
        GovernanceProcessStage production = new GovernanceProcessStage(process, new Category(STAGE.getTaxonomyURI(), "production"));
        store.save(testing);
        store.save(production);
        Uuid policy = uuid();
        for (GovernanceProcessStage stage : new GovernanceProcessStage[] {testing, production}) {
            ValidationDefinitionData definition = new ValidationDefinitionData();
            // Only the testing stage gets the policy under test; the production stage gets an
            // unrelated UUID. This lets each lookup prove it picks the right definition.
            definition.setTechnicalPolicyUuid(stage == testing ? policy : uuid());
            definition.setState(stage);
            store.save(definition);
        }

        assertEquals(policy, validationApi.getValidationDefinitionData(policy).getTechnicalPolicyUuid());
        // Querying by process and the STAGE category returns only the testing stage's definition,
        // not the production one.
        List<ValidationDefinitionData> onStage = validationApi.getValidationDefinitionDataOnProcessAndStage(process, STAGE);
        assertEquals(1, onStage.size());
        assertEquals(policy, onStage.get(0).getTechnicalPolicyUuid());
    }

    @Test
    public void complianceIsRequiredByCurrentOrLastApprovedPromotion() {
        Uuid root = uuid();
        // The first tree is in a promotion. There, whether the policy's validation is required in
        // that promotion decides the result.
        ValidationRuntimeData required = runtimeData(record(root, root, uuid()), true);
        ValidationRuntimeData optional = runtimeData(required.getGovernanceRecord(), false);
        assertTrue(validationApi.isPolicyComplianceRequired(root, required.getTechnicalPolicyUuid()));
        assertFalse(validationApi.isPolicyComplianceRequired(root, optional.getTechnicalPolicyUuid()));

        Uuid approvedRoot = uuid();
        // The second root has no current promotion, so its approval history must decide which
        // promotion's validations count.
        GovernanceRecord approved = record(approvedRoot, approvedRoot, null);
        Uuid lastPromotion = uuid();
        Uuid earlierPromotion = uuid();
        // The record dated 2000 ms is later than the one dated 1000 ms, so lastPromotion is the
        // latest approved promotion.
        store.save(new ApprovalHistoryRecord(approvedRoot, earlierPromotion, new Date(1000)));
        store.save(new ApprovalHistoryRecord(approvedRoot, lastPromotion, new Date(2000)));
        ValidationRuntimeData ofLast = runtimeData(approved, true);
        ofLast.setPromotionUuid(lastPromotion);
        store.update(ofLast);
        ValidationRuntimeData ofEarlier = runtimeData(approved, true);
        ofEarlier.setPromotionUuid(earlierPromotion);
        store.update(ofEarlier);
        assertTrue(validationApi.isPolicyComplianceRequired(approvedRoot, ofLast.getTechnicalPolicyUuid()));
        // A validation that is just as required, but belongs to the earlier approved promotion,
        // does not make compliance required.
        assertFalse(validationApi.isPolicyComplianceRequired(approvedRoot, ofEarlier.getTechnicalPolicyUuid()));
    }

    @Test
    public void manualTasksNotBoundToPromotionComeFirst() {
        Uuid root = uuid();
        GovernanceRecord record = record(root, root, uuid());
        Uuid policy = uuid();
        // A task with a null promotion UUID is not bound to any promotion.
        ManualTaskData unbound = new ManualTaskData("unbound", record, null, policy);
        store.save(unbound);
        store.save(new ManualTaskData("bound", record, record.getPromotionUuid(), policy));
        Uuid otherPolicy = uuid();
        store.save(new ManualTaskData("only bound", record, record.getPromotionUuid(), otherPolicy));

        // For policy there is one unbound and one bound task, and only the unbound one is
        // returned. For otherPolicy only a bound task exists, and that one is returned.
        List<Pair<Long, String>> tasks = validationApi.getManualTasksForArtefactAndPolicy(root, policy);
        assertEquals(1, tasks.size());
        assertEquals(unbound.getId(), tasks.get(0).getFirst());
        assertEquals("only bound", validationApi.getManualTasksForArtefactAndPolicy(root, otherPolicy).get(0).getSecond());
    }

    @Test
    public void artifactLifecycleInfoGivesTheTree() {
        Uuid root = uuid();
        Uuid child = uuid();
        record(root, root, null);
        record(child, root, null);
        ValidationPmApi pmApi = context.getBean(ValidationPmApi.class);

        // Asking about the child still yields the root and a sub-artifact set holding just the
        // child, because the query leaves out the root. An unknown UUID yields a result that is
        // not governed.
        ArtifactLifecycleInfo info = pmApi.getArtifactLifecycleInfo(child.toString());

        assertTrue(info.isGoverned());
        assertEquals(root.toString(), info.getGovernanceTreeInfo().getRootArtifactUuid());
        assertEquals(Collections.singleton(child.toString()), info.getGovernanceTreeInfo().getSubArtifactUuids());
        assertFalse(pmApi.getArtifactLifecycleInfo(uuid().toString()).isGoverned());
    }
}
