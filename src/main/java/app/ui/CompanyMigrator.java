/*
 * Turns one company name and its groups into a linked company element. perform looks the name up
 * in the index. If the name has no element yet, it asks the user to confirm and possibly rename
 * the company, renames it on the service when needed, and creates the element. It then attaches
 * the element to the session root unless it is already there, and links every group to it in both
 * directions. If the user cancels, TaskAbortException is raised and logged as an abort. An
 * "already attached" SilentAbortException at any link step is logged and the work goes on.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompanyMigrator {
    private static final Logger log = LoggerFactory.getLogger(CompanyMigrator.class);

    private final Visitor migrationSupport;

    private final GroupModel session;

    private final DefaultName company;

    private final AccessProvider options;

    private final ElementKey[] groups;

    public CompanyMigrator(DefaultName companyName, AccessProvider companyOptions, ElementKey[] groupEids, GroupModel session, Visitor migrationStub) {
        this.company = companyName;
        this.options = companyOptions;
        this.session = session;
        this.groups = groupEids;
        this.migrationSupport = migrationStub;
    }

    private Session2 getRootElement() {
        return this.session.getSession();
    }

    public void perform() {
        try {
            ElementKey element = findCompanyElement(this.company);
            assert element != null : "no entry found in name index for company " + this.company;
            // the name has no company element yet: confirm the name and create one
            if (ElementKey.SIX_MINUS_EIGHT_THIRTYFIVE.equals(element)) {
                DefaultName confirmed = confirmMigration(this.company);
                // A change only in letter case is not a rename: confirming "abc" for "ABC" skips
                // renameCompany and keeps the original name.
                if (!confirmed.getName().equalsIgnoreCase(this.company.getName())) {
                    renameCompany(this.company, confirmed);
                    // After a rename the old name must be gone from the index, and the confirmed
                    // name must map to the no-element key checked above.
                    assert findCompanyElement(this.company) == null;
                }
                assert ElementKey.SIX_MINUS_EIGHT_THIRTYFIVE.equals(findCompanyElement(confirmed));
                element = createCompanyElement(confirmed);
            }
            // SilentAbortException from attachCompany means another path attached it first, so it
            // is logged and not treated as a failure.
            if (!this.session.getCompanies().contains(element)) {
                log.info("attaching company " + element + " to root'...");
                try {
                    this.session.attachCompany(element);
                } catch (SilentAbortException ex) {
                    log.info("company " + element + " has already been attached.");
                }
            }
            // Runs both for a newly created element and for one that already existed, so groups
            // are (re)linked in either case.
            connectGroups(element);
        } catch (TaskAbortException ex) {
            log.info("user aborted migration for '" + this.company + "'");
        }
    }

    /**
     * Waits for the rename to finish. Every checked failure is rethrown unchecked, so it is not
     * caught by perform's TaskAbortException handler and leaves perform.
     */
    private void renameCompany(DefaultName oldName, DefaultName newName) {
        try {
            RenameCompanyResult command = new RenameCompanyResult();
            this.migrationSupport.visit(command, oldName, newName, this.options);
            command.await();
        } catch (ChainedIOException ex) {
            throw new RuntimeException(ex);
        } catch (NonExistingCompanyException ex) {
            throw new RuntimeException("should not occur", ex);
        } catch (CompanyRenameException ex) {
            throw new RuntimeException("should not occur", ex);
        } catch (CompanyNameTakenException ex) {
            throw new RuntimeException("should not occur", ex);
        } catch (SerializableException ex) {
            throw new RuntimeException("should not occur", ex);
        }
    }

    /**
     * Asks until the name is acceptable: the unchanged old name, or a name with no index entry. A
     * taken or invalid name asks again, with the reason set before the question through header.
     * Each retry is a nested call.
     */
    private DefaultName askNewName(DefaultName oldName, String header) throws TaskAbortException {
        String msg = Messages.getString("CompanyMigration.renameQuestion");
        msg = msg + "\n\n" + Messages.getString("CompanyMigration.nameRequirements", new Object[]{Integer.valueOf(3)});
        msg = msg + "\n\n" + Messages.getString("CompanyMigration.nameWarning");
        if (header != null) {
            msg = header + "\n\n" + msg;
        }
        // The text field is prefilled with the current company name.
        String newName = FacadeApplication.getRootApp().promptText(null, Messages.getString("CompanyMigration.title"), msg, oldName.getName());
        try {
            DefaultName dn = new DefaultName(newName);
            // Keeping the old name is always accepted, even though that name already has an index
            // entry.
            if (dn.equals(oldName)) {
                return dn;
            }
            if (findCompanyElement(dn) == null) {
                return dn;
            }
            return askNewName(oldName, Messages.getString("CompanyMigration.nameTaken", newName));
        } catch (InvalidFileNameException ex) {
            return askNewName(oldName, Messages.getString("CompanyMigration.nameInvalid", newName));
        }
    }

    private ElementKey findCompanyElement(DefaultName companyName) {
        return this.session.getSession().getSession().deriveEg(companyName, false);
    }

    private DefaultName confirmMigration(DefaultName defaultCompanyName) throws TaskAbortException {
        // Declining throws TaskAbortException, which perform logs as a user abort.
        boolean proceed = FacadeApplication.getRootApp().confirm(null, Messages.getString("CompanyMigration.title"), Messages.getString("CompanyMigration.proceedQuestion", defaultCompanyName.getName()));
        if (proceed) {
            return askNewName(defaultCompanyName, (String)null);
        }
        throw new TaskAbortException();
    }

    private ElementKey createCompanyElement(DefaultName companyName) {
        log.info("creating new company element for '" + companyName + "'...");
        // A fresh key of type code 35 is taken from the indexer; the transaction below creates the
        // element under it.
        ElementKey companyEid = DomainApplication.getIndexer().getKeyForType((byte) 35);
        PublicKey customerKey = this.session.getUser().getRecord().getPublicKey();
        CreateRelationTransaction command = new CreateRelationTransaction(this.session.getSession().getSession(), companyEid, companyName, null, customerKey, true);
        // Registered without blocking and then awaited, so the method returns only after
        // completion; failure is checked only by the assert.
        command.registerNonBlocking();
        command.awaitCompletion();
        assert !command.hasFailed();
        return companyEid;
    }

    private void connectGroups(ElementKey companyEid) {
        log.info("connecting groups ...");
        CompanyEntity companyElement = (CompanyEntity)getRootElement().lookup(companyEid);
        // Both elements are awaited with awaitReady(3000) before use.
        companyElement.awaitReady(3000);
        for (ElementKey groupEid : this.groups) {
            log.info("attaching group " + groupEid + " to company " + companyElement.getId() + "'...");
            try {
                // SilentAbortException here and at attachCompany below marks a link that already
                // exists, so a rerun after partial success goes on to the next step.
                companyElement.removeGroupPermission(groupEid);
            } catch (SilentAbortException ex) {
                log.info("group " + groupEid + " has already been attached to company " + companyElement.getId());
            }
            log.info("attaching company " + companyElement.getId() + " to group " + groupEid + "'...");
            Group2 groupElement = (Group2)getRootElement().lookup(groupEid);
            groupElement.awaitReady(3000);
            try {
                groupElement.attachCompany(companyElement).awaitCompletion();
            } catch (SilentAbortException ex) {
                log.info("company " + companyElement.getId() + " has already been attached to group " + groupEid);
            }
        }
    }
}
