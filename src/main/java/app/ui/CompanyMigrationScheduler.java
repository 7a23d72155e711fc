/*
 * Runs a background check that moves business groups into companies. schedule submits a
 * MigrationTask to the session's timers. checkMigration asks the migration service whether
 * migration is enabled for the current user. If it is, it gathers one candidate per business unit
 * from the business groups the user administers without the owner role. For each candidate it
 * fetches the company's groups from the service and requires the current user to be a member of
 * each and the only admin common to all of them, then hands the company to a CompanyMigrator. A
 * failure for one company is logged, and the loop goes on to the next company.
 */
package app.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompanyMigrationScheduler {
    private static final Logger log = LoggerFactory.getLogger(CompanyMigrationScheduler.class);

    private final GroupModel session;
    private final Visitor migrationSupport;

    public CompanyMigrationScheduler(GroupModel model) {
        this.session = model;
        // One service client over the shared Network instance is built here and passed on to every
        // CompanyMigrator, so the check and the migration talk to the same object.
        this.migrationSupport = new ServiceClient(Network.getInstance());
    }

    public void schedule() {
        log.info("scheduling Business Group Migrator...");
        // Returns right after submitting; nothing is checked on the calling thread.
        this.session.getSession().getSession().getTimers().submit(new MigrationTask(this));
    }

    private boolean isMigrationEnabled(ElementKey root) {
        BooleanFutureB future = new BooleanFutureB();
        // The name argument is null and the user key is the root; the service's answer arrives
        // through the future and is read back by getBooleanB.
        this.migrationSupport.visit(future, null, root);
        return future.getBooleanB();
    }

    final void checkMigration() {
        try {
            if (isMigrationEnabled(this.session.getUserKey())) {
                runMigrationCheck();
            } else {
                log.info("company migration not enabled at the moment");
            }
        } catch (ContentException ex) {
            log.info("Could not init company migration", ex);
        } catch (LinkedRuntimeException error) {
            // Only wrapped ChainedIOExceptions count as a skipped run; any other
            // LinkedRuntimeException is rethrown to the caller.
            if (!(error.getCause() instanceof ChainedIOException))
                throw error;
            log.info("Could not init company migration", error.getCause());
        }
    }

    private void runMigrationCheck() throws ContentException {
        log.info("starting company migration check...");
        Map<DefaultName, AccessProvider> companies = findMigrationCandidates();
        if (!companies.isEmpty()) {
            log.info("checking the candidates...");
            for (Map.Entry<DefaultName, AccessProvider> entry : companies.entrySet()) {
                DefaultName companyName = entry.getKey();
                // Each company is handled on its own, so any of the caught failures is logged and
                // the loop moves on to the next candidate.
                try {
                    ElementKey[] groups = collectGroups(companyName, entry.getValue());
                    log.info("-> '" + companyName.getName() + "' IS migratable");
                    // The migrator is only built after collectGroups passed, so a company that
                    // fails the membership or admin checks never reaches perform.
                    new CompanyMigrator(companyName, entry.getValue(), groups, this.session, this.migrationSupport).perform();
                } catch (CompanyMigrationException ex) {
                    log.info("Could not migrate " + companyName + ": " + ex.describeReason());
                } catch (FailureMessage ex) {
                    log.info("Could not migrate " + companyName, ex);
                } catch (ContentException ex) {
                    log.info("Could not migrate " + companyName, ex);
                } catch (ServiceException ex) {
                    log.info("Could not migrate " + companyName, ex);
                } catch (NonExistingCompanyException ex) {
                    log.info("Could not migrate " + companyName, ex);
                }
            }
        } else {
            log.info("no migration candidate found");
        }
        log.info("finished Business Group migration check");
    }

    private Map<DefaultName, AccessProvider> findMigrationCandidates() throws ContentException {
        Map<DefaultName, AccessProvider> companies = new HashMap<>();
        // The session and each group are refreshed before their flags are read, so the candidate
        // test sees current roles.
        this.session.refresh();
        for (Group2 group : this.session.getGroups()) {
            group.refresh();
            if (group.isBusinessGroup() && !group.hasOwnerRole() && group.isAdmin()) {
                DefaultName company = group.getBusinessUnit();
                assert company != null : "company name == null, for group " + group;
                // Several groups can share one business unit; only the first group's folder stats
                // are kept. For example, two admin business groups with the same company name
                // yield one map entry.
                if (!companies.containsKey(company)) {
                    log.info("found migration candidate '" + company + "'");
                    companies.put(company, group.getFolderStats());
                }
            }
        }
        return companies;
    }

    private ElementKey[] collectGroups(DefaultName companyName, AccessProvider accessSetting) throws FailureMessage, ContentException, NonExistingCompanyException, CompanyMigrationException {
        ElementKey[] groups = fetchGroups(companyName, accessSetting);
        // findCommonAdmins relies on at least one group here; with none its accumulator would stay
        // null.
        assert groups.length != 0;
        checkSingleAdmin(companyName, findCommonAdmins(companyName, groups));
        return groups;
    }

    /**
     * Passes only when exactly one common admin exists and it is the current user. For example,
     * {user} passes, {} throws NO_POSSIBLE_COMPANY_ADMIN, {user, other} throws
     * MULTIPLE_POSSIBLE_COMPANY_ADMINS, and {other} throws WRONG_USER.
     */
    private void checkSingleAdmin(DefaultName companyName, Set<ElementKey> admins) throws CompanyMigrationException {
        if (admins.isEmpty()) {
            throw new CompanyMigrationException(companyName, MigrationFailureReason.NO_POSSIBLE_COMPANY_ADMIN);
        }
        if (admins.size() == 1) {
            ElementKey admin = admins.iterator().next();
            if (!this.session.getUserKey().equals(admin)) {
                throw new CompanyMigrationException(companyName, MigrationFailureReason.WRONG_USER);
            }
        } else {
            throw new CompanyMigrationException(companyName, MigrationFailureReason.MULTIPLE_POSSIBLE_COMPANY_ADMINS);
        }
    }

    /**
     * Intersects the admin sets of all groups. For example, groups with admins {A, B} and {B, C}
     * leave {B}. If the current user is not a member of any one group, WRONG_USER is thrown.
     */
    private Set<ElementKey> findCommonAdmins(DefaultName companyName, ElementKey[] groups) throws ContentException, CompanyMigrationException {
        Set<ElementKey> commonAdmins = null;
        for (ElementKey groupEid : groups) {
            Group2 group = (Group2) this.session.getSession().lookup(groupEid);
            group.refresh();
            if (!group.isMember()) {
                throw new CompanyMigrationException(companyName, MigrationFailureReason.WRONG_USER);
            }
            Set<ElementKey> admins = new HashSet<>();
            for (AbstractLink link : group.getAdmins()) {
                admins.add(link.getElementId());
            }
            if (commonAdmins == null) {
                // The first group's set becomes the accumulator; each later group's set narrows it
                // through retainAll.
                commonAdmins = admins;
            } else {
                commonAdmins.retainAll(admins);
            }
        }
        assert commonAdmins != null;
        return commonAdmins;
    }

    private ElementKey[] fetchGroups(DefaultName companyName, AccessProvider accessSetting) throws FailureMessage, NonExistingCompanyException {
        ArrayFuture future = new ArrayFuture();
        // The service fills the future with the company's group keys, found from the name and
        // access settings.
        this.migrationSupport.visit(future, companyName, accessSetting);
        return future.getArray();
    }
}
