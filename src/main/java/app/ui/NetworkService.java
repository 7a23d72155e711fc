package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

public interface NetworkService
{
  public FileSystemService createAppState(StoreSettings storeSettings, IApplicationInfo appInfo);

  public FileSystemService getStateA();

  /**
   * Update info comes either from application info or from an explicit SetupRequiredException. getLocalInfo
   * also takes application info.
   */
  public UploadRequest getUpdateInfo(IApplicationInfo appInfo);

  public UploadRequest getUpdateInfoFor(SetupRequiredException exception);

  public UploadRequest getLocalInfo(IApplicationInfo appInfo);

  public MountDriver getProviderB();
}
