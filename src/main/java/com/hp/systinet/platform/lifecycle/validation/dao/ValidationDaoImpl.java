/*
 * Reads and writes validation runtime data, validation definitions, manual tasks and technical
 * policy listings through Hibernate. Each query runs inside a HibernateCallback handed to the
 * inherited Hibernate template. Most runtime-data lookups build a Criteria on
 * ValidationRuntimeData aliased runtimeData and join it to its governanceRecord. They then compare
 * the two sides: the record's lifecycle state against the row's state, and the record's
 * promotionUuid against the row's, where a row with no promotionUuid is also accepted. The
 * compliance and manual-task checks use hand-built HQL with a wider promotion rule that also
 * consults the latest approval history. The technical policy listing reuses the base DAO's filter,
 * order, count and pagination helpers through a private alias callback.
 */
package com.hp.systinet.platform.lifecycle.validation.dao;

import static org.hibernate.criterion.Restrictions.eq;
import static org.hibernate.criterion.Restrictions.eqProperty;
import static org.hibernate.criterion.Restrictions.isNull;
import static org.hibernate.criterion.Restrictions.or;

import com.hp.systinet.lang.Pair;
import com.hp.systinet.persistence.dao.selection.Order;
import com.hp.systinet.persistence.dao.selection.PaginatedResult;
import com.hp.systinet.persistence.dao.selection.Pagination;
import com.hp.systinet.persistence.dao.selection.impl.PaginatedResultImpl;
import com.hp.systinet.persistence.spring.dao.hibernate.BasicHibernateDao;
import com.hp.systinet.persistence.spring.dao.hibernate.HibernateQueryFilter;
import com.hp.systinet.platform.lifecycle.GovernanceProcess;
import com.hp.systinet.platform.lifecycle.manualtask.ManualTaskData;
import com.hp.systinet.platform.lifecycle.ui_api.TechnicalPolicyBean;
import com.hp.systinet.platform.lifecycle.validation.ValidationDefinitionData;
import com.hp.systinet.platform.lifecycle.validation.ValidationRuntimeData;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Implementation of Validation Dao using Hibernate.
 */
public class ValidationDaoImpl extends BasicHibernateDao implements ValidationDao {

   /**
    * Gets validation data for validations that should be saved for validation data.
    */
   public List<ValidationRuntimeData> getToBeSaved() {
      // The template runs the callback in a Hibernate session and hands back its result as Object,
      // so the list is cast to the element type without a check.
      List<ValidationRuntimeData> validationData = (List<ValidationRuntimeData>) getHibernateTemplate().execute(new HibernateCallback() {

         public Object doInHibernate(Session session) throws HibernateException, SQLException {
            // After createCriteria("governanceRecord"), unqualified names such as promotionUuid
            // refer to the joined record, while the runtimeData alias reaches back to the root
            // row. This selects rows that already have a validationUuid, with no check on
            // lifecycle state, whose promotionUuid is null or equals the record's.
            return session.createCriteria(ValidationRuntimeData.class, "runtimeData")
                    .add(Restrictions.isNotNull("validationUuid"))
                    .createCriteria("governanceRecord")
                    .add(or(eqProperty("promotionUuid", "runtimeData.promotionUuid"), isNull("runtimeData.promotionUuid")))
                    .list();
         }
      });
      return validationData;
   }

