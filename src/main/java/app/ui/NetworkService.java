package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

public interface NetworkService
{
  public FileSystemService createAppState(StoreSettings paramStoreSettings, IApplicationInfo paramIApplicationInfo);

  public FileSystemService getStateA();

  /**
   * Update info comes either from application info or from an explicit SetupRequiredException. getLocalInfo
   * also takes application info.
   */
  public UploadRequest getUpdateInfo(IApplicationInfo paramIApplicationInfo);

  public UploadRequest getUpdateInfoFor(SetupRequiredException paramSetupRequiredException);

  public UploadRequest getLocalInfo(IApplicationInfo paramIApplicationInfo);

  public MountDriver getProviderB();
}
