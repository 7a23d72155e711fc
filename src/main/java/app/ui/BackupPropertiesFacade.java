/*
 * Shows and applies the settings of one backup task in a dialog. The constructor reads the task's
 * local path and source name. It looks up the stored filter for the task's location through the
 * FilterSaver and builds a PatternFilter from it. When sync is enabled, that filter also gets a
 * data source from the state store of the AppSettings. The getters feed the dialog. applySettings
 * pushes the account config and schedule to the task, then reloads the settings. performAction
 * writes the filter back to the same location before committing the task.
 */
package app.ui;

import java.util.Calendar;
import java.util.concurrent.ExecutionException;

public class BackupPropertiesFacade extends DialogBase {

	private final boolean isOneTime;
	private final boolean isBackup;
	private final BackupInfo backupTask;
	private final String folderPath;
	private final String sourceName;
	private final int versionNumber;
	private PatternFilter backupSet;
	private final ResolvedEntry versionInfo;
	private final AppSettings serverContext;
	private final FilterSaver backupContext;

	public BackupPropertiesFacade(BackupInfo backupTask, AppSettings serverContext, FilterSaver backupContext) throws UserException {
		super(new Footer(DialogMessages.getTextZero(), DialogMessages.getTextOne(), ButtonStyles.defaultUrl()));
		folderPath = backupTask.getLocalPath();
		sourceName = backupTask.getSourceName();
		this.backupTask = backupTask;
        boolean isSyncEnabled = backupTask.isSyncEnabled();
        // Read once here into a final field, so a later change to the task's sync flag is not
        // reflected by isOneTimeSetting.
        isOneTime = !isSyncEnabled; 
        isBackup = true;
        this.backupContext = backupContext;
		// The same createLocation() call is used again in performAction to write the filter back,
		// so the read and the write target the same location.
		versionInfo = backupContext.findFilter(backupTask.createLocation());
		this.serverContext = serverContext;
		backupSet = PatternFilter.createFrom(versionInfo.getNode(), true);

		// Only sync-enabled tasks get a data source attached, and it is built from the task's
		// current config; one-time tasks keep the filter without one.
		if (isSyncEnabled)
		{
			LocationSupplierFactory stateStore = serverContext.getStateStore();
			backupSet.setDataSource(stateStore.createSupplier(backupTask.getConfig(), backupTask));
		}
		versionNumber = versionInfo.getVersionNumber();
	}

	public String getFolderPath() {
		return folderPath;
	}

	public boolean isOneTimeSetting() {
		return isOneTime;
	}

	@Override
	public String getTitle() {
        return Messages.getString(isBackup ? "BackupPropertiesFacade.BackupSettings"
                										  : "BackupPropertiesFacade.SyncSettings");

	}

	@Override
	public ActionItem getHeader() {
		String sourcePath;
		try {
			// If the task name cannot be read, "..." is shown in its place so the header can still
			// be built.
			sourcePath = backupTask.getTaskName();
		} catch (ContentException e) {
			sourcePath = "..."; //$NON-NLS-1$
		};
		String message = Messages.getString(isBackup ? "BackupPropertiesFacade.SettingsForFolder"
																		  : "BackupPropertiesFacade.SettingsForSyncFolder", 
						   					  sourcePath);
		return new ActionItem(message, Messages.getString("BackupPropertiesFacade.SpecifyScan"));
	}

	public String getSourceName() {
		return sourceName;
	}

	public Calendar getScheduledTime() {
		try {
			// When the next execution cannot be read, the calendar from Clock2.getCalendar() is
			// returned instead of failing.
			return backupTask.getNextExecution();
		} catch (ContentException e) {
			return Clock2.getCalendar();
		}
	}

	public String getLastRunText() {
		try {
			Calendar lastRun = backupTask.getLastExecution();
			// A null last execution is shown as the "Never" text; otherwise the calendar's
			// milliseconds are formatted as a full date and time.
			return lastRun == null ? Messages.getString("BackupPropertiesFacade.Never")
					: Formatter.formatFullDateTime(lastRun.getTimeInMillis());
		} catch (ContentException e) {
			return "..."; //$NON-NLS-1$
		}
	}


	public int getSyncType() {
		try {
			// The frequency's ordinal is used as the selection index; if the frequency cannot be
			// read, index 0 is returned.
			return backupTask.getFrequency().ordinal();
		} catch (ContentException e) {
			return 0;
		}
	}

    public String[] getSyncTypeNames() {
        // Names are built in Interval.allUnits() order, so list position i is the index that
        // applySettings maps back through Interval.allUnits()[i].
        Interval[] all = Interval.allUnits();
		String[] list = new String[all.length];
		for (int i = 0; i < list.length; i++) {
			list[i] = all[i].getName();
		}
		return list;
	}

	public void applySettings(String patternString, String userAccountName, Calendar sourceHostId, int syncTypeIdx) 
			throws InterruptedException, UserException {
		try {
            AppContext2 ii = ClientApplication.currentContext().getApp();
            // The config is rebuilt from the running app's host info, local host name and the
            // given account name; setConfig runs only when it differs from the task's current one.
            LocalPath config = new LocalPath(ii.getHostInfo(), ii.getLocalHostName(), userAccountName);
			if (!backupTask.getConfig().equals(config))
				backupTask.setConfig(config);
			// syncTypeIdx indexes Interval.allUnits(), the same order as getSyncTypeNames.
			backupTask.runSync(sourceHostId, Interval.allUnits()[syncTypeIdx]);
			// Reloaded only after runSync succeeds; a ContentException from any step here is
			// rethrown as a UserException.
			serverContext.reload();
		} catch (ContentException e) {
			throw new UserException(e);
		}
	}

	/*@ ensures \result != null; 
	 */
	public String getAccountName() {
        AppContext2 ii = ClientApplication.currentContext().getApp();
        // The label has the form "<local host name> - <host info>".
        return ii.getLocalHostName() + " - " + ii.getHostInfo(); //$NON-NLS-1$
	}
	
	public boolean isBackup() {
		return isBackup;
	}

	public PatternFilter getBackupSet() {
		return backupSet;
	}
	
	public BackupInfo getBackupTask() {
		return backupTask;
	}

    @Override
    public void performAction(ProgressReporter progress, InstallStep step) throws ExecutionException, TaskAbortException {
        try {
            // Progress runs in three steps of 1 out of a total of 3: one before writing the
            // filter, one before committing and one at the end, with step.execute() between them.
            progress.finish();
            progress.reportTotal(3);
            progress.reportProgress(1);
            step.execute();

            //Write out the filter
            PatternFilter sync = getBackupSet();
            // Writes the filter to the location it was read from in the constructor, through the
            // same FilterSaver.
            sync.writeTo(backupTask.createLocation(), backupContext);

            progress.reportProgress(1);
            step.execute();

            BackupInfo task = getBackupTask();

            if (task != null)
            	task.commit();

            progress.reportProgress(1);
        } catch (ContentException e) {
            // Both checked failure types are replaced by the exception that progress.wrapError
            // builds, which is thrown from here.
            throw progress.wrapError(e);
        } catch (ServiceException e) {
            throw progress.wrapError(e);
        }
    }

}