   /**
    * Returns only validations which are for artifact with a given UUID and which has current lifecycle state and current
    * transition.
    */
   public List<ValidationRuntimeData> findValidationsForArtifact(final Uuid artifactUuid) {
        List<ValidationRuntimeData> validationData = (List<ValidationRuntimeData>) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // Keeps rows for the given artifact whose taxonomyURI and val both match the
                // governance record's current state, so both parts of the category must agree and
                // rows from another state drop out. A row with promotionUuid P is kept only when
                // the record's promotionUuid is also P, while a row with a null promotionUuid is
                // kept under any promotion.
                return session.createCriteria(ValidationRuntimeData.class, "runtimeData")                        
                        .createCriteria("governanceRecord")
                        .add(Restrictions.eq("artifactUuid", artifactUuid))
                        .add(eqProperty("state.taxonomyURI", "runtimeData.state.taxonomyURI"))
                        .add(eqProperty("state.val", "runtimeData.state.val"))
                        .add(or(eqProperty("promotionUuid", "runtimeData.promotionUuid"), isNull("runtimeData.promotionUuid"))).list(); }
        });
       return validationData;
   }

   /**
    * Returns only failed validations which are for artifact with a given UUID and which has current lifecycle state.
    */
   public List<ValidationRuntimeData> findFailedValidationsForArtifact(final Uuid artifactUuid) {
        List<ValidationRuntimeData> validationData = (List<ValidationRuntimeData>) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // Same filter as findValidationsForArtifact plus lastValidationStatus equal to the
                // literal 2. The restriction is added to the governanceRecord sub-criteria, but
                // the runtimeData prefix makes it test the root row.
                return session.createCriteria(ValidationRuntimeData.class, "runtimeData")
                        .createCriteria("governanceRecord")
                        .add(Restrictions.eq("artifactUuid", artifactUuid))
                        .add(eqProperty("state.taxonomyURI", "runtimeData.state.taxonomyURI"))
                        .add(Restrictions.eq("runtimeData.lastValidationStatus", 2))
                        .add(eqProperty("state.val", "runtimeData.state.val"))
                        .add(or(eqProperty("promotionUuid", "runtimeData.promotionUuid"), isNull("runtimeData.promotionUuid")))
                        .list();
            }
        });
       return validationData;
   }

   /**
    * Return list of validations with given artifactUuid and promotionUuid
    */
   public List<ValidationRuntimeData> findHistoryValidationsForArtifact(final Uuid artifactUuid, final Uuid promotionUuid) {
        List<ValidationRuntimeData> validationData = (List<ValidationRuntimeData>) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // Unlike the other artifact lookups, this ignores lifecycle state and the
                // null-promotion fallback. Only rows whose own promotionUuid equals the argument
                // are returned, so runs from a given promotion can be read back.
                return session.createCriteria(ValidationRuntimeData.class, "runtimeData")
                        .createCriteria("governanceRecord")
                        .add(eq("artifactUuid", artifactUuid))
                        .add(eq("runtimeData.promotionUuid", promotionUuid)).list();
            }
        });                 
       return validationData;
   }

   /**
    *  Returns only validations which are for the tree with a given root artifact UUID and which has current lifecycle state.
    */
   public List<ValidationRuntimeData> findValidationsForTree(final Uuid rootArtifactUuid) {
        List<ValidationRuntimeData> validationData = (List<ValidationRuntimeData>) getHibernateTemplate().execute(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // Matches on the governance record's rootArtifactUuid instead of artifactUuid, so
                // it returns rows of every record that shares the root. Each row is still limited
                // to its record's current state and promotion.
                return session.createCriteria(ValidationRuntimeData.class, "runtimeData")
                     .createCriteria("governanceRecord")
                     .add(Restrictions.eq("rootArtifactUuid", rootArtifactUuid))
                     .add(eqProperty("state.taxonomyURI", "runtimeData.state.taxonomyURI"))
                     .add(eqProperty("state.val", "runtimeData.state.val"))
                     .add(or(eqProperty("promotionUuid", "runtimeData.promotionUuid"), isNull("runtimeData.promotionUuid"))).list();
            }
        });
       return validationData;
   }

   /**
    * Gets validation data for validations that should be scheduled for validation (first run validation and transition
    * validations).
    */
   public List<ValidationRuntimeData> getValidationsToBeScheduled() {
       List<ValidationRuntimeData> validationData = (List<ValidationRuntimeData>) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // The opposite of getToBeSaved on validationUuid: rows without one, limited to the
                // record's current state and to a matching or absent promotion.
                return session.createCriteria(ValidationRuntimeData.class, "runtimeData")
                        .add(Restrictions.isNull("validationUuid"))
                        .createCriteria("governanceRecord")
                        .add(eqProperty("state.taxonomyURI", "runtimeData.state.taxonomyURI"))
                        .add(eqProperty("state.val", "runtimeData.state.val"))
                        .add(or(eqProperty("promotionUuid", "runtimeData.promotionUuid"), isNull("runtimeData.promotionUuid")))
                        .list();
            }
       });
       return validationData;
   }
  

    /**
     * Per-artifact form of getToBeSaved: rows with a validationUuid for the given artifact, with
     * no state check and the usual promotion rule.
     */
    public List<ValidationRuntimeData> getToBeSaved(final Uuid artifactUuid)  {
        List<ValidationRuntimeData> validationData = (List<ValidationRuntimeData>) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                return session.createCriteria(ValidationRuntimeData.class, "runtimeData")
                        .add(Restrictions.isNotNull("validationUuid"))
                        .createCriteria("governanceRecord")
                        .add(eq("artifactUuid", artifactUuid))
                        .add(or(eqProperty("promotionUuid", "runtimeData.promotionUuid"), isNull("runtimeData.promotionUuid")))
                        .list();
            }
        });
        return validationData;
    }

    /**
     * Tree form of getToBeSaved(Uuid), matching every governance record whose rootArtifactUuid
     * equals the argument.
     */
    public List<ValidationRuntimeData> getToBeSavedForTree(final Uuid rootArtifactUuid)  {
        List<ValidationRuntimeData> validationData = (List<ValidationRuntimeData>) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                return session.createCriteria(ValidationRuntimeData.class, "runtimeData")
                        .add(Restrictions.isNotNull("validationUuid"))
                        .createCriteria("governanceRecord")
                        .add(eq("rootArtifactUuid", rootArtifactUuid))
                        .add(or(eqProperty("promotionUuid", "runtimeData.promotionUuid"), isNull("runtimeData.promotionUuid")))
                        .list();
            }
        });
        return validationData;
    }
  

   /**
    * Gets validation data for given validation.
    */
   public ValidationRuntimeData getValidationData(final Uuid baseUuid) {
        ValidationRuntimeData validationData = (ValidationRuntimeData) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // uniqueResult yields null when no row has this baseUuid and throws when more than
                // one does, so baseUuid is expected to identify a single row.
                return session.createCriteria(ValidationRuntimeData.class)
                        .add(Restrictions.eq("baseUuid", baseUuid))
                        .uniqueResult();
            }
        });
       return validationData;
   }

    /**
     * Gets all validation data of all runs of validationUuid
     */
    public List<ValidationRuntimeData> getValidationDataForValidation(final Uuid validationUuid) {
        List<ValidationRuntimeData> validationData = (List<ValidationRuntimeData>) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // No join and no state or promotion filter, so every run recorded under this
                // validationUuid is returned.
                return session.createCriteria(ValidationRuntimeData.class, "runtimeData")
                        .add(Restrictions.eq("validationUuid", validationUuid))
                        .list();
            }
        });
       return validationData;
   }

   /**
    * Finds not valid promotion validations, which are not scheduled.
    */
   public List<ValidationRuntimeData> findNotScheduledPromotionValidations() {
        List<ValidationRuntimeData> validationData = (List<ValidationRuntimeData>) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // Combines flags from both sides: canPromote false and no validationUuid on the
                // runtime row, and inTransition true on the governance record. The usual
                // current-state and promotion checks apply as well.
                return session.createCriteria(ValidationRuntimeData.class, "runtimeData")
                        .add(Restrictions.eq("canPromote", Boolean.FALSE))
                        .add(Restrictions.isNull("validationUuid"))
                        .createCriteria("governanceRecord")
                        .add(eqProperty("state.taxonomyURI", "runtimeData.state.taxonomyURI"))
                        .add(eqProperty("state.val", "runtimeData.state.val"))
                        .add(Restrictions.eq("inTransition", Boolean.TRUE))
                        .add(or(eqProperty("promotionUuid", "runtimeData.promotionUuid"), isNull("runtimeData.promotionUuid")))
                        .list();
            }
        });
       return validationData;
   }

   public void removeRuntimeData(ValidationRuntimeData validationRuntimeData) {
        getHibernateTemplate().delete(validationRuntimeData);
   }
   

   /**
    * Looks up by primary key; HibernateTemplate.get returns null rather than throwing when no row
    * has this id.
    */
   public ValidationRuntimeData getValidationData(Long id) {
       return (ValidationRuntimeData) getHibernateTemplate().get(ValidationRuntimeData.class, id);
   }


    /**
     * Counts and pages the same filtered HQL. The filter appends its conditions and fills params,
     * the count runs on the unordered query, and the ordered copy feeds paginationForQuery inside
     * the callback. The result pairs the page's beans with the total count.
     */
    public PaginatedResult<TechnicalPolicyBean> listTechnicalPolicies(HibernateQueryFilter filter, Order order, Pagination pagination) {
        String hqlQuery = "select policy._uuid as id, policy.name as name, policy.description as description, " +
                "policy._revisionTimestamp as modified from hpsoaTechnicalPolicyArtifact policy";
        List<Object> params = new ArrayList<Object>();
        // With a null filter the query stays unfiltered and params stays empty, so both the count
        // and the page query run without parameters.
        if( filter != null )  hqlQuery = addFilter(filter, hqlQuery, params);

        // count
        int count = countForQueryWithParams(hqlQuery, params.toArray(), false);

        // The count was already taken, since ordering cannot change it; only the page query
        // carries the ORDER BY.
        String queryWithOrder = addOrder(getNonEmptyOrder(order), hqlQuery);

        // records
        List<TechnicalPolicyBean> records = (List<TechnicalPolicyBean>) getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // params must line up with the placeholders that addFilter wrote into the query,
                // because the same values are bound again here for the ordered copy.
                List<Object> resultRows = paginationForQuery(queryWithOrder, pagination, params.toArray());
                return convertRowsToBeans(resultRows);
            }
        });

        // Built raw from the page records, the total count taken before paging, and the caller's
        // pagination.
        return new PaginatedResultImpl(records, count, pagination);
    }

    /**
     * Counts runtime rows by promotionUuid; with onlyFinished it adds conditions on
     * lastValidationUuid and transitionValidationUuid.
     */
    public Integer countValidationsForTree(final Uuid rootArtifactUuid, final Uuid promotionUuid, final boolean onlyFinished) {
        Number totalCount = (Number) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                String hqlQuery = "select count(*) from ValidationRuntimeData runtimeData where runtimeData.promotionUuid = :promotionUuid";
                if (onlyFinished) {
                    // Narrows the count to rows that have a lastValidationUuid but no
                    // transitionValidationUuid. The leading space keeps the appended clause apart
                    // from the first condition.
                    hqlQuery += " and runtimeData.lastValidationUuid is not null and runtimeData.transitionValidationUuid is null";
                }
                return session.createQuery(hqlQuery).setParameter("promotionUuid", promotionUuid).uniqueResult();
            }
        });
        // count(*) comes back as a Number, so it is narrowed to int for the Integer result.
        return totalCount.intValue();
    }
    
        /**
         * Answers whether at least one required runtime row ties this technical policy to the tree
         * under rootArtifactUuid. It counts the rows in HQL and compares the count with zero.
         */
        public boolean isPolicyComplianceRequired(final Uuid rootArtifactUuid, final Uuid technicalPolicyUuid)   {
          boolean retval = (Boolean) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
 StringBuilder builder = new StringBuilder();
 builder.append("SELECT count(*) FROM ValidationRuntimeData vrtd");
 builder.append("  WHERE ");
 // AND binds tighter than OR in HQL, so this reads as three alternatives. Either the row has no
 // promotionUuid, or the record has a promotionUuid and the row's equals it, or the record has
 // none and the row's promotionUuid belongs to the root artifact's approval history entry with the
 // latest approvalStarted. The outer parentheses keep these alternatives apart from the ANDed
 // conditions that follow.
 builder.append("(vrtd.promotionUuid is null OR vrtd.governanceRecord.promotionUuid is not null AND vrtd.promotionUuid = vrtd.governanceRecord.promotionUuid OR "); 
 builder.append("vrtd.governanceRecord.promotionUuid is null AND vrtd.promotionUuid in");
 builder.append("(SELECT h.promotionUuid FROM ApprovalHistoryRecord h WHERE h.artifactUuid = :rootArtifactUuid and h.approvalStarted = ");
 builder.append("(SELECT MAX(h.approvalStarted) FROM ApprovalHistoryRecord h WHERE h.artifactUuid = :rootArtifactUuid))) and ");
 builder.append("vrtd.governanceRecord.rootArtifactUuid = :rootArtifactUuid and ");
 builder.append("vrtd.technicalPolicyUuid = :technicalPolicyUuid and ");
 builder.append("vrtd.required = true");
             
                // count(*) is read as a Long here, so a different numeric type from the query
                // would fail this cast.
                long result = (Long) session.createQuery(builder.toString())
                        .setParameter("rootArtifactUuid", rootArtifactUuid)
                        .setParameter("technicalPolicyUuid", technicalPolicyUuid)
                        .uniqueResult();
                // Any matching row gives true, for example a count of 1 or 3; a count of 0 gives
                // false.
                return result > 0;
            }
        });
    	return retval;
    	}
      
        
        /**
         * Loads manual tasks for the tree and policy, prefers those not bound to a promotion, and
         * returns each kept task as an id and name pair.
         */
        public    List<Pair<Long,String>> getManualTasks(final Uuid rootArtifactUuid, final Uuid technicalPolicyUuid) {
          List<ManualTaskData> list = (List<ManualTaskData>) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
 StringBuilder builder = new StringBuilder();
 builder.append("FROM ManualTaskData task");
 builder.append("  WHERE ");
 // Only tasks whose state equals the governance record's current state count here; the compliance
 // query above has no such check.
 builder.append("task.state = task.governanceRecord.state AND ");
 builder.append("(task.promotionUuid is null OR task.governanceRecord.promotionUuid is not null AND task.promotionUuid = task.governanceRecord.promotionUuid OR ");
 builder.append("task.governanceRecord.promotionUuid is null AND  task.promotionUuid in");
 // The approval history lookup uses the artifactUuid of each task's own governance record, not the
 // root artifact argument, so the latest approval is taken per record.
 builder.append("(SELECT h.promotionUuid FROM ApprovalHistoryRecord h WHERE h.artifactUuid = task.governanceRecord.artifactUuid and h.approvalStarted = ");
 builder.append("(SELECT MAX(h.approvalStarted) FROM ApprovalHistoryRecord h WHERE h.artifactUuid = task.governanceRecord.artifactUuid))) and ");
 builder.append("task.governanceRecord.rootArtifactUuid = :rootArtifactUuid and ");
 builder.append("task.technicalPolicyUuid = :technicalPolicyUuid ");
             
                return session.createQuery(builder.toString())
                        .setParameter("rootArtifactUuid", rootArtifactUuid)
                        .setParameter("technicalPolicyUuid", technicalPolicyUuid)
                        .list();
            }
        });
     
        // prefer tasks not bound to a promotion, fall back to all tasks
        List<ManualTaskData>  retainList = new ArrayList<ManualTaskData>();
        // Example: if the query returns task A with no promotionUuid and tasks B and C with one,
        // only A is kept. If all three carry a promotionUuid, nothing is collected here and all
        // three are used.
        for (ManualTaskData manualTaskData : list) {
            if (manualTaskData.getPromotionUuid() == null) {
                retainList.add(manualTaskData);
            }
        }
        if (retainList.size() == 0)  {
            retainList = list;
        }
        // The pairs follow the query's row order, which no ORDER BY fixes.
        List<Pair<Long,String>> retval = new ArrayList<Pair<Long,String>>(retainList.size());
        for (ManualTaskData manualTaskData : retainList) {
            retval.add(new Pair<Long,String>(manualTaskData.getId(), manualTaskData.getName()));
            
        }
        return retval;
    }
      
        
    /**
     * uniqueResult allows at most one definition per technical policy: none gives null, and more
     * than one throws.
     */
    public ValidationDefinitionData getValidationDefinitionData(final Uuid technicalPolicyUuid) {
          ValidationDefinitionData validationDefinitionData = (ValidationDefinitionData) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                return session.createCriteria(ValidationDefinitionData.class, "definitionData")
                        .add(Restrictions.eq("technicalPolicyUuid", technicalPolicyUuid))
                        .uniqueResult();
            }
          });
    	return validationDefinitionData;
    	}

    public List<ValidationDefinitionData> getValidationDefinitionDataOnProcessAndStage(final GovernanceProcess process, final Category state) {
        List<ValidationDefinitionData> validationData = (List<ValidationDefinitionData>) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // The state restrictions sit on the joined state criteria. state must be non-null,
                // because its taxonomyURI and val are read when the callback runs.
                return session.createCriteria(ValidationDefinitionData.class, "stateData")
                        .createCriteria("state")
                            .add(Restrictions.eq("state.taxonomyURI", state.getTaxonomyURI()))
                            .add(Restrictions.eq("state.val", state.getVal()))
                        .add(Restrictions.eq("process", process))
                        .list();
            }
        });
       return validationData;
    }

    /**
     * Reloads the instance's fields from the database, replacing any unsaved in-memory changes to
     * it.
     */
    public void refresh(ValidationRuntimeData runtimeData) {
        getHibernateTemplate().refresh(runtimeData);  
    }

    /**
     * Reattaches a detached instance so that its state is written on flush. Hibernate rejects this
     * when the session already holds another instance with the same id.
     */
    public void update(ValidationRuntimeData runtimeData) {
        getHibernateTemplate().update(runtimeData);
    }
    

    /**
     * Delegates to the base helper, which appends the filter's conditions to hqlQuery and their
     * values to params. Filter aliases are mapped through getPoliciesAliasCallback.
     */
    private String addFilter(HibernateQueryFilter filter, String hqlQuery, List<Object> params) {
        return addFilterToQuery(hqlQuery, filter, params, getPoliciesAliasCallback());
    }


    /**
     * Uses the same alias mapping as the filter, so sorting on name or description compares
     * lowercased values.
     */
    private String addOrder(Order order, String hqlQuery) {
        return addOrderToQuery(order, hqlQuery, getPoliciesAliasCallback());
    }

    private BasicHibernateDao.AliasCallback getPoliciesAliasCallback() {
        return new BasicHibernateDao.AliasCallback() {
            public String getColumnNameForAlias(String alias) {
                // name and description map to LOWER(...), so filtering and sorting on them ignore
                // case, and modified maps to the revision timestamp. Any other alias, such as id,
                // is returned unchanged.
                if(alias.equals("name")) {
                    return "LOWER(policy.name)";
                } else if(alias.equals("description")) {
                    return "LOWER(policy.description)";
                }else if(alias.equals("modified")) {
                    return "policy._revisionTimestamp";
                }
                return alias;
            }
        };
    }

    /**
     * Each row is an Object[] whose positions follow the select list in listTechnicalPolicies: 0
     * id, 1 name, 2 description, 3 modified. Reordering that list without updating these casts
     * breaks the conversion.
     */
    private List<TechnicalPolicyBean> convertRowsToBeans(List<Object> resultRows) {
        List<TechnicalPolicyBean> result = new ArrayList<TechnicalPolicyBean>();
        for(Object row : resultRows) {
            Object[] rowArray = (Object[]) row;

            TechnicalPolicyBean newTp = new TechnicalPolicyBean();
            newTp.setId((Uuid) rowArray[0]);
            newTp.setName((String) rowArray[1]);
            newTp.setDescription((String) rowArray[2]);
            newTp.setModified((Date) rowArray[3]);

            result.add(newTp);
        }
        return result;
    }

    /**
     * Returns the given order when it names a property. A null order, or one whose property is
     * null, falls back to name.
     */
    private Order getNonEmptyOrder(Order order) {
        Order nonEmptyOrder;
        if (order != null && order.getProperty() != null) {
            nonEmptyOrder = order;
        }
        else {
            // The false flag is passed to Order as given; this default is what
            // listTechnicalPolicies uses when the caller supplies no usable order.
            nonEmptyOrder = new Order("name", false);
        }
        return nonEmptyOrder;
    }


   
}
